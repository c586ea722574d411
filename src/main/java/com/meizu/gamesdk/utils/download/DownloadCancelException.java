package com.meizu.gamesdk.utils.download;

/**
 * Thrown by Downloader.download when cancel() stopped it.
 */
public class DownloadCancelException extends Exception {
    /**
     * No message; the type alone marks the cancel.
     */
    public DownloadCancelException() {
    }
}
