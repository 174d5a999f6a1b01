/*
 * Fills the content area with a LoginWithPwdFragment constructed from this activity, passed twice,
 * and attaches no arguments bundle.
 */
package cn.lanvevia.stu.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 密码登录：承载 LoginWithPwdFragment（它从本页的 Intent 读取 page_from）。
 */
public class LoginWithPwdActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new LoginWithPwdFragment(this, this)).commit();
    }
}
