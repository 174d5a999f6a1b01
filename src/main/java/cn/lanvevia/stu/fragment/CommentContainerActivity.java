/*
 * Hosts a single CommentContainerFragment that fills the content area. The back key is intercepted
 * and finishes the whole activity, and setSelectedFragment ignores what it is given.
 */
package cn.lanvevia.stu.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

public class CommentContainerActivity extends FragmentActivity implements YXBaseFragment.BackHandledInterface {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommentContainerFragment commentContainerFragment = new CommentContainerFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, commentContainerFragment)
                .commit();
    }

    @Override
    public void setSelectedFragment(YXBaseFragment baseFragment) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and closes the activity; it does not pop any fragment back stack
        // entry first.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
