/*
 * A floating form for forwarding a circle post with a comment of at most 140 characters. A counter
 * under the input shows how many characters remain. On commit it sends the text through
 * ArtApiUtil.report. When that call reports success, it raises the post's forward count in the
 * caller's TextView and broadcasts the returned post as a CircleEvent on EventBus. Every exit path
 * hides the keyboard and pops the fragment off the back stack.
 */
package cn.lanvevia.stu.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.lanvevia.stu.R;
import cn.lanvevia.stu.art.bean.ArtTrends;
import cn.lanvevia.stu.art.bean.CircleEvent;
import cn.lanvevia.stu.util.ArtApiUtil;
import cn.lanvevia.stu.util.KeyBoardUtils;
import cn.lanvevia.stu.util.T;

import de.greenrobot.event.EventBus;

public class ArtCircleFowardFragment extends BaseFragment implements
		View.OnClickListener {

	/**
	 * Sent as the source tag of the CircleEvent, so receivers can tell which screen posted it.
	 */
	private String TAG = ArtCircleFowardFragment.class.getSimpleName();

	private EditText et_input;
	private TextView tv_remainder;

	private TextView tv;
	private ArtTrends artTrends;

	public ArtCircleFowardFragment() {
	}

	/**
	 * The counter view and the post come from the caller; the no-argument constructor leaves both
	 * null, and then commit just closes the form.
	 */
	public ArtCircleFowardFragment(TextView tv, ArtTrends artTrends) {
		this.tv = tv;
		this.artTrends = artTrends;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_float_art_foward;
	}

	@Override
	protected boolean showActionBar() {

		return false;
	}

	@Override
	protected String getActionBarTitle() {
		return null;
	}

	@Override
	protected boolean showRightButton() {
		return false;
	}

	@Override
	protected void initView(View rootView) {
		et_input = (EditText) rootView.findViewById(R.id.et_input);
		et_input.addTextChangedListener(new TrendsTextWatcher());
		tv_remainder = (TextView) rootView.findViewById(R.id.tv_remainder);
		rootView.findViewById(R.id.iv_close).setOnClickListener(this);
		rootView.findViewById(R.id.btn_cancel).setOnClickListener(this);
		rootView.findViewById(R.id.btn_commit).setOnClickListener(this);
		rootView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_close:
			KeyBoardUtils.closeKeybord(et_input, getContext());
			getFragmentManager().popBackStack();
			break;
		case R.id.btn_cancel:
			KeyBoardUtils.closeKeybord(et_input, getContext());
			getFragmentManager().popBackStack();
			break;
		case R.id.btn_commit:
			if (tv == null || artTrends == null) {
				KeyBoardUtils.closeKeybord(et_input, getContext());
				getFragmentManager().popBackStack();
				break;
			}
			String assing_info = et_input.getText().toString().trim();
			// The check uses the trimmed text, so surrounding spaces don't count; with too much
			// text the form stays open so it can be edited.
			if (assing_info.length() > 140) {
				T.show(getContext(), "不能超过140字", 1);
				break;
			}

			// The form closes right after the request is issued; the callback later updates tv and
			// artTrends, which it still holds.
			ArtApiUtil.getInstance().report(tv, assing_info, artTrends,
					new ArtApiUtil.ResultCallback() {
						@Override
						public void notify(boolean s, Object data) {
							if (s && data != null) {
								try {
									// The count is stored as a string, e.g. "5" becomes "6"; a
									// value that won't parse, including null, leaves assignNum as
									// it was and only shows "1".
									int i = Integer.parseInt(artTrends.assignNum);
									artTrends.assignNum = String.valueOf(i + 1);
									tv.setText(artTrends.assignNum);
								} catch (NumberFormatException e) {
									tv.setText("1");
								}
								CircleEvent event = new CircleEvent(2, TAG);
								event.setData((ArtTrends) data);
								EventBus.getDefault().post(event);
							}
						}
					});

			KeyBoardUtils.closeKeybord(et_input, getContext());
			getFragmentManager().popBackStack();
			break;
		}

	}

	class TrendsTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Counts the untrimmed length: 130 characters show "还可以输入10字", and 150 show "已超过10字".
			if (140 - s.length() >= 0) {
				tv_remainder.setText("还可以输入" + (140 - s.length()) + "字");
			} else {
				tv_remainder.setText("已超过" + Math.abs(140 - s.length()) + "字");
			}
		}
	}

}
