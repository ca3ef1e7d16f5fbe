/*
 * Downloads a page over HttpURLConnection and returns its body decoded as UTF-8, whatever charset
 * the server declares. It blocks the calling thread for up to a 10-second connect and a 20-second
 * read timeout, so on Android it has to run off the main thread.
 */
package com.bririvan.yalebao.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HtmlService {
	/**
	 * 获取网页内容（UTF-8）
	 */
	public static String getHtml(String path) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// Copies 4 KB at a time until read returns -1 at the end of the stream.
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
			conn.disconnect();
		}
	}
}
