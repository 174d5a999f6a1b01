package cn.lanvevia.stu.core;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lanvevia.stu.R;

/**
 * 确认框：标题、内容、“取消”和“确定”两个按钮。“确定”交给调用方的监听处理（由调用方关闭），“取消”直接关闭。
 */
public class ConfirmDialog2 extends DialogFragment {

    private static final String TITLE = "title";
    private static final String MSG = "msg";

    private View.OnClickListener mConfirmListener;

    public static ConfirmDialog2 newInstance(String title, String msg) {
        ConfirmDialog2 dialog = new ConfirmDialog2();
        Bundle args = new Bundle();
        args.putString(TITLE, title);
        args.putString(MSG, msg);
        dialog.setArguments(args);
        return dialog;
    }

    public void setConfirmListener(View.OnClickListener listener) {
        mConfirmListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.widget_dialog_twobutton, container, false);
        TextView tvTitle = (TextView) view.findViewById(R.id.widget_dialog_onebutton_tvTitle);
        TextView tvMessage = (TextView) view.findViewById(R.id.widget_dialog_onebutton_tvMessage);
        String title = getArguments().getString(TITLE);
        // 标题为空时只显示内容
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(title);
        }
        tvMessage.setText(getArguments().getString(MSG));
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
