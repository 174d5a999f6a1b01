/*
 * Adds a full-width view, as tall as the system status bar dimension, to the top of the activity's
 * decor view. The view starts hidden; callers enable it and set its color or drawable.
 */
package cn.lanvevia.stu.core;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 沉浸式状态栏：在窗口顶部、状态栏的位置放一块着色的 View。
 */
public class SystemBarTintManager {

    private final View mStatusBarTintView;

    public SystemBarTintManager(Activity activity) {
        ViewGroup decorViewGroup = (ViewGroup) activity.getWindow().getDecorView();
        int statusBarHeight = 0;
        // getIdentifier returns 0 when the resource does not exist. The height then stays 0, and
        // the tint view takes up no space.
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            statusBarHeight = activity.getResources().getDimensionPixelSize(resId);
        }
        mStatusBarTintView = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
        // Gravity TOP takes effect because the decor view lays out its children as a FrameLayout.
        params.gravity = Gravity.TOP;
        mStatusBarTintView.setLayoutParams(params);
        mStatusBarTintView.setVisibility(View.GONE);
        // Added last, so it is drawn over the decor view's existing children.
        decorViewGroup.addView(mStatusBarTintView);
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setStatusBarTintColor(int color) {
        mStatusBarTintView.setBackgroundColor(color);
    }

    public void setStatusBarTintDrawable(Drawable drawable) {
        mStatusBarTintView.setBackgroundDrawable(drawable);
    }
}
