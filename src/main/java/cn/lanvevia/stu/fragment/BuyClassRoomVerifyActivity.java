/*
 * Places a BuyClassRoomVerifyFragment, constructed with this activity passed twice, as the
 * activity's whole content; the fragment gets no arguments bundle.
 */
package cn.lanvevia.stu.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 确认教室订单，承载 BuyClassRoomVerifyFragment（订单信息从本页的 intent 中读取）
 */
public class BuyClassRoomVerifyActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportFragmentManager().beginTransaction()
				.replace(android.R.id.content, new BuyClassRoomVerifyFragment(this, this)).commit();
	}
}
