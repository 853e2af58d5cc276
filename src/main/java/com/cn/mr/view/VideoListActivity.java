package com.cn.mr.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.cn.mr.SystemService;
import com.cn.mr.dao.base.impl.HadDownloadDao;
import com.cn.mr.dao.base.impl.SystemUserDao;
import com.cn.mr.dao.base.impl.ToDownloadDao;
import com.cn.mr.entity.ToDownload;
import com.cn.mr.http.GetToDownloadsFromWeb;
import com.cn.mr.http.util.NetUtil;
import com.cn.mr.util.BearException;
import com.cn.mr.util.FriendlyScrollView;
import com.cn.mr.util.ImageLoder;
import com.cn.mr.util.Utility;
import com.cn.mr.util.VideoAdapter;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.List;

public class VideoListActivity extends Activity implements
		GestureDetector.OnGestureListener, View.OnTouchListener {

	private ProgressDialog progressDialog;
	private VideoAdapter adapter;
	private GestureDetector mGestureDetector;
	public static VideoListActivity video =null;
	public static ListView videoList;
	public static List<ToDownload> toDownloadList;
	public static Resources resources; 
	
	public static ViewFlipper flipper;
	public static ImageView image1;
	public static ImageView image2;
	public static ImageView image3;
	
	/** scroll begin.**/
	private FriendlyScrollView scroll;
	
	/** google ad start.**/
	private AdView adview = null;

	
	/* 一页显示的个数.*/
	private int itemCount = 5;
	
	/** 初始加载的.**/
	private int initCount = itemCount+2;
	
	/** scroll 请求数据.**/
	private  int startCount = initCount - itemCount;

	/**
	 * Paging trace with itemCount 5: the first load asks for (0, 7) and startCount begins at 2.
	 * The first onBottom asks for (7, 5) and the second asks for (12, 5). showCount grows by the
	 * size of each page that is actually added.
	 */
	private int showCount = initCount;

	ImageLoder imageLoder = new ImageLoder();
	
	private Handler mHandler = new Handler();
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {

			if (msg.what == 0) {
				// Delivered on the main thread, so the dialog, adapter and list view may be
				// touched here even though the data came from the worker thread.
				progressDialog.dismiss();
				adapter = new VideoAdapter(VideoListActivity.this,
						toDownloadList);
				videoList.setAdapter(adapter);
				Utility.setListViewHeightBasedOnChildren(videoList);
				// 60秒后开始补取未加载的图片
				mHandler.postDelayed(runnable, 60000L);
				
				// The upgrade path is queried again here and handed to HomeActivity.home together
				// with the flag. A failure is only logged, and the list stays on screen.
				if(UnluckybearActivity.i == 1){
					try {
			 			SystemUserDao sud = SystemUserDao.getInstance();
			 			String upgrade_return = sud.getServerUpdateFilePath(VideoListActivity.this);
			 			HomeActivity.home.createDialog(UnluckybearActivity.i,upgrade_return);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
			}  else if (msg.what == 11 ) {
				progressDialog.dismiss();
				// Message 11 comes from a BearException in the first fetch and marks the app as
				// offline for other code reading SystemService.isConnect.
				SystemService.isConnect = false ;
				Toast.makeText(VideoListActivity.this, "网络异常！", 3).show();
				return false;
			}
			return true;
		}
	});

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.videolist);
			video = this;
			resources = this.getResources();
			
			/** google ad init .**/
	    	adview  = (AdView)findViewById(R.id.adView);
	    	AdRequest re= new AdRequest();
	    	adview.loadAd(re);		
		
			mGestureDetector = new GestureDetector(this);
			flipper = (ViewFlipper) findViewById(R.id.filpper);
			image1 = new ImageView(this);
			image2 = new ImageView(this);
			image3 = new ImageView(this);

			image1.setImageResource(R.drawable.ada_1);
			image2.setImageResource(R.drawable.ada_2);
			image3.setImageResource(R.drawable.ada_3);
			flipper.addView(image1);
			flipper.addView(image2);
			flipper.addView(image3);
			flipper.setOnTouchListener(this);
			// The touch listener returns the detector's result, which is false on a down event, so
			// the view's own touch handling then runs. Being long-clickable makes it claim the
			// gesture, so the move and up events still reach the detector and onFling can fire.
			flipper.setLongClickable(true);
			
			scroll = (FriendlyScrollView) findViewById(R.id.scroll);
			scroll.setOnScrollListener(new FriendlyScrollView.OnScrollListener() {
				@Override
				public void onTop() {
				}
				@Override
				public void onScroll() {
				}
				
				@Override
				public void onBottom() {
					// Advanced before the request; hand undoes this only when the fetch throws.
					startCount = startCount + itemCount;
					hand.sendEmptyMessage(0);
				}
			});
			

			videoList = (ListView) findViewById(R.id.onlineVideoList);

			flipper.startFlipping();

			progressDialog = ProgressDialog.show(this, "数据加载中", "请稍后...", true,
					false);
			progressDialog.setTitle("网络分析数据中！");

			

			// 初始化本地的download数据库
			HadDownloadDao.getInstance().initDB(this);
			// Both local DAOs are opened before the fetch thread starts.
			ToDownloadDao.getInstance().initDB(this);

			
			if (NetUtil.checkNet(this)) {
				new Thread(new Runnable() {
					public void run() {
							try {

								// Written on the worker thread and read by the handlers only after
								// message 0 is sent.
								toDownloadList = GetToDownloadsFromWeb.getInstance()
										.getToDownloads(0,initCount);
								if (toDownloadList != null) {
									handler.sendEmptyMessage(0);
								} else {
									// A toast needs the UI thread; the loading dialog goes as with message 11.
									runOnUiThread(new Runnable() {
										public void run() {
											progressDialog.dismiss();
											Toast
													.makeText(
															VideoListActivity.this,
															getResources()
																	.getString(
																			R.string.failToGet), Toast.LENGTH_SHORT)
													.show();
										}
									});
								}
							} catch (BearException e) {
								e.printStackTrace();
								// Sent only for BearException; the null-list case is handled by
								// the else branch above.
								handler.sendEmptyMessage(11);
							}
					}
				}).start();
			}else{
				progressDialog.dismiss();
				Toast.makeText(this, "网络异常！",3).show();
			}

		}

		/**
		 * 初次加载大小不同，之后加载统一用itemcount
		 */
		private Handler hand = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				// This handler was created with the activity on the main thread, so the page
				// request runs synchronously there.
				if (msg.what == 0) {
					try {
							List<ToDownload> page = GetToDownloadsFromWeb
									.getInstance().getToDownloads(startCount, itemCount);
							// An empty page appends nothing and leaves startCount advanced, so the
							// next bottom arrival asks for the following offset.
							if (toDownloadList.size()>0&&page.size()>0) {
								toDownloadList.addAll(page);
								showCount = showCount + page.size();
								// 通知数据发生改变
								adapter.notifyDataSetChanged();
								Log.v("VideoListActivity.hand", "list Count"
										+ toDownloadList.size());
								Utility.setListViewHeightBasedOnChildren(videoList);
							}
					} catch (Exception e) {
						e.printStackTrace();
						// The page was not added: the next arrival at the bottom asks for it again.
						startCount = startCount - itemCount;
					}
				}
				return true;
			}
		});

		/**
		 * 60秒读取图片一次。防止查询图片不能加载
		 */
		private Runnable runnable = new Runnable() {
			@Override
			public void run() {
				Log.v("VideoListActivity.runnable", "run set image.");
				// Rows are matched by the tag holding the image name, so only rows with a view
				// currently in the list are checked.
				for (int i = 0; i < toDownloadList.size(); i++) {
					final ToDownload td = toDownloadList.get(i);
					View object = videoList.findViewWithTag(td.getImg_name());
					
					if (object != null) {
						final ImageView img = (ImageView) object;
						
						// Empty images, images whose download never landed in the cache (the
						// row then shows the rounded default icon), and images showing the
						// default icon resource are reloaded.
						if(img.getDrawable()==null||ImageLoder.imageCache.get(td.getImg_name()) == null||img.getDrawable().getConstantState().equals(getResources().getDrawable(R.drawable.default_icon).getConstantState()))
						{
							Log.v("VideoListActivity.runnable", "the img need to set again !"+ td.getServer_id());
							if(ImageLoder.imageCache.get(td.getImg_name()) != null ){
								Log.v("VideoListActivity.runnable", "had.getImg_name() is::" + td.getImg_name());
								img.setImageDrawable((Drawable) ImageLoder.imageCache.get(td.getImg_name()));
							}else{
								// Falls back to a direct load when the cache has nothing, and to
								// the default icon when that load returns null.
								Drawable drawable = ImageLoder.loadDrawableNow(td.getImg_name());
								if(drawable == null){
									img.setImageResource(R.drawable.default_icon);
								}else{
									img.setImageDrawable(drawable);
								}
							}
						}
					} 
				}

				// Reschedules itself, so after the first post from message 0 the check repeats
				// every 60 seconds.
				mHandler.postDelayed(runnable, 60000L);
			}
		};
		public boolean onTouch(View v, MotionEvent event) {
			return mGestureDetector.onTouchEvent(event);
		}

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {

		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {

		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {

			// A horizontal move of more than 100 pixels counts as a swipe. For example, going from
			// x=300 to x=150 gives 150, so the next image slides in from the right, while the
			// reverse move shows the previous image.
			if (e1.getX() - e2.getX() > 100) {

				flipper.setInAnimation(AnimationUtils.loadAnimation(this,
						R.anim.push_left_in));
				flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
						R.anim.push_left_out));
				flipper.showNext();
			} else if (e1.getX() - e2.getX() < -100) {
				flipper.setInAnimation(AnimationUtils.loadAnimation(this,
						R.anim.push_right_in));
				flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
						R.anim.push_right_out));
				flipper.showPrevious();
			}

			return false;
		}
		public static void setToDownloadListCash(int server_id,int state){
			for(int i=0;i<VideoListActivity.toDownloadList.size();i++){
				ToDownload toDownload = VideoListActivity.toDownloadList.get(i);
				if(toDownload.getServer_id() == server_id){
					toDownload.setState(state);
					break;
				}
			}
		}

	@Override  
	 public boolean onKeyDown(int keyCode, KeyEvent event) {  
	     if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is handed to the parent activity that embeds this one, so the parent decides
            // what back does.
            return this.getParent().onKeyDown(keyCode, event);
          }
           return super.onKeyDown(keyCode, event);  
	  }
}
