/*
 * Shows a WalletMoreFragment, built with this activity passed twice, as the activity's whole
 * content.
 */
package cn.lanvevia.stu.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 我的钱包（资金流水），承载 WalletMoreFragment
 */
public class WalletMoreActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportFragmentManager().beginTransaction()
				.replace(android.R.id.content, new WalletMoreFragment(this, this)).commit();
	}
}
