/*
 * Downloads one video by splitting it into byte ranges that run as separate executor tasks writing
 * into the same local file. getDownloadersAndInitDB either reloads the saved segment rows or
 * fetches the size, creates the files, cuts the size into SystemService.threadcount ranges and
 * saves them. doDownload submits one download task per segment. Each finished segment deletes its
 * row and leaves nowDownloads inside the synchronized doAfterThread; the last one records the
 * video as downloaded. The shared runDownload flag stops all segments at once, through pause or
 * through error(), which waits ten seconds and restarts the video as a single-range download.
 */
package com.cn.mr.util;

import android.os.Handler;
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
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 按线程数分段下载同一个文件。
 */
public class DownloadFilesThread {
	
	/**
	 * Seven status texts, indexed 0 to 6.
	 */
	public static final String[] HandlerMessages = {"正在检查网络...",
			"网络连接成功!!", "网络连接失败..",
			"初始化下载数据...", "启动下载线程...",
			"文件已经启动下载...", "该文件已经下载"};
	
	private boolean runDownload = true;
	
	private ToDownload toDownload;
	
	/**
	 * Segments still running; shrinks as each finishes, and empty means the whole file is done.
	 */
	private List<ToDownload> nowDownloads = null;

	String localFileNamePath = null;
	String localImgPath = null;
	
	URL url = null;
	
	
	public DownloadFilesThread(ToDownload downloadObj,Handler mHandler){
		this.toDownload = downloadObj;
	}
	
	
	/**
	 * 1. 接到请求--判断是否可以执行下载
	   
	   2. 赋值变量
	 */
	public void doDownload(){
		if(!checkCanDoDown(toDownload.getServer_id())){
			finishThread();
		}
		nowDownloads = getDownloadersAndInitDB();
		if(nowDownloads!=null && nowDownloads.size()!=0){
			for(int i=0;i<nowDownloads.size();i++){
				// Each task gets its own row, so segments track progress independently and share
				// only the file and the flag.
				final ToDownload nDownload = nowDownloads.get(i);
				SystemService.ExecutorServiceDownloand.submit(new Runnable() {
					@Override
					public void run() {
						download(nDownload);
					}
				});
			}
		}else{
			finishThread();//一旦找不到下载数据必须停!
		}
	}
	
	/**
	 * 数据库初始化(以及物理文件操作。)
	 */
	public List<ToDownload> getDownloadersAndInitDB(){
		
		// Returns the saved segment list, a HadDownload record or null; a record means the video
		// is done and null is returned.
		Object object = isFirst(toDownload.getServer_id());
		
		List<ToDownload> returnObj = null;
		if(object == null){
			Log.v("TAG", "isFirst");
		}else if(object instanceof List){
			returnObj = (List) object;
			Log.v("TAG", "not isFirst size=server_id");
		}else{
			Log.v("TAG", "had download");
			return null;
		}
		
		String[] localPath = DownloadUtil.getDownloadLocalPath(toDownload);
		localFileNamePath = localPath[0];
		localImgPath = localPath[1];
		
		// This must run before the split below, which parses the movie size as a plain byte count.
		// When the size can't be had, error() has queued the restart and nothing is split.
		if(!initMovieSize()){
			return null;
		}
		
		
		try {
			SDCardUtil.getInstance().writeFileToSDCard(localFileNamePath);
			SDCardUtil.getInstance().writeFileToSDCard(localImgPath);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		
		// A resumed download returns its saved rows as they are, with no new split and no image
		// fetch.
		if(!(returnObj!=null && returnObj.size()>0)){
				returnObj = new ArrayList<ToDownload>();
				int filesize = Integer.parseInt(toDownload.getMovie_size());
				
				// 按线程数切分区间，最后一段到文件末尾
				int range = filesize / SystemService.threadcount;
				for (int i = 0; i < SystemService.threadcount - 1; i++) {
					ToDownload info = new ToDownload(toDownload.getServer_id(), toDownload.getMovie_name(), toDownload.getMovie_size(), toDownload.getPlay_time(), toDownload.getImg_name(), i * range,(i + 1)* range - 1, 0, i, toDownload.getUrl(), SystemService.DOWNLOADING);
					returnObj.add(info);
				}
				ToDownload info = new ToDownload(toDownload.getServer_id(), toDownload.getMovie_name(), toDownload.getMovie_size(), toDownload.getPlay_time(), toDownload.getImg_name(), 
						(SystemService.threadcount - 1)* range, filesize- 1, 0, SystemService.threadcount-1, toDownload.getUrl(), SystemService.DOWNLOADING);
				returnObj.add(info);
				
				//将下载的文件信息保存到数据库
				ToDownloadDao.getInstance().saveTos(returnObj);
				
				// 执行图片下载
				SystemService.ExecutorServiceDownloand.submit(new Runnable() {
					@Override
					public void run() {
						// The image is fetched only when the segments are first created, not on
						// resume.
						SDCardUtil.getInstance().downloadFileToSdk(toDownload.getImg_name(), localImgPath);
					}
				});
				
				return returnObj;
			}else{//有断点
			return returnObj;
		}
		
	}
	
	private boolean initMovieSize(){
		// A size that is null or contains the letter M is fetched again; other stored forms go to
		// parseInt unchecked.
		if(toDownload.getMovie_size()== null || toDownload.getMovie_size().contains("M")){
			HttpURLConnection connection = null;
			try {
				
				//远程
				connection = HttpClient.httpClient.getConnection(toDownload.getUrl());
				
				// getContentLength connects implicitly, so no connect call is needed here.
				int fileSize = connection.getContentLength();
				
				if (fileSize <= 0) {
					error("数据获取异常！");
					System.out.println("initMovieSize 数据获取异常");
					connection.disconnect();
					return false;
				}else{
					toDownload.setMovie_size(fileSize+"");
					// The size is kept in memory and saved as an int, so the split and later runs
					// read a byte count.
					ToDownloadDao.getInstance().updateMovie_size(fileSize, toDownload.getServer_id());
					connection.disconnect();
				}
			} catch (Exception e) {
				if(connection!=null){
					connection.disconnect();
				}
				e.printStackTrace();
				error("数据获取异常！");
				System.out.println("initMovieSize 数据获取异常");
				return false;
			}
		}
		return true;
	}
	
	/**
	 * 下载异常处理：记录错误，暂停，等待后重新下载。
	 */
	private synchronized void error(String msg) {

		// This runs on the failing segment's executor thread. pause stops the other segments after
		// their current read, then this thread blocks for 10 seconds and queues the restart with
		// SystemService. Only the first failure of a running download does so: a later segment's
		// failure, or one after a pause, finds runDownload cleared and returns.
		if(!runDownload){
			return;
		}
		SystemService.removeDownloadTask(toDownload.getServer_id());
		SystemService.Downloads.remove(toDownload.getServer_id());
		ToDownloadDao.getInstance().setError(toDownload, msg);
		pause();
		try {
			Thread.sleep(1000*10);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// The restart is a single-range download, which would resume the first segment's row as if
		// it were the whole file: the segments' rows go, and it starts over.
		ToDownloadDao.getInstance().deleteByServerIdCd(toDownload.getServer_id());
	    DownloadUtil.reStartDownload(toDownload);
	}
	
	/**
	 * Unlike the single-thread version, the whole row list is returned, one row per segment.
	 */
	private Object isFirst(int server_id){
		Object object = null;
		List list = ToDownloadDao.getInstance().selectByServerId(server_id);
		if(list.size()>0){
			object = list;
		}
		if(object==null){
			Object hobject = HadDownloadDao.getInstance().selectByServerId(server_id);
			if(hobject != null){
				object = hobject;//已经下载.
			}
		}
		return object;
	}
	
	private void download(ToDownload nowToDownload) {
			boolean written = false;
			HttpURLConnection connection = null;
			RandomAccessFile randomAccessFile = null;
			InputStream is = null;
			try {
				connection = HttpClient.httpClient.getConnection(nowToDownload.getUrl());
				// The range end is inclusive and already the last byte, e.g. segment 333-665 with
				// 100 bytes done sends "bytes=433-665" and seeks to 433.
				connection.setRequestProperty("Range",
						"bytes=" + (nowToDownload.getStart_pos() + nowToDownload.getCompelete_size()) + "-" + nowToDownload.getEnd_pos());
				connection.connect();
				randomAccessFile = new RandomAccessFile(localFileNamePath, "rwd");
				randomAccessFile.seek(nowToDownload.getStart_pos()+ nowToDownload.getCompelete_size());
				
				is = connection.getInputStream();
				
				byte[] buffer = new byte[1024<<1];
				int length = -1;
				int compeleteSize = nowToDownload.getCompelete_size();
				nowToDownload.setDmsg("下载中");
				nowToDownload.setState(SystemService.DOWNLOADING);
				
				// The read happens before the flag is checked, so after a pause the chunk just
				// read is dropped, not written.
				while ((length = is.read(buffer)) != -1 && runDownload) {
					randomAccessFile.write(buffer, 0, length);

					compeleteSize += length;
					nowToDownload.setCompelete_size(compeleteSize);
					// Each segment saves its own progress after every 2048-byte chunk.
					ToDownloadDao.getInstance().insertOrUpdate(nowToDownload);
					written = true;
				}
				// Reports only this segment; the file as a whole is finished only once
				// doAfterThread empties nowDownloads.
				if(length == -1 && runDownload && written){
					//文件下载完成事件。
					doAfterThread(nowToDownload);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("the thread has Exception::"+nowToDownload.getThreadId());
				error("下载异常！");
			}finally{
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

	private boolean checkCanDoDown(int server_id) {
		return HadDownloadDao.getInstance().selectByServerId(server_id) == null;
	}
	
	/**
	 * Only the flag and stored state change; running segments notice after their current read
	 * returns.
	 */
	public void pause() {
		ToDownloadDao.getInstance().updateState(SystemService.PAUSE,toDownload.getServer_id());
		runDownload = false;
	}

	/**
	 * Deletes every segment row for this server id.
	 */
	public void finishThread() {
			runDownload = false;
			ToDownloadDao.getInstance().deleteByServerIdCd(toDownload.getServer_id());
	}
	
	public void setDownloading() {
		runDownload = true;
		ToDownloadDao.getInstance().updateState(SystemService.DOWNLOADING, toDownload.getServer_id());
	}
	
	public void startDownloading() {
		runDownload = true;
		setDownloading();
		doDownload();
	}
	
	/**
	 * Overload with no message that only pauses.
	 */
	private void error(){
		pause();
	}
	
	/**
	 * 某一段下载完成；所有分段都完成后记录到已下载表，并清理下载任务。
	 */
	private synchronized void doAfterThread(ToDownload downObj) {
		
		// The finished segment's row is deleted, so a later run resumes only the ranges still
		// open.
		ToDownloadDao.getInstance().delete(downObj);
		
		removeItem(downObj);
		if(nowDownloads==null || nowDownloads.size()<=0){
			
			
			// The check keeps one HadDownload record per server id.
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
			
			finishThread();
			SystemService.Downloads.remove(downObj.getServer_id());
			VideoAdapter.RefrashImage(downObj.getServer_id(), 4); 
			
			VideoAdapter.setToDownloadState(downObj.getServer_id(),SystemService.FINISH);
		}
	}
	
	/**
	 * Matches by get_id() and removes only the first match; an unmatched row leaves the list as it
	 * was.
	 */
	private void removeItem(ToDownload downObj) {
		if(nowDownloads!=null&&nowDownloads.size()>0){
			for(int i=0;i<nowDownloads.size();i++){
				int id = nowDownloads.get(i).get_id();
				if(id == downObj.get_id()){
					nowDownloads.remove(i);
					break;
				}
			}
		}
		
	}

}
