/*
 * Shows a dialog with a radio group and reports the user's pick to SexChoiceListener as a string
 * code, closing as soon as any button is checked.
 */
package cn.lanvevia.stu.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import cn.lanvevia.stu.R;

/**
 * 性别选择对话框：选“男”交给监听 "1"，选“女”交给监听 "0"。
 */
public class SexDlgFragment extends DialogFragment {

    private SexChoiceListener listener;

    public void setSexChoiceListener(SexChoiceListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.fragment_dlg);
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_sex, null);
        RadioGroup group = (RadioGroup) view.findViewById(R.id.radioGroup1);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Checking radio1 delivers "0" and any other button "1"; setSexChoiceListener has
                // to be called before the dialog is shown, since the listener is used here
                // unconditionally.
                listener.onHandleSex(checkedId == R.id.radio1 ? "0" : "1");
                dismiss();
            }
        });
        // Cancel only closes the dialog, and the listener hears nothing.
        builder.setView(view).setNegativeButton(R.string.cancel, null);
        return builder.create();
    }

    public interface SexChoiceListener {
        void onHandleSex(String sex);
    }
}
