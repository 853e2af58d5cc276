/*
 * Tests the online video list tab, reached through the static VideoListActivity.videoList. Before
 * any check, open waits up to 20 s for an adapter or a toast, row waits until a child exists, and
 * thumbnailWidth reads the bitmap width of a row's image. Tests cover row text and state icons
 * against seeded download tables and loading more rows by scrolling or flinging. They also cover
 * retrying a missing thumbnail after a minute of looper time, network failure toasts and swiping
 * the picture flipper.
 */
package com.cn.mr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.ViewFlipper;

import com.cn.mr.dao.base.impl.HadDownloadDao;
import com.cn.mr.dao.base.impl.ToDownloadDao;
import com.cn.mr.entity.HadDownload;
import com.cn.mr.entity.ToDownload;
import com.cn.mr.view.HomeActivity;
import com.cn.mr.view.R;
import com.cn.mr.view.VideoListActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The online list. */
public class OnlineListTest extends AppTest {

	static VideoListActivity open(HomeActivity home) {
		VideoListActivity online = Start.tab(home, VideoListActivity.class);
		// Either condition ends the wait, so callers must check which happened: a failing service
		// gives the toast and no adapter.
		Start.waitFor(() -> VideoListActivity.videoList.getAdapter() != null || ShadowToast.getLatestToast() != null, 20000);
		return online;
	}

	static View row(int i) {
		// Rows can arrive on a later looper pass; if the wait times out, getChildAt returns null
		// for an index past the end.
		Start.waitFor(() -> VideoListActivity.videoList.getChildCount() > i, 5000);
		return VideoListActivity.videoList.getChildAt(i);
	}

	/**
	 * Width tells the images apart: the tests expect 100 for a fetched thumbnail and 80 for what a
	 * row shows when its file is missing.
	 */
	static int thumbnailWidth(int i) {
		ImageView image = (ImageView) row(i).findViewById(R.id.videoImage_1);
		return ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth();
	}

	@Test
	public void firstSevenRowsWithSizesTimesStatesAndRoundedThumbnails() throws Exception {
		Start.serve(new File("stubs/data"));
		HomeActivity home = Start.launch();
		HadDownload had = new HadDownload();
		had.setServer_id(2);
		HadDownloadDao.getInstance().insertInto(had);
		// Row i shows video i + 1, so marking video 2 downloaded and seeding video 3 here make
		// rows 1 and 2 show the downloaded and paused icons.
		ToDownloadDao.getInstance().insertInto(new ToDownload(3, "雪山日出", "0.03M", "00:06:03", "", 0, 100, 50, 0, "", 3));
		open(home);
		// The first page holds seven rows; the scroll and fling tests expect nine after the next
		// page loads.
		assertEquals(7, VideoListActivity.videoList.getChildCount());
		assertEquals("1.海边日落 | 大小 : 0.02M | 时长 : 00:05:12 | 未下载", Start.row(row(0)));
		assertEquals("已下载", Start.state(row(1)));
		assertEquals("已暂停", Start.state(row(2)));
		assertEquals("7.沙漠驼队 | 大小 : 0.05M | 时长 : 00:06:40 | 未下载", Start.row(row(6)));
		// Row 6's thumbnail arrives asynchronously, so its width is polled rather than read once.
		assertTrue(Start.waitFor(() -> thumbnailWidth(6) == 100, 10000));
	}

	@Test
	public void scrollingToTheBottomAddsTheNextRows() throws Exception {
		Start.serve(new File("stubs/data"));
		VideoListActivity online = open(Start.launch());
		View scroll = online.findViewById(R.id.scroll);
		// A y far past the content is clamped to the bottom, which is where the next page is asked
		// for.
		scroll.scrollTo(0, 100000);
		assertTrue(Start.waitFor(() -> VideoListActivity.videoList.getChildCount() == 9, 5000));
		assertEquals("9.星空延时 | 大小 : 0.05M | 时长 : 00:04:36 | 未下载", Start.row(row(8)));
	}

	@Test
	public void flingFromTheTopAddsTheNextPage() throws Exception {
		Start.serve(new File("stubs/data"));
		VideoListActivity online = open(Start.launch());
		ScrollView scroll = (ScrollView) online.findViewById(R.id.scroll);
		scroll.fling(20000);
		// Robolectric draws no frames: each frame's step of the fling is taken here.
		for (int frame = 0; frame < 200; frame++) {
			// Each 16 ms step, about one frame at 60 Hz, lets posted work run before computeScroll
			// advances the scroller; 200 steps cover 3.2 s.
			ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
			scroll.computeScroll();
		}
		assertTrue(Start.waitFor(() -> VideoListActivity.videoList.getChildCount() == 9, 5000));
	}

	@Test
	public void missingThumbnailIsFetchedAgainAfterSixtySeconds() throws Exception {
		File data = data();
		File png = new File(data, "ImageAndroid/1.png");
		byte[] bytes = Files.readAllBytes(png.toPath());
		// Deleting 1.png before serving makes the first request for row 0's thumbnail fail; its
		// bytes are kept to restore it later.
		png.delete();
		Start.serve(data);
		open(Start.launch());
		// Waiting on row 1's thumbnail makes sure the loading pass has run before row 0 is
		// checked.
		Start.waitFor(() -> thumbnailWidth(1) == 100, 10000);
		assertEquals(80, thumbnailWidth(0));
		Files.write(png.toPath(), bytes);
		// Moving the main looper 60 s ahead runs the delayed retry, which now finds the restored
		// file.
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		assertEquals(100, thumbnailWidth(0));
	}

	@Test
	public void failingServiceShowsNetworkToast() throws Exception {
		File data = data();
		// Without catalogue.txt the service's catalogue read throws, and its handler answers 500.
		new File(data, "catalogue.txt").delete();
		Start.serve(data);
		open(Start.launch());
		assertEquals("网络异常！", ShadowToast.getTextOfLatestToast());
		// The failed request also leaves SystemService.isConnect false.
		assertFalse(SystemService.isConnect);
	}

	@Test
	public void noNetworkShowsNetworkToastAndNoLoadingDialog() throws Exception {
		Start.serve(new File("stubs/data"));
		HomeActivity home = Start.launch();
		ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the app see no connection before any request is made.
		shadowOf(cm).setActiveNetworkInfo(null);
		open(home);
		assertEquals("网络异常！", ShadowToast.getTextOfLatestToast());
		// getLatestDialog must return a dialog here, so a loading dialog was made but is not on
		// screen.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void swipingThePictureFlipperShowsNextAndPrevious() throws Exception {
		Start.serve(new File("stubs/data"));
		VideoListActivity online = open(Start.launch());
		ViewFlipper flipper = (ViewFlipper) online.findViewById(R.id.filpper);
		// Stopping the automatic flipping and fixing child 0 keeps the timer from changing the
		// shown child between swipes.
		flipper.stopFlipping();
		flipper.setDisplayedChild(0);
		// Dragging from x 300 to 50 moves to the next child; the reverse drag moves back.
		swipe(flipper, 300, 50);
		assertEquals(1, flipper.getDisplayedChild());
		swipe(flipper, 50, 300);
		assertEquals(0, flipper.getDisplayedChild());
	}

	/**
	 * Sends down, move and up events 20 ms apart at y 20, with the move at the midpoint: 175 for a
	 * swipe from 300 to 50.
	 */
	private static void swipe(View view, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 20, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 20, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 20, 0));
	}
}
