package com.cn.mr.util;

import com.cn.mr.SystemService;
import com.cn.mr.dao.base.impl.ToDownloadDao;
import com.cn.mr.entity.ToDownload;

import java.util.HashMap;
import java.util.Map;

public class DownloadUtil {
	
	/**
	 * Queues a task only when server_id has neither an entry in Downloads nor a pending task, so
	 * repeated calls do not start the same file twice.
	 */
	public static void startDownload(ToDownload toDownload){
		if(SystemService.Downloads.get(toDownload.getServer_id()) == null &&
				SystemService.getDownloadTask(toDownload.getServer_id()) == null){
			Map map = new HashMap();
			map.put("server_id", ""+toDownload.getServer_id());
			map.put("ToDownload", toDownload);
			Task task = new Task(1, map);
			SystemService.newTask(task);
			
			VideoAdapter.RefrashImage(toDownload.getServer_id(), 1);
			VideoAdapter.setToDownloadState(toDownload.getServer_id(), SystemService.DOWNLOADING);
			
		}
	}

	/**
	 * Both entries are cleared first so that the guard in startDownload lets the new task through;
	 * a worker still running is paused first, so that only the new one writes the file.
	 */
	public static void reStartDownload(ToDownload toDownload){
		if(SystemService.getDownloadTask(toDownload.getServer_id()) != null){
			SystemService.removeDownloadTask(toDownload.getServer_id());
		}
		if(SystemService.Downloads.get(toDownload.getServer_id()) != null){
			((DownloadFilesSingleThread) SystemService.Downloads.get(toDownload.getServer_id())).pause();
			SystemService.Downloads.remove(toDownload.getServer_id());
		}
		
		ToDownloadDao.getInstance().updateState(SystemService.DOWNLOADING, toDownload.getServer_id());
		ToDownloadDao.getInstance().setMsg(toDownload, "已启动！");
		
		startDownload(toDownload);
		
	}
	
	public static void stopDownload(ToDownload toDownload){
		if(SystemService.getDownloadTask(toDownload.getServer_id()) != null){
			SystemService.removeDownloadTask(toDownload.getServer_id());
		}
		if(SystemService.Downloads.get(toDownload.getServer_id()) != null){
			// pause stops the worker itself; removing the map entry alone would not.
			DownloadFilesSingleThread dft = (DownloadFilesSingleThread) SystemService.Downloads.get(toDownload.getServer_id());
			dft.pause();
			SystemService.Downloads.remove(toDownload.getServer_id());
		}

		VideoAdapter.RefrashImage(toDownload.getServer_id(), 2);
		VideoAdapter.setToDownloadState(toDownload.getServer_id(), SystemService.PAUSE);
		
		ToDownloadDao.getInstance().updateState(SystemService.PAUSE, toDownload.getServer_id());
		ToDownloadDao.getInstance().setMsg(toDownload, "已暂停！");
		

	}
	
	public static String[] getDownloadLocalPath(ToDownload toDownload){
		// The extension is everything from the last '.' of the URL's file name, without its query;
		// for example, server_id 42 with ".../a.mp4" gives "42.mp4". A name with no '.' gives "42".
		String fileName = toDownload.getUrl().replaceAll("[?#].*", "");
		fileName = fileName.substring(fileName.lastIndexOf("/") + 1);
		String localFileNamePath = toDownload.getServer_id()+(fileName.lastIndexOf(".") < 0 ? "" : fileName.substring(fileName.lastIndexOf(".")));
		localFileNamePath = SDCardUtil.getInstance().getSDCardPath() +"/unluckybeay/"+localFileNamePath;
		
		
		String localImgPath = SDCardUtil.getInstance().getSDCardPath() +"/unluckybeay/"+toDownload.getServer_id()+".png";
		return new String[]{localFileNamePath,localImgPath};
	}
	
}
