// Stand-in for the PRDownloader library (com.downloader.PRDownloader), which no registry serves.
// Only the members the app calls: initialize(Context) and download(url, dirPath, fileName).
package com.downloader;

import android.content.Context;

public class PRDownloader {

    /** Nothing to set up: downloads work without it (ReadBooksActivity never calls it). */
    public static void initialize(Context context) {
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }
}
