package com.cn.mr.view;

import android.app.ExpandableListActivity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.mr.SystemService;
import com.cn.mr.dao.base.impl.HadDownloadDao;
import com.cn.mr.dao.base.impl.ToDownloadDao;
import com.cn.mr.entity.HadDownload;
import com.cn.mr.entity.ToDownload;
import com.cn.mr.util.DownLoadingVideoAdapter;
import com.cn.mr.util.Formater;
import com.cn.mr.util.Utility;
import com.cn.mr.util.VideoAdapterForHadD;
import com.cn.mr.util.ViewUtil;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载管理页面
 */
public class DownLoadManagerActivity extends ExpandableListActivity {

	private AdView adview = null;
	
	/**
	 * These static fields point at the most recently created instance until it is destroyed.
	 */
	public static DownLoadManagerActivity download;  
	public static Resources resources;
	public static ExpandableListView listView; 
	public final int HADDOWNLOAD_DELETE = 11;
	public final ArrayList DOLIST = new ArrayList();  
	
	/**
	 * Rows of group 0. The same list object is given to the in-progress adapter and is always
	 * refilled in place, never replaced.
	 */
	private List<ToDownload> downingList =new ArrayList<ToDownload>();
	
	/**
	 * Rows of group 1, shared with the finished-download adapter in the same way.
	 */
	private List<HadDownload> downList = new ArrayList<HadDownload>();
	
	/** 父列表 */
	private List<List> list = new ArrayList<List>();
	
	/** 下载管理 */
	private ToDownloadDao tdd;
	private HadDownloadDao hdd = null;
	
	/** adapter */
	private VideoAdapterForHadD videoAdapterForHadD = null;
	private DownLoadingVideoAdapter downLoadingVideoAdapter;

	private ExpandableListAdapter adapter;
	
	private ImageButton deleteButton=null;
	/**
	 * Either 0 or 1 and passed to both row adapters. The delete button toggles it, and onResume
	 * and onPause bring it back to 0.
	 */
	private int viewType=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.loadmanager);
		
	    DownLoadManagerActivity.download = this;
	    resources = getResources();
		listView = getExpandableListView();
		
		 adview = (AdView)this.findViewById(R.id.adView);
		    AdRequest re = new AdRequest();
		    adview.loadAd(re);
		    
		// init
		tdd = ToDownloadDao.getInstance();
		tdd.initDB(getBaseContext());
		downingList.addAll(tdd.getListForWin());
		// Added in group order, index 0 in progress and index 1 finished, which onGroupClick
		// relies on.
		list.add(downingList);
		
		hdd = HadDownloadDao.getInstance();
		hdd.initDB(getBaseContext());
		downList.addAll(hdd.selectAllNotDelete());
		list.add(downList);

		downLoadingVideoAdapter = new DownLoadingVideoAdapter(this,
				downingList,viewType);

		videoAdapterForHadD = new VideoAdapterForHadD(this,
				downList,viewType);
		
		deleteButton = (ImageButton)findViewById(R.id.deleteButton);
		deleteButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(viewType==0){
					viewType=1;
					
					downLoadingVideoAdapter = new DownLoadingVideoAdapter(
							DownLoadManagerActivity.this, downingList,viewType);

					videoAdapterForHadD = new VideoAdapterForHadD(
							DownLoadManagerActivity.this, downList,viewType);

					
				}else if(viewType==1){
					viewType=0;
					
					downLoadingVideoAdapter = new DownLoadingVideoAdapter(
							DownLoadManagerActivity.this, downingList,viewType);

					videoAdapterForHadD = new VideoAdapterForHadD(
							DownLoadManagerActivity.this, downList,viewType);

				}
				// TestAdapter reads the row adapters in its field initializer, so a new one must
				// be built for the new row adapters to show. Setting it collapses the groups,
				// hence the expandGroup calls after it.
				adapter = new TestAdapter(); 
				listView.setAdapter(adapter);
				if(downingList != null && downingList.size() > 0)  {  
					listView.expandGroup(0);  
				}  
				if(downList != null && downList.size() > 0) {  
					listView.expandGroup(1);  
				}  
				
			}
			
		});
		/** 自定义adapter */ 
		adapter = new TestAdapter(); 
		// Groups are expanded only when they have rows. With both lists empty, only the two
		// headers show.
		listView.setAdapter(adapter);
		// 展开当前列表
		if(downingList != null && downingList.size() > 0)  {  
			listView.expandGroup(0);  
		}  
		if(downList != null && downList.size() > 0) {  
			listView.expandGroup(1);  
		}
		
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,    
					int groupPosition, long id) {  
				// Returning true consumes the click, so an empty group never expands, while a
				// non-empty one gets the default toggle. Position 0 maps to downingList and 1 to
				// downList.
				return list.get(groupPosition).isEmpty();
			}
			
		});
		// 长按事件
		registerForContextMenu(getExpandableListView());
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	      if (keyCode == KeyEvent.KEYCODE_BACK) {   
	              // Back is handed to the parent activity this one is embedded in, instead of
	              // being handled here.
	              return getParent().onKeyDown(keyCode, event);   
	        }   
	        return super.onKeyDown(keyCode, event);
	}
	
	// 遍历adapter列表
	public class TestAdapter extends BaseExpandableListAdapter {
        public String[] groups = {"正在下载", "已下载"};
        /**
         * Read once when TestAdapter is created, so it keeps whichever row adapters the fields
         * held then. Each group has exactly one child.
         */
        public BaseAdapter[][] adapters = { 
        		{ downLoadingVideoAdapter }, 
        		{ videoAdapterForHadD } 
        		};
        
        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return adapters[groupPosition][childPosition];
        }
        
        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }
        
        @Override
        public int getChildrenCount(int groupPosition) {
            return adapters[groupPosition].length;
        }
        
        /**
         * Header row, fixed at 60 px high with the text inset 45 px from the left.
         */
        public TextView getGenericView() {
            // Layout parameters for the ExpandableListView
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, 60);
            
            TextView textView = new TextView(DownLoadManagerActivity.this);
            textView.setLayoutParams(lp);
            // Center the text vertically
            textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            // Set the text starting position
            textView.setPadding(45, 0, 0, 0);
            return textView;
        }
        
        public ListView getGenericAdapter() {
            // Layout parameters for the ExpandableListView
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            
            ListView list = new ListView(DownLoadManagerActivity.this);
            list.setLayoutParams(lp);
            return list;
        }
        
        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // A new ListView is built on every call and convertView is ignored. Its height is then
            // set from its rows by Utility.setListViewHeightBasedOnChildren.
            ListView list = getGenericAdapter();
            list.setAdapter((ListAdapter) getChild(groupPosition, childPosition));
            Utility.setListViewHeightBasedOnChildren(list);
            return list;
        }
        
        @Override
        public Object getGroup(int groupPosition) {
            return groups[groupPosition];
        }
        
        @Override
        public int getGroupCount() {
            return groups.length;
        }
        
        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }
        
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            TextView textView = getGenericView();
            textView.setText(getGroup(groupPosition).toString());
            textView.setBackgroundResource(R.drawable.header_title);
            textView.setTextColor(Color.BLACK);
            textView.setTextSize(25); 
            return textView;
        }
        
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
        
        @Override
        public boolean hasStableIds() {
            // Ids are the group and child positions, which stay fixed because there are always two
            // groups with one child each.
            return true;
        }
    }

	 
	@Override
	protected void onResume() {
	  super.onResume();
	  viewType= 0;
	  isRun = true;
	  // First tick comes 2 s after resume. After a pause, the lists cleared in onPause stay empty
	  // until this tick.
	  mHandler.postDelayed(runnable, 2000);
	  
	}
	
	/**
	 * Built with the looper of the thread constructing the activity, so the runnable and its
	 * database queries run on the main thread.
	 */
	private Handler mHandler = new Handler();
	
	/**
	 * Hold the latest query results so reflushDownload can read them.
	 */
	List newDowningList = null;
	List newDownList = null;
	// 每2秒刷新一次下载列表
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			newDowningList = tdd.getListForWin();
			newDownList = hdd.selectAllNotDelete();

			// Equal counts take the path that patches visible rows. Any change in either count
			// refills both lists, for example 3 in progress and 5 done becoming 2 and 6 when a
			// download finishes. With equal counts downList keeps its old content.
			if( (newDownList.size() == downList.size()) && (newDowningList.size() == downingList.size()) ){
				reflushDownload();
			}else{
				downingList.clear();
				downingList.addAll(newDowningList);
				downLoadingVideoAdapter.setList(downingList);
				downLoadingVideoAdapter.notifyDataSetChanged();
				downList.clear();
				downList.addAll(newDownList);
				videoAdapterForHadD.setList(downList);
				videoAdapterForHadD.notifyDataSetChanged();
				// Each inner ListView's height is set in getChildView, so the children are built again.
				((BaseExpandableListAdapter) adapter).notifyDataSetChanged();
			}
			
			// onPause takes back a tick already posted, so a resume within 2 s starts the only one.
			if (isRun) {
				
				mHandler.postDelayed(runnable, 2000);
			}
		}

	};
	
	
	private void reflushDownload() {
		
		// Refilled first so the loop walks the latest rows. The adapters are not notified; the
		// existing row views are updated by tag instead.
		downingList.clear();
		downingList.addAll(newDowningList);
		
		for (int i = 0; i < downingList.size(); i++) {
			// With an empty list view no tagged rows exist, so every item is skipped.
			if (listView.getCount() <= 0) {
				continue;
			}
			ToDownload td = downingList.get(i); 
			double csize = td.getCompelete_size();
			double msize;
			// When end_pos is 0 the percentage shows 0 instead of dividing by zero.
			if (td.getEnd_pos() == 0) {
				msize = 0;
			} else {
				msize = td.getEnd_pos();
			}
			// Each tag joins a field name with server_id, so a row's views are found by its item's
			// id. A tag missing from the visible rows is skipped by the _Safe setters. The bar
			// gets the raw completed size, not the percentage computed next.
			ViewUtil.getInstance().setProgressBarByTag_Safe(listView, "progress"+ td.getServer_id(), td.getCompelete_size());
			// For a completed size of 512000 and end_pos of 2048000: 512000*100/2048000 = 25
			// percent, received 512000/1024 = 500 KB, and left (2048000-512000)/1048576 ≈ 1.46 MB.
			ViewUtil.getInstance().setTextViewByTag_Safe(listView, "completeSize"+ td.getServer_id(), "完成 : "+ (msize == 0 ? 0 : Formater.formatAsInt(csize * 100 / msize)) + "%");
			ViewUtil.getInstance().setTextViewByTag_Safe(listView, "receivedSize"+ td.getServer_id(), "已收到 : "+ Formater.formatAsInt(csize / 1024d) + "KB");
			double sx = (msize - csize) / 1024d / 1024d;
			
			ViewUtil.getInstance().setTextViewByTag_Safe(listView, "leftSize"+ td.getServer_id(), "还剩 : "+ Formater.formatAsKg(sx) + "MB");
			// The error row shows dmsg only when it is non-empty; otherwise it is cleared and
			// hidden, so a download that recovers loses its old message.
			TextView t = (TextView) listView.findViewWithTag("exceptionText" + td.getServer_id());
			if (td.getDmsg() != null && !td.getDmsg().equals("") && t != null) {
				t.setText(td.getDmsg());
				t.setVisibility(View.VISIBLE);
			} else if(t != null) {
				t.setText("");
				t.setVisibility(View.GONE);
			}
			// A running or failed download shows pause and hides begin; any other state shows
			// begin and hides pause.
			if (td.getState() == SystemService.DOWNLOADING || td.getState() == SystemService.DOWN_ERROR) {
				ViewUtil.getInstance().setVisibilityByTag_Safe(listView, "beginButton"+ td.getServer_id(), View.GONE);
				ViewUtil.getInstance().setVisibilityByTag_Safe(listView, "pauseButton"+ td.getServer_id(), View.VISIBLE);
			} else {
				ViewUtil.getInstance().setVisibilityByTag_Safe(listView, "beginButton"+ td.getServer_id(), View.VISIBLE);
				ViewUtil.getInstance().setVisibilityByTag_Safe(listView, "pauseButton"+ td.getServer_id(), View.GONE);
			}
		}
	}
	
	
	
	@Override
	protected void onStart() {
		super.onStart();
		
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the instance the statics point at clears them, so destroying an older instance
		// after a newer one exists leaves the newer pointers in place.
		if (download == this) {
			download = null;
			resources = null;
			listView = null;
		}
	}

	
	@Override
	protected void onPause() {
	  super.onPause();
	  // Delete mode ends on leaving: while the lists are full, the click rebuilds the adapters
	  // without delete icons and expands the groups again.
	  if(viewType==1) deleteButton.performClick();
	  // Emptying the lists makes the first tick after onResume see different counts, so it reloads
	  // both lists fully unless both tables are empty.
	  downingList.clear();
	  downList.clear();
	  // Stops the runnable from rescheduling itself, and drops the tick already posted.
	  isRun = false;
	  mHandler.removeCallbacks(runnable);
	}

	/**
	 * Checked by the runnable before it posts itself again. Set true in onResume and false in
	 * onPause and onStop.
	 */
	boolean isRun = true;
	
	@Override
	protected void onStop() {
		super.onStop();
		// Same flag as in onPause, so no tick reschedules itself once the activity is stopped.
		isRun = false;
	}

}
