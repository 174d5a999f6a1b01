/*
 * Places a new ReleaseTrendsFragment in the root content view; ArtCircleFragment opens it from the
 * publish menu with no extras.
 */
package cn.lanvevia.stu.art;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 发布文字 / 图片动态
 */
public class ReleaseTrendsActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportFragmentManager().beginTransaction()
				.replace(android.R.id.content, new ReleaseTrendsFragment()).commit();
	}

}
