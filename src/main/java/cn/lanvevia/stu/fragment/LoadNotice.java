/*
 * Fetches notices for a user role with a POST request and reports through the Readay callback
 * whether any are available. The request sends a token, the stored user id and the role, and Gson
 * parses the reply into a NoticeBean. The last bean that parsed with data is kept in a static
 * field shared by all calls. Every failure passes that cached bean to the callback, so a false
 * flag may come with stale data or with null before the first success.
 */
package cn.lanvevia.stu.fragment;

import cn.lanvevia.stu.bean.NoticeBean;
import cn.lanvevia.stu.core.ContextApplication;
import cn.lanvevia.stu.http.WebTask;
import cn.lanvevia.stu.util.CompressUrl;
import cn.lanvevia.stu.util.L;
import cn.lanvevia.stu.util.SPUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.HashMap;
import java.util.Map;

public class LoadNotice {
	private static NoticeBean mNoticeBean;

	public interface Readay {
		public void isReaday(boolean flag, NoticeBean bean);
	}

	public static void getNoticeMessage(int role, final Readay mReaday) {
		RequestQueue requestQueue = WebTask.getVolleyRequestQueue();
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				CompressUrl.getNoticeUrl(), new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						L.d("response----------" + response);
						Gson gson = new Gson();
						NoticeBean bean;
						try {
							bean = gson.fromJson(response, NoticeBean.class);
						} catch (JsonParseException e) {
							bean = null;
						}
						// An unparsable reply, a null result or a missing data list all count as
						// failure, and none of them replace the cached bean.
						if (bean == null || bean.data == null) {
							mReaday.isReaday(false, mNoticeBean);
							return;
						}
						mNoticeBean = bean;
						// An empty list still replaces the cache but reports false.
						if (mNoticeBean.data.size() > 0) {
							mReaday.isReaday(true, mNoticeBean);
						} else {
							mReaday.isReaday(false, mNoticeBean);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						mReaday.isReaday(false, mNoticeBean);
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				String uid = SPUtils.getUID(ContextApplication.appContext);
				Map<String, String> params = new HashMap<String, String>();
				params.put("token", CompressUrl.getToken());
				params.put("user_main_id", uid);
				// Volley calls getParams when it builds the POST body, so the user id is read at
				// send time rather than when the request is created.
				params.put("role", "" + role);
				return params;
			};
		};
		requestQueue.add(stringRequest);
	}
}
