/* Part of the backend's stand-in (see StubServer): the routes for the circle of posts and classmates,
 * and the upload cloud's stand-in (the form upload of a video file). Posts, likes, comments and follows are kept
 * in memory, starting from the data set art_*.json; the users are StartRoutes' (data/users.json). */
package server;

import static server.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class ArtRoutes {

    static final int PAGE_SIZE = 10;

    /** A user: the circle's authors and the classmates list. */
    static class User {
        String uid, role, nickname, realname, sex, headimg, active, pop, mobile;
        /** The account, whose lat and lng place the user. */
        JsonObject place;
        JsonArray major;
    }

    static class Trend {
        String id, uid, trends, ctime, addr, backId, assignInfo, parentUid;
        String videoPath = "", videoThumb = "";
        /** The forwards in between, newest first, when a forward is forwarded again. */
        List<Map<String, Object>> assignList = new ArrayList<Map<String, Object>>();
        List<String> imgs = new ArrayList<String>();
        Set<String> likes = new LinkedHashSet<String>();
        List<Comment> comments = new ArrayList<Comment>();
        int assignNum;
    }

    static class Comment {
        String id, uid, info, ctime;
        boolean read;
    }

    /** Visits of each user's home page. */
    static final Map<String, Integer> visits = new LinkedHashMap<String, Integer>();
    static final List<Trend> trends = new ArrayList<Trend>(); // newest first
    /** "a>b" (a follows b) -> since when. */
    static final Map<String, String> follows = new LinkedHashMap<String, String>();
    static int nextTrendId = 100, nextCommentId = 100;

    static synchronized void load() {
        trends.clear();
        follows.clear();
        for (JsonElement e : StubServer.data("art_trends").getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            Trend t = new Trend();
            t.id = str(o, "id");
            t.uid = str(o, "uid");
            t.trends = str(o, "trends");
            t.ctime = str(o, "ctime");
            t.addr = str(o, "addr");
            t.videoPath = str(o, "videoPath");
            t.videoThumb = str(o, "videoThumb");
            for (JsonElement img : o.getAsJsonArray("imgs")) {
                t.imgs.add(img.getAsString());
            }
            trends.add(0, t);
        }
        for (JsonElement e : StubServer.data("art_follows").getAsJsonArray()) {
            JsonArray f = e.getAsJsonArray();
            follows.put(f.get(0).getAsString() + ">" + f.get(1).getAsString(), f.get(2).getAsString());
        }
        for (JsonElement e : StubServer.data("art_likes").getAsJsonArray()) {
            trend(e.getAsJsonArray().get(0).getAsString()).likes.add(e.getAsJsonArray().get(1).getAsString());
        }
        for (JsonElement e : StubServer.data("art_comments").getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            Comment c = new Comment();
            c.id = String.valueOf(nextCommentId++);
            c.uid = str(o, "uid");
            c.info = str(o, "info");
            c.ctime = str(o, "ctime");
            trend(str(o, "trendsId")).comments.add(c);
        }
    }

    static void register(StubServer s) {
        load();
        s.route("URL_SNS_NEIGHBOUR_TRENDS", req -> feed(s, req));
        s.route("URL_SNS_TRENDS_TRENDSDETA", req -> detail(s, req));
        s.route("URL_SNS_TRENDS_ADDCOMMENT", req -> addComment(req));
        s.route("URL_SNS_TRENDS_DELETECOMMENT", req -> deleteComment(req));
        s.route("URL_SNS_TRENDS_ADDZAN", req -> like(req));
        s.route("URL_SNS_TRENDS_ADD", req -> post(s, req));
        s.route("URL_SNS_TRENDS_DEL", req -> delete(req));
        s.route("URL_SNS_FOCUS_FOCUS", req -> follow(req));
        s.route("addFocusUrl", req -> follow(req));
        s.route("getFocusStateUrl", req -> focusState(req));
        s.route("URL_SNS_FOCUS_LIST", req -> followList(s, req));
        s.route("getNearbyClassmate", req -> classmates(s, req));
        s.route("getUserHomePageUrl", req -> homePage(s, req));
        // The upload cloud's form API (UploadUtils' address, under the same setting as CompressUrl).
        s.route("yixue-ios", req -> upload(req));
    }

    // ---- feeds ----

    /** isType 0 nearby (all, or those matching query), 1 posts of the people the viewer follows, 2 one user's posts,
     *  3 the viewer's posts with comments not read yet (reading them marks them read). */
    static synchronized Object feed(StubServer s, StubServer.Req req) {
        String viewer = viewer(req);
        String type = req.get("isType", "0");
        String query = req.get("query", "");
        List<Trend> found = new ArrayList<Trend>();
        for (Trend t : trends) {
            if ("1".equals(type) && !follows.containsKey(viewer + ">" + t.uid)) {
                continue;
            }
            if ("2".equals(type) && !t.uid.equals(req.get("uid", ""))) {
                continue;
            }
            if ("3".equals(type) && (!t.uid.equals(viewer) || unread(t) == 0)) {
                continue;
            }
            if (!query.isEmpty() && !t.trends.contains(query) && !user(t.uid).nickname.contains(query)) {
                continue;
            }
            found.add(t);
        }
        int page = req.page("page");
        List<Object> list = new ArrayList<Object>();
        for (Trend t : StubServer.page(found, page, PAGE_SIZE)) {
            list.add(json(s, t, viewer, req));
        }
        Map<String, Object> data = pageOf(list, found.size());
        int unread = 0;
        if ("2".equals(type) && viewer.equals(req.get("uid", ""))) {
            for (Trend t : trends) {
                unread += t.uid.equals(viewer) ? unread(t) : 0;
            }
        }
        if ("3".equals(type)) {
            for (Trend t : found) {
                for (Comment c : t.comments) {
                    c.read = true;
                }
            }
        }
        data.put("unreadMessagesNum", String.valueOf(unread));
        return StubServer.ok(data);
    }

    static synchronized Object detail(StubServer s, StubServer.Req req) {
        Trend t = trend(req.get("trendsId", ""));
        if (t == null) {
            return StubServer.fail("404", "动态不存在或已删除");
        }
        String viewer = viewer(req);
        List<Object> comments = new ArrayList<Object>();
        for (Comment c : t.comments) {
            if (t.uid.equals(viewer)) {
                c.read = true;
            }
            User u = user(c.uid);
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("id", c.id);
            m.put("uid", c.uid);
            m.put("info", c.info);
            m.put("nickname", u.nickname);
            m.put("role", u.role);
            m.put("headimg", s.img(u.headimg));
            m.put("ctime", c.ctime);
            comments.add(m);
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("info", json(s, t, viewer, req));
        data.put("comment", pageOf(comments, comments.size()));
        return StubServer.ok(data);
    }

    // ---- what the app writes ----

    static synchronized Object addComment(StubServer.Req req) {
        String viewer = viewer(req);
        Trend t = trend(req.get("trendsId", ""));
        String info = req.get("comment", "").trim();
        if (viewer.isEmpty()) {
            return StubServer.fail("401", "请先登录");
        }
        if (t == null) {
            return StubServer.fail("404", "动态不存在或已删除");
        }
        if (info.isEmpty()) {
            return StubServer.fail("400", "评论内容不能为空");
        }
        Comment c = new Comment();
        c.id = String.valueOf(nextCommentId++);
        c.uid = viewer;
        c.info = info;
        c.ctime = StubServer.now();
        t.comments.add(c);
        return StubServer.ok(c.id);
    }

    static synchronized Object deleteComment(StubServer.Req req) {
        String viewer = viewer(req);
        String id = req.get("commentId", "");
        for (Trend t : trends) {
            for (Comment c : t.comments) {
                if (c.id.equals(id)) {
                    // the comment's author or the post's author may delete it
                    if (!viewer.equals(c.uid) && !viewer.equals(t.uid)) {
                        return StubServer.fail("403", "只能删除自己的评论");
                    }
                    t.comments.remove(c);
                    return StubServer.ok(true);
                }
            }
        }
        return StubServer.fail("404", "评论不存在");
    }

    /** actionType 1 like, 2 unlike. */
    static synchronized Object like(StubServer.Req req) {
        String viewer = viewer(req);
        Trend t = trend(req.get("trendsId", ""));
        if (viewer.isEmpty()) {
            return StubServer.fail("401", "请先登录");
        }
        if (t == null) {
            return StubServer.fail("404", "动态不存在或已删除");
        }
        if ("1".equals(req.get("actionType", "1"))) {
            t.likes.add(viewer);
        } else {
            t.likes.remove(viewer);
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("zanNum", String.valueOf(t.likes.size()));
        return StubServer.ok(data);
    }

    /** A new post (text, photos imgs[i] or videoSource {"url":…}), or a forward of backId with assignInfo. */
    static synchronized Object post(StubServer s, StubServer.Req req) {
        String viewer = viewer(req);
        if (viewer.isEmpty()) {
            return StubServer.fail("401", "请先登录");
        }
        Trend t = new Trend();
        t.uid = viewer;
        t.addr = req.get("addr", "");
        t.ctime = StubServer.now();
        String backId = req.get("backId", "");
        if (!backId.isEmpty()) {
            Trend parent = trend(backId);
            if (parent == null) {
                return StubServer.fail("404", "动态不存在或已删除");
            }
            // a forward of a forward points at the first post
            t.backId = parent.backId != null ? parent.backId : parent.id;
            t.assignInfo = req.get("assignInfo", "");
            t.parentUid = parent.uid;
            if (parent.backId != null) {
                Map<String, Object> a = new LinkedHashMap<String, Object>();
                a.put("nickname", user(parent.uid).nickname);
                a.put("role", user(parent.uid).role);
                a.put("uid", parent.uid);
                a.put("tendsId", parent.id);
                a.put("assignInfo", parent.assignInfo);
                t.assignList.add(a);
                t.assignList.addAll(parent.assignList);
            }
            t.trends = "";
            parent.assignNum++;
            if (!parent.id.equals(t.backId)) {
                trend(t.backId).assignNum++;
            }
        } else {
            t.trends = req.get("trends", "").trim();
            for (Map.Entry<String, String> f : req.files.entrySet()) {
                if (f.getKey().startsWith("imgs[")) {
                    t.imgs.add("upload_" + (nextTrendId) + "_" + t.imgs.size());
                }
            }
            String video = req.get("videoSource", "");
            if (!video.isEmpty()) {
                t.videoPath = com.google.gson.JsonParser.parseString(video).getAsJsonObject().get("url").getAsString();
                t.videoThumb = "video_" + nextTrendId;
            }
            if (t.trends.isEmpty() && t.imgs.isEmpty() && t.videoPath.isEmpty()) {
                return StubServer.fail("400", "动态内容不能为空");
            }
        }
        t.id = String.valueOf(nextTrendId++);
        trends.add(0, t);
        return StubServer.ok(json(s, t, viewer, req));
    }

    static synchronized Object delete(StubServer.Req req) {
        Trend t = trend(req.get("trendsId", ""));
        if (t == null) {
            return StubServer.fail("404", "动态不存在或已删除");
        }
        if (!t.uid.equals(viewer(req))) {
            return StubServer.fail("403", "只能删除自己的动态");
        }
        trends.remove(t);
        return StubServer.ok(true);
    }

    /** focusUid follows (actionType 1) or stops following (2) byFocusUid. */
    static synchronized Object follow(StubServer.Req req) {
        String a = req.get("focusUid", "");
        String b = req.get("byFocusUid", "");
        if (a.isEmpty() || "0".equals(a)) {
            return StubServer.fail("401", "请先登录");
        }
        if (a.equals(b)) {
            return StubServer.fail("400", "不能关注自己");
        }
        if ("2".equals(req.get("actionType", "1"))) {
            follows.remove(a + ">" + b);
        } else {
            follows.putIfAbsent(a + ">" + b, StubServer.now());
        }
        return StubServer.ok(null);
    }

    static synchronized Object focusState(StubServer.Req req) {
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("focusState", focus(req.get("uidI", ""), req.get("uidHi", "")));
        return StubServer.ok(data);
    }

    /** actionType 1: whom uid follows; 2: who follows uid. focusState "1": one way, "2": both ways. */
    static synchronized Object followList(StubServer s, StubServer.Req req) {
        String viewer = viewer(req);
        boolean fans = "2".equals(req.get("actionType", "1"));
        List<String> uids = new ArrayList<String>();
        for (String f : follows.keySet()) {
            String[] ab = f.split(">");
            if (!fans && ab[0].equals(viewer)) {
                uids.add(ab[1]);
            } else if (fans && ab[1].equals(viewer)) {
                uids.add(ab[0]);
            }
        }
        List<Object> list = new ArrayList<Object>();
        for (String uid : StubServer.page(uids, req.page("page"), PAGE_SIZE)) {
            User u = user(uid);
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("uid", uid);
            m.put("role", u.role);
            m.put("headimg", s.img(u.headimg));
            m.put("nickname", u.nickname);
            m.put("trendsNum", String.valueOf(posts(uid)));
            m.put("ctime", follows.get(fans ? uid + ">" + viewer : viewer + ">" + uid));
            m.put("distInfo", dist(u, req));
            m.put("focusState", fans ? focus(uid, viewer) : focus(viewer, uid));
            list.add(m);
        }
        return StubServer.ok(pageOf(list, uids.size()));
    }

    // ---- classmates ----

    /** Students near (x, y): sex and major (ids) filters, sort pop | active | dist, page "perpage" ("" = first). */
    static synchronized Object classmates(StubServer s, StubServer.Req req) {
        String sex = req.get("sex", "");
        String ids = req.get("ids", "");
        List<User> found = new ArrayList<User>();
        for (JsonObject o : StartRoutes.users()) {
            User u = user(o, str(o, "id"));
            if (!"1".equals(u.role) || u.uid.equals(req.get("user_main_id", ""))) {
                continue;
            }
            if (!sex.isEmpty() && !sex.equals(u.sex)) {
                continue;
            }
            if (!ids.isEmpty() && !StubServer.hasMajor(u.major, ids)) {
                continue;
            }
            found.add(u);
        }
        String sort = req.get("sort", "dist");
        found.sort((a, b) -> "pop".equals(sort) ? Integer.parseInt(b.pop) - Integer.parseInt(a.pop)
                : "active".equals(sort) ? Integer.parseInt(b.active) - Integer.parseInt(a.active)
                : Double.compare(StubServer.km(req, a.place), StubServer.km(req, b.place)));
        List<Object> info = new ArrayList<Object>();
        for (User u : found) {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("id", u.uid);
            m.put("headimg", s.img(u.headimg));
            m.put("realname", u.realname);
            m.put("sex", u.sex);
            m.put("active", "活跃度 " + u.active);
            m.put("dist_info", dist(u, req));
            m.put("major", u.major);
            info.add(m);
        }
        return StubServer.ok(StubServer.pageOf(info, req.page("perpage"), PAGE_SIZE));
    }

    static synchronized Object homePage(StubServer s, StubServer.Req req) {
        JsonObject o = StartRoutes.byId(req.get("uid", ""));
        if (o == null) {
            return StubServer.fail("404", "用户不存在");
        }
        User u = user(o, req.get("uid", ""));
        visits.merge(u.uid, 1, Integer::sum);
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("sex", u.sex);
        data.put("nickname", u.nickname);
        data.put("headimg", s.img(u.headimg));
        data.put("mobile", u.mobile);
        data.put("major", u.major);
        data.put("visitNum", String.valueOf(posts(u.uid)));
        data.put("visit_num", String.valueOf(visits.get(u.uid)));
        return StubServer.ok(data);
    }

    // ---- the upload cloud ----

    /** Form API: policy = Base64 of {bucket, save-key, expiration}; answers the saved file's address. */
    static Object upload(StubServer.Req req) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        String policy = req.get("policy", "");
        if (policy.isEmpty() || !req.files.containsKey("file")) {
            m.put("code", 400);
            m.put("message", "need policy and file");
            return m;
        }
        // Neither the policy's expiration nor the signature is checked here, and the file's bytes
        // are not kept; the cloud's form API refuses an expired or wrongly signed policy.
        JsonObject p = com.google.gson.JsonParser.parseString(
                new String(Base64.getDecoder().decode(policy), StandardCharsets.UTF_8)).getAsJsonObject();
        Calendar c = Calendar.getInstance();
        String name = req.files.get("file");
        String suffix = name.contains(".") ? name.substring(name.lastIndexOf('.')) : "";
        String key = p.get("save-key").getAsString()
                .replace("{year}", String.valueOf(c.get(Calendar.YEAR)))
                .replace("{mon}", String.format("%02d", c.get(Calendar.MONTH) + 1))
                .replace("{day}", String.format("%02d", c.get(Calendar.DAY_OF_MONTH)))
                .replace("{hour}", String.format("%02d", c.get(Calendar.HOUR_OF_DAY)))
                .replace("{min}", String.format("%02d", c.get(Calendar.MINUTE)))
                .replace("{sec}", String.format("%02d", c.get(Calendar.SECOND)))
                .replace("{.suffix}", suffix);
        m.put("code", 200);
        m.put("message", "ok");
        m.put("url", key);
        m.put("time", (int) (System.currentTimeMillis() / 1000));
        m.put("sign", req.get("signature", ""));
        return m;
    }

    // ---- helpers ----

    /** Comments by others on t that its author hasn't read. */
    static int unread(Trend t) {
        int n = 0;
        for (Comment c : t.comments) {
            n += !c.read && !c.uid.equals(t.uid) ? 1 : 0;
        }
        return n;
    }

    /** How many posts the user has. */
    static int posts(String uid) {
        int n = 0;
        for (Trend t : trends) {
            n += t.uid.equals(uid) ? 1 : 0;
        }
        return n;
    }

    static Trend trend(String id) {
        for (Trend t : trends) {
            if (t.id.equals(id)) {
                return t;
            }
        }
        return null;
    }

    static User user(String uid) {
        return user(StartRoutes.byId(uid), uid);
    }

    /** A user of the account store (StartRoutes) as the circle shows it; fields it lacks there get defaults (name 同学 and the id). */
    static User user(JsonObject o, String uid) {
        User u = new User();
        u.uid = uid;
        u.role = o == null ? "1" : str(o, "role").isEmpty() ? "1" : str(o, "role");
        u.realname = str(o, "realname").isEmpty() ? "同学" + uid : str(o, "realname");
        u.nickname = str(o, "nickname").isEmpty() ? u.realname : str(o, "nickname");
        u.sex = o == null || !o.has("sex") ? "1" : str(o, "sex");
        u.headimg = str(o, "headimg").isEmpty() ? "head_" + uid : str(o, "headimg");
        u.active = str(o, "active").isEmpty() ? "0" : str(o, "active");
        u.pop = str(o, "pop").isEmpty() ? "0" : str(o, "pop");
        u.mobile = str(o, "mobile");
        u.place = o;
        u.major = o != null && o.has("major") ? o.getAsJsonArray("major") : new JsonArray();
        return u;
    }

    /** The signed-in user who sends the request ("" or "0" when logged out). */
    static String viewer(StubServer.Req req) {
        String v = req.get("user_main_id", req.get("uid", ""));
        return "0".equals(v) ? "" : v;
    }

    /** 0 a doesn't follow b, 1 a follows b, 2 both follow each other. */
    static String focus(String a, String b) {
        if (!follows.containsKey(a + ">" + b)) {
            return "0";
        }
        return follows.containsKey(b + ">" + a) ? "2" : "1";
    }

    static Map<String, Object> json(StubServer s, Trend t, String viewer, StubServer.Req req) {
        User u = user(t.uid);
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("id", t.id);
        m.put("uid", t.uid);
        m.put("trends", t.trends);
        m.put("headimg", s.img(u.headimg));
        m.put("nickname", u.nickname);
        m.put("role", u.role);
        m.put("ctime", t.ctime);
        m.put("addr", t.addr);
        m.put("distInfo", dist(u, req));
        m.put("assignNum", String.valueOf(t.assignNum));
        m.put("commentNum", String.valueOf(t.comments.size()));
        m.put("zanNum", String.valueOf(t.likes.size()));
        m.put("zanState", t.likes.contains(viewer) ? "1" : "0");
        m.put("focusState", t.uid.equals(viewer) ? "1" : focus(viewer, t.uid));
        m.put("isAssign", t.backId != null ? "1" : "0");
        List<Object> imgs = new ArrayList<Object>();
        Trend shown = t.backId != null ? trend(t.backId) : t;
        if (t.backId != null) {
            m.put("assignInfo", t.assignInfo);
            Map<String, Object> fan = new LinkedHashMap<String, Object>();
            if (shown != null) {
                fan.put("name", user(shown.uid).nickname);
                fan.put("id", shown.uid);
                fan.put("role", user(shown.uid).role);
                m.put("trends", shown.trends);
            } else {
                fan.put("name", "");
                m.put("trends", "原动态已删除");
            }
            m.put("fanartInfo", fan);
            Map<String, Object> parent = new LinkedHashMap<String, Object>();
            parent.put("name", user(t.parentUid).nickname);
            parent.put("id", t.parentUid);
            parent.put("role", user(t.parentUid).role);
            m.put("parentInfo", parent);
        }
        if (shown != null) {
            for (String img : shown.imgs) {
                Map<String, Object> i = new LinkedHashMap<String, Object>();
                i.put("path", s.img(img));
                i.put("thumb", s.img(img));
                imgs.add(i);
            }
            if (!shown.videoPath.isEmpty()) {
                m.put("videoPath", shown.videoPath.startsWith("http") ? shown.videoPath
                        : s.baseUrl() + "video/" + shown.videoPath.replaceFirst("^/", ""));
                m.put("videoThumb", s.img(shown.videoThumb));
            }
        }
        m.put("imgs", imgs);
        m.put("assignList", t.assignList);
        return m;
    }

    static Map<String, Object> pageOf(List<Object> list, int total) {
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("list", list);
        data.put("dataNum", String.valueOf(total));
        data.put("totalPage", String.valueOf((total + PAGE_SIZE - 1) / PAGE_SIZE));
        data.put("perPage", String.valueOf(PAGE_SIZE));
        return data;
    }

    static String dist(User u, StubServer.Req req) {
        return StubServer.distInfo(StubServer.km(req, u.place));
    }

}
