/*
 * Hosts LoginFragment as the whole content view and exposes the live activity through the static
 * instance field. That field is set in onCreate and cleared in onDestroy. Back closes the activity
 * when the fragment back stack is empty and pops one entry otherwise.
 */
package cn.lanvevia.stu.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.KeyEvent;

public class LoginActivity extends FragmentActivity {

    public static LoginActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new LoginFragment(this,this)).commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        FragmentManager fm = getSupportFragmentManager();

        boolean b = false;
        Log.d("LoginActivity", "onKeyDown() called with: keyCode = [" + keyCode + "], event = [" + event + "]");
        // Both back-key branches return true to mark the key handled, and any other key falls
        // through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && fm.getBackStackEntryCount() == 0) {
            finish();
            b = true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
            b = true;
        } else {
            b = super.onKeyDown(keyCode, event);
        }

        return b;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the field means code that reads instance gets null once the activity is gone,
        // not a destroyed activity.
        instance = null;
    }
}
