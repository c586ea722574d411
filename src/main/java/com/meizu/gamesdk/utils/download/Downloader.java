/*
 * Downloads a URL with HTTP GET into a local file, reports percentage progress to an optional
 * listener, and stops when another thread calls cancel. download creates the parent folder and
 * sends the request through an HttpClientHelper. It streams the body in 4 KB chunks, and its
 * finally block closes the streams and shuts the client down. I/O errors and short bodies give a
 * false result, while cancellation and rejected responses are rethrown as checked exceptions.
 */
package com.meizu.gamesdk.utils.download;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

/**
 * 下载器
 *
 */
public final class Downloader {

    private String url;
    private String filePath;
    /**
     * This field is volatile so that a cancel() from another thread is seen by the read loop,
     * which checks it before every read.
     */
    private volatile boolean cancelled;
    private DownloadListener listener = null;

    public Downloader(String url,String file) {
        this.url = url;
        filePath = file;
        cancelled = false;
    }

    public final void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public final void cancel() {
        cancelled = true;
    }

    /**
     * Returns true when the body was copied up to end of stream or up to its declared length.
     * Returns false after an IOException, any other non-rethrown exception, or a body shorter than
     * its Content-Length.
     */
    public final boolean download() throws DownloadCancelException, HttpStatusException {
        File destFile = new File(filePath);
        // The parent folder is only created when the file is new, and an existing file is
        // overwritten by the FileOutputStream below.
        if (!destFile.exists()) {
            File parent = destFile.getParentFile();
            if (!parent.exists()) {
                parent.mkdirs();
            }
        }

        FileOutputStream fileOutput = null;
        InputStream inputStream = null;
        HttpResponse response = null;
        HttpClientHelper client = null;
        boolean isOk = true;
        try{
            client = HttpClientHelper.create("MEIZU");
            response = client.execute(new HttpGet(url));

            int statusCode = response.getStatusLine().getStatusCode();

            Header contentTypeHeader = response.getEntity().getContentType();
            boolean contentTypeIsCorrect = (contentTypeHeader != null);
            if(contentTypeIsCorrect){
                if (!TextUtils.isEmpty(null)) {
                    String actualContentType = contentTypeHeader.getValue();
                    contentTypeIsCorrect = actualContentType.contains(null);
                }
            }

            // A non-200 status and a missing Content-Type header both take the else branch, so
            // they reach the caller as HttpStatusException carrying the response body text.
            if (statusCode == HttpStatus.SC_OK && contentTypeIsCorrect) {
                inputStream = response.getEntity().getContent();
                // If the length is unknown (negative), no progress is reported and the loop runs
                // until read returns -1.
                long inStreamLength = response.getEntity().getContentLength();

                byte[] buffer = new byte[1024 * 4];
                long totalLength = 0;

                fileOutput = new FileOutputStream(new File(filePath));
                while (true) {

                    if (cancelled) {
                        throw new DownloadCancelException();
                    }

                    int nRead = inputStream.read(buffer);
                    if (nRead > 0) {
                        fileOutput.write(buffer, 0, nRead);
                        fileOutput.flush();

                        totalLength += nRead;
                        if (listener != null && inStreamLength > 0) {
                            // The arithmetic is done in long before the cast. For example, 3000 of
                            // 12000 bytes gives 3000*100/12000 = 25.
                            int percent = (int) (totalLength * 100 / inStreamLength);
                            listener.onProgress(percent);
                        }
                    }

                    // The loop stops at end of stream, or as soon as the declared length has been
                    // written, even if the stream is still open.
                    if (nRead == -1 || inStreamLength > 0 && totalLength >= inStreamLength) {
                        break;
                    }

                }

                // For example, if the stream ends after 8000 of 10000 declared bytes, read returns
                // -1 and the loop exits. This check then marks the result false, and the partial
                // file stays on disk.
                if(inStreamLength > 0 && totalLength < inStreamLength){
                    Log.w("Downloader","download length = " + totalLength + " , in stream length = " + inStreamLength);
                    isOk = false;
                }
            } else {
                String statusCodeInfo = EntityUtils.toString(response.getEntity(), "UTF-8");
                throw new HttpStatusException(statusCodeInfo);
            }
        }catch (IOException e) {
            isOk = false;
            Log.w("Downloader",e);
        } catch(DownloadCancelException dc) {
            isOk = false;
            throw dc;
        } catch (HttpStatusException he) {
            isOk = false;
            throw he;
        } catch (Exception e) {
            isOk = false;
            Log.w("Downloader",e);
        } finally {
            // a failing close of the input stream skips none of the remaining cleanup
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception e) {
                Log.w("Downloader",e);
            }
            try {
                if (fileOutput != null) {
                    fileOutput.close();
                }

                if (client != null) {
                    client.shutdown();
                }
            } catch (Exception e) {
                Log.w("Downloader",e);
            }
        }
        return isOk;
    }
}
