// Stand-in for PRDownloader's com.downloader.Error: a failed download; toString() names the cause.
package com.downloader;

public class Error {
    private final String cause;

    public Error(String cause) {
        this.cause = cause;
    }

    @Override
    public String toString() {
        return "Download failed: " + cause;
    }
}
