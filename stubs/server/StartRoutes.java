/* Part of the backend's stand-in (see StubServer): the routes for the start, the home tab and the account. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class StartRoutes {

    /** Users by mobile; what the app changes (register, password, profile) is kept here. */
    private static final Map<String, JsonObject> USERS = Collections.synchronizedMap(new LinkedHashMap<String, JsonObject>());
    /** The last SMS code sent to each mobile, as the user would read it on the phone. */
    private static final Map<String, String> CODES = new ConcurrentHashMap<String, String>();
    /** Feedback sent from the settings (意见反馈). */
    private static final List<String> FEEDBACK = new ArrayList<String>();
    private static final Random RANDOM = new Random();
    private static int nextId = 1000;

    /** The newest version that the version check reports (the data set's, unless a caller set another). */
    private static String latestVersion;

    /** The SMS code last sent to this mobile, or null. */
    public static String lastCode(String mobile) {
        return CODES.get(mobile);
    }

    /** Makes the version check report this version (as if a new one had been published). */
    public static void setLatestVersion(String v) {
        latestVersion = v;
    }

    /** The feedback received so far. */
    public static List<String> feedback() {
        synchronized (FEEDBACK) {
            return new ArrayList<String>(FEEDBACK);
        }
    }

    static void register(StubServer s) {
        synchronized (USERS) {
            if (USERS.isEmpty()) {
                for (JsonElement e : StubServer.data("users").getAsJsonArray()) {
                    JsonObject u = e.getAsJsonObject();
                    u.addProperty("password", u.has("password") ? md5(u.get("password").getAsString()) : "");
                    USERS.put(u.get("mobile").getAsString(), u);
                }
            }
        }
        JsonObject version = StubServer.data("version").getAsJsonObject();
        if (latestVersion == null) {
            latestVersion = version.get("v").getAsString();
        }

        // WebTask 96: the newest version and where to download it
        s.route("getLastVerUrl", req -> {
            Map<String, Object> v = new LinkedHashMap<String, Object>();
            v.put("v", latestVersion);
            v.put("app_path", s.baseUrl() + version.get("app_path").getAsString());
            return StubServer.ok(v);
        });
        // the installer file that app_path points at, under the name the app installs (Constants.APK_NAME)
        s.route("yixue.apk", req -> {
            // Seed 1 makes these 64 KiB the same on every request. They are random bytes, not an
            // installable package as the real download would be, so only the download itself can
            // be tried against this route, not the install.
            byte[] apk = new byte[64 * 1024];
            new Random(1).nextBytes(apk);
            return apk;
        });

        // WebTask 1: the home tab's recommendations: home.json picks the rows (uid, rec_img), the users,
        // teachers and orgs records fill them as their pages show them
        s.route("getYiXueHomePage", req -> {
            JsonObject home = StubServer.data("home").getAsJsonObject();
            JsonArray student = new JsonArray(), teacher = new JsonArray(), org = new JsonArray();
            for (JsonElement e : home.getAsJsonArray("student")) {
                JsonObject r = e.getAsJsonObject().deepCopy(), u = byId(StubServer.str(r, "uid"));
                r.addProperty("nickname", StubServer.str(u, "nickname"));
                r.addProperty("age", StubServer.str(u, "age"));
                student.add(r);
            }
            recommend(home, "teacher", "teachers", "realname", "teacher_name", "headimg", teacher);
            recommend(home, "org", "orgs", "org_name", "org_name", "logo", org);
            JsonObject out = new JsonObject();
            out.add("student", withImages(s, student, "rec_img"));
            out.add("org", withImages(s, withImages(s, org, "rec_img"), "logo"));
            out.add("teacher", withImages(s, withImages(s, teacher, "rec_img"), "headimg"));
            return StubServer.ok(out);
        });
        // WebTask 2: the home banner; an image address opens as a picture, anything else as a page
        s.route("getBannerUrl", req -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : StubServer.data("home").getAsJsonObject().getAsJsonArray("banner")) {
                JsonObject b = e.getAsJsonObject().deepCopy();
                b.addProperty("img", s.img(b.get("img").getAsString()));
                String url = b.get("url").getAsString();
                b.addProperty("url", url.startsWith("page:") ? s.baseUrl() + "api/getBannerPage?title="
                        + java.net.URLEncoder.encode(url.substring(5), StandardCharsets.UTF_8) : s.baseUrl() + "img/" + url);
                out.add(b);
            }
            return StubServer.ok(out);
        });
        s.route("getBannerPage", req -> page(req.get("title", "活动"), "活动详情请咨询客服。"));
        // WebTask 8: the subject categories, each with its sub-subjects
        s.route("getMajorCategoryUrl", req -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : StubServer.data("categories").getAsJsonArray()) {
                JsonObject c = e.getAsJsonObject().deepCopy();
                c.addProperty("icon", s.img(c.get("icon").getAsString()));
                out.add(c);
            }
            return StubServer.ok(out);
        });

        // SMS codes: login (快速登录，未注册的号码登录即注册), register (WebTask 87) and lost password
        s.route("login_sendcode", req -> {
            String mobile = req.get("mobile", "");
            if (!validMobile(mobile)) {
                return StubServer.fail("11101", "手机号码错误");
            }
            sendCode(mobile);
            return StubServer.ok(null);
        });
        s.route("getSendVerifyVcodeUrl", req -> {
            String mobile = req.get("mobile", "");
            if (!validMobile(mobile)) {
                return StubServer.fail("11101", "手机号码错误");
            }
            if (USERS.containsKey(mobile)) {
                return StubServer.fail("11102", "该手机号已被注册");
            }
            sendCode(mobile);
            return StubServer.ok(null);
        });
        s.route("lPW_sendcode", req -> {
            String mobile = req.get("mobile", "");
            if (!validMobile(mobile)) {
                return StubServer.fail("11101", "手机号码错误");
            }
            if (!USERS.containsKey(mobile)) {
                return StubServer.fail("11333", "该手机号还未注册");
            }
            sendCode(mobile);
            return StubServer.ok(null);
        });

        // WebTask 88: register with mobile, MD5 password and the SMS code
        s.route("getUserRegisterUrl", req -> {
            String mobile = req.get("mobile", "");
            if (!validMobile(mobile)) {
                return StubServer.fail("1102", "手机号码不合法");
            }
            if (USERS.containsKey(mobile)) {
                return StubServer.fail("1101", "该手机号已被注册");
            }
            if (!checkCode(mobile, req.get("vcode"))) {
                return StubServer.fail("1105", "验证码不正确");
            }
            JsonObject u = newUser(mobile);
            u.addProperty("password", req.get("password", ""));
            Map<String, Object> r = new LinkedHashMap<String, Object>();
            r.put("id", u.get("id").getAsString());
            return StubServer.ok(r);
        });

        // WebTask 89 (type=2: mobile and SMS code) and 80 (mobile and MD5 password): log in
        s.route("getLoginUrl", req -> {
            String mobile = req.get("mobile", "");
            JsonObject u = USERS.get(mobile);
            if ("2".equals(req.get("type"))) {
                if (!checkCode(mobile, req.get("vcode"))) {
                    return StubServer.fail("400", "验证码错误");
                }
                if (u == null) {
                    u = newUser(mobile);
                }
            } else {
                if (u == null) {
                    return StubServer.fail("1205", "用户不存在");
                }
                if (!u.get("password").getAsString().equalsIgnoreCase(req.get("password", ""))) {
                    return StubServer.fail("1201", "用户名或密码错误");
                }
            }
            return StubServer.ok(userView(s, u));
        });

        // lost password: mobile, SMS code and the new MD5 password
        s.route("lostPassWord", req -> {
            String mobile = req.get("mobile", "");
            JsonObject u = USERS.get(mobile);
            if (u == null) {
                return StubServer.fail("11333", "手机号尚未注册");
            }
            if (!checkCode(mobile, req.get("vcode"))) {
                return StubServer.fail("11301", "验证码错误");
            }
            u.addProperty("password", req.get("password", ""));
            return StubServer.ok(null);
        });

        // WebTask 105: the user centre (the profile of the user id sent)
        s.route("getUserCenterUrl", req -> {
            JsonObject u = byId(req.get("id", req.get("user_main_id", "")));
            return u == null ? StubServer.fail("1205", "用户不存在") : StubServer.ok(userView(s, u));
        });

        // WebTask 81-86: profile changes; type says which field, value (or the address fields) the new value
        s.route("getMyInfoUpateUrl", req -> {
            JsonObject u = byId(req.get("id", ""));
            if (u == null) {
                return StubServer.fail("308010", "数据有误");
            }
            String type = req.get("type", "");
            String value = req.get("value", "");
            Map<String, Object> r = new LinkedHashMap<String, Object>();
            switch (type) {
                case "realname":
                case "sex":
                    u.addProperty(type, value);
                    r.put("value", value);
                    break;
                case "birthday":
                    long seconds = Long.parseLong(value.trim());
                    u.addProperty("birthday", value);
                    java.time.LocalDate born = java.time.Instant.ofEpochSecond(seconds)
                            .atZone(StubServer.ZONE).toLocalDate();
                    String age = String.valueOf(java.time.Period.between(born, java.time.LocalDate.now(StubServer.ZONE)).getYears());
                    u.addProperty("age", age);
                    r.put("age", age);
                    r.put("birthday", value);
                    break;
                case "addr":
                    // province "0": a city under the central government (北京, 上海...), named by the city alone
                    String province = "0".equals(req.get("province")) ? "" : req.get("province", "");
                    String addr = province + req.get("city", "") + req.get("county", "") + req.get("place", "");
                    u.addProperty("addr", addr);
                    u.addProperty("locate_addr", req.get("locateAddr", ""));
                    r.put("value", addr);
                    break;
                case "headimg":
                    // the picture itself arrives as Base64 JPEG; the stand-in hands out a placeholder image address
                    String name = "head_" + u.get("id").getAsString() + "_" + (nextId++);
                    u.addProperty("headimg", name);
                    r.put("url", s.img(name));
                    break;
                default:
                    return StubServer.fail("308010", "数据有误");
            }
            return StubServer.ok(r);
        });
        // the subjects a user studies (MajorCategoryChoice): list = JSON array of {p_cname, cname}; the reply
        // sorts them into added (add) and unknown (err)
        s.route("URL_USER_MAJOR_ADD", req -> {
            JsonObject u = byId(req.get("id", ""));
            if (u == null) {
                return StubServer.fail("308010", "数据有误");
            }
            JsonArray major = new JsonArray();
            JsonArray add = new JsonArray();
            JsonArray err = new JsonArray();
            for (JsonElement e : com.google.gson.JsonParser.parseString(req.get("list", "[]")).getAsJsonArray()) {
                JsonObject item = e.getAsJsonObject();
                JsonObject sub = StubServer.subject("cname", item.get("cname").getAsString());
                if (sub == null) {
                    err.add(item);
                    continue;
                }
                JsonObject m = new JsonObject();
                m.addProperty("id", sub.get("pid").getAsString());
                m.addProperty("course_cid", sub.get("id").getAsString());
                m.addProperty("major_name", sub.get("cname").getAsString());
                major.add(m);
                add.add(item);
            }
            u.add("major", major);
            JsonObject r = new JsonObject();
            r.add("add", add);
            r.add("err", err);
            return StubServer.ok(r);
        });

        // feedback (意见反馈)
        s.route("getYIJian", req -> {
            String info = req.get("info", "");
            if (info.isEmpty()) {
                return StubServer.fail("201003", "添加失败");
            }
            synchronized (FEEDBACK) {
                FEEDBACK.add(req.get("type", "") + ":" + info);
            }
            return StubServer.ok(null);
        });

        // help, agreement and about pages, and the points mall
        s.route("getDocAbout", req -> page("关于我们", "艺学：找课程、找老师、租教室的学习平台。"));
        s.route("getDocAgreement", req -> page("注册协议", "注册即表示同意遵守平台的用户协议。"));
        s.route("getDocPay", req -> page("支付帮助", "课程与教室支持在线支付，支付成功后可在订单管理中查看。"));
        s.route("getDocRights", req -> page("权益保障", "课程未开始前可申请退款。"));
        s.route("getDocComment", req -> page("评价规则", "上课结束后可对老师和教室进行评价。"));
        s.route("getDocNorm", req -> page("平台规范", "请文明发言，遵守社区规范。"));
        s.route("getMallUrl", req -> page("积分商城", "用积分兑换礼品。"));
        s.route("getMallExchDet", req -> page("兑换明细", "暂无兑换记录。"));
    }

    /** The home rows of kind, each filled with the name, picture and majors of its record in data. */
    private static void recommend(JsonObject home, String kind, String data, String nameKey, String nameField, String imgKey, JsonArray out) {
        for (JsonElement e : home.getAsJsonArray(kind)) {
            JsonObject r = e.getAsJsonObject().deepCopy();
            JsonObject rec = StubServer.find(StubServer.data(data).getAsJsonArray(), "id", StubServer.str(r, "uid"));
            r.addProperty(nameKey, StubServer.str(rec, nameField));
            r.addProperty(imgKey, StubServer.str(rec, "headimg"));
            r.addProperty("major_str", majors(rec));
            out.add(r);
        }
    }

    private static String page(String title, String body) {
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
                + "</h3><p>" + body + "</p></body></html>";
    }

    private static boolean validMobile(String mobile) {
        return mobile.matches("1[3-9]\\d{9}");
    }

    private static void sendCode(String mobile) {
        CODES.put(mobile, String.format("%06d", RANDOM.nextInt(1000000)));
    }

    /** A code is good once: a used code is gone. */
    private static boolean checkCode(String mobile, String code) {
        String sent = CODES.get(mobile);
        if (sent == null || !sent.equals(code == null ? null : code.trim())) {
            return false;
        }
        CODES.remove(mobile);
        return true;
    }

    private static synchronized JsonObject newUser(String mobile) {
        JsonObject u = new JsonObject();
        u.addProperty("id", String.valueOf(nextId++));
        u.addProperty("mobile", mobile);
        u.addProperty("password", "");
        u.add("major", new JsonArray());
        USERS.put(mobile, u);
        return u;
    }

    /** Every user (accounts, teachers and organisations of the circle), in the data set's order. */
    static List<JsonObject> users() {
        synchronized (USERS) {
            return new ArrayList<JsonObject>(USERS.values());
        }
    }

    /** The user with this id, or null. */
    static JsonObject byId(String id) {
        for (JsonObject u : users()) {
            if (u.get("id").getAsString().equals(id)) {
                return u;
            }
        }
        return null;
    }

    /** The user as the app reads it: no password, full image address. */
    private static JsonObject userView(StubServer s, JsonObject u) {
        JsonObject v = u.deepCopy();
        v.remove("password");
        if (v.has("headimg")) {
            v.addProperty("headimg", s.img(v.get("headimg").getAsString()));
        }
        return v;
    }

    private static JsonArray withImages(StubServer s, JsonArray list, String key) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            if (o.has(key)) {
                o.addProperty(key, s.img(o.get(key).getAsString()));
            }
            out.add(o);
        }
        return out;
    }

    /** The subject names of a teacher's or organisation's major list, space separated. */
    private static String majors(JsonObject owner) {
        List<String> names = new ArrayList<String>();
        for (JsonElement m : owner.getAsJsonArray("major")) {
            names.add(StubServer.str(m.getAsJsonObject(), "major_name"));
        }
        return String.join(" ", names);
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
