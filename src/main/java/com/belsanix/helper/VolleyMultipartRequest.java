/*
 * Builds the request body by hand in multipart/form-data. Each getParams() entry becomes a UTF-8
 * text part and each getByteData() entry a file part, each opened by a boundary line, and one
 * closing boundary ends the body. Subclasses override those two methods to supply content, and
 * getBodyContentType sends the same boundary so the server can split the parts. The URL passes
 * through JSONHelper.serviceUrl first, and the response reaches the listener unparsed.
 */
package com.belsanix.helper;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.belsanix.utils.JSONHelper;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * A Volley request whose body is multipart/form-data: one text part per getParams() entry and one file part per
 * getByteData() entry. The raw NetworkResponse goes to the listener.
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {
    /**
     * Set once per request from the clock; the Content-Type header and every part delimiter read
     * this field, so they always match.
     */
    private final String boundary = "belsanix-" + System.currentTimeMillis();
    private final Response.Listener<NetworkResponse> listener;

    public VolleyMultipartRequest(int method, String url, Response.Listener<NetworkResponse> listener, Response.ErrorListener errorListener) {
        super(method, JSONHelper.serviceUrl(url), errorListener);
        this.listener = listener;
    }

    /** The file parts by field name; none by default. */
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        // Null means no file parts, and getBody then skips the file loop.
        return null;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Map<String, String> params = getParams();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // A null value is sent as an empty part rather than failing in getBytes.
                String value = entry.getValue() == null ? "" : entry.getValue();
                writePart(out, "name=\"" + entry.getKey() + "\"", "text/plain; charset=UTF-8", value.getBytes(StandardCharsets.UTF_8));
            }
        }
        Map<String, DataPart> data = getByteData();
        if (data != null) {
            for (Map.Entry<String, DataPart> entry : data.entrySet()) {
                DataPart part = entry.getValue();
                // E.g. key "file" with a DataPart named a.pdf gives the disposition name="file";
                // filename="a.pdf", followed by the part's own content type.
                writePart(out, "name=\"" + entry.getKey() + "\"; filename=\"" + part.getFileName() + "\"", part.getType(), part.getContent());
            }
        }
        // The closing delimiter carries two extra dashes; without it the server cannot tell where
        // the last part ends.
        write(out, "--" + boundary + "--\r\n");
        return out.toByteArray();
    }

    private void writePart(ByteArrayOutputStream out, String disposition, String type, byte[] content) {
        // Each part is written as the delimiter line, the Content-Disposition and Content-Type
        // headers, and a blank line. Then come the raw bytes and a CRLF, after which the next
        // delimiter follows.
        write(out, "--" + boundary + "\r\nContent-Disposition: form-data; " + disposition + "\r\nContent-Type: " + type + "\r\n\r\n");
        out.write(content, 0, content.length);
        write(out, "\r\n");
    }

    private static void write(ByteArrayOutputStream out, String text) {
        // ByteArrayOutputStream.write(byte[], int, int) declares no IOException, so no try block
        // is needed here or in writePart.
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        out.write(bytes, 0, bytes.length);
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // Returns the response unchanged and builds its cache entry from the response headers.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        // Volley's default delivery calls this on the main thread.
        listener.onResponse(response);
    }

    /** One file part: its file name, bytes and content type. */
    public static class DataPart {
        private final String fileName;
        private final byte[] content;
        private final String type;

        public DataPart(String fileName, byte[] content, String type) {
            this.fileName = fileName;
            this.content = content;
            this.type = type;
        }

        public String getFileName() {
            return fileName;
        }

        public byte[] getContent() {
            return content;
        }

        public String getType() {
            return type;
        }
    }
}
