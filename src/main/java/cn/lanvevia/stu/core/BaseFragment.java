/*
 * Base class for fragments that fixes the order of setup. onCreateView records the screen width,
 * runs initViews, initEvents and init in that order, and then returns mView. The class also keeps
 * one lazily created loading dialog and a reference to the most recently shown confirm dialog, and
 * it shows error dialogs through the fragment manager.
 */
package cn.lanvevia.stu.core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lanvevia.stu.widget.FlippingLoadingDialog;

/**
 * Fragment 基类：子类在 onCreateView 中先把布局放进 mView，再调用 super.onCreateView，
 * 由这里依次执行 initViews、initEvents、init 并返回 mView。另提供提示框、确认框和加载框。
 */
public abstract class BaseFragment extends Fragment {

    protected View mView;
    protected Context mContext;
    protected Activity mActivity;
    /** 屏幕宽度（像素） */
    protected int mScreenWidth;
    /** 列表的总页数和总条数 */
    protected int pageSum;
    protected int rowSum;
    protected FlippingLoadingDialog mLoadingDialog;

    private ConfirmDialog2 mConfirmDialog;

    public BaseFragment() {
    }

    /**
     * Stores the given activity and context. The no-arg constructor leaves both null.
     */
    public BaseFragment(Activity activity, Context context) {
        mActivity = activity;
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reads ContextApplication.mContextApp, which the application assigns in its own onCreate.
        mScreenWidth = ContextApplication.mContextApp.getmScreenWidth();
        initViews();
        initEvents();
        init();
        // Returns null unless the subclass assigned mView before calling super.onCreateView.
        return mView;
    }

    /** 初始化控件 */
    protected abstract void initViews();

    /** 初始化事件 */
    protected abstract void initEvents();

    /** 初始化数据 */
    protected abstract void init();

    protected View findViewById(int id) {
        // Throws NullPointerException if mView has not been assigned yet.
        return mView.findViewById(id);
    }

    protected void showErrorDialog(String title, String msg) {
        ErrorDialog errorDialog = ErrorDialog.newInstance(title, msg);
        errorDialog.show(getFragmentManager(), "errorDialog");
    }

    protected void showLoadingDialog(String text) {
        if (mLoadingDialog == null) {
            // The dialog is created once with empty text and then reused; later calls only change
            // its text.
            mLoadingDialog = new FlippingLoadingDialog(getActivity(), "");
        }
        // A null text keeps whatever text the dialog showed last.
        if (text != null) {
            mLoadingDialog.setText(text);
        }
        mLoadingDialog.show();
    }

    protected void dismissLoadingDialog() {
        // Does nothing when the dialog was never created or is already hidden.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /** 确认框：点“确定”执行 onOk（由调用方关闭），点“取消”关闭 */
    protected void showConfirmDialog(String title, String msg, View.OnClickListener onOk) {
        // Replaces the stored reference, so dismissConfirmDialog only closes the latest confirm
        // dialog.
        mConfirmDialog = ConfirmDialog2.newInstance(title, msg);
        mConfirmDialog.setConfirmListener(onOk);
        mConfirmDialog.show(getFragmentManager(), "confirmDialog");
    }

    protected void dismissConfirmDialog() {
        if (mConfirmDialog != null) {
            mConfirmDialog.dismiss();
        }
    }
}
