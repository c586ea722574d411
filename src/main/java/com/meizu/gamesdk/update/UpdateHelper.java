/*
 * Builds the update server's URLs, signs request parameters and posts them as a form. sign hashes
 * a key-sorted copy of the parameters plus an app key into a hex digest. post URL-encodes the same
 * list, in its given order, into a form body, sends it and reads the whole reply as UTF-8 text.
 * exists is the plain file check the update code runs before fetching an asset.
 */
package com.meizu.gamesdk.update;

import android.util.Pair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class UpdateHelper {
	/**
	 * An address on the SDK's server; the setting gamesdk.server.url points it elsewhere.
	 */
	public static String serverUrl(String path) {
		return System.getProperty("gamesdk.server.url", "https://api.gamecenter.example") + path;
	}

	public static boolean exists(String path) {
		return new File(path).exists();
	}

	/**
	 * md5 hex of the parameters sorted by key, as k=v joined by &amp;, then ":" and the app key.
	 */
	public static String sign(ArrayList<Pair<String, String>> params, String appKey) {
		// Sorting a copy leaves the caller's list in its own order, which post later sends as is.
		// Only keys decide the order, and Collections.sort is stable, so pairs with equal keys
		// keep their relative order.
		ArrayList<Pair<String, String>> sorted = new ArrayList<Pair<String, String>>(params);
		Collections.sort(sorted, new Comparator<Pair<String, String>>() {
			@Override
			public int compare(Pair<String, String> a, Pair<String, String> b) {
				return a.first.compareTo(b.first);
			}
		});
		StringBuilder sb = new StringBuilder();
		for (Pair<String, String> param : sorted) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(param.first).append('=').append(param.second);
		}
		// Example: [(b,2),(a,1)] with key k gives "a=1&b=2:k", and the MD5 of that string is the
		// signature; unlike in post, values are not URL-encoded here.
		sb.append(':').append(appKey);
		try {
			// Any failure here, such as a missing MD5 provider or charset, surfaces as an
			// unchecked IllegalStateException.
			return FileUtil.toHex(MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8")));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Sends the parameters as a form POST and returns the response body.
	 */
	public static String post(String url, ArrayList<Pair<String, String>> params) throws IOException {
		StringBuilder form = new StringBuilder();
		for (Pair<String, String> param : params) {
			if (form.length() > 0) {
				form.append('&');
			}
			// Each key and value is encoded on its own, so an '&' or '=' inside a value cannot
			// split the form.
			form.append(URLEncoder.encode(param.first, "UTF-8")).append('=').append(URLEncoder.encode(param.second, "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Both connecting and each read give up after 10 seconds with an IOException.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			// For an error status of 400 or higher, HttpURLConnection throws IOException here, so
			// the caller gets an exception rather than an error body.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			// The loop ends at end of stream, where read returns -1.
			while ((n = in.read(buffer)) > 0) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} finally {
			// disconnect runs whether writing or reading succeeded or threw.
			conn.disconnect();
		}
	}
}
