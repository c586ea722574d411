/*
 * Walks Build.SUPPORTED_ABIS in the device's order of preference and scans the whole zip once for
 * each ABI. It returns after the first ABI that yields at least one library, so libraries of
 * different ABIs are never mixed.
 */
package com.meizu.atlas.server.pm;

import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Copies the APK's lib/<abi>/*.so of the first ABI this device supports that the APK ships.
 */
class NativeLibParser {
    private static final String TAG = NativeLibParser.class.getSimpleName();

    static void extractNativeLibs(String apkPath, String outputPath) {
        try (ZipFile zip = new ZipFile(apkPath)) {
            for (String abi : Build.SUPPORTED_ABIS) {
                String prefix = "lib/" + abi + "/";
                boolean found = false;
                Enumeration<? extends ZipEntry> entries = zip.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry entry = entries.nextElement();
                    String name = entry.getName();
                    // Keeps only files directly in lib/<abi>/. For example, lib/arm64-v8a/libx.so
                    // passes, but lib/arm64-v8a/sub/liby.so is skipped because another slash
                    // follows the prefix.
                    if (name.startsWith(prefix) && name.endsWith(".so") && name.indexOf('/', prefix.length()) == -1) {
                        // The output folder must already exist, and a file of the same name is
                        // overwritten.
                        copy(zip.getInputStream(entry), new File(outputPath, name.substring(prefix.length())));
                        found = true;
                    }
                }
                if (found) {
                    return;
                }
            }
        } catch (IOException e) {
            // Errors are logged and swallowed, and the method returns normally.
            Log.w(TAG, e);
        }
    }

    private static void copy(InputStream in, File file) throws IOException {
        // Declaring in inside the try means the entry stream is closed as well as the file.
        try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = input.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        }
    }
}
