/*
 * Downloads a JSON page of pictures from the URL given at construction and parses it with Gson
 * into PaginatedPictures each time the loader starts. The static helpers do the HTTP work:
 * getInputStream opens the connection through a shared OkHttpClient and applies the headers,
 * readFully drains the stream into bytes, and get decodes those bytes as UTF-8. Failures are
 * logged and produce a null result instead of an exception.
 */
package com.zenmetix.android.loaders;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import com.google.gson.Gson;
import com.zenmetix.android.models.PaginatedPictures;
import com.squareup.okhttp.OkHttpClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class PictureLoader extends AsyncTaskLoader<PaginatedPictures> {

	/**
	 * Static, so every loader instance and every call to the static helpers share one client.
	 */
	private static OkHttpClient okHttpClient = new OkHttpClient();

	private String url;

	public PictureLoader(Context ctx, String url) {
		super(ctx);

		this.url = url;
	}

	@Override
	public PaginatedPictures loadInBackground() {
		PaginatedPictures pictures = null;

		Reader reader = null;
		try {
			// init the headers
			HashMap<String, String> headers = new HashMap<String, String>();

			String body = get(this.url, headers);
			Gson gson = new Gson();
			pictures = gson.fromJson(body, PaginatedPictures.class);
		} catch (Exception e) {
			// Any failure ends up here, so the client receives null pictures.
			Log.e(PictureLoader.class.getSimpleName(), e.getMessage());
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
				}
			}
		}
		return pictures;
	}

	/**
	 * Nothing is cached, so every start issues a fresh request.
	 */
	@Override
	protected void onStartLoading() {
		// start loading
		forceLoad();
	}


	public static String get(String targetUrl, HashMap<String, String> headers) throws IOException  {
		String body = null;
		InputStream in = null;
		try {
			// get inputstream
			in = getInputStream(targetUrl, headers);

			// get the bytes result
			byte[] bytesArray = readFully(in);
			body = new String(bytesArray, "UTF-8");
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
			}
		}
		return body;
	}

	public static InputStream getInputStream(String targetUrl, HashMap<String, String> headers) {
		InputStream in = null;
		try {
			URL url = new URL(targetUrl);
			HttpURLConnection conn = okHttpClient.open(url);

			// set headers
			for (Map.Entry<String, String> entry : headers.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				conn.addRequestProperty(key.trim(), value.trim());
			}
			// If the connection or the response fails, getInputStream throws, this method returns
			// null, and readFully turns that null into an empty array.
			conn.getResponseCode();
			in = conn.getInputStream();
		} catch (IOException | SecurityException e) {
		}
		return in;
	}

	public static byte[] readFully( InputStream in ) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		if(in != null) {
			byte[] data = new byte[1024];
			int count = -1;
			// Reads at most 1024 bytes per call until read returns -1. For example, a 2500-byte
			// body whose reads fill the buffer takes chunks of 1024, 1024 and 452 bytes.
			while( ( count = in.read(data) ) != -1 ) {
				buffer.write(data, 0, count);
			}
		}
		return buffer.toByteArray();
	}

}
