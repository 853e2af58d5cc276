package com.cn.mr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cn.mr.dao.base.impl.HadDownloadDao;
import com.cn.mr.dao.base.impl.ToDownloadDao;
import com.cn.mr.entity.HadDownload;
import com.cn.mr.entity.ToDownload;
import com.cn.mr.util.DownloadUtil;
import com.cn.mr.view.DownLoadManagerActivity;
import com.cn.mr.view.HomeActivity;
import com.cn.mr.view.R;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The download manager. */
public class ManagerTest extends AppTest {

	static View tagged(String tag) {
		Start.waitFor(() -> DownLoadManagerActivity.listView.findViewWithTag(tag) != null, 5000);
		return DownLoadManagerActivity.listView.findViewWithTag(tag);
	}

	static String text(String tag) {
		return ((TextView) tagged(tag)).getText().toString();
	}

	static ToDownload row(int serverId) {
		return ToDownloadDao.getInstance().getListForWinOl(serverId);
	}

	/** Home with the online list, and video 7 downloading slowly. */
	static HomeActivity slowDownload() throws Exception {
		Start.serve(new File("stubs/data")).chunkDelayMillis = 150;
		HomeActivity home = Start.launch();
		OnlineListTest.open(home);
		DownloadTest.confirmDownload(6);
		assertTrue(Start.waitFor(() -> row(7) != null && row(7).getCompelete_size() > 0, 10000));
		return home;
	}

	static void confirm() {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void runningDownloadShowsProgressPausesAndResumes() throws Exception {
		HomeActivity home = slowDownload();
		Start.tab(home, DownLoadManagerActivity.class);
		String received = text("receivedSize7");
		assertEquals("正在下载", ((TextView) DownLoadManagerActivity.listView.getChildAt(0)).getText());
		Thread.sleep(600);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertNotEquals(received, text("receivedSize7"));
		assertTrue(text("completeSize7").matches("完成 : \\d+%"));
		assertTrue(text("leftSize7").matches("还剩 : 0\\.\\d\\dMB"));

		tagged("pauseButton7").performClick();
		assertEquals(3, row(7).getState());
		assertEquals("已暂停！", row(7).getDmsg());
		assertEquals(View.VISIBLE, tagged("beginButton7").getVisibility());
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals("已暂停！", text("exceptionText7"));
		long length = DownloadTest.local("7.mp4").length();
		Thread.sleep(600);
		assertEquals(length, DownloadTest.local("7.mp4").length());
		assertTrue(length < DownloadTest.served("Video/7.mp4").length);

		tagged("beginButton7").performClick();
		assertTrue(DownloadTest.downloaded(7));
		assertArrayEquals(DownloadTest.served("Video/7.mp4"), Files.readAllBytes(DownloadTest.local("7.mp4").toPath()));
	}

	@Test
	public void resumingADownloadThatIsStillRunningLeavesOneWorker() throws Exception {
		slowDownload();
		Start.service.chunkDelayMillis = 300;
		Object old = SystemService.Downloads.get(7);
		DownloadUtil.reStartDownload(row(7));
		assertTrue(Start.waitFor(() -> SystemService.Downloads.get(7) != null && SystemService.Downloads.get(7) != old, 5000));
		Thread.sleep(600);
		assertEquals(1, ((ThreadPoolExecutor) SystemService.ExecutorServiceDownloand).getActiveCount());
		assertTrue(DownloadTest.downloaded(7));
		assertArrayEquals(DownloadTest.served("Video/7.mp4"), Files.readAllBytes(DownloadTest.local("7.mp4").toPath()));
	}

	@Test
	public void pausedAndResumedWithinATwoSecondTickRefreshesOnceEveryTwoSeconds() throws Exception {
		Start.serve(new File("stubs/data"));
		HomeActivity home = Start.launch();
		OnlineListTest.open(home);
		ActivityController<DownLoadManagerActivity> controller =
				Robolectric.buildActivity(DownLoadManagerActivity.class, new Intent(home, DownLoadManagerActivity.class));
		shadowOf(controller.get()).setParent(home);
		DownLoadManagerActivity manager = controller.create().get();
		Field field = DownLoadManagerActivity.class.getDeclaredField("runnable");
		field.setAccessible(true);
		Runnable tick = (Runnable) field.get(manager);
		int[] ticks = { 0 };
		field.set(manager, (Runnable) () -> {
			ticks[0]++;
			tick.run();
		});
		controller.start().resume();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		controller.pause().resume();
		ShadowLooper.idleMainLooper(6500, TimeUnit.MILLISECONDS);
		assertEquals(3, ticks[0]);
	}

	@Test
	public void editShowsDeleteIconsAndDeletingADownloadRemovesRowAndFiles() throws Exception {
		HomeActivity home = slowDownload();
		DownLoadManagerActivity manager = Start.tab(home, DownLoadManagerActivity.class);
		assertEquals(View.GONE, tagged("delete7").getVisibility());
		manager.findViewById(R.id.deleteButton).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, tagged("delete7").getVisibility());
		tagged("delete7").performClick();
		confirm();
		assertNull(row(7));
		assertFalse(DownloadTest.local("7.mp4").exists());
		assertFalse(DownloadTest.local("7.png").exists());
		assertEquals("未下载", Start.state(OnlineListTest.row(6)));
	}

	@Test
	public void aDownloadQueuedWhileTheManagerIsOpenShowsItsRow() throws Exception {
		HomeActivity home = slowDownload();
		Start.tab(home, DownLoadManagerActivity.class);
		tagged("receivedSize7");
		DownloadTest.confirmDownload(5);
		assertTrue(Start.waitFor(() -> row(6) != null, 10000));
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertNotNull(tagged("receivedSize6"));
		assertNotNull(tagged("receivedSize7"));
	}

	@Test
	public void deletingADownloadThatIsRetryingKeepsItGone() throws Exception {
		Start.serve(new File("stubs/data"));
		HomeActivity home = Start.launch();
		OnlineListTest.open(home);
		FailureTest.logErrors();
		Start.service.stop();
		DownloadTest.confirmDownload(2);
		assertTrue(Start.waitFor(() -> FailureTest.errors().size() >= 1, 10000));
		DownLoadManagerActivity manager = Start.tab(home, DownLoadManagerActivity.class);
		manager.findViewById(R.id.deleteButton).performClick();
		ShadowLooper.idleMainLooper();
		tagged("delete3").performClick();
		confirm();
		Thread.sleep(3000);
		ShadowLooper.idleMainLooper();
		assertNull(row(3));
		assertFalse(DownloadTest.local("3.mp4").exists());
		assertFalse(DownloadTest.local("3.png").exists());
	}

	@Test
	public void downloadedVideoPlaysAndIsDeleted() throws Exception {
		HomeActivity home = DownloadTest.downloadedFromList(0);
		DownLoadManagerActivity manager = Start.tab(home, DownLoadManagerActivity.class);
		ShadowLooper.idleMainLooper();
		assertEquals("已下载", ((TextView) DownLoadManagerActivity.listView.getChildAt(1)).getText());
		assertEquals("海边日落", ((TextView) DownLoadManagerActivity.listView.findViewById(R.id.videoName)).getText());

		DownLoadManagerActivity.listView.findViewById(R.id.videoImage).performClick();
		Intent play = shadowOf(home.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("video/mp4", play.getType());
		assertEquals("file://" + DownloadTest.local("1.mp4").getPath(), play.getDataString());

		manager.findViewById(R.id.deleteButton).performClick();
		ShadowLooper.idleMainLooper();
		View delete = DownLoadManagerActivity.listView.findViewById(R.id.forDelete);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		confirm();
		assertNull(HadDownloadDao.getInstance().selectByServerId(1));
		assertEquals(1, ((HadDownload) HadDownloadDao.getInstance().selectAll().get(0)).getIs_delete());
		assertFalse(DownloadTest.local("1.mp4").exists());
		assertFalse(DownloadTest.local("1.png").exists());
	}
}
