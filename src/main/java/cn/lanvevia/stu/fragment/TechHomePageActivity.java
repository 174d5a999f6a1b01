/*
 * Shows one teacher's home page: a header with head image, name, teaching years, rating and visit
 * count; three swipeable tabs (basic info, courses, circle) with a sliding cursor; a follow
 * button; a chat button; and a customer-service call dialog. onCreate reads the teacher id,
 * registers for location updates and EventBus events, and builds the views and pager. It then
 * requests the page info (web task 66, sent with the teacher id and coordinates) and asks whether
 * the user already follows this teacher. Network results are handed to the handler as INIT_VIEW or
 * SET_FOCUS_STATE messages, which update the views and store the info bean that the chat button
 * later reads. onDestroy undoes the registrations and detaches the web task listener.
 */
package cn.lanvevia.stu.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.ikidou.okcallback.GsonCallBack;
import cn.lanvevia.stu.R;
import cn.lanvevia.stu.adapter.FragmentPageAdp;
import cn.lanvevia.stu.art.bean.CircleEvent;
import cn.lanvevia.stu.bean.DataResp;
import cn.lanvevia.stu.bean.FocusMode;
import cn.lanvevia.stu.bean.TeacherHomeAllInfoBean;
import cn.lanvevia.stu.bean.TeacherHomeBaseInfo;
import cn.lanvevia.stu.core.ConfirmDialog2;
import cn.lanvevia.stu.core.ContextApplication;
import cn.lanvevia.stu.http.GsonResponse;
import cn.lanvevia.stu.http.OkHttpClientManager;
import cn.lanvevia.stu.http.WebTask;
import cn.lanvevia.stu.http.WebTaskListener;
import cn.lanvevia.stu.util.CompressUrl;
import cn.lanvevia.stu.util.LocationUtil;
import cn.lanvevia.stu.util.LocationUtil.MLocation;
import cn.lanvevia.stu.util.MyLocListener;
import cn.lanvevia.stu.util.RecycleBitmapUtil;
import cn.lanvevia.stu.util.SPUtils;
import cn.lanvevia.stu.util.ScreenUtils;
import cn.lanvevia.stu.util.T;
import cn.lanvevia.stu.widget.SlideShowImage2;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 老师主页
 */
public class TechHomePageActivity extends FragmentActivity implements WebTaskListener, MyLocListener {
	/**
	 * Compared with each CircleEvent's tag in onEventMainThread, so events carrying this class's
	 * simple name are skipped.
	 */
	private static final String TAG = TechHomePageActivity.class.getSimpleName();
	/**
	 * Handler message codes: INIT_VIEW carries the page info bean in obj, SET_FOCUS_STATE carries
	 * the follow result in arg1.
	 */
	private static final int INIT_VIEW = 1;
	private static final int SET_FOCUS_STATE = 2;
	/**
	 * Set in onCreate and cleared in onDestroy, so it is non-null only while this screen is alive.
	 */
	public static TechHomePageActivity instance;
	private ViewPager mPager;//页卡内容
	private List<View> listViews; // Tab页面列表
	private ImageView cursor;// 动画图片
	private TextView tabBasicInfo, tabCourse, tabCircle;// 页卡头标
	private int offset = 0;// 动画图片偏移量
	/**
	 * Index of the selected page; the next cursor animation starts from currIndex times the tab
	 * width.
	 */
	private int currIndex = 0;// 当前页卡编号
	private int bmpW;// 动画图片宽度
	private ArrayList<Fragment> fragmentsList;
	private TechBasicInfoFragment basicInfoFragment;
	private TechCourseListFragment techCourseListFragment;
	private TechAndOrgCircleFragment circleFragment;
	// tech_bg_img
	private ImageView bgImgView;
	// head_img
	private ImageView headImgView;
	// tech_name
	private TextView techNameTxtView;
	// school_age
	private TextView schoolAgeTxtView;
	// focus
	private LinearLayout rightImgView;
	// rent_type
	private TextView rentTypeTxtView;
	// RatingBar
	private RatingBar tchScroeRatingBar;
	// visit_num
	private TextView visitNumTxtView;
	// 返回按钮
	private LinearLayout backImgView;
	// 轮播图
	private SlideShowImage2 slideImg2;
	private Context mContext;
	private String teacherId;// 老师id
	private TeacherHomeAllInfoBean tchAllInfoBean;
	private Resources resources;
	private String mobile;// 老师手机
	private LocationUtil.MLocation mLocation;
	/**
	 * locX carries latitude and locY longitude; both start empty and are sent as the "x" and "y"
	 * parameters.
	 */
	private String locX = "";// 纬度 x
	private String locY = "";// 经度 y
	/**
	 * Kept so onDestroy can detach the task listener from this activity.
	 */
	WebTask webTask3;
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case INIT_VIEW:
					tchAllInfoBean = (TeacherHomeAllInfoBean) msg.obj;
					// Mobile is null when the bean has no base info; the course fragment receives
					// it before the header is filled and the basic info fragment gets the whole
					// bean.
					mobile = tchAllInfoBean.getBase() == null ? null : tchAllInfoBean.getBase().getMobile();
					techCourseListFragment.setTeacherMobile(mobile);
					initUIData(tchAllInfoBean);// 初始化
					basicInfoFragment.callBack(1, tchAllInfoBean);
					break;
				case SET_FOCUS_STATE:
					// arg1=0显示关注
					// arg1=1关注成功,隐藏关注(关注了就不能再关注了)
					int flg = msg.arg1;
					// arg1 0 comes from getFocusState when the teacher is not followed yet; any
					// other value, 1 from addFocusState, means a follow just succeeded.
					if (flg == 0) {
						rightImgView.setVisibility(View.VISIBLE);
					} else {
						T.show(getApplicationContext(), "关注成功", 1);
						rightImgView.setVisibility(View.GONE);
					}
					break;
				default:
					break;
			}
		}
	};

	// 初始化
	private void initUIData(TeacherHomeAllInfoBean techAllInfoBean) {
		// With no base info the method returns and every header view keeps its layout content.
		TeacherHomeBaseInfo techBaseInfo = techAllInfoBean.getBase();
		if (techBaseInfo != null) {
			String teacher_name = techBaseInfo.getTeacher_name() == null ? "" : techBaseInfo.getTeacher_name();
			String visit_num = techBaseInfo.getVisit_num() == null ? "" : techBaseInfo.getVisit_num();
			String level_str = techBaseInfo.getLevel() == null ? "" : techBaseInfo.getLevel();
			String year_str = techBaseInfo.getYear() == null ? "" : techBaseInfo.getYear();
			// Empty level becomes "0" so parseFloat gets a number; a level of "4.5" gives a rating
			// of 4.5 stars.
			if ("".equals(level_str)) {
				level_str = "0";
			}
			float level = Float.parseFloat(level_str);

			// Count and label go on two lines, for example "12" becomes "12\n访问人数" and an empty
			// count becomes "0\n访问人数".
			if ("".equals(visit_num)) {
				visit_num = "0" + "\n" + "访问人数";
			} else {
				visit_num = visit_num + "\n" + "访问人数";
			}
			if ("".equals(year_str)) {
				year_str = "0";
			}
			// Sex "0" picks the female default image; any other value, null included, picks the
			// male one. With a URL, Picasso crops it to the header dimensions and shows the
			// default while loading and on error; without one, only the default drawable is
			// loaded.
			if (techBaseInfo.getHeadimg() != null && !("".equals(techBaseInfo.getHeadimg()))) {
				if ("0".equals(techBaseInfo.getSex())) {
					Picasso.with(mContext).load(techBaseInfo.getHeadimg()).centerCrop().resizeDimen(R.dimen.teacher_homepage_header_width, R.dimen.teacher_homepage_header_height).placeholder(R.drawable.female_teacher_def).error(R.drawable.female_teacher_def).into(headImgView);
				} else {
					Picasso.with(mContext).load(techBaseInfo.getHeadimg()).centerCrop().resizeDimen(R.dimen.teacher_homepage_header_width, R.dimen.teacher_homepage_header_height).placeholder(R.drawable.male_teacher_def).error(R.drawable.male_teacher_def).into(headImgView);
				}
			} else {
				if ("0".equals(techBaseInfo.getSex())) {
					Picasso.with(mContext).load(R.drawable.female_teacher_def).into(headImgView);
				} else {
					Picasso.with(mContext).load(R.drawable.male_teacher_def).into(headImgView);
				}
			}
			visitNumTxtView.setText(visit_num);
			techNameTxtView.setText(teacher_name);
			// A year of "5" shows as "5年教龄", and an empty year as "0年教龄".
			schoolAgeTxtView.setText(year_str + "年教龄");
			tchScroeRatingBar.setRating(level);
		}
	}

	/**
	 * 是否关注过用户
	 */
	private void getFocusState() {
		// Runs only for a logged-in user; otherwise no request is sent and the follow button keeps
		// its layout visibility.
		if (ContextApplication.mContextApp.getLoginUserInfo() != null) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("token", CompressUrl.getToken());
			String uid = SPUtils.getUID(ContextApplication.appContext);
			// The user's id is sent twice, as user_main_id and uidI, and the teacher's id as
			// uidHi.
			map.put("user_main_id", uid);
			map.put("uidI", uid);
			map.put("uidHi", teacherId);
			OkHttpClientManager.getInstance().postAsyn(CompressUrl.getFocusStateUrl(), new GsonCallBack<DataResp<FocusMode>>() {
				@Override
				public void onSuccess(Headers headers, final DataResp<FocusMode> result) {
					try {
						// A message is sent only for response code "0" with focus state "0". Other
						// states leave the button as it is, and exceptions such as a missing data
						// object are only printed.
						if (result != null && "0".equals(result.code)) {
							String state = result.data.getFocusState();
							if ("0".equals(state)) {
								Message msg = handler.obtainMessage();
								msg.what = SET_FOCUS_STATE;
								msg.arg1 = 0;
								msg.sendToTarget();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onError(int errCode, Request request, Exception e) {

				}
			}, map);
		}
	}

	/**
	 * 关注用户
	 */
	private void addFocusState() {
		// The builder is only used in the logged-in branch below.
		Request.Builder builder = new Request.Builder();
		if (ContextApplication.mContextApp.getLoginUserInfo() != null) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("token", CompressUrl.getToken());
			String uid = SPUtils.getUID(ContextApplication.appContext);
			map.put("focusUid", uid);
			map.put("user_main_id", uid);
			map.put("byFocusUid", teacherId);
			map.put("actionType", "1");
			// The map is serialized as a JSON body and posted with a new OkHttpClient, not through
			// OkHttpClientManager.
			String entity = new Gson().toJson(map);
			Request request = builder.url(CompressUrl.addFocusUrl()).post(RequestBody.create(MediaType.parse("application/json"), entity)).build();
			OkHttpClient client = new OkHttpClient();
			// OkHttp runs these callbacks off the main thread, so toasts are posted to the handler
			// and success goes through a handler message.
			client.newCall(request).enqueue(new Callback() {
				@Override
				public void onFailure(Request request, IOException e) {
					// 网络连接失败
					handler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getApplicationContext(), "关注失败", 1).show();
						}
					});
				}

				@Override
				public void onResponse(Response response) throws IOException {// 请求服务器成功时执行
					try {
						// Code "0" sends SET_FOCUS_STATE with arg1 1; any other code shows "关注失败".
						// A body that is not JSON only prints the exception and shows no toast.
						final JSONObject jsonObject = new JSONObject(response.body().string());
						if ("0".equals(jsonObject.optString("code"))) {
							Message msg = handler.obtainMessage();
							msg.what = SET_FOCUS_STATE;
							msg.arg1 = 1;
							msg.sendToTarget();
						} else {
							handler.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(getApplicationContext(), "关注失败", 1).show();
								}
							});
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		} else {
			// Without a logged-in user, tapping follow opens the login screen instead.
			Intent intent = new Intent(TechHomePageActivity.this, LoginActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_teacher_homepage);
		instance = this;
		this.mContext = this;
		// The starting intent must carry extras; a missing "teacher_id" leaves teacherId null
		// until execWebTask replaces it with "".
		teacherId = getIntent().getExtras().getString("teacher_id");
		LocationUtil.getInstance(mContext).addMyLocListener(this);
		EventBus.getDefault().register(this);
		// The location snapshot can be null; execWebTask then falls back to the coordinates
		// onSendMyLoc has stored, or empty strings.
		mLocation = LocationUtil.getInstance(mContext).getLocation();
		// The fragments are created in initViewPager before any request starts, because the
		// INIT_VIEW handler calls both techCourseListFragment and basicInfoFragment.
		initView();
		initTabView();
		initViewPager();

		// 网络下载数据
		webTask3 = WebTask.newTask(66, this);
		execWebTask(webTask3);
		getFocusState();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Every registration made in onCreate is undone here.
		LocationUtil.getInstance(mContext).removeMyLocListener(this);
		EventBus.getDefault().unregister(this);
		instance = null;
		this.mContext = null;
		if (mPager != null) {
			mPager.removeAllViews();
		}
		if (fragmentsList != null) {
			fragmentsList.clear();
		}
		if (slideImg2 != null) {
			slideImg2.onDestroy();
		}
		RecycleBitmapUtil.recycleImagesFromView(bgImgView);
		// Clearing the listener keeps a late task result from calling back into this destroyed
		// activity.
		if (webTask3 != null) {
			webTask3.setTaskListener(null);
		}
		System.gc();
	}

	//按返回键之后,只关闭当前的Activity
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes this activity and consumes the key; other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 网络交互
	private void execWebTask(WebTask webTask) {
		// A non-null location snapshot overwrites the coordinates stored by onSendMyLoc, and null
		// values are turned into "" so no parameter is null.
		if (mLocation != null) {
			locX = String.valueOf(mLocation.latitude);
			locY = String.valueOf(mLocation.longitude);
		}
		if (teacherId == null) {
			teacherId = "";
		}
		if (locX == null) {
			locX = "";
		}
		if (locY == null) {
			locY = "";
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", teacherId);
		params.put("x", locX);
		params.put("y", locY);
		webTask.execute(params);
	}

	private void initView() {
		// tech_bg_img
		bgImgView = (ImageView) findViewById(R.id.img_tech_bg);
		// head_img
		headImgView = (ImageView) findViewById(R.id.img_head);
		// tech_name
		techNameTxtView = (TextView) findViewById(R.id.txt_tech_name);
		// school_age
		schoolAgeTxtView = (TextView) findViewById(R.id.txt_school_age);
		// focus
		rightImgView = (LinearLayout) findViewById(R.id.header_righview);
		// Tapping follow sends the follow request, or opens login when no user is logged in.
		rightImgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addFocusState();
			}
		});
		// RatingBar
		tchScroeRatingBar = (RatingBar) findViewById(R.id.rb_tech_score);
		// visit_num
		visitNumTxtView = (TextView) findViewById(R.id.txt_visit_num);
		// 返回按钮
		backImgView = (LinearLayout) findViewById(R.id.header_leftview);
		backImgView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Button btnInqurie = (Button) findViewById(R.id.btn_inquire);
		btnInqurie.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A user who is not logged in is sent to login, with page_from set to
				// "RentRoomDetailActivity".
				if (ContextApplication.mContextApp.getLoginUserInfo() != null) {
					// Chat opens only after the chat service login has finished and the info reply
					// has arrived with the teacher's basic info; otherwise a short notice is shown.
					if (ContextApplication.isLoginHuanXin && tchAllInfoBean != null && tchAllInfoBean.getBase() != null) {
						Intent intent = new Intent(TechHomePageActivity.this, ChatActivity.class);
						// The chat user id is the teacher's mobile with "2" appended.
						intent.putExtra("userId", tchAllInfoBean.getBase().getMobile() + "2");
						intent.putExtra("userName", tchAllInfoBean.getBase().getTeacher_name());
						startActivity(intent);
					} else {
						T.showShort(TechHomePageActivity.this, "聊天信息暂时不可用,请稍后重试");
					}
				} else {
					Intent intent = new Intent(TechHomePageActivity.this, LoginActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("page_from", "RentRoomDetailActivity");
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		Button consultBtn = (Button) findViewById(R.id.btn_consult);
		//联系客服
		consultBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The number dialled on confirm comes from CompressUrl.phoneNum, not from the
				// dialog text. ACTION_CALL dials directly and needs the CALL_PHONE permission.
				final ConfirmDialog2 confirmDialog2 = ConfirmDialog2.newInstance("联系客服", "客服电话：400-000-0000");
				confirmDialog2.setConfirmListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(CompressUrl.phoneNum));
						startActivity(intent);
						confirmDialog2.dismiss();
					}
				});
				confirmDialog2.show(getSupportFragmentManager(), "confirmDialog");
			}
		});
	}

	private void initViewPager() {
		mPager = (ViewPager) findViewById(R.id.vPager);
		fragmentsList = new ArrayList<Fragment>();
		// The basic info fragment is given the pager and registered as its own callback, so
		// callBack(1, bean) from INIT_VIEW reaches it.
		basicInfoFragment = TechBasicInfoFragment.newInstance(mPager);
		basicInfoFragment.setCallBack(basicInfoFragment);

		techCourseListFragment = TechCourseListFragment.newInstance(teacherId);

		// circleFragment
		circleFragment = TechAndOrgCircleFragment.newInstance(teacherId, 2);
		// 将要分页显示的View装入数组中
		fragmentsList.add(basicInfoFragment);
		fragmentsList.add(techCourseListFragment);
		fragmentsList.add(circleFragment);
		// 设置ViewPager的适配器
		mPager.setAdapter(new FragmentPageAdp(getSupportFragmentManager(), fragmentsList));
		mPager.setCurrentItem(0);
		// The limit equals the page count, so the pager keeps all three pages alive while swiping.
		mPager.setOffscreenPageLimit(fragmentsList.size());
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	private void initTabView() {
		tabBasicInfo = (TextView) findViewById(R.id.tv_tab_basicinfo);
		tabCourse = (TextView) findViewById(R.id.tv_tab_course);
		tabCircle = (TextView) findViewById(R.id.tv_tab_circle);
		// The starting colors match page 0, the item selected in initViewPager.
		tabBasicInfo.setBackgroundColor(getResources().getColor(R.color.yixue_green));
		tabCourse.setBackgroundColor(getResources().getColor(R.color.translucent));
		tabCircle.setBackgroundColor(getResources().getColor(R.color.translucent));
		cursor = (ImageView) findViewById(R.id.iv_bottom_line);
		// The cursor is one third of the screen width, one tab wide.
		cursor.getLayoutParams().width = ScreenUtils.getWith(getWindowManager()) / 3;
		tabBasicInfo.setOnClickListener(new MyOnClickListener(0));
		tabCourse.setOnClickListener(new MyOnClickListener(1));
		tabCircle.setOnClickListener(new MyOnClickListener(2));
	}

	/**
	 * 头标点击监听
	 */
	public class MyOnClickListener implements OnClickListener {
		private int index = 0;

		public MyOnClickListener(int position) {
			index = position;
		}

		@Override
		public void onClick(View v) {
			mPager.setCurrentItem(index);
		}
	}

	/**
	 * 页卡切换监听
	 */
	public class MyOnPageChangeListener implements OnPageChangeListener {
		/**
		 * Width of one tab; page i places the cursor at i times this value.
		 */
		int with = ScreenUtils.getWith(getWindowManager()) / 3;

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Only the selected tab is colored green and the other two are made translucent;
			// positions beyond 2 change no colors.
			switch (position) {
				case 0:
					tabBasicInfo.setBackgroundColor(getResources().getColor(R.color.yixue_green));
					tabCourse.setBackgroundColor(getResources().getColor(R.color.translucent));
					tabCircle.setBackgroundColor(getResources().getColor(R.color.translucent));
					break;
				case 1:
					tabBasicInfo.setBackgroundColor(getResources().getColor(R.color.translucent));
					tabCourse.setBackgroundColor(getResources().getColor(R.color.yixue_green));
					tabCircle.setBackgroundColor(getResources().getColor(R.color.translucent));
					break;
				case 2:
					tabBasicInfo.setBackgroundColor(getResources().getColor(R.color.translucent));
					tabCourse.setBackgroundColor(getResources().getColor(R.color.translucent));
					tabCircle.setBackgroundColor(getResources().getColor(R.color.yixue_green));
					break;
				default:
					break;
			}

			// 设置动画
			Animation animation = new TranslateAnimation(with * currIndex, with * position, 0, 0);
			currIndex = position;
			animation.setFillAfter(true);
			animation.setDuration(100);
			cursor.startAnimation(animation);
		}
	}

	@Override
	public void onTaskComplete(int flags, Object obj) {
		// A null result is ignored; for flag 66 only code "0" posts INIT_VIEW, and other codes
		// leave the page unfilled.
		if (obj != null) {
			GsonResponse response = (GsonResponse) obj;
			// 得到结果
			String code = response.getCode();
			switch (flags) {
				case 66:
					if ("0".equals(code)) {
						Message msg = handler.obtainMessage();
						msg.what = INIT_VIEW;
						msg.obj = (TeacherHomeAllInfoBean) response.getResult();
						msg.sendToTarget();
					}
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void onTaskError(int flags, int err_code) {
		// Only error code 0 shows a long toast; other errors and the timeout and cancel callbacks
		// below are silent.
		if (err_code == 0) {
			T.show(getApplicationContext(), "未检测到有效的移动网络接入点", Toast.LENGTH_LONG);
		}
	}

	@Override
	public void onTaskTimeUp(int flags) {
	}

	@Override
	public void onTaskCanceled(int flags) {
	}

	// 监听定位回调的方法
	@Override
	public void onSendMyLoc(MLocation mLoc) {
		// Stored for execWebTask, where a non-null location snapshot still takes precedence.
		if (mLoc != null) {
			locX = String.valueOf(mLoc.latitude);
			locY = String.valueOf(mLoc.longitude);
		}
	}

	/**
	 * EventBus delivers onEventMainThread methods on the main thread, so the view can be hidden
	 * directly.
	 */
	public void onEventMainThread(CircleEvent event) {
		String currentTag = event.getTag();
		if (!TAG.equals(currentTag)) {
			switch (event.getEventStatus()) {
				// Status 5 with uidHi equal to this teacher's id hides the follow button; events
				// with other ids or statuses change nothing.
				case 5:
					String by_focusid = event.getUidHi();
					// The id this screen was opened with, so it also works before the info reply arrives.
					String tech_id = teacherId;
					//当关注完之后,就隐藏关注按钮
					if (tech_id.equals(by_focusid)) {
						rightImgView.setVisibility(View.GONE);
					}
					break;

				default:
					break;
			}
		}
	}
}
