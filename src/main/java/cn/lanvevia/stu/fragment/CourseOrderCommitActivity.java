/*
 * Hosts CourseOrderCommitFragment full screen without a title bar and exposes the running activity
 * through the static instance field.
 */
package cn.lanvevia.stu.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Window;

public class CourseOrderCommitActivity extends FragmentActivity {
    public static CourseOrderCommitActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        instance = this;
        // Skipped after recreation because the fragment manager restores the earlier fragment;
        // adding it again would stack a second copy.
        if (savedInstanceState == null) {
            CourseOrderCommitFragment courseOrderCommitFragment = new CourseOrderCommitFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, courseOrderCommitFragment).commit();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back clears instance, finishes the activity, and returns true, which skips the default
        // back handling, including any fragment back stack.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            instance = null;
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
