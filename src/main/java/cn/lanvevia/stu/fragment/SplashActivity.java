/*
 * Creates a SplashFragment and sets it as the activity's whole content, with no arguments and no
 * back-stack entry.
 */
package cn.lanvevia.stu.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 启动页：应用的入口，承载 SplashFragment（升级检查、首次启动进入引导页，之后进入主界面）。
 */
public class SplashActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new SplashFragment()).commit();
    }
}
