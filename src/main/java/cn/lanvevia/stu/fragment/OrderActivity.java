/*
 * Hosts a MoreOrderFragment that fills the window's content view. The back key finishes the
 * activity directly and does not go through fragment back handling. setSelectedFragment is left
 * empty.
 */
package cn.lanvevia.stu.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

public class OrderActivity extends FragmentActivity implements YXBaseFragment.BackHandledInterface {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MoreOrderFragment mMoreOrderFragment =new MoreOrderFragment();
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content,mMoreOrderFragment).commit();
    }

    @Override
    public void setSelectedFragment(YXBaseFragment yxBaseFragment) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }
}
