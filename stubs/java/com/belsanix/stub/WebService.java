// Stand-in for the app's web service, Vimeo's player config API and their file host.
// HTTP plumbing only: one HTTPS server on 127.0.0.1 (JDK HttpsServer, PKCS12 keystore <stubs.dir>/data/ws.p12)
// serving /webservice/<name> (JSON answers computed by Endpoints), /files/<name> (<stubs.dir>/data/files/ and the
// uploads folder) and /video/<id>/config. Needs only the JDK and Gson; no android.* classes.
package com.belsanix.stub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class WebService {
    private static final char[] PASSWORD = "changeit".toCharArray();
    private static final Pattern BOUNDARY = Pattern.compile("(?i)boundary=\"?([^\";]+)\"?");
    private static final Pattern DISPOSITION = Pattern.compile("(?i)\\b(name|filename)=\"([^\"]*)\"");
    private static final Pattern VIMEO_CONFIG = Pattern.compile("/video/([^/]+)/config");

    private static Endpoints endpoints;
    private static File filesDir;
    private static File uploadDir;

    /** A request's text fields (query string, form or multipart text parts) and its file parts. */
    static final class Request {
        final Map<String, String> params = new HashMap<>();
        final Map<String, Upload> files = new HashMap<>();

        String get(String key) {
            String value = params.get(key);
            return value == null ? "" : value;
        }
    }

    static final class Upload {
        final String fileName;
        final byte[] data;

        Upload(String fileName, byte[] data) {
            this.fileName = fileName;
            this.data = data;
        }
    }

    public static void main(String[] args) throws InterruptedException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8443));
        Thread.currentThread().join();
    }

    /**
     * Starts the service on {@code port} (0 = any free port) unless webservice.url is already set, sets the system
     * properties webservice.url and vimeo.url, and returns the base https://127.0.0.1:&lt;port&gt;.
     */
    public static synchronized String start(int port) {
        String running = System.getProperty("webservice.url");
        if (running != null) {
            int at = running.indexOf("/webservice/");
            return at < 0 ? running : running.substring(0, at);
        }
        try {
            File dataDir = new File(System.getProperty("stubs.dir", "stubs"), "data");
            filesDir = new File(dataDir, "files");
            uploadDir = Files.createTempDirectory("ws-uploads").toFile();
            JsonObject seed;
            try (Reader reader = new InputStreamReader(new FileInputStream(new File(dataDir, "seed.json")), StandardCharsets.UTF_8)) {
                seed = JsonParser.parseReader(reader).getAsJsonObject();
            }
            HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(sslContext(new File(dataDir, "ws.p12"))));
            String base = "https://127.0.0.1:" + server.getAddress().getPort();
            endpoints = new Endpoints(seed, base, uploadDir);
            server.createContext("/", WebService::handle);
            server.setExecutor(Executors.newCachedThreadPool(runnable -> {
                Thread thread = new Thread(runnable, "stub-webservice");
                thread.setDaemon(true);
                return thread;
            }));
            // started from a daemon thread, so the server's dispatcher thread is a daemon too and does not keep
            // a test JVM alive; main() keeps its own JVM running
            Thread starter = new Thread(server::start, "stub-webservice-start");
            starter.setDaemon(true);
            starter.start();
            starter.join();
            System.setProperty("webservice.url", base + "/webservice/");
            System.setProperty("vimeo.url", base);
            return base;
        } catch (IOException | GeneralSecurityException | InterruptedException e) {
            throw new IllegalStateException("Cannot start the stand-in web service", e);
        }
    }

    /**
     * As {@link #start(int)}, but the server runs in a JVM of its own: a host such as Robolectric replaces this JVM's
     * security providers, which the server side of TLS cannot use. The child ends with this JVM.
     */
    public static synchronized String startProcess() {
        if (System.getProperty("webservice.url") != null) return start(0);
        try {
            Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                    "-cp", System.getProperty("java.class.path"),
                    "-Dstubs.dir=" + System.getProperty("stubs.dir", "stubs"), WebService.class.getName(), "0")
                    .redirectError(ProcessBuilder.Redirect.INHERIT).start();
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            String base = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8)).readLine();
            if (base == null) throw new IllegalStateException("The stand-in web service did not start");
            System.setProperty("webservice.url", base + "/webservice/");
            System.setProperty("vimeo.url", base);
            return base;
        } catch (IOException e) {
            throw new IllegalStateException("Cannot start the stand-in web service", e);
        }
    }

    private static SSLContext sslContext(File keystore) throws IOException, GeneralSecurityException {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            store.load(in, PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private static void handle(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath();
            Matcher vimeo = VIMEO_CONFIG.matcher(path);
            if (path.startsWith("/webservice/")) {
                JsonObject answer = endpoints.call(path.substring("/webservice/".length()), parse(exchange));
                sendJson(exchange, answer);
            } else if (path.startsWith("/files/")) {
                sendFile(exchange, path.substring("/files/".length()));
            } else if (vimeo.matches()) {
                sendJson(exchange, endpoints.vimeoConfig(vimeo.group(1)));
            } else {
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
                // the client has gone
            }
        } finally {
            exchange.close();
        }
    }

    private static void sendJson(HttpExchange exchange, JsonObject answer) throws IOException {
        if (answer == null) {
            answer = new JsonObject();
            answer.addProperty("status", false);
            answer.addProperty("message", "Not found");
            send(exchange, 404, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Serves an upload or a data file by its bare name; anything else is 404. */
    private static void sendFile(HttpExchange exchange, String name) throws IOException {
        File file = null;
        if (!name.isEmpty() && !name.startsWith(".") && !name.contains("/") && !name.contains("\\")) {
            file = new File(uploadDir, name);
            if (!file.isFile())
                file = new File(filesDir, name);
        }
        if (file == null || !file.isFile()) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, contentType(name), Files.readAllBytes(file.toPath()));
    }

    static String contentType(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        switch (ext) {
            case "pdf": return "application/pdf";
            case "mp3": return "audio/mpeg";
            case "mp4": return "video/mp4";
            case "png": return "image/png";
            case "jpg": case "jpeg": return "image/jpeg";
            case "txt": return "text/plain";
            default: return "application/octet-stream";
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equalsIgnoreCase(exchange.getRequestMethod());
        if (head)
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
        exchange.sendResponseHeaders(code, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    // ---- request bodies ----

    private static Request parse(HttpExchange exchange) throws IOException {
        Request request = new Request();
        parseForm(exchange.getRequestURI().getRawQuery(), request.params);
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Matcher boundary = BOUNDARY.matcher(type == null ? "" : type);
        if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data") && boundary.find())
            parseMultipart(body, boundary.group(1), request);
        else
            parseForm(new String(body, StandardCharsets.UTF_8), request.params);
        return request;
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty())
            return;
        for (String pair : form.split("&")) {
            if (pair.isEmpty())
                continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    /** Splits a multipart/form-data body: parts with a filename become uploads, the others text fields. */
    private static void parseMultipart(byte[] body, String boundary, Request into) {
        byte[] first = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blankLine = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, first, 0);
        if (pos < 0)
            return;
        pos += first.length;
        while (pos + 1 < body.length && !(body[pos] == '-' && body[pos + 1] == '-')) {
            int start = pos + 2; // past the CRLF after the delimiter
            int next = indexOf(body, delimiter, start);
            while (next >= 0 && !endsDelimiter(body, next + delimiter.length))
                next = indexOf(body, delimiter, next + 1);
            int headersEnd = indexOf(body, blankLine, start);
            if (next < 0 || headersEnd < 0 || headersEnd > next)
                return;
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headersEnd + blankLine.length, next);
            String name = null;
            String fileName = null;
            Matcher disposition = DISPOSITION.matcher(headers);
            while (disposition.find()) {
                if (disposition.group(1).equalsIgnoreCase("name"))
                    name = disposition.group(2);
                else
                    fileName = disposition.group(2);
            }
            if (name != null) {
                if (fileName != null)
                    into.files.put(name, new Upload(fileName, content));
                else
                    into.params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next + delimiter.length;
        }
    }

    /** A delimiter is followed by CRLF, or by "--" when it closes the body. */
    private static boolean endsDelimiter(byte[] body, int at) {
        return at + 1 < body.length && (body[at] == '\r' && body[at + 1] == '\n' || body[at] == '-' && body[at + 1] == '-');
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++)
                if (data[i + j] != pattern[j])
                    continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1)
            out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
