/*
 * Shows a prompt to download another app and opens an app store page in a browser when the text is
 * tapped; the prompt text depends on the yixue_type argument. The view is inflated once and kept
 * in mView. initViews sets the text and initEvents sets the click listener, both as overrides of
 * BaseFragment.
 */
package cn.lanvevia.stu.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lanvevia.stu.R;

public class DownloadFragment extends cn.lanvevia.stu.core.BaseFragment {
	private TextView txtView;
	private String yixueType;
	static DownloadFragment newInstance(String desc) {
		DownloadFragment newFragment = new DownloadFragment();
		Bundle bundle = new Bundle();
		bundle.putString("yixue_type", desc);
		newFragment.setArguments(bundle);
		return newFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        yixueType = getArguments().getString("yixue_type");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// When mView survives from an earlier onCreateView, it is first detached from its old
		// parent, because a view that still has a parent cannot be added to another container.
		if (mView == null) {
			mView = inflater.inflate(R.layout.fragment_download, container, false);
		} else {
			ViewGroup vg = (ViewGroup) mView.getParent();
			if (vg != null)
				vg.removeView(mView);
		}

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void init() {
	}


	@Override
	protected void initViews() {
		txtView = (TextView) findViewById(R.id.txt_content);
		// Only the exact value org picks the first text; null or any other value picks the second.
		if("org".equals(yixueType)){
			txtView.setText("请下载艺学机构端");
		}else{
			txtView.setText("请下载艺学教师端");
		}
	}

	@Override
	protected void initEvents() {
		txtView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if("org".equals(yixueType)) {
					Uri uri = Uri.parse("http://app.qq.com/#id=detail&appid=APP_ID");
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				} else {
					Uri uri = Uri.parse("http://app.qq.com/#id=detail&appid=APP_ID");
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				}
			}
		});
	}
}
