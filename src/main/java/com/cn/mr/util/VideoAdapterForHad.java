/*
 * Shows downloaded videos as myvideolist_item rows with a rounded thumbnail read from each item's
 * image path, its name, size and duration. Tapping a row's frame opens the downloaded mp4 in a
 * viewer through an ACTION_VIEW intent. The delete icon, shown only when viewType is 1 at
 * inflation, asks for confirmation. It then removes the record and files, sends message 11 to the
 * handler given to the constructor, and resets the item in the main video list to its
 * not-downloaded state.
 */
package com.cn.mr.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.mr.SystemService;
import com.cn.mr.dao.base.impl.HadDownloadDao;
import com.cn.mr.entity.HadDownload;
import com.cn.mr.view.MyVideoListActivity;
import com.cn.mr.view.R;
import com.cn.mr.view.VideoListActivity;

import java.util.List;

public class VideoAdapterForHad extends BaseAdapter{
	private LayoutInflater layoutInflater;
	private Context context;
	private List<HadDownload> list;
	
	private HadDownload had;
	/**
	 * Per adapter, set by the constructor. It is applied only when a row is inflated.
	 */
	public int viewType = 0;
	private ImageLoder imageLoder = new ImageLoder();
	/**
	 * Owner's handler; it receives message 11 after each confirmed delete.
	 */
	private Handler handler;
	
	public VideoAdapterForHad(Context context,List<HadDownload> list,int viewType,Handler handler){
		this.context = context;
		this.list = list;
		this.viewType = viewType;
		this.handler=handler;
		layoutInflater = LayoutInflater.from(context);
	}

	public List<HadDownload> getList() {
		return list;
	}

	public void setList(List<HadDownload> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list!=null?list.size():0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	private ViewHolder holder;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Rows are inflated only when nothing is recycled; the holder is stored as the row's tag
		// so reuse skips findViewById.
		if(convertView == null){
			convertView = layoutInflater.inflate(R.layout.myvideolist_item, null);
			holder = new ViewHolder();
			holder.videoImage = (ImageView)convertView.findViewById(R.id.videoImage);
			holder.videoName = (TextView)convertView.findViewById(R.id.videoName);
			holder.videoSize=(TextView)convertView.findViewById(R.id.videoSize);
			holder.videoTimeLong=(TextView)convertView.findViewById(R.id.videoTimeLong);
			holder.deleteImage = (ImageView)convertView.findViewById(R.id.forDelete);
			holder.frame= (FrameLayout)convertView.findViewById(R.id.frame);
			if(viewType==1){
				holder.deleteImage.setVisibility(View.VISIBLE);
			}else{
				holder.deleteImage.setVisibility(View.GONE);
			}
			
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		// With a null or empty list the row is returned without binding any item.
		if(list==null||list.size()==0){
			return convertView;
		}
		
		had = list.get(position);
		
		// The thumbnail is decoded from the stored file on every bind; when the rounded result is
		// null the default icon is decoded from MyVideoListActivity.resources on that call and
		// rounded instead.
		Bitmap bm = BitmapFactory.decodeFile(had.getImg_path());
		Bitmap bitmap = ImageLoder.getRoundedCornerBitmap(bm, 10);
		if(bitmap != null){
			holder.videoImage.setImageBitmap(bitmap);
		}else{
			Bitmap bit= BitmapFactory.decodeResource(MyVideoListActivity.resources, R.drawable.default_icon);
			holder.videoImage.setImageBitmap(ImageLoder.getRoundedCornerBitmap(bit, 10));
		}
		// New listeners per bind capture the current item, so a recycled row plays or deletes the
		// item it now shows.
		holder.frame.setOnClickListener(new PlayOnClickListener(had));
		holder.videoName.setText(had.getMovie_name());
		holder.videoSize.setText("大小 : "+had.getMovie_size());
		holder.videoTimeLong.setText("时长 : "+had.getPlay_time());
		holder.deleteImage.setOnClickListener(new ImgOnclickListener(had));
		return convertView;
	}
	
	/**
	 * 播放视频
	 */

	class PlayOnClickListener  implements View.OnClickListener{
		HadDownload hadDownload=null;
		public PlayOnClickListener(HadDownload hadDownload){
			this.hadDownload=hadDownload;
		}
		
		public void onClick(View v) {
			Intent it = new Intent(Intent.ACTION_VIEW);

			String filePath= "file://"+SDCardUtil.getInstance().getSDCardDir()+"/unluckybeay/"+hadDownload.getServer_id()+".mp4"; 
			Uri uri = Uri.parse(filePath); 
			it.setDataAndType(uri, "video/mp4"); 

			// Started through the static MyVideoListActivity.myVideo rather than the adapter's
			// context.
			MyVideoListActivity.myVideo.startActivity(it);
			
		
		}

	}
	class ImgOnclickListener  implements View.OnClickListener{
		HadDownload hadDownload=null;
		public ImgOnclickListener(HadDownload hadDownload){
			this.hadDownload=hadDownload;
		}
		public void onClick(View v) {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
			alertDialogBuilder.setTitle(R.string.deleteTitle);
			alertDialogBuilder.setMessage(R.string.deleteMsg);
			alertDialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}});
			alertDialogBuilder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
				// Order on confirm: the database record, then the image and movie files, then
				// message 11 to the owner's handler; RefrashImage with code 3 then resets the icon
				// in the main list if that row is on screen, and setToDownloadListCash is given
				// INIT for this server id.
				public void onClick(DialogInterface dialog, int which) {
					HadDownloadDao.getInstance().delete(hadDownload);
					SDCardUtil.getInstance().delFile(hadDownload.getImg_path());
					SDCardUtil.getInstance().delFile(hadDownload.getMovie_path());
					handler.sendEmptyMessage(11);
					VideoAdapter.RefrashImage(hadDownload.getServer_id(), 3);
					VideoListActivity.setToDownloadListCash(hadDownload.getServer_id(), SystemService.INIT);
				}});
			alertDialogBuilder.show();

		}

	}
	static class ViewHolder{
		ImageView videoImage;
		TextView videoName;
		TextView videoSize;
		TextView videoTimeLong;
		ImageView deleteImage;
		FrameLayout frame;
		
	}

}
