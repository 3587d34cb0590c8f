/*
 * The content server that stands in for the app's backend: a small program over the JDK's HTTP
 * server. It serves the urls of the merchant config from the files of a data folder and computes
 * each answer from that data and the request; things posted to it are kept in memory.
 * Start: java contentserver.ContentServer <port> <dataDir>
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ContentServer {

    /** An answer computed for one path. */
    public interface Route {
        String answer(Request q) throws Exception;
    }

    /** One request: its path without the leading slash, and query and form parameters merged. */
    public static class Request {
        public String path;
        public Map<String, String> params = new LinkedHashMap<>();
        public String body = "";
    }

    private static final Map<Integer, ContentServer> RUNNING = new HashMap<>();

    private final File dataDir;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Map<String, List<Map<String, String>>> kept = new ConcurrentHashMap<>();
    private HttpServer http;

    private ContentServer(File dataDir) {
        this.dataDir = dataDir;
        // The crash logs the app sends at start, and the help comments of the seekhelp module.
        keepPosts("baseset/crash_log", "crash_log", "empty", "日志为空");
        keepPosts("seekhelp/comment/create", "help_comment", "comment_empty", "评论内容不能为空");
        WelcomeRoutes.register(this);
        CardRoutes.register(this);
        SpecialCardRoutes.register(this);
        VodRoutes.register(this);
    }

    /** Starts a server on the port, or returns the one already running there. */
    public static synchronized ContentServer start(int port, File dataDir) throws IOException {
        ContentServer server = RUNNING.get(port);
        if (server == null) {
            server = new ContentServer(dataDir);
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            final ContentServer s = server;
            http.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    s.handle(exchange);
                }
            });
            http.start();
            server.http = http;
            RUNNING.put(port, server);
        }
        return server;
    }

    /** Stops answering and frees the port; a later start there starts a new server. */
    public void stop() {
        synchronized (ContentServer.class) {
            if (RUNNING.values().remove(this)) {
                http.stop(0);
            }
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        File dir = new File(args.length > 1 ? args[1] : "stubs/contentserver/data");
        start(port, dir);
        System.out.println("content server on http://127.0.0.1:" + port + "/ serving " + dir.getAbsolutePath());
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** A route that keeps each post as kind and answers their count; an empty content is the error. */
    public void keepPosts(String path, String kind, String code, String text) {
        route(path, q -> {
            if (q.params.getOrDefault("content", "").trim().isEmpty()) {
                return error(code, text);
            }
            keep(kind, q.params);
            return "{\"result\":\"success\",\"count\":" + kept(kind).size() + "}";
        });
    }

    /** A data file as text, or null when it does not exist. */
    public String data(String relativeName) throws IOException {
        File file = new File(dataDir, relativeName);
        return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
    }

    /** Rows of a tab-separated data file whose first line names the columns; none when it does not exist. */
    public List<Map<String, String>> rows(String dataName) throws IOException {
        List<Map<String, String>> rows = new ArrayList<>();
        String text = data(dataName);
        String[] lines = (text == null ? "" : text).split("\n"), head = lines[0].split("\t");
        for (int i = 1; i < lines.length; i++) {
            if (!lines[i].isBlank()) {
                String[] cells = lines[i].split("\t", -1);
                Map<String, String> row = new LinkedHashMap<>();
                for (int k = 0; k < head.length; k++) {
                    row.put(head[k], k < cells.length ? cells[k] : "");
                }
                rows.add(row);
            }
        }
        return rows;
    }

    /** The text as a number, or def when it is none. */
    public static int number(String text, int def) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The keys of a row as a JSON object; indexpic (a url) as the server's picture object, none when empty. */
    public static String json(Map<String, String> row, String... keys) {
        StringBuilder b = new StringBuilder();
        for (String k : keys) {
            StringBuilder v = new StringBuilder();
            for (char c : (row.get(k) == null ? "" : row.get(k)).toCharArray()) {
                v.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : "" + c);
            }
            if (k.equals("indexpic") && v.length() == 0) {
                continue;
            }
            int i = v.lastIndexOf("/") + 1;
            b.append(b.length() == 0 ? "{\"" : ",\"").append(k).append("\":").append(!k.equals("indexpic") ? "\"" + v + "\""
                    : "{\"host\":\"" + v.substring(0, i) + "\",\"dir\":\"\",\"filepath\":\"\",\"filename\":\"" + v.substring(i) + "\"}");
        }
        return b.append('}').toString();
    }

    public void keep(String kind, Map<String, String> row) {
        kept.computeIfAbsent(kind, k -> new CopyOnWriteArrayList<>()).add(new LinkedHashMap<>(row));
    }

    public List<Map<String, String>> kept(String kind) {
        List<Map<String, String>> rows = kept.get(kind);
        return rows == null ? new ArrayList<>() : rows;
    }

    /** The error answer: an object that names the error. */
    public static String error(String code, String text) {
        return "{\"ErrorCode\":\"" + code + "\",\"ErrorText\":\"" + text.replace("\"", "'") + "\"}";
    }

    private void handle(HttpExchange exchange) throws IOException {
        Request q = new Request();
        q.path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        parse(exchange.getRequestURI().getRawQuery(), q.params);
        try (InputStream in = exchange.getRequestBody()) {
            q.body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(q.body, q.params);
        }
        int status = 200;
        byte[] out;
        String contentType = "application/json; charset=utf-8";
        try {
            Route route = routes.get(q.path);
            File file = new File(dataDir, q.path);
            // Data names this server as "{server}", so only the config names its address.
            String server = "http://" + exchange.getRequestHeaders().getFirst("Host");
            if (route != null) {
                out = route.answer(q).replace("{server}", server).getBytes(StandardCharsets.UTF_8);
            } else if (!q.path.isEmpty() && file.isFile()
                    && file.getCanonicalPath().startsWith(dataDir.getCanonicalPath())) {
                out = Files.readAllBytes(file.toPath());
                contentType = q.path.endsWith(".png") ? "image/png" : "application/octet-stream";
            } else {
                status = 404;
                out = error("404", "no such url: " + q.path).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            out = error("500", String.valueOf(e)).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static void parse(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int i = pair.indexOf('=');
            String key = i < 0 ? pair : pair.substring(0, i);
            String value = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }
}
