/*
 * Shows an untitled loading dialog with a rotating icon and a message. The constructor builds the
 * views, so setText works both before and after show.
 */
package cn.lanvevia.stu.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanvevia.stu.R;

/**
 * 加载中对话框：转动的图标和提示文字
 */
public class FlippingLoadingDialog extends Dialog {
	private ImageView mFivIcon;
	private TextView mHtvText;

	public FlippingLoadingDialog(Context context, String text) {
		super(context);
		// Must come before setContentView, because the window rejects feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.common_flipping_loading_diloag);
		mFivIcon = (ImageView) findViewById(R.id.loadingdialog_fiv_icon);
		mHtvText = (TextView) findViewById(R.id.loadingdialog_htv_text);
		mHtvText.setText(text);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onCreate runs on the first show, so the rotation starts when the dialog first appears.
		mFivIcon.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.rotating));
	}

	public void setText(String text) {
		mHtvText.setText(text);
	}
}
