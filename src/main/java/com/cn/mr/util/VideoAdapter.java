package com.cn.mr.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.mr.SystemService;
import com.cn.mr.entity.ToDownload;
import com.cn.mr.view.R;
import com.cn.mr.view.VideoListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private Context context;
	/**
	 * RefrashImage stores the pair of views it looked up here, and hands message 0 the pair of its
	 * own call.
	 */
	private static ImageView downImage;
	private static ImageView downingImage;
	/**
	 * Overwritten by every getView call; each row's click listener receives its own item at bind
	 * time, so later binds do not change what an earlier row's click acts on.
	 */
	private static ToDownload toDownload;
	/**
	 * Tag prefixes joined with the server id, so server id 42 gives the tags loadVideo42 and
	 * loadingVideo42 that RefrashImage searches for.
	 */
	private static String loadVideo = "loadVideo";
	private static String loadingVideo = "loadingVideo";
	/**
	 * Holder of the latest getView call, replaced on every bind.
	 */
	private ViewHolder holder;
	ProgressDialog progressDialog;
	private List<ToDownload> list;
	private List hadDownImgList = new ArrayList();
	private Map needDoAgain = new HashMap();
	/**
	 * Default cover, decoded from VideoListActivity.resources when the adapter is built and
	 * rounded in getView whenever the loader returns no cached image.
	 */
	private Bitmap bit = BitmapFactory.decodeResource(
			VideoListActivity.resources, R.drawable.default_icon);

	public VideoAdapter(Context context, List<ToDownload> list) {
		this.context = context;
		this.list = list;
		layoutInflater = LayoutInflater.from(context);
	}

	public List<ToDownload> getList() {
		return list;
	}

	public void setList(List<ToDownload> list) {
		this.list = list;
	}

	/**
	 * 加载图片
	 * 
	 * @param url
	 * @param position
	 */
	private void loadImage(final String url, final int position) {
		Log.v("VideoAdapter.loadImage", "position is::" + position);
		Drawable cacheImage = ImageLoder.loadDrawable(url,
				new ImageLoder.ImageCallback() {
					// 请参见实现：如果第一次加载url时下面方法会执行
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						ImageView imageViewByTag = (ImageView) VideoListActivity.videoList
								.findViewWithTag(imageUrl);
						Log.v("VideoAdapter.loadImage", "url is::" + imageUrl);
						if (imageViewByTag != null) {
							if (imageDrawable != null) {
								imageViewByTag.setImageDrawable(imageDrawable);
							} else {
								Log
										.v("VideoAdapter.loadImage",
												"imageDrawable is:: null");

							}

						}
					}
				});
		// Both checks are needed: the drawable may not be cached yet, and the row for this url may
		// be scrolled off or rebound, in which case findViewWithTag returns null.
		if (cacheImage != null
				&& VideoListActivity.videoList.findViewWithTag(url) != null) {
			Log.v("VideoAdapter.loadImage", "setting!!!  position is::"
					+ position);
			try {
				((ImageView) VideoListActivity.videoList.findViewWithTag(url))
						.setImageDrawable(cacheImage);
			} catch (Exception e) {
				Log.v("VideoAdapter.loadImage", "Exception. serverId is::"
						+ url);
				e.printStackTrace();
			}

		}
		if (VideoListActivity.videoList.findViewWithTag(url) != null) {
			Log.v("VideoAdapter.loadImage", "is null findViewWithTag.");
		}

	}

	public int getCount() {
		// A null list counts as empty, so the list view shows no rows instead of failing.
		return list != null ? list.size() : 0;
	}

	public Object getItem(int position) {
		// Expects a position below getCount(); a null list or a larger position makes the list
		// access fail.
		return list.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when items are inserted or removed.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated and its child views looked up only when the list view has no recycled
		// row to offer; the holder is kept as the row's tag so recycled rows skip findViewById.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.videolist_item, null);
			Log.v("VideoAdapter---", "create view and position is " + position);
			holder = new ViewHolder();
			holder.videoImage = (ImageView) convertView
					.findViewById(R.id.videoImage_1);
			holder.videoName = (TextView) convertView
					.findViewById(R.id.videoName_1);
			holder.videoSize = (TextView) convertView
					.findViewById(R.id.videoSize_1);
			holder.videoTimeLong = (TextView) convertView
					.findViewById(R.id.videoTimeLong_1);
			holder.downImage = (ImageView) convertView
					.findViewById(R.id.toloadVideo);
			holder.downingImage = (ImageView) convertView
					.findViewById(R.id.isDowningImage);
			// Static and assigned when a row is inflated; RefrashImage sets it again to the
			// animation of the row that it refreshes.
			animationDrawable = (AnimationDrawable) holder.downingImage
					.getBackground();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		toDownload = list.get(position);

		// The cover is tagged with its image name so the image callbacks, which search videoList
		// by tag, reach only the row currently bound to that image; a recycled row is re-tagged
		// here and no longer matches its old image.
		holder.videoImage.setTag(toDownload.getImg_name());

		// Numbering is 1-based: position 0 shows as 1. followed by the movie name.
		holder.videoName.setText((position + 1) + "." + toDownload.getMovie_name());
		holder.videoSize.setText("大小 : " + toDownload.getMovie_size());
		holder.videoTimeLong.setText("时长 : " + toDownload.getPlay_time());

		// Each branch sets both icons' visibility because a recycled row may still show another
		// item's state; DOWNLOADING shows only the animated view, the other states show downImage
		// with their own picture, and unknown states look like INIT.
		switch (toDownload.getState()) {
		case SystemService.INIT:// 未下载
			holder.downImage.setVisibility(View.VISIBLE);
			holder.downingImage.setVisibility(View.GONE);
			holder.downImage.setImageResource(R.drawable.download);
			break;
		case SystemService.DOWNLOADING:// 下载中

			holder.downImage.setVisibility(View.GONE);
			holder.downingImage.setVisibility(View.VISIBLE);
			break;
		case SystemService.PAUSE:// 已暂停
			holder.downImage.setVisibility(View.VISIBLE);
			holder.downingImage.setVisibility(View.GONE);
			holder.downImage.setImageResource(R.drawable.pause);
			break;
		case SystemService.FINISH:// 已下载
			holder.downImage.setVisibility(View.VISIBLE);
			holder.downingImage.setVisibility(View.GONE);
			holder.downImage.setImageResource(R.drawable.aslo_download);
			break;
		default:
			holder.downImage.setVisibility(View.VISIBLE);
			holder.downingImage.setVisibility(View.GONE);
			holder.downImage.setImageResource(R.drawable.download);
			break;
		}

		// A fresh listener per bind captures this item, so a click on a recycled row acts on the
		// item now shown in it.
		holder.downImage.setOnClickListener(new OnclickListener(toDownload));
		// These tags are how RefrashImage finds this row's icons by server id.
		holder.downImage.setTag(loadVideo + toDownload.getServer_id());
		holder.downingImage.setTag(loadingVideo + toDownload.getServer_id());

		// A drawable returned here is shown at once with corners rounded by 10; otherwise the
		// default icon is shown, and the callback, when it runs, rounds the loaded drawable and
		// sets it on the view that still carries the image name as its tag. Both paths cast to
		// BitmapDrawable.
		Drawable cacheImage = ImageLoder.loadDrawable(toDownload.getImg_name(),
				new ImageLoder.ImageCallback() {
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						
						ImageView imageViewByTag = (ImageView) VideoListActivity.videoList
								.findViewWithTag(imageUrl);
						if (imageViewByTag != null && imageDrawable != null) {
							imageViewByTag.setImageDrawable(ImageLoder
									.toRoundCorner(
											(BitmapDrawable) imageDrawable, 10));
						}
					}
				});
		if (cacheImage != null) {
			BitmapDrawable bd = (BitmapDrawable) cacheImage;
			holder.videoImage.setImageDrawable(ImageLoder.toRoundCorner(bd, 10));
		} else {
			holder.videoImage.setImageBitmap(ImageLoder.getRoundedCornerBitmap(
					bit, 10));
		}
		return convertView;
	}

	/**
	 * 点击下载
	 */
	class OnclickListener implements View.OnClickListener {
		/**
		 * The item this icon was bound to.
		 */
		ToDownload toDownload = null;

		public OnclickListener() {
		}

		public OnclickListener(ToDownload toDownload) {
			this.toDownload = toDownload;
		}

		/**
		 * The message is the movie name, size and a state-specific note; for INIT or any other
		 * state it adds the price when it is above 0, or the free-download text otherwise.
		 */
		public void onClick(View v) {

			AlertDialog.Builder aBuilder = new AlertDialog.Builder(context);
			aBuilder.setTitle(R.string.downloadDialogTitle);
			StringBuffer message = new StringBuffer();
			message.append(toDownload.getMovie_name()).append(":::").append(
					context.getText(R.string.downloadSize)).append(
					toDownload.getMovie_size()).append(". ");
			switch (toDownload.getState()) {
			case SystemService.DOWNLOADING:
				message.append(" 该视频已经在下载队列！");
				break;
			case SystemService.PAUSE:
				message.append(" 该视频已经在下载队列！");
				break;
			case SystemService.FINISH:
				message.append(" 该视频已下载！");
				break;

			default:
				if (toDownload.getVideoPrice() > 0) {
					message.append(context.getText(R.string.downloadSf))
							.append(context.getText(R.string.downloadJg))
							.append(toDownload.getVideoPrice()).append(
									context.getText(R.string.downloadJgDw));
				} else {
					message.append(context.getText(R.string.downloadMf));
				}
				break;
			}
			aBuilder.setMessage(message.toString());
			aBuilder.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();

						}
					});
			aBuilder.setPositiveButton(R.string.downloadYes,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The state is read again when the user confirms, so a download
							// started while the dialog was open is reported rather than started a
							// second time. Paid items only show a toast; free items are handed to
							// DownloadUtil and then marked DOWNLOADING, and the row icon changes
							// on the next bind or RefrashImage call.
							switch (toDownload.getState()) {
							case SystemService.DOWNLOADING:
								Toast.makeText(context, "该视频已经在下载队列！", 2000).show();
								break;
							case SystemService.PAUSE:
								Toast.makeText(context, "该视频已经在下载队列！", 2000).show();
								break;
							case SystemService.FINISH:
								Toast.makeText(context, " 该视频已下载！", 2000).show();
								break;

							default:
								if (toDownload.getVideoPrice() > 0) {
									Toast.makeText(context, "收费去。。。收费接口", 2000)
											.show();
								} else {
									DownloadUtil.startDownload(toDownload);
									toDownload.setState(SystemService.DOWNLOADING);
								}
								break;
							}
							dialog.dismiss();
						}

					});
			aBuilder.show();

		}

	}

	static AnimationDrawable animationDrawable = null;
	/**
	 * The Handler binds to the looper of the thread that first loads this class. Message 0
	 * switches the row's views that it carries to the downloaded icon on that thread.
	 */
	static Handler handler = new Handler(new Handler.Callback() {

		// Returning false lets the Handler's own handleMessage run after this callback.
		public boolean handleMessage(Message msg) {
			if (msg.what == 0) {
				// Index 0 is downImage and index 1 is downingImage, in the order sendMsg packs
				// them; the animation is stopped before its view is hidden.
				ImageView[] views = (ImageView[]) msg.obj;
				((AnimationDrawable) views[1].getBackground()).stop();
				views[1].setVisibility(View.GONE);
				views[0].setVisibility(View.VISIBLE);
				views[0].setImageResource(R.drawable.aslo_download);
			}
			return false;
		}
	});

	/**
	 * Updates the icons of the row whose tags carry server_id: code 1 starts the animation and
	 * shows the downloading view, 2 shows the pause icon, 3 the download icon, and 4 posts message
	 * 0 so the handler shows the finished icon. Any other code, or a row not currently in
	 * videoList, changes nothing. Codes 1 to 3 touch the views directly, so callers must run on
	 * the thread that owns the list view.
	 */
	public static void RefrashImage(int server_id, int code) {
		// The lookups overwrite the static fields; findViewWithTag gives null when the row is
		// scrolled off, which skips every branch below.
		downImage = (ImageView) VideoListActivity.videoList
				.findViewWithTag(loadVideo + server_id);
		downingImage = (ImageView) VideoListActivity.videoList
				.findViewWithTag(loadingVideo + server_id);

		if (downImage != null && downingImage != null) {
			// The animation of this row, not of the row inflated last.
			animationDrawable = (AnimationDrawable) downingImage.getBackground();
			if (code == 1) {// 表示正在下载
				animationDrawable.start();
				downImage.setVisibility(View.GONE);
				downingImage.setVisibility(View.VISIBLE);
			} else if (code == 2) {// 表示已暂停状态
				animationDrawable.stop();
				downImage.setVisibility(View.VISIBLE);
				downingImage.setVisibility(View.GONE);
				downImage.setImageResource(R.drawable.pause);
			} else if (code == 3) {// 表示未下载状态
				animationDrawable.stop();
				downImage.setVisibility(View.VISIBLE);
				downingImage.setVisibility(View.GONE);
				downImage.setImageResource(R.drawable.download);
			} else if (code == 4) {// 已下载
				sendMsg(0);

			}
		}

	}

	private static void sendMsg(int flag) {
		Message msg = new Message();
		msg.what = flag;
		// The views go with the message: another refresh may look up other ones before it is handled.
		msg.obj = new ImageView[] { downImage, downingImage };
		handler.sendMessage(msg);
	}

	/**
	 * 内部存放状态
	 */
	public static void setToDownloadState(int server_id, int state) {
		if (VideoListActivity.toDownloadList != null
				&& VideoListActivity.toDownloadList.size() > 0) {
			for (int i = 0; i < VideoListActivity.toDownloadList.size(); i++) {
				ToDownload td = VideoListActivity.toDownloadList.get(i);
				if (td.getServer_id() == server_id) {
					td.setState(state);
					return;
				}
			}
		}
	}

	/**
	 * adapter视图封装
	 */
	static class ViewHolder {
		ImageView videoImage;
		TextView videoName;
		TextView videoSize;
		TextView videoTimeLong;
		ImageView downImage;
		ImageView downingImage;
	}

}
