/*
 * Hosts HelpWebViewFragment and keeps a reference to it so the back key can be routed by the
 * fragment's current state.
 */
package cn.lanvevia.stu.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

/**
 * 网页（帮助、协议、关于、积分商城）：承载 HelpWebViewFragment，参数 title/url/show_right 在 Intent 中。
 * 积分商城中打开兑换明细后，返回键回到商城。
 */
public class HelpWebViewActivity extends FragmentActivity {

    private HelpWebViewFragment helpFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helpFragment = new HelpWebViewFragment();
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, helpFragment).commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only in STATE_SCORE_EXCHANGE is back consumed and turned into backMall; in every other
        // state the key gets the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && helpFragment.getCurState() == HelpWebViewFragment.STATE_SCORE_EXCHANGE) {
            helpFragment.backMall();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
