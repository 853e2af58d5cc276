package com.cn.mr.util;

import android.os.Handler;

import com.cn.mr.SystemService;
import com.cn.mr.entity.ToDownload;
import com.cn.mr.http.util.HttpClient;

import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * 自写多线程断点下载类
 * 
 */
public class DownloadFilesThreadTest {
	public static final  String[] HandlerMessages = {
		"正在检查网络...",
		"网络连接成功!!",
		"网络连接失败..",
		"初始化下载数据...",
		"启动下载线程...",
		"文件已经启动下载...",
		"该文件已经下载"};
	
	private ToDownload toDownload;
	/**
	 * Checked after each read, so when it turns false the last buffer read is dropped unwritten
	 * and the loop ends.
	 */
	private boolean runDownload = true; //是否继续下载 
	private List<ToDownload> nowDownloads = null;
	String localFileNamePath = null;
	String localImgPath = null;
	URL url = null;
	
	
	public DownloadFilesThreadTest(ToDownload toDownload,Handler mHandler){
		this.toDownload = toDownload;
	}
	
	
	/**
	 * 下载文件到文件所在内存的方法
	 */
	private void download(ToDownload nDownload)  {
		// 打开输入流，并从http请求中得到响应对象
		InputStream is = null;
		RandomAccessFile randomAccessFile = null;
		HttpURLConnection connection = null;
		
		try {
			connection = HttpClient.httpClient.getConnection(nDownload.getUrl());
			// 分段下载、设置下载的开始位置和结束位置
			connection.setRequestProperty("Range", "bytes=" + (nDownload.getStart_pos() + nDownload.getCompelete_size()) + "-"
					+ nDownload.getEnd_pos());	//bytes=1000-2000
			// 建立连接、打开输入流
			connection.connect();
			// 创建随机文件对象
			
			randomAccessFile = new RandomAccessFile(this.localFileNamePath,"rwd"); // rwd：每次更新文件的内容都会同步到磁盘。
			// The Range header and this seek both start at start_pos plus the bytes already done.
			// For example, start 1000, 300 done and end 2000 ask for "bytes=1300-2000" and write
			// from offset 1300, so a resumed segment lands exactly where it stopped.
			randomAccessFile.seek(nDownload.getStart_pos() + nDownload.getCompelete_size());
			
			is = connection.getInputStream();
			byte[] buffer = new byte[2048];
			// 表示已完成数量
			int complete_size = nDownload.getCompelete_size();
			int len = -1;
			nDownload.setDmsg("下载中");
			nDownload.setState(SystemService.DOWNLOADING);
			while ((len = is.read(buffer)) != -1 && runDownload) {
				randomAccessFile.write(buffer, 0, len);
				complete_size += len;
				// The count is stored after every buffer, so after a failure or stop it holds the
				// bytes actually written and the next run resumes from there.
				nDownload.setCompelete_size(complete_size);
			}
			if (len == -1 && runDownload) {
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Failures are logged with the segment's thread id and not rethrown; progress written
			// so far stays recorded.
			System.out.println("the thread has Exception::" + nDownload.getThreadId());
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (randomAccessFile != null) {
					randomAccessFile.close();
				}
				if (connection != null) {
					connection.disconnect();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
}
