/*
 * Builds one ready-to-send request object for a numeric task code. The optional first vararg
 * supplies the caller's parameter map, and the token and the current user id are added to it. The
 * switch then picks the endpoint from CompressUrl and the Gson response type. CommonParse receives
 * the URL, the map turned into a JSON body, both listeners and that type. Because the map is the
 * caller's own object when one is passed, the added keys also appear in the caller's map after the
 * call. The method is static and synchronized, so concurrent callers build requests one at a time.
 */
package cn.lanvevia.stu.http;

import cn.lanvevia.stu.bean.BannerUrl;
import cn.lanvevia.stu.bean.ClassMateSearchListInfo;
import cn.lanvevia.stu.bean.ClassRoomDetailInfo;
import cn.lanvevia.stu.bean.ClassRoomSearchListInfo;
import cn.lanvevia.stu.bean.CourseDetailInfo;
import cn.lanvevia.stu.bean.CourseListInfo;
import cn.lanvevia.stu.bean.FundFlowListBean;
import cn.lanvevia.stu.bean.IndexRecommendBean;
import cn.lanvevia.stu.bean.LoginUserBean;
import cn.lanvevia.stu.bean.MajorCategoryBean;
import cn.lanvevia.stu.bean.MyAddrBean;
import cn.lanvevia.stu.bean.MyAgeBean;
import cn.lanvevia.stu.bean.MyNameBean;
import cn.lanvevia.stu.bean.MySexBean;
import cn.lanvevia.stu.bean.OrderCreateBean;
import cn.lanvevia.stu.bean.OrgClassRoomListBean;
import cn.lanvevia.stu.bean.OrgHomeAllInfoBean;
import cn.lanvevia.stu.bean.OrgHomeCourseListBean;
import cn.lanvevia.stu.bean.OrgSearchListInfo;
import cn.lanvevia.stu.bean.PhotoUpdateBean;
import cn.lanvevia.stu.bean.TeacherCourseListBean;
import cn.lanvevia.stu.bean.TeacherHomeAllInfoBean;
import cn.lanvevia.stu.bean.TeacherSearchListInfo;
import cn.lanvevia.stu.bean.TrandResBean;
import cn.lanvevia.stu.bean.UnReadSysMsgBean;
import cn.lanvevia.stu.bean.UserHomePageBean;
import cn.lanvevia.stu.bean.UserRegisterBean;
import cn.lanvevia.stu.bean.VersionBean;
import cn.lanvevia.stu.common.Constants;
import cn.lanvevia.stu.core.ContextApplication;
import cn.lanvevia.stu.parse.CommonParse;
import cn.lanvevia.stu.util.CompressUrl;
import cn.lanvevia.stu.util.SPUtils;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 数据请求工具类
 * 
 */
public class DownUtil implements WebTaskConstants {

	/** 根据请求码构造对应的请求对象，未知请求码返回null */
	public static synchronized CommonParse requestObject(
			final Response.Listener<JSONObject> listener,
			final Response.ErrorListener errorListener, int webTaskCode,
			Object... params) {
		// Stays null when the code matches no case, which is how unknown codes reach the caller.
		CommonParse commonParse = null;

		String url;
		Map<String, String> map = null;
		// Only the first vararg is read and it must be a HashMap<String, String> or null; any
		// other type fails the cast with a ClassCastException, and further varargs are ignored.
		if (params != null && params.length > 0)
			map = (HashMap<String, String>) params[0];

		// With no params, or a null first param, a fresh map is used, so every request still
		// carries token and user_main_id.
		if (map == null)
			map = new HashMap<String, String>();
		// An empty stored uid is sent as "0", so the server always receives a user_main_id value,
		// for example "0" before login.
		String uid = SPUtils.getUID(ContextApplication.appContext);
		if("".equals(uid)){
			uid = "0";
		}
		// These puts come after the caller's entries, so a caller-supplied "token" or
		// "user_main_id" is overwritten.
		map.put("token", Constants.getToken());
		map.put("user_main_id", uid);

		// Paired labels such as 3/4, 16/17, 20/21, 33/34, 48/49, 64/65 and 97/98 fall through to
		// one branch, so both codes of a pair build identical requests from identical input.
		switch (webTaskCode) {
		case 1:
			url = CompressUrl.getYiXueHomePage();
			// The JSON body is built after token and uid are added, so it contains them together
			// with all caller parameters.
			JSONObject jsonObject = new JSONObject(map);
			commonParse = new CommonParse(url, jsonObject, listener,
					errorListener,
					new TypeToken<GsonResponse<IndexRecommendBean>>() {
					}.getType());
			break;

		case 2:
			url = CompressUrl.getBannerUrl();
			// role is put before the JSON body is built so that it is sent; it is set only for the
			// banner request and also lands in the caller's map.
			map.put("role", "1");
			jsonObject = new JSONObject(map);
			commonParse = new CommonParse(url, jsonObject, listener,
					errorListener,
					new TypeToken<GsonResponse<ArrayList<BannerUrl>>>() {
					}.getType());
			break;

		case 3:
		case 4:
			url = CompressUrl.getCourseOutline();
			jsonObject = new JSONObject(map);
			commonParse = new CommonParse(url, jsonObject, listener,
					errorListener,
					new TypeToken<GsonResponse<CourseListInfo>>() {
					}.getType());
			break;

		case 7:
			url = CompressUrl.getCourseDetail();
			jsonObject = new JSONObject(map);
			commonParse = new CommonParse(url, jsonObject, listener,
					errorListener,
					new TypeToken<GsonResponse<CourseDetailInfo>>() {
					}.getType());
			break;
		
		case 8:
			url = CompressUrl.getMajorCategoryUrl();
			jsonObject = new JSONObject(map);
			commonParse = new CommonParse(url, jsonObject, listener,
					errorListener,
					new TypeToken<GsonResponse<List<MajorCategoryBean>>>() {
					}.getType());
			break;
			
		case 16:
		case 17:
			url = CompressUrl.getNearbyOrg();
			jsonObject = new JSONObject(map);
			commonParse = new CommonParse(url, jsonObject, listener,
					errorListener,
					new TypeToken<GsonResponse<OrgSearchListInfo>>() {}.getType());
			break;
				
		case 18:
			url = CompressUrl.getOrgHomeDetail();
			jsonObject = new JSONObject(map);
			commonParse = new CommonParse(url,jsonObject,listener,
					errorListener,
					new TypeToken<GsonResponse<OrgHomeAllInfoBean>>(){}.getType());
			break;
			
		case 19:
			url = CompressUrl.getOrgHomeCourse();
			jsonObject = new JSONObject(map);
			commonParse = new CommonParse(url, jsonObject, listener,
					errorListener,
					new TypeToken<GsonResponse<OrgHomeCourseListBean>>(){} .getType());
			break;
		case 20:
		case 21:
			url = CompressUrl.getOrgHomeClassroom();
			jsonObject = new JSONObject(map);
			commonParse = new CommonParse(url, jsonObject, listener,
					errorListener,
					new TypeToken<GsonResponse<OrgClassRoomListBean>>(){} .getType());
			break;
		case 33:
		case 34:
			url = CompressUrl.getNearbyClassmate();
			jsonObject = new JSONObject(map);
			commonParse = new CommonParse(url, jsonObject, listener,
					errorListener,
					new TypeToken<GsonResponse<ClassMateSearchListInfo>>() {
					}.getType());
			break;
		case 48:
		case 49:
			url = CompressUrl.getClassRoomList();
			jsonObject = new JSONObject(map);
			commonParse = new CommonParse(url, jsonObject, listener,
					errorListener,
					new TypeToken<GsonResponse<ClassRoomSearchListInfo>>() {
					}.getType());
			break;
		case 50:
			url = CompressUrl.getClassRoomDetail();
			jsonObject = new JSONObject(map);
			commonParse = new CommonParse(url, jsonObject, listener,
					errorListener,
					new TypeToken<GsonResponse<ClassRoomDetailInfo>>() {
					}.getType());
			break;
		case 52:
			url = CompressUrl.getOrderAgreePeriodUrl();
			jsonObject = new JSONObject(map);
			commonParse = new CommonParse(url, jsonObject, listener,
					errorListener,
					new TypeToken<GsonResponse>() {
					}.getType());
			break;
			
		case 64:
		case 65:
			url = CompressUrl.getNearTeacher();
			jsonObject = new JSONObject(map);
			commonParse = new CommonParse(url, jsonObject, listener,
					errorListener,
					new TypeToken<GsonResponse<TeacherSearchListInfo>>() {
					}.getType());
			break;
			
		case 66:
			url = CompressUrl.getTeacherHomePage();
			jsonObject = new JSONObject(map);
			commonParse = new CommonParse(url,jsonObject,listener,
					errorListener,
					new TypeToken<GsonResponse<TeacherHomeAllInfoBean>>(){}.getType());
			break;
		case 67:
			url = CompressUrl.getTeacherCourseUrl();
			jsonObject = new JSONObject(map);
			commonParse = new CommonParse(url,jsonObject,listener,
					errorListener,
					new TypeToken<GsonResponse<TeacherCourseListBean>>(){}.getType());
			break;
			
			// 我的
		case 80:
			//用户登录
			 url = CompressUrl.getLoginUrl();
             // Code 89 posts to the same login URL with the same LoginUserBean type, so the two
             // codes differ only in the parameters the caller puts in the map.
             jsonObject = new JSONObject(map);
             commonParse = new CommonParse(url,jsonObject,listener,
             		errorListener,
     				new TypeToken<GsonResponse<LoginUserBean>>(){}.getType());
			break;
		case 81:
			//更新用户昵称
			url = CompressUrl.getMyInfoUpateUrl();
			jsonObject = new JSONObject(map);
            commonParse = new CommonParse(url,jsonObject,listener,
            		errorListener,
    				new TypeToken<GsonResponse<MyNameBean>>(){}.getType());
			break;
		case 82:
			//更新用户地址
			url = CompressUrl.getMyInfoUpateUrl();
			jsonObject = new JSONObject(map);
            commonParse = new CommonParse(url,jsonObject,listener,
            		errorListener,
    				new TypeToken<GsonResponse<MyAddrBean>>(){}.getType());
			break;
		case 83:
			//更新用户性別
			url = CompressUrl.getMyInfoUpateUrl();
			jsonObject = new JSONObject(map);
            commonParse = new CommonParse(url,jsonObject,listener,
            		errorListener,
    				new TypeToken<GsonResponse<MySexBean>>(){}.getType());
			break;
		case 84:
			//更新用户年龄
			url = CompressUrl.getMyInfoUpateUrl();
			jsonObject = new JSONObject(map);
            commonParse = new CommonParse(url,jsonObject,listener,
            		errorListener,
    				new TypeToken<GsonResponse<MyAgeBean>>(){}.getType());
			break;
		case 86:
			//更新用户头像
			url = CompressUrl.getMyInfoUpateUrl();
			jsonObject = new JSONObject(map);
            commonParse = new CommonParse(url,jsonObject,listener,
            		errorListener,
    				new TypeToken<GsonResponse<PhotoUpdateBean>>(){}.getType());
			break;
		case 87:
			//发送验证码
			url = CompressUrl.getSendVerifyVcodeUrl();
			jsonObject = new JSONObject(map);
            commonParse = new CommonParse(url,jsonObject,listener,
            		errorListener,
    				new TypeToken<GsonResponse>(){}.getType());
			break;
		case 88:
			//用户注册
			url = CompressUrl.getUserRegisterUrl();
			jsonObject = new JSONObject(map);
            commonParse = new CommonParse(url,jsonObject,listener,
            		errorListener,
    				new TypeToken<GsonResponse<UserRegisterBean>>(){}.getType());
			break;
		case 89:
			//快速登陆注册
			url = CompressUrl.getLoginUrl();
			jsonObject = new JSONObject(map);
            commonParse = new CommonParse(url,jsonObject,listener,
            		errorListener,
    				new TypeToken<GsonResponse<LoginUserBean>>(){}.getType());
			break;
		case 96:
			//版本检查
			url = CompressUrl.getLastVerUrl();
			jsonObject = new JSONObject(map);
            commonParse = new CommonParse(url,jsonObject,listener,
            		errorListener,
    				new TypeToken<GsonResponse<VersionBean>>(){}.getType());
			break;
		case 97:
		case 98:
			url = CompressUrl.getCashPacketUrl();
			jsonObject = new JSONObject(map);
            commonParse = new CommonParse(url,jsonObject,listener,
            		errorListener,
    				new TypeToken<GsonResponse<FundFlowListBean>>(){}.getType());
			break;
		case 99:
			url = CompressUrl.getRefusePeriodUrl();
			jsonObject = new JSONObject(map);
            commonParse = new CommonParse(url,jsonObject,listener,
            		errorListener,
    				new TypeToken<GsonResponse>(){}.getType());
			break;
		case 101:
			url = CompressUrl.getCancelOrderUrl();
			jsonObject = new JSONObject(map);
            commonParse = new CommonParse(url,jsonObject,listener,
            		errorListener,
    				new TypeToken<GsonResponse>(){}.getType());
			break;
		case 102:
			url = CompressUrl.getOrderPayInfoUrl();
			jsonObject = new JSONObject(map);
            commonParse = new CommonParse(url,jsonObject,listener,
            		errorListener,
    				new TypeToken<GsonResponse<OrderCreateBean>>(){}.getType());
			break;
		case 103:
			url = CompressUrl.getTrendUrl();
			jsonObject = new JSONObject(map);
            commonParse = new CommonParse(url,jsonObject,listener,
            		errorListener,
    				new TypeToken<GsonResponse<TrandResBean>>(){}.getType());
			break;
		case 104:
			url = CompressUrl.getUserHomePageUrl();
			jsonObject = new JSONObject(map);
            commonParse = new CommonParse(url,jsonObject,listener,
            		errorListener,
    				new TypeToken<GsonResponse<UserHomePageBean>>(){}.getType());
			break;
		case 105:
			// The user center reply is parsed into LoginUserBean, the same type as the login
			// replies.
			url = CompressUrl.getUserCenterUrl();
			jsonObject = new JSONObject(map);
            commonParse = new CommonParse(url,jsonObject,listener,
            		errorListener,
    				new TypeToken<GsonResponse<LoginUserBean>>(){}.getType());
			break;
		case 112:
			url = CompressUrl.getUnReaderSystemMessage();
			jsonObject = new JSONObject(map);
            commonParse = new CommonParse(url,jsonObject,listener,
            		errorListener,
    				new TypeToken<GsonResponse<UnReadSysMsgBean>>(){}.getType());
			break;
		// Leaves commonParse null, so callers must check for null before queuing the result.
		default:
			break;
		}

		return commonParse;

	}
}
