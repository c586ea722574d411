/*
 * Stream and file helpers for downloads and plugin copies. copy writes a stream to a path, and
 * copyFile wraps it for two paths, turning an IOException into false. verifyChecksum hashes a file
 * with MD5 in 8 KB chunks and compares toHex's lowercase hex to the expected value, ignoring case.
 */
package com.meizu.gamesdk.update;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

public class FileUtil {
	private static final String TAG = "FileUtil";

	public static boolean copyFile(String src, String dst) {
		try {
			copy(new FileInputStream(src), dst);
			return true;
		} catch (IOException e) {
			Log.w(TAG, e);
			return false;
		}
	}

	/**
	 * Writes the stream to dst, making dst's folder, and closes the stream.
	 */
	public static void copy(InputStream in, String dst) throws IOException {
		try {
			// getParentFile is null for a bare file name, so dst needs a folder part.
			new File(dst).getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(dst);
			try {
				byte[] buffer = new byte[8192];
				int n;
				// read returns -1 at the end of the stream, which stops the loop.
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	/**
	 * True when the file's md5, in hex, is the given checksum.
	 */
	public static boolean verifyChecksum(String path, String checksum) {
		if (checksum == null || !new File(path).exists()) {
			return false;
		}
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			InputStream in = new FileInputStream(path);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0) {
					md5.update(buffer, 0, n);
				}
			} finally {
				in.close();
			}
			// Ignoring case lets an upper-case checksum match toHex's lower-case output.
			return checksum.equalsIgnoreCase(toHex(md5.digest()));
		} catch (Exception e) {
			Log.w(TAG, e);
			return false;
		}
	}

	public static boolean deleteFile(String path) {
		return new File(path).delete();
	}

	static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// b & 0xff lifts a negative byte into 0..255, so byte -1 gives 255, printed as ff;
			// %02x pads 10 to 0a.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
