/*
 * Tests the upgrade flow, started from Home's menu item ITEM0 or, after a splash that found a
 * newer package, from the online list. dialogMessage reads the latest alert's text, upgrade
 * presses its positive button and returns the progress dialog then shown, and apk is the local
 * file the package is saved to. A 300 ms chunk delay keeps the download running long enough to
 * read its progress or cancel it.
 */
package com.cn.mr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.TextView;

import com.cn.mr.view.HomeActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The upgrade from Home's menu, and after a splash that found a newer package. */
public class UpgradeTest extends AppTest {

	static String dialogMessage() {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// android.R.id.message is the framework's message view inside an AlertDialog.
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	static ProgressDialog upgrade() {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling lets the click's handler show the progress dialog before it is taken as the
		// latest dialog.
		ShadowLooper.idleMainLooper();
		return (ProgressDialog) ShadowDialog.getLatestDialog();
	}

	static File apk() {
		return DownloadTest.local("unluckybear.apk");
	}

	@Test
	public void upToDateAppSaysSo() throws Exception {
		File data = data();
		new File(data, "Version/1.1.zip").delete();
		Start.serve(data);
		shadowOf(Start.launch()).clickMenuItem(HomeActivity.ITEM0);
		assertEquals("当前已是最新版本！", dialogMessage());
	}

	@Test
	public void newerPackageIsDownloadedWithProgressThenInstalled() throws Exception {
		Start.serve(new File("stubs/data")).chunkDelayMillis = 300;
		HomeActivity home = Start.launch();
		shadowOf(home).clickMenuItem(HomeActivity.ITEM0);
		assertEquals("有新版本了，是否升级？", dialogMessage());
		ProgressDialog progress = upgrade();
		// The install activity starts only after the download ends, so its intent marks
		// completion.
		assertTrue(Start.waitFor(() -> shadowOf(home.getApplication()).peekNextStartedActivity() != null, 10000));
		assertEquals("已下载 : 100%", shadowOf(progress).getMessage());
		Intent install = shadowOf(home.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk().getPath(), install.getData().getPath());
		// The saved file holds exactly the bytes of Version/1.1.zip.
		assertArrayEquals(DownloadTest.served("Version/1.1.zip"), Files.readAllBytes(apk().toPath()));
	}

	@Test
	public void cancelStopsTheDownloadAndDeletesThePackage() throws Exception {
		File data = data();
		// Copying 9.mp4 over the package gives it the video's size, so at 300 ms per 4 KB piece
		// the download is still running when cancel is pressed.
		Files.copy(new File(data, "Video/9.mp4").toPath(), new File(data, "Version/1.1.zip").toPath(),
				java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		Start.serve(data).chunkDelayMillis = 300;
		HomeActivity home = Start.launch();
		shadowOf(home).clickMenuItem(HomeActivity.ITEM0);
		ProgressDialog progress = upgrade();
		// Cancel is pressed only after some bytes are written, so a partial file exists to be
		// deleted.
		assertTrue(Start.waitFor(() -> apk().length() > 0, 5000));
		progress.getButton(ProgressDialog.BUTTON_POSITIVE).performClick();
		// A condition that never holds just runs the main looper for one second, giving the
		// download time to stop and delete.
		Start.waitFor(() -> false, 1000);
		assertFalse(apk().exists());
		// No install intent means the cancelled download never reached the install step.
		assertNull(shadowOf(home.getApplication()).peekNextStartedActivity());
	}

	@Test
	public void onlineListOffersTheUpgradeAfterTheSplashFoundOne() throws Exception {
		Start.serve(new File("stubs/data"));
		OnlineListTest.open(Start.launch());
		assertEquals("有新版本了，是否升级？", dialogMessage());
	}
}
