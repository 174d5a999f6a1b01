package cn.lanvevia.stu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.google.gson.Gson;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import cn.lanvevia.stu.bean.LoginUserBean;
import cn.lanvevia.stu.core.ContextApplication;
import cn.lanvevia.stu.fragment.LoginActivity;
import cn.lanvevia.stu.http.WebTask;
import cn.lanvevia.stu.util.SPUtils;
import cn.lanvevia.stu.widget.refreash.PullToRefreshBase;
import server.StartRoutes;
import server.StubServer;

/**
 * Base of the app's tests: the backend's stand-in runs in-process on a free loopback port, and
 * CompressUrl's setting points at it before the app reads it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static final StubServer SERVER;

    static {
        try {
            SERVER = StubServer.start(0);
        } catch (java.io.IOException e) {
            throw new ExceptionInInitializerError(e);
        }
        System.setProperty("stu.server", SERVER.baseUrl());
    }

    /**
     * Each test starts the app afresh, so it also gets its own Volley queue (WebTask keeps one in a static).
     * Volley holds each later request to an address until the reply to the one in flight has been delivered
     * on the main looper. A reply that reached the looper after a test's last wait is dropped when
     * Robolectric resets the looper for the next test, and a shared queue would then never send a request
     * to that address again.
     */
    @Before
    public void freshRequestQueue() {
        RequestQueue queue = ReflectionHelpers.getStaticField(WebTask.class, "mRequestQueue");
        if (queue != null) {
            queue.cancelAll(request -> true);
            queue.stop();
            ReflectionHelpers.setStaticField(WebTask.class, "mRequestQueue", null);
        }
    }

    /** Runs the main looper until the condition holds (replies from the stand-in arrive on it), 10 s at most. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out waiting");
    }

    /** The text of the views under v, rows of lists included (taken from their adapters). */
    static String text(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof AdapterView) {
            Adapter a = ((AdapterView<?>) v).getAdapter();
            for (int i = 0; a != null && i < a.getCount(); i++) {
                if (a.getItemViewType(i) >= 0) {
                    collect(a.getView(i, null, (ViewGroup) v), sb);
                }
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    static String screen(Activity a) {
        return text(a.getWindow().getDecorView());
    }

    static <A extends Activity> A open(Class<A> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits until the screen shows every one of the texts. */
    static void waitText(Activity a, String... all) {
        try {
            waitFor(() -> Arrays.stream(all).allMatch(screen(a)::contains));
        } catch (AssertionError e) {
            throw new AssertionError("not all of " + Arrays.toString(all) + " in: " + screen(a));
        }
    }

    static Intent intent(Class<?> type, String... extras) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), type);
        for (int k = 0; k < extras.length; k += 2) {
            i.putExtra(extras[k], extras[k + 1]);
        }
        return i;
    }

    /** The next screen that a asked for. */
    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The fragment shown on the screen (the open tab of the main screen). */
    static Fragment shown(FragmentActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f != null && f.isVisible()) {
                return f;
            }
        }
        return null;
    }

    /** Logs uid in, as the login screen leaves it: the stored UID and the user. */
    static void login(String uid) {
        SPUtils.putUID(RuntimeEnvironment.getApplication(), uid);
        ContextApplication.mContextApp.setLoginUserInfo(new Gson().fromJson("{\"id\":\"" + uid + "\"}", LoginUserBean.class));
    }

    /** Logs mobile in on the log-in screen that loginIntent opens, with the SMS code the phone receives. */
    static void logIn(Intent loginIntent, String mobile) {
        Activity login = open(LoginActivity.class, loginIntent);
        type(login, R.id.et_phone, mobile);
        String earlier = StartRoutes.lastCode(mobile);
        login.findViewById(R.id.bt_send_code).performClick();
        waitFor(() -> StartRoutes.lastCode(mobile) != null && !StartRoutes.lastCode(mobile).equals(earlier));
        type(login, R.id.et_code, StartRoutes.lastCode(mobile));
        login.findViewById(R.id.login_btn).performClick();
        waitFor(login::isFinishing);
    }

    /** The row of list that shows text. */
    static View row(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (text(row).contains(text)) {
                return row;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The list on the screen (of the tab shown). */
    static ListView visibleList(Activity a) {
        for (View v : a.getWindow().getDecorView().getTouchables()) {
            for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
                if (p instanceof ListView && p.isShown()) {
                    return (ListView) p;
                }
            }
        }
        throw new AssertionError("no list shown");
    }

    /**
     * Acts as the user pulling the list up to load the next page: short drags scroll it to its end
     * (too short to pull out the footer), then one long drag pulls the footer out and lets go.
     */
    static void pullUp(PullToRefreshBase<? extends AbsListView> list) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the list lays out its rows
        int footer = Math.max(-list.getPaddingBottom(), 20); // the footer hides under the negative bottom padding
        for (int i = 0; i < 100 && list.getRefreshableView().canScrollList(1); i++) {
            drag(list, footer);
        }
        drag(list, 3 * footer);
    }

    /** A finger put down low on v, moved dy up in steps, held there a moment and lifted. */
    private static void drag(View v, int dy) {
        long down = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() * 0.9f;
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y - dy * Math.min(i, 10) / 10f, 0);
            v.dispatchTouchEvent(e);
            e.recycle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(i < 10 ? 20 : 500));
        }
    }
}
