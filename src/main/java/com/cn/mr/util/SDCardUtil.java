package com.cn.mr.util;

import android.os.Environment;
import android.os.Handler;

import com.cn.mr.http.util.HttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * 存储卡上的文件操作与文件下载。
 */
public class SDCardUtil {

	private static final SDCardUtil instance = new SDCardUtil();

	/** 为 false 时停止 downBearFileToSdk 的下载 */
	public static boolean keepDownloading = true;
	/** 正在下载的升级包总长度 */
	public static int fileSize = 0;
	/** 升级包已下载的长度 */
	public static int downLoadFileSize = 0;

	public static SDCardUtil getInstance() {
		return instance;
	}

	public File getSDCardDir() {
		return Environment.getExternalStorageDirectory();
	}

	public String getSDCardPath() {
		return getSDCardDir().getPath();
	}

	/**
	 * 文件不存在时创建它（以及上级目录），内容为空。
	 */
	public File writeFileToSDCard(String path) throws IOException {
		File file = new File(path);
		if (!file.exists()) {
			file.getParentFile().mkdirs();
			file.createNewFile();
		}
		return file;
	}

	public long getFileSize(String path) {
		return new File(path).length();
	}

	public boolean delFile(String path) {
		return path != null && new File(path).delete();
	}

	/**
	 * 把 url 的内容写入 path，全部写完返回 true。
	 */
	public boolean downloadFileToSdk(String url, String path) {
		return download(url, path, null);
	}

	/**
	 * 下载升级包：每收到一段发送消息 1 报告进度，keepDownloading 置为 false 时停止；下载完整返回 true。
	 */
	public boolean downBearFileToSdk(String url, String path, Handler handler) {
		keepDownloading = true;
		return download(url, path, handler);
	}

	private boolean download(String url, String path, Handler handler) {
		HttpURLConnection connection = null;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			connection = HttpClient.httpClient.getConnection(url);
			is = connection.getInputStream();
			fos = new FileOutputStream(writeFileToSDCard(path));
			if (handler != null) {
				fileSize = connection.getContentLength();
				downLoadFileSize = 0;
			}
			byte[] buffer = new byte[1024 << 1];
			int length;
			while ((handler == null || keepDownloading) && (length = is.read(buffer)) != -1) {
				fos.write(buffer, 0, length);
				if (handler != null) {
					downLoadFileSize += length;
					if (fileSize > 0) {
						handler.sendEmptyMessage(1);
					}
				}
			}
			return handler == null || keepDownloading;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
