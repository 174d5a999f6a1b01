/*
 * Shows a small dialog that asks for a course count and hands the typed text to a listener.
 * onCreateDialog inflates the layout and wires the two buttons through initViews. Confirm reads
 * the field, passes the raw string to the listener set with setCalenderListener, closes the
 * keyboard and dismisses. Cancel only dismisses. Set the listener before the user can press
 * confirm, or the text is dropped.
 */
package cn.lanvevia.stu.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.lanvevia.stu.R;
import cn.lanvevia.stu.util.KeyBoardUtils;

public class BuyCourseDialog extends DialogFragment {
	private Button btn_sure;
	private Button btn_cancel;
	private EditText courseNumEdit;
	private TextView titleTxtView;
	/**
	 * Receives the confirmed text. When it is null, confirm still dismisses but nothing is
	 * reported.
	 */
	BuyCourseDialogListener buyCourseDialogListener;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.fragment_dlg);
		View dlgView = getActivity().getLayoutInflater().inflate(R.layout.dialog_buy_course, null);
		initViews(dlgView);
		builder.setView(dlgView);
		Dialog dialog = builder.create();
		// Touches outside the dialog do not dismiss it, so the user has to pick one of the buttons
		// there.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	private void initViews(View view) {
		btn_sure = (Button) view.findViewById(R.id.btn_datetime_sure);
		btn_cancel = (Button) view.findViewById(R.id.btn_datetime_cancel);
		courseNumEdit = (EditText) view.findViewById(R.id.edit_course_num);
		// The phone input type brings up a dial-style keypad but does not validate the text, so
		// the listener may get an empty or non-numeric string.
		courseNumEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		titleTxtView = (TextView) view.findViewById(R.id.dialog_generic_htv_title);
		titleTxtView.setText("请输入课程数量");
		btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String courseNum = courseNumEdit.getText().toString();
				if (buyCourseDialogListener != null) {
					buyCourseDialogListener.onHandleCourseNum(courseNum);
					// The keyboard is closed only inside this branch, when a listener exists.
					KeyBoardUtils.closeKeybord(courseNumEdit, getActivity());
				}
				dismiss();
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

	}

	public interface BuyCourseDialogListener {
		void onHandleCourseNum(String courseNum);

	}

	public BuyCourseDialogListener getCalenderListener() {
		return buyCourseDialogListener;
	}

	public void setCalenderListener(BuyCourseDialogListener calenderListener) {
		this.buyCourseDialogListener = calenderListener;
	}
}
