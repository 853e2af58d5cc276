/*
 * Shows a splash screen for 1.5 seconds, then checks the server for an app upgrade and moves on to
 * HomeActivity. The delayed handler message 0 runs the check on the UI thread and records any
 * pending upgrade in the static flag i. VideoListActivity reads that flag after its first list
 * load to decide whether to open the upgrade dialog. sendNotication is a separate path that posts
 * a system notification about the new version and sets the same flag.
 */
package com.cn.mr.view;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.widget.ImageView;

import com.cn.mr.dao.base.impl.SystemUserDao;

public class UnluckybearActivity extends Activity {
	
	private Resources resources;
	private ImageView image ;
	/**
	 * Shared upgrade flag: 0 means no upgrade is known, and 1 means the server reported a newer
	 * file.
	 */
	public static int i = 0;
	
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				try {
					/** check the upgrade file whether newest.**/
		 			SystemUserDao sud = SystemUserDao.getInstance();
		 			// The literal "NO" means the app is current; any other returned path marks an
		 			// upgrade.
		 			if(sud.getServerUpdateFilePath(UnluckybearActivity.this).equals("NO")){
		 				Log.v("Upgrade", "the unluckybear is mostnew!");
		 			}else{
		 				i = 1;
		 			}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The screen switch sits outside the try, so a failed check still leads to the
				// home screen.
				Intent intent = new Intent(UnluckybearActivity.this,
						HomeActivity.class);
				startActivity(intent);
				// Finishing removes the splash from the back stack, so back never returns to it.
				finish();
			}
			super.handleMessage(msg);
		}
	};	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bearstart);
		resources = this.getResources();
		image = (ImageView)this.findViewById(R.id.startpicture);

		// 设置延迟时间
		mHandler.sendEmptyMessageDelayed(0, 1500);
	}

	/**
	 * 在通知栏上显示有新版本的通知
	 */
	public void sendNotication(){
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);  
		Notification mNotification = new Notification();
			
			// 设置属性值
			mNotification.icon = R.drawable.upgrade_notifion;
			mNotification.tickerText = resources.getString(R.string.app_has_new);
			mNotification.defaults=Notification.DEFAULT_SOUND;
			mNotification.flags = Notification.FLAG_AUTO_CANCEL;
			
			Intent intent = new Intent();
			i = 1;
			PendingIntent mPendingIntent = PendingIntent.getActivity(getApplicationContext(), 2, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			mNotification.setLatestEventInfo(this, resources.getString(R.string.app_upgrade_toast),resources.getString(R.string.app_has_new), mPendingIntent);
			// Reusing notification id 2 replaces an earlier upgrade notice instead of stacking a
			// second one.
			mNotificationManager.notify(2, mNotification);
	}

	
}
