package cn.lanvevia.stu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.lanvevia.stu.bean.LoginUserBean;
import cn.lanvevia.stu.core.ContextApplication;
import cn.lanvevia.stu.fragment.BuyClassRoomActivity;
import cn.lanvevia.stu.fragment.BuyClassRoomRentTimeActivity;
import cn.lanvevia.stu.fragment.BuyClassRoomVerifyActivity;
import cn.lanvevia.stu.fragment.ClassRoomSearchListActivity;
import cn.lanvevia.stu.fragment.MyClassRoomActivity;
import cn.lanvevia.stu.fragment.OrderPayFragment;
import cn.lanvevia.stu.fragment.RentRoomCommentFragment;
import cn.lanvevia.stu.fragment.RentRoomDetailActivity;
import cn.lanvevia.stu.util.SPUtils;
import cn.lanvevia.stu.widget.refreash.PullToRefreshBase;
import cn.lanvevia.stu.widget.refreash.PullToRefreshListView;
import server.Orders;

/** Issue 7: searching classrooms, their details and reviews, renting hours, ordering them, my classrooms. */
public class RoomTest extends AppTest {

    static void login(String uid) {
        SPUtils.putUID(RuntimeEnvironment.getApplication(), uid);
        ContextApplication.mContextApp.setLoginUserInfo(new Gson().fromJson("{\"id\":\"" + uid + "\"}", LoginUserBean.class));
    }

    /** Acts as the user pulling the list up to load the next page. */
    @SuppressWarnings("unchecked")
    static void pullUp(PullToRefreshListView list) {
        ((PullToRefreshBase.OnRefreshListener2<ListView>) ReflectionHelpers.getField(list, "mOnRefreshListener2")).onPullUpToRefresh(list);
    }

    static Intent intent(Class<?> type, String... extras) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), type);
        for (int k = 0; k < extras.length; k += 2) {
            i.putExtra(extras[k], extras[k + 1]);
        }
        return i;
    }

    /** Taps the i-th date and waits until its hour slots are shown. */
    static void showDay(ViewGroup days, GridView grid, int i) {
        days.getChildAt(i).performClick();
        String first = String.valueOf(Long.parseLong(((BuyClassRoomRentTimeActivity.Date) days.getChildAt(i).getTag()).timestamp) + 8 * 3600);
        waitFor(() -> grid.getAdapter().getCount() > 0
                && first.equals(((BuyClassRoomRentTimeActivity.Time) grid.getAdapter().getItem(0)).time_res));
    }

    @Test
    public void searchListsRoomsOfTheSubjectCheapestFirst() {
        Activity a = open(ClassRoomSearchListActivity.class, intent(ClassRoomSearchListActivity.class, "key_subject", "11", "key_rent_time", ""));
        waitFor(() -> screen(a).contains("80元/小时"));
        String s = screen(a);
        assertTrue(s, s.indexOf("50元/小时") >= 0 && s.indexOf("50元/小时") < s.indexOf("80元/小时"));
        assertTrue(s, !s.contains("100元/小时"));
    }

    @Test
    public void searchWithNoMatchShowsEmptyText() {
        Activity a = open(ClassRoomSearchListActivity.class, intent(ClassRoomSearchListActivity.class, "key_subject", "99", "key_rent_time", ""));
        waitFor(() -> screen(a).contains("暂无相关记录"));
    }

    @Test
    public void detailShowsRoomAndPagesItsReviews() {
        FragmentActivity a = (FragmentActivity) open(RentRoomDetailActivity.class, intent(RentRoomDetailActivity.class, "room_id", "1"));
        waitFor(() -> screen(a).contains("80元/小时"));
        assertTrue(screen(a).contains("无线网络、投影仪、音响、空调、灯光"));
        login("1");
        ContextApplication.isLoginHuanXin = true;
        a.findViewById(R.id.btn_inquire).performClick();
        ContextApplication.isLoginHuanXin = false;
        assertEquals("139000003013", shadowOf(a).getNextStartedActivity().getStringExtra("userId"));
        Fragment detail = a.getSupportFragmentManager().getFragments().get(0);
        RentRoomCommentFragment reviews = null;
        for (Fragment f : detail.getChildFragmentManager().getFragments()) {
            reviews = f instanceof RentRoomCommentFragment ? (RentRoomCommentFragment) f : reviews;
        }
        PullToRefreshListView list = (PullToRefreshListView) reviews.getView().findViewById(R.id.content_list);
        waitFor(() -> text(list).contains("交通方便"));
        assertTrue(!text(list).contains("老板很热情"));
        pullUp(list);
        waitFor(() -> text(list).contains("老板很热情"));
        assertTrue(text(list).contains("交通方便"));
    }

    @Test
    public void pickedHoursReachTheRentScreenWhichNeedsAPurpose() {
        login("11");
        Intent pick = intent(BuyClassRoomRentTimeActivity.class, "room_id", "2").putExtra("isFirst", true);
        Activity times = open(BuyClassRoomRentTimeActivity.class, pick);
        ViewGroup days = (ViewGroup) times.findViewById(R.id.rg_classroom_rent_date);
        GridView grid = (GridView) times.findViewById(R.id.gv_times);
        waitFor(() -> days.getChildCount() == 7 && grid.getAdapter().getCount() == 14);
        showDay(days, grid, 1); // tomorrow
        ((CheckBox) grid.getAdapter().getView(5, null, grid)).setChecked(true); // 13:00-14:00
        times.findViewById(R.id.action_next).performClick();
        waitFor(times::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(times).getResultCode());

        Activity buy = open(BuyClassRoomActivity.class, intent(BuyClassRoomActivity.class, "room_id", "2", "major_str", "国画 ",
                "method_str", "小时", "area_str", "45㎡", "price", "100"));
        waitFor(() -> ((TextView) buy.findViewById(R.id.tv_time)).getText().toString().equals("1小时"));
        assertTrue(screen(buy).contains("13:00-14:00"));
        buy.findViewById(R.id.bt_verify).performClick();
        assertEquals("请填写租赁用途", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(buy).getNextStartedActivity());
    }

    @Test
    public void confirmingTheRentCreatesAnUnpaidOrderAndOpensPayment() {
        login("12");
        Activity times = open(BuyClassRoomRentTimeActivity.class, intent(BuyClassRoomRentTimeActivity.class, "room_id", "3").putExtra("isFirst", true));
        ViewGroup days = (ViewGroup) times.findViewById(R.id.rg_classroom_rent_date);
        GridView grid = (GridView) times.findViewById(R.id.gv_times);
        waitFor(() -> days.getChildCount() == 7 && grid.getAdapter().getCount() == 14);
        showDay(days, grid, 2);
        ((CheckBox) grid.getAdapter().getView(0, null, grid)).setChecked(true);
        ((CheckBox) grid.getAdapter().getView(1, null, grid)).setChecked(true);
        times.findViewById(R.id.action_next).performClick();
        waitFor(times::isFinishing);

        Activity buy = open(BuyClassRoomActivity.class, intent(BuyClassRoomActivity.class, "room_id", "3", "major_str", "芭蕾 民族舞 ",
                "method_str", "小时", "area_str", "120㎡", "price", "120"));
        waitFor(() -> buy.findViewById(R.id.bt_verify).isEnabled());
        ((EditText) buy.findViewById(R.id.et_yongtu)).setText("舞蹈排练");
        buy.findViewById(R.id.bt_verify).performClick();
        Intent next = shadowOf(buy).getNextStartedActivity();
        assertEquals(BuyClassRoomVerifyActivity.class.getName(), next.getComponent().getClassName());

        FragmentActivity verify = (FragmentActivity) open(BuyClassRoomVerifyActivity.class, next);
        assertTrue(screen(verify).contains("240元"));
        waitFor(() -> screen(verify).contains("08:00-09:00"));
        verify.findViewById(R.id.bt_settlement).performClick();
        waitFor(() -> verify.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof OrderPayFragment);
        Map<String, Object> order = Orders.of("12", "1").get(0);
        assertEquals("240", order.get("total_pay"));
        assertEquals("舞蹈教室", order.get("orders_name"));
    }

    @Test
    public void myClassroomsShowRentedHoursByDay() {
        login("1");
        Activity a = open(MyClassRoomActivity.class, new Intent());
        waitFor(() -> screen(a).contains("2026-10-25"));
        assertTrue(screen(a).contains("国画教室"));
        a.findViewById(R.id.tv_state_2_1).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        waitFor(() -> text(pop).contains("2026-10-25 租用教室"));
        assertTrue(text(pop).contains("15:00-16:00") && text(pop).contains("和平里艺术培训中心"));
    }
}
