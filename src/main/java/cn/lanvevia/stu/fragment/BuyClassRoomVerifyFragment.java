/*
 * Shows the order summary for a classroom rental and submits the order. The two-argument
 * constructor copies the booking details from the host activity's intent, initViews fills the
 * labels from them, and init then asks the server for the slots checked for the room. Replies
 * reach the UI through mHandler. The slot reply rebuilds dataResource and recomputes hours and
 * price, and a successful order reply opens OrderPayFragment. dataResource feeds both the date
 * list adapter and the select_times field of the order request.
 */
package cn.lanvevia.stu.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.lanvevia.stu.R;
import cn.lanvevia.stu.bean.DataResp;
import cn.lanvevia.stu.bean.DateTime;
import cn.lanvevia.stu.bean.Order;
import cn.lanvevia.stu.bean.SelectCheckedBean;
import cn.lanvevia.stu.bean.TempDateTime;
import cn.lanvevia.stu.core.BaseFragment;
import cn.lanvevia.stu.core.ContextApplication;
import cn.lanvevia.stu.http.WebTask;
import cn.lanvevia.stu.util.CompressUrl;
import cn.lanvevia.stu.util.L;
import cn.lanvevia.stu.util.T;
import cn.lanvevia.stu.widget.CustomGridView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BuyClassRoomVerifyFragment extends BaseFragment{
	private static final String TAG = "BuyClassRoomVerifyActivity";
	private TextView tv_course_major;
	private TextView tv_classroom_area;
	private TextView tv_classroom_rent_type;
	private TextView tv_rent_times;

	private static final int PAY_ORDER = 0;
	private static final int GET_ORDER_CLASS_ROOM = 1;
	private Button bt_settlement;
	private TextView tv_total_price;
	private ListView listview_buyclassroom;
	private LinearLayout ll_order_date_time;
	/**
	 * One adapter for the fragment's whole life. getCount reads dataResource directly, so a
	 * refresh needs only notifyDataSetChanged after the list is refilled.
	 */
	private BuyClassRoomAdapter mBuyClassRoomAdapter=new BuyClassRoomAdapter();
	private SelectCheckedBean mSelectCheckedBean;
	private String use_for;
	private String area_str,method_str,major_str,price,roomId;
	/**
	 * Count of booked slots, each counted as one hour; the total price is this count times price.
	 */
	private int selectedHours=0;
	private Order mOrder;
	
	/**
	 * Slot groups by date. The list starts as the one passed in the intent and is refilled in
	 * place from the server reply, so the adapter and the order request see the same list.
	 */
	private ArrayList<TempDateTime> dataResource;
	private Handler mHandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// Replaces the whole activity content with the payment page and adds it to the back
			// stack under TAG, so back returns to this summary.
			case PAY_ORDER:
				OrderPayFragment fragment = OrderPayFragment.newInstance(mOrder);
				getFragmentManager().beginTransaction().replace(android.R.id.content,fragment).addToBackStack(TAG).commit();
				break;
			case GET_ORDER_CLASS_ROOM:
				dataResource.clear();
				int hours=0;
				// Each key of the reply map becomes one list row holding that key's slots, and
				// rows follow the map's key order.
				Set<String> keySet = mSelectCheckedBean.data.keySet();
				for(String str:keySet){
					TempDateTime mTempDateTime=new TempDateTime();
					mTempDateTime.dateStr=str;
					mTempDateTime.times.addAll(mSelectCheckedBean.data.get(str));
					hours+=mTempDateTime.times.size();
					dataResource.add(mTempDateTime);
				}
				// The field, tv_rent_times and tv_total_price are updated from the server's
				// slots.
				selectedHours=hours;
				tv_rent_times.setText(selectedHours+"小时");
				// Example: with 3 and 2 slots on two dates and price "50", hours is 5 and the
				// total reads 250元.
				tv_total_price.setText(selectedHours*Integer.parseInt(price)+"元");
				mBuyClassRoomAdapter.notifyDataSetChanged();
				break;

			}
		}
		
	};
	
	/**
	 * 系统恢复时用：恢复出的这一个没有订单信息，不建页面，宿主 Activity 随即换上新的确认页
	 */
	public BuyClassRoomVerifyFragment() {
	}

	/**
	 * The activity intent must carry extras, and price must parse as an integer because initViews
	 * multiplies it by selectedHours.
	 */
	public BuyClassRoomVerifyFragment(Activity activity, Context context) {
		super(activity, context);
		Bundle extras = activity.getIntent().getExtras();
		roomId = extras.getString("room_id");
		major_str = extras.getString("major_str");
		method_str = extras.getString("method_str");
		area_str = extras.getString("area_str");
		price = extras.getString("price");
		use_for=extras.getString("use_for");
		selectedHours=extras.getInt("selectedHours");
		dataResource=(ArrayList<TempDateTime>) extras.getSerializable("dataResource");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mContext == null)
			return null;
		mView = inflater.inflate(R.layout.activity_buyroom_verify, container, false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	@Override
	protected void initViews() {
		TextView action_title= (TextView) findViewById(R.id.action_title);
		action_title.setText("确认教室");
		View action_back= findViewById(R.id.action_back);
		action_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		tv_course_major = (TextView) findViewById(R.id.tv_course_major);
		tv_course_major.setText(major_str);
		tv_classroom_area = (TextView) findViewById(R.id.tv_classroom_area);
		tv_classroom_area.setText(area_str);
		tv_classroom_rent_type = (TextView)findViewById(R.id.tv_classroom_rent_type);
		tv_classroom_rent_type.setText(method_str);
		tv_rent_times=(TextView)findViewById(R.id.tv_rent_times);
		// These first values come from the intent; the slot reply requested in init may overwrite
		// both.
		tv_rent_times.setText(selectedHours+"小时");
		tv_total_price=(TextView)findViewById(R.id.tv_total_price);
		tv_total_price.setText(selectedHours*Integer.parseInt(price)+"元");
		
		ll_order_date_time=(LinearLayout) findViewById(R.id.ll_order_date_time);
		
		// Settlement submits dataResource as it stands when tapped. If the slot reply has not
		// arrived yet, the slots from the intent are sent.
		findViewById(R.id.bt_settlement).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				update();
				
			}
		});
		listview_buyclassroom=(ListView)findViewById(R.id.listview_buyclassroom);
		listview_buyclassroom.setAdapter(mBuyClassRoomAdapter);
	}

	@Override
	protected void initEvents() {
		
	}

	@Override
	protected void init() {
		getDaysAndTimes();
	}
	/**
	 * 提交数据到服务器
	 */
	private void update() {
		// Volley calls getParams when it builds the POST body, so dataResource and the user id are
		// read at send time.
		RequestQueue queue = WebTask.getVolleyRequestQueue();
		StringRequest requst = new StringRequest(Request.Method.POST, CompressUrl.getAddCourseOrderUrl(), new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Gson gson = new Gson();
						Type type=new TypeToken<DataResp<Order>>(){}.getType();
						DataResp<Order> resp = gson.fromJson(response, type);
						// mOrder is stored before the code check; PAY_ORDER, which runs only on
						// code "0", is the only place that uses it.
						mOrder = resp.data;
						if ("0".equals(resp.code)) {	
							mHandler.sendEmptyMessage(PAY_ORDER);
						}else {
							// Other codes show the server's message and stay on this page.
							T.showShort(getActivity(), resp.msg);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {						
						
					}
				}) {
					@Override
					protected Map<String, String> getParams() {
						Map<String, String> params = new HashMap<String, String>();
						params.put("buyer_uid",ContextApplication.mContextApp.getLoginUserInfo().getId());
						params.put("token", CompressUrl.getToken());
						params.put("user_main_id",ContextApplication.mContextApp.getLoginUserInfo().getId());
						params.put("goods_id", roomId);
						params.put("goods_type", "classroom");
						params.put("use_for", use_for);
						// Flattens every slot of every date, in row order, into one JSON array of
						// date_timestamp strings. For example, rows with 2 slots and 1 slot give a
						// three-element array.
						List<String> select_times = new ArrayList<String>();
						for (int i = 0; i < dataResource.size(); i++) {
							for (int j = 0; j < dataResource.get(i).times.size(); j++) {
								select_times.add(dataResource.get(i).times.get(j).date_timestamp);
							}
						}
						Gson gson = new Gson();
						String times = gson.toJson(select_times);
						L.d("Times...."+times);
						params.put("select_times",times );
						return params;
					}
				};
				queue.add(requst);
	}
	
	public void getDaysAndTimes(){
		RequestQueue queue = WebTask.getVolleyRequestQueue();
		StringRequest requst = new StringRequest(Request.Method.POST,CompressUrl.getSelectChecked(),new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Gson gson=new Gson();
						if (mSelectCheckedBean!=null) {
							mSelectCheckedBean.data.clear();
						}
						mSelectCheckedBean = gson.fromJson(response,SelectCheckedBean.class);
						// The rebuild of dataResource and the labels runs in mHandler, on the
						// thread that created it.
						mHandler.sendEmptyMessage(GET_ORDER_CLASS_ROOM);

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				}) {
					@Override
					protected Map<String, String> getParams() {
						Map<String, String> params = new HashMap<String, String>();
						params.put("uid", ContextApplication.mContextApp.getLoginUserInfo().getId());
						params.put("token", CompressUrl.getToken());
						params.put("user_main_id",ContextApplication.mContextApp.getLoginUserInfo().getId());
						params.put("cid", roomId);
						return params;
					}
				};
				queue.add(requst);
	}
	
	/**
	 * One row per date: its label plus a grid of that date's slots.
	 */
	class BuyClassRoomAdapter extends BaseAdapter{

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
		public View getView(int position, View convertView,ViewGroup parent) {
			// Each call inflates a fresh row and gives it its own inner adapter, which holds that
			// date's slot list.
			View item_view = View.inflate(mContext, R.layout.item_buyclassroom_list_grid, null);
			TextView  tv_time = (TextView) item_view.findViewById(R.id.item_tv_time);
			tv_time.setText(dataResource.get(position).dateStr);
			CustomGridView gridview = (CustomGridView)item_view.findViewById(R.id.item_grid_view);
			InnerGridViewAdapter mInnerGridViewAdapter=new InnerGridViewAdapter();
			mInnerGridViewAdapter.setAdapterData(dataResource.get(position).times);
			gridview.setAdapter(mInnerGridViewAdapter);
			mInnerGridViewAdapter.notifyDataSetChanged();
			return item_view;
		}
		
	}
	
	/**
	 * Grid of one date's slots. setAdapterData must run before the grid asks for getCount.
	 */
	class InnerGridViewAdapter extends BaseAdapter{

		private List<DateTime> gvData;
		
		public void setAdapterData(List<DateTime> data){
			gvData=data;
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
			// The checkbox only shows the slot's date text. It has no listener, so ticking it
			// leaves the order unchanged.
			View inflate = View.inflate(mContext, R.layout.item_rent_times, null);
			CheckBox chbox = (CheckBox) inflate.findViewById(R.id.date_times);
			chbox.setText(gvData.get(position).date);
			return inflate;
		}
		
	}
	
}
