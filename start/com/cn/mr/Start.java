/*
 * The start: runs the app as a device would, under Robolectric, against the web service's
 * stand-in (stubs/). It starts the stand-in, opens the launcher activity, lets the splash's 1.5 s
 * pass, follows it to Home and does the rest of the system's part that Robolectric lacks: it
 * creates SystemService from Home's start intent and the shown tab's activity with Home as its
 * parent. Then it prints what is on screen. Run it with the README's start command.
 */
package com.cn.mr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.cn.mr.view.HomeActivity;
import com.cn.mr.view.R;
import com.cn.mr.view.UnluckybearActivity;
import com.cn.mr.view.VideoListActivity;
import com.example.service.VideoService;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class Start {

	public static VideoService service;
	public static ServiceController<SystemService> systemService;

	@Test
	public void start() throws Exception {
		serve(new File("stubs/data"));
		HomeActivity home = launch();
		tab(home, VideoListActivity.class);
		waitFor(() -> VideoListActivity.videoList.getAdapter() != null, 20000);
		waitFor(() -> false, 1000);
		System.out.println(screen(home));
		systemService.destroy();
		service.stop();
	}

	/** Starts the stand-in service on a free port with a data folder; the device has a card. */
	public static VideoService serve(File data) throws Exception {
		service = new VideoService(data);
		service.start(0);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		return service;
	}

	/** The launcher's splash, its 1.5 s, Home, and the service that Home starts. */
	public static HomeActivity launch() {
		UnluckybearActivity splash = Robolectric.setupActivity(UnluckybearActivity.class);
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		Intent homeIntent = shadowOf(splash).getNextStartedActivity();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, homeIntent).setup().get();
		Intent serviceIntent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
		systemService = Robolectric.buildService(SystemService.class, serviceIntent).create();
		return home;
	}

	/** Creates a tab's activity inside Home, as the TabHost would on a device. */
	public static <T extends Activity> T tab(HomeActivity home, Class<T> cls) {
		org.robolectric.android.controller.ActivityController<T> controller =
				Robolectric.buildActivity(cls, new Intent(home, cls));
		shadowOf(controller.get()).setParent(home);
		return controller.setup().get();
	}

	/** Lets the main looper run (work that threads post to it) until the condition holds. */
	public static boolean waitFor(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		return condition.getAsBoolean();
	}

	/** The tabs, a dialog that is up, and each online row as the screen shows them. */
	public static String screen(HomeActivity home) {
		StringBuilder out = new StringBuilder();
		TabHost tabs = (TabHost) home.findViewById(R.id.tabhost1);
		RadioGroup radios = (RadioGroup) home.findViewById(R.id.main_radio);
		out.append("Tabs:");
		for (int i = 0; i < radios.getChildCount(); i++) {
			RadioButton b = (RadioButton) radios.getChildAt(i);
			out.append(b.isChecked() ? " [" : "  ").append(b.getText()).append(b.isChecked() ? "]" : " ");
		}
		out.append("   (shown tab: ").append(tabs.getCurrentTabTag()).append(")\n");
		android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			out.append("Dialog: ").append(shadowOf(dialog).getMessage()).append('\n');
		}
		ViewGroup list = VideoListActivity.videoList;
		for (int i = 0; i < list.getChildCount(); i++) {
			out.append(row(list.getChildAt(i))).append('\n');
		}
		return out.toString();
	}

	public static String row(View row) {
		return text(row, R.id.videoName_1) + " | " + text(row, R.id.videoSize_1) + " | "
				+ text(row, R.id.videoTimeLong_1) + " | " + state(row);
	}

	/** The state icon that the row shows. */
	public static String state(View row) {
		if (row.findViewById(R.id.isDowningImage).getVisibility() == View.VISIBLE) {
			return "下载中";
		}
		ImageView icon = (ImageView) row.findViewById(R.id.toloadVideo);
		int id = shadowOf(icon.getDrawable()).getCreatedFromResId();
		return id == R.drawable.aslo_download ? "已下载" : id == R.drawable.pause ? "已暂停" : "未下载";
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
