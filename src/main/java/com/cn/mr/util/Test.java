/*
 * Creates a file at a fixed path, making its parent directories first when absent, then prints
 * whether the path is a directory or a file along with its name and paths.
 */
package com.cn.mr.util;

import java.io.File;
import java.io.IOException;

public class Test {
	public static void main(String[] args) {
		// 建立一个文件对象
		File f1 = new File("d:/b/hh/t.txt");
		if (!f1.exists()) // 如果文件或者目录不存在 则返回true
		{
			String parentPath = f1.getParent(); // 获得其父目录的路径
			File file2 = new File(parentPath);
			if (!file2.exists()) {
				file2.mkdirs(); // 如果父目录不存在 则创建
			}
			try {
				System.out.println("文件不存在!创建该文件ing...");
				f1.createNewFile();
				System.out.println("创建成功!");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// 判断该F1是一个目录还是文件
		if (f1.isDirectory()) {
			System.out.println("f1是目录 目录名：" + f1.getName());
			System.out.println("路径名为:" + f1.getAbsolutePath());
		} else if (f1.isFile()) {
			System.out.println("f1是文件 文件名：" + f1.getName());
			System.out.println("路径名为:" + f1.getAbsolutePath());
			System.out.println("父路径为：" + f1.getParent()); // 获得其父目录的路径

		} else {
			// Reached when the path still does not exist, for example after creating it failed.
			System.out.println("抛出异常!");
		}

	}
}
