/* Stand-in for the AgentWeb downloader (com.download.library), which no registry here serves: downloads over HttpURLConnection. */
package com.download.library;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.webkit.URLUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ResourceRequest {
    private final Context mContext;
    private final Extra mExtra = new Extra();
    private int mRetry;
    private long mBlockMaxTime = 60000;
    private boolean mQuickProgress;

    ResourceRequest(Context context, String url) {
        mContext = context;
        mExtra.url = url;
    }

    public ResourceRequest quickProgress() {
        mQuickProgress = true;
        return this;
    }

    /**
     * The flag is ignored in this stub, so no download notification is shown, unlike AgentWeb's
     * downloader, where it turns that indicator on or off.
     */
    public ResourceRequest setEnableIndicator(boolean enable) {
        return this;
    }

    /**
     * Does nothing here, while the real downloader opens the finished file automatically and skips
     * its MD5 check.
     */
    public ResourceRequest autoOpenIgnoreMD5() {
        return this;
    }

    public ResourceRequest setRetry(int retry) {
        mRetry = retry;
        return this;
    }

    public ResourceRequest setBlockMaxTime(long blockMaxTime) {
        mBlockMaxTime = blockMaxTime;
        return this;
    }

    /** Downloads on a background thread into the app's download folder, retrying failed attempts. */
    public void enqueue(DownloadListenerAdapter listener) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Throwable error = null;
            for (int attempt = 0; attempt <= mRetry; attempt++) {
                try {
                    download(listener, main);
                    error = null;
                    break;
                } catch (IOException e) {
                    error = e;
                }
            }
            Throwable result = error;
            main.post(() -> listener.onResult(result, result == null ? Uri.fromFile(mExtra.file) : null, mExtra.url, mExtra));
        }, "Download").start();
    }

    private void download(DownloadListenerAdapter listener, Handler main) throws IOException {
        long begin = System.currentTimeMillis();
        HttpURLConnection connection = (HttpURLConnection) new URL(mExtra.url).openConnection();
        connection.setReadTimeout((int) mBlockMaxTime);
        String userAgent = connection.getRequestProperty("User-Agent");
        try {
            if (connection.getResponseCode() >= 400) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            String disposition = connection.getHeaderField("Content-Disposition");
            String mime = connection.getContentType();
            long length = connection.getContentLengthLong();
            File folder = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            if (folder == null) {
                folder = mContext.getFilesDir();
            }
            folder.mkdirs();
            mExtra.file = new File(folder, URLUtil.guessFileName(mExtra.url, disposition, mime));
            main.post(() -> listener.onStart(mExtra.url, userAgent, disposition, mime, length, mExtra));
            long step = mQuickProgress ? 0 : 1000;
            long last = 0;
            long done = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(mExtra.file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    long now = System.currentTimeMillis();
                    if (now - last >= step) {
                        last = now;
                        long downloaded = done;
                        main.post(() -> listener.onProgress(mExtra.url, downloaded, length, now - begin));
                    }
                }
            }
        } finally {
            connection.disconnect();
        }
    }
}
