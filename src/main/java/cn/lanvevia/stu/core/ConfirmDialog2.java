/*
 * Confirm dialog that reuses ErrorDialog's argument handling and its title and message inflation,
 * with a two-button layout.
 */
package cn.lanvevia.stu.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lanvevia.stu.R;

/**
 * 确认框：标题、内容、“取消”和“确定”两个按钮。“确定”交给调用方的监听处理（由调用方关闭），“取消”直接关闭。
 */
public class ConfirmDialog2 extends ErrorDialog {

    private View.OnClickListener mConfirmListener;

    public static ConfirmDialog2 newInstance(String title, String msg) {
        return withArgs(new ConfirmDialog2(), title, msg);
    }

    /**
     * Must be called before the dialog's view is created, because onCreateView attaches the
     * listener only once, at that point.
     */
    public void setConfirmListener(View.OnClickListener listener) {
        mConfirmListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflate(inflater, container, R.layout.widget_dialog_twobutton);
        // The two-button layout uses the same view ids as the one-button layout. The inherited
        // inflate therefore finds the title and message, and btnOk serves as the confirm button.
        view.findViewById(R.id.widget_dialog_onebutton_btnOk).setOnClickListener(mConfirmListener);
        view.findViewById(R.id.widget_dialog_onebutton_btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
