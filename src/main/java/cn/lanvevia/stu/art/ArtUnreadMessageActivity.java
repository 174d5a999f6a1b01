/*
 * Lists the signed-in user's own feed entries for the new-message screen. On creation it sets up
 * the title bar and list, then posts one request for page 1 and fills the adapter when the reply
 * arrives. Server errors show the server's message and network failures a generic toast; an empty
 * successful reply leaves the list blank and shows a "no new messages" toast. Only page 1 is ever
 * requested.
 */
package cn.lanvevia.stu.art;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ikidou.okcallback.GsonCallBack;
import cn.lanvevia.stu.R;
import cn.lanvevia.stu.adapter.TrendsAdapter;
import cn.lanvevia.stu.art.bean.ArtTrendsResp;
import cn.lanvevia.stu.bean.DataResp;
import cn.lanvevia.stu.common.Constants;
import cn.lanvevia.stu.core.ContextApplication;
import cn.lanvevia.stu.http.OkHttpClientManager;
import cn.lanvevia.stu.util.CompressUrl;
import cn.lanvevia.stu.util.SPUtils;

import com.squareup.okhttp.Headers;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * 艺术圈新消息：有新评论的我的动态（isType 3），点开进入动态详情。
 */
public class ArtUnreadMessageActivity extends FragmentActivity {
	private static final String TAG = ArtUnreadMessageActivity.class.getSimpleName();
	private TrendsAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.art_activity_unread_message);
		((TextView) findViewById(R.id.action_title)).setText("新消息");
		findViewById(R.id.action_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		adapter = new TrendsAdapter(this, TAG);
		adapter.setCurrentPage("");
		((ListView) findViewById(R.id.listView)).setAdapter(adapter);

		// The signed-in user's id goes both as the requesting user and as the owner whose entries
		// are listed.
		String uid = SPUtils.getUID(ContextApplication.appContext);
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", Constants.getToken());
		map.put("user_main_id", uid);
		map.put("uid", uid);
		map.put("isType", "3");
		map.put("page", "1");
		OkHttpClientManager.getInstance().postAsyn(CompressUrl.URL_SNS_NEIGHBOUR_TRENDS, new GsonCallBack<DataResp<ArtTrendsResp>>() {
			@Override
			public void onSuccess(Headers headers, DataResp<ArtTrendsResp> resp) {
				if (!resp.success()) {
					Toast.makeText(ArtUnreadMessageActivity.this, resp.msg, Toast.LENGTH_SHORT).show();
					return;
				}
				// The new list replaces earlier data, and notifyDataSetChanged is needed for the
				// ListView to redraw.
				adapter.setData(resp.data.list);
				adapter.notifyDataSetChanged();
				if (resp.data.list.isEmpty()) {
					Toast.makeText(ArtUnreadMessageActivity.this, "暂无新消息", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onError(int code, Request request, Exception e) {
				// Every network failure gets the same message; the code and exception are not
				// shown.
				Toast.makeText(ArtUnreadMessageActivity.this, "网络错误，请稍后再试", Toast.LENGTH_SHORT).show();
			}
		}, map);
	}
}
