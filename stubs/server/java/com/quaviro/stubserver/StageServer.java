/*
 * Stand-in for the app's HTTP API (the musicstage hosts named in HttpUtils), which can't be had.
 * It answers every request from a data folder, saves uploaded files and logs every request.
 * JDK com.sun.net.httpserver only.
 *
 * Answers: the host is ignored and the request path names the file, as-is:
 *   http://tapi.musicstage.example/video/show.json -> <data>/video/show.json
 *   http://live.musicstage.example/stage/gifts     -> <data>/stage/gifts
 * except that a file under <data>/<host>/<path> comes first; it is only needed where two hosts
 * use one path (the image host's "upload" against the upload host's "upload/..." folder).
 * JSON is sent as application/json; charset=UTF-8, pictures and media by their suffix.
 * A path with no file gets status 404 and the error form the app's BaseHttpTask reads:
 *   {"error_code":"404","display_message":"...","request":"/the/path"}
 * (loopj hands the body of a failed answer to the caller, so the app sees the error form).
 *
 * Uploads: the file parts of a multipart POST are saved under the uploads folder as
 * <number>-<file name>; the request is then answered from the data file for its path as usual.
 *
 * Log: one line per request, tab-separated: method, Host header, path, parameters (query, form and
 * multipart text fields as name=value joined by '&'; a file part as name=@<saved file name>),
 * App-Id, Device-Id, tt, pp, Authorization headers, answer status. The lines go to
 * <work>/requests.log and stay in memory (requests()).
 */
package com.quaviro.stubserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class StageServer {
    public static final int DEFAULT_PORT = 80;
    /** Where the log and the uploads go unless a folder is given: relative to the working folder. */
    public static final String DEFAULT_WORK_DIR = "target/stub-server";

    private static final String[] LOGGED_HEADERS = { "App-Id", "Device-Id", "tt", "pp", "Authorization" };

    private final File mDataDir;
    private final File mUploadDir;
    private final File mLogFile;
    private final HttpServer mServer;
    private final ExecutorService mExecutor;
    private final List<String> mRequests = Collections.synchronizedList(new ArrayList<String>());
    private final AtomicInteger mUploadCount = new AtomicInteger();

    private StageServer(File dataDir, int port, File workDir) throws IOException {
        mDataDir = dataDir.getCanonicalFile();
        if (!mDataDir.isDirectory()) {
            throw new IOException("no data folder: " + dataDir);
        }
        mUploadDir = new File(workDir, "uploads");
        mLogFile = new File(workDir, "requests.log");
        mUploadDir.mkdirs();
        mServer = HttpServer.create(new InetSocketAddress(bindAddress(), port), 0);
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    answer(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        mExecutor = Executors.newCachedThreadPool();
        mServer.setExecutor(mExecutor);
    }

    /**
     * Starts a server on 127.0.0.1:port answering from dataDir; log and uploads go to
     * DEFAULT_WORK_DIR.
     */
    public static StageServer start(File dataDir, int port) throws IOException {
        return start(dataDir, port, new File(DEFAULT_WORK_DIR));
    }

    /**
     * Starts a server on 127.0.0.1:port answering from dataDir; the log (requests.log) and the
     * uploads folder (uploads/) go to workDir.
     */
    public static StageServer start(File dataDir, int port, File workDir) throws IOException {
        StageServer server = new StageServer(dataDir, port, workDir);
        server.mServer.start();
        return server;
    }

    /**
     * The address the hosts file given to the JVM (-Djdk.net.hosts.file) maps the app's hosts to,
     * so the app's requests reach this server; 127.0.0.1 without one.
     */
    static String bindAddress() throws IOException {
        String hosts = System.getProperty("jdk.net.hosts.file");
        if (hosts != null) {
            for (String line : java.nio.file.Files.readAllLines(new File(hosts).toPath())) {
                line = line.trim();
                if (line.length() > 0 && !line.startsWith("#")) {
                    return line.split("\\s+")[0];
                }
            }
        }
        return "127.0.0.1";
    }

    public void stop() {
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    /** The port the server listens on (useful when started on port 0). */
    public int port() {
        return mServer.getAddress().getPort();
    }

    /** The logged request lines so far, oldest first. */
    public List<String> requests() {
        synchronized (mRequests) {
            return new ArrayList<String>(mRequests);
        }
    }

    public File uploadDir() {
        return mUploadDir;
    }

    private void answer(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        Headers headers = exchange.getRequestHeaders();
        String host = headers.getFirst("Host");
        if (host != null && host.indexOf(':') >= 0) {
            host = host.substring(0, host.indexOf(':'));
        }
        String path = exchange.getRequestURI().getPath();

        List<String> params = new ArrayList<String>();
        addUrlEncoded(params, exchange.getRequestURI().getRawQuery());
        byte[] body = readAll(exchange.getRequestBody());
        String contentType = headers.getFirst("Content-Type");
        if (body.length > 0 && contentType != null) {
            String type = contentType.toLowerCase(Locale.ROOT);
            if (type.startsWith("multipart/form-data")) {
                readMultipart(params, body, boundaryOf(contentType));
            } else if (type.startsWith("application/x-www-form-urlencoded")) {
                addUrlEncoded(params, new String(body, StandardCharsets.ISO_8859_1));
            }
        }

        File file = findFile(host, path);
        int status;
        byte[] answer;
        String answerType;
        if (file != null) {
            status = 200;
            answer = Files.readAllBytes(file.toPath());
            answerType = contentTypeOf(file.getName());
        } else {
            status = 404;
            answer = ("{\"error_code\":\"404\",\"display_message\":\"没有找到请求的内容\",\"request\":\""
                    + jsonEscape(path) + "\"}").getBytes(StandardCharsets.UTF_8);
            answerType = "application/json; charset=UTF-8";
        }

        StringBuilder line = new StringBuilder();
        line.append(method).append('\t').append(host == null ? "" : host).append('\t').append(path).append('\t');
        line.append(String.join("&", params));
        for (String name : LOGGED_HEADERS) {
            String value = headers.getFirst(name);
            line.append('\t').append(name).append('=').append(value == null ? "" : value);
        }
        line.append('\t').append(status);
        log(line.toString());

        exchange.getResponseHeaders().set("Content-Type", answerType);
        exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        if (answer.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(answer);
            out.close();
        }
    }

    /**
     * <data>/<host>/<path> if that file exists, else <data>/<path>; null when neither is a file
     * inside the data folder.
     */
    private File findFile(String host, String path) throws IOException {
        String relative = path.startsWith("/") ? path.substring(1) : path;
        if (relative.length() == 0) {
            return null;
        }
        if (host != null && host.length() > 0) {
            File byHost = inData(host + "/" + relative);
            if (byHost != null) {
                return byHost;
            }
        }
        return inData(relative);
    }

    private File inData(String relative) throws IOException {
        File file = new File(mDataDir, relative).getCanonicalFile();
        if (!file.isFile() || !file.getPath().startsWith(mDataDir.getPath() + File.separator)) {
            return null;
        }
        return file;
    }

    private void readMultipart(List<String> params, byte[] body, String boundary) throws IOException {
        if (boundary == null) {
            return;
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length;
            // "--" right after a delimiter closes the body.
            if (partStart + 1 < body.length && body[partStart] == '-' && body[partStart + 1] == '-') {
                break;
            }
            int next = indexOf(body, delimiter, partStart);
            int partEnd = next < 0 ? body.length : next;
            readPart(params, body, partStart, partEnd);
            start = next;
        }
    }

    private void readPart(List<String> params, byte[] body, int from, int to) throws IOException {
        if (from + 1 < to && body[from] == '\r' && body[from + 1] == '\n') {
            from += 2;
        }
        if (to - 2 >= from && body[to - 2] == '\r' && body[to - 1] == '\n') {
            to -= 2;
        }
        int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), from);
        if (headerEnd < 0 || headerEnd > to) {
            return;
        }
        String partHeaders = new String(body, from, headerEnd - from, StandardCharsets.UTF_8);
        String name = null;
        String fileName = null;
        for (String header : partHeaders.split("\r\n")) {
            if (header.toLowerCase(Locale.ROOT).startsWith("content-disposition:")) {
                name = attribute(header, "name");
                fileName = attribute(header, "filename");
            }
        }
        if (name == null) {
            return;
        }
        int contentStart = headerEnd + 4;
        if (fileName == null) {
            params.add(name + "=" + new String(body, contentStart, to - contentStart, StandardCharsets.UTF_8));
            return;
        }
        String safeName = new File(fileName.replace('\\', '/')).getName().replaceAll("[^A-Za-z0-9._-]", "_");
        File saved = new File(mUploadDir, mUploadCount.incrementAndGet() + "-" + safeName);
        OutputStream out = new FileOutputStream(saved);
        try {
            out.write(body, contentStart, to - contentStart);
        } finally {
            out.close();
        }
        params.add(name + "=@" + saved.getName());
    }

    /** The value of name="value" in a Content-Disposition header, or null. */
    private static String attribute(String header, String name) {
        String key = "; " + name + "=\"";
        int at = header.indexOf(key);
        if (at < 0) {
            key = ";" + name + "=\"";
            at = header.indexOf(key);
        }
        if (at < 0) {
            return null;
        }
        int start = at + key.length();
        int end = header.indexOf('"', start);
        return end < 0 ? null : header.substring(start, end);
    }

    private static String boundaryOf(String contentType) {
        for (String part : contentType.split(";")) {
            String p = part.trim();
            if (p.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                String boundary = p.substring("boundary=".length());
                if (boundary.length() > 1 && boundary.startsWith("\"") && boundary.endsWith("\"")) {
                    boundary = boundary.substring(1, boundary.length() - 1);
                }
                return boundary;
            }
        }
        return null;
    }

    private static void addUrlEncoded(List<String> params, String encoded) throws UnsupportedEncodingException {
        if (encoded == null || encoded.length() == 0) {
            return;
        }
        for (String pair : encoded.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.add(URLDecoder.decode(name, "UTF-8") + "=" + URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[64 * 1024];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String contentTypeOf(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".png")) {
            return "image/png";
        } else if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (lower.endsWith(".gif")) {
            return "image/gif";
        } else if (lower.endsWith(".mp4")) {
            return "video/mp4";
        } else if (lower.endsWith(".mp3")) {
            return "audio/mpeg";
        } else if (lower.endsWith(".aac")) {
            return "audio/aac";
        }
        return "application/json; charset=UTF-8";
    }

    private static String jsonEscape(String s) {
        StringBuilder out = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < 0x20) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    private void log(String line) throws IOException {
        synchronized (mRequests) {
            mRequests.add(line);
            Writer writer = new OutputStreamWriter(new FileOutputStream(mLogFile, true), StandardCharsets.UTF_8);
            try {
                writer.write(line);
                writer.write('\n');
            } finally {
                writer.close();
            }
        }
    }

    /**
     * Starts the server: StageServer <data folder> [port (80)] [work folder (target/stub-server)],
     * then runs until the process is stopped.
     */
    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: StageServer <data folder> [port] [work folder]");
            System.exit(2);
        }
        int port = args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_PORT;
        File workDir = new File(args.length > 2 ? args[2] : DEFAULT_WORK_DIR);
        StageServer server = start(new File(args[0]), port, workDir);
        System.out.println("StageServer on " + bindAddress() + ":" + server.port() + ", data " + server.mDataDir
                + ", log " + server.mLogFile.getAbsolutePath());
    }
}
