/*
 * Drives the course screens through Robolectric as a user would: each test opens a screen with
 * open or buildActivity, clicks views, then checks the Intent the screen started (read with next)
 * or waits for text with waitText or waitFor. Screens are chained, so an Intent taken from one
 * activity is handed to open for the following one, and the app sees the extras it built itself. A
 * result that arrives after a reply is checked only once a waitFor condition holds. Tests that buy
 * log in first. paidOrder writes paid orders through Orders before MyCourseActivity is opened, so
 * they are there on its first load.
 */
package cn.lanvevia.stu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.lanvevia.stu.core.ContextApplication;
import cn.lanvevia.stu.fragment.CourseCommentFragment;
import cn.lanvevia.stu.fragment.CourseDetailActivity;
import cn.lanvevia.stu.fragment.CourseOrderCommitActivity;
import cn.lanvevia.stu.fragment.CourseSearchListActivity;
import cn.lanvevia.stu.fragment.LoginActivity;
import cn.lanvevia.stu.fragment.MajorCategoryChoiceActivity;
import cn.lanvevia.stu.fragment.MyCourseActivity;
import cn.lanvevia.stu.fragment.OrderPayFragment;
import cn.lanvevia.stu.fragment.PayFailedFragment;
import cn.lanvevia.stu.widget.refreash.PullToRefreshListView;
import server.Orders;

/** The 找课 tab, the course list, the course detail, buying a course and paying for it. */
public class CourseTest extends AppTest {

    @Test
    public void findCourseTabOpensTheMatchingList() {
        // MainFragment is opened with no Intent; clicking the 找课 tab swaps the shown fragment,
        // which shown(main) reads back.
        MainFragment main = open(MainFragment.class, null);
        main.findViewById(R.id.tabbutton_findcourse).performClick();
        Fragment page = shown(main);
        assertTrue(page instanceof FindCourseFragment);
        View root = page.getView();
        // 科目：the category screen answers through notifyPage and closes
        root.findViewById(R.id.btn_forsubject).performClick();
        // The subject button starts the category screen, and the Intent from next(main) opens it
        // with the same extras the 找课 page sent.
        Activity cats = open(MajorCategoryChoiceActivity.class, next(main));
        ExpandableListView tree = (ExpandableListView) cats.findViewById(R.id.elv_category);
        // The tree fills after a load, and child (0, 0) below needs group 0 to exist, so the
        // adapter is read only once it has at least one group.
        waitFor(() -> tree.getExpandableListAdapter() != null && tree.getExpandableListAdapter().getGroupCount() > 0);
        // The child row of group 0 is built straight from the adapter; clicking item 0 of its grid
        // picks the first subject, which must close the category screen and set the button label
        // to 钢琴.
        View piano = tree.getExpandableListAdapter().getChildView(0, 0, false, null, tree);
        ((GridView) piano.findViewById(R.id.GridView_toolbar)).performItemClick(null, 0, 0);
        assertTrue(cats.isFinishing());
        assertEquals("钢琴", ((TextView) root.findViewById(R.id.btn_forsubject)).getText().toString());
        // 年龄段
        root.findViewById(R.id.btn_forperiod).performClick();
        // The age-range choice shows as a dialog and is taken as the latest dialog shown.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ListView ages = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dlgListView);
        // Position 1 is the second row, tied by the asserts below to the label 5-10岁 and to
        // key_period "2".
        ages.performItemClick(null, 1, 1);
        assertEquals("5-10岁", ((TextView) root.findViewById(R.id.btn_forperiod)).getText().toString());
        root.findViewById(R.id.btn_start).performClick();
        // The Intent is read after the btn_start click, and the label reset asserted next comes
        // from that same click.
        Intent next = next(main);
        assertEquals(CourseSearchListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("key_period"));
        // the choices are cleared for the next search
        assertEquals("选择年龄段", ((TextView) root.findViewById(R.id.btn_forperiod)).getText().toString());

        // The list opens with the exact Intent the 找课 page built, so its results follow the chosen
        // period and subject; the screen text is passed as the message of each assertFalse, so a
        // failure shows what was listed.
        Activity list = open(CourseSearchListActivity.class, next);
        waitText(list, "少儿钢琴启蒙一对一");
        String shown = screen(list);
        assertFalse(shown, shown.contains("国画周末班"));
        assertFalse(shown, shown.contains("成人钢琴一对一"));
    }

    @Test
    public void keywordWithNoCourseShowsNoRecords() {
        // A keyword that matches no course must end in the 无相关记录 text.
        Activity list = open(CourseSearchListActivity.class, intent(CourseSearchListActivity.class, "key_name", "不存在的课程"));
        waitText(list, "无相关记录");
    }

    @Test
    public void courseListShowsAgainAfterTheScreenTurns() {
        // setup runs the activity up to resumed; recreate rebuilds it as on a screen turn, and
        // c.get() then returns the new instance, so each check after recreate must call c.get()
        // again.
        ActivityController<CourseSearchListActivity> c = Robolectric.buildActivity(CourseSearchListActivity.class,
                intent(CourseSearchListActivity.class, "key_name", "国画")).setup();
        waitText(c.get(), "国画周末班");
        c.recreate();
        waitText(c.get(), "国画周末班");
        // Only the 国画 results may show after the rebuild, and no dialog may still be showing.
        assertFalse(screen(c.get()).contains("少儿钢琴启蒙一对一"));
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(Dialog::isShowing));
    }

    @Test
    public void detailShowsCourseAndInquireAsksForLogin() {
        // With no logged-in user, btn_inquire must start LoginActivity.
        ContextApplication.mContextApp.setLoginUserInfo(null);
        Activity detail = open(CourseDetailActivity.class, intent(CourseDetailActivity.class, "course_id", "501", "role", "2"));
        waitText(detail, "少儿钢琴启蒙一对一", "原价  180元", "五线谱入门", "老师讲解很耐心");
        detail.findViewById(R.id.btn_inquire).performClick();
        assertEquals(LoginActivity.class.getName(), next(detail).getComponent().getClassName());
    }

    @Test
    public void pullingPastTheLastPageOfCommentsKeepsThem() {
        FragmentActivity detail = open(CourseDetailActivity.class, intent(CourseDetailActivity.class, "course_id", "501", "role", "2"));
        waitText(detail, "少儿钢琴启蒙一对一", "老师讲解很耐心");
        // The tab strip's first child holds the tab views; child 2 is clicked next.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) detail.findViewById(R.id.show_tabs)).getChildAt(0);
        tabs.getChildAt(2).performClick(); // 评价
        PullToRefreshListView list = null;
        // The comment list lives in a child fragment of the first fragment; the loop keeps the
        // CourseCommentFragment's list and leaves list unchanged for other fragments.
        for (Fragment f : detail.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) {
            list = f instanceof CourseCommentFragment ? (PullToRefreshListView) f.getView().findViewById(R.id.content_list) : list;
        }
        // Copied into an effectively final local so the waitFor lambda can read it.
        PullToRefreshListView comments = list;
        int shown = comments.getRefreshableView().getAdapter().getCount(); // other tests may have added comments
        // Pulling up asks for another page; once refreshing stops, the row count must equal the
        // count taken before, so no row is duplicated or dropped and the empty text does not come
        // back.
        pullUp(comments);
        waitFor(() -> !comments.isRefreshing());
        String s = text(comments);
        assertTrue(s, s.contains("老师讲解很耐心"));
        assertEquals(shown, comments.getRefreshableView().getAdapter().getCount());
        assertFalse(s, s.contains("暂无相关评价"));
    }

    @Test
    public void buyingAClassCourseEndsUnpaidAndClosesTheDetail() {
        // Buying needs a logged-in buyer, here uid 1.
        login("1");
        Activity detail = open(CourseDetailActivity.class, intent(CourseDetailActivity.class, "course_id", "502", "role", "2"));
        waitText(detail, "美声寒假集训班");
        detail.findViewById(R.id.btn_buy).performClick();
        // The buy popup is a PopupWindow, read back through the application shadow as the latest
        // one shown.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(text(pop.getContentView()).contains("2400.00元(已有2节课过期)"));
        pop.getContentView().findViewById(R.id.btn_commit).performClick();

        Intent next = next(detail);
        // Cast to FragmentActivity for the support fragment manager, which tells which fragment
        // fills android.R.id.content.
        FragmentActivity commit = (FragmentActivity) open(CourseOrderCommitActivity.class, next);
        assertTrue(screen(commit).contains("总额：2400.00元"));
        commit.findViewById(R.id.btn_commit).performClick();
        // After the order is committed, OrderPayFragment fills the content, and the btn_commit
        // found next is that fragment's pay button.
        waitFor(() -> commit.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof OrderPayFragment);
        assertTrue(screen(commit).contains("2400.00元"));

        commit.findViewById(R.id.btn_commit).performClick();
        // billing answers unpaid
        waitFor(() -> commit.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof PayFailedFragment);
        // action_back on the failed-payment page must finish both the commit screen and the detail
        // screen it came from.
        commit.findViewById(R.id.action_back).performClick();
        assertTrue(detail.isFinishing());
        assertTrue(commit.isFinishing());
    }

    @Test
    public void packagePriceHoldsOnlyUntilTheBuyPopupReopens() {
        login("1");
        Activity detail = open(CourseDetailActivity.class, intent(CourseDetailActivity.class, "course_id", "501", "role", "2"));
        waitText(detail, "少儿钢琴启蒙一对一");
        detail.findViewById(R.id.btn_buy).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // et_taocan opens the package dialog; its rows are children of vg_content, and row 1 is
        // the 10-lesson package at 1350.
        pop.getContentView().findViewById(R.id.et_taocan).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ViewGroup rows = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.vg_content);
        assertEquals("购买10节1350元", ((TextView) rows.getChildAt(1)).getText().toString());
        rows.getChildAt(1).performClick();
        pop.getContentView().findViewById(R.id.btn_commit).performClick();
        Intent order = next(detail);
        // The chosen package travels in the order Intent as string extras: its total, lesson count
        // and discount id.
        assertEquals("1350", order.getStringExtra("courseTotalPay"));
        assertEquals("10", order.getStringExtra("courseNumber"));
        assertEquals("61", order.getStringExtra("courseDiscountId"));

        // reopened, the popup starts again from one lesson at the unit price
        detail.findViewById(R.id.btn_buy).performClick();
        // Reopened and committed with no package picked: one lesson at the unit price gives
        // 150.00, and courseDiscountId is absent, so the earlier choice was not kept.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_commit).performClick();
        order = next(detail);
        assertEquals("150.00", order.getStringExtra("courseTotalPay"));
        assertEquals("1", order.getStringExtra("courseNumber"));
        assertEquals(null, order.getStringExtra("courseDiscountId"));
    }

    @Test
    public void thePackageListOpenWhenTheScreenTurnsCloses() {
        login("1");
        ActivityController<CourseDetailActivity> c = Robolectric.buildActivity(CourseDetailActivity.class,
                intent(CourseDetailActivity.class, "course_id", "501", "role", "2")).setup();
        waitText(c.get(), "少儿钢琴启蒙一对一");
        c.get().findViewById(R.id.btn_buy).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.et_taocan).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The package dialog is showing when the activity is rebuilt; afterwards the new
        // instance's framework fragment manager must hold nothing tagged taocan.
        c.recreate();
        waitText(c.get(), "少儿钢琴启蒙一对一");
        assertEquals(null, c.get().getFragmentManager().findFragmentByTag("taocan"));
    }

    /** Buys course goodsId for buyer uid through the stand-in and pays it (only a test may pay). */
    private static void paidOrder(String uid, String goodsId, String extra) throws Exception {
        // Posts a form to api/getAddCourseOrderUrl; with setDoOutput(true), HttpURLConnection
        // sends a POST, and the body written below goes out before the reply is read.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(SERVER.baseUrl() + "api/getAddCourseOrderUrl").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // extra is appended as raw form text, so it must be empty or start with & (as
        // "&goods_num=4"); no value is URL-encoded.
        c.getOutputStream().write(("buyer_uid=" + uid + "&goods_type=course&teach_way=2&goods_id=" + goodsId + extra).getBytes("UTF-8"));
        String body = new String(c.getInputStream().readAllBytes(), "UTF-8");
        // Reads data.orders_id from the JSON reply and marks that order paid; a reply without data
        // fails the test here.
        Orders.setPaid(com.google.gson.JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data").get("orders_id").getAsString());
    }

    @Test
    public void myCoursesShowScheduleAndOneToOne() throws Exception {
        // Two paid orders for uid 7, course 502 with the default quantity and course 501 with
        // goods_num 4, both made before login so the list has them on first load.
        paidOrder("7", "502", "");
        paidOrder("7", "501", "&goods_num=4");
        login("7");
        MainFragment main = open(MainFragment.class, null);
        main.findViewById(R.id.tabbutton_setting).performClick();
        // On the settings tab, btn_inquire opens MyCourseActivity; the same id asked for login on
        // the course detail.
        main.findViewById(R.id.btn_inquire).performClick();
        Intent next = next(main);
        assertEquals(MyCourseActivity.class.getName(), next.getComponent().getClassName());

        Activity mine = open(MyCourseActivity.class, next);
        waitText(mine, "美声寒假集训班");
        // 502 shows on the first list; btn_yiduiyi switches to the one-to-one list, where 501
        // appears with 有效课.
        mine.findViewById(R.id.btn_yiduiyi).performClick();
        waitText(mine, "少儿钢琴启蒙一对一", "有效课");
    }
}
