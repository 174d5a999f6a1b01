/*
 * Creates a UserHelpFragment and sets it as the activity's whole content, replacing any fragment
 * already in android.R.id.content.
 */
package cn.lanvevia.stu.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 用户帮助：承载 UserHelpFragment（右滑关闭由其 SildingFinishLayout 处理）。
 */
public class UserHelpActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new UserHelpFragment()).commit();
    }
}
