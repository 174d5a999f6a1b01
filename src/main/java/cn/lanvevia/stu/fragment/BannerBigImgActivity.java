/*
 * Creates BannerBigImgFragment without an arguments bundle and places it as the whole content of
 * android.R.id.content, with no back-stack entry.
 */
package cn.lanvevia.stu.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 轮播图详情：承载 BannerBigImgFragment（图片或网页，参数 key_banner/key_title/key_res 在 Intent 中）。
 */
public class BannerBigImgActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new BannerBigImgFragment()).commit();
    }
}
