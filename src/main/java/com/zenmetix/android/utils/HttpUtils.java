package com.zenmetix.android.utils;

import com.squareup.okhttp.OkHttpClient;
import com.zenmetix.android.loaders.PictureLoader;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

	private static OkHttpClient okHttpClient = new OkHttpClient();

	/**
	 * GETs the url and returns the body as UTF-8. A connection failure or a non-2xx status throws.
	 */
	public static String get(String url) throws IOException {
		HttpURLConnection conn = okHttpClient.open(new URL(url));
		int status = conn.getResponseCode();
		if (status < 200 || status > 299) {
			throw new IOException("HTTP " + status + " for " + url);
		}
		InputStream in = conn.getInputStream();
		try {
			return new String(PictureLoader.readFully(in), "UTF-8");
		} finally {
			in.close();
		}
	}
}
