package com.cn.mr;

import com.cn.mr.dao.base.DbOpenHelper;
import com.cn.mr.dao.base.GlobalDao;
import com.cn.mr.http.GetToDownloadsFromWeb;
import com.cn.mr.util.ImageLoder;
import com.cn.mr.view.UnluckybearActivity;
import com.cn.mr.view.VideoListActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Each test gets a fresh app: the statics that outlive an app in one JVM are reset here. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void freshApp() throws Exception {
		set(DbOpenHelper.class, "dbInstance", null);
		set(GlobalDao.class, "sqlLiteDB", null);
		((List<?>) get(GetToDownloadsFromWeb.class, "TODOWNLOADS")).clear();
		ImageLoder.imageCache.clear();
		SystemService.Downloads.clear();
		SystemService.allTask.clear();
		SystemService.allActivity.clear();
		SystemService.isConnect = true;
		VideoListActivity.toDownloadList = null;
		VideoListActivity.videoList = null;
		UnluckybearActivity.i = 0;
		Start.systemService = null;
	}

	@After
	public void stopAll() throws Exception {
		// Thumbnails still loading post to the main looper: let them land while this app lives.
		((ExecutorService) get(ImageLoder.class, "executorService")).submit(() -> { }).get(20, TimeUnit.SECONDS);
		ShadowLooper.idleMainLooper();
		// Downloads ending now write to this app's database, not the next one's.
		Start.waitFor(() -> ((ThreadPoolExecutor) SystemService.ExecutorServiceDownloand).getActiveCount() == 0, 10000);
		if (Start.systemService != null) {
			Start.systemService.destroy();
		}
		if (Start.service != null) {
			Start.service.stop();
		}
	}

	/** A copy of the stand-in's data folder that a test may change. */
	protected File data() throws Exception {
		Path from = new File("stubs/data").toPath();
		Path to = tmp.newFolder("data").toPath();
		try (Stream<Path> files = Files.walk(from)) {
			for (Path p : (Iterable<Path>) files::iterator) {
				Path target = to.resolve(from.relativize(p).toString());
				if (Files.isDirectory(p)) {
					Files.createDirectories(target);
				} else {
					Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
		return to.toFile();
	}

	protected static Object get(Class<?> cls, String name) throws Exception {
		Field f = cls.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(null);
	}

	protected static void set(Class<?> cls, String name, Object value) throws Exception {
		Field f = cls.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}
}
