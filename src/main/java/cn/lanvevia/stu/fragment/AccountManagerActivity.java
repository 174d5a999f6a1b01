/*
 * Hosts AccountManagerFragment as the activity's entire content; replace swaps out any fragment
 * already in android.R.id.content and adds no back-stack entry.
 */
package cn.lanvevia.stu.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 账号管理（修改密码）：承载 AccountManagerFragment。
 */
public class AccountManagerActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new AccountManagerFragment()).commit();
    }
}
