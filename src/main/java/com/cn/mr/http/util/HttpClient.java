package com.cn.mr.http.util;

import com.cn.mr.util.BearException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP 访问，超时与 User-Agent 取自 Configuration。
 */
public class HttpClient {

	public static final HttpClient httpClient = new HttpClient();

	public HttpURLConnection getConnection(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(Configuration.getConnectionTimeout());
		connection.setReadTimeout(Configuration.getReadTimeout());
		connection.setRequestProperty("User-Agent", Configuration.getUserAgent());
		return connection;
	}

	/**
	 * GET 请求，读取全部应答；连接失败或应答为错误码时抛出 BearException。
	 */
	public Response get(String url) throws BearException {
		HttpURLConnection connection = null;
		try {
			connection = getConnection(url);
			InputStream is = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024 << 1];
			int length;
			while ((length = is.read(buffer)) != -1) {
				body.write(buffer, 0, length);
			}
			is.close();
			return new Response(body.toByteArray());
		} catch (IOException e) {
			throw new BearException(url, e);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
