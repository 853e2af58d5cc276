/*
 * Tests DownloadFilesThread.doDownload on the first video getToDownloads(7, 1) returns, whose file
 * is 8.mp4, with SystemService.threadcount ranges fetched together. Each test compares the local
 * file with the served bytes. Two tests stop the service so that the size request or the range
 * requests fail, then restart it on the same port and expect the download to complete.
 */
package com.cn.mr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cn.mr.entity.ToDownload;
import com.cn.mr.http.GetToDownloadsFromWeb;
import com.cn.mr.util.DownloadFilesThread;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** The file split into SystemService.threadcount ranges downloaded at once. */
public class SegmentedDownloadTest extends AppTest {

	@Test
	public void rangesDownloadedTogetherMakeTheServedFile() throws Exception {
		Start.serve(new File("stubs/data"));
		OnlineListTest.open(Start.launch());
		ToDownload video = (ToDownload) GetToDownloadsFromWeb.getInstance().getToDownloads(7, 1).get(0);
		// Two threads means the file is fetched as two ranges.
		assertEquals(2, SystemService.threadcount);
		new DownloadFilesThread(video, null).doDownload();
		assertTrue(DownloadTest.downloaded(8));
		assertArrayEquals(DownloadTest.served("Video/8.mp4"), Files.readAllBytes(DownloadTest.local("8.mp4").toPath()));
		// After the download the video's size field holds the served byte length as text.
		assertEquals(String.valueOf(DownloadTest.served("Video/8.mp4").length), video.getMovie_size());
	}

	@Test
	public void sizeThatCannotBeHadRestartsTheDownloadInsteadOfThrowing() throws Exception {
		Start.serve(new File("stubs/data"));
		// Start.serve stored the bound port in http.proxyPort; it is kept so the service restarts
		// where the app's proxy points.
		int port = Integer.parseInt(System.getProperty("http.proxyPort"));
		OnlineListTest.open(Start.launch());
		ToDownload video = (ToDownload) GetToDownloadsFromWeb.getInstance().getToDownloads(7, 1).get(0);
		// With the service down the size request fails, and doDownload is expected to restart the
		// download rather than throw.
		Start.service.stop();
		new DownloadFilesThread(video, null).doDownload();
		Start.service.start(port);
		assertTrue(DownloadTest.downloaded(8));
		assertArrayEquals(DownloadTest.served("Video/8.mp4"), Files.readAllBytes(DownloadTest.local("8.mp4").toPath()));
	}

	@Test
	public void rangesFailingTogetherRestartTheDownloadOnce() throws Exception {
		Start.serve(new File("stubs/data"));
		int port = Integer.parseInt(System.getProperty("http.proxyPort"));
		OnlineListTest.open(Start.launch());
		ToDownload video = (ToDownload) GetToDownloadsFromWeb.getInstance().getToDownloads(7, 1).get(0);
		// A size given up front skips the size request, so only the range requests meet the
		// stopped service.
		video.setMovie_size(String.valueOf(DownloadTest.served("Video/8.mp4").length));
		FailureTest.logErrors();
		Start.service.stop();
		new DownloadFilesThread(video, null).doDownload();
		assertTrue(Start.waitFor(() -> FailureTest.errors().size() >= 2, 5000));
		// The extra second after two errors gives a third error time to appear before the count is
		// checked.
		Thread.sleep(1000);
		// One error, written to both ranges' rows.
		assertEquals(2, FailureTest.errors().size());
		Start.service.start(port);
		assertTrue(DownloadTest.downloaded(8));
		assertArrayEquals(DownloadTest.served("Video/8.mp4"), Files.readAllBytes(DownloadTest.local("8.mp4").toPath()));
	}
}
