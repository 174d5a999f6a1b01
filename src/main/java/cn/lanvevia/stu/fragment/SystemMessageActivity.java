/*
 * Shows a list of system messages fetched from the server and, when the user taps one, reports it
 * as read before opening its details screen. A POST request's JSON reply is parsed with Gson and
 * appended to a list shared with the adapter. A handler message then refreshes the list view. Each
 * row carries its message id as its view tag. The tap handler uses that id for the read report,
 * greys the title in place, and passes the title, time and info to MessageVisitedActivity.
 */
package cn.lanvevia.stu.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.lanvevia.stu.R;
import cn.lanvevia.stu.bean.SystemMessage;
import cn.lanvevia.stu.core.ContextApplication;
import cn.lanvevia.stu.http.GsonResponse;
import cn.lanvevia.stu.http.WebTask;
import cn.lanvevia.stu.util.CompressUrl;
import cn.lanvevia.stu.util.SPUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 系统消息
 *
 */
public class SystemMessageActivity extends Activity {

	private ListView message_listview;
	private MessageAdapter mMessageAdapter;
	private View view;
	/**
	 * Sole backing store for MessageAdapter. It holds every message the server returns, read or
	 * not, and successful fetches only ever append to it.
	 */
	private List<SystemMessage.Message> unReadMsgList = new ArrayList<SystemMessage.Message>();
	/**
	 * What value 0 is the only case handled. The adapter is attached to the list only here, so the
	 * list shows nothing until a fetch returns at least one message.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mMessageAdapter.notifyDataSetChanged();
				message_listview.setAdapter(mMessageAdapter);
				break;

			}
		};
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_system_message);
		message_listview = (ListView) findViewById(R.id.message_listview);
		mMessageAdapter = new MessageAdapter();
		message_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tag is the message id that getView stored on this row.
				ReadMessage(view.getTag().toString());
				TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
				// Restyles the row at once so it looks read without waiting for the server. The
				// item's visited field is left unchanged, so if getView rebuilds this row it uses
				// the stored value again.
				tv_title.getPaint().setFakeBoldText(false);
				tv_title.setTextColor(getResources().getColor(
						R.color.lightgray));
				Intent intent = new Intent(SystemMessageActivity.this,
						MessageVisitedActivity.class);
				// getItem reads the same shared list, so these extras match the tapped row's
				// position.
				intent.putExtra("title", mMessageAdapter.getItem(position).title);
				intent.putExtra("time", mMessageAdapter.getItem(position).time);
				intent.putExtra("info", mMessageAdapter.getItem(position).info);
				startActivity(intent);
			}
		});
		getSystemMessage();
		initTitleBar();
	}

	private void getSystemMessage() {
		RequestQueue requestQueue = Volley
				.newRequestQueue(ContextApplication.appContext);
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				CompressUrl.getSystemMessage(),
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Gson gson = new Gson();
						SystemMessage mSystemMessage;
						// Malformed JSON ends the callback quietly and leaves the list unchanged.
						try {
							mSystemMessage = gson.fromJson(response,
									SystemMessage.class);
						} catch (JsonSyntaxException e) {
							return;
						}
						// A code of "0" counts as success. A null or empty data list sends no
						// handler message, so nothing is shown.
						if (null != mSystemMessage && "0".equals(mSystemMessage.code)) {
							if (null != mSystemMessage.data && mSystemMessage.data.size() > 0) {
								unReadMsgList.addAll(mSystemMessage.data);
								// The refresh goes through mHandler instead of touching the
								// adapter directly in this callback.
								mHandler.sendEmptyMessage(0);
							}
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				// The stored user id is sent as both id and user_main_id. The page is fixed at
				// "1", so only the first page is ever requested.
				String uid = SPUtils.getUID(ContextApplication.appContext);
				Map<String, String> params = new HashMap<String, String>();
				params.put("id", uid);
				params.put("token", CompressUrl.getToken());
				params.put("user_main_id", uid);
				params.put("page","1");
				return params;
			}
		};
		requestQueue.add(stringRequest);
	}

	public void initTitleBar() {
		findViewById(R.id.action_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.action_title)).setText("系统消息");
	}

	class MessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return unReadMsgList.size();
		}

		@Override
		public SystemMessage.Message getItem(int position) {
			return unReadMsgList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = View.inflate(SystemMessageActivity.this,
					R.layout.item_system_message, null);
			TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
			// Rows are inflated fresh on every call, so the styling below starts from the layout
			// defaults each time.
			tv_title.setText(unReadMsgList.get(position).title);
			// A visited value of "1" marks a read message; any other value, including null, is
			// shown as unread in bold black.
			if ("1".equals(unReadMsgList.get(position).visited)) {
				// 已读
				tv_title.setTextColor(getResources().getColor(R.color.lightgray));
			} else {
				tv_title.getPaint().setFakeBoldText(true);
				tv_title.setTextColor(getResources().getColor(R.color.black));
			}
			((TextView) view.findViewById(R.id.tv_time))
					.setText(unReadMsgList.get(position).time);
			((TextView) view.findViewById(R.id.tv_info))
					.setText(unReadMsgList.get(position).info);
			// Stores the message id that onItemClick reads back to send the read report.
			view.setTag(unReadMsgList.get(position).id);
			return view;
		}

	}

	/**
	 * 已读消息
	 * 
	 * @param msg_id
	 */
	private void ReadMessage(final String msg_id) {
		// Read reports go through WebTask's shared request queue.
		RequestQueue requestQueue = WebTask.getVolleyRequestQueue();
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				CompressUrl.getSystemMessageVisited(),
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// Null or empty replies are ignored. A success code of "0" is only logged;
						// nothing in the list or adapter changes.
						if (null != response) {
							if (!"".equals(response)) {
								Gson gson = new Gson();
								GsonResponse gson_res = gson.fromJson(response,
										GsonResponse.class);
								if (null != gson_res
										&& "0".equals(gson_res.getCode())) {
									System.out.println(msg_id + "已读");
								}
							}

						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Failures are only logged. The tapped row keeps its read styling either
						// way.
						System.out.println(error.toString());

					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				String uid = SPUtils.getUID(ContextApplication.appContext);
				params.put("token", CompressUrl.getToken());
				// The id comes from the tapped row's tag, not from the list position.
				params.put("msg_id", msg_id);
				params.put("user_main_id", uid);
				return params;
			}
		};
		requestQueue.add(stringRequest);
	}

}
