package cn.lanvevia.stu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.lanvevia.stu.fragment.OrgHomePageActivity;
import cn.lanvevia.stu.fragment.OrgSearchListActivity;
import cn.lanvevia.stu.fragment.TeacherSearchListActivity;
import cn.lanvevia.stu.fragment.TeachingMarkActivity;
import cn.lanvevia.stu.fragment.TechHomePageActivity;

/** Issue 6: teacher and organisation lists and home pages. */
public class TeacherOrgTest extends AppTest {

    private static Intent intent(Class<? extends Activity> type, String key, String value) {
        return new Intent(RuntimeEnvironment.getApplication(), type).putExtra(key, value);
    }

    @Test
    public void teacherSearchByNameListsTheTeacher() {
        Activity list = open(TeacherSearchListActivity.class, intent(TeacherSearchListActivity.class, "key_name", "王"));
        waitFor(() -> screen(list).contains("王雅琴"));
        assertFalse(screen(list).contains("赵明远"));
    }

    @Test
    public void teacherHomeShowsInfoCoursesMarksAndFollows() {
        CourseTest.login();
        Activity home = open(TechHomePageActivity.class, intent(TechHomePageActivity.class, "teacher_id", "201"));
        waitFor(() -> screen(home).contains("美声寒假集训班"));
        String shown = screen(home);
        assertTrue(shown, shown.contains("王雅琴"));
        assertTrue(shown, shown.contains("东城区和平里东街12号"));
        assertTrue(shown, shown.contains("少儿钢琴启蒙一对一"));
        // "more" shows the whole experience list
        home.findViewById(R.id.jingli_more).performClick();
        shown = screen(home);
        assertTrue(shown, shown.contains("中央音乐学院钢琴系本科") && shown.contains("独立钢琴工作室"));
        View follow = home.findViewById(R.id.header_righview);
        waitFor(() -> follow.getVisibility() == View.VISIBLE);
        follow.performClick();
        waitFor(() -> follow.getVisibility() == View.GONE);
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());

        home.findViewById(R.id.layout_teaching_mark).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(TeachingMarkActivity.class.getName(), next.getComponent().getClassName());
        Activity marks = open(TeachingMarkActivity.class, next);
        waitFor(() -> screen(marks).contains("好评(2)") && screen(marks).contains("中评(1)"));
        assertTrue(screen(marks).contains("进步很快"));
    }

    @Test
    public void orgSearchListsOrganisations() {
        Activity list = open(OrgSearchListActivity.class, new Intent(RuntimeEnvironment.getApplication(), OrgSearchListActivity.class));
        waitFor(() -> screen(list).contains("和平里艺术培训中心"));
        assertTrue(screen(list).contains("学院路舞蹈学校"));
    }

    @Test
    public void orgHomeShowsCoursesAndClassrooms() {
        Activity home = open(OrgHomePageActivity.class, intent(OrgHomePageActivity.class, "org_id", "301"));
        waitFor(() -> screen(home).contains("国画周末班"));
        String shown = screen(home);
        assertTrue(shown, shown.contains("和平里艺术培训中心"));
        assertTrue(shown, shown.contains("3个校区"));
        assertTrue(shown, shown.contains("成人钢琴一对一"));
    }
}
