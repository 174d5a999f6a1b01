/*
 * Requests an SMS verification code for either password reset or login. Both public methods pick a
 * URL and share sendCode, which posts the mobile number, a fixed role, a token and the stored user
 * id through a Volley queue. ResultCallback receives (true, server code) when the JSON reply
 * carries an integer code, and (false, -1) otherwise.
 */
package cn.lanvevia.stu.util;

import cn.lanvevia.stu.core.ContextApplication;
import cn.lanvevia.stu.core.NormalPostRequest;
import cn.lanvevia.stu.http.WebTask;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 短信验证码 发送方法
 *
 */
public class VerifyCodeSending {

	/**
	 * description: 发送短信验证码(忘记密码)
	 *
	 * @param phoneNum：要发送短信的手机号
	 * @param callback： 收到服务器响应回调
	 */
	public static void sendCodeForPassword(String phoneNum,  final ResultCallback callback){
		String url = CompressUrl.lPW_sendcode();
		sendCode(url,phoneNum,callback);
	}

	/**
	 * description: 发送短信验证码（登录）
	 *
	 * @param phoneNum：要发送短信的手机号
	 * @param callback： 收到服务器响应回调
	 */
	public static void sendCodeForLogin(String phoneNum,final ResultCallback callback){
		String url = CompressUrl.login_sendcode();
		sendCode(url,phoneNum,callback);
	}

	private static void sendCode(String url,String phoneNum,final ResultCallback callback){
		Map<String,String> map = new HashMap<String, String>();
		map.put("mobile",phoneNum);
		// The role is sent as 1 for every request, whichever entry point was used.
		map.put("role","1");
		map.put("token", CompressUrl.getToken());
		map.put("user_main_id",SPUtils.getUID(ContextApplication.appContext));

		// Every send goes through WebTask's shared request queue.
		RequestQueue requestQueue = WebTask.getVolleyRequestQueue();
		Request<JSONObject> request = new NormalPostRequest(url, new Response.Listener<JSONObject>()
		{
			@Override
			public void onResponse(JSONObject response) {
				// Three cases end in (false, -1): a null response, a reply without an integer
				// code, and a Volley error. Callers cannot tell them apart.
				if(response == null){
					callback.onServerRes(false,-1);
				}else{
					try {
						int code = response.getInt("code");
						callback.onServerRes(true,code);
					} catch (JSONException e) {
						e.printStackTrace();
						callback.onServerRes(false,-1);
					}
				}

			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error) {
				callback.onServerRes(false,-1);
			}
		},map);
		requestQueue.add(request);
	}

	/**
	 * obj carries the server code boxed as an Integer, or -1 on failure.
	 */
	public interface ResultCallback{
		void onServerRes(boolean isConnectSuccess,Object obj);
	}
}
