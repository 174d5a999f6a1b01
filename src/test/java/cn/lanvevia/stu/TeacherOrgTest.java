/*
 * These tests cover finding teachers and organisations, their ordering by level, age or distance,
 * their home pages with courses, marks, experience and following, and what their pages do when
 * SERVER finds nothing or leaves out a reply's basic info. Distance ordering works like the room
 * search: the address picker's result is fed back with receiveResult, then tapping the chosen
 * ordering tab again restores it. withoutBase temporarily wraps one SERVER route and restores it,
 * so the replaced route never outlives its test. The last test hosts the teacher trend adapter
 * alone to check that liking twice takes the like back.
 */
package cn.lanvevia.stu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.lanvevia.stu.adapter.TeacherCircleAdp;
import cn.lanvevia.stu.bean.TrandInfo;
import cn.lanvevia.stu.fragment.MyAddrSearchActivity;
import cn.lanvevia.stu.fragment.OrgHomePageActivity;
import cn.lanvevia.stu.fragment.OrgSearchListActivity;
import cn.lanvevia.stu.fragment.TeacherSearchListActivity;
import cn.lanvevia.stu.fragment.TeachingMarkActivity;
import cn.lanvevia.stu.fragment.TechHomePageActivity;
import server.StubServer;

/** Teacher and organisation lists and home pages. */
public class TeacherOrgTest extends AppTest {

    @Test
    public void teacherSearchByNameListsTheTeacher() {
        // key_name is matched against teacher names, so "王" lists 王雅琴 and leaves 赵明远 out.
        Activity list = open(TeacherSearchListActivity.class, intent(TeacherSearchListActivity.class, "key_name", "王"));
        waitText(list, "王雅琴");
        assertFalse(screen(list).contains("赵明远"));
    }

    @Test
    public void teacherListSortsByLevelAgainAfterAnAddressIsPicked() {
        // With no extras the list shows every teacher.
        Activity list = open(TeacherSearchListActivity.class, intent(TeacherSearchListActivity.class));
        waitText(list, "王雅琴", "赵明远", "孙晓");
        list.findViewById(R.id.nb_order_level).performClick();
        // an address in Haidian puts 孙晓 nearest
        list.findViewById(R.id.imgEdtAddr).performClick();
        Intent pick = next(list);
        // The address button must start MyAddrSearchActivity; its result is then handed back
        // directly.
        assertEquals(MyAddrSearchActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(list).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("addr", "海淀区学院路").putExtra("latitude", "39.98").putExtra("longitude", "116.3"));
        // The Haidian coordinates make 孙晓 the nearest, so the list turns to distance order.
        waitFor(() -> screen(list).indexOf("孙晓") >= 0 && screen(list).indexOf("孙晓") < screen(list).indexOf("王雅琴"));
        // back to the highest level first
        list.findViewById(R.id.nb_order_level).performClick();
        waitFor(() -> screen(list).indexOf("王雅琴") >= 0 && screen(list).indexOf("王雅琴") < screen(list).indexOf("孙晓"));
    }

    @Test
    public void teacherHomeShowsInfoCoursesMarksAndFollows() {
        login("8"); // follows nobody yet, so the page offers 关注
        Activity home = open(TechHomePageActivity.class, intent(TechHomePageActivity.class, "teacher_id", "201"));
        // The page shows its course, name, address and one-to-one course only after its data
        // loads.
        waitText(home, "美声寒假集训班", "王雅琴", "东城区和平里东街12号", "少儿钢琴启蒙一对一");
        // "more" shows the whole experience list
        home.findViewById(R.id.jingli_more).performClick();
        waitText(home, "中央音乐学院钢琴系本科", "独立钢琴工作室");
        View follow = home.findViewById(R.id.header_righview);
        // The follow button appears only once the page knows the user follows nobody here.
        waitFor(() -> follow.getVisibility() == View.VISIBLE);
        follow.performClick();
        // After a successful follow the button is hidden and a toast confirms it.
        waitFor(() -> follow.getVisibility() == View.GONE);
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());

        home.findViewById(R.id.layout_teaching_mark).performClick();
        Intent next = next(home);
        assertEquals(TeachingMarkActivity.class.getName(), next.getComponent().getClassName());
        // The marks page is opened from the Intent the marks row started, and shows counts per
        // rating with a review.
        waitText(open(TeachingMarkActivity.class, next), "好评(2)", "中评(1)", "进步很快");
    }

    @Test
    public void orgSearchListsOrganisations() {
        waitText(open(OrgSearchListActivity.class, intent(OrgSearchListActivity.class)), "和平里艺术培训中心", "学院路舞蹈学校");
    }

    @Test
    public void orgSearchSortsByTheTabTappedAgainAfterAnAddressIsPicked() {
        Activity list = open(OrgSearchListActivity.class, intent(OrgSearchListActivity.class));
        waitText(list, "和平里艺术培训中心", "学院路舞蹈学校");
        // The tab's ordering is chosen before the address so that tapping it again later returns
        // to it.
        list.findViewById(R.id.nb_order_existance).performClick();
        // an address at 学院路: the nearer school comes first
        list.findViewById(R.id.imgEdtAddr).performClick();
        shadowOf(list).receiveResult(next(list), Activity.RESULT_OK, new Intent()
                .putExtra("addr", "学院路").putExtra("latitude", "39.99").putExtra("longitude", "116.35"));
        // The 学院路 coordinates put the school nearer than the centre, reversing the oldest-first
        // order.
        waitFor(() -> screen(list).indexOf("学院路舞蹈学校") >= 0 && screen(list).indexOf("学院路舞蹈学校") < screen(list).indexOf("和平里艺术培训中心"));
        // the oldest first again
        list.findViewById(R.id.nb_order_existance).performClick();
        waitFor(() -> screen(list).indexOf("和平里艺术培训中心") >= 0 && screen(list).indexOf("和平里艺术培训中心") < screen(list).indexOf("学院路舞蹈学校"));
    }

    @Test
    public void orgHomeShowsCoursesAndClassrooms() {
        Activity home = open(OrgHomePageActivity.class, intent(OrgHomePageActivity.class, "org_id", "301"));
        // The org page shows both its courses and its branch count.
        waitText(home, "国画周末班", "和平里艺术培训中心", "3个校区", "成人钢琴一对一");
    }

    @Test
    public void inquiringAtATeacherOrOrganisationThatIsNotFoundStaysOnItsPage() {
        login("8");
        Activity home = open(OrgHomePageActivity.class, intent(OrgHomePageActivity.class, "org_id", "99"));
        // Waits until no loading dialog is still showing, so the tap below hits the finished page.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        home.findViewById(R.id.btn_inquire).performClick();
        // An unknown organisation starts no inquiry screen; the same holds for teacher 99 below.
        assertNull(next(home));
        Activity teacher = open(TechHomePageActivity.class, intent(TechHomePageActivity.class, "teacher_id", "99"));
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        teacher.findViewById(R.id.btn_inquire).performClick();
        assertNull(next(teacher));
    }

    @Test
    public void aReplyWithoutBasicInfoShowsTheRestAndCannotBeAskedYet() {
        login("8");
        // The teacher page still shows its address from the rest of the reply, but without "base"
        // an inquiry starts nothing.
        Activity teacher = withoutBase("getTeacherHomePage", TechHomePageActivity.class, "teacher_id", "201", "东城区和平里东街12号");
        teacher.findViewById(R.id.btn_inquire).performClick();
        assertNull(next(teacher));
        Activity org = withoutBase("getOrgHomeDetail", OrgHomePageActivity.class, "org_id", "301", "东城区和平里北街5号");
        org.findViewById(R.id.btn_inquire).performClick();
        assertNull(next(org));
    }

    /** Opens the page while the route's reply leaves out "base", and waits for shown. */
    private static Activity withoutBase(String route, Class<? extends Activity> page, String key, String id, String shown) {
        // Keeps the original route so it can be put back once the page has loaded.
        StubServer.Route home = SERVER.route(route);
        SERVER.route(route, req -> {
            // Calls the original handler, then removes "base" from its reply's data map before
            // sending it.
            Map<?, ?> reply = (Map<?, ?>) home.handle(req);
            ((Map<?, ?>) reply.get("data")).remove("base");
            return reply;
        });
        try {
            // The route is restored only after waitText, since the page fetches its data while
            // loading; restoring earlier would serve the full reply.
            Activity a = open(page, intent(page, key, id));
            waitText(a, shown);
            return a;
        } finally {
            // Restored in finally, so a failed wait still leaves the original route for later
            // tests.
            SERVER.route(route, home);
        }
    }

    @Test
    public void followingSomeoneElseLeavesTheFollowButtonOfATeacherAndAnOrganisation() {
        login("9"); // follows nobody
        Activity org = open(OrgHomePageActivity.class, intent(OrgHomePageActivity.class, "org_id", "301"));
        Activity teacher = open(TechHomePageActivity.class, intent(TechHomePageActivity.class, "teacher_id", "201"));
        View orgFollow = org.findViewById(R.id.header_righview);
        View teacherFollow = teacher.findViewById(R.id.header_righview);
        // Both pages must first offer follow, so the later check shows that it stayed.
        waitFor(() -> orgFollow.getVisibility() == View.VISIBLE && teacherFollow.getVisibility() == View.VISIBLE);
        // 小艺 (uid 1), an id that is part of 301 and of 201
        Activity trend = ArtTest.detail("13");
        View follow = trend.findViewById(R.id.iv_follow);
        waitFor(() -> follow.getVisibility() == View.VISIBLE);
        follow.performClick();
        // Following from the trend hides that trend's follow button.
        waitFor(() -> follow.getVisibility() != View.VISIBLE);
        // The other pages keep their follow buttons, since the follow was of a different person.
        assertEquals(View.VISIBLE, orgFollow.getVisibility());
        assertEquals(View.VISIBLE, teacherFollow.getVisibility());
    }

    @Test
    public void likingATeachersTrendAgainTakesTheLikeBack() {
        login("8");
        // A bare activity hosts the adapter in a plain list, with no teacher page around it.
        FragmentActivity host = open(FragmentActivity.class, new Intent());
        ListView list = new ListView(host);
        TeacherCircleAdp circle = new TeacherCircleAdp(host);
        list.setAdapter(circle);
        host.setContentView(list);
        // One trend, parsed by Gson as the app would read it, starts unliked with 0 likes.
        circle.addListItem(Collections.singletonList(new Gson().fromJson(
                "{\"id\":\"3\",\"trends\":\"周末钢琴公开课，欢迎同学们来听\",\"zanState\":\"0\",\"zanNum\":\"0\"}", TrandInfo.class)));
        // The row is looked up again for each tap because the list may rebuild its rows after the
        // count changes.
        row(list, "周末钢琴公开课").findViewById(R.id.item_more_person_home_dongtai_zan).performClick();
        waitFor(() -> text(list).contains("赞(1)"));
        row(list, "周末钢琴公开课").findViewById(R.id.item_more_person_home_dongtai_zan).performClick();
        // A second tap takes the like back, returning the count from 1 to 0.
        waitFor(() -> text(list).contains("赞(0)"));
    }
}
