/*
 * A callback visible only inside the download package, taking one int progress value.
 */
package com.meizu.gamesdk.utils.download;

interface DownloadListener {
    void onProgress(int percent);
}
