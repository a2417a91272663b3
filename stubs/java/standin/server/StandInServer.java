// Stand-in for the app's backend server: the workshop API, uploads, files, the campaign page and a review hook, on 127.0.0.1.
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Routes: POST /api/&lt;action&gt; with a JSON body of strings, answered with
 * {code, msg, data}; POST /upload (multipart part "file") giving {"url"}; GET /files/&lt;name&gt; with Range; GET
 * /h5/campaign.html; POST /admin/review {"id","action","reason"}. The seed file is the system property standin.seed,
 * default stubs/server/seed.json (relative to the working directory).
 */
public class StandInServer {
    private final Store store;

    public static StandInServer start(int port) {
        try {
            return new StandInServer(port);
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server failed to start", e);
        }
    }

    private StandInServer(int port) throws Exception {
        // Binds the loopback address only, unlike a backend the app reaches over the network; port
        // 0 takes a free port, which the base URL then carries.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        store = new Store("http://127.0.0.1:" + server.getAddress().getPort(),
                Paths.get(System.getProperty("standin.seed", "stubs/server/seed.json")));
        server.createContext("/api/", guard(ex -> {
            String action = ex.getRequestURI().getPath().substring("/api/".length());
            JSONObject p = body(ex);
            json(ex, store.answer(() -> store.call(action, p)));
        }));
        server.createContext("/admin/review", guard(ex -> {
            JSONObject p = body(ex);
            json(ex, store.answer(() -> store.review(p.getString("id"), p.getString("action"), p.getString("reason"))));
        }));
        server.createContext("/upload", guard(ex -> {
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            json(ex, store.answer(() -> {
                Object[] part = filePart(type, body);
                if (part == null) {
                    throw new Store.Fail(2, "缺少文件");
                }
                JSONObject data = new JSONObject();
                data.put("url", baseUrl() + "/files/" + store.upload((String) part[0], (byte[]) part[1]));
                return data;
            }));
        }));
        server.createContext("/files/", guard(this::serveFile));
        server.createContext("/h5/campaign.html", guard(ex -> {
            JSONObject c = campaign("1");
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                    + "<title>" + esc(c.getString("title")) + "</title></head><body><h3 id=\"t\">" + esc(c.getString("title")) + "</h3>"
                    + "<p id=\"s\">" + esc(c.getString("summary")) + "</p><div id=\"d\">" + c.getString("description")
                    + "</div><p>浏览 " + c.getIntValue("browseCount") + " 次</p>"
                    // In the app the page shows the campaign the app holds, read through its bridge MPlayActivityJs.
                    + "<script>var j = window.MPlayActivityJs ? MPlayActivityJs.getCampaignInfo() : '';"
                    + "if (j) { var a = JSON.parse(j); document.title = a.title; document.getElementById('t').textContent = a.title;"
                    + " document.getElementById('s').textContent = a.summary; document.getElementById('d').innerHTML = a.description; }"
                    + "</script></body></html>";
            send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }));
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.start();
    }

    public String baseUrl() {
        return store.base;
    }

    /** A copy of module row id (null if none), with publishStatus, recommendStatus, likesTotal, downloadTotal, .... */
    public JSONObject module(String id) {
        return store.module(id);
    }

    /** Copies of the kept rows of "feedback", "contacts", "submissions" or "auths". */
    public JSONArray rows(String kind) {
        return store.rows(kind);
    }

    /** The vote getVote serves for this package, with its items' and total counts. */
    public JSONObject vote(String packageName) {
        return Store.voteView(store.vote(packageName));
    }

    /** A copy of campaign id (browseCount counts uploadBrowseData calls). */
    public JSONObject campaign(String id) {
        return (JSONObject) store.campaign(id).clone();
    }

    private void serveFile(HttpExchange ex) throws java.io.IOException {
        String name = ex.getRequestURI().getPath().substring("/files/".length());
        byte[] bytes = store.file(name);
        if (bytes == null) {
            send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
            return;
        }
        int len = bytes.length, from = 0, to = len - 1, code = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (range != null && range.startsWith("bytes=")) {
            // Only the first listed range is served; HTTP answers a request for several ranges
            // with one multipart/byteranges body.
            String[] r = range.substring(6).split(",")[0].trim().split("-", 2);
            if (r[0].isEmpty()) {
                from = Math.max(0, len - Integer.parseInt(r[1]));
            } else {
                from = Integer.parseInt(r[0]);
                to = r[1].isEmpty() ? len - 1 : Math.min(len - 1, Integer.parseInt(r[1]));
            }
            if (from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + len);
                send(ex, 416, "text/plain", new byte[0]);
                return;
            }
            code = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + len);
        }
        String type = name.endsWith(".png") ? "image/png" : "application/octet-stream";
        send(ex, code, type, Arrays.copyOfRange(bytes, from, to + 1));
    }

    /** The part named "file" of a multipart/form-data body: {filename, bytes}, or null. */
    private static Object[] filePart(String contentType, byte[] body) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
        if (!b.find()) {
            return null;
        }
        byte[] delim = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2;
            int next = indexOf(body, delim, start);
            int end = indexOf(body, headEnd, start);
            if (next < 0 || end < 0 || end > next) {
                return null;
            }
            String head = new String(body, start, end - start, StandardCharsets.UTF_8);
            if (Pattern.compile("(^|[;\\s])name=\"file\"", Pattern.CASE_INSENSITIVE).matcher(head).find()) {
                Matcher f = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                return new Object[]{f.find() ? f.group(1) : null, Arrays.copyOfRange(body, end + 4, next - 2)};
            }
            pos = next;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static JSONObject body(HttpExchange ex) throws java.io.IOException {
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        JSONObject p = text.isEmpty() ? null : JSON.parseObject(text);
        return p == null ? new JSONObject() : p;
    }

    private static void json(HttpExchange ex, String text) throws java.io.IOException {
        send(ex, 200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws java.io.IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        if (head) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
        }
        ex.sendResponseHeaders(code, head || bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            if (!head) {
                os.write(bytes);
            }
        }
    }

    private static String esc(String s) {
        return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private interface Handler {
        void handle(HttpExchange ex) throws Exception;
    }

    /** Answers 500 with the error text instead of letting the JDK server drop the connection. */
    private static HttpHandler guard(Handler h) {
        return ex -> {
            try {
                h.handle(ex);
            } catch (Exception e) {
                send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                ex.close();
            }
        };
    }
}
