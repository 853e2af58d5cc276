/*
 * Stand-in for the app's web services, which can't be reached here: the video service
 * (video-service.example: the video list, the video files, the thumbnails and the "more" page) and
 * the update service (update.example: the newest package). It is a small HTTP server on this
 * machine that the app reaches through the JVM's http.proxyHost/http.proxyPort, so no URL of the
 * app changes. Every answer is worked out from a data folder:
 *   catalogue.txt         one video a line: id, name, duration, image (.jpg), video file, price (tabs)
 *   Video/<file>          the videos, served whole or by "Range: bytes=a-b"
 *   ImageAndroid/<n>.png  the thumbnails (the app asks for the .png of the catalogue's .jpg)
 *   Version/<name>.zip    the packages; the newest name is the update service's answer
 *   more.html             the page of getmoreInfo
 */
package com.example.service;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoService {

	private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

	private final File data;
	private HttpServer server;
	/** Pause before a file's answer and before each 4 KB piece of it, as a slow network would give. */
	public volatile long chunkDelayMillis = 0;

	public VideoService(File data) {
		this.data = data;
	}

	/** Starts on 127.0.0.1 (port 0 takes a free one), points the JVM's HTTP proxy at it, returns the port. */
	public int start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
		server.start();
		int bound = server.getAddress().getPort();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(bound));
		return bound;
	}

	public void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8");
			String query = ex.getRequestURI().getRawQuery();
			if (path.equals("/bearservice.asmx/getAllVideoInfor")) {
				send(ex, 200, catalogue());
			} else if (path.equals("/bearservice.asmx/getVersionInfo")) {
				send(ex, 200, asmxString(newestVersion(param(query, "oldversion"))));
			} else if (path.equals("/bearservice.asmx/getmoreInfo")) {
				send(ex, 200, asmxString(read(new File(data, "more.html"))));
			} else if (path.matches("/(Video|ImageAndroid|Version)/[^/]+")) {
				sendFile(ex, new File(data, path.substring(1)));
			} else {
				send(ex, 404, "not found");
			}
		} catch (IOException | RuntimeException e) {
			send(ex, 500, String.valueOf(e));
		} finally {
			ex.close();
		}
	}

	private String catalogue() throws IOException {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<NewDataSet>\n");
		for (String line : Files.readAllLines(new File(data, "catalogue.txt").toPath(), StandardCharsets.UTF_8)) {
			String[] f = line.split("\t");
			if (f.length < 6) {
				continue;
			}
			long length = new File(data, "Video/" + f[4]).length();
			String size = String.format(Locale.US, "%.2fM", length / 1048576.0);
			xml.append("<Table>").append(element("id", f[0])).append(element("videoName", f[1]))
					.append(element("videoSize", size)).append(element("videoDuration", f[2]))
					.append(element("videoImage", f[3])).append(element("videoUrl", f[4]))
					.append(element("videoPrice", f[5])).append("</Table>\n");
		}
		return xml.append("</NewDataSet>\n").toString();
	}

	/** The newest package's name, or "NO" when there is none or the client has it already. */
	private String newestVersion(String oldversion) {
		String[] names = new File(data, "Version").list();
		String newest = null;
		if (names != null) {
			for (String name : names) {
				if (name.endsWith(".zip")) {
					String version = name.substring(0, name.length() - 4);
					if (newest == null || version.compareTo(newest) > 0) {
						newest = version;
					}
				}
			}
		}
		return newest == null || newest.equals(oldversion) ? "NO" : newest;
	}

	private static String asmxString(String text) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<string xmlns=\"http://tempuri.org/\">"
				+ escape(text) + "</string>";
	}

	private static String element(String name, String text) {
		return "<" + name + ">" + escape(text) + "</" + name + ">";
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String param(String query, String name) throws IOException {
		List<String> pairs = query == null ? List.of() : Arrays.asList(query.split("&"));
		for (String pair : pairs) {
			if (pair.startsWith(name + "=")) {
				return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
			}
		}
		return "";
	}

	private static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	private void send(HttpExchange ex, int code, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		ex.sendResponseHeaders(code, bytes.length);
		ex.getResponseBody().write(bytes);
	}

	private void slow() throws IOException {
		try {
			Thread.sleep(chunkDelayMillis);
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
	}

	/** The whole file (200), or the asked range (206 with Content-Range). */
	private void sendFile(HttpExchange ex, File file) throws IOException {
		if (!file.isFile()) {
			send(ex, 404, "not found");
			return;
		}
		long length = file.length();
		long from = 0;
		long to = length - 1;
		int code = 200;
		String range = ex.getRequestHeaders().getFirst("Range");
		Matcher m = range == null ? null : RANGE.matcher(range);
		if (m != null && m.matches()) {
			from = Long.parseLong(m.group(1));
			if (!m.group(2).isEmpty()) {
				to = Math.min(to, Long.parseLong(m.group(2)));
			}
			if (from > to) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
				ex.sendResponseHeaders(416, -1);
				return;
			}
			code = 206;
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
		}
		ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
		slow();
		ex.sendResponseHeaders(code, to < from ? -1 : to - from + 1);
		try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
			OutputStream out = ex.getResponseBody();
			in.seek(from);
			byte[] buffer = new byte[4096];
			long left = to - from + 1;
			while (left > 0) {
				slow();
				int n = in.read(buffer, 0, (int) Math.min(buffer.length, left));
				out.write(buffer, 0, n);
				out.flush();
				left -= n;
			}
		}
	}
}
