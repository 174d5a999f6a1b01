/*
 * Drives the app's start-up under Robolectric: each launch opens the splash screen, advances the
 * main looper past its delay and returns the Intent the splash started next. The first test
 * launches twice: the first launch goes to the guide, and once the guide has been paged to its
 * end, the second launch goes straight to the main screen, whose bottom tabs are then clicked. The
 * version tests set the version a local server route offers, wait for the splash to finish its
 * version check, and expect the next screen to carry a download flag.
 */
package cn.lanvevia.stu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.lanvevia.stu.common.Constants;
import cn.lanvevia.stu.core.ConfirmDialog2;
import cn.lanvevia.stu.fragment.GuideUIActivity;
import cn.lanvevia.stu.fragment.SplashActivity;
import cn.lanvevia.stu.util.SPUtils;
import server.StartRoutes;

/** The start lands on the guide the first time, then on the main screen with its tabs. */
public class StartTest extends AppTest {

    /** Starts the launcher, lets the splash run its 5 s, and returns what it opened. */
    private static Intent launch() {
        Activity splash = open(SplashActivity.class, null);
        // Six seconds is one more than the splash's 5 s delay, so its delayed start has run and
        // the splash is finishing when the assertion below checks it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(splash.isFinishing());
        return next(splash);
    }

    private static String title(MainFragment main) {
        // Reads the action_title TextView inside the view of whatever fragment the main screen
        // currently shows.
        return ((TextView) shown(main).getView().findViewById(R.id.action_title)).getText().toString();
    }

    @Test
    public void guideFirstThenMainScreenWithTabs() {
        Intent first = launch();
        assertEquals(GuideUIActivity.class.getName(), first.getComponent().getClassName());
        // the guide's last page opens the main screen
        Activity guide = open(GuideUIActivity.class, first);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_guide_bg);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        assertEquals(MainFragment.class.getName(), next(guide).getComponent().getClassName());

        // Nothing here resets the stored guide flag between the two launches, so this launch skips
        // the guide.
        Intent second = launch();
        assertEquals(MainFragment.class.getName(), second.getComponent().getClassName());
        MainFragment main = open(MainFragment.class, second);
        // The main screen opens on this tab before any tab button is clicked.
        assertTrue(shown(main) instanceof YiXueFragment);

        main.findViewById(R.id.tabbutton_rentroom).performClick();
        assertTrue(shown(main) instanceof RentRoomFragment);
        assertEquals("租教室", title(main));

        main.findViewById(R.id.tabbutton_setting).performClick();
        assertTrue(shown(main) instanceof MoreFragment);
        assertEquals("我的", title(main));
    }

    @Test
    public void newerPatchVersionAtLaunchIsOffered() {
        // "1.0.1" is only a patch above the "1.0" the helper restores afterwards, yet it still
        // sets the extra, which is the string "true" and not a boolean.
        assertEquals("true", nextAfterLaunchWith("1.0.1").getStringExtra("downloadFlg"));
    }

    @Test
    public void newVersionAtLaunchIsOfferedOnTheMainScreen() {
        Intent next = nextAfterLaunchWith("9.9");
        assertEquals("true", next.getStringExtra("downloadFlg"));

        MainFragment main = open(MainFragment.class, next);
        // The download dialog's transaction may still be queued after the activity opens, so it is
        // applied here before the lookup by tag.
        main.getSupportFragmentManager().executePendingTransactions();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("downloadDialog") instanceof ConfirmDialog2);
    }

    /** The splash, with the stand-in offering the given version, and the screen it then opens. */
    private Intent nextAfterLaunchWith(String version) {
        StartRoutes.setLatestVersion(version);
        // Clearing the URL means the wait below succeeds only once this launch's version check has
        // set it again.
        Constants.APK_URL = null;
        try {
            // Presets the guide flag so this launch does not depend on an earlier test having
            // paged through the guide.
            SPUtils.put(RuntimeEnvironment.getApplication(), "GUIDE_IS_OPEN", true);
            Activity splash = open(SplashActivity.class, null);
            // The URL is set to the server's base URL plus "api/" plus the APK name; only after
            // that does the looper advance past the splash delay.
            waitFor(() -> (SERVER.baseUrl() + "api/" + Constants.APK_NAME).equals(Constants.APK_URL));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            return next(splash);
        } finally {
            // Restores the default offered version even when a wait or assertion fails, so later
            // tests see "1.0".
            StartRoutes.setLatestVersion("1.0");
        }
    }
}
