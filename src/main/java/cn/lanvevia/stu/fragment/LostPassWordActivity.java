/*
 * Creates a LostPassWordFragment and sets it as the activity's whole content, with no arguments
 * and no back-stack entry.
 */
package cn.lanvevia.stu.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 找回密码：承载 LostPassWordFragment。
 */
public class LostPassWordActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new LostPassWordFragment()).commit();
    }
}
