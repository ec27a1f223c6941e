/* Stand-in for the AgentWeb downloader (com.download.library), which no registry here serves: downloads over HttpURLConnection. */
package com.download.library;

import android.content.Context;

public final class DownloadImpl {
    private final Context mContext;

    private DownloadImpl(Context context) {
        mContext = context.getApplicationContext();
    }

    public static DownloadImpl getInstance(Context context) {
        return new DownloadImpl(context);
    }

    public ResourceRequest with(String url) {
        return new ResourceRequest(mContext, url);
    }
}
