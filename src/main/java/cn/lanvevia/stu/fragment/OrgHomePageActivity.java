/*
 * Shows one organisation's home page: a header with name, logo, rating, campus count and visit
 * count, a four-page pager (basic info, courses, room rental, circle), and buttons to follow,
 * consult and start a chat. onCreate binds views, builds the tabs and pager, then starts the info
 * request, and only then asks whether the user already follows the organisation. Network replies
 * arrive off the UI thread and are forwarded through the handler, which fills the header and
 * passes the info bean to the basic-info fragment. orgId, locX/locY and orgAllInfoBean are shared
 * by the request builders, the handler, the chat button and the event handler.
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
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.lanvevia.stu.R;
import cn.lanvevia.stu.adapter.FragmentPageAdp;
import cn.lanvevia.stu.art.bean.CircleEvent;
import cn.lanvevia.stu.bean.OrgHomeAllInfoBean;
import cn.lanvevia.stu.bean.OrgHomeBaseInfo;
import cn.lanvevia.stu.core.ConfirmDialog2;
import cn.lanvevia.stu.core.ContextApplication;
import cn.lanvevia.stu.http.GsonResponse;
import cn.lanvevia.stu.http.WebTask;
import cn.lanvevia.stu.http.WebTaskListener;
import cn.lanvevia.stu.util.CompressUrl;
import cn.lanvevia.stu.util.LocationUtil;
import cn.lanvevia.stu.util.MyLocListener;
import cn.lanvevia.stu.util.RecycleBitmapUtil;
import cn.lanvevia.stu.util.SPUtils;
import cn.lanvevia.stu.util.ScreenUtils;
import cn.lanvevia.stu.util.T;
import cn.lanvevia.stu.widget.FlippingLoadingDialog;
import cn.lanvevia.stu.widget.SlideShowImage2;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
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

public class OrgHomePageActivity extends FragmentActivity implements
		WebTaskListener, MyLocListener {

	/**
	 * Incoming CircleEvents whose tag equals this simple class name are ignored by
	 * onEventMainThread.
	 */
	private static final String TAG = OrgHomePageActivity.class.getSimpleName();
	/**
	 * Set in onCreate and cleared in onDestroy; if several screens exist it points to the one
	 * created last.
	 */
	public static OrgHomePageActivity instance;
	private Context mContext;
	/**
	 * Handler codes: INIT_VIEW carries the info bean in obj; SET_FOCUS_STATE uses arg1, where 0
	 * shows the follow button and any other value toasts and hides it.
	 */
	private static final int INIT_VIEW = 0x01;
	private static final int SET_FOCUS_STATE = 0x02;
	private OrgHomeAllInfoBean orgAllInfoBean;// 机构首页信息
	private TextView orgNameTxtView;// 机构名称
	private TextView orgSubjectTxtView;// 包含的科目
	private TextView orgCampusNumTxtView;// 机构个数
	private ImageView orgLogoImg;// 机构LOGO
	private ImageView orgBgImg;// 机构背景图
	private RatingBar orgScroeRatingBar;// 机构评分
	private TextView visitNumTxtView;// 访问人数
	private LinearLayout rightImgView;
	private TextView rentTypeTxtView;// 机构租借方式文本
	private FlippingLoadingDialog mLoadingDialog;
	private LocationUtil.MLocation mLocation;
	private Resources resources;
	private LinearLayout headerRightView;// 返回按钮
	private ImageView orgBkImg;
	private SlideShowImage2 slideImg2;
	private OrgBasicInfoFragment basicInfoFragment;
	private OrgCourseListFragement orgCourseListFragment;
	private OrgClassRoomListFragment orgRoomListFragment;
	private TechAndOrgCircleFragment circleFragment;
	private List<View> listViews;

	/**
	 * 顶部导航栏的几个TextView
	 */
	private TextView tabBasicInfo;
	private TextView tabCourse;
	private TextView tabRentRoom;
	private TextView tabCircle;

	private ImageView cursor;// 动画图片
	private int offset = 0;// 动画图片偏移量
	private int currIndex = 0;// 当前页卡编号
	private int bmpW;// 动画图片宽度

	private String orgId;// 机构的id
	/**
	 * locX holds the latitude and locY the longitude as strings; both stay empty until a location
	 * is known and are sent as the x and y request parameters.
	 */
	private String locX = "";
	private String locY = "";
	private int curCoursePage = 0;// 当前课程的页数
	private int curRoomPage = 0;// 当前教室租借的页数
	private String orgMobile; // 机构电话
	private ViewPager mPager;
	private ArrayList<Fragment> fragmentsList;

	/**
	 * A Handler built without a Looper binds to the thread creating the activity, the main thread
	 * here, so the OkHttp and task callbacks route view updates through it.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case INIT_VIEW:
				// The bean kept here is read later by the inquire button, which waits for this
				// message.
				orgAllInfoBean = (OrgHomeAllInfoBean) msg.obj;
				// Both fragments used from here are created in InitViewPager, which onCreate runs
				// before starting the request that produces this message.
				initUIData(orgAllInfoBean);
				/**
				 * 回调传递数据到基本信息Fragment,第一个参数用来区分调用者,不同fragment,标识不同
				 */
				basicInfoFragment.callBack(1, orgAllInfoBean);
				break;
			case SET_FOCUS_STATE:
				// arg1 is 0 from getFocusState when the server reports focusState "0", and 1 from
				// a successful addFocusState.
				int flg = msg.arg1;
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
		};
	};
	WebTask webTask3;

	/**
	 * Null text fields become empty strings; a null or empty level becomes "0" before parsing, so
	 * the level must otherwise be a decimal string. Example: level "4.5", visit_num "12" gives
	 * rating 4.5 and text "12\n访问人数"; a null visit_num gives "0\n访问人数". If getBase() is null
	 * nothing on screen changes.
	 */
	private void initUIData(OrgHomeAllInfoBean orgAllInfoBean) {
		OrgHomeBaseInfo orgBaseInfo = orgAllInfoBean.getBase();
		if (orgBaseInfo != null) {
			orgMobile = orgBaseInfo.getMobile();// 机构电话
			// 将机构电话号码传送给教室租借Fragment
			orgRoomListFragment.setOrgMobile(orgMobile);

			String org_name = orgBaseInfo.getOrg_name() == null ? "" : orgBaseInfo
					.getOrg_name();
			String campus_num = orgBaseInfo.getCampus_num() == null ? ""
					: orgBaseInfo.getCampus_num();
			String visit_num = orgBaseInfo.getVisit_num() == null ? ""
					: orgBaseInfo.getVisit_num();
			String level_str = orgBaseInfo.getLevel() == null ? "" : orgBaseInfo
					.getLevel();
			if ("".equals(level_str)) {
				level_str = "0";
			}
			float level = Float.parseFloat(level_str);
			if ("".equals(visit_num)) {
				visit_num = "0\n访问人数";
			} else {
				visit_num = visit_num + "\n访问人数";
			}

			// A non-empty head image URL is loaded by Picasso, centre-cropped to the logo
			// dimensions and showing icon_logo while loading or on error; otherwise icon_logo is
			// set directly.
			if (orgBaseInfo.getHeadimg() != null
					&& !"".equals(orgBaseInfo.getHeadimg())) {
				Picasso.with(mContext).load(orgBaseInfo.getHeadimg())
						.centerCrop()
						.resizeDimen(R.dimen.org_home_logo_width, R.dimen.org_home_logo_height)
						.placeholder(R.drawable.icon_logo)
						.error(R.drawable.icon_logo).into(orgLogoImg);
			} else {
				orgLogoImg.setImageResource(R.drawable.icon_logo);
			}
			visitNumTxtView.setText(visit_num);
			orgNameTxtView.setText(org_name);
			// An empty campus count leaves only the suffix "个校区".
			orgCampusNumTxtView.setText(campus_num + "个校区");

			orgScroeRatingBar.setRating(level);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_org_homepage);
		mContext = this;
		instance = this;
		Bundle bundle = getIntent().getExtras();
		// The launching intent must carry extras; if org_id is missing, execWebTask later replaces
		// the null with an empty string.
		orgId = bundle.getString("org_id");
		// Registration is undone in onDestroy; onSendMyLoc then keeps locX and locY current.
		LocationUtil.getInstance(mContext).addMyLocListener(this);
		// execWebTask checks this snapshot for null and, when it is non-null, prefers it over
		// values set by onSendMyLoc.
		mLocation = LocationUtil.getInstance(mContext).getLocation();
		EventBus.getDefault().register(this);
		// Views, tabs and pager must exist before the request starts, because its reply is applied
		// to them through the handler.
		initView();
		initTabView();
		InitViewPager();
		mLoadingDialog = new FlippingLoadingDialog(mContext, "正在加载数据，请等待");
		// Flag 18 is the only flag onTaskComplete acts on.
		webTask3 = WebTask.newTask(18, this);
		execWebTask(webTask3);
		// Sends a request only when a user is logged in.
		getFocusState();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LocationUtil.getInstance(mContext).removeMyLocListener(this);
		EventBus.getDefault().unregister(this);
		// 清空机构fragment列表
		fragmentsList.clear();
		orgAllInfoBean = null;
		RecycleBitmapUtil.recycleImagesFromView(orgBgImg);
		if (webTask3 != null) {
			webTask3.setTaskListener(null);
		}
		instance = null;
		System.gc();
	}

	/**
	 * Builds the id, x and y parameters, executes the task, then shows the loading dialog, which
	 * every onTask callback dismisses. Example: a location with latitude 31.2 sends x = "31.2".
	 */
	private void execWebTask(WebTask webTask) {
		if (mLocation != null) {
			locX = String.valueOf(mLocation.latitude);
			locY = String.valueOf(mLocation.longitude);
		}
		if (orgId == null) {
			orgId = "";
		}
		if (locX == null) {
			locX = "";
		}
		if (locY == null) {
			locY = "";
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", orgId);
		map.put("x", locX);
		map.put("y", locY);
		webTask.execute(map);
		mLoadingDialog.show();
	}

	private void initView() {
		orgLogoImg = (ImageView) findViewById(R.id.img_org_logo);
		orgBgImg = (ImageView) findViewById(R.id.img_org_bg);
		orgNameTxtView = (TextView) findViewById(R.id.txt_org_name);
		orgSubjectTxtView = (TextView) findViewById(R.id.txt_subject);
		orgCampusNumTxtView = (TextView) findViewById(R.id.txt_org_campus_num);
		orgScroeRatingBar = (RatingBar) findViewById(R.id.orgScore);
		visitNumTxtView = (TextView) findViewById(R.id.txt_visit_num);
		// headerRightView is bound to header_leftview and simply closes the screen.
		headerRightView = (LinearLayout) findViewById(R.id.header_leftview);
		headerRightView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The follow button; its visibility is changed by SET_FOCUS_STATE messages and by status-5
		// CircleEvents.
		rightImgView = (LinearLayout) findViewById(R.id.header_righview);
		rightImgView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addFocusState();
			}
		});

		Button consultBtn = (Button) findViewById(R.id.btn_consult);
		consultBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final ConfirmDialog2 confirmDialog2 = ConfirmDialog2
						.newInstance("联系客服", "客服电话：400-000-0000");
				confirmDialog2.setConfirmListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// ACTION_CALL dials directly without showing the dialer, which Android
						// allows only with the CALL_PHONE permission.
						Intent callIntent = new Intent(Intent.ACTION_CALL,
								Uri.parse(CompressUrl.phoneNum));
						startActivity(callIntent);
						confirmDialog2.dismiss();
					}
				});
				confirmDialog2.show(getSupportFragmentManager(),
						"confirmDialog");

			}
		});

		// 立即询价
		Button btnInquire = (Button) findViewById(R.id.btn_inquire);
		btnInquire.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A logged-out user is sent to the login screen with page_from set to
				// "CourseDetailActivity".
				if (ContextApplication.mContextApp.getLoginUserInfo() == null) {
					Intent intent = new Intent(OrgHomePageActivity.this,
							LoginActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("page_from", "CourseDetailActivity");
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					// Chat opens only after the chat service login has finished and the info reply
					// has arrived with the basic info; otherwise a short notice is shown.
					if (ContextApplication.isLoginHuanXin && orgAllInfoBean != null && orgAllInfoBean.getBase() != null) {
						Intent intent = new Intent(OrgHomePageActivity.this,
								ChatActivity.class);
						// The chat user id is the organisation's mobile number with the character
						// 3 appended; the display name is the organisation name.
						intent.putExtra("userId", orgAllInfoBean.getBase().getMobile()+"3");
						intent.putExtra("userName", orgAllInfoBean.getBase().getOrg_name());
						startActivity(intent);
					} else {
						T.showShort(OrgHomePageActivity.this,
								"聊天信息暂时不可用,请稍后重试");
					}
				}
			}
		});
	}

	/**
	 * 获取用户关注状态
	 */
	private void getFocusState() {
		// Posts token, uidI (the logged-in user's id) and uidHi (orgId) as JSON. Only code "0"
		// with focusState "0" sends a message, which shows the follow button; any other reply, or
		// a network failure, leaves the button as laid out.
		if (ContextApplication.mContextApp.getLoginUserInfo() != null) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("token", CompressUrl.getToken());
			String uid = SPUtils.getUID(ContextApplication.appContext);
			map.put("uidI", uid);
			map.put("uidHi", orgId);

			// Gson turns the string map into one flat JSON object.
			String entity = new Gson().toJson(map);

			RequestBody body = RequestBody.create(
					MediaType.parse("application/json"), entity);
			Request request = new Request.Builder()
					.url(CompressUrl.getFocusStateUrl()).post(body).build();
			OkHttpClient client = new OkHttpClient();
			client.newCall(request).enqueue(new Callback() {

				@Override
				public void onFailure(Request request, IOException e) {
				}

				@Override
				public void onResponse(Response response) throws IOException {
					JSONObject jsonObject;
					try {
						// body().string() reads the whole reply and can be called only once per
						// response.
						jsonObject = new JSONObject(response.body().string());
						String code = jsonObject.optString("code");
						if ("0".equals(code)) {
							JSONObject datObject = jsonObject
									.getJSONObject("data");
							// A missing data object or focusState field throws JSONException,
							// which is caught below without any UI change.
							String state = datObject.getString("focusState");
							if ("0".equals(state)) {
								Message msg = handler.obtainMessage();
								msg.what = SET_FOCUS_STATE;
								msg.arg1 = 0;
								msg.sendToTarget();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * 添加关注
	 */
	private void addFocusState() {
		// The user's id fills both user_main_id and focusUid, with orgId as byFocusUid and
		// actionType "1". Without a logged-in user the login screen opens instead and no request
		// is sent.
		if (ContextApplication.mContextApp.getLoginUserInfo() != null) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("token", CompressUrl.getToken());
			String uid = SPUtils.getUID(ContextApplication.appContext);
			map.put("user_main_id", uid);
			map.put("focusUid", uid);
			map.put("byFocusUid", orgId);
			map.put("actionType", "1");

			String entity = new Gson().toJson(map);

			RequestBody body = RequestBody.create(
					MediaType.parse("application/json"), entity);
			Request request = new Request.Builder()
					.url(CompressUrl.addFocusUrl()).post(body).build();
			OkHttpClient client = new OkHttpClient();
			client.newCall(request).enqueue(new Callback() {

				@Override
				public void onFailure(Request request, IOException e) {
					// OkHttp runs this callback on a worker thread, so the toast is posted to the
					// handler's main thread.
					handler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getApplicationContext(), "关注失败", 1).show();
						}
					});
				}

				@Override
				public void onResponse(Response response) throws IOException {
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(response.body().string());
						String code = jsonObject.optString("code");
						// Success sends arg1 1, which toasts "关注成功" and hides the follow button.
						if ("0".equals(code)) {
							Message msg = handler.obtainMessage();
							msg.what = SET_FOCUS_STATE;
							msg.arg1 = 1;
							msg.sendToTarget();
						} else {
							handler.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(getApplicationContext(), "关注失败",
											Toast.LENGTH_LONG).show();
								}
							});
						}
					} catch (JSONException e) {
						// A reply that is not valid JSON shows no message.
						e.printStackTrace();
					}
				}
			});
		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * viewpager初始化
	 */
	private void InitViewPager() {
		// Page order 0 to 3 matches the indices given to MyOnClickListener and the cases in
		// onPageSelected.
		mPager = (ViewPager) findViewById(R.id.vPager);

		fragmentsList = new ArrayList<Fragment>();
		basicInfoFragment = OrgBasicInfoFragment
				.newInstance(mPager);
		// The basic-info fragment is registered as its own callback, and the handler later calls
		// callBack on it with identifier 1.
		basicInfoFragment.setCallBack(basicInfoFragment);
		orgCourseListFragment = OrgCourseListFragement.newInstance(orgId);
		orgRoomListFragment = OrgClassRoomListFragment.newInstance(orgId);
		// The circle fragment receives orgId and the value 1.
		circleFragment = TechAndOrgCircleFragment.newInstance(orgId, 1);
		fragmentsList.add(basicInfoFragment);
		fragmentsList.add(orgCourseListFragment);
		fragmentsList.add(orgRoomListFragment);
		fragmentsList.add(circleFragment);

		mPager.setAdapter(new FragmentPageAdp(getSupportFragmentManager(),
				fragmentsList));

		mPager.setCurrentItem(0);// 设置当前显示标签页为第一页
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());// 页面变化时的监听器
	}

	/**
	 * 初始化头标
	 */
	private void initTabView() {
		// 基本信息
		tabBasicInfo = (TextView) findViewById(R.id.tv_tab_basicinfo);
		// 机构课程
		tabCourse = (TextView) findViewById(R.id.tv_tab_course);
		// 教室租借
		tabRentRoom = (TextView) findViewById(R.id.tv_tab_rentroom);
		// 圈子
		tabCircle = (TextView) findViewById(R.id.tv_tab_circle);
		
		tabBasicInfo.setBackgroundResource(R.drawable.org_tab_bg_sel);
		tabCourse.setBackgroundResource(R.drawable.org_tab_bg_nosel);
		tabRentRoom.setBackgroundResource(R.drawable.org_tab_bg_nosel);
		tabCircle.setBackgroundResource(R.drawable.org_tab_bg_nosel);
		
		cursor = (ImageView) findViewById(R.id.iv_bottom_line);
		// 指示条宽度为屏幕宽度的四分之一
		cursor.getLayoutParams().width = ScreenUtils.getWith(getWindowManager()) / 4;
		
		tabBasicInfo.setOnClickListener(new MyOnClickListener(0));
		tabCourse.setOnClickListener(new MyOnClickListener(1));
		tabRentRoom.setOnClickListener(new MyOnClickListener(2));
		tabCircle.setOnClickListener(new MyOnClickListener(3));
	}

	/**
	 * 头标点击监听
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			mPager.setCurrentItem(index);
		}
	}

	/**
	 * 页卡切换监听
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Width of one tab slot, computed once per listener; page p sits at with * p, e.g. 540 px
		 * for page 2 on a 1080 px screen.
		 */
		int with = ScreenUtils.getWith(getWindowManager()) / 4;

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Each case marks exactly one tab as selected; a position outside 0 to 3 leaves all
			// tabs unchanged.
			switch (position) {
			case 0:
				tabBasicInfo.setBackgroundResource(R.drawable.org_tab_bg_sel);
				tabCourse.setBackgroundResource(R.drawable.org_tab_bg_nosel);
				tabRentRoom.setBackgroundResource(R.drawable.org_tab_bg_nosel);
				tabCircle.setBackgroundResource(R.drawable.org_tab_bg_nosel);
				break;
			case 1:
				tabBasicInfo.setBackgroundResource(R.drawable.org_tab_bg_nosel);
				tabCourse.setBackgroundResource(R.drawable.org_tab_bg_sel);
				tabRentRoom.setBackgroundResource(R.drawable.org_tab_bg_nosel);
				tabCircle.setBackgroundResource(R.drawable.org_tab_bg_nosel);
				break;
			case 2:
				tabBasicInfo.setBackgroundResource(R.drawable.org_tab_bg_nosel);
				tabCourse.setBackgroundResource(R.drawable.org_tab_bg_nosel);
				tabRentRoom.setBackgroundResource(R.drawable.org_tab_bg_sel);
				tabCircle.setBackgroundResource(R.drawable.org_tab_bg_nosel);
				break;
			case 3:
				tabBasicInfo.setBackgroundResource(R.drawable.org_tab_bg_nosel);
				tabCourse.setBackgroundResource(R.drawable.org_tab_bg_nosel);
				tabRentRoom.setBackgroundResource(R.drawable.org_tab_bg_nosel);
				tabCircle.setBackgroundResource(R.drawable.org_tab_bg_sel);
				break;
			}
			currIndex = position;
			Animation animation = new TranslateAnimation(with * currIndex, with
					* position, 0, 0);
			currIndex = position;
			animation.setFillAfter(true);// True:图片停在动画结束位置
			// The indicator moves in 100 ms.
			animation.setDuration(100);
			cursor.startAnimation(animation);
		}

	}

	public interface MyCallBack {
		public void callBack(Object data);
	}

	@Override
	public void onTaskComplete(int flags, Object obj) {
		mLoadingDialog.dismiss();
		if (obj != null) {
			GsonResponse response = (GsonResponse) obj;
			String code = response.getCode();
			switch (flags) {
			case 18:
				if (!"302001".equals(code)) {
					OrgHomeAllInfoBean orgAllInfoBean = (OrgHomeAllInfoBean) response
							.getResult();
					Message msg = handler.obtainMessage();
					msg.what = INIT_VIEW;
					msg.obj = orgAllInfoBean;
					msg.sendToTarget();
				}
				break;
			}
		}
	}

	@Override
	public void onTaskError(int flags, int err_code) {
		mLoadingDialog.dismiss();
		// err_code 0 reports no usable network access point; any other code shows a generic load
		// failure.
		if (err_code == 0) {
			Toast.makeText(mContext, "未检测到有效的移动网络接入点", 1).show();
		} else {
			Toast.makeText(mContext, "加载数据失败，请重新加载", 1).show();
		}
	}

	@Override
	public void onTaskTimeUp(int flags) {
		mLoadingDialog.dismiss();
		Toast.makeText(mContext, "网络超时，请重新加载", 1).show();
	}

	@Override
	public void onTaskCanceled(int flags) {
		mLoadingDialog.dismiss();
	}

	@Override
	public void onSendMyLoc(LocationUtil.MLocation mLoc) {
		if (mLoc != null) {
			locX = String.valueOf(mLoc.latitude);
			locY = String.valueOf(mLoc.longitude);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * 添加关注 取消关注之后触发的事件
	 * 
	 * @param evt
	 */
	public void onEventMainThread(CircleEvent evt) {
		if (!TAG.equals(evt.getTag())) {
			switch (evt.getEventStatus()) {
			case 5:
				String by_focusid = evt.getUidHi();
				// The id this screen was opened with, so it also works before the info reply arrives.
				String org_id = orgId;
				if (org_id.equals(by_focusid)) {
					rightImgView.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}
	}

}
