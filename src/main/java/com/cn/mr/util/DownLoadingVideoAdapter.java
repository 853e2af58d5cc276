package com.cn.mr.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cn.mr.SystemService;
import com.cn.mr.dao.base.impl.ToDownloadDao;
import com.cn.mr.entity.ToDownload;
import com.cn.mr.view.DownLoadManagerActivity;
import com.cn.mr.view.R;
import com.cn.mr.view.VideoListActivity;

import java.util.List;

public class DownLoadingVideoAdapter extends BaseAdapter {

	/**
	 * Static, so every adapter instance and any other class share one list; the constructor and
	 * setList replace it for all of them.
	 */
	public static List<ToDownload> list;

	/**
	 * Refers to the holder of the row bound last, since it is reassigned on every getView call.
	 */
	private ViewHolder holder;
	private LayoutInflater inflater;
	/**
	 * Fallback icon read from VideoListActivity.resources when the adapter is built, shown
	 * whenever no remote image is available.
	 */
	private Bitmap bit = BitmapFactory.decodeResource(VideoListActivity.resources, R.drawable.default_icon);
	private int viewType = 0;// 视图类型 为1时显示删除按钮
	private Context context;

	public DownLoadingVideoAdapter(Context context, List<ToDownload> list, int viewType) {
		this.context = context;
		this.list = list;
		this.viewType = viewType;
		this.inflater = LayoutInflater.from(context);
	}

	public List<ToDownload> getList() {
		return list;
	}

	public void setList(List<ToDownload> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// Reports zero rows for a null list, so getItem and getView are then not asked for any
		// position.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ToDownload toDownload = list.get(position);

		// A row is inflated only when no recycled view is passed in; the delete icon's visibility
		// is fixed here from viewType and kept when the row is reused.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.downloading, null);
			holder = new ViewHolder();
			holder.videoImage = (ImageView) convertView.findViewById(R.id.downingImage);
			holder.progress = (ProgressBar) convertView.findViewById(R.id.downProgress);
			holder.completeSize = (TextView) convertView.findViewById(R.id.progressText);
			holder.receivedSize = (TextView) convertView.findViewById(R.id.receivedText);
			holder.leftSize = (TextView) convertView.findViewById(R.id.leftText);
			holder.deleteView = (ImageView) convertView.findViewById(R.id.downingForDelete);
			holder.exceptionText = (TextView) convertView.findViewById(R.id.exceptionText);
			if (viewType == 1) {
				holder.deleteView.setVisibility(View.VISIBLE);
			} else {
				holder.deleteView.setVisibility(View.GONE);
			}
			holder.beginButton = (ImageButton) convertView.findViewById(R.id.downLoadButton);
			holder.pauseButton = (ImageButton) convertView.findViewById(R.id.downLoadPauseButton);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Drawable dr = null;
		// The remote image is loaded synchronously only while connected; otherwise, or when
		// loading gives null, the default icon is shown with the same corner radius of 10.
		if (SystemService.isConnect) {
			dr = ImageLoder.loadDrawableNow(toDownload.getImg_name());
		}
		if (dr != null) {
			holder.videoImage.setImageDrawable(ImageLoder.toRoundCorner((BitmapDrawable) dr, 10));
		} else {
			holder.videoImage.setImageBitmap(ImageLoder.getRoundedCornerBitmap(bit, 10f));
		}
		// Parses the size text after stripping MB or M, e.g. '12.5MB' gives 12.5; any other text
		// left in the string makes parseDouble throw NumberFormatException.
		double po = Double.parseDouble(toDownload.getMovie_size().replace("MB", "").replace("M", ""));
		double csize = toDownload.getCompelete_size();
		// The end position is treated as the total byte count, since the texts below divide by
		// 1024 for KB and by 1024 twice for MB.
		double msize = toDownload.getEnd_pos();
		holder.progress.setMax((int) msize);
		holder.progress.setProgress((int) csize);
		holder.progress.setProgress(toDownload.getCompelete_size());
		// A zero end position shows 0% instead of dividing by zero; e.g. csize 512000 and msize
		// 1024000 show 50%.
		holder.completeSize.setText("完成 : " + (msize == 0 ? 0 : Formater.formatAsInt(csize * 100 / msize)) + "%");
		holder.receivedSize.setText("已收到 : " + Formater.formatAsInt(csize / 1024.0) + "KB");
		// Remaining megabytes; e.g. msize 3145728 and csize 1048576 give 2.0 before formatting.
		double sx = (msize - csize) / 1024.0 / 1024.0;
		holder.leftSize.setText("还剩 : " + Formater.formatAsKg(sx) + "MB");
		// The else branch clears the text because a recycled row may still show the previous
		// item's message.
		if (toDownload.getDmsg() != null && !toDownload.getDmsg().equals("")) {
			holder.exceptionText.setText(toDownload.getDmsg());
			holder.exceptionText.setVisibility(View.VISIBLE);
		} else {
			holder.exceptionText.setText("");
			holder.exceptionText.setVisibility(View.GONE);
		}
		// Tags let OnClicksListener find this row's widgets via findViewWithTag; since they are
		// reset on each bind, a recycled row answers to its current item's server id.
		holder.progress.setTag("progress" + toDownload.getServer_id());
		holder.completeSize.setTag("completeSize" + toDownload.getServer_id());
		holder.receivedSize.setTag("receivedSize" + toDownload.getServer_id());
		holder.leftSize.setTag("leftSize" + toDownload.getServer_id());
		holder.beginButton.setTag("beginButton" + toDownload.getServer_id());
		holder.pauseButton.setTag("pauseButton" + toDownload.getServer_id());
		holder.exceptionText.setTag("exceptionText" + toDownload.getServer_id());
		holder.deleteView.setTag("delete" + toDownload.getServer_id());
		// Only DOWNLOADING, PAUSE and DOWN_ERROR set the buttons, and DOWN_ERROR shows the pause
		// button like DOWNLOADING; other states keep whatever visibility the row already had.
		switch (toDownload.getState()) {
			case SystemService.DOWNLOADING:
				holder.beginButton.setVisibility(View.GONE);
				holder.pauseButton.setVisibility(View.VISIBLE);
				break;
			case SystemService.PAUSE:
				holder.beginButton.setVisibility(View.VISIBLE);
				holder.pauseButton.setVisibility(View.GONE);
				break;
			case SystemService.DOWN_ERROR:
				holder.beginButton.setVisibility(View.GONE);
				holder.pauseButton.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}
		// New listeners on each bind capture the current item, so a recycled row acts on the item
		// it now shows.
		holder.beginButton.setOnClickListener(new OnClicksListener(toDownload));
		holder.pauseButton.setOnClickListener(new OnClicksListener(toDownload));
		holder.deleteView.setOnClickListener(new OnClicksListener(toDownload));
		return convertView;
	}

	/**
	 * Caches the child view lookups of one row and is stored as that row's tag.
	 */
	private static class ViewHolder {
		private ImageView videoImage;
		private ProgressBar progress;
		private TextView completeSize;
		private TextView receivedSize;
		private TextView leftSize;
		private ImageView deleteView;
		private ImageButton beginButton;
		private ImageButton pauseButton;
		private TextView exceptionText;
	}

	/**
	 * Inner class so the delete dialog can use the adapter's context.
	 */
	class OnClicksListener implements View.OnClickListener {
		ToDownload td = null;

		public OnClicksListener() {

		}

		public OnClicksListener(ToDownload td) {
			this.td = td;
		}

		public void onClick(View v) {
			// Dispatches on the clicked view's id, since one listener type serves all three
			// widgets.
			switch (v.getId()) {
				case R.id.downLoadButton:
					// The sibling button is found through the list view by tag rather than through
					// the holder, because the holder field only refers to the row bound last.
					DownLoadManagerActivity.listView.findViewWithTag("pauseButton" + td.getServer_id())
							.setVisibility(View.VISIBLE);
					v.setVisibility(View.GONE);
					DownloadUtil.reStartDownload(td);
					break;
				case R.id.downLoadPauseButton:
					DownLoadManagerActivity.listView
							.findViewWithTag("beginButton" + td.getServer_id()).setVisibility(View.VISIBLE);
					v.setVisibility(View.GONE);
					DownloadUtil.stopDownload(td);
					break;
				case R.id.downingForDelete:
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
					alertDialogBuilder.setTitle(R.string.deleteTitle);
					alertDialogBuilder.setMessage(R.string.deleteMsg);
					alertDialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
					alertDialogBuilder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Confirming deletes the queued record, then passes this server id to
							// VideoAdapter to refresh its image and reset its state to INIT.
							ToDownloadDao.getInstance().deleteCd(td);
							VideoAdapter.RefrashImage(td.getServer_id(), 3);
							VideoAdapter.setToDownloadState(td.getServer_id(), SystemService.INIT);
						}
					});
					alertDialogBuilder.show();
					break;
			}
		}
	}
}
