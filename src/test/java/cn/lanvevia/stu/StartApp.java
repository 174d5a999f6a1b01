/*
 * Starts the app from its splash screen under Robolectric against the in-process test server, with
 * a simulated Beijing location. It restores the app's share_data preferences from a properties
 * file first and saves them back at the end. Between those steps it waits for the splash to open
 * the next screen, opens that screen, waits for its requests, then prints its visible text and
 * writes a PNG of it.
 */
package cn.lanvevia.stu;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.Map;
import java.util.Properties;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import cn.lanvevia.stu.fragment.SplashActivity;

/**
 * The start (not a test; it asserts nothing): runs the app from its launcher against the backend's
 * stand-in, lets the splash run, prints the visible text of the screen it lands on and writes a
 * picture of it to target/start.png. The app's saved settings are kept in target/start-device
 * between runs, as a device keeps them: the first start lands on the guide, later ones on the main
 * screen. Run it with {@code mvn -q test -Dtest=StartApp}.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CityGeocoder.class)
public class StartApp extends AppTest {

    /**
     * Each preference is stored as its key with a type prefix: b: for booleans, s: for every other
     * value.
     */
    private static final File DEVICE = new File("target/start-device/share_data.properties");

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        restorePrefs(app);
        giveLocation(app);

        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("stand-in on " + SERVER.baseUrl() + ", splash shown: " + visibleText(splash.getWindow().getDecorView()));
        // the splash stays 5 s while the version check runs
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Null means the splash started no activity within the simulated wait.
        Intent next = shadowOf(splash).getNextStartedActivity();
        if (next == null) {
            System.out.println("the splash opened nothing");
            return;
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        Activity landed = Robolectric.buildActivity(type, next).setup().get();
        // replies of the screen's first requests, and images
        end = System.currentTimeMillis() + 3000;
        // Another 3 s of real time for the landed screen's replies and image loads, then 500 ms
        // more of simulated time.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        View root = landed.getWindow().getDecorView();
        System.out.println("landed on " + type.getSimpleName() + ":");
        System.out.println(visibleText(root));
        File png = new File("target/start.png");
        writePng(root, png);
        System.out.println("picture: " + png.getAbsolutePath());
        // Saving after the run keeps whatever the app stored, so the next start sees it, for
        // example landing on the main screen instead of the guide.
        savePrefs(app);
    }

    /** The device's position (Beijing) for LocationUtil; CityGeocoder gives its address. */
    static void giveLocation(Application app) {
        // Permissions are granted before the location is simulated.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location loc = new Location(LocationManager.GPS_PROVIDER);
        loc.setLatitude(39.915);
        loc.setLongitude(116.404);
        loc.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(loc);
    }

    /** The text of every shown TextView (buttons included), in tree order. */
    static String visibleText(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString().trim();
    }

    private static void collect(View v, StringBuilder sb) {
        // A view that is not shown, or has no on-screen rectangle, is skipped along with
        // everything under it.
        if (!v.isShown() || !v.getGlobalVisibleRect(new android.graphics.Rect())) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            // Blank texts are left out. Each kept text is trimmed and followed by " | ", and the
            // trailing one is trimmed by visibleText.
            if (t != null && t.toString().trim().length() > 0) {
                sb.append(t.toString().trim()).append(" | ");
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), sb);
            }
        }
    }

    static void writePng(View root, File file) throws Exception {
        // Width and height are at least 1, since Bitmap.createBitmap rejects zero sizes, for
        // example a root that was never laid out.
        int w = Math.max(1, root.getWidth());
        int h = Math.max(1, root.getHeight());
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        // The white fill means areas the views leave undrawn come out white in the picture.
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void restorePrefs(Application app) throws Exception {
        if (!DEVICE.exists()) {
            return;
        }
        Properties p = new Properties();
        try (FileInputStream in = new FileInputStream(DEVICE)) {
            p.load(new java.io.InputStreamReader(in, "UTF-8"));
        }
        SharedPreferences.Editor e = app.getSharedPreferences("share_data", Context.MODE_PRIVATE).edit();
        for (String k : p.stringPropertyNames()) {
            String v = p.getProperty(k);
            // The first two characters are the type prefix. For example, "b:true" is stored as the
            // boolean true, and "s:abc" as the string "abc".
            if (v.startsWith("b:")) {
                e.putBoolean(k, Boolean.parseBoolean(v.substring(2)));
            } else {
                e.putString(k, v.substring(2));
            }
        }
        // commit writes synchronously, so the values are in place before the splash reads them.
        e.commit();
    }

    private static void savePrefs(Application app) throws Exception {
        Properties p = new Properties();
        for (Map.Entry<String, ?> en : app.getSharedPreferences("share_data", Context.MODE_PRIVATE).getAll().entrySet()) {
            Object v = en.getValue();
            // Booleans get b:. Every other value is written as its string form after s:, and
            // restorePrefs puts it back with putString.
            p.setProperty(en.getKey(), (v instanceof Boolean ? "b:" : "s:") + v);
        }
        DEVICE.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(DEVICE)) {
            // The file is written through UTF-8, as it is read, so non-ASCII values come back
            // unchanged.
            p.store(new java.io.OutputStreamWriter(out, "UTF-8"), "the app's saved settings between starts");
        }
    }
}
