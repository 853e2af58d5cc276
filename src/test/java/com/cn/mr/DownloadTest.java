package com.cn.mr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.TextView;

import com.cn.mr.dao.base.impl.HadDownloadDao;
import com.cn.mr.dao.base.impl.ToDownloadDao;
import com.cn.mr.util.SDCardUtil;
import com.cn.mr.view.HomeActivity;
import com.cn.mr.view.VideoListActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Downloading a video from the online list through SystemService. */
public class DownloadTest extends AppTest {

	/** Taps a row's download icon; returns the dialog's message after confirming it. */
	static String confirmDownload(int row) {
		OnlineListTest.row(row).findViewById(com.cn.mr.view.R.id.toloadVideo).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		return message;
	}

	static File local(String name) {
		return new File(SDCardUtil.getInstance().getSDCardPath() + "/unluckybeay/" + name);
	}

	static byte[] served(String path) throws Exception {
		return Files.readAllBytes(new File("stubs/data", path).toPath());
	}

	static boolean downloaded(int serverId) {
		return Start.waitFor(() -> HadDownloadDao.getInstance().selectByServerId(serverId) != null, 20000);
	}

	/** Home with the online list, after the video of that row was downloaded from it. */
	static HomeActivity downloadedFromList(int row) throws Exception {
		Start.serve(new File("stubs/data"));
		HomeActivity home = Start.launch();
		OnlineListTest.open(home);
		confirmDownload(row);
		assertTrue(downloaded(row + 1));
		assertTrue(Start.waitFor(() -> VideoListActivity.toDownloadList.get(row).getState() == 4, 5000));
		return home;
	}

	@Test
	public void freeVideoIsDownloadedByTheServiceLoop() throws Exception {
		Start.serve(new File("stubs/data"));
		OnlineListTest.open(Start.launch());
		String message = confirmDownload(0);
		assertTrue(message, message.startsWith("海边日落:::大小：0.02M. 免费视频"));
		assertEquals("下载中", Start.state(OnlineListTest.row(0)));
		assertTrue(downloaded(1));
		assertArrayEquals(served("Video/1.mp4"), Files.readAllBytes(local("1.mp4").toPath()));
		assertArrayEquals(served("ImageAndroid/1.png"), Files.readAllBytes(local("1.png").toPath()));
		assertNull(ToDownloadDao.getInstance().getListForWinOl(1));
		assertTrue(Start.waitFor(() -> "已下载".equals(Start.state(OnlineListTest.row(0))), 5000));
	}

	@Test
	public void pricedVideoGoesToThePaymentMessageAndIsNotQueued() throws Exception {
		Start.serve(new File("stubs/data"));
		OnlineListTest.open(Start.launch());
		String message = confirmDownload(4);
		assertTrue(message, message.contains("收费视频，价格：2元"));
		assertEquals("收费去。。。收费接口", ShadowToast.getTextOfLatestToast());
		assertTrue(SystemService.allTask.isEmpty());
		assertEquals(0, ToDownloadDao.getInstance().getListForWin().size());
	}

	@Test
	public void queuedAndDownloadedRowsAnswerWithTheirMessages() throws Exception {
		Start.serve(new File("stubs/data"));
		OnlineListTest.open(Start.launch());
		confirmDownload(1);
		assertTrue(confirmDownload(1).endsWith("该视频已经在下载队列！"));
		assertEquals("该视频已经在下载队列！", ShadowToast.getTextOfLatestToast());
		assertTrue(Start.waitFor(() -> VideoListActivity.toDownloadList.get(1).getState() == 4, 20000));
		assertTrue(confirmDownload(1).endsWith("该视频已下载！"));
		assertEquals(" 该视频已下载！", ShadowToast.getTextOfLatestToast());
	}
}
