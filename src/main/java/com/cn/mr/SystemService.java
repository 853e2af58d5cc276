/*
 * Background service that runs a polling thread over a shared static task queue. Callers add Task
 * objects with newTask; about once a second run takes the head of allTask under its lock, and
 * doTask starts a download for task id 1 and then removes the task. Each started
 * DownloadFilesSingleThread is kept in Downloads so lookups, onDestroy and exitApp can find it and
 * pause it. The static isrun flag ends the loop: onCreate sets it and starts the thread, while
 * onDestroy and exitApp clear it.
 */
package com.cn.mr;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;

import com.cn.mr.dao.base.impl.ToDownloadDao;
import com.cn.mr.entity.ToDownload;
import com.cn.mr.util.DownloadFilesSingleThread;
import com.cn.mr.util.Task;
import com.cn.mr.view.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SystemService extends Service implements Runnable {

		
	
		/**
		 * 日志标签
		 */
		private static final String TAG = "DownloadThreads";

		/**
		 * 存储卡路径
		 */
		public static final String SD_PATH = "/unluckybeay/";

		public static final int INIT = 1;
		public static final int DOWNLOADING = 2;
		public static final int PAUSE = 3;
		public static final int FINISH = 4;
		public static final int DOWN_ERROR = 5;
	    
		/**
		 * Shared static registries: allActivity is searched by getActivityByName and finished by
		 * exitApp, and allTask is the queue that run drains; the list methods change it inside
		 * synchronized(allTask) blocks.
		 */
		public static ArrayList<Activity> allActivity = new ArrayList<Activity>();
		public static ArrayList<Task> allTask = new ArrayList<Task>();
		public static boolean isrun = true;
		
		public static boolean isInDownloadWindow = false;
		
	    /**
	     * Maps the value of getServer_id to its running downloader; a concurrent map, so the
	     * shutdown loops can iterate it while other threads add entries.
	     */
	    public static final Map Downloads = new ConcurrentHashMap();
		
	    public static int threadcount = 2;
	    
	    public static boolean isConnect = true;
	    /**下载线程池*/
	    public static final ExecutorService ExecutorServiceDownloand = Executors.newFixedThreadPool(16);  

	    
	    /**
	     * Receives one message per processed task, whose what is the task id, or -100 if the task
	     * threw; it adds no handling of its own.
	     */
	    private  Handler hand = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
			}
		};
	
	    /**
		 * 新开下载任务
		 * @param toDownload
		 */
		private DownloadFilesSingleThread doDownload(ToDownload toDownload ){
			DownloadFilesSingleThread dfst = new DownloadFilesSingleThread(toDownload);
			dfst.doDownload();
			Downloads.put(toDownload.getServer_id(), dfst);
			return dfst;
		}
		
		public void doDownload(Task task){
			ToDownload toDownload = (ToDownload)task.getTaskParam().get("ToDownload");
			doDownload(toDownload);
		}

		
		public static  Activity getActivityByName(String name){
			
			for (Activity ac : allActivity) {
				// Substring match on the fully qualified class name, so the first registered
				// activity whose name contains name is returned, and null if none does.
				if(ac.getClass().getName().indexOf(name)>=0){
					return ac;
				}
			}
			return null;
		}
		
		public static void newTask(Task task){
			synchronized (allTask) {
				allTask.add(task);
			}
		}
		
		public static DownloadFilesSingleThread getDownloadFilesThread(int server_id){
			return (DownloadFilesSingleThread)Downloads.get(server_id);
		}
		
		
		public static Task getDownloadTask(int server_id ){
			synchronized (allTask) {
				for (int i=0;i<allTask.size();i++) {
					Task task = allTask.get(i);
					// Only tasks with id 1 are checked, and each must carry its server id as a
					// String under "server_id"; a missing value makes parseInt throw.
					if(task.getTaskID()==1){
						int tserver_id = Integer.parseInt((String)task.getTaskParam().get("server_id"));
						if(tserver_id == server_id){
							return task;
						}
					}
				}
			}
			return null;
		}
		
		public static Task removeDownloadTask(int server_id ){
			synchronized (allTask) {
				for (int i=0;i<allTask.size();i++) {
					Task task = allTask.get(i);
					if(task.getTaskID()==1){
						int tserver_id = Integer.parseInt((String)task.getTaskParam().get("server_id"));
						if(tserver_id == server_id){
							allTask.remove(i);
							return task;
						}
					}
				}
			}
			return null;
		}
		
		
		public void doTask(Task task){
			Message mess = hand.obtainMessage();
			mess.what = task.getTaskID();
			try {
				switch (task.getTaskID()) {
				case 1:
					doDownload(task);
					break;
				default:
					break;
				}
			} catch (Exception e) {
				mess.what = -100;
			}
			hand.sendMessage(mess);

			// The task is removed only after it is handled, so on the next pass run finds the
			// following task at index 0.
			allTask.remove(task);

		}
		
		
		
		@Override
		public void onCreate() {
			super.onCreate();
			isrun = true;
			Thread t = new Thread(this);
			t.start();
		}
		@Override
		public boolean stopService(Intent name) {
			return super.stopService(name);
		}
		
		

		@Override
		public void onDestroy() {
			super.onDestroy();
			isrun = false;
			if(Downloads.size()>0){
				Set set = Downloads.entrySet();
				Iterator iterator = set.iterator(); 
				while(iterator.hasNext()){
					Map.Entry entry=(Map.Entry)iterator.next(); 
					DownloadFilesSingleThread dft = (DownloadFilesSingleThread)entry.getValue();
					ToDownloadDao.getInstance().setMsg(dft.getToDownload(), "已暂停！");
					dft.pause();
				}
			}

		}
		
		@Override
		public int onStartCommand(Intent intent, int flags, int startId) {
			
			// START_STICKY asks the system to recreate the service if it is killed, which runs
			// onCreate again and restarts the polling thread.
			return START_STICKY;
		}

		public IBinder onBind(Intent intent) {
			return null;
		}

		

		
		public static  void exitApp(Context context) {
			// Finishes each registered activity, then stops the loop and pauses every download as
			// onDestroy does; the service itself is not stopped here.
			for (Activity ac : allActivity) {
					ac.finish();
			}
			isrun = false;
			if(Downloads.size()>0){
				Set set = Downloads.entrySet();
				Iterator iterator = set.iterator(); 
				while(iterator.hasNext()){
					Map.Entry entry=(Map.Entry)iterator.next(); 
					DownloadFilesSingleThread dft = (DownloadFilesSingleThread)entry.getValue();
					ToDownloadDao.getInstance().setMsg(dft.getToDownload(), "已暂停！");
					dft.pause();
				}
			}
		}
		
		
		public static  void AlertNetError(final Context context){

			AlertDialog.Builder ab = new AlertDialog.Builder(context);
			ab.setTitle(R.string.NoRouteToHostException);
			ab.setMessage(R.string.NoSignalException);
			ab.setNegativeButton(R.string.apn_is_wrong1_exit, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
					exitApp(context);
				}
			});
			ab.setPositiveButton(R.string.apn_is_wrong1_setnet, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					context.startActivity( new Intent(Settings.ACTION_WIRELESS_SETTINGS));
				}
			});
			ab.create().show();
		
		}


		@Override
		public void run() {
			while(isrun){
				synchronized (allTask) {
				if (allTask.size() > 0) {
						// Only the head task is handled per pass and then the thread sleeps for
						// one second, so at most one task starts each second.
						Task lastTask = allTask.get(0);
						doTask(lastTask);
					}
				}
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
				}
				
			}
		}

}
