/*
 * Builds a fragment's view from a subclass layout, optionally wrapped in a shared title bar. The
 * bar's back button calls the activity's onBackPressed, and its right button forwards to
 * onRightButtonClicked. onCreateView asks the subclass's abstract queries first and then hands the
 * finished view to initView.
 */
package cn.lanvevia.stu.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lanvevia.stu.R;

/**
 * 带标题栏的 Fragment 基类：子类给出布局、是否显示标题栏、标题和右侧按钮，在 initView 中初始化页面。
 */
public abstract class BaseFragment extends Fragment {

    protected Context mContext;
    /** 整个页面（显示标题栏时包括标题栏） */
    protected View rootView;
    /** 标题栏右侧按钮 */
    protected View btn_action_next;

    protected abstract int getLayoutId();

    protected abstract boolean showActionBar();

    protected abstract String getActionBarTitle();

    protected abstract boolean showRightButton();

    protected abstract void initView(View rootView);

    /** 标题栏右侧按钮的点击 */
    protected void onRightButtonClicked() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set here and not earlier, so mContext is usable from onCreateView onward, including
        // inside initView.
        mContext = getActivity();
        if (showActionBar()) {
            ViewGroup frame = (ViewGroup) inflater.inflate(R.layout.fragment, container, false);
            // Attaching to the frame appends the page below the title bar inside the same layout.
            inflater.inflate(getLayoutId(), frame, true);
            ((TextView) frame.findViewById(R.id.action_title)).setText(getActionBarTitle());
            frame.findViewById(R.id.action_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });
            // Stays null when showActionBar returns false, because only the title-bar layout
            // contains this view.
            btn_action_next = frame.findViewById(R.id.action_next);
            if (showRightButton()) {
                btn_action_next.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onRightButtonClicked();
                    }
                });
            } else {
                btn_action_next.setVisibility(View.GONE);
            }
            rootView = frame;
        } else {
            rootView = inflater.inflate(getLayoutId(), container, false);
        }
        initView(rootView);
        return rootView;
    }
}
