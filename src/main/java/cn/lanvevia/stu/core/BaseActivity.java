package cn.lanvevia.stu.core;

import android.support.v4.app.FragmentActivity;

/**
 * Activity 基类。
 */
public class BaseActivity extends FragmentActivity {
}
