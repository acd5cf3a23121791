// Stand-in for PRDownloader's download request: start() does a real HTTP(S) GET on a background
// thread into dirPath/fileName and reports on the main thread.
package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadRequest {
    private static final AtomicInteger nextId = new AtomicInteger(1);

    private final String url;
    private final String dirPath;
    private final String fileName;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    /** Starts the download and returns its id. */
    public int start(final OnDownloadListener listener) {
        // Ids here come from a running counter, so the same url, folder and file name get a new id
        // on every call. PRDownloader derives the id from those three values instead.
        final int id = nextId.getAndIncrement();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Error error = download();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (error == null)
                            listener.onDownloadComplete();
                        else
                            listener.onError(error);
                    }
                });
            }
        }, "PRDownloader-" + id).start();
        return id;
    }

    /** Returns null on success, else the cause. */
    private Error download() {
        File file = new File(dirPath, fileName);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            int code = connection.getResponseCode();
            if (code < 200 || code > 299)
                return new Error("HTTP " + code + " for " + url);
            File dir = file.getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs())
                return new Error("cannot create directory " + dir);
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1)
                    out.write(buffer, 0, n);
            }
            return null;
        } catch (Exception e) {
            file.delete();
            return new Error(e.toString());
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }
}
