/*
 * Shows a floating panel with a title, a text field prefilled with a default value, and close,
 * cancel and commit controls, and reports the outcome to a Callback. Commit first asks onCheck;
 * only if that returns true does it call onCommit and pop the back stack. Cancel and close call
 * onCancle and then pop. An instance made by the no-argument constructor has no callback and pops
 * itself in onCreateView instead of showing.
 */
package cn.lanvevia.stu.fragment;

import android.os.Bundle;
import android.text.Selection;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.lanvevia.stu.R;

public class FloatInputWithTitleFragment extends BaseFragment implements
		View.OnClickListener {

	private TextView titleTextView;
	private EditText inputEdittext;
	private Button cancleButton;
	private Button commitButton;
	private String title;
	private String defaultVal;
	private Callback callback;

	/**
	 * 系统恢复时用：恢复出的这一个没有 callback，在 onCreateView 中关闭自己
	 */
	public FloatInputWithTitleFragment() {
	}

	public FloatInputWithTitleFragment(String titile, String defautVal,
			Callback callback) {
		super();

		// The callback is required because onClick and onCommit call it without a null check.
		if (callback == null)
			throw new NullPointerException("callback == null");

		this.title = titile;
		this.callback = callback;
		this.defaultVal = defautVal;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (callback == null) {
			getFragmentManager().popBackStack();
			return null;
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected int getLayoutId() {

		return R.layout.fragment_float_input_with_title;
	}

	@Override
	protected boolean showActionBar() {
		return false;
	}

	@Override
	protected java.lang.String getActionBarTitle() {
		return null;
	}

	@Override
	protected boolean showRightButton() {
		return false;
	}

	@Override
	protected void initView(View rootView) {
		// Registering the root makes taps on the background land here; onClick then ignores them.
		rootView.setOnClickListener(this);

		titleTextView = (TextView) rootView.findViewById(R.id.tv_title);
		inputEdittext = (EditText) rootView.findViewById(R.id.et_input);
		cancleButton = (Button) rootView.findViewById(R.id.btn_cancel);
		commitButton = (Button) rootView.findViewById(R.id.btn_commit);

		titleTextView.setText(title);
		inputEdittext.setText(defaultVal);

		// Puts the cursor after the default text so typing continues from its end.
		Selection.setSelection(inputEdittext.getText(), inputEdittext.getText()
				.length());

		rootView.findViewById(R.id.iv_close).setOnClickListener(this);
		cancleButton.setOnClickListener(this);
		commitButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == rootView)
			return;

		switch (v.getId()) {
		case R.id.btn_cancel:
		case R.id.iv_close:
			callback.onCancle();
			getFragmentManager().popBackStack();
			break;

		case R.id.btn_commit:
			onCommit();
			break;

		default:
			break;
		}
	}

	private void onCommit() {
		String s = inputEdittext.getText().toString();
		// A false result from onCheck leaves the panel open with the text unchanged.
		if (callback.onCheck(s)) {
			callback.onCommit(s);
			getFragmentManager().popBackStack();
		}
	}

	public interface Callback {
		boolean onCheck(String text);

		void onCommit(String text);

		void onCancle();
	}

}
