/*
 * These tests drive the classroom rental screens end to end against the routes that SERVER
 * answers: choosing a subject and day on the main screen, the search list and its price and
 * distance ordering, a room's detail and paged reviews, picking hours, confirming and paying, and
 * the user's own rented rooms. Screens are opened from the Intent the previous screen started
 * (next), so steps within a test run in order. Asynchronous loads are awaited with waitFor or
 * waitText rather than asserted at once. The rent tests pick hours on BuyClassRoomRentTimeActivity
 * first; the order page opened afterwards shows the hours and total chosen there.
 */
package cn.lanvevia.stu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import java.time.Year;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.lanvevia.stu.dialog.calender.WheelView;
import cn.lanvevia.stu.fragment.BuyClassRoomActivity;
import cn.lanvevia.stu.fragment.BuyClassRoomRentTimeActivity;
import cn.lanvevia.stu.fragment.BuyClassRoomVerifyActivity;
import cn.lanvevia.stu.fragment.ClassRoomSearchListActivity;
import cn.lanvevia.stu.fragment.MajorCategoryChoiceActivity;
import cn.lanvevia.stu.fragment.MyClassRoomActivity;
import cn.lanvevia.stu.fragment.OrderPayFragment;
import cn.lanvevia.stu.fragment.RentRoomCommentFragment;
import cn.lanvevia.stu.fragment.RentRoomDetailActivity;
import cn.lanvevia.stu.widget.refreash.PullToRefreshListView;
import server.Orders;

/** Searching classrooms, their details and reviews, renting hours, ordering them, my classrooms. */
public class RoomTest extends AppTest {

    /** Taps the i-th date and waits until its hour slots are shown. */
    static void showDay(ViewGroup days, GridView grid, int i) {
        // Clicking a date starts loading its slots, but the grid may still hold the previously
        // shown day's slots, so a non-empty adapter alone proves nothing; the wait also requires
        // the first slot's time_res to match this date.
        days.getChildAt(i).performClick();
        // The first slot of a day starts 8 hours (28800 s) after the date's timestamp, the 08:00
        // slot seen later on the order page; e.g. a tag timestamp "1700000000" gives "1700028800".
        String first = String.valueOf(Long.parseLong(((BuyClassRoomRentTimeActivity.Date) days.getChildAt(i).getTag()).timestamp) + 8 * 3600);
        waitFor(() -> grid.getAdapter().getCount() > 0
                && first.equals(((BuyClassRoomRentTimeActivity.Time) grid.getAdapter().getItem(0)).time_res));
    }

    @Test
    public void rentTabSearchesTheChosenSubjectAndDay() {
        // The rent tab's fragment view, not the activity, holds the subject, time and start
        // buttons used below.
        MainFragment main = open(MainFragment.class, null);
        main.findViewById(R.id.tabbutton_rentroom).performClick();
        View root = shown(main).getView();
        root.findViewById(R.id.btn_forsubject).performClick();
        // The category picker is opened from the Intent the subject button started; choosing in it
        // updates the subject button back on the main screen.
        Activity cats = open(MajorCategoryChoiceActivity.class, next(main));
        ExpandableListView tree = (ExpandableListView) cats.findViewById(R.id.elv_category);
        // At least three groups are needed because group index 2 is read next.
        waitFor(() -> tree.getExpandableListAdapter() != null && tree.getExpandableListAdapter().getGroupCount() > 2);
        // Builds the third group's first child row, whose GridView holds that group's subjects;
        // position 1 in it is expected to be 民族舞.
        View dance = tree.getExpandableListAdapter().getChildView(2, 0, false, null, tree);
        ((GridView) dance.findViewById(R.id.GridView_toolbar)).performItemClick(null, 1, 1);
        assertEquals("民族舞", ((TextView) root.findViewById(R.id.btn_forsubject)).getText().toString());
        // 日期：明年 1 月 1 日
        root.findViewById(R.id.btn_fortime).performClick();
        // Runs the pending show of the date dialog so the fragment tagged "calender" exists before
        // it is looked up.
        main.getFragmentManager().executePendingTransactions();
        Dialog cal = ((DialogFragment) main.getFragmentManager().findFragmentByTag("calender")).getDialog();
        WheelView year = (WheelView) cal.findViewById(R.id.year);
        // One wheel item ahead of the current year, then month and day item 0, selects 1 January
        // of next year.
        year.setCurrentItem(year.getCurrentItem() + 1);
        ((WheelView) cal.findViewById(R.id.month)).setCurrentItem(0);
        ((WheelView) cal.findViewById(R.id.day)).setCurrentItem(0);
        cal.findViewById(R.id.btn_datetime_sure).performClick();
        // The button shows the date without zero padding, e.g. "2031-1-1" when the current year is
        // 2030.
        String day = (Year.now().getValue() + 1) + "-1-1";
        assertEquals(day, ((TextView) root.findViewById(R.id.btn_fortime)).getText().toString());
        root.findViewById(R.id.btn_start).performClick();
        Intent search = next(main);
        // The search receives the subject's id, expected to be "32" for 民族舞, not its name.
        assertEquals("32", search.getStringExtra("key_subject"));
        assertEquals(day, search.getStringExtra("key_rent_time"));
        // 民族舞 rooms: 舞蹈教室 (120) is for rent, room 7 (150) is not
        Activity list = open(ClassRoomSearchListActivity.class, search);
        waitText(list, "120元/小时");
        assertTrue(!screen(list).contains("150元/小时"));
    }

    @Test
    public void searchListsRoomsOfTheSubjectCheapestFirst() {
        // An empty key_rent_time searches without a day filter.
        Activity a = open(ClassRoomSearchListActivity.class, intent(ClassRoomSearchListActivity.class, "key_subject", "11", "key_rent_time", ""));
        waitText(a, "50元/小时", "80元/小时");
        String s = screen(a);
        // The screen text is also the failure message, so a wrong order shows what was listed.
        assertTrue(s, s.indexOf("50元/小时") < s.indexOf("80元/小时"));
        assertTrue(s, !s.contains("100元/小时"));
    }

    @Test
    public void priceOrderAfterPickingAnAddressPutsTheCheapestFirst() {
        FragmentActivity a = open(ClassRoomSearchListActivity.class, intent(ClassRoomSearchListActivity.class, "key_subject", "11", "key_rent_time", ""));
        waitText(a, "50元/小时", "80元/小时");
        // Tapping price ordering before any address has been given keeps the cheapest first.
        a.findViewById(R.id.nb_order_price).performClick();
        waitText(a, "50元/小时", "80元/小时");
        // an address next to the 80元 room sorts it first
        a.findViewById(R.id.imgEdtAddr).performClick();
        // The address picker's reply is delivered as the result of the Intent the address button
        // started, with coordinates as strings.
        shadowOf(a).receiveResult(next(a), Activity.RESULT_OK,
                new Intent().putExtra("addr", "和平里北街").putExtra("latitude", "39.95").putExtra("longitude", "116.42"));
        // Requiring the 80 room to be present and before the 50 room also requires the 50 room to
        // be present, since a missing one gives -1 and fails the comparison.
        waitFor(() -> screen(a).indexOf("80元/小时") >= 0 && screen(a).indexOf("80元/小时") < screen(a).indexOf("50元/小时"));
        // With an address set the list is ordered by distance; tapping price again returns to
        // cheapest first.
        a.findViewById(R.id.nb_order_price).performClick();
        waitFor(() -> screen(a).indexOf("50元/小时") >= 0 && screen(a).indexOf("50元/小时") < screen(a).indexOf("80元/小时"));
    }

    @Test
    public void searchWithNoMatchShowsEmptyText() {
        Activity a = open(ClassRoomSearchListActivity.class, intent(ClassRoomSearchListActivity.class, "key_subject", "99", "key_rent_time", ""));
        waitText(a, "暂无相关记录");
    }

    @Test
    public void detailShowsRoomAndPagesItsReviews() {
        FragmentActivity a = open(RentRoomDetailActivity.class, intent(RentRoomDetailActivity.class, "room_id", "1"));
        waitText(a, "80元/小时", "无线网络、投影仪、音响、空调、灯光");
        a.findViewById(R.id.btn_inquire).performClick();
        // The first inquiry tap, while signed out, starts the login screen; logIn completes it so
        // the second tap can go on.
        logIn(next(a), "13800000003");
        a.findViewById(R.id.btn_inquire).performClick();
        assertEquals("139000003013", next(a).getStringExtra("userId"));
        // The detail's first fragment hosts the reviews fragment among its child fragments; the
        // loop keeps the last RentRoomCommentFragment it meets.
        Fragment detail = a.getSupportFragmentManager().getFragments().get(0);
        RentRoomCommentFragment reviews = null;
        for (Fragment f : detail.getChildFragmentManager().getFragments()) {
            reviews = f instanceof RentRoomCommentFragment ? (RentRoomCommentFragment) f : reviews;
        }
        PullToRefreshListView list = (PullToRefreshListView) reviews.getView().findViewById(R.id.content_list);
        // The first page holds 交通方便 but not 老板很热情, which only the next page brings.
        waitFor(() -> text(list).contains("交通方便"));
        assertTrue(!text(list).contains("老板很热情"));
        // After pulling up, the second page is appended, so the first page's review is still
        // shown.
        pullUp(list);
        waitFor(() -> text(list).contains("老板很热情"));
        assertTrue(text(list).contains("交通方便"));
    }

    @Test
    public void buyingARoomThatIsNotFoundStaysOnTheDetail() {
        login("11");
        FragmentActivity a = open(RentRoomDetailActivity.class, intent(RentRoomDetailActivity.class, "room_id", "99"));
        // Room 99 is not in the data, so the detail reports it with a toast instead of showing a
        // room.
        waitFor(() -> "教室信息不存在，请与客服人员联系".equals(ShadowToast.getTextOfLatestToast()));
        a.findViewById(R.id.btn_buy).performClick();
        // Buying an unknown room starts no screen and leaves the detail open.
        assertNull(next(a));
        assertTrue(!a.isFinishing());
    }

    @Test
    public void rentingWithNoPurposeIsRefused() {
        login("11");
        Activity buy = open(BuyClassRoomActivity.class, intent(BuyClassRoomActivity.class, "room_id", "2", "major_str", "国画 ",
                "method_str", "小时", "area_str", "45㎡", "price", "100"));
        // The verify button is enabled only later, so the click is not made before the page is
        // ready.
        waitFor(() -> buy.findViewById(R.id.bt_verify).isEnabled());
        buy.findViewById(R.id.bt_verify).performClick();
        assertEquals("请填写租赁用途", ShadowToast.getTextOfLatestToast());
        assertNull(next(buy));
    }

    @Test
    public void confirmingTheRentCreatesAnUnpaidOrderAndOpensPayment() {
        login("12");
        Activity times = open(BuyClassRoomRentTimeActivity.class, intent(BuyClassRoomRentTimeActivity.class, "room_id", "3").putExtra("isFirst", true));
        ViewGroup days = (ViewGroup) times.findViewById(R.id.rg_classroom_rent_date);
        GridView grid = (GridView) times.findViewById(R.id.gv_times);
        // The rent page is ready once it lists 7 days with 14 hour slots each.
        waitFor(() -> days.getChildCount() == 7 && grid.getAdapter().getCount() == 14);
        showDay(days, grid, 2);
        ((CheckBox) grid.getAdapter().getView(0, null, grid)).setChecked(true);
        ((CheckBox) grid.getAdapter().getView(1, null, grid)).setChecked(true);
        times.findViewById(R.id.action_next).performClick();
        waitFor(times::isFinishing);
        // Confirming the hours finishes the page with RESULT_OK for its caller.
        assertEquals(Activity.RESULT_OK, shadowOf(times).getResultCode());

        Activity buy = open(BuyClassRoomActivity.class, intent(BuyClassRoomActivity.class, "room_id", "3", "major_str", "芭蕾 民族舞 ",
                "method_str", "小时", "area_str", "120㎡", "price", "120"));
        // The order page shows the two hours chosen on the rent page, not a value from its own
        // extras.
        waitFor(() -> ((TextView) buy.findViewById(R.id.tv_time)).getText().toString().equals("2小时"));
        type(buy, R.id.et_yongtu, "舞蹈排练");
        buy.findViewById(R.id.bt_verify).performClick();
        Intent next = next(buy);
        assertEquals(BuyClassRoomVerifyActivity.class.getName(), next.getComponent().getClassName());

        FragmentActivity verify = open(BuyClassRoomVerifyActivity.class, next);
        // The total is 2 hours times the price extra 120, i.e. 240元.
        waitText(verify, "240元", "08:00-09:00");
        verify.findViewById(R.id.bt_settlement).performClick();
        // Settling creates the order and swaps the verify screen's content for the payment
        // fragment.
        waitFor(() -> verify.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof OrderPayFragment);
        // The order must already be stored with SERVER when the payment fragment is shown.
        Map<String, Object> order = Orders.of("12", "1").get(0);
        assertEquals("240", order.get("total_pay"));
        assertEquals("舞蹈教室", order.get("orders_name"));
    }

    @Test
    public void theRentConfirmationStaysWhenTheScreenTurns() {
        login("13");
        Activity times = open(BuyClassRoomRentTimeActivity.class, intent(BuyClassRoomRentTimeActivity.class, "room_id", "3").putExtra("isFirst", true));
        ViewGroup days = (ViewGroup) times.findViewById(R.id.rg_classroom_rent_date);
        GridView grid = (GridView) times.findViewById(R.id.gv_times);
        waitFor(() -> days.getChildCount() == 7 && grid.getAdapter().getCount() == 14);
        // A different day and user from the previous test, so its chosen hours do not overlap
        // these.
        showDay(days, grid, 3);
        ((CheckBox) grid.getAdapter().getView(0, null, grid)).setChecked(true);
        times.findViewById(R.id.action_next).performClick();
        waitFor(times::isFinishing);
        Activity buy = open(BuyClassRoomActivity.class, intent(BuyClassRoomActivity.class, "room_id", "3", "major_str", "芭蕾 民族舞 ",
                "method_str", "小时", "area_str", "120㎡", "price", "120"));
        // One slot checked gives 1小时, so the total shown below is 1 × 120 = 120元.
        waitFor(() -> ((TextView) buy.findViewById(R.id.tv_time)).getText().toString().equals("1小时"));
        type(buy, R.id.et_yongtu, "舞蹈排练");
        buy.findViewById(R.id.bt_verify).performClick();

        // Built directly with a controller so that the same activity can be recreated below.
        ActivityController<BuyClassRoomVerifyActivity> c = Robolectric.buildActivity(BuyClassRoomVerifyActivity.class, next(buy)).setup();
        waitText(c.get(), "120㎡", "120元", "08:00-09:00");
        // Recreating as on a rotation must keep the room, total and hours without starting over.
        c.recreate();
        waitText(c.get(), "120㎡", "120元", "08:00-09:00");
    }

    @Test
    public void myClassroomsShowRentedHoursByDay() {
        login("1");
        // The user's rooms need no extras, only the login made above.
        Activity a = open(MyClassRoomActivity.class, new Intent());
        waitText(a, "2026-10-25", "国画教室");
        a.findViewById(R.id.tv_state_2_1).performClick();
        // Tapping the rented day's entry opens a popup window, read through the application's
        // shadow.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        waitFor(() -> text(pop).contains("2026-10-25 租用教室"));
        assertTrue(text(pop).contains("15:00-16:00") && text(pop).contains("和平里艺术培训中心"));
    }
}
