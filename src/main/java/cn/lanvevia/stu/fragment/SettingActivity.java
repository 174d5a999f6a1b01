/*
 * Hosts a SettingFragment in the window's content area, passing itself as both the activity and
 * the context. The back key finishes the activity directly.
 */
package cn.lanvevia.stu.fragment;

import android.os.Bundle;
import android.view.KeyEvent;

import cn.lanvevia.stu.MainFragment;
import cn.lanvevia.stu.core.BaseActivity;

public class SettingActivity extends BaseActivity {

    private MainFragment mainFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getParent() is non-null only when this activity is embedded in another one, and the cast
        // requires that parent to be a MainFragment.
        mainFragment = (MainFragment) getParent();
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SettingFragment(this, this)).commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        finish();
        return true;
    }

}
