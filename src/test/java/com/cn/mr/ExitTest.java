package com.cn.mr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.provider.Settings;
import android.view.KeyEvent;

import com.cn.mr.view.HomeActivity;
import com.cn.mr.view.UnluckybearActivity;

import java.io.File;
import java.security.Permission;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Exit, the service's stop, the network alert and the new-version notification. */
public class ExitTest extends AppTest {

	static void assertPaused(int serverId) throws Exception {
		assertEquals(3, ManagerTest.row(serverId).getState());
		assertEquals("已暂停！", ManagerTest.row(serverId).getDmsg());
		long length = DownloadTest.local(serverId + ".mp4").length();
		Thread.sleep(700);
		assertEquals(length, DownloadTest.local(serverId + ".mp4").length());
	}

	@Test
	public void exitFromTheMenuPausesDownloadsStopsTheServiceAndEndsTheProcess() throws Exception {
		HomeActivity home = ManagerTest.slowDownload();
		shadowOf(home).clickMenuItem(HomeActivity.ITEM1);
		assertEquals("确定要退出吗？ 您还有 1 个视频正在下载！", UpgradeTest.dialogMessage());
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			ManagerTest.confirm();
			fail("the process goes on");
		} catch (RuntimeException e) {
			Throwable t = e;
			while (!(t instanceof SecurityException)) {
				t = t.getCause();
			}
			assertEquals("exit 0", t.getMessage());
		} finally {
			System.setSecurityManager(null);
		}
		assertEquals(SystemService.class.getName(),
				shadowOf(home.getApplication()).getNextStoppedService().getComponent().getClassName());
		assertTrue(home.isFinishing());
		assertFalse(SystemService.isrun);
		assertPaused(7);
	}

	@Test
	public void backOnHomeAsksBeforeExit() throws Exception {
		Start.serve(new File("stubs/data"));
		HomeActivity home = Start.launch();
		assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("确定要退出吗？", UpgradeTest.dialogMessage());
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(home.isFinishing());
	}

	@Test
	public void stoppingTheServicePausesDownloads() throws Exception {
		ManagerTest.slowDownload();
		Start.systemService.destroy();
		Start.systemService = null;
		assertPaused(7);
	}

	@Test
	public void networkAlertExitsTheAppOrOpensWirelessSettings() throws Exception {
		Start.serve(new File("stubs/data"));
		HomeActivity home = Start.launch();
		SystemService.AlertNetError(home);
		assertEquals("无法连接网络，请检查网络设置。", UpgradeTest.dialogMessage());
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(home.getApplication()).getNextStartedActivity().getAction());
		assertFalse(home.isFinishing());
		SystemService.AlertNetError(home);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(home.isFinishing());
		assertFalse(SystemService.isrun);
	}

	@Test
	public void newVersionNotification() throws Exception {
		UnluckybearActivity splash = Robolectric.setupActivity(UnluckybearActivity.class);
		splash.sendNotication();
		NotificationManager nm = (NotificationManager) splash.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(2);
		assertEquals("有新版本了，是否升级？", n.tickerText);
		assertEquals(1, UnluckybearActivity.i);
	}
}
