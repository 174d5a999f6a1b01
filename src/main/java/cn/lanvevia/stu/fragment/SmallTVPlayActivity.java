/*
 * Picks the video player fragment once, at creation, from the network type. Type 1 gets
 * SmallTVPlayWifiFragment and any other type gets SmallTVPlayFragment, placed with replace into
 * the content area. The back key finishes the activity directly.
 */
package cn.lanvevia.stu.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import cn.lanvevia.stu.util.NetworkUtil;

public class SmallTVPlayActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int type = NetworkUtil.getNetWorkType(this);
        // 1 表示 WiFi 网络
        if (type == 1) {
            // replace rather than add keeps a single player in android.R.id.content if onCreate
            // runs again.
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new SmallTVPlayWifiFragment()).commit();
        } else {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new SmallTVPlayFragment()).commit();
        }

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
