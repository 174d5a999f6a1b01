// Stand-in for com.bigkoo.svprogresshud.SVProgressHUD (not served by Maven Central): a status box laid
// over the middle of the activity's content. The info/success/error kinds go away by themselves after
// a moment; the plain one stays until dismiss(). The Black mask (the default)
// also dims and blocks touches below it; None lets them through.
package com.bigkoo.svprogresshud;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.WeakHashMap;

public class SVProgressHUD {

    public enum SVProgressHUDMaskType {
        None, Black
    }

    private static final long SHOW_TIME = 1000;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final WeakHashMap<Activity, View> SHOWING = new WeakHashMap<Activity, View>();

    public static void showWithStatus(Context context, String status) {
        show(context, status, SVProgressHUDMaskType.Black, false);
    }

    public static void showWithStatus(Context context, String status, SVProgressHUDMaskType maskType) {
        show(context, status, maskType, false);
    }

    public static void showInfoWithStatus(Context context, String status) {
        show(context, status, SVProgressHUDMaskType.Black, true);
    }

    /**
     * The info, success and error kinds all show the same plain text box here, with no icon,
     * unlike the library, which shows an icon that matches each kind.
     */
    public static void showSuccessWithStatus(Context context, String status) {
        show(context, status, SVProgressHUDMaskType.Black, true);
    }

    public static void showErrorWithStatus(Context context, String status) {
        show(context, status, SVProgressHUDMaskType.Black, true);
    }

    public static void showErrorWithStatus(Context context, String status, SVProgressHUDMaskType maskType) {
        show(context, status, maskType, true);
    }

    public static void dismiss(Context context) {
        remove((Activity) context, SHOWING.get(context));
    }

    private static void show(Context context, String status, SVProgressHUDMaskType maskType, boolean timed) {
        // Every caller passes its Activity.
        final Activity activity = (Activity) context;
        remove(activity, SHOWING.get(activity));
        FrameLayout layer = new FrameLayout(activity);
        if (maskType != SVProgressHUDMaskType.None) {
            layer.setClickable(true);
            layer.setBackgroundColor(0x66000000);
        }
        TextView text = new TextView(activity);
        text.setText(status);
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        GradientDrawable box = new GradientDrawable();
        box.setColor(0xcc000000);
        box.setCornerRadius(pad / 2f);
        text.setBackground(box);
        layer.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        content.addView(layer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        SHOWING.put(activity, layer);
        if (timed) {
            final View shown = layer;
            MAIN.postDelayed(new Runnable() {
                @Override
                public void run() {
                    remove(activity, shown);
                }
            }, SHOW_TIME);
        }
    }

    private static void remove(Activity activity, View layer) {
        if (layer == null) {
            return;
        }
        if (layer.getParent() instanceof ViewGroup) {
            ((ViewGroup) layer.getParent()).removeView(layer);
        }
        if (SHOWING.get(activity) == layer) {
            SHOWING.remove(activity);
        }
    }
}
