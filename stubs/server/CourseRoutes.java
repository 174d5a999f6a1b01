/* Part of the backend's stand-in (see StubServer): the routes for courses, teachers and organisations. */
package server;

import static server.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class CourseRoutes {

    /** Rows per page of every list here. */
    static final int PAGE_SIZE = 5;

    static void register(StubServer s) {
        JsonArray courses = StubServer.data("courses").getAsJsonArray();
        JsonArray teachers = StubServer.data("teachers").getAsJsonArray();
        JsonArray orgs = StubServer.data("orgs").getAsJsonArray();

        s.route("getCourseOutline", req -> courseList(s, req, courses, teachers, orgs));
        s.route("getCourseDetail", req -> courseDetail(s, req, courses, teachers, orgs));
        s.route("getNearTeacher", req -> teacherList(s, req, teachers));
        s.route("getNearbyOrg", req -> orgList(s, req, orgs));
        s.route("getTeacherHomePage", req -> teacherHome(s, req, teachers));
        s.route("getOrgHomeDetail", req -> orgHome(s, req, orgs, teachers));
        s.route("getTeacherCourseUrl", req -> ownerCourses(req, courses, "314001", false));
        s.route("getOrgHomeCourse", req -> ownerCourses(req, courses, "313001", true));
        s.route("getOrgHomeClassroom", req -> orgClassrooms(req));
        s.route("getTechingMarkUrl", CourseRoutes::marks);
        s.route("getOrgMarkUrl", CourseRoutes::marks);
        s.route("getLessonSheet", req -> lessonSheet(req, courses));
        s.route("getLessonSheetList", req -> lessonSheetList(s, req, courses));
        s.route("getList_one2one", req -> one2one(s, req));

        // 课程订单：价格按所选套餐或课时数计算
        Orders.GOODS.put("course", (req, order) -> {
            JsonObject c = StubServer.find(courses, "id", req.get("goods_id", ""));
            if (c == null) {
                return "课程不存在";
            }
            JsonObject owner = owner(c, teachers, orgs);
            int num;
            double pay;
            if ("2".equals(str(c, "course_type"))) {
                JsonObject discount = null;
                for (JsonElement d : c.getAsJsonArray("course_discount")) {
                    if (str(d.getAsJsonObject(), "id").equals(req.get("discount_id", ""))) {
                        discount = d.getAsJsonObject();
                    }
                }
                if (discount != null) {
                    num = Integer.parseInt(str(discount, "buy_period_num"));
                    pay = Double.parseDouble(str(discount, "total_price"));
                } else {
                    num = req.getInt("goods_num", 1);
                    pay = num * Double.parseDouble(str(c, "total_price"));
                }
                if (num < 1 || num > Integer.parseInt(str(c, "period_total"))) {
                    return "购买课程数不能超过总课程数";
                }
            } else {
                num = Integer.parseInt(str(c, "period_valid"));
                if (num <= 0 || Integer.parseInt(str(c, "people_num")) <= 0) {
                    return "课程名额已满";
                }
                pay = Double.parseDouble(str(c, "total_price")) / Integer.parseInt(str(c, "period_total")) * num;
            }
            String teachWay = "";
            for (JsonElement w : c.getAsJsonArray("teache_way")) {
                if (str(w.getAsJsonObject(), "type").equals(req.get("teach_way", ""))) {
                    teachWay = str(w.getAsJsonObject(), "name");
                }
            }
            order.put("orders_name", str(c, "course_name"));
            order.put("orders_img", str(c, "imgs"));
            order.put("goods_type", str(c, "course_type"));
            order.put("goods_type_str", "2".equals(str(c, "course_type")) ? "一对一" : "班课");
            order.put("goods_num", String.valueOf(num));
            order.put("total_pay", String.format("%.2f", pay));
            order.put("old_pay", String.format("%.2f", pay));
            order.put("teach_way", teachWay);
            order.put("begin_time", str(c, "begin_time"));
            order.put("seller_uid", str(c, "uid"));
            order.put("seller_name", owner.has("teacher_name") ? str(owner, "teacher_name") : str(owner, "org_name"));
            order.put("seller_mobile", str(owner, "mobile"));
            order.put("teach_addr", str(owner.getAsJsonObject("teach_area"), "addr"));
            return null;
        });
    }

    // ---- 课程 ----

    static Object courseList(StubServer s, StubServer.Req req, JsonArray courses, JsonArray teachers, JsonArray orgs) {
        String ids = req.get("ids", "");
        String age = req.get("age", "");
        String startTime = req.get("start_time", "");
        String name = req.get("name", "");
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (JsonElement e : courses) {
            JsonObject c = e.getAsJsonObject();
            if (!ids.isEmpty() && !matchesSubject(c, ids)) {
                continue;
            }
            if (!age.isEmpty() && !age.equals(str(c, "age_id"))) {
                continue;
            }
            // 指定上课时间时，只留下在这天或之后开课的班课；一对一随时可上
            if (!startTime.isEmpty() && !str(c, "start_time").isEmpty() && day(str(c, "start_time")) < day(startTime)) {
                continue;
            }
            if (!name.isEmpty() && !str(c, "course_name").contains(name)) {
                continue;
            }
            JsonObject owner = owner(c, teachers, orgs);
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            for (String k : new String[]{"id", "uid", "course_cat_ids", "course_name", "course_type", "period_num", "age", "visit", "role", "old_price"}) {
                m.put(k, str(c, k));
            }
            m.put("price", str(c, "total_price"));
            m.put("imgs", s.img(str(c, "imgs")));
            m.put("headimg", s.img(str(owner, "headimg")));
            m.put("num", str(c, "people_num"));
            putDist(m, req, owner);
            m.put("major", major(c.get("course_cat_ids").getAsString()));
            rows.add(m);
        }
        sort(rows, req.get("sort", "dist"), "visit", "price");
        return StubServer.ok(StubServer.pageOf(rows, req.page("perpage"), PAGE_SIZE));
    }

    static Object courseDetail(StubServer s, StubServer.Req req, JsonArray courses, JsonArray teachers, JsonArray orgs) {
        JsonObject c = StubServer.find(courses, "id", req.get("id", ""));
        if (c == null) {
            return StubServer.fail("305001", "课程不存在");
        }
        JsonObject owner = owner(c, teachers, orgs);
        Map<String, Object> m = StubServer.map(c);
        m.remove("imgs");
        List<String> imgs = new ArrayList<String>();
        imgs.add(s.img(str(c, "imgs")));
        imgs.add(s.baseUrl() + "img/" + str(c, "imgs") + "_2.png");
        m.put("imgs_array", imgs);
        m.put("mobile", str(owner, "mobile"));
        m.put("com", StubServer.pageOf(RoomRoutes.marks(str(c, "uid"), str(c, "id"), "0", null), req.page("perpage"), PAGE_SIZE));
        return StubServer.ok(m);
    }

    /** Courses of one teacher or organisation, a page at a time; an empty page answers emptyCode. */
    static Object ownerCourses(StubServer.Req req, JsonArray courses, String emptyCode, boolean org) {
        String id = req.get("id", "");
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (JsonElement e : courses) {
            JsonObject c = e.getAsJsonObject();
            if (!str(c, "uid").equals(id)) {
                continue;
            }
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("id", str(c, "id"));
            m.put("course_name", str(c, "course_name"));
            m.put("age", str(c, "age"));
            m.put("period_num", str(c, "period_num"));
            m.put("old_price", str(c, "old_price"));
            m.put("is_buy", bought(req.get("user_main_id", "0"), str(c, "id")) ? "1" : "0");
            if (org) {
                m.put("total_price", str(c, "total_price"));
                m.put("course_cat_ids", str(c, "course_cat_ids"));
                m.put("course", major(str(c, "course_cat_ids")));
            } else {
                m.put("course_type", str(c, "course_type"));
                m.put("price", str(c, "total_price"));
                m.put("discount", str(c, "discount_rate"));
                m.put("start_time", str(c, "begin_time"));
            }
            rows.add(m);
        }
        return homePage(rows, req, emptyCode, "暂无课程");
    }

    /** A page of a home page's courses or classrooms as {num, info}; an empty page answers emptyCode. */
    static Object homePage(List<?> rows, StubServer.Req req, String emptyCode, String emptyMsg) {
        List<?> list = StubServer.page(rows, req.page("perpage"), PAGE_SIZE);
        if (list.isEmpty()) {
            return StubServer.fail(emptyCode, emptyMsg);
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("num", String.valueOf(rows.size()));
        data.put("info", list);
        return StubServer.ok(data);
    }

    static boolean bought(String uid, String courseId) {
        for (Map<String, Object> o : Orders.of(uid, null)) {
            String state = String.valueOf(o.get("orders_state"));
            if (courseId.equals(String.valueOf(o.get("goods_id"))) && !"1".equals(state) && !"5".equals(state) && !"6".equals(state)) {
                return true;
            }
        }
        return false;
    }

    // ---- 我的课程 ----

    /** The lessons of the buyer's paid class courses: one a week from the course's start, at 09:00. */
    static List<String[]> lessons(String uid, JsonArray courses) {
        List<String[]> list = new ArrayList<String[]>();
        for (Map<String, Object> o : Orders.paid(uid, "1")) {
            JsonObject c = StubServer.find(courses, "id", String.valueOf(o.get("goods_id")));
            if (c == null) {
                continue;
            }
            LocalDate first = LocalDate.parse(str(c, "begin_time"));
            int num = Integer.parseInt(String.valueOf(o.get("goods_num")));
            for (int i = 0; i < num; i++) {
                // {time_id, date, order id, lesson number}
                list.add(new String[]{o.get("orders_id") + "_" + i, first.plusWeeks(i).toString(), String.valueOf(o.get("orders_id")), String.valueOf(i)});
            }
        }
        return list;
    }

    static Object lessonSheet(StubServer.Req req, JsonArray courses) {
        List<Map<String, Object>> slots = new ArrayList<Map<String, Object>>();
        for (String[] l : lessons(req.get("id", "0"), courses)) {
            slots.add(RoomRoutes.slot(l[1], l[0], "09:00", Orders.find(l[2]).get("orders_name")));
        }
        return StubServer.ok(RoomRoutes.timetable(slots));
    }

    static Object lessonSheetList(StubServer s, StubServer.Req req, JsonArray courses) {
        String ids = "," + req.get("time_ids", "").replace("[", "").replace("]", "").replace("\"", "").replace(" ", "") + ",";
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        String title = "";
        for (String[] l : lessons(req.get("id", "0"), courses)) {
            if (!ids.contains("," + l[0] + ",")) {
                continue;
            }
            Map<String, Object> o = Orders.find(l[2]);
            JsonObject c = StubServer.find(courses, "id", String.valueOf(o.get("goods_id")));
            int total = Integer.parseInt(String.valueOf(o.get("goods_num")));
            title = l[1] + " 课程";
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("username", o.get("seller_name"));
            m.put("course_name", o.get("orders_name"));
            m.put("img", s.img(String.valueOf(o.get("orders_img"))));
            m.put("stime", l[1] + " 09:00");
            m.put("period_total", String.valueOf(total));
            m.put("period_remain", String.valueOf(total - Integer.parseInt(l[3])));
            m.put("student", str(c, "student"));
            list.add(m);
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("title", title);
        data.put("list", list);
        return StubServer.ok(data);
    }

    /** The buyer's paid one-to-one courses: valid while lessons remain, over when all are confirmed. */
    static Object one2one(StubServer s, StubServer.Req req) {
        List<Object> valid = new ArrayList<Object>();
        List<Object> over = new ArrayList<Object>();
        for (Map<String, Object> o : Orders.paid(req.get("id", "0"), "2")) {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("goods_name", o.get("orders_name"));
            m.put("passed", o.get("confirmed_num"));
            m.put("total", o.get("goods_num"));
            m.put("seller", o.get("seller_name"));
            m.put("img", s.img(String.valueOf(o.get("orders_img"))));
            (String.valueOf(o.get("confirmed_num")).equals(String.valueOf(o.get("goods_num"))) ? over : valid).add(m);
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("valid", valid);
        data.put("over", over);
        return StubServer.ok(data);
    }

    // ---- 教师 ----

    static Object teacherList(StubServer s, StubServer.Req req, JsonArray teachers) {
        String ids = req.get("ids", "");
        String name = req.get("name", "");
        String sex = req.get("sex", "");
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (JsonElement e : teachers) {
            JsonObject t = e.getAsJsonObject();
            if (!ids.isEmpty() && !StubServer.hasMajor(t.getAsJsonArray("major"), ids)) {
                continue;
            }
            if (!name.isEmpty() && !str(t, "teacher_name").contains(name)) {
                continue;
            }
            // 性别：0女 1男
            if (!sex.isEmpty() && !sex.equals(str(t, "sex"))) {
                continue;
            }
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            for (String k : new String[]{"id", "sex", "visit_num", "level", "teach_start", "auth_name", "auth_edu", "auth_teacher", "auth_major", "year", "pop"}) {
                m.put(k, str(t, k));
            }
            m.put("realname", str(t, "teacher_name"));
            m.put("headimg", s.img(str(t, "headimg")));
            m.put("major", t.get("major"));
            putDist(m, req, t);
            rows.add(m);
        }
        sort(rows, req.get("sort", "dist"), "pop", "level");
        return StubServer.ok(StubServer.pageOf(rows, req.page("perpage"), PAGE_SIZE));
    }

    static Object teacherHome(StubServer s, StubServer.Req req, JsonArray teachers) {
        JsonObject t = StubServer.find(teachers, "id", req.get("id", ""));
        if (t == null) {
            return StubServer.fail("301001", "教师不存在");
        }
        Map<String, Object> base = new LinkedHashMap<String, Object>();
        for (String k : new String[]{"id", "mobile", "teacher_name", "sex", "level", "year", "visit_num", "auth_name", "auth_edu", "auth_teacher", "auth_major"}) {
            base.put(k, str(t, k));
        }
        base.put("headimg", s.img(str(t, "headimg")));
        Map<String, Object> data = home(s, req, t);
        data.put("base", base);
        data.put("major", t.get("major"));
        return StubServer.ok(data);
    }

    // ---- 机构 ----

    static Object orgList(StubServer s, StubServer.Req req, JsonArray orgs) {
        String ids = req.get("ids", "");
        String name = req.get("name", "");
        String[] auth = req.get("auth", "").split(",");
        String[] time = req.get("time", "").split(",");
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (JsonElement e : orgs) {
            JsonObject o = e.getAsJsonObject();
            if (!ids.isEmpty() && !StubServer.hasMajor(o.getAsJsonArray("major"), ids)) {
                continue;
            }
            if (!name.isEmpty() && !str(o, "org_name").contains(name)) {
                continue;
            }
            // 认证：身份、机构、场地，选中的必须已通过（"3"）
            String[] keys = {"auth_boss", "auth_org", "auth_site"};
            boolean ok = true;
            for (int i = 0; i < keys.length && i < auth.length; i++) {
                ok &= !"1".equals(auth[i].trim()) || "3".equals(str(o, keys[i]));
            }
            // 成立年限：1-3年、3-5年、5年以上
            int years = LocalDate.now(StubServer.ZONE).getYear() - Integer.parseInt(str(o, "found_time"));
            int[][] spans = {{1, 3}, {3, 5}, {5, 1000}};
            for (int i = 0; i < spans.length && i < time.length; i++) {
                ok &= !"1".equals(time[i].trim()) || (years >= spans[i][0] && years < spans[i][1]);
            }
            if (!ok) {
                continue;
            }
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            for (String k : new String[]{"id", "org_name", "level", "auth_boss", "auth_org", "auth_site", "pop", "found_time"}) {
                m.put(k, str(o, k));
            }
            m.put("year", String.valueOf(years));
            m.put("logo", s.img(str(o, "headimg")));
            m.put("major", o.get("major"));
            putDist(m, req, o);
            rows.add(m);
        }
        sort(rows, req.get("sort", "dist"), "pop", "year");
        return StubServer.ok(StubServer.pageOf(rows, req.page("perpage"), PAGE_SIZE));
    }

    static Object orgHome(StubServer s, StubServer.Req req, JsonArray orgs, JsonArray teachers) {
        JsonObject o = StubServer.find(orgs, "id", req.get("id", ""));
        if (o == null) {
            return StubServer.fail("302001", "机构不存在");
        }
        Map<String, Object> base = new LinkedHashMap<String, Object>();
        for (String k : new String[]{"id", "org_name", "level", "found_time", "campus_num", "linkman", "mobile", "addr", "teacher_num", "visit_num", "auth_boss", "auth_org", "auth_site"}) {
            base.put(k, str(o, k));
        }
        base.put("headimg", s.img(str(o, "headimg")));
        Map<String, Object> data = home(s, req, o);
        data.put("base", base);
        data.put("major", o.get("major"));
        List<Object> list = new ArrayList<Object>();
        for (JsonElement id : o.getAsJsonArray("teachers")) {
            JsonObject t = StubServer.find(teachers, "id", id.getAsString());
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("id", str(t, "id"));
            m.put("realname", str(t, "teacher_name"));
            m.put("sex", str(t, "sex"));
            m.put("level", str(t, "level"));
            m.put("headimg", s.img(str(t, "headimg")));
            list.add(m);
        }
        data.put("teacher", list);
        return StubServer.ok(data);
    }

    /** The classrooms (data/classrooms.json) that the organisation rents out. */
    static Object orgClassrooms(StubServer.Req req) {
        List<Object> rooms = new ArrayList<Object>();
        for (JsonElement e : RoomRoutes.rooms) {
            JsonObject r = e.getAsJsonObject();
            if (str(r, "uid").equals(req.get("id", ""))) {
                Map<String, Object> m = new LinkedHashMap<String, Object>();
                m.put("id", str(r, "id"));
                m.put("course", r.get("major"));
                m.put("area", str(r, "area"));
                m.put("price", str(r, "price"));
                m.put("hire", "1".equals(str(r, "is_rent")) ? "按小时出租" : "暂停出租");
                rooms.add(m);
            }
        }
        return homePage(rooms, req, "315001", "暂无教室");
    }

    /** Ratings of a teacher or organisation: com 1 好评, 2 中评, 3 差评. */
    static Object marks(StubServer.Req req) {
        return StubServer.ok(StubServer.pageOf(RoomRoutes.marks(req.get("id", ""), null, null, req.get("com", "1")), req.page("perpage"), PAGE_SIZE));
    }

    // ---- 公用 ----

    /** The parts of a teacher's or organisation's home page that both share. */
    static Map<String, Object> home(StubServer s, StubServer.Req req, JsonObject o) {
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        Map<String, Object> area = new LinkedHashMap<String, Object>();
        area.put("addr", str(o.getAsJsonObject("teach_area"), "addr"));
        area.put("dist_info", StubServer.distInfo(StubServer.km(req, o)));
        data.put("teach_area", area);
        data.put("teach_time", o.get("teach_time"));
        data.put("pub", RoomRoutes.pub(str(o, "id")));
        data.put("exper", o.get("exper"));
        List<Object> album = new ArrayList<Object>();
        for (JsonElement e : o.getAsJsonArray("album")) {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("path", s.img(str(e.getAsJsonObject(), "path")));
            album.add(m);
        }
        data.put("album", album);
        if (o.has("videoSource")) {
            JsonObject v = o.getAsJsonObject("videoSource");
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("url", s.baseUrl() + "video/" + str(v, "url"));
            m.put("thumb", s.img(str(v, "thumb")));
            data.put("videoSource", m);
        }
        return data;
    }

    static JsonObject owner(JsonObject course, JsonArray teachers, JsonArray orgs) {
        return "2".equals(str(course, "role")) ? StubServer.find(teachers, "id", str(course, "uid")) : StubServer.find(orgs, "id", str(course, "uid"));
    }

    /** A subject id matches a course's category or its parent category. */
    static boolean matchesSubject(JsonObject course, String ids) {
        for (String id : ids.split(",")) {
            for (String cat : str(course, "course_cat_ids").split(",")) {
                if (cat.equals(id.trim()) || str(StubServer.subject("id", cat), "pid").equals(id.trim())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The subjects {id, cname} of a course's category ids. */
    static List<Object> major(String catIds) {
        List<Object> list = new ArrayList<Object>();
        for (String id : catIds.split(",")) {
            JsonObject c = StubServer.subject("id", id);
            if (c != null) {
                Map<String, Object> m = new LinkedHashMap<String, Object>();
                m.put("id", id);
                m.put("cname", str(c, "cname"));
                list.add(m);
            }
        }
        return list;
    }

    /** Puts the distance from the position sent to the place: dist (metres, for sorting) and dist_info. */
    static void putDist(Map<String, Object> m, StubServer.Req req, JsonObject place) {
        double km = StubServer.km(req, place);
        m.put("dist", Double.isNaN(km) ? "" : String.valueOf(Math.round(km * 1000)));
        m.put("dist_info", StubServer.distInfo(km));
    }


    /** Orders rows: by distance (nearest first), or by the popularity or the second key (largest first; price cheapest first). */
    static void sort(List<Map<String, Object>> rows, String sort, String popKey, String secondKey) {
        Comparator<Map<String, Object>> by;
        if ("dist".equals(sort)) {
            by = Comparator.comparingDouble(m -> m.get("dist").toString().isEmpty() ? Double.MAX_VALUE : Double.parseDouble(m.get("dist").toString()));
        } else if ("price".equals(sort)) {
            by = Comparator.comparingDouble(m -> Double.parseDouble(m.get("price").toString()));
        } else {
            String key = sort.equals(secondKey) ? secondKey : popKey;
            by = Comparator.comparingDouble((Map<String, Object> m) -> Double.parseDouble(m.get(key).toString())).reversed();
        }
        rows.sort(by);
    }

    /** A "y-m-d" date as a comparable number. */
    static int day(String ymd) {
        String[] p = ymd.trim().split("-");
        return Integer.parseInt(p[0]) * 10000 + Integer.parseInt(p[1]) * 100 + Integer.parseInt(p[2]);
    }
}
