package com.meizu.gamesdk.utils.download;

/**
 * Thrown by Downloader.download when the server answers other than 200; the message is the body.
 */
public class HttpStatusException extends Exception {
    /**
     * Only the body is kept; the status code itself is not stored.
     */
    public HttpStatusException(String message) {
        super(message);
    }
}
