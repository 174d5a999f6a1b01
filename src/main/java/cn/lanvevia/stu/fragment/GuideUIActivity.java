/*
 * Creates a GuideUIFragment and sets it as the activity's whole content, with no arguments and no
 * back-stack entry.
 */
package cn.lanvevia.stu.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 引导页：首次启动时由启动页打开，承载 GuideUIFragment，翻到最后一页进入主界面。
 */
public class GuideUIActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new GuideUIFragment()).commit();
    }
}
