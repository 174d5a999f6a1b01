/*
 * Lets the user rent a classroom. The room details arrive in the intent extras and are passed
 * through unchanged to BuyClassRoomVerifyActivity. The dates and hour slots already chosen for the
 * room are fetched with a Volley POST. The response is parsed into mSelectCheckedBean and handed
 * to mHandler as message 0. The handler groups the slots by date into dataResource, totals them as
 * hours and enables the confirm button. Choosing times opens BuyClassRoomRentTimeActivity for a
 * result, and an OK result triggers a fresh fetch.
 */
package cn.lanvevia.stu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.lanvevia.stu.R;
import cn.lanvevia.stu.bean.DateTime;
import cn.lanvevia.stu.bean.SelectCheckedBean;
import cn.lanvevia.stu.bean.TempDateTime;
import cn.lanvevia.stu.core.ContextApplication;
import cn.lanvevia.stu.http.WebTask;
import cn.lanvevia.stu.util.CompressUrl;
import cn.lanvevia.stu.util.ListViewAutoHight;
import cn.lanvevia.stu.util.T;
import cn.lanvevia.stu.widget.CustomGridView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购买教室
 */
public class BuyClassRoomActivity extends FragmentActivity {

	private EditText et_yongtu;
	private TextView tv_method;
	private TextView tv_time;
	private LinearLayout click_seclte_date;

	private ListView listview_buyclassroom;

	private Button bt_verify;

	private String roomId, major_str, method_str, area_str, price;

	private SelectCheckedBean mSelectCheckedBean;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_classroom);

		// The extras bundle is expected to be present; a missing key just yields a null string.
		Bundle bundle = this.getIntent().getExtras();
		roomId = bundle.getString("room_id");
		major_str = bundle.getString("major_str");
		method_str = bundle.getString("method_str");
		area_str = bundle.getString("area_str");
		price = bundle.getString("price");

		initView();

		getDaysAndTimes();
	}

	private void initView() {

		et_yongtu = (EditText) findViewById(R.id.et_yongtu);
		tv_method = (TextView) findViewById(R.id.tv_method);
		tv_time = (TextView) findViewById(R.id.tv_time);
		click_seclte_date = (LinearLayout) findViewById(R.id.click_seclte_date);
		listview_buyclassroom = (ListView) findViewById(R.id.listview_buyclassroom);

		ImageView action_back = (ImageView) findViewById(R.id.action_back);
		TextView action_title = (TextView) findViewById(R.id.action_title);
		bt_verify = (Button) findViewById(R.id.bt_verify);

		// The adapter field is created at construction, so it already exists when the list is
		// wired here.
		listview_buyclassroom.setAdapter(mBuyClassRoomAdapter);

		action_title.setText("购买教室");

		action_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		click_seclte_date.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(BuyClassRoomActivity.this,
						BuyClassRoomRentTimeActivity.class);
				intent.putExtra("room_id", roomId);
				intent.putExtra("isFirst", true);
				// The result comes back to onActivityResult under this request code, where only
				// RESULT_OK refetches the slots.
				startActivityForResult(intent, REQUEST_CODE_RENT_TIME);

			}
		});

		// Stays disabled until the first response has been turned into list rows by the handler.
		bt_verify.setEnabled(false);
		bt_verify.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String use_for = et_yongtu.getText().toString().trim();

				if (TextUtils.isEmpty(use_for)) {
					T.showShort(BuyClassRoomActivity.this, "请填写租赁用途");
				} else if (dataResource.size() <= 0) {
					T.showShort(BuyClassRoomActivity.this, "请选择租赁时间");
				} else {
					Intent intent = new Intent(BuyClassRoomActivity.this,
							BuyClassRoomVerifyActivity.class);
					intent.putExtra("room_id", roomId);
					intent.putExtra("use_for", use_for);
					intent.putExtra("major_str", major_str);
					intent.putExtra("method_str", method_str);
					intent.putExtra("area_str", area_str);
					intent.putExtra("price", price);
					// TempDateTime must be Parcelable for this extra; the list and the total hours
					// together describe the booking.
					intent.putParcelableArrayListExtra("dataResource",
							dataResource);
					intent.putExtra("selectedHours", selectedHours);
					startActivity(intent);
				}
			}
		});
	}

	public static final int REQUEST_CODE_RENT_TIME = 1000;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_RENT_TIME) {
			getDaysAndTimes();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Created on the thread that constructs the activity, the main thread, so messages are handled
	 * where the views may be touched.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				dataResource.clear();

				int h = 0;
				// Each key is a date string and its list holds that day's slots; each slot counts
				// as one hour, so dates with 3 and 2 slots give "5小时".
				for (String key : mSelectCheckedBean.data.keySet()) {
					TempDateTime mTempDateTime = new TempDateTime();
					mTempDateTime.dateStr = key;
					mTempDateTime.times.addAll(mSelectCheckedBean.data.get(key));
					h += mTempDateTime.times.size();
					dataResource.add(mTempDateTime);
				}
				selectedHours = h;
				// Enabled even when h is 0; the click handler then rejects the empty selection.
				bt_verify.setEnabled(true);
				tv_time.setText(h + "小时");

				mBuyClassRoomAdapter.notifyDataSetChanged();
				// Called after notifyDataSetChanged, so the height is worked out from the rebuilt
				// rows.
				ListViewAutoHight
						.setListViewHeightBasedOnChildren(listview_buyclassroom);

				break;

			default:
				break;
			}
		}
	};

	/**
	 * Total slot count from the last response, forwarded to the verify screen.
	 */
	private int selectedHours;

	public void getDaysAndTimes() {
		RequestQueue requestQueue = WebTask.getVolleyRequestQueue();
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				CompressUrl.getSelectChecked(), new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Gson gson = new Gson();

						// The old data and rows are cleared before the new bean replaces them, so
						// the list is never left showing stale dates.
						if (mSelectCheckedBean != null) {
							mSelectCheckedBean.data.clear();
						}
						dataResource.clear();
						mBuyClassRoomAdapter.notifyDataSetChanged();

						mSelectCheckedBean = gson.fromJson(response,
								SelectCheckedBean.class);

						mHandler.sendEmptyMessage(0);
					}
				}, new Response.ErrorListener() {

					// Failed requests change nothing: the list, total and button keep their
					// previous state.
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("uid", ContextApplication.mContextApp
						.getLoginUserInfo().getId());
				params.put("token", CompressUrl.getToken());
				params.put("user_main_id", ContextApplication.mContextApp
						.getLoginUserInfo().getId());
				params.put("cid", roomId);

				return params;
			}
		};
		requestQueue.add(stringRequest);
	}

	private BuyClassRoomAdapter mBuyClassRoomAdapter = new BuyClassRoomAdapter();

	private ArrayList<TempDateTime> dataResource = new ArrayList<TempDateTime>();

	class BuyClassRoomAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dataResource.size();
		}

		@Override
		public Object getItem(int position) {
			return dataResource.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each row is inflated fresh and gets its own grid adapter, which holds that date's
			// slots.
			View view = View.inflate(getApplicationContext(),
					R.layout.item_buyclassroom_list_grid, null);
			TextView item_tv_time = (TextView) view
					.findViewById(R.id.item_tv_time);
			item_tv_time.setText(dataResource.get(position).dateStr);

			CustomGridView gridView = (CustomGridView) view
					.findViewById(R.id.item_grid_view);

			InnerGridViewAdapter mInnerGridViewAdapter = new InnerGridViewAdapter();
			// The grid adapter keeps a reference to the list it is given rather than a copy, so it
			// reads that date's times list directly.
			mInnerGridViewAdapter.setAdapterData(dataResource.get(position).times);
			gridView.setAdapter(mInnerGridViewAdapter);

			mInnerGridViewAdapter.notifyDataSetChanged();

			return view;
		}
	}

	class InnerGridViewAdapter extends BaseAdapter {

		private List<DateTime> gvData;

		public void setAdapterData(List<DateTime> gvData) {
			this.gvData = gvData;
		}

		@Override
		public int getCount() {
			return gvData.size();
		}

		@Override
		public Object getItem(int position) {
			return gvData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Slots are shown as non-clickable checkboxes labelled with each DateTime's date text,
			// for display only.
			CheckBox checkBox = (CheckBox) View.inflate(
					getApplicationContext(), R.layout.item_rent_times, null);
			checkBox.setText(gvData.get(position).date);
			checkBox.setClickable(false);
			return checkBox;
		}
	}
}
