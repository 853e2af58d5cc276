/*
 * Lists downloaded videos in myvideolist_item rows with a rounded thumbnail from each item's image
 * path plus name, size and duration. Tapping the thumbnail opens the mp4 through an ACTION_VIEW
 * intent started from DownLoadManagerActivity.download. The delete icon, visible only when
 * viewType is 1 at inflation, asks for confirmation. It then removes the record and both files and
 * resets the item to its not-downloaded state in the main video list; no message goes to the
 * owner.
 */
package com.cn.mr.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.mr.SystemService;
import com.cn.mr.dao.base.impl.HadDownloadDao;
import com.cn.mr.entity.HadDownload;
import com.cn.mr.view.DownLoadManagerActivity;
import com.cn.mr.view.R;
import com.cn.mr.view.VideoListActivity;

import java.util.List;

public class VideoAdapterForHadD extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private Context context;
	private List<HadDownload> list;
	private HadDownload had;
	/**
	 * Set by the constructor and read only when a row is inflated, so recycled rows keep the
	 * delete icon visibility they were built with.
	 */
	private int viewType = 0;
	private ImageLoder imageLoder = new ImageLoder();

	public VideoAdapterForHadD(Context context, List<HadDownload> list,
			int viewType) {
		this.context = context;
		this.list = list;
		this.viewType = viewType;
		layoutInflater = LayoutInflater.from(context);
	}

	public List<HadDownload> getList() {
		return list;
	}

	public void setList(List<HadDownload> list) {
		this.list = list;
	}

	public int getCount() {
		return list != null ? list.size() : 0;
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	private ViewHolder holder;

	public View getView(int position, View convertView, ViewGroup parent) {

		// Rows are inflated only when nothing is recycled; the holder is stored as the row's tag
		// so reuse skips findViewById.
		if (convertView == null) {
			convertView = layoutInflater
					.inflate(R.layout.myvideolist_item, null);
			holder = new ViewHolder();
			holder.videoImage = (ImageView) convertView
					.findViewById(R.id.videoImage);
			holder.videoName = (TextView) convertView
					.findViewById(R.id.videoName);
			holder.videoSize = (TextView) convertView
					.findViewById(R.id.videoSize);
			holder.videoTimeLong = (TextView) convertView
					.findViewById(R.id.videoTimeLong);
			holder.deleteImage = (ImageView) convertView
					.findViewById(R.id.forDelete);
			if (viewType == 1) {
				holder.deleteImage.setVisibility(View.VISIBLE);
			} else {
				holder.deleteImage.setVisibility(View.GONE);
			}

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// With a null or empty list the row is returned without binding any item.
		if (list == null || list.size() == 0) {
			return convertView;
		}

		had = list.get(position);
		// The thumbnail is decoded from the stored file on every bind; when the rounded result is
		// null the default icon is decoded from DownLoadManagerActivity.resources and rounded
		// instead.
		Bitmap bm = BitmapFactory.decodeFile(had.getImg_path());
		Bitmap bitmap = ImageLoder.getRoundedCornerBitmap(bm, 10);
		if (bitmap != null) {
			holder.videoImage.setImageBitmap(bitmap);
		} else {
			Bitmap bit = BitmapFactory.decodeResource(
					DownLoadManagerActivity.resources, R.drawable.default_icon);
			holder.videoImage.setImageBitmap(ImageLoder.getRoundedCornerBitmap(
					bit, 10));
		}

		holder.videoName.setText(had.getMovie_name());
		holder.videoSize.setText("大小 : " + had.getMovie_size());
		holder.videoTimeLong.setText("时长 : " + had.getPlay_time());
		// New listeners per bind capture the current item, so a recycled row deletes or plays the
		// item it now shows.
		holder.deleteImage.setOnClickListener(new ImgOnclickListener(had));
		holder.videoImage.setOnClickListener(new PlayOnClickListener(had));
		return convertView;
	}

	/**
	 * 播放视频
	 */

	class PlayOnClickListener implements View.OnClickListener {
		HadDownload hadDownload = null;

		public PlayOnClickListener(HadDownload hadDownload) {
			this.hadDownload = hadDownload;
		}

		public void onClick(View v) {
			Intent it = new Intent(Intent.ACTION_VIEW);
			String filePath = "file://" + SDCardUtil.getInstance().getSDCardDir() + "/unluckybeay/"
					+ hadDownload.getServer_id() + ".mp4";
			Uri uri = Uri.parse(filePath);
			it.setDataAndType(uri, "video/mp4");
			DownLoadManagerActivity.download.startActivity(it);

		}

	}

	class ImgOnclickListener implements View.OnClickListener {
		HadDownload hadDownload = null;

		public ImgOnclickListener(HadDownload hadDownload) {
			this.hadDownload = hadDownload;
		}

		public void onClick(View v) {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					context);
			alertDialogBuilder.setTitle(R.string.deleteTitle);
			alertDialogBuilder.setMessage(R.string.deleteMsg);
			alertDialogBuilder.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
			alertDialogBuilder.setPositiveButton(R.string.confirm,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Order on confirm: the database record, then the image and movie
							// files; RefrashImage with code 3 then resets the icon in the main
							// list if that row is on screen, and setToDownloadListCash is given
							// INIT for this server id. This list's own rows are not refreshed
							// here.
							HadDownloadDao.getInstance().delete(hadDownload);
							SDCardUtil.getInstance().delFile(
									hadDownload.getImg_path());
							SDCardUtil.getInstance().delFile(
									hadDownload.getMovie_path());
							VideoAdapter.RefrashImage(hadDownload
									.getServer_id(), 3);
							VideoListActivity.setToDownloadListCash(
									hadDownload.getServer_id(), SystemService.INIT);
						}
					});
			alertDialogBuilder.show();

		}

	}

	static class ViewHolder {
		ImageView videoImage;
		TextView videoName;
		TextView videoSize;
		TextView videoTimeLong;
		ImageView deleteImage;

	}
}
