/*
 * Part of the backend's stand-in (see StubServer): the order store that classroom and course
 * orders share, kept in memory. RoomRoutes registers the order routes (register below):
 * getAddCourseOrderUrl (goods_type "classroom" or "course"), getOrderSelectUrl, getCancelOrderUrl,
 * getOrderPayInfoUrl, getOrderAgreePeriodUrl and getRefusePeriodUrl. Each kind of goods puts a
 * maker into GOODS (RoomRoutes "classroom", CourseRoutes "course") that fills the order's goods
 * fields from the request. Billing answers unpaid: an order is paid only by a test's own call to
 * setPaid.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Orders {

    /** Fills a new order's goods fields (orders_name, goods_type "1"/"2"/"3", goods_num, total_pay, seller_*, ...) or answers an error message. */
    public interface Goods {
        /** Returns null when done, or the message to refuse the order with. */
        String fill(StubServer.Req req, Map<String, Object> order) throws Exception;
    }

    public static final Map<String, Goods> GOODS = new ConcurrentHashMap<String, Goods>();

    /** Order states (orders_state): 1 unpaid, 2 paid not started, 3 started, 4 finished, 5 cancelled, 6 timed out, 7 closed, 10 refunded. */
    private static final List<Map<String, Object>> ALL = new ArrayList<Map<String, Object>>();
    private static int nextId = 1000;

    static final int PAGE_SIZE = 10;

    /** Seeds the store from data/orders.json once. */
    private static synchronized void seed() {
        if (nextId != 1000) {
            return;
        }
        nextId++;
        for (JsonElement e : StubServer.data("orders").getAsJsonArray()) {
            ALL.add(StubServer.map(e));
        }
    }

    /** A new unpaid order of buyer, its goods filled by the maker. */
    public static synchronized Map<String, Object> create(String buyerUid, String buyerName) {
        seed();
        Map<String, Object> o = new LinkedHashMap<String, Object>();
        String id = String.valueOf(nextId++);
        o.put("orders_id", id);
        o.put("orders_sn", "YX" + LocalDate.now(StubServer.ZONE).format(DateTimeFormatter.BASIC_ISO_DATE) + id);
        o.put("buyer_uid", buyerUid);
        o.put("buyer_name", buyerName);
        o.put("orders_state", "1");
        o.put("orders_state_str", "待付款");
        o.put("ctime", StubServer.now());
        o.put("countdown", "剩余30分钟");
        o.put("is_comment", "0");
        o.put("refund_state", "0");
        o.put("is_refuse_confirm", "0");
        o.put("confirmed_num", "0");
        o.put("confirming_num", "0");
        return o;
    }

    public static synchronized void add(Map<String, Object> order) {
        ALL.add(0, order);
    }

    public static synchronized Map<String, Object> find(String ordersId) {
        seed();
        for (Map<String, Object> o : ALL) {
            if (String.valueOf(o.get("orders_id")).equals(ordersId)) {
                return o;
            }
        }
        return null;
    }

    /** The buyer's orders on a tab: type 1 unpaid, 2 not started, 3 started, 4 finished, 5 cancelled/closed/refunded. */
    public static synchronized List<Map<String, Object>> of(String buyerUid, String type) {
        seed();
        List<String> states = "5".equals(type) ? Arrays.asList("5", "6", "7", "10") : Arrays.asList(type);
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> o : ALL) {
            if (String.valueOf(o.get("buyer_uid")).equals(buyerUid) && (type == null || states.contains(String.valueOf(o.get("orders_state"))))) {
                list.add(o);
            }
        }
        return list;
    }

    /** The buyer's paid orders (not started, started or finished) of one goods type: "1" class, "2" one-to-one, "3" classroom. */
    public static synchronized List<Map<String, Object>> paid(String buyerUid, String goodsType) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> o : of(buyerUid, null)) {
            if (goodsType.equals(String.valueOf(o.get("goods_type"))) && Arrays.asList("2", "3", "4").contains(String.valueOf(o.get("orders_state")))) {
                list.add(o);
            }
        }
        return list;
    }

    /** Every order (a copy of the list). */
    public static synchronized List<Map<String, Object>> all() {
        seed();
        return new ArrayList<Map<String, Object>>(ALL);
    }

    /** An order as the app reads it: the image name becomes the image's address. */
    static Map<String, Object> view(StubServer s, Map<String, Object> o) {
        Map<String, Object> v = new LinkedHashMap<String, Object>(o);
        v.put("orders_img", s.img((String) o.get("orders_img")));
        v.remove("slots");
        return v;
    }

    /** Billing is a stand-in that answers unpaid; only a test's own call pays an order. */
    public static synchronized void setPaid(String ordersId) {
        Map<String, Object> o = find(ordersId);
        o.put("orders_state", "2");
        o.put("orders_state_str", "未开课");
        o.put("pay_time", StubServer.now());
    }

    static void register(StubServer s) {
        s.route("getAddCourseOrderUrl", req -> {
            String kind = req.get("goods_type", "");
            Goods goods = GOODS.get(kind);
            if (goods == null) {
                return StubServer.fail("221001", "商品类型错误");
            }
            String buyer = req.get("buyer_uid", req.get("user_main_id", "0"));
            Map<String, Object> o = create(buyer, StubServer.str(StartRoutes.byId(buyer), "realname"));
            o.put("goods_id", req.get("goods_id", ""));
            String refused = goods.fill(req, o);
            if (refused != null) {
                return StubServer.fail("221002", refused);
            }
            add(o);
            return StubServer.ok(view(s, o));
        });
        s.route("getOrderSelectUrl", req -> {
            String type = req.get("type", "1");
            List<Map<String, Object>> all = of(req.get("uid", "0"), type);
            int page = req.page("page");
            Map<String, Object> summary = StubServer.pageOf(all, page, PAGE_SIZE);
            summary.remove("info");
            summary.put("type", type);
            summary.put("page", String.valueOf(page));
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> o : StubServer.page(all, page, PAGE_SIZE)) {
                rows.add(view(s, o));
            }
            data.put("list", rows);
            data.put("summary", summary);
            return StubServer.ok(data);
        });
        s.route("getCancelOrderUrl", req -> {
            Map<String, Object> o = find(req.get("orders_id", ""));
            if (o == null || !"1".equals(o.get("orders_state"))) {
                return StubServer.fail("221301", "订单不存在或不能取消");
            }
            if (req.get("cause", "").trim().isEmpty()) {
                return StubServer.fail("221302", "请填写取消原因");
            }
            o.put("orders_state", "5");
            o.put("orders_state_str", "已取消");
            o.put("over_reason", req.get("cause"));
            o.put("cancel_time", StubServer.now());
            return StubServer.ok(null);
        });
        s.route("getOrderPayInfoUrl", req -> {
            Map<String, Object> o = find(req.get("orders_id", ""));
            if (o == null) {
                return StubServer.fail("221401", "订单信息不存在");
            }
            Map<String, Object> alipay = new LinkedHashMap<String, Object>();
            alipay.put("goods_desc", o.get("orders_name"));
            alipay.put("goods_num", o.get("goods_num"));
            alipay.put("notify_url", s.baseUrl() + "api/payNotify");
            alipay.put("goods_name", o.get("orders_name"));
            alipay.put("orders_sn", o.get("orders_sn"));
            alipay.put("total_pay", o.get("total_pay"));
            alipay.put("old_pay", o.get("old_pay"));
            alipay.put("orders_id", o.get("orders_id"));
            Map<String, Object> wx = new LinkedHashMap<String, Object>();
            wx.put("appid", "wx-stand-in");
            wx.put("partnerid", "1000000");
            wx.put("prepayid", "prepay" + o.get("orders_sn"));
            wx.put("noncestr", Long.toHexString(System.nanoTime()));
            wx.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            wx.put("package", "Sign=WXPay");
            // WeChat Pay signs the app payment fields with the merchant's key, but this sign is
            // only the hex hash code of orders_sn, so the fields carry no real signature.
            wx.put("sign", Integer.toHexString(String.valueOf(o.get("orders_sn")).hashCode()));
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("alipay", alipay);
            data.put("wx", wx);
            return StubServer.ok(data);
        });
        s.route("getOrderAgreePeriodUrl", req -> {
            Map<String, Object> o = find(req.get("orders_id", ""));
            if (o == null) {
                return StubServer.fail("221101", "订单信息不存在");
            }
            if (!String.valueOf(o.get("buyer_uid")).equals(req.get("user_main_id"))) {
                return StubServer.fail("221102", "无权操不属于自己的订单");
            }
            if (String.valueOf(o.get("confirmed_num")).equals(String.valueOf(o.get("confirming_num")))) {
                return StubServer.fail("221103", "无可确定的数据源");
            }
            o.put("confirmed_num", o.get("confirming_num"));
            if (String.valueOf(o.get("confirmed_num")).equals(String.valueOf(o.get("goods_num")))) {
                o.put("orders_state", "4");
                o.put("orders_state_str", "已完成");
                o.put("complete_time", StubServer.now());
            }
            return StubServer.ok(null);
        });
        s.route("getRefusePeriodUrl", req -> {
            Map<String, Object> o = find(req.get("orders_id", ""));
            if (o == null) {
                return StubServer.fail("221201", "订单信息不存在");
            }
            if (!String.valueOf(o.get("buyer_uid")).equals(req.get("user_main_id"))) {
                return StubServer.fail("221202", "无权操作不属于自己的订单");
            }
            if (String.valueOf(o.get("confirmed_num")).equals(String.valueOf(o.get("confirming_num")))) {
                return StubServer.fail("221203", "无可打回的课时");
            }
            o.put("is_refuse_confirm", "1");
            o.put("confirm_refuse_cause", req.get("cause", ""));
            return StubServer.ok(null);
        });
    }

    /** The JSON array that the app sends as a string, e.g. select_times. */
    static List<String> strings(String json) {
        List<String> list = new ArrayList<String>();
        if (json == null || json.trim().isEmpty()) {
            return list;
        }
        JsonArray a = com.google.gson.JsonParser.parseString(json).getAsJsonArray();
        for (JsonElement e : a) {
            list.add(e.getAsString());
        }
        return list;
    }
}
