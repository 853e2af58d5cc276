/*
 * Tests the start sequence. The splash asks the update service for a newer package and stores the
 * version, Start.launch follows it to Home, and Home shows five tabs switched by radio buttons and
 * starts SystemService. UnluckybearActivity.i is 1 when a newer package was found and 0 when there
 * is none or the service is down.
 */
package com.cn.mr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TabHost;

import com.cn.mr.dao.base.impl.SystemUserDao;
import com.cn.mr.view.AboutUSActivity;
import com.cn.mr.view.DownLoadManagerActivity;
import com.cn.mr.view.HomeActivity;
import com.cn.mr.view.MoreActivity;
import com.cn.mr.view.MyVideoListActivity;
import com.cn.mr.view.R;
import com.cn.mr.view.UnluckybearActivity;
import com.cn.mr.view.VideoListActivity;

import java.io.File;

import org.junit.Test;

/** The splash's update check, then Home with its tabs and the service. */
public class StartTest extends AppTest {

	@Test
	public void splashFindsNewerPackageStoresVersionAndOpensHome() throws Exception {
		Start.serve(new File("stubs/data"));
		HomeActivity home = Start.launch();
		assertEquals(1, UnluckybearActivity.i);
		assertEquals("1.0", SystemUserDao.getInstance().getSystemUser().getOldversion());
		assertTrue(home.findViewById(R.id.tabhost1) instanceof TabHost);
	}

	@Test
	public void splashWithoutNewerPackageLeavesFlag() throws Exception {
		File data = data();
		// Without 1.1.zip the service has no package newer than the client's, so its version
		// answer is "NO".
		new File(data, "Version/1.1.zip").delete();
		Start.serve(data);
		Start.launch();
		assertEquals(0, UnluckybearActivity.i);
		assertEquals("NO", SystemUserDao.getInstance().getServerUpdateFilePath(Start.systemService.get()));
	}

	@Test
	public void serviceDownStillOpensHome() throws Exception {
		// The service is stopped before launch, so the splash's request fails and Home must still
		// open.
		Start.serve(new File("stubs/data")).stop();
		HomeActivity home = Start.launch();
		assertEquals(0, UnluckybearActivity.i);
		assertEquals(HomeActivity.class, home.getClass());
	}

	@Test
	public void homeHasFiveTabsSwitchedByRadioButtonsAndStartsService() throws Exception {
		Start.serve(new File("stubs/data"));
		HomeActivity home = Start.launch();
		TabHost tabs = (TabHost) home.findViewById(R.id.tabhost1);
		assertEquals("在线视频", tabs.getCurrentTabTag());
		Start.tab(home, MoreActivity.class);
		// The three arrays are parallel: button i must select tag i, whose tab spec's content
		// intent names activity i.
		int[] buttons = { R.id.radio_button1, R.id.radio_button2, R.id.radio_button3, R.id.radio_button4, R.id.radio_button0 };
		String[] tags = { "我的视频", "下载管理", "关于我们", "更多", "在线视频" };
		Class<?>[] activities = { MyVideoListActivity.class, DownLoadManagerActivity.class, AboutUSActivity.class, MoreActivity.class, VideoListActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			assertEquals(activities[i].getName(),
					shadowOf(shadowOf(tabs).getSpecByTag(tags[i])).getContentAsIntent().getComponent().getClassName());
			home.findViewById(buttons[i]).performClick();
			assertEquals(tags[i], tabs.getCurrentTabTag());
		}
		// Robolectric only records the service start; peek reads the record without removing it.
		assertEquals(SystemService.class.getName(),
				shadowOf(home.getApplication()).peekNextStartedService().getComponent().getClassName());
		assertTrue(SystemService.isrun);
	}
}
