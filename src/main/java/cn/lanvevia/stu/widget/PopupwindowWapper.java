/*
 * Wraps a full-screen PopupWindow around a fixed frame layout whose content area holds a caller's
 * view and whose close icon dismisses the window. The View and resource-id constructors chain into
 * the Context one, which builds the frame; they then add the content, and setContentView can swap
 * it later. The other methods forward show, dismiss and listener calls to the single PopupWindow.
 */
package cn.lanvevia.stu.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.lanvevia.stu.R;

/**
 * 自定义对话框
 */
public class PopupwindowWapper {

	private final PopupWindow mWindow;
	private Context mContext;
	private ViewGroup mContainerView;
	private View mContentView;
	private View view;  //popupwindow，包含ImageView右上角，用来关闭popupwindow

	public PopupwindowWapper(Context context) {
		mContext = context;
		mWindow = new PopupWindow(mContext);
		mWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		mWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		mWindow.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.float_dialog_bg)));
		view = View.inflate(mContext, R.layout.popupwindow_float_dialog, null);
		mWindow.setContentView(view);
		// Focusable so the popup receives key events, such as back to dismiss, and can take text
		// input.
		mWindow.setFocusable(true);

		/* 使键盘弹出后，不至于遮挡PopupWindow，并可以让PopupWindow及时响应事件，以便获取焦点 */
		mWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

		/* 取到用于显示的View */
		mContainerView = (ViewGroup) view.findViewById(R.id.content);
		// 点击关闭按钮关闭窗口
		view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mWindow.dismiss();
			}
		});
	}

	public PopupwindowWapper(Context context, int resId) {
		// The layout is inflated with no parent, so its root layout_ attributes are not applied
		// until it is added to the content area.
		this(context, View.inflate(context, resId, null));
	}

	public PopupwindowWapper(Context context, View contentView){
		this(context);
		mContentView = contentView;
		// This is the same container the chained constructor stored in mContainerView.
		ViewGroup vg = (ViewGroup) view.findViewById(R.id.content);
		vg.addView(mContentView);
	}

	public View getContentView() {
		return mContentView;
	}

	public void setContentView(View contentView) {
		mContentView = contentView;
		// The old content is cleared first, so the container holds only one content view; update()
		// re-applies the window settings only while it is showing.
		mContainerView.removeAllViews();
		mContainerView.addView(contentView);
		mWindow.update();
	}


	public boolean isShowing(){
		return mWindow.isShowing();
	}

	public void showAtLocation(View parent, int gravity, int x, int y){
		// The gravity and offsets are applied to the window that parent belongs to, as
		// PopupWindow.showAtLocation defines.
		mWindow.showAtLocation(parent, gravity, x, y);
	}

	public void showAsDropDown(View anchor){
		mWindow.showAsDropDown(anchor);
	}

	public void showAsDropDown(View anchor, int xoff, int yoff){
		mWindow.showAsDropDown(anchor, xoff, yoff);
	}

	public void dismiss(){
		mWindow.dismiss();
	}


	public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
		mWindow.setOnDismissListener(onDismissListener);
	}

	public ViewGroup getContainerView(){
		return mContainerView;
	}
}
