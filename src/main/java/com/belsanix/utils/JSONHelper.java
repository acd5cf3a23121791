/*
 * Runs one form POST per instance. The constructor calls onStart on the caller's thread and does
 * the network work on a new thread. It then posts back to the main looper, where onResult and
 * onStop run in that order. post() encodes the params as UTF-8 form data, returns the body only
 * for 2xx codes and turns every failure into an empty string. serviceUrl rewrites the base of web
 * service URLs and is also used by VolleyMultipartRequest.
 */
package com.belsanix.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Posts params form-urlencoded to a web service URL off the main thread and hands the body back to the loader
 * on the main thread: onStart(), onResult(body or "" on any failure), onStop().
 */
public class JSONHelper {

    public JSONHelper(Context ctx, final String url, final HashMap<String, String> params, final OnAsyncLoader loader) {
        // Runs on the constructing thread before the worker starts, so a caller off the main
        // thread gets onStart on its own thread.
        loader.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String body = post(serviceUrl(url), params);
                // A Handler on the main looper puts both callbacks on the UI thread, whatever
                // thread the worker ran on.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // A JSONException thrown by the loader is only logged, so onStop still
                        // runs after a parse failure; other runtime exceptions propagate and skip
                        // onStop.
                        try {
                            loader.onResult(body);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        loader.onStop();
                    }
                });
            }
        }).start();
    }

    /** Replaces everything up to and including "/webservice/" by system property webservice.url, when set. */
    public static String serviceUrl(String url) {
        String base = System.getProperty("webservice.url");
        // indexOf finds the first marker, so only the path after the first "/webservice/" is kept.
        int i = url == null ? -1 : url.indexOf("/webservice/");
        // A null or empty property, a null url, or a url without the marker is returned unchanged.
        // E.g. with the property set to base B, a url ending in "/webservice/login" becomes B
        // followed by "login".
        if (base == null || base.isEmpty() || i < 0) return url;
        return base + url.substring(i + "/webservice/".length());
    }

    private static String post(String url, HashMap<String, String> params) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            // 15 s to connect and 30 s to read; a timeout throws and ends as an empty result in
            // the catch.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // With null params no body or Content-Type is written, and the POST goes out empty.
            if (params != null) {
                StringBuilder form = new StringBuilder();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // The separator goes before every pair except the first, e.g. a=1 and b="x y"
                    // give a=1&b=x+y; HashMap iteration decides the order of the pairs.
                    if (form.length() > 0) form.append('&');
                    form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
                }
                byte[] bytes = form.toString().getBytes("UTF-8");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(bytes);
                out.close();
            }
            int code = connection.getResponseCode();
            // Any status outside 200 to 299 returns "" without reading the error body.
            if (code < 200 || code >= 300) return "";
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Reads in 8 KB chunks until end of stream, then decodes the whole body at once so
            // that a multi-byte UTF-8 character split across chunks stays intact.
            for (int n; (n = in.read(buffer)) != -1; ) body.write(buffer, 0, n);
            in.close();
            return body.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            // Runs on every path, including the early return for a bad status and any caught
            // exception.
            if (connection != null) connection.disconnect();
        }
    }
}
