/* Part of the backend's stand-in (see StubServer): the routes for classrooms, orders, comments, wallet, points and messages. */
package server;

import static server.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

class RoomRoutes {

    static final ZoneId ZONE = StubServer.ZONE;
    /** Rows per page of the classroom list and of a classroom's reviews. */
    static final int PAGE = 5;
    static final int LIST_PAGE = 10;
    /** Hours a classroom can be rented: slots from 08:00 to 22:00. */
    static final int FIRST_HOUR = 8;
    static final int LAST_HOUR = 21;
    static final int RENT_DAYS = 7;
    /** The app's device table (RentRoomDetailFragment.deviceArr). */
    static final String[] DEVICES = {"无线网络", "写字板", "投影仪", "音响", "饮水机", "空调", "镜子", "摄像头", "灯光", "木地板", "香蕉地板"};

    static JsonArray rooms;
    /** Hour slots a user has picked and not yet ordered: "uid|roomId" -> day timestamp -> slot timestamps. */
    static final Map<String, TreeMap<String, List<String>>> PICKS = new ConcurrentHashMap<String, TreeMap<String, List<String>>>();
    static List<Map<String, Object>> comments;
    static List<Map<String, Object>> messages;
    /** What all_com 1, 2 and 3 say. */
    static final String[] LABELS = {"好评", "中评", "差评"};
    static int nextCommentId = 100;

    static void register(StubServer s) {
        rooms = StubServer.data("classrooms").getAsJsonArray();
        comments = StubServer.maps("comments");
        messages = StubServer.maps("messages");
        Orders.GOODS.put("classroom", RoomRoutes::fillClassroomOrder);
        Orders.register(s);

        // 教室列表：科目、日期、面积筛选，价格/人气/距离排序，分页
        s.route("getClassRoomList", req -> {
            String ids = req.get("ids", "");
            String area = req.get("area", "");
            String rentTime = req.get("rent_time", "");
            String sort = req.get("sort", "price");
            List<JsonObject> found = new ArrayList<JsonObject>();
            for (JsonElement e : rooms) {
                JsonObject r = e.getAsJsonObject();
                if (!ids.isEmpty() && !majorIds(r).contains(ids)) {
                    continue;
                }
                if (!area.isEmpty() && !inArea(r.get("area").getAsString(), area)) {
                    continue;
                }
                if (!rentTime.isEmpty() && !hasFreeSlot(r, rentTime)) {
                    continue;
                }
                found.add(r);
            }
            Comparator<JsonObject> order;
            if ("volume".equals(sort)) {
                order = Comparator.comparingInt((JsonObject r) -> r.get("volume").getAsInt()).reversed();
            } else if ("dist".equals(sort) && !req.get("x", "").isEmpty()) {
                order = Comparator.comparingDouble((JsonObject r) -> StubServer.km(req, r));
            } else {
                order = Comparator.comparingDouble((JsonObject r) -> r.get("price").getAsDouble());
            }
            found.sort(order);
            List<Map<String, Object>> info = new ArrayList<Map<String, Object>>();
            for (JsonObject r : found) {
                Map<String, Object> m = new LinkedHashMap<String, Object>();
                m.put("id", str(r, "id"));
                m.put("headimg", s.img(str(r, "headimg")));
                m.put("imgs", s.img(r.getAsJsonArray("imgs").get(0).getAsString()));
                m.put("price", str(r, "price"));
                m.put("dist_info", StubServer.distInfo(StubServer.km(req, r)));
                m.put("major", r.get("major"));
                m.put("area", str(r, "area") + "㎡");
                m.put("realname", str(r, "realname"));
                m.put("fn", String.join(",", majorIds(r)));
                info.add(m);
            }
            return StubServer.ok(StubServer.pageOf(info, req.page("perpage"), PAGE));
        });

        // 教室详情，评价按 perpage 分页
        s.route("getClassRoomDetail", req -> {
            JsonObject r = StubServer.find(rooms, "id", req.get("id", ""));
            if (r == null) {
                return StubServer.fail("231001", "教室信息不存在");
            }
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("id", str(r, "id"));
            m.put("uid", str(r, "uid"));
            m.put("mobile", str(r, "mobile"));
            List<String> imgs = new ArrayList<String>();
            for (JsonElement e : r.getAsJsonArray("imgs")) {
                imgs.add(s.img(e.getAsString()));
            }
            m.put("imgs_array", imgs);
            m.put("area", str(r, "area") + "㎡");
            m.put("addr", str(r, "addr"));
            m.put("price", str(r, "price"));
            List<String> has = new ArrayList<String>();
            for (JsonElement e : r.getAsJsonArray("device")) {
                has.add(e.getAsString());
            }
            List<Map<String, Object>> devices = new ArrayList<Map<String, Object>>();
            List<String> names = new ArrayList<String>();
            for (int i = 0; i < DEVICES.length; i++) {
                String id = String.valueOf(i + 1);
                Map<String, Object> d = new LinkedHashMap<String, Object>();
                d.put("id", id);
                d.put("name", DEVICES[i]);
                d.put("is_device", has.contains(id) ? "1" : "0");
                devices.add(d);
                if (has.contains(id)) {
                    names.add(DEVICES[i]);
                }
            }
            m.put("new_device", devices);
            m.put("device_str", String.join("、", names));
            m.put("major", r.get("major"));
            m.put("is_rent", str(r, "is_rent"));
            m.put("info", str(r, "info"));
            m.put("com", StubServer.pageOf(marks(str(r, "uid"), str(r, "id"), "1", null), req.page("perpage"), PAGE));
            return StubServer.ok(m);
        });

        // 可租日期：今天起7天
        s.route("getRentTimeDays", req -> {
            if (StubServer.find(rooms, "id", req.get("id", "")) == null) {
                return StubServer.fail("231001", "教室信息不存在");
            }
            List<Map<String, Object>> days = new ArrayList<Map<String, Object>>();
            LocalDate today = LocalDate.now(ZONE);
            for (int i = 0; i < RENT_DAYS; i++) {
                LocalDate d = today.plusDays(i);
                Map<String, Object> m = new LinkedHashMap<String, Object>();
                m.put("date", d.format(DateTimeFormatter.ofPattern("MM-dd E", Locale.CHINA)));
                m.put("timestamp", String.valueOf(d.atStartOfDay(ZONE).toEpochSecond()));
                days.add(m);
            }
            return StubServer.ok(days);
        });

        // 保存离开那天的选择（selected），再返回 time 那天的时段
        s.route("getRentTimesOfDay", req -> {
            String uid = req.get("uid", req.get("user_main_id", "0"));
            JsonObject r = StubServer.find(rooms, "id", req.get("id", ""));
            if (r == null) {
                return StubServer.fail("231001", "教室信息不存在");
            }
            String key = uid + "|" + str(r, "id");
            TreeMap<String, List<String>> picks = PICKS.computeIfAbsent(key, k -> new TreeMap<String, List<String>>());
            String selected = req.get("selected", "");
            if (!selected.isEmpty()) {
                JsonObject sel = JsonParser.parseString(selected).getAsJsonObject();
                String day = sel.has("day_time") ? sel.get("day_time").getAsString() : "";
                if (!day.isEmpty()) {
                    Set<String> taken = taken(str(r, "id"));
                    List<String> times = new ArrayList<String>();
                    for (JsonElement e : sel.getAsJsonArray("time")) {
                        String t = e.getAsString();
                        if (!"false".equals(t) && !taken.contains(t)) {
                            times.add(t);
                        }
                    }
                    if (times.isEmpty()) {
                        picks.remove(day);
                    } else {
                        picks.put(day, times);
                    }
                }
            }
            String day = req.get("time", "");
            List<Map<String, Object>> slots = new ArrayList<Map<String, Object>>();
            if (!day.isEmpty()) {
                Set<String> taken = taken(str(r, "id"));
                List<String> mine = picks.containsKey(day) ? picks.get(day) : Collections.<String>emptyList();
                long start = Long.parseLong(day);
                long now = System.currentTimeMillis() / 1000;
                for (int h = FIRST_HOUR; h <= LAST_HOUR; h++) {
                    long ts = start + h * 3600L;
                    Map<String, Object> m = new LinkedHashMap<String, Object>();
                    m.put("time", hours(ts));
                    m.put("time_res", String.valueOf(ts));
                    String t = String.valueOf(ts);
                    m.put("state", taken.contains(t) || ts < now ? "1" : mine.contains(t) ? "2" : "0");
                    slots.add(m);
                }
            }
            return StubServer.ok(slots);
        });

        // 已选的租用时段：日期 -> 时段列表
        s.route("getSelectChecked", req -> {
            String key = req.get("uid", "0") + "|" + req.get("cid", "");
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            TreeMap<String, List<String>> picks = PICKS.get(key);
            if (picks != null) {
                Set<String> taken = taken(req.get("cid", ""));
                for (Map.Entry<String, List<String>> e : picks.entrySet()) {
                    List<Map<String, Object>> times = new ArrayList<Map<String, Object>>();
                    for (String t : e.getValue()) {
                        if (!taken.contains(t)) {
                            Map<String, Object> m = new LinkedHashMap<String, Object>();
                            m.put("date", hours(Long.parseLong(t)));
                            m.put("date_timestamp", t);
                            times.add(m);
                        }
                    }
                    if (!times.isEmpty()) {
                        data.put(date(Long.parseLong(e.getKey())), times);
                    }
                }
            }
            return StubServer.ok(data);
        });

        // 我的教室：租用时段的课表
        s.route("getClassRoomSheet", req -> {
            List<Map<String, Object>> slots = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> o : Orders.paid(req.get("id", "0"), "3")) {
                if (!(o.get("rent_time") instanceof List)) {
                    continue;
                }
                int n = 0;
                for (Object dayObj : (List<?>) o.get("rent_time")) {
                    Map<?, ?> day = (Map<?, ?>) dayObj;
                    for (Object t : (List<?>) day.get("times")) {
                        slots.add(slot(String.valueOf(day.get("date")), o.get("orders_id") + "_" + n++, String.valueOf(t), o.get("orders_name")));
                    }
                }
            }
            return StubServer.ok(timetable(slots));
        });

        // 课表弹窗：所点时段的租用详情
        s.route("getClassRoomSheetList", req -> {
            String ids = req.get("time_ids", "").replace("[", "").replace("]", "");
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            String title = "";
            for (String id : ids.split(",")) {
                if (id.trim().isEmpty()) {
                    continue;
                }
                String[] parts = id.trim().split("_");
                Map<String, Object> o = Orders.find(parts[0]);
                if (o == null || !(o.get("rent_time") instanceof List)) {
                    continue;
                }
                int n = 0;
                int want = Integer.parseInt(parts[1]);
                for (Object dayObj : (List<?>) o.get("rent_time")) {
                    Map<?, ?> day = (Map<?, ?>) dayObj;
                    for (Object t : (List<?>) day.get("times")) {
                        if (n++ == want) {
                            title = day.get("date") + " 租用教室";
                            Map<String, Object> m = new LinkedHashMap<String, Object>();
                            m.put("img", s.img(String.valueOf(o.get("orders_img"))));
                            m.put("fn", o.get("orders_name"));
                            m.put("seller", o.get("seller_name"));
                            m.put("time", t);
                            list.add(m);
                        }
                    }
                }
            }
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("title", title);
            data.put("list", list);
            return StubServer.ok(data);
        });

        // 评价：收到的 / 发出的
        s.route("getCommentSelectUrl", req -> {
            String uid = req.get("id", "0");
            boolean sent = req.get("tag", "").endsWith("send");
            List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
            synchronized (comments) {
                for (Map<String, Object> c : comments) {
                    if (uid.equals(c.get(sent ? "from_uid" : "to_uid"))) {
                        mine.add(c);
                    }
                }
            }
            Collections.reverse(mine);
            int page = req.page("page");
            Map<String, List<Map<String, Object>>> pool = new LinkedHashMap<String, List<Map<String, Object>>>();
            String[] kinds = {"best", "well", "poor"};
            double stars = 0;
            for (int k = 0; k < 3; k++) {
                List<Map<String, Object>> of = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> c : mine) {
                    if (String.valueOf(k + 1).equals(c.get("all_com"))) {
                        of.add(c);
                    }
                }
                List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> c : StubServer.page(of, page, LIST_PAGE)) {
                    rows.add(commentRow(s, c));
                }
                pool.put(kinds[k], rows);
            }
            int best = 0, well = 0, poor = 0;
            for (Map<String, Object> c : mine) {
                String all = String.valueOf(c.get("all_com"));
                best += "1".equals(all) ? 1 : 0;
                well += "2".equals(all) ? 1 : 0;
                poor += "3".equals(all) ? 1 : 0;
                stars += (num(c.get("com_one"), 0) + num(c.get("com_two"), 0) + num(c.get("com_three"), 0)) / 3;
            }
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("best_num", String.valueOf(best));
            data.put("well_num", String.valueOf(well));
            data.put("stay_num", String.valueOf(pending(uid).size()));
            data.put("poor_num", String.valueOf(poor));
            data.put("rate_best", String.valueOf(mine.isEmpty() ? 0 : best * 100 / mine.size()));
            data.put("whole_avg", String.format(Locale.ROOT, "%.1f", mine.isEmpty() ? 0 : stars / mine.size()));
            data.put("total", String.valueOf(mine.size()));
            data.put("comment", pool);
            return StubServer.ok(data);
        });

        // 待评价：已完成且未评价的订单
        s.route("getCommentPeddingUrl", req -> {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> o : pending(req.get("id", "0"))) {
                Map<String, Object> m = new LinkedHashMap<String, Object>();
                m.put("id", o.get("orders_id"));
                m.put("seller", o.get("seller_name"));
                m.put("goods_name", o.get("orders_name"));
                m.put("goods_type", o.get("goods_type"));
                m.put("goods_id", o.get("goods_id"));
                m.put("img", s.img(String.valueOf(o.get("orders_img"))));
                m.put("last_confirm_time", o.get("complete_time"));
                m.put("com_type", o.get("com_type"));
                m.put("seller_uid", o.get("seller_uid"));
                m.put("buyer_uid", o.get("buyer_uid"));
                list.add(m);
            }
            return StubServer.ok(list);
        });

        s.route("getCommentAddUrl", req -> {
            String bad = badComment(req);
            if (bad != null) {
                return StubServer.fail("241001", bad);
            }
            Map<String, Object> o = Orders.find(req.get("orders_id", ""));
            String uid = req.get("from_id", "0");
            if (o == null || !uid.equals(o.get("buyer_uid")) || !"4".equals(o.get("orders_state"))) {
                return StubServer.fail("241002", "订单不存在或还不能评价");
            }
            if ("1".equals(o.get("is_comment"))) {
                return StubServer.fail("241003", "该订单已评价");
            }
            Map<String, Object> c = new LinkedHashMap<String, Object>();
            synchronized (comments) {
                c.put("id", String.valueOf(nextCommentId++));
                c.put("from_uid", uid);
                c.put("from_user", o.get("buyer_name"));
                c.put("to_uid", req.get("to_id", String.valueOf(o.get("seller_uid"))));
                c.put("to_user_name", o.get("seller_name"));
                boolean room = "3".equals(o.get("goods_type"));
                c.put("to_user_role", room ? "机构" : "老师");
                c.put("to_user_leve", "");
                c.put("headimg", (room ? "org_" : "teacher_") + o.get("seller_uid"));
                c.put("is_room", room ? "1" : "0");
                c.put("for", room ? "教室：" : "课程：");
                c.put("for_name", o.get("orders_name"));
                c.put("orders_id", o.get("orders_id"));
                c.put("pid", req.get("pid", ""));
                c.put("is_com", "0");
                putScores(c, req);
                comments.add(c);
            }
            o.put("is_comment", "1");
            return StubServer.ok(null);
        });

        s.route("getCommentUpdateUrl", req -> {
            String bad = badComment(req);
            if (bad != null) {
                return StubServer.fail("241001", bad);
            }
            synchronized (comments) {
                for (Map<String, Object> c : comments) {
                    if (String.valueOf(c.get("id")).equals(req.get("id")) && String.valueOf(c.get("from_uid")).equals(req.get("uid"))) {
                        if (!"0".equals(c.get("is_com"))) {
                            return StubServer.fail("241004", "评价只能修改一次");
                        }
                        putScores(c, req);
                        c.put("is_com", "1");
                        return StubServer.ok(null);
                    }
                }
            }
            return StubServer.fail("241005", "评价不存在");
        });

        // 钱包流水
        s.route("getCashPacketUrl", req -> {
            String uid = req.get("id", "");
            if (uid.isEmpty() || "0".equals(uid)) {
                return StubServer.fail("251002", "此用户不存在");
            }
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            int n = 0;
            for (JsonElement e : StubServer.data("wallet").getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                n++;
                if (uid.equals(str(o, "uid"))) {
                    Map<String, Object> m = new LinkedHashMap<String, Object>();
                    m.put("id", String.valueOf(n));
                    for (String k : new String[]{"sn", "node", "money", "daybook_state", "daybook_type"}) {
                        m.put(k, str(o, k));
                    }
                    rows.add(m);
                }
            }
            return StubServer.ok(StubServer.pageOf(rows, req.page("page"), LIST_PAGE));
        });

        // 积分明细
        s.route("getMallScoreDetailUrl", req -> {
            String uid = req.get("uid", "0");
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("school_score", "0");
            data.put("yixue_score", "0");
            data.put("list", new ArrayList<Object>());
            for (JsonElement e : StubServer.data("points").getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                if (uid.equals(str(o, "uid"))) {
                    List<JsonElement> list = new ArrayList<JsonElement>();
                    for (JsonElement x : o.getAsJsonArray("list")) {
                        list.add(x);
                    }
                    data.put("school_score", str(o, "school_score"));
                    data.put("yixue_score", str(o, "yixue_score"));
                    data.put("list", StubServer.page(list, req.page("perpage"), LIST_PAGE));
                }
            }
            return StubServer.ok(data);
        });

        // 系统消息及已读标记
        s.route("getSystemMessage", req -> {
            String uid = req.get("id", "0");
            List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
            synchronized (messages) {
                for (Map<String, Object> m : messages) {
                    if (uid.equals(m.get("uid"))) {
                        Map<String, Object> row = new LinkedHashMap<String, Object>(m);
                        row.remove("uid");
                        mine.add(0, row);
                    }
                }
            }
            return StubServer.ok(StubServer.page(mine, req.page("page"), LIST_PAGE * 2));
        });

        s.route("getSystemMessageVisited", req -> {
            synchronized (messages) {
                for (Map<String, Object> m : messages) {
                    if (String.valueOf(m.get("id")).equals(req.get("msg_id")) && String.valueOf(m.get("uid")).equals(req.get("user_main_id"))) {
                        m.put("visited", "1");
                        return StubServer.ok(null);
                    }
                }
            }
            return StubServer.fail("261001", "消息不存在");
        });

        s.route("getUnReaderSystemMessage", req -> {
            int n = 0;
            synchronized (messages) {
                for (Map<String, Object> m : messages) {
                    if (String.valueOf(m.get("uid")).equals(req.get("user_main_id")) && !"1".equals(m.get("visited"))) {
                        n++;
                    }
                }
            }
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("num", String.valueOf(n));
            return StubServer.ok(data);
        });

        // 公告
        s.route("getNoticeUrl", req -> {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> n : StubServer.maps("notices")) {
                if (req.get("role", "1").equals(n.get("role"))) {
                    n.remove("role");
                    list.add(n);
                }
            }
            return StubServer.ok(list);
        });
    }

    /** One slot of a timetable: the day it is on, its id, its time ("09:00" or "09:00-10:00") and what it is for. */
    static Map<String, Object> slot(String date, String timeId, String time, Object item) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("date", date);
        m.put("time_id", timeId);
        m.put("time", time);
        m.put("state", LocalDate.parse(date).isBefore(LocalDate.now(ZONE)) ? "4" : "1");
        m.put("item", item);
        return m;
    }

    /** A timetable (my classrooms, my courses): per day {date, weekday, am, pm, evening}, each slot by its hour. */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> timetable(List<Map<String, Object>> slots) {
        TreeMap<String, Map<String, Object>> days = new TreeMap<String, Map<String, Object>>();
        for (Map<String, Object> slot : slots) {
            String date = (String) slot.remove("date");
            Map<String, Object> d = days.computeIfAbsent(date, k -> {
                Map<String, Object> m = new LinkedHashMap<String, Object>();
                m.put("date", k);
                m.put("weekday", LocalDate.parse(k).format(DateTimeFormatter.ofPattern("E", Locale.CHINA)));
                for (String p : new String[]{"am", "pm", "evening"}) {
                    m.put(p, new ArrayList<Object>());
                }
                return m;
            });
            int hour = Integer.parseInt(String.valueOf(slot.get("time")).substring(0, 2));
            ((List<Object>) d.get(hour < 12 ? "am" : hour < 18 ? "pm" : "evening")).add(slot);
        }
        return new ArrayList<Map<String, Object>>(days.values());
    }

    /** Goods maker for classroom orders: the slots picked (select_times) at the room's hourly price. */
    static String fillClassroomOrder(StubServer.Req req, Map<String, Object> o) {
        JsonObject r = StubServer.find(rooms, "id", req.get("goods_id", ""));
        if (r == null) {
            return "教室信息不存在";
        }
        if (!"1".equals(str(r, "is_rent"))) {
            return "该教室暂不出租";
        }
        String useFor = req.get("use_for", "").trim();
        if (useFor.isEmpty()) {
            return "请填写租赁用途";
        }
        List<String> slots = Orders.strings(req.get("select_times", ""));
        if (slots.isEmpty()) {
            return "请选择租赁时间";
        }
        Set<String> taken = taken(str(r, "id"));
        for (String t : slots) {
            if (taken.contains(t)) {
                return "所选时段已被租用，请重新选择";
            }
        }
        Collections.sort(slots);
        TreeMap<String, List<String>> byDay = new TreeMap<String, List<String>>();
        for (String t : slots) {
            byDay.computeIfAbsent(date(Long.parseLong(t)), k -> new ArrayList<String>()).add(hours(Long.parseLong(t)));
        }
        List<Map<String, Object>> rent = new ArrayList<Map<String, Object>>();
        for (Map.Entry<String, List<String>> e : byDay.entrySet()) {
            Map<String, Object> d = new LinkedHashMap<String, Object>();
            d.put("date", e.getKey());
            d.put("times", e.getValue());
            rent.add(d);
        }
        int price = Integer.parseInt(str(r, "price"));
        String total = String.valueOf(price * slots.size());
        o.put("goods_type", "3");
        o.put("goods_type_str", "教室");
        o.put("com_type", "3");
        o.put("orders_name", str(r, "name"));
        o.put("orders_img", r.getAsJsonArray("imgs").get(0).getAsString());
        o.put("classroom_area", str(r, "area"));
        o.put("seller_uid", str(r, "uid"));
        o.put("seller_name", str(r, "realname"));
        o.put("seller_mobile", str(r, "mobile"));
        o.put("goods_num", String.valueOf(slots.size()));
        o.put("rent_hour", String.valueOf(slots.size()));
        o.put("total_pay", total);
        o.put("old_pay", total);
        o.put("use_for", useFor);
        o.put("rent_time", rent);
        o.put("slots", slots);
        o.put("begin_time", date(Long.parseLong(slots.get(0))) + " " + hours(Long.parseLong(slots.get(0))).substring(0, 5));
        PICKS.remove(o.get("buyer_uid") + "|" + str(r, "id"));
        return null;
    }

    /** Slots of a room held by orders that are not cancelled, closed or refunded. */
    static Set<String> taken(String roomId) {
        Set<String> set = new HashSet<String>();
        for (Map<String, Object> o : Orders.all()) {
            if ("3".equals(o.get("goods_type")) && roomId.equals(o.get("goods_id")) && o.get("slots") instanceof List
                    && !Arrays.asList("5", "6", "7", "10").contains(String.valueOf(o.get("orders_state")))) {
                for (Object t : (List<?>) o.get("slots")) {
                    set.add(String.valueOf(t));
                }
            }
        }
        return set;
    }

    static boolean hasFreeSlot(JsonObject r, String day) {
        if (!"1".equals(str(r, "is_rent"))) {
            return false;
        }
        LocalDate d;
        try {
            String[] p = day.split("-");
            d = LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
        } catch (RuntimeException e) {
            return true;
        }
        long start = d.atStartOfDay(ZONE).toEpochSecond();
        long now = System.currentTimeMillis() / 1000;
        Set<String> taken = taken(str(r, "id"));
        for (int h = FIRST_HOUR; h <= LAST_HOUR; h++) {
            long ts = start + h * 3600L;
            if (ts >= now && !taken.contains(String.valueOf(ts))) {
                return true;
            }
        }
        return false;
    }

    static List<Map<String, Object>> pending(String uid) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> o : Orders.of(uid, "4")) {
            if ("0".equals(o.get("is_comment"))) {
                list.add(o);
            }
        }
        return list;
    }

    static String badComment(StubServer.Req req) {
        if (req.get("info", "").trim().isEmpty()) {
            return "请输入评论内容";
        }
        for (String k : new String[]{"com_one", "com_two", "com_three"}) {
            if (req.getInt(k, 0) < 1) {
                return "请为每一项打分";
            }
        }
        if (!Arrays.asList("1", "2", "3").contains(req.get("all_com", ""))) {
            return "请选择评价类型";
        }
        return null;
    }

    static void putScores(Map<String, Object> c, StubServer.Req req) {
        c.put("all_com", req.get("all_com"));
        c.put("com_one", req.get("com_one"));
        c.put("com_two", req.get("com_two"));
        c.put("com_three", req.get("com_three"));
        c.put("info", req.get("info"));
        c.put("time", LocalDate.now(ZONE).toString());
    }

    static Map<String, Object> commentRow(StubServer s, Map<String, Object> c) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (String k : new String[]{"id", "from_uid", "from_user", "to_user_name", "to_user_role", "to_user_leve", "com_one", "com_two",
                "com_three", "is_room", "info", "time", "for_name", "for"}) {
            m.put(k, c.get(k));
        }
        m.put("headimg", s.img(String.valueOf(c.get("headimg"))));
        m.put("is_com", c.containsKey("is_com") ? c.get("is_com") : "1");
        m.put("overall", c.get("all_com"));
        m.put("com", LABELS[Integer.parseInt(String.valueOf(c.get("all_com"))) - 1]);
        return m;
    }

    /** The comments that toUid received, in the order they came, as the review lists read them (TechingMarkInfo);
     *  pid (the goods), isRoom and allCom (1 好评, 2 中评, 3 差评) narrow them when not null. */
    static List<Map<String, Object>> marks(String toUid, String pid, String isRoom, String allCom) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        synchronized (comments) {
            for (Map<String, Object> c : comments) {
                if (toUid.equals(c.get("to_uid")) && (pid == null || pid.equals(c.get("pid")))
                        && (isRoom == null || isRoom.equals(c.get("is_room"))) && (allCom == null || allCom.equals(c.get("all_com")))) {
                    Map<String, Object> m = new LinkedHashMap<String, Object>();
                    m.put("student_name", c.get("from_user"));
                    m.put("comment", LABELS[Integer.parseInt(String.valueOf(c.get("all_com"))) - 1]);
                    m.put("info", c.get("info"));
                    m.put("course_cate_name", c.get("for_name"));
                    m.put("ctime", c.get("time"));
                    list.add(m);
                }
            }
        }
        return list;
    }

    /** The ratings a teacher or organisation received: the three scores' averages, the share of 好评 and how many. */
    static Map<String, Object> pub(String toUid) {
        double[] sum = new double[3];
        int n = 0, best = 0;
        synchronized (comments) {
            for (Map<String, Object> c : comments) {
                if (toUid.equals(c.get("to_uid"))) {
                    n++;
                    best += "1".equals(c.get("all_com")) ? 1 : 0;
                    sum[0] += num(c.get("com_one"), 0);
                    sum[1] += num(c.get("com_two"), 0);
                    sum[2] += num(c.get("com_three"), 0);
                }
            }
        }
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("com_one", String.format(Locale.ROOT, "%.1f", n == 0 ? 0 : sum[0] / n));
        m.put("com_two", String.format(Locale.ROOT, "%.1f", n == 0 ? 0 : sum[1] / n));
        m.put("com_three", String.format(Locale.ROOT, "%.1f", n == 0 ? 0 : sum[2] / n));
        m.put("over_all", String.valueOf(n == 0 ? 0 : best * 100 / n));
        m.put("over_all_num", String.valueOf(n));
        return m;
    }

    static List<String> majorIds(JsonObject r) {
        List<String> ids = new ArrayList<String>();
        for (JsonElement e : r.getAsJsonArray("major")) {
            ids.add(e.getAsJsonObject().get("id").getAsString());
        }
        return ids;
    }

    /** Area ranges of ClassRoomAreaDialog: 1 under 20㎡, 2 20-50, 3 50-100, 4 over 100. */
    static boolean inArea(String area, String range) {
        double a = num(area, 0);
        switch (range) {
            case "1":
                return a < 20;
            case "2":
                return a >= 20 && a < 50;
            case "3":
                return a >= 50 && a < 100;
            case "4":
                return a >= 100;
            default:
                return true;
        }
    }

    /** "09:00-10:00" for the hour slot starting at ts. */
    static String hours(long ts) {
        LocalDateTime t = LocalDateTime.ofInstant(Instant.ofEpochSecond(ts), ZONE);
        return t.format(DateTimeFormatter.ofPattern("HH:mm")) + "-" + t.plusHours(1).format(DateTimeFormatter.ofPattern("HH:mm"));
    }

    static String date(long ts) {
        return LocalDateTime.ofInstant(Instant.ofEpochSecond(ts), ZONE).toLocalDate().toString();
    }

    static double num(Object v, double def) {
        try {
            return Double.parseDouble(String.valueOf(v).replaceAll("[^0-9.]", ""));
        } catch (NumberFormatException e) {
            return def;
        }
    }

}
