// Stand-in for the vimeoextractor library (vimeoextractor.VimeoExtractor), which no registry serves.
// GETs <base>/video/<id>/config on a background thread (base: system property vimeo.url, default
// https://player.vimeo.com) and maps request.files.progressive[] quality -> url; the listener is called
// on that background thread.
package vimeoextractor;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class VimeoExtractor {
    private static final VimeoExtractor instance = new VimeoExtractor();

    public static VimeoExtractor getInstance() {
        return instance;
    }

    public void fetchVideoWithIdentifier(final String identifier, final String referrer,
                                         final OnVimeoExtractionListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                VimeoVideo video;
                try {
                    // Only the progressive quality-to-URL map is kept, while the library's
                    // VimeoVideo also carries details such as the title.
                    video = new VimeoVideo(parseStreams(get(configUrl(identifier), referrer)));
                } catch (Exception e) {
                    listener.onFailure(e);
                    return;
                }
                listener.onSuccess(video);
            }
        }, "VimeoExtractor").start();
    }

    private static String configUrl(String identifier) {
        String base = System.getProperty("vimeo.url", "https://player.vimeo.com");
        if (base.endsWith("/"))
            base = base.substring(0, base.length() - 1);
        return base + "/video/" + identifier + "/config";
    }

    private static String get(String url, String referrer) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (referrer != null)
                connection.setRequestProperty("Referer", referrer);
            int code = connection.getResponseCode();
            if (code < 200 || code > 299)
                throw new IOException("HTTP " + code + " for " + url);
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1)
                    out.write(buffer, 0, n);
                return out.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }

    private static Map<String, String> parseStreams(String body) throws Exception {
        JSONArray progressive = new JSONObject(body).getJSONObject("request")
                .getJSONObject("files").getJSONArray("progressive");
        Map<String, String> streams = new HashMap<>();
        for (int i = 0; i < progressive.length(); i++) {
            JSONObject item = progressive.getJSONObject(i);
            streams.put(item.getString("quality"), item.getString("url"));
        }
        return streams;
    }
}
