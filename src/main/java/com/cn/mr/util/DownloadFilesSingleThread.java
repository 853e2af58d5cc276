package com.cn.mr.util;

import android.util.Log;

import com.cn.mr.SystemService;
import com.cn.mr.dao.base.impl.HadDownloadDao;
import com.cn.mr.dao.base.impl.ToDownloadDao;
import com.cn.mr.entity.HadDownload;
import com.cn.mr.entity.ToDownload;
import com.cn.mr.http.util.HttpClient;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.util.List;

public class DownloadFilesSingleThread {
	

	/**
	 * Request as handed in; supplies server id, paths, image name and URL, while nowToDownload
	 * carries the progress.
	 */
	private ToDownload toDownload;
	
	/**
	 * Progress row loaded or created by checkDownload; null until then, so getToDownload and the
	 * queued task depend on it having run.
	 */
	private ToDownload nowToDownload = null;
	
	/**
	 * Cleared by pause, finishThread and error(); the read loop and error() check it to stop or to
	 * avoid a second restart.
	 */
	private boolean runDownload = true;
	
	/**
	 * Set once a chunk is written in the current download() call, so completion is never signalled
	 * for a run that wrote nothing.
	 */
	private boolean written = false;
	
	String localFileNamePath = null;
	String localImgPath = null;
	
	private RandomAccessFile randomAccessFile = null;
	private InputStream is = null;
	private HttpURLConnection connection = null;
	
	public DownloadFilesSingleThread(ToDownload downloadObj){
		this.toDownload = downloadObj;
	}
	
	
	/**
	 * 1. 接到请求--判断是否可以执行下载   2. 赋值变量
	 */
	public void doDownload() {
		System.out.println("doDownload()");
		if(!checkCanDoDown(toDownload.getServer_id())){
			finishThread();
		}
		//检查下载是否为第一次，从数据库初始化数据。
		if(checkDownload()!=null){
			System.out.println("start downloading files");
				SystemService.ExecutorServiceDownloand.submit(new Runnable() {
					@Override
					public void run() {
						initMovieSize();
						downloadImg();
						download();
					}
				});
		}
	}

	/**
	 * 数据库初始化(以及物理文件操作。)
	 */
	public ToDownload checkDownload(){
		
		Object object = isFirst(toDownload.getServer_id());

		String[] localPath = DownloadUtil.getDownloadLocalPath(toDownload);
		this.localFileNamePath = localPath[0];
		localImgPath = localPath[1];
		
		ToDownload returnObj = null;
		if(object == null){
			Log.v("TAG", "isFirst");
			nowToDownload = new ToDownload(toDownload.getServer_id(), toDownload.getMovie_name(), toDownload.getMovie_size(), toDownload.getPlay_time(), toDownload.getImg_name(), 0, 0, 0, 0, toDownload.getUrl(), SystemService.DOWNLOADING);
			ToDownloadDao.getInstance().insertInto(nowToDownload);
			nowToDownload.setDmsg("等待中");
			ToDownloadDao.getInstance().update(nowToDownload);
			//只创建文件。
			try {
				// Only creates the empty video and image files; downloadImg later treats the
				// zero-length image as "not fetched yet".
				SDCardUtil.getInstance().writeFileToSDCard(localFileNamePath);
				SDCardUtil.getInstance().writeFileToSDCard(localImgPath);
			} catch (IOException e) {
				e.printStackTrace();
			}
			returnObj = nowToDownload;
		}else if(object instanceof ToDownload){
			nowToDownload = (ToDownload) object;
			this.nowToDownload.setState(SystemService.DOWNLOADING);
			nowToDownload.setDmsg("等待中");
			ToDownloadDao.getInstance().update(nowToDownload);
			returnObj = nowToDownload;
		}else{
			System.out.println("had download");
			finishThread();
		}
		return returnObj;
	}

	private void downloadImg(){
		// Skipped when the image already has bytes (a resumed run) or when the run was stopped
		// before this step.
		if(SDCardUtil.getInstance().getFileSize(localImgPath) == 0 && runDownload){
			System.out.println("downloadImg() -- "+"Server id is " + nowToDownload.getServer_id());
			boolean had = SDCardUtil.getInstance().downloadFileToSdk(
					toDownload.getImg_name(), localImgPath);
			if(!had){
				error("图片异常！");
			}
		}
	}
	
	private Object isFirst(int server_id){
		Object object = null;
		// Only the first row is used; this class keeps one row per server id.
		List list = ToDownloadDao.getInstance().selectByServerId(server_id);
		if(list.size()>0){
			object = list.get(0);
		}else{
			Object hobject = HadDownloadDao.getInstance().selectByServerId(server_id);
			if(hobject!=null){
				object = hobject;//HadDownload 已经下载.
			}
		}
		return object;
	}
	
	public void download() {
		if(runDownload){
			written = false;
			try {
				
				System.out.println("download().. SystemService.Downloads.size()::"+SystemService.Downloads.size());
				
				//远程
				connection = HttpClient.httpClient.getConnection(nowToDownload.getUrl());
				// Requests the rest of the file, e.g. end_pos 1000 and 400 bytes done gives
				// "bytes=400-999", and the seek below starts writing at offset 400.
				connection.setRequestProperty("Range",
						"bytes=" + nowToDownload.getCompelete_size() + "-"
								+ (nowToDownload.getEnd_pos()-1));
				connection.connect();
				
				//本地
				randomAccessFile = new RandomAccessFile(localFileNamePath, "rwd");
				randomAccessFile.seek(nowToDownload.getCompelete_size());
				
				System.out.println("randomAccessFile.seek(nowToDownload.getCompelete_size());"+nowToDownload.getEnd_pos());
				
				is = connection.getInputStream();
				System.out.println("is = connection.getInputStream(); had do..");
				
				// Reads in 2048-byte chunks.
				byte[] buffer = new byte[1024<<1];
				int length = -1;
				int compeleteSize = nowToDownload.getCompelete_size();
				nowToDownload.setDmsg("下载中");
				
				while (is != null) {
					length = is.read(buffer);
					if (length == -1) {
						break;
					}
					// A pause or a state change stops writing before the next chunk; pause closing
					// the stream mid-read instead lands in the catch, where error() only closes
					// because runDownload is already false.
					if(runDownload&& nowToDownload.getState() == SystemService.DOWNLOADING){
						randomAccessFile.write(buffer, 0, length);
						compeleteSize += length;
						nowToDownload.setCompelete_size(compeleteSize);
						// Progress is saved after every chunk so the next run's Range header
						// resumes from the last written byte.
						ToDownloadDao.getInstance().insertOrUpdate(nowToDownload);
						written = true;
						}else{
							break;
						}
				}
				// Completes only when the stream ended rather than the loop breaking, the run is
				// still active and this call wrote data.
				if(length == -1 && runDownload && written
						&& nowToDownload.getState() == SystemService.DOWNLOADING){
					//文件下载完成事件。
					doAfterThread(nowToDownload);
				}
				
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
					return;
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("the thread has Exception::");
				error("下载异常！");
			}
		}
	}

	/**
	 * True when no HadDownload record exists for the server id.
	 */
	private boolean checkCanDoDown(int server_id) {
		return HadDownloadDao.getInstance().selectByServerId(server_id) == null;
	}
	
	/**
	 * Closing the shared stream and connection unblocks a read in progress on the download task.
	 */
	public void pause() {
		runDownload = false;
		written = false;
		ToDownloadDao.getInstance().updateState(SystemService.PAUSE,toDownload.getServer_id());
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
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void finishThread() {
		runDownload = false;
		ToDownloadDao.getInstance().deleteByServerIdCd(toDownload.getServer_id());
	}
	
	public void setDownloading() {
		runDownload = true;
		ToDownloadDao.getInstance().updateState(SystemService.DOWNLOADING, toDownload.getServer_id());
	}
	
	/**
	 * setDownloading also persists the DOWNLOADING state before doDownload reloads the row.
	 */
	public void startDownloading() {
		runDownload = true;
		System.out.println("startDownloading ");
		setDownloading();
		doDownload();
	}
	
	/**
	 * 下载异常处理：关闭连接，记录错误，并提交重新下载任务。
	 */
	private void error(String msg) {
		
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
	
		// Only the first failure of an active run unregisters it, records the message and submits a
		// restart. Later calls, or calls after pause, only close: a restart may already have queued
		// the next run of the same video.
		if(runDownload){
			runDownload = false;
			SystemService.removeDownloadTask(nowToDownload.getServer_id());
			SystemService.Downloads.remove(nowToDownload.getServer_id());
			ToDownloadDao.getInstance().setError(nowToDownload, msg+"稍后继续。");
		    SystemService.ExecutorServiceDownloand.submit(new Runnable() {
				@Override
				public void run() {
					 DownloadUtil.reStartDownload(nowToDownload);
				}
		    });
		}
	}
	
	/**
	 * 下载完成：记录到已下载表，并清理下载任务。
	 */
	private synchronized void doAfterThread(ToDownload downObj) {
			if(HadDownloadDao.getInstance().selectByServerId(downObj.getServer_id()) == null){
				HadDownload hDownload = new HadDownload();
				hDownload.setImg_path(localImgPath);
				hDownload.setIs_delete(0);
				hDownload.setMovie_name(downObj.getMovie_name());
				hDownload.setMovie_size(downObj.getMovie_size());
				hDownload.setMovie_path(localFileNamePath);
				hDownload.setPlay_time(downObj.getPlay_time());
				hDownload.setServer_id(downObj.getServer_id());
				HadDownloadDao.getInstance().insertInto(hDownload);
			}
			// Deletes the progress row and unregisters the task before the adapter is told the
			// video is finished.
			finishThread();
			SystemService.Downloads.remove(downObj.getServer_id());
			VideoAdapter.RefrashImage(downObj.getServer_id(), 4); 
			
			VideoAdapter.setToDownloadState(downObj.getServer_id(),SystemService.FINISH);
	}
	
	private void initMovieSize(){
		// A non-positive end_pos means the size was never fetched; a resumed row with a size skips
		// the extra request.
		if(nowToDownload.getEnd_pos() <= 0){
			System.out.println("initMovieSize() -- "+"Server id is " + nowToDownload.getServer_id());
			try {
				connection = HttpClient.httpClient.getConnection(nowToDownload.getUrl());
				connection.connect();
				int fileSize = connection.getContentLength();
				if (fileSize <= 0) {
					// error() records the message, clears runDownload and submits a restart.
					System.out.println("initMovieSize 数据异常");
					connection.disconnect();
					error("数据异常！");
				}else{
					// end_pos becomes the content length, e.g. 1000, which download() turns into
					// the inclusive end 999.
					nowToDownload.setEnd_pos(fileSize);
					ToDownloadDao.getInstance().insertOrUpdate(nowToDownload);
					connection.disconnect();
				}
			} catch (Exception e) {
				if(connection!=null){
					connection.disconnect();
				}
				e.printStackTrace();
				System.out.println("initMovieSize 数据异常");
				error("数据异常！");
			}
		}
	}
	public ToDownload getToDownload() {
		return nowToDownload;
	}
	
}
