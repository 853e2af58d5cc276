package com.cn.mr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.cn.mr.dao.base.impl.ToDownloadDao;
import com.cn.mr.entity.ToDownload;
import com.cn.mr.util.DownloadUtil;
import com.cn.mr.view.HomeActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** A failed transfer is marked (state 5) and restarted until the service answers again. */
public class FailureTest extends AppTest {

	/** Records every message that a to_download row gets with state 5. */
	static void logErrors() {
		ToDownloadDao dao = ToDownloadDao.getInstance();
		dao.execute("create table error_log (dmsg text)");
		dao.execute("create trigger log_errors after update of state on to_download when new.state = 5"
				+ " begin insert into error_log values (new.dmsg); end");
	}

	static List<String> errors() {
		List<String> list = new ArrayList<>();
		Cursor c = ToDownloadDao.getInstance().selectBySQL("select dmsg from error_log", null);
		while (c.moveToNext()) {
			list.add(c.getString(0));
		}
		c.close();
		return list;
	}

	@Test
	public void serviceDownAtTheStartMarksErrorAndRestartsUntilItIsBack() throws Exception {
		Start.serve(new File("stubs/data"));
		int port = Integer.parseInt(System.getProperty("http.proxyPort"));
		HomeActivity home = Start.launch();
		OnlineListTest.open(home);
		logErrors();
		Start.service.stop();
		DownloadTest.confirmDownload(2);
		assertTrue(Start.waitFor(() -> errors().size() >= 2, 10000));
		assertEquals("数据异常！稍后继续。", errors().get(0));
		Start.service.start(port);
		assertTrue(DownloadTest.downloaded(3));
		assertArrayEquals(DownloadTest.served("Video/3.mp4"), Files.readAllBytes(DownloadTest.local("3.mp4").toPath()));
	}

	@Test
	public void resumingWhileServiceIsDownMarksTransferErrorAndFinishesOnceBack() throws Exception {
		ManagerTest.slowDownload();
		int port = Integer.parseInt(System.getProperty("http.proxyPort"));
		ToDownload paused = ManagerTest.row(7);
		DownloadUtil.stopDownload(paused);
		logErrors();
		Start.service.stop();
		DownloadUtil.reStartDownload(paused);
		assertTrue(Start.waitFor(() -> errors().size() >= 1, 10000));
		assertEquals("下载异常！稍后继续。", errors().get(0));
		Start.service.chunkDelayMillis = 0;
		Start.service.start(port);
		assertTrue(DownloadTest.downloaded(7));
		assertArrayEquals(DownloadTest.served("Video/7.mp4"), Files.readAllBytes(DownloadTest.local("7.mp4").toPath()));
	}

	@Test
	public void missingThumbnailMarksPictureErrorAndFinishesOnceServed() throws Exception {
		File data = data();
		File png = new File(data, "ImageAndroid/4.png");
		byte[] bytes = Files.readAllBytes(png.toPath());
		png.delete();
		Start.serve(data);
		OnlineListTest.open(Start.launch());
		logErrors();
		DownloadTest.confirmDownload(3);
		assertTrue(Start.waitFor(() -> errors().size() >= 1, 10000));
		assertEquals("图片异常！稍后继续。", errors().get(0));
		Files.write(png.toPath(), bytes);
		assertTrue(DownloadTest.downloaded(4));
		assertArrayEquals(bytes, Files.readAllBytes(DownloadTest.local("4.png").toPath()));
	}
}
