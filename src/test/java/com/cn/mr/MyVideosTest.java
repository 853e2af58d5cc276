/*
 * Tests the My Videos tab against the local VideoService that Start.serve runs, creating the tab
 * through Start.tab with Home as its parent. An empty library shows a toast and hides the edit
 * button. A video downloaded through DownloadTest.downloadedFromList shows as one row; clicking it
 * starts a video/mp4 activity on the local file, and the edit mode's delete control removes the
 * row, the record and the file. The last test deletes the record while the activity is paused, so
 * only its resume can refresh the list.
 */
package com.cn.mr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.mr.dao.base.impl.HadDownloadDao;
import com.cn.mr.view.HomeActivity;
import com.cn.mr.view.MyVideoListActivity;
import com.cn.mr.view.R;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** My videos. */
public class MyVideosTest extends AppTest {

	@Test
	public void noDownloadsShowsToastAndNoEditButton() throws Exception {
		Start.serve(new File("stubs/data"));
		// No video has been downloaded before the tab is created, so the latest toast is expected
		// to be the empty-library one.
		MyVideoListActivity mine = Start.tab(Start.launch(), MyVideoListActivity.class);
		assertEquals("还没有已下载的视频！", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, mine.findViewById(R.id.myvedit).getVisibility());
	}

	@Test
	public void downloadedVideoPlaysThenEditDeletesIt() throws Exception {
		HomeActivity home = DownloadTest.downloadedFromList(1);
		MyVideoListActivity mine = Start.tab(home, MyVideoListActivity.class);
		// Idling runs the work posted to the main looper, so the list's rows exist before the
		// adapter is read.
		ShadowLooper.idleMainLooper();
		ListView list = (ListView) mine.findViewById(R.id.downloadingList);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("城市夜景", ((TextView) list.findViewById(R.id.videoName)).getText());
		assertEquals(View.GONE, list.findViewById(R.id.forDelete).getVisibility());

		list.findViewById(R.id.frame).performClick();
		// Robolectric records started activities instead of launching them, so the next one after
		// the row click is the player's intent.
		Intent play = shadowOf(home.getApplication()).getNextStartedActivity();
		assertEquals("video/mp4", play.getType());
		assertEquals("file://" + DownloadTest.local("2.mp4").getPath(), play.getDataString());

		mine.findViewById(R.id.myvedit).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, list.findViewById(R.id.forDelete).getVisibility());
		list.findViewById(R.id.forDelete).performClick();
		// Deletion goes through a confirmation first; the checks after it cover the adapter, the
		// not-deleted table rows, the file on disk and the online row.
		ManagerTest.confirm();
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(0, HadDownloadDao.getInstance().selectAllNotDelete().size());
		assertFalse(DownloadTest.local("2.mp4").exists());
		// Start.state falls back to this text when neither the downloading image nor the
		// downloaded or paused drawable shows, so row 1's icon was reset.
		assertEquals("未下载", Start.state(OnlineListTest.row(1)));
	}

	@Test
	public void videoDeletedInTheManagerIsGoneOnResume() throws Exception {
		HomeActivity home = DownloadTest.downloadedFromList(1);
		MyVideoListActivity mine = Start.tab(home, MyVideoListActivity.class);
		ShadowLooper.idleMainLooper();
		ListView list = (ListView) mine.findViewById(R.id.downloadingList);
		assertEquals(1, list.getCount());
		Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
		// The record is removed between pause and resume, so the resumed activity's reload is the
		// only thing that can empty the list.
		instrumentation.callActivityOnPause(mine);
		HadDownloadDao.getInstance().delete(HadDownloadDao.getInstance().selectByServerId(2));
		instrumentation.callActivityOnResume(mine);
		ShadowLooper.idleMainLooper();
		assertEquals("还没有已下载的视频！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, list.getCount());
	}
}
