/*
 * Tests the buyer's orders, comments, wallet, points and messages by seeding order records through
 * Orders with order(), logging in as that buyer, opening the screen and acting on its rows. Most
 * order tests use a uid of their own, so the seeded order is the only one that list shows and row
 * 0 is that order. Rows are bound straight from the list adapter with row(), shifted past header
 * views, instead of being found on screen. Changes are checked on screen and in the map order()
 * returned, because the tests read the same map after the app's requests to see what those
 * requests changed.
 */
package cn.lanvevia.stu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.lanvevia.stu.fragment.ChatAllHistoryActivity;
import cn.lanvevia.stu.fragment.CommentContainerActivity;
import cn.lanvevia.stu.fragment.HelpWebViewActivity;
import cn.lanvevia.stu.fragment.MallScoreActivity;
import cn.lanvevia.stu.fragment.MessageVisitedActivity;
import cn.lanvevia.stu.fragment.NoticeListActivity;
import cn.lanvevia.stu.fragment.OrderActivity;
import cn.lanvevia.stu.fragment.OrderPayFragment;
import cn.lanvevia.stu.fragment.PayFailedFragment;
import cn.lanvevia.stu.fragment.SystemMessageActivity;
import cn.lanvevia.stu.fragment.WalletMoreActivity;
import cn.lanvevia.stu.util.CompressUrl;
import cn.lanvevia.stu.widget.refreash.PullToRefreshListView;
import server.Orders;

/** My orders, comments, wallet, points and messages. */
public class OrderTest extends AppTest {

    /** An order of buyer uid in the stand-in's store (goods type "3" classroom, "2" group course). */
    static Map<String, Object> order(String uid, String state, String goodsType) {
        // Orders.create starts the record for the buyer; orders_sn is never put here, yet tests
        // read it from the returned map to find the row, and Orders.add makes the record visible
        // to list requests.
        Map<String, Object> o = Orders.create(uid, "学生" + uid);
        // In these tests state "1" is an order still open to pay or cancel, "3" a course under way
        // and "4" a finished one; "5" follows a cancel and "6" a timed-out order.
        o.put("orders_state", state);
        o.put("goods_type", goodsType);
        o.put("goods_id", "2");
        o.put("com_type", goodsType);
        o.put("seller_uid", "301");
        o.put("seller_name", "和平里艺术培训中心");
        o.put("orders_name", "国画教室");
        o.put("classroom_area", "45");
        o.put("goods_num", "4");
        o.put("total_pay", "240");
        o.put("old_pay", "240");
        o.put("begin_time", "2026-12-20 09:00");
        o.put("complete_time", "2026-12-20 13:00");
        // confirmed_num "1" shows as 已上 1 个课时; confirming the hours raises it to 2.
        o.put("confirmed_num", "1");
        o.put("confirming_num", "2");
        Orders.add(o);
        return o;
    }

    /**
     * The rows live in the ListView inside the PullToRefreshListView, reached with
     * getRefreshableView.
     */
    static ListView list(Activity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.listview)).getRefreshableView();
    }

    /** The view of the i-th order row, bound by the list's adapter. */
    static View row(Activity a, int i) {
        ListView lv = list(a);
        ListAdapter ad = lv.getAdapter();
        // Adapter positions count header views, so index i is shifted by getHeaderViewsCount; each
        // call binds a fresh view, so tests call row() again after a reload to see new data.
        return ad.getView(lv.getHeaderViewsCount() + i, null, lv);
    }

    /**
     * Logs in, opens the order list, clicks the tab with id tab unless tab is 0, and returns once
     * order number sn is shown.
     */
    static FragmentActivity orders(String uid, String sn, int tab) {
        login(uid);
        FragmentActivity a = open(OrderActivity.class, null);
        if (tab != 0) {
            a.findViewById(tab).performClick();
        }
        waitText(a, sn);
        return a;
    }

    @Test
    public void ordersAreListedByStateWithTheirCount() {
        Activity a = orders("1", "YX20261201901", 0);
        // The count is read from Orders.of("1", "1") at run time instead of being fixed, so it
        // follows whatever orders uid 1 holds in that state.
        waitText(a, "订单数：" + Orders.of("1", "1").size() + "个", "元/2小时");
        a.findViewById(R.id.rb_order_course_started).performClick();
        waitText(a, "美声寒假集训班", "共 10 个课时|已上 3 个课时");
    }

    @Test
    public void cancellingAnUnpaidOrderWithAReason() {
        Map<String, Object> o = order("21", "1", "3");
        Activity a = orders("21", (String) o.get("orders_sn"), 0);
        row(a, 0).findViewById(R.id.tv_action_close).performClick();
        // The reason box appears only after the close click, so it is awaited before typing.
        waitFor(() -> a.findViewById(R.id.et_input) != null);
        ((EditText) a.findViewById(R.id.et_input)).setText("时间冲突");
        a.findViewById(R.id.btn_commit).performClick();
        waitFor(() -> "订单取消成功".equals(ShadowToast.getTextOfLatestToast()));
        // The cancel reaches the record: its state becomes "5" and the list shows no orders.
        assertEquals("5", o.get("orders_state"));
        waitText(a, "订单数：0个");
    }

    @Test
    public void cancellingAnOrderThatTimedOutMeanwhileFails() {
        Map<String, Object> o = order("27", "1", "3");
        Activity a = orders("27", (String) o.get("orders_sn"), 0);
        row(a, 0).findViewById(R.id.tv_action_close).performClick();
        waitFor(() -> a.findViewById(R.id.et_input) != null);
        ((EditText) a.findViewById(R.id.et_input)).setText("时间冲突");
        // The record turns to "6" after the form opened but before it is sent, so the cancel meets
        // an order that is no longer unpaid; the failure toast must show and the state must stay
        // "6".
        o.put("orders_state", "6");
        a.findViewById(R.id.btn_commit).performClick();
        waitFor(() -> "订单取消失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("6", o.get("orders_state"));
    }

    @Test
    public void cancellingWithNoReasonIsRefused() {
        Map<String, Object> o = order("25", "1", "3");
        Activity a = orders("25", (String) o.get("orders_sn"), 0);
        row(a, 0).findViewById(R.id.tv_action_close).performClick();
        waitFor(() -> a.findViewById(R.id.btn_commit) != null);
        a.findViewById(R.id.btn_commit).performClick();
        // An empty reason is refused by the app itself, so the toast is checked at once without
        // waiting, and the state stays "1".
        assertEquals("请输入取消订单理由", ShadowToast.getTextOfLatestToast());
        assertEquals("1", o.get("orders_state"));
    }

    @Test
    public void payingAnUnpaidOrderFromTheList() {
        Map<String, Object> o = order("26", "1", "3");
        // total_pay is raised to 360 so the amount on the pay page is shown to come from this
        // order.
        o.put("total_pay", "360");
        FragmentActivity a = orders("26", (String) o.get("orders_sn"), 0);
        row(a, 0).findViewById(R.id.tv_action_pay).performClick();
        waitFor(() -> a.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof OrderPayFragment);
        waitText(a, "订单支付", "360元");
        a.findViewById(R.id.btn_commit).performClick();
        // billing answers unpaid
        waitFor(() -> a.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof PayFailedFragment);
        // Billing answers unpaid, so the record stays in state "1".
        assertEquals("1", o.get("orders_state"));
    }

    @Test
    public void contactServiceCallsAfterConfirming() {
        login("1");
        Activity a = open(OrderActivity.class, null);
        a.findViewById(R.id.bt_phone).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // The confirm dialog shows the service number; only its OK button starts the call Intent,
        // whose data must equal CompressUrl.phoneNum.
        assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("400-555-0100"));
        ShadowDialog.getLatestDialog().findViewById(R.id.widget_dialog_onebutton_btnOk).performClick();
        Intent call = next(a);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(CompressUrl.phoneNum, call.getDataString());
    }

    @Test
    public void confirmingTheHoursTaught() {
        Map<String, Object> o = order("22", "3", "2");
        // A group course order in state "3", opened on the started-course tab.
        Activity a = orders("22", (String) o.get("orders_sn"), R.id.rb_order_course_started);
        waitText(a, "已上 1 个课时");
        row(a, 0).findViewById(R.id.btn_order_action2).performClick();
        waitText(a, "已上 2 个课时");
        // After the hours are confirmed, action2 on a freshly bound row is no longer visible.
        assertTrue(row(a, 0).findViewById(R.id.btn_order_action2).getVisibility() != View.VISIBLE);
    }

    @Test
    public void sendingTheHoursBackWithAReason() {
        Map<String, Object> o = order("23", "3", "2");
        Activity a = orders("23", (String) o.get("orders_sn"), R.id.rb_order_course_started);
        // action1 opens the refusal form; sending it must set is_refuse_confirm to "1" and store
        // the reason on the record.
        row(a, 0).findViewById(R.id.btn_order_action1).performClick();
        waitFor(() -> a.findViewById(R.id.tv_order_reason) != null);
        ((EditText) a.findViewById(R.id.tv_order_reason)).setText("老师缺课一次");
        a.findViewById(R.id.btn_commit).performClick();
        waitFor(() -> "拒绝原因已提交".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", o.get("is_refuse_confirm"));
        assertEquals("老师缺课一次", o.get("confirm_refuse_cause"));
    }

    @Test
    public void tappingAClassroomOrderShowsItsDetails() {
        Activity a = orders("1", "YX20261020903", R.id.rb_order_finished);
        // performItemClick is given the bound row and its header-shifted position, as the list
        // would pass them on a tap.
        list(a).performItemClick(row(a, 0), list(a).getHeaderViewsCount(), 0);
        waitText(a, "按小时", "45㎡", "已完成");
    }

    @Test
    public void theScreenTurnsOnAClassroomAndACourseOrder() {
        // One classroom order and one course order for the same buyer; both rows must come back
        // after each recreate, with the course details open before the first rebuild and the
        // classroom details before the second.
        Map<String, Object> room = order("28", "1", "3");
        Map<String, Object> course = order("28", "1", "2");
        course.put("orders_name", "美声寒假集训班");
        login("28");
        ActivityController<OrderActivity> c = Robolectric.buildActivity(OrderActivity.class, null).setup();
        waitText(c.get(), (String) room.get("orders_sn"), (String) course.get("orders_sn"));
        // Row 0 brings up the course details and row 1 the classroom details, as the texts awaited
        // after each click show.
        list(c.get()).performItemClick(row(c.get(), 0), list(c.get()).getHeaderViewsCount(), 0);
        waitText(c.get(), "|订单详情|", "美声寒假集训班");
        c.recreate();
        waitText(c.get(), (String) room.get("orders_sn"), (String) course.get("orders_sn"));
        list(c.get()).performItemClick(row(c.get(), 1), list(c.get()).getHeaderViewsCount() + 1, 1);
        waitText(c.get(), "教室订单详情", "45㎡");
        c.recreate();
        waitText(c.get(), (String) room.get("orders_sn"), (String) course.get("orders_sn"));
    }

    @Test
    public void receivedCommentsWithTheirCounts() {
        login("1");
        Activity a = open(CommentContainerActivity.class, new Intent());
        // Two received comments of which one is good give 50%; the pull-up then finds no further
        // page and shows the 没有更多数据了 toast.
        waitText(a, "共2个评论", "练琴很认真", "50%好评");
        pullUp((PullToRefreshListView) a.findViewById(R.id.pingjia_list));
        waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void writingACommentOnAFinishedOrder() {
        // A finished classroom order (state "4") is the one order this buyer has waiting for a
        // comment.
        Map<String, Object> o = order("24", "4", "3");
        Activity a = openCommentEditor("24");
        ((EditText) a.findViewById(R.id.et_pingjia)).setText("教室干净明亮");
        for (int id : new int[]{R.id.ratingbar_comm1, R.id.ratingbar_comm2, R.id.ratingbar_comm3}) {
            ((RatingBar) a.findViewById(id)).setRating(5);
        }
        a.findViewById(R.id.bt_save).performClick();
        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // Saving the comment sets is_comment to "1" on the order.
        assertEquals("1", o.get("is_comment"));
    }

    @Test
    public void leavingTheCommentWhileItSavesKeepsTheApp() {
        Map<String, Object> o = order("25", "4", "3");
        Activity a = openCommentEditor("25");
        type(a, R.id.et_pingjia, "教室宽敞");
        for (int id : new int[]{R.id.ratingbar_comm1, R.id.ratingbar_comm2, R.id.ratingbar_comm3}) {
            ((RatingBar) a.findViewById(id)).setRating(4);
        }
        a.findViewById(R.id.bt_save).performClick();
        // back out of the comment page before the reply arrives
        View page = a.findViewById(R.id.et_pingjia);
        // Climbs the parents of the comment box until one contains action_back, so the back button
        // of the editor page itself is clicked.
        while (page.findViewById(R.id.action_back) == null) {
            page = (View) page.getParent();
        }
        page.findViewById(R.id.action_back).performClick();
        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // The save must still finish and mark the order after the page has been left.
        assertEquals("1", o.get("is_comment"));
    }

    /** The order's buyer opens 评价, 发出的评价, the waiting list and 评价 on the order: the comment editor shows. */
    private Activity openCommentEditor(String uid) {
        login(uid);
        Activity a = open(CommentContainerActivity.class, new Intent());
        a.findViewById(R.id.vg_fachu_pingjia).performClick();
        // The buyer has exactly one order waiting for a comment; ll_tips opens that waiting list.
        waitText(a, "您有1个待评价");
        a.findViewById(R.id.ll_tips).performClick();
        waitText(a, "国画教室");
        ListView waiting = (ListView) a.findViewById(R.id.pingjia_list);
        // The first waiting row is bound from the adapter, and its btn_comment opens the editor in
        // the same activity.
        waiting.getAdapter().getView(0, null, waiting).findViewById(R.id.btn_comment).performClick();
        waitFor(() -> a.findViewById(R.id.et_pingjia) != null);
        return a;
    }

    @Test
    public void editingASentComment() {
        login("1");
        Activity a = open(CommentContainerActivity.class, new Intent());
        a.findViewById(R.id.vg_fachu_pingjia).performClick();
        waitText(a, "王老师讲得很细致。");
        row(visibleList(a), "王老师讲得很细致。").findViewById(R.id.ib_edit).performClick();
        waitFor(() -> a.findViewById(R.id.et_pingjia) != null);
        type(a, R.id.et_pingjia, "王老师讲得细致，也很耐心。");
        a.findViewById(R.id.bt_save).performClick();
        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        waitText(a, "王老师讲得细致，也很耐心。");
        // The old text must be gone, so the edit replaced the comment instead of adding another.
        assertTrue(!screen(a).contains("王老师讲得很细致。"));
    }

    @Test
    public void draggingTheWalletUpPagesTheMoneyFlowOnce() {
        login("1");
        Activity a = open(WalletMoreActivity.class, new Intent());
        // The flow shows page 1 of 2 at first; one pull-up loads page 2.
        waitText(a, "第1页/共2页", "LS2026121101");
        PullToRefreshListView list = (PullToRefreshListView) a.findViewById(R.id.listview);
        pullUp(list);
        waitText(a, "LS2026101512", "第2页/共2页");
        // past the last page: nothing more, each row once, the count stays
        pullUp(list);
        waitFor(() -> !list.isRefreshing());
        String s = screen(a);
        // Splitting on the LS2026 prefix gives one more piece than the number of flow numbers on
        // screen, hence the minus one; 12 is the total over both pages after the second pull.
        assertEquals(s, 12, s.split("LS2026").length - 1);
        assertTrue(s, s.contains("第2页/共2页"));
    }

    @Test
    public void pointsShowBalancesAndOpenTheMall() {
        login("1");
        Activity a = open(MallScoreActivity.class, new Intent());
        waitText(a, "1280", "320", "注册奖励");
        // btn_convert opens the points mall as a web page titled 积分商城.
        a.findViewById(R.id.btn_convert).performClick();
        Intent mall = next(a);
        assertEquals(HelpWebViewActivity.class.getName(), mall.getComponent().getClassName());
        assertEquals("积分商城", mall.getStringExtra("title"));
    }

    @Test
    public void messagesShowSystemUnreadNoticesAndChats() {
        login("1");
        // A received text message is imported into the chat store before the screen opens, so the
        // chat list has a conversation to show.
        EMMessage m = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        m.setFrom("139000003013");
        m.addBody(new TextMessageBody("明天可以提前开门吗"));
        EMChatManager.getInstance().importMessage(m, true);
        Activity a = open(ChatAllHistoryActivity.class, new Intent());
        waitText(a, "公告(2)", "明天可以提前开门吗");
        // The unread badge is a separate view from the list text, so its value of 2 is checked on
        // its own.
        waitFor(() -> "2".equals(((TextView) a.findViewById(R.id.unread_msg_number)).getText().toString()));
        a.findViewById(R.id.rl_xitongxiaoxi).performClick();
        assertEquals(SystemMessageActivity.class.getName(), next(a).getComponent().getClassName());
    }

    @Test
    public void noticesAreListedAndOpen() {
        login("1");
        Activity a = open(ChatAllHistoryActivity.class, new Intent());
        waitText(a, "公告(2)");
        a.findViewById(R.id.ll_notice).performClick();
        Activity notices = open(NoticeListActivity.class, next(a));
        waitText(notices, "寒假课程开始报名", "元旦放假通知");
        ListView lv = (ListView) notices.findViewById(R.id.message_listview);
        // Position 1 is the second notice; its title is passed to MessageVisitedActivity as the
        // title extra.
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
        Intent shown = next(notices);
        assertEquals(MessageVisitedActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals("元旦放假通知", shown.getStringExtra("title"));
    }

    @Test
    public void unreadSystemMessagesMarkTheHeaders() {
        login("1");
        MainFragment main = open(MainFragment.class, null);
        // The header mark shows once unread system messages load; the settings tab must then show
        // its unread badge as well.
        waitFor(() -> main.findViewById(R.id.header_msg_notify).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.tabbutton_setting).performClick();
        assertEquals(View.VISIBLE, shown(main).getView().findViewById(R.id.unread_msg_number).getVisibility());
    }

    @Test
    public void systemMessagesMarkReadOnesGrey() {
        login("1");
        Activity a = open(SystemMessageActivity.class, new Intent());
        ListView lv = (ListView) a.findViewById(R.id.message_listview);
        // Waits until all three messages are in the adapter before rows are bound.
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);
        View read = lv.getAdapter().getView(2, null, lv);
        TextView title = (TextView) read.findViewById(R.id.tv_title);
        assertEquals("欢迎加入艺学", title.getText().toString());
        // Row 2, already read, is drawn in lightgray, while unread row 0 stays black.
        assertEquals(a.getResources().getColor(R.color.lightgray), title.getCurrentTextColor());
        assertEquals(Color.BLACK, ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_title)).getCurrentTextColor());
        lv.performItemClick(read, 2, 2);
        Intent shown = next(a);
        assertEquals(MessageVisitedActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals("欢迎加入艺学", shown.getStringExtra("title"));
    }
}
