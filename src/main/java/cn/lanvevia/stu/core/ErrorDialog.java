/*
 * DialogFragment without a title bar that shows a title, a message and an OK button, all taken
 * from its arguments Bundle. newInstance and the shared withArgs helper store the title and
 * message, and inflate reads them back into the layout's text views, hiding the title when it is
 * empty. ConfirmDialog2 reuses withArgs and inflate with a different layout.
 */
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
 * 错误提示框：标题、内容和一个“确定”按钮。
 */
public class ErrorDialog extends DialogFragment {

    private static final String TITLE = "title";
    private static final String MSG = "msg";

    public static ErrorDialog newInstance(String title, String msg) {
        return withArgs(new ErrorDialog(), title, msg);
    }

    /**
     * Generic so that subclasses get their own type back. The values live in the arguments Bundle,
     * so they survive when the fragment is recreated.
     */
    static <D extends ErrorDialog> D withArgs(D dialog, String title, String msg) {
        Bundle args = new Bundle();
        args.putString(TITLE, title);
        args.putString(MSG, msg);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE removes the platform dialog title bar. It is set in onCreate because the
        // style must be in place before the dialog is built.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflate(inflater, container, R.layout.widget_dialog_onebutton);
        view.findViewById(R.id.widget_dialog_onebutton_btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    /** 填好标题和内容的对话框布局 */
    View inflate(LayoutInflater inflater, ViewGroup container, int layout) {
        View view = inflater.inflate(layout, container, false);
        TextView tvTitle = (TextView) view.findViewById(R.id.widget_dialog_onebutton_tvTitle);
        TextView tvMessage = (TextView) view.findViewById(R.id.widget_dialog_onebutton_tvMessage);
        // getArguments returns null if the dialog was built without newInstance or withArgs, and
        // the call here would then throw.
        String title = getArguments().getString(TITLE);
        // 标题为空时只显示内容
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(title);
        }
        // A null message leaves the message view empty.
        tvMessage.setText(getArguments().getString(MSG));
        return view;
    }
}
