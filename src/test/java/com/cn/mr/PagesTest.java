/*
 * Tests the About and More tabs' web views through ShadowWebView. About loads a fixed page on
 * creation, loads links inside the same view and goes back in history on the back key. It reloads
 * its page on resume. More loads the service's more.html as data and fetches it again on each tap
 * of its radio button.
 */
package com.cn.mr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.webkit.WebView;

import com.cn.mr.view.AboutUSActivity;
import com.cn.mr.view.HomeActivity;
import com.cn.mr.view.MoreActivity;
import com.cn.mr.view.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

/** The About and More tabs. */
public class PagesTest extends AppTest {

	/**
	 * The About page's URL, which the activity is expected to load on creation and again on
	 * resume.
	 */
	static final String ABOUT = "http://www.site.example/aboutus.html";

	@Test
	public void aboutFollowsLinksInsideGoesBackAndReturnsToTheAboutPage() throws Exception {
		Start.serve(new File("stubs/data"));
		HomeActivity home = Start.launch();
		ActivityController<AboutUSActivity> controller = Robolectric.buildActivity(AboutUSActivity.class);
		// The parent is set before setup so that creation already sees Home as parent, as
		// Start.tab does.
		shadowOf(controller.get()).setParent(home);
		AboutUSActivity about = controller.setup().get();
		WebView web = (WebView) about.findViewById(R.id.webviewaboutus);
		ShadowWebView shadow = shadowOf(web);
		assertEquals(ABOUT, shadow.getLastLoadedUrl());
		String link = "http://www.site.example/news.html";
		// True means the client handled the link itself by loading it in the same view.
		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, link));
		assertEquals(link, shadow.getLastLoadedUrl());
		// Two history entries give the back key a page to return to, so it goes back instead of
		// leaving the activity.
		shadow.pushEntryToHistory(ABOUT);
		shadow.pushEntryToHistory(link);
		assertTrue(about.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, shadow.getGoBackInvocations());
		// The view is left on the link before pause and resume, so only the resume reload can
		// bring back the About page.
		shadow.getWebViewClient().shouldOverrideUrlLoading(web, link);
		controller.pause().resume();
		assertEquals(ABOUT, shadow.getLastLoadedUrl());
	}

	@Test
	public void moreShowsTheServicePageAndFetchesItAgainOnEachTap() throws Exception {
		File data = data();
		Start.serve(data);
		HomeActivity home = Start.launch();
		MoreActivity more = Start.tab(home, MoreActivity.class);
		ShadowLooper.idleMainLooper();
		ShadowWebView web = shadowOf((WebView) more.findViewById(R.id.webviewaboutus));
		File page = new File(data, "more.html");
		// The page reaches the view through loadDataWithBaseURL, matching the file's UTF-8 text.
		assertEquals(new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8), web.getLastLoadDataWithBaseURL().data);
		assertEquals("text/html", web.getLastLoadDataWithBaseURL().mimeType);
		// Rewriting the file shows that the next tap asks the service again rather than reusing
		// the old page.
		Files.write(page.toPath(), "<p>本周新片</p>".getBytes(StandardCharsets.UTF_8));
		home.findViewById(R.id.radio_button4).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("<p>本周新片</p>", web.getLastLoadDataWithBaseURL().data);
	}
}
