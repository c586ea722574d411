/*
 * Builds a file path from a folder and a URL's last segment, and unzips an archive into a folder.
 * Folders are created as needed, and an entry whose resolved path lands outside the target folder
 * is refused.
 */
package org.cocos2dx.cpp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class Tools {

	/** 目录下以URL文件名命名的路径 */
	public static String getFilePath(String dir, String url) {
		return dir + "/" + url.substring(url.lastIndexOf('/') + 1);
	}

	/** 解压到目录，条目路径出了目录时抛出IOException */
	public static void upZipFile(File zip, String destDir) throws IOException {
		// The trailing separator stops a sibling such as "/dataX" from passing as inside "/data".
		String base = new File(destDir).getCanonicalPath() + File.separator;
		ZipFile zipFile = new ZipFile(zip);
		try {
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File file = new File(destDir, entry.getName());
				// Canonical paths resolve ".." and symbolic links. Example: "../x" under "/d"
				// becomes "/x", fails the prefix check and throws; entries written before it stay
				// on disk.
				if (!file.getCanonicalPath().startsWith(base)) {
					throw new IOException("解压路径无效: " + entry.getName());
				}
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				// A file entry can come before, or without, an entry for its folder, so its parent
				// folders are made here.
				file.getParentFile().mkdirs();
				InputStream is = zipFile.getInputStream(entry);
				OutputStream os = new FileOutputStream(file);
				byte[] buffer = new byte[2048];
				int length;
				while ((length = is.read(buffer)) != -1) {
					os.write(buffer, 0, length);
				}
				os.close();
				is.close();
			}
		} finally {
			// The archive is closed even when an entry throws.
			zipFile.close();
		}
	}
}
