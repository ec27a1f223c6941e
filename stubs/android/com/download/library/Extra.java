/* Stand-in for the AgentWeb downloader (com.download.library), which no registry here serves: downloads over HttpURLConnection. */
package com.download.library;

import java.io.File;

/** What is known of a download: its address and its file. */
public class Extra {
    String url;
    File file;

    public File getFile() {
        return file;
    }
}
