// Stand-in for PRDownloader (com.mindorks.android:prdownloader, not served): download(url, dir, file).build().start(..)
// fetches the URL with a plain HTTP GET on a background thread.
package com.downloader;

import android.content.Context;

public final class PRDownloader {
    private PRDownloader() {
    }

    public static void initialize(Context context) {
        // nothing to set up: every request runs on its own thread
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }
}
