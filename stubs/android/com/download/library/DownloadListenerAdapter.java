/* Stand-in for the AgentWeb downloader (com.download.library), which no registry here serves: downloads over HttpURLConnection. */
package com.download.library;

import android.net.Uri;

/** Callbacks of a download, called on the main thread; all do nothing by default. */
public class DownloadListenerAdapter implements DownloadingListener {
    public void onStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength, Extra extra) {
    }

    public void onProgress(String url, long downloaded, long length, long usedTime) {
    }

    /** Called once at the end: throwable is null on success, path is the saved file. */
    public boolean onResult(Throwable throwable, Uri path, String url, Extra extra) {
        return false;
    }
}
