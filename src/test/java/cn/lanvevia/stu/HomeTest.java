/*
 * Exercises the 艺学 home tab: each test gets the tab's root view from home(), acts on one block and
 * checks the Intent the main screen started. MainFragment is opened lazily and kept in main,
 * because next(main) must read from the same activity that started the Intent. The Config line
 * puts CityGeocoder in place of the platform Geocoder, so a reverse look-up gives 北京市.
 */
package cn.lanvevia.stu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;


import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cn.lanvevia.stu.fragment.BannerBigImgActivity;
import cn.lanvevia.stu.fragment.ClassMateHomeActivity;
import cn.lanvevia.stu.fragment.CourseSearchListActivity;
import cn.lanvevia.stu.fragment.HelpWebViewActivity;
import cn.lanvevia.stu.fragment.LoginActivity;
import cn.lanvevia.stu.fragment.MajorCategoryChoiceActivity;
import cn.lanvevia.stu.fragment.OrgSearchListActivity;
import cn.lanvevia.stu.fragment.TechHomePageActivity;
import cn.lanvevia.stu.util.CompressUrl;
import cn.lanvevia.stu.widget.GalleryView;

/** The home tab (艺学) against the stand-in. */
@Config(shadows = CityGeocoder.class)
public class HomeTest extends AppTest {

    /**
     * Null until home() first runs, so a test must call home() before using main.
     */
    private MainFragment main;

    private View home() {
        if (main == null) {
            main = open(MainFragment.class, null);
        }
        // The root view of refresh_view is returned, so block look-ups search the whole window and
        // not only the refresh area.
        return main.findViewById(R.id.refresh_view).getRootView();
    }

    /**
     * Every recommendation block contains a yixue_list, so the search starts from the block's own
     * view to get the right list.
     */
    private static ListView list(View home, int block) {
        return (ListView) home.findViewById(block).findViewById(R.id.yixue_list);
    }

    @Test
    public void recommendationsFillAndRowsOpenHomePages() {
        View home = home();
        ListView stu = list(home, R.id.recommend_stu);
        ListView tea = list(home, R.id.recommend_tea);
        ListView org = list(home, R.id.recommend_org);
        // The three lists load apart from each other; all three names must show before any row is
        // clicked.
        waitFor(() -> text(stu).contains("林小雨") && text(tea).contains("王雅琴") && text(org).contains("和平里艺术培训中心"));

        stu.performItemClick(null, 0, 0);
        // Row 0 of the student list opens ClassMateHomeActivity with classmate_id "2"; the org and
        // teacher rows carry org_id and teacher_id for their own positions.
        Intent i = next(main);
        assertEquals(ClassMateHomeActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("2", i.getStringExtra("classmate_id"));
        org.performItemClick(null, 1, 1);
        assertEquals("302", next(main).getStringExtra("org_id"));
        tea.performItemClick(null, 2, 2);
        i = next(main);
        assertEquals(TechHomePageActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("203", i.getStringExtra("teacher_id"));
    }

    @Test
    public void cityLabelShowsTheDevicesCity() {
        // A device position is supplied before the tab opens; CityGeocoder answers any position
        // with locality 北京市, which the city label must show.
        StartApp.giveLocation(RuntimeEnvironment.getApplication());
        View home = home();
        TextView city = (TextView) home.findViewById(R.id.header_left_textview);
        waitFor(() -> "北京市".equals(city.getText().toString()));
    }

    @Test
    public void bannerTapOpensThePicture() {
        GalleryView gallery = (GalleryView) home().findViewById(R.id.viewPager);
        // The click listener is set only after the banners load, so it is waited on before item 0
        // is clicked.
        waitFor(() -> gallery.getOnItemClickListener() != null);
        gallery.performItemClick(null, 0, 0);
        Intent i = next(main);
        assertEquals(BannerBigImgActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("暑期钢琴大师课", i.getStringExtra("key_title"));

        Activity big = open(BannerBigImgActivity.class, i);
        assertEquals("暑期钢琴大师课", ((TextView) big.findViewById(R.id.action_title)).getText().toString());
        // A banner with a picture shows the scroll view and hides the web view.
        assertEquals(View.VISIBLE, big.findViewById(R.id.id_scrollview).getVisibility());
        assertEquals(View.GONE, big.findViewById(R.id.id_web).getVisibility());
    }

    @Test
    public void searchOpensCourseListOrAsksForAWord() {
        home().findViewById(R.id.header_middleview_container).performClick();
        // btn_search belongs to the panel that header_middleview_container opens, so it is looked
        // up on main only once it exists.
        waitFor(() -> main.findViewById(R.id.btn_search) != null);
        main.findViewById(R.id.btn_search).performClick();
        // An empty search word is refused with this toast, and no screen is started.
        assertEquals("请输入课程名称", ShadowToast.getTextOfLatestToast());

        // the panel asks for the keyboard after about a second
        long shown = System.currentTimeMillis();
        // Typing is held back until the keyboard request has passed, with a margin of about 200
        // ms.
        waitFor(() -> System.currentTimeMillis() - shown > 1200);
        type(main, R.id.edit_condition, "钢琴");
        main.findViewById(R.id.btn_search).performClick();
        Intent i = next(main);
        assertEquals(CourseSearchListActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("钢琴", i.getStringExtra("key_name"));
    }

    @Test
    public void shortcutsOpenListsAndMallNeedsLogin() {
        View home = home();
        home.findViewById(R.id.course_item2_img).performClick();
        Intent i = next(main);
        assertEquals(CourseSearchListActivity.class.getName(), i.getComponent().getClassName());
        // course_item2 is the 美术 shortcut, sent as subject id "72" together with its name.
        assertEquals("72", i.getStringExtra("key_subject_id"));
        assertEquals("美术", i.getStringExtra("key_subject_name"));

        home.findViewById(R.id.nearby_item3_img).performClick();
        assertEquals(OrgSearchListActivity.class.getName(), next(main).getComponent().getClassName());

        // Without login, the mall shortcut and the header's right button both lead to
        // LoginActivity; after login("1") the mall opens in HelpWebViewActivity on the mall
        // address with a sign parameter.
        home.findViewById(R.id.course_item7_img).performClick();
        assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
        home.findViewById(R.id.header_rightview).performClick();
        assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());

        login("1");
        home.findViewById(R.id.course_item7_img).performClick();
        i = next(main);
        assertEquals(HelpWebViewActivity.class.getName(), i.getComponent().getClassName());
        assertTrue(i.getStringExtra("url").startsWith(CompressUrl.getMallUrl() + "?sign="));
        assertTrue(i.getBooleanExtra("show_right", false));
    }

    @Test
    public void allCategoriesFirstPickOpensCourseList() {
        home().findViewById(R.id.course_item6_img).performClick();
        Intent i = next(main);
        // With page_from yixue_page, the first pick must start the course list; in the 找课 flow a
        // pick closed the category screen instead.
        assertEquals("yixue_page", i.getStringExtra("page_from"));

        Activity choice = open(MajorCategoryChoiceActivity.class, i);
        ExpandableListView groups = (ExpandableListView) choice.findViewById(R.id.elv_category);
        // The loaded tree must hold exactly 5 groups; group 0 is expanded before its child row is
        // built.
        waitFor(() -> groups.getExpandableListAdapter() != null && groups.getExpandableListAdapter().getGroupCount() == 5);
        groups.expandGroup(0);
        View child = groups.getExpandableListAdapter().getChildView(0, 0, true, null, groups);
        ((GridView) child.findViewById(R.id.GridView_toolbar)).performItemClick(null, 0, 0);
        Intent list = next(choice);
        assertEquals(CourseSearchListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("11", list.getStringExtra("key_subject_id"));
        assertEquals("钢琴", list.getStringExtra("key_subject_name"));
    }

    @Test
    public void theTitleComesBackAfterAPullThatIsTakenBack() {
        View home = home();
        View refresh = home.findViewById(R.id.refresh_view);
        View title = home.findViewById(R.id.rl_head);
        long down = android.os.SystemClock.uptimeMillis();
        float x = refresh.getWidth() / 2f, y = refresh.getHeight() / 2f;
        // Each step is an action and a vertical offset in pixels from the middle of the view:
        // press, drag down 40, drag back to 0, release.
        int[][] finger = {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 40}, {MotionEvent.ACTION_MOVE, 0}, {MotionEvent.ACTION_UP, 0}};
        for (int[] step : finger) {
            // All four events share the down time, so the view reads them as one gesture.
            MotionEvent e = MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), step[0], x, y + step[1], 0);
            refresh.dispatchTouchEvent(e);
            e.recycle();
            // While it is pulled down, the title bar is hidden.
            if (step[1] > 0) {
                assertEquals(View.GONE, title.getVisibility()); // pulled down a little
            }
        }
        // Running the main looper's pending tasks lets the title come back before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, title.getVisibility());
    }
}
