/* Stand-in for the AgentWeb downloader (com.download.library), which no registry here serves: downloads over HttpURLConnection. */
package com.download.library;

import java.io.File;

/** What is known of a download: its address, its file and its length. */
public class Extra {
    String url;
    File file;
    long contentLength;

    public String getUrl() {
        return url;
    }

    public File getFile() {
        return file;
    }

    public long getContentLength() {
        return contentLength;
    }
}
