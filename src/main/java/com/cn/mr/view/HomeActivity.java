/*
 * Shows a five-tab home screen in which each child activity runs inside this ActivityGroup, and a
 * bottom RadioGroup selects a tab by the same resource-string tag the tab was created with.
 * onCreate publishes the instance in the static home and in SystemService.allActivity, and starts
 * SystemService. The back key and the exit menu item show the same confirm dialog, which ends in
 * exitClient. The upgrade item asks SystemUserDao for an update path and, if one is offered,
 * downloads an APK on a background thread. That thread reports progress through the static handler
 * into the static progressDialog, then opens the system installer.
 */
package com.cn.mr.view;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.Toast;

import com.cn.mr.SystemService;
import com.cn.mr.dao.base.impl.SystemUserDao;
import com.cn.mr.util.SDCardUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends ActivityGroup{

	private RadioGroup group;
	private RadioButton radioButton0 = null;
	private RadioButton radioButton1 = null;
	private RadioButton radioButton2 = null;
	private RadioButton radioButton3 = null;
	private RadioButton radioButton4 = null;
	/**
	 * Set in onCreate; the upgrade dialog and its download thread use it as the context for the
	 * progress dialog, the toast and the installer launch, so onCreate must have run first.
	 */
	public static HomeActivity home;
	/**
	 * Menu item ids passed to menu.add and matched again in onOptionsItemSelected: ITEM0 is
	 * upgrade, ITEM1 is exit.
	 */
	public final static int ITEM0=1;
	public final static int ITEM1=2;
	private TabHost mTabHost=null; 
	private boolean radioButton4IsFilstSel = false;
	private Resources resources;
	
	/**
	 * exitClient finishes every non-null entry; nothing in this class adds to it.
	 */
	public static List<Activity> activityList = new ArrayList<Activity>();
	
 	/**
 	 * Static so the static handler can reach it; it is created only in the upgrade button's click,
 	 * so progress message 1 must not arrive before then.
 	 */
 	private static ProgressDialog progressDialog;
	
    @Override  
    protected void onCreate(Bundle savedInstanceState) { 
    	super.onCreate(savedInstanceState);  
    	// Window features have to be requested before setContentView, or Android throws an
    	// AndroidRuntimeException.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
		setTheme(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        setContentView(R.layout.home);
        radioButton0 = (RadioButton)findViewById(R.id.radio_button0);
        radioButton1 = (RadioButton)findViewById(R.id.radio_button1);
        radioButton2 = (RadioButton)findViewById(R.id.radio_button2);
        radioButton3 = (RadioButton)findViewById(R.id.radio_button3);
        radioButton4 = (RadioButton)findViewById(R.id.radio_button4);
        resources = getResources();
        home = this;
        SystemService.allActivity.add(this);
    	group=(RadioGroup)this.findViewById(R.id.main_radio);    	  	
    	mTabHost=(TabHost)findViewById(R.id.tabhost1); 
        // Tabs whose content is an Intent need the TabHost set up with the group's
        // LocalActivityManager before addTab is called.
        mTabHost.setup(this.getLocalActivityManager());  
        
        // The tag and the indicator both come from the same string resource that the
        // checked-change listener below passes to setCurrentTabByTag, so the two stay matched.
        TabSpec ts1 = mTabHost.newTabSpec(resources.getString(R.string.onlinevideo));   
        ts1.setIndicator(resources.getString(R.string.onlinevideo));   
        Intent videoListIntent = new Intent(this,VideoListActivity.class);   
        ts1.setContent(videoListIntent);  
        
        TabSpec ts2 = mTabHost.newTabSpec(resources.getString(R.string.myvideo));   
        ts2.setIndicator(resources.getString(R.string.myvideo));   
        Intent myVideoIntent = new Intent(this,MyVideoListActivity.class);   
        ts2.setContent(myVideoIntent);

        TabSpec ts3 = mTabHost.newTabSpec(resources.getString(R.string.downloadmanager));   
        ts3.setIndicator(resources.getString(R.string.downloadmanager));   
        Intent downLoadIntent = new Intent(this,DownLoadManagerActivity.class);   
        ts3.setContent(downLoadIntent); 
        
        TabSpec ts4 = mTabHost.newTabSpec(resources.getString(R.string.aboutus));   
        ts4.setIndicator(resources.getString(R.string.aboutus));   
        Intent aboutUsIntent = new Intent(this,AboutUSActivity.class);  
        ts4.setContent(aboutUsIntent); 
        
        TabSpec ts5 = mTabHost.newTabSpec(resources.getString(R.string.more));   
        ts5.setIndicator(resources.getString(R.string.more));   
        Intent moreIntent = new Intent(this,MoreActivity.class);  
        ts5.setContent(moreIntent); 
        
        // Adding order gives tab indexes 0 to 4, lining up with radio_button0 to radio_button4.
        mTabHost.addTab(ts1);
        mTabHost.addTab(ts2);
        mTabHost.addTab(ts3);
        mTabHost.addTab(ts4);
        mTabHost.addTab(ts5);
        
    
       	group.setOnCheckedChangeListener(  
               new OnCheckedChangeListener() {  
                   @Override  
                   public void onCheckedChanged(RadioGroup group, int checkedId) {  
                      	       
                	switch (checkedId) {   
                    case R.id.radio_button0:   
                        mTabHost.setCurrentTabByTag(resources.getString(R.string.onlinevideo));   
                        break;      
                        
                    case R.id.radio_button1:   
                        mTabHost.setCurrentTabByTag(resources.getString(R.string.myvideo));   
                        break; 
                        
                    case R.id.radio_button2:   
                        mTabHost.setCurrentTabByTag(resources.getString(R.string.downloadmanager));   
                        break; 
                        
                    case R.id.radio_button3:   
                        mTabHost.setCurrentTabByTag(resources.getString(R.string.aboutus));   
                        break; 
                        
                    case R.id.radio_button4:  
                        mTabHost.setCurrentTabByTag(resources.getString(R.string.more));   
                        radioButton4IsFilstSel = true;
                        break;
                    }
                }  
            });
        
        // A checked-change event fires only when the selection changes, so tapping the
        // already-checked "more" button triggers only this click, which posts message 0 to
        // MoreActivity's static handler.
        radioButton4.setOnClickListener(
        new OnClickListener(){
        	public void onClick(View v) {
        		MoreActivity.mHandler.sendEmptyMessage(0);
        	}
        });
        
        Intent serviceIntent = new Intent(this, SystemService.class);
        startService(serviceIntent);
		Log.d("UnluckybearActivity", "new Intent('com.cn.mr.SystemService')!");
    } 

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the activity stays open until the user
        // confirms. Child tabs such as MyVideoListActivity forward their back key here.
        if(keyCode==KeyEvent.KEYCODE_BACK){
        	AlertDialog.Builder builder = new AlertDialog.Builder(this);
        	builder.setTitle(resources.getString(R.string.Dialog_Title));
        	String msg = resources.getString(R.string.Dialog_Message);
        	// With two downloads in SystemService.Downloads, the count 2 is appended to the
        	// standard message.
        	if(SystemService.Downloads.size()>0) msg += " 您还有 " + SystemService.Downloads.size() + " 个视频正在下载！";
        	builder.setMessage(msg);
        	builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog,int which) {
					exitClient(HomeActivity.this);
				}
        		
        	});
        	builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
    		builder.create().show();
    		return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * 退出应用程序
     * @param context
     */
    public void exitClient(Context context){
    	// Open activities are finished first, then the service is stopped and
    	// SystemService.exitApp runs, and System.exit(0) ends the process last.
    	for(int i = 0; i < activityList.size(); i++){
    		if(activityList.get(i) != null)
    			activityList.get(i).finish();
    	}
    	Intent it = new Intent(context, SystemService.class);
		context.stopService(it);
		SystemService.exitApp(context);
		System.exit(0);
    }
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);   
        menu.add(Menu.NONE,ITEM0,Menu.NONE,resources.getString(R.string.app_upgrade)).setIcon(R.drawable.upgradeapp);   
        menu.add(Menu.NONE,ITEM1,Menu.NONE,resources.getString(R.string.exit)).setIcon(R.drawable.appexit);   
		return true;
	}
	
	public static Handler handler = new Handler(){
		public void handleMessage(Message msg){
    		// Gives up on the message if the looper thread has been interrupted.
    		if(Thread.currentThread().isInterrupted()){   
                return;   
            }  
    		
    		switch(msg.what){
    			case 0:
    				// Message 0 deletes the APK target file. It is sent before a download starts
    				// and when it is cancelled, so an earlier or partial file does not linger.
    				File file = new File(SDCardUtil.getInstance().getSDCardPath() + "/unluckybeay/" + "unluckybear.apk");
    				file.delete();
    				break;
    			case 1:
    				// Multiplying before dividing keeps integer precision: 1536 of 4096 gives
    				// 153600/4096 = 37, shown as 37%.
    				progressDialog.setMessage("已下载 : " + (SDCardUtil.downLoadFileSize*100)/SDCardUtil.fileSize + "%");  
    	            break;  
    		}

		}
	};
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
    	switch (item.getItemId()) {   

        case ITEM0:   
            
        	upgradeApp();
            
            break;   

        case ITEM1:   
           
            exitApp();
        	
            break;   

        } 
		// The item has already been handled above; the superclass result is still what gets
		// returned.
		return super.onOptionsItemSelected(item);
	}
	
	public void upgradeApp(){
		try{
			SystemUserDao sud = SystemUserDao.getInstance();
			String upgrade_return = sud.getServerUpdateFilePath(this);
			// "NO" means no newer build; any other string is used as the download URI. A null
			// return makes equals throw, and the catch below turns that into the network-error
			// toast.
			if(upgrade_return.equals("NO")){
				createDialog(0,null);
			} else {
				createDialog(1,upgrade_return);
			}
		}catch(Exception e){
			e.printStackTrace();
			Toast.makeText(this, "网络异常！", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * type 0 only reports that the app is current, while type 1 adds an upgrade button that
	 * downloads from downUri; the cancel button is added for both.
	 */
	public void createDialog(int type,final String downUri){

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(resources.getString(R.string.app_upgrade_toast));
	    switch(type){
	    case 0:
	    	builder.setMessage(resources.getString(R.string.app_is_new));
	    	break;
	    case 1:
	    	builder.setMessage(resources.getString(R.string.app_has_new));
	    	builder.setPositiveButton(getString(R.string.upgrade), new DialogInterface.OnClickListener(){
	    	
				public void onClick(DialogInterface dialog,int which) {
					// Clears any APK left by an earlier attempt before the new download writes the
					// same path.
					handler.sendEmptyMessage(0);
					progressDialog = new ProgressDialog(home);
					progressDialog.setTitle("正在下载倒霉熊！");
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					// Clearing keepDownloading is what keeps the failure toast in the worker
					// thread from showing after the user cancels.
					progressDialog.setButton("取消下载",new DialogInterface.OnClickListener() {   
						public void onClick(DialogInterface dialog, int which) {       
							SDCardUtil.keepDownloading = false;  
							handler.sendEmptyMessage(0);
							dialog.dismiss();   
						}   
					});  	
					// With back-cancel disabled, the progress dialog closes only through its
					// cancel button, a finished download or a failure.
					progressDialog.setCancelable(false);  
					progressDialog.show(); 
					// The download runs off the UI thread and receives the handler so it can post
					// progress messages to it.
					new Thread(new Runnable(){
						public void run(){  						
							boolean downloaded = SDCardUtil.getInstance().downBearFileToSdk(downUri,
									SDCardUtil.getInstance().getSDCardPath() + "/unluckybeay/" + "unluckybear.apk", handler);				
							if(downloaded){
								progressDialog.dismiss();	
								File apkSave = new File(SDCardUtil.getInstance().getSDCardPath() + "/unluckybeay/" + "unluckybear.apk");	     			  	    			   	
					  	    	Intent installIntent = new Intent();
					  	    	// ACTION_VIEW on the saved file with the package-archive MIME type
					  	    	// hands the APK to the system package installer.
					  	    	installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					  	    	installIntent.setAction(Intent.ACTION_VIEW); 
					  	    	installIntent.setDataAndType(Uri.fromFile(apkSave), "application/vnd.android.package-archive");       	    	
					  	    	home.startActivity(installIntent);
							} else if (SDCardUtil.keepDownloading) {
								// The download failed (取消下载 clears keepDownloading): the spinner goes and the user is told.
								home.runOnUiThread(new Runnable() {
									public void run() {
										progressDialog.dismiss();
										Toast.makeText(home, "网络异常！", Toast.LENGTH_SHORT).show();
									}
								});
							}
						}
	    	            
	    	        }).start();  
				}
	    	});
	    	  	
	    	break;
	    	
		}
		builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	/**
	 * Same dialog as the back-key path; confirming calls exitClient.
	 */
	public void exitApp(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setTitle(resources.getString(R.string.Dialog_Title));
    	String msg = resources.getString(R.string.Dialog_Message);
    	if(SystemService.Downloads.size()>0) msg += " 您还有 " + SystemService.Downloads.size()+ " 个视频正在下载！";
    	builder.setMessage(msg);		    	
    	builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog,int which) {
				exitClient(HomeActivity.this);
			}
    		
    	});
    	builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
}
