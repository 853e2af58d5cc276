/*
 * Lists the downloaded videos that HadDownloadDao reports as not deleted, and switches between a
 * normal mode (0) and an edit mode (1) by rebuilding VideoAdapterForHad with that mode. The
 * handler is where the list is refreshed: messages 0 and 1 rebuild the adapter in that mode, and
 * message 11 re-reads the DAO into the existing adapter. onCreate and onResume reload the list and
 * post message 0, and the edit button swaps modes directly. The back key goes to the parent,
 * HomeActivity, which asks before exiting.
 */
package com.cn.mr.view;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.cn.mr.dao.base.impl.HadDownloadDao;
import com.cn.mr.entity.HadDownload;
import com.cn.mr.util.VideoAdapterForHad;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.List;

public class MyVideoListActivity extends Activity {
	
	public static MyVideoListActivity myVideo;
	private List<HadDownload> hadList = null;
	VideoAdapterForHad adapter = null;
	private ListView videoList = null;
	ImageButton imageButton = null;
	HadDownloadDao hdd = null;
	/**
	 * 0 is the normal list, 1 the edit list; the value is passed straight to the adapter as its
	 * mode.
	 */
	private int viewType = 0;
	private AdView adview = null;
	public static Resources resources;
	
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myvideolist);
        myVideo = this;
        resources = getResources();
        adview = (AdView)this.findViewById(R.id.adView);    
        AdRequest re = new AdRequest();    
        adview.loadAd(re);
        videoList = (ListView)findViewById(R.id.downloadingList);        
        hdd = HadDownloadDao.getInstance();
        // The DAO has to be initialised with a context before selectAllNotDelete can read from it.
        hdd.initDB(this.getBaseContext());
        hadList = hdd.selectAllNotDelete();
        imageButton = (ImageButton)this.findViewById(R.id.myvedit);
        if(hadList.size()==0){
        	imageButton.setVisibility(View.GONE);
        	Toast.makeText(this,this.getResources().getString(R.string.videoList_toast),Toast.LENGTH_SHORT).show();
        } else {
        	// The adapter is built when the handler runs message 0, after onCreate returns, not
        	// inline.
        	handler.sendEmptyMessage(0);
        	imageButton.setOnClickListener(
            		new OnClickListener(){

    					public void onClick(View v) {
    						if(viewType==0){
    							viewType = 1;
    							adapter = new VideoAdapterForHad(MyVideoListActivity.this,hadList,viewType,handler);
    							videoList.setAdapter(adapter);	          			
    	    	       	 	}else if(viewType==1){
    	    	       	 		viewType = 0;
    	    	       	 		adapter = new VideoAdapterForHad(MyVideoListActivity.this,hadList,viewType,handler);
    	    	       	 		videoList.setAdapter(adapter);
    	    	       	 	}
    					}
            		});
        }
    }
    
    protected void onResume() {
        super.onResume();
        // Re-read on every resume so rows changed while the tab was hidden show up.
        hadList = hdd.selectAllNotDelete();
        imageButton = (ImageButton)this.findViewById(R.id.myvedit);
        if(hadList.size()==0){
        	imageButton.setVisibility(View.GONE);
        	// Removing the adapter stops rows of a now-empty list from staying on screen.
        	videoList.setAdapter(null);
        	Toast.makeText(this,this.getResources().getString(R.string.videoList_toast),Toast.LENGTH_SHORT).show();
        } else {
        	imageButton.setOnClickListener(
            		new OnClickListener(){

    					public void onClick(View v) {
    						if(viewType==0){
    							viewType = 1;
    							adapter = new VideoAdapterForHad(MyVideoListActivity.this,hadList,viewType,handler);
    							videoList.setAdapter(adapter);	          			
    	    	       	 	}else if(viewType==1){
    	    	       	 		viewType = 0;
    	    	       	 		adapter = new VideoAdapterForHad(MyVideoListActivity.this,hadList,viewType,handler);
    	    	       	 		videoList.setAdapter(adapter);
    	    	       	 	}
    					}
            		});
        }
        // Message 0 shows the list without delete icons, so the edit button starts from there.
        viewType = 0;
        handler.sendEmptyMessage(0);
    }
    
    public final Handler handler = new Handler(new Handler.Callback() {
		
		public boolean handleMessage(Message msg) {
 	
			// An empty or null list makes every message a no-op, including the reload message 11.
			if(null!=hadList&&hadList.size()>0){
				if(msg.what == 0 || msg.what == 1){
					imageButton.setVisibility(View.VISIBLE);
					adapter = new VideoAdapterForHad(MyVideoListActivity.this,hadList,msg.what,handler);
	    			videoList.setAdapter(adapter);
		        } else if(msg.what == 11){
		        	// Message 11 relies on an adapter already built by message 0 or 1, and swaps
		        	// in fresh rows without resetting the mode.
		        	hadList = hdd.selectAllNotDelete();
		        	adapter.setList(hadList);
		        	adapter.notifyDataSetChanged();
		        }
			}
	
	        return true;
		}
	});

    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if(keyCode == KeyEvent.KEYCODE_BACK){
    		// Sends the back key to HomeActivity so its exit-confirm dialog appears instead of
    		// this tab closing.
    		return this.getParent().onKeyDown(keyCode, event);
    	}
    	return super.onKeyDown(keyCode, event);
	}

    protected void onDestroy() {
        super.onDestroy();
        // The statics let go of this instance unless a newer one has taken them.
        if (myVideo == this) {
            myVideo = null;
            resources = null;
        }
    }
    
}
