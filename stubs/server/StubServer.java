/*
 * Stand-in for the app's backend, which is not part of this project: a plain HTTP server on the
 * JDK's com.sun.net.httpserver, on 127.0.0.1. Each address that CompressUrl names ("api/<name>")
 * is a route; the routes are registered by the area classes beside this one (StartRoutes,
 * CourseRoutes, RoomRoutes, ArtRoutes) and answer from the small data set in stubs/server/data,
 * keeping in memory what the app writes. Anything under "img/" is a plain placeholder image.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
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
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class StubServer {

    /** A route's answer: a String is sent as it is, byte[] as an image, anything else as JSON. */
    public interface Route {
        Object handle(Req req) throws Exception;
    }

    /** One request: its parameters, from the query, a form body, a JSON body or a multipart form. */
    public static class Req {
        public final Map<String, String> params = new LinkedHashMap<String, String>();
        /** The file parts of a multipart form: field name -> file name. */
        public final Map<String, String> files = new LinkedHashMap<String, String>();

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

        /** The 1-based page number sent under key ("" or missing for the first). */
        public int page(String key) {
            return Math.max(1, getInt(key, 1));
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

    /** The route registered for name, so that a caller that replaces it can put it back. */
    public Route route(String name) {
        return routes.get("/api/" + name);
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

    /** One file of the data set, stubs/server/data/NAME.json. */
    public static JsonElement data(String name) {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/data", name + ".json")),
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

    /** One page of a list as the app's list beans read it: {data_num, per_page, total_page, info}. */
    public static Map<String, Object> pageOf(List<?> all, int page, int pageSize) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("data_num", String.valueOf(all.size()));
        m.put("per_page", String.valueOf(pageSize));
        m.put("total_page", String.valueOf(Math.max(1, (all.size() + pageSize - 1) / pageSize)));
        m.put("info", page(all, page, pageSize));
        return m;
    }

    /** The address of the data set's image NAME ("" for none; a full address stays as it is). */
    public String img(String name) {
        if (name == null || name.isEmpty()) {
            return "";
        }
        return name.startsWith("http") ? name : baseUrl() + "img/" + name + ".png";
    }

    /** A field of a data set object as text, "" when absent. */
    public static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** The object of the array whose field key is id, or null. */
    public static JsonObject find(Iterable<JsonElement> all, String key, String id) {
        for (JsonElement e : all) {
            if (str(e.getAsJsonObject(), key).equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A data set object as a map (to keep and change in memory). */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> map(JsonElement e) {
        return GSON.fromJson(e, LinkedHashMap.class);
    }

    /** A data set file of objects as a list of maps. */
    public static List<Map<String, Object>> maps(String name) {
        List<Map<String, Object>> list = Collections.synchronizedList(new ArrayList<Map<String, Object>>());
        for (JsonElement e : data(name).getAsJsonArray()) {
            list.add(map(e));
        }
        return list;
    }

    /** The sub-subject (data/categories.json, second level: id, pid, cname) whose field key is value, or null. */
    public static JsonObject subject(String key, String value) {
        for (JsonElement c : data("categories").getAsJsonArray()) {
            JsonObject d = find(c.getAsJsonObject().getAsJsonArray("data"), key, value);
            if (d != null) {
                return d;
            }
        }
        return null;
    }

    /** Whether a major list ({id, course_cid, ...}) holds one of the subject ids sent (comma separated). */
    public static boolean hasMajor(JsonArray major, String ids) {
        for (String id : ids.split(",")) {
            if (find(major, "course_cid", id.trim()) != null || find(major, "id", id.trim()) != null) {
                return true;
            }
        }
        return false;
    }

    /** Kilometres from the position the request sends (x latitude, y longitude) to a place of the data set (lat, lng); NaN without either. */
    public static double km(Req req, JsonObject place) {
        if (place == null || !place.has("lat") || req.get("x", "").isEmpty() || req.get("y", "").isEmpty()) {
            return Double.NaN;
        }
        double la1 = Math.toRadians(Double.parseDouble(req.get("x"))), la2 = Math.toRadians(place.get("lat").getAsDouble());
        double dLa = la2 - la1, dLo = Math.toRadians(place.get("lng").getAsDouble() - Double.parseDouble(req.get("y")));
        double h = Math.sin(dLa / 2) * Math.sin(dLa / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dLo / 2) * Math.sin(dLo / 2);
        return 6371 * 2 * Math.asin(Math.sqrt(h));
    }

    /** A distance as the lists show it: "800m", "3.2km", "" when unknown. */
    public static String distInfo(double km) {
        return Double.isNaN(km) ? "" : km < 1 ? Math.round(km * 1000) + "m" : String.format(Locale.ROOT, "%.1fkm", km);
    }

    /** The stand-in's one time zone, China's, as the backend keeps it. */
    public static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");

    /** The time now as the data set writes it. */
    public static String now() {
        return LocalDateTime.now(ZONE).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Req req = new Req();
        parseForm(ex.getRequestURI().getRawQuery(), req);
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (body.trim().startsWith("{")) {
            JsonObject o = JsonParser.parseString(body).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                req.params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
        } else if (type.contains("form-urlencoded")) {
            parseForm(body, req);
        } else if (body.startsWith("--")) {
            parseMultipart(body, req);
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

    /** A multipart/form-data body: its fields go into params, its file parts' names into files. */
    private static void parseMultipart(String body, Req req) {
        String boundary = body.substring(0, body.indexOf("\r\n"));
        Pattern head = Pattern.compile("name=\"([^\"]*)\"(?:; filename=\"([^\"]*)\")?");
        for (String part : body.split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher m = head.matcher(split < 0 ? "" : part.substring(0, split));
            if (!m.find()) {
                continue;
            }
            if (m.group(2) != null) {
                req.files.put(m.group(1), m.group(2));
            } else {
                String value = part.substring(split + 4);
                req.params.put(m.group(1), value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
            }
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
