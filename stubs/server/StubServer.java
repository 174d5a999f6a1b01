/*
 * Stand-in for the app's backend, which is not part of this project: a plain HTTP server on the
 * JDK's com.sun.net.httpserver, on 127.0.0.1. Each address that CompressUrl names ("api/<name>")
 * is a route; the routes are registered by the area classes beside this one (StartRoutes,
 * CourseRoutes, RoomRoutes, ArtRoutes) and answer from the small data set in stubs/server/data,
 * keeping in memory what the app writes. Anything under "img/" is a plain placeholder image.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class StubServer {

    /** A route's answer: a String is sent as it is, byte[] as an image, anything else as JSON. */
    public interface Route {
        Object handle(Req req) throws Exception;
    }

    /** One request: its path and its parameters, from the query, a form body or a JSON body. */
    public static class Req {
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<String, String>();
        public String body = "";

        Req(String path) {
            this.path = path;
        }

        public String get(String key) {
            return params.get(key);
        }

        public String get(String key, String def) {
            String v = params.get(key);
            return v == null || v.isEmpty() ? def : v;
        }

        public int getInt(String key, int def) {
            try {
                return Integer.parseInt(get(key, String.valueOf(def)).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    public static final Gson GSON = new Gson();

    private final HttpServer http;
    private final Map<String, Route> routes = new ConcurrentHashMap<String, Route>();

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        StartRoutes.register(this);
        CourseRoutes.register(this);
        RoomRoutes.register(this);
        ArtRoutes.register(this);
    }

    /** Starts the server on the port given, or on a free one for 0. */
    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer(port);
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The address that CompressUrl's setting takes. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Registers the route for "api/" + name, the way CompressUrl names its addresses. */
    public void route(String name, Route route) {
        routes.put("/api/" + name, route);
    }

    /** The reply envelope that GsonResponse and DataResp read: {code, msg, data}. */
    public static Map<String, Object> ok(Object data) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("code", "0");
        m.put("msg", "成功");
        m.put("data", data);
        return m;
    }

    public static Map<String, Object> fail(String code, String msg) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("code", code);
        m.put("msg", msg);
        return m;
    }

    /** One file of the data set, stubs/server/data/NAME.json (the folder is the "stu.data" property). */
    public static JsonElement data(String name) {
        try {
            String dir = System.getProperty("stu.data", "stubs/server/data");
            return JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dir, name + ".json")),
                    StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("no data file " + name, e);
        }
    }

    /** The page (1-based) of a list, pageSize rows long. */
    public static <T> List<T> page(List<T> all, int page, int pageSize) {
        int from = Math.max(0, (page - 1) * pageSize);
        return from >= all.size() ? new ArrayList<T>() : new ArrayList<T>(all.subList(from, Math.min(all.size(), from + pageSize)));
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Req req = new Req(path);
        parseForm(ex.getRequestURI().getRawQuery(), req);
        req.body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (req.body.trim().startsWith("{")) {
            JsonObject o = JsonParser.parseString(req.body).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                req.params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
        } else if (type.contains("form-urlencoded")) {
            parseForm(req.body, req);
        }
        Object answer;
        String contentType = "application/json; charset=utf-8";
        if (path.startsWith("/img/")) {
            answer = placeholder(path);
            contentType = "image/png";
        } else {
            Route route = routes.get(path);
            if (route == null) {
                System.err.println("stub server: no route for " + path + " " + req.params);
                answer = fail("404", "no route " + path);
            } else {
                try {
                    answer = route.handle(req);
                } catch (Exception e) {
                    e.printStackTrace();
                    answer = fail("500", String.valueOf(e));
                }
            }
        }
        byte[] out;
        if (answer instanceof byte[]) {
            out = (byte[]) answer;
        } else {
            if (answer instanceof String && ((String) answer).trim().startsWith("<")) {
                contentType = "text/html; charset=utf-8";
            }
            out = (answer instanceof String ? (String) answer : GSON.toJson(answer)).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(200, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    private static void parseForm(String raw, Req req) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            req.params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** A small solid square, its colour taken from the image's name. */
    private static byte[] placeholder(String path) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Color c = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                img.setRGB(x, y, c.getRGB());
            }
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bos);
        return bos.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("stub server on " + s.baseUrl());
    }
}
