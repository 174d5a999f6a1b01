/*
 * Hosts ClassRoomSearchListFragment and publishes itself in the static instance field from
 * onCreate until onDestroy, so other code can reach the live page. The fragment is built with this
 * activity passed twice.
 */
package cn.lanvevia.stu.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 可租教室搜索列表，承载 ClassRoomSearchListFragment（条件从本页的 intent 中读取）
 */
public class ClassRoomSearchListActivity extends FragmentActivity {
	/**
	 * 当前实例，支付完成后用来关闭本页；onDestroy 时清空
	 */
	public static ClassRoomSearchListActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		getSupportFragmentManager().beginTransaction()
				.replace(android.R.id.content, new ClassRoomSearchListFragment(this, this)).commit();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		instance = null;
	}
}
