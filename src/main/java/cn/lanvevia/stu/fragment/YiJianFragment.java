/*
 * Collects a feedback type from a radio group and free text from an edit field, and posts them
 * through Volley together with the user id and a token. The radio listener stores the checked
 * button's tag in type. submit checks type and the trimmed text, then checks the network, then
 * queues a NormalPostRequest, and the reply code decides which dialog is shown. A text watcher
 * keeps a count of the characters left out of 200.
 */
package cn.lanvevia.stu.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.lanvevia.stu.R;
import cn.lanvevia.stu.core.BaseFragment;
import cn.lanvevia.stu.core.ContextApplication;
import cn.lanvevia.stu.core.NormalPostRequest;
import cn.lanvevia.stu.http.WebTask;
import cn.lanvevia.stu.util.CompressUrl;
import cn.lanvevia.stu.util.L;
import cn.lanvevia.stu.util.NetworkUtil;
import cn.lanvevia.stu.util.SPUtils;
import cn.lanvevia.stu.util.T;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈fragment
 * 
 */
public class YiJianFragment extends BaseFragment implements View.OnClickListener {
	private ImageView action_back;
	private RadioGroup rg_group;
	private EditText et_opinion;
	private TextView tv_tip_number;
	private Button bt_submit;

	/**
	 * Stays empty until a radio button is checked, and submit refuses to send while it is empty.
	 */
	private String type ="";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_yijian, null);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void initViews() {
		initTitleBar();
		rg_group = (RadioGroup) findViewById(R.id.rg_group);
		et_opinion = (EditText) findViewById(R.id.et_opinion);
		tv_tip_number = (TextView) findViewById(R.id.tv_tip_number);
		bt_submit = (Button) findViewById(R.id.bt_submit);
		bt_submit.setOnClickListener(this);

		et_opinion.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 设置textview的字数
				tv_tip_number.setText("还可以输入" + (200 - s.length()) + "个字");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// 初始化
		rg_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				// 获得选中的radiobutton
				RadioButton radiobutton = (RadioButton) findViewById(rg_group
						.getCheckedRadioButtonId());
				// Concatenating with "" turns a null tag into the text "null", which is not empty
				// and so passes submit's check.
				type = radiobutton.getTag() + "";
			}
		});
	}

	/**
	 * Listeners are attached in initViews and initTitleBar instead.
	 */
	@Override
	protected void initEvents() {

	}

	@Override
	protected void init() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_back:
			this.getActivity().finish();
			break;
		case R.id.bt_submit:
			submit();
			break;
		default:
			break;
		}
	}

	/**
	 * 添加反馈
	 */
	private void submit() {
		// 做个校验
		if (TextUtils.isEmpty(type)) {
			// The checks run in order, type first and then the trimmed text, so each tap shows at
			// most one message.
			T.showShort(getActivity(), "请选择反馈类型");
		} else if (TextUtils.isEmpty(et_opinion.getText().toString().trim())) {
			T.showShort(getActivity(), "请输入反馈内容");
		} else {

			if (NetworkUtil.isNetWorkAvalible(getContext())) {
				String url = CompressUrl.getYIJian();

				Map<String, String> map = new HashMap<String, String>();
				// The same user id is sent both as id and as user_main_id.
				String uid = SPUtils.getUID(ContextApplication.appContext);
				map.put("id", uid);
				map.put("user_main_id", uid);
				map.put("info", et_opinion.getText().toString().trim());
				map.put("type", type);
				map.put("token", CompressUrl.getToken());

				RequestQueue requestQueue = WebTask.getVolleyRequestQueue();
				Request<JSONObject> request = new NormalPostRequest(url,
						new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								try {
									int code = response.getInt("code");
									// Only code 201003 counts as a failure; every other code shows
									// the success dialog and clears the field.
									switch (code) {
									case 201003:
										showErrorDialog("", "添加失败,请重试");
										break;
									default:
										showErrorDialog("", "添加成功,谢谢您的反馈");
										et_opinion.setText("");
										break;
									}
								} catch (JSONException e) {
									// A reply without an integer code ends here and shows no
									// dialog.
									e.printStackTrace();
									L.i(e + "");
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								// Volley errors show the same failure text as code 201003.
								showErrorDialog("", "添加失败,请重试");
							}
						}, map);
				requestQueue.add(request);
			} else {
				showErrorDialog("", "网络连接不可用");
			}

		}
	}

	public void initTitleBar() {
		action_back = (ImageView) findViewById(R.id.action_back);
		action_back.setOnClickListener(this);
		((TextView) findViewById(R.id.action_title)).setText("意见反馈");
	}

}
