/*
 * Places a new ReleaseTrendVideoFragment in the root content view; the video's file path arrives
 * in the intent that ArtCircleFragment builds.
 */
package cn.lanvevia.stu.art;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 发布视频动态（extra: path，本地视频路径）
 */
public class ReleaseTrendVideoActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportFragmentManager().beginTransaction()
				.replace(android.R.id.content, new ReleaseTrendVideoFragment()).commit();
	}

}
