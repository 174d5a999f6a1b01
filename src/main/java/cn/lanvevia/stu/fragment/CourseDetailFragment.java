/*
 * Shows one course's details and lets the user ask about it or buy it. init reads the course id,
 * role and mobile from the activity's intent extras and starts a web task. A successful response
 * goes through handler to initUIData, which fills the header views and the slideshow and feeds the
 * three pages held by the pager adapter. The buy button opens a retail or wholesale popup, chosen
 * by course type. That popup's clicks reach itemsOnClick, which opens the package or period-count
 * dialogs or starts the order screen with buyCoursePrice, buyCoursePeriod and selCourseDiscount.
 * Scroll callbacks from the current page slide the shared header up, but never past
 * headerTranslationDis.
 */
package cn.lanvevia.stu.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lanvevia.stu.R;
import cn.lanvevia.stu.adapter.CourseSlidingPagerAdapter;
import cn.lanvevia.stu.art.ScrollTabHolder;
import cn.lanvevia.stu.bean.ClassMode;
import cn.lanvevia.stu.bean.CourseDetailInfo;
import cn.lanvevia.stu.bean.CourseDiscount;
import cn.lanvevia.stu.bean.CoursePlan;
import cn.lanvevia.stu.bean.DataResp;
import cn.lanvevia.stu.bean.TechingMarkResp;
import cn.lanvevia.stu.common.Constants;
import cn.lanvevia.stu.core.BaseFragment;
import cn.lanvevia.stu.core.ContextApplication;
import cn.lanvevia.stu.core.ErrorDialog;
import cn.lanvevia.stu.http.GsonResponse;
import cn.lanvevia.stu.http.WebTask;
import cn.lanvevia.stu.http.WebTaskListener;
import cn.lanvevia.stu.util.T;
import cn.lanvevia.stu.util.Utils;
import cn.lanvevia.stu.view.RetailCoursePopupWindow;
import cn.lanvevia.stu.view.WholeSaleCoursePopupWindow;
import cn.lanvevia.stu.widget.FlippingLoadingDialog;
import cn.lanvevia.stu.widget.PagerSlidingTabStrip;
import cn.lanvevia.stu.widget.SlideShowImage2;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fragment itself receives the pager, tab-scroll, web task, click and buy-dialog callbacks, so
 * all of them share the fields below.
 */
public class CourseDetailFragment extends BaseFragment implements
		ViewPager.OnPageChangeListener, ScrollTabHolder, WebTaskListener,
		View.OnClickListener, BuyCourseDialog.BuyCourseDialogListener {

	public static final String TAG = CourseDetailFragment.class.getSimpleName();

	private Context mContext;

	private ViewPager mPager;

	// views
	private LinearLayout backBtn;
	private TextView rightTxtView;
	private LinearLayout header;
	private TextView courseTitleTxtView, coursePeriodTxtView,
			courseTypeTxtView, oldPriceTxtView;
	private TextView totalPriceTxtView, mateNumTxtView, startTimeTxtView,
			remainderTxtView, priceTitleTxtView;
	private Button buyButton, inqurieBtn;
	private CourseSlidingPagerAdapter adapter;
	private FrameLayout contentLayout;
	private SlideShowImage2 slideImg2;

	/**
	 * Kept so that onDestroy can detach this fragment as the task's listener.
	 */
	private WebTask webTask3;
	/**
	 * Stays null until the handler delivers the first successful response; the buy and inquire
	 * clicks check for null before reading it.
	 */
	private CourseDetailInfo course_detail_bean;
	private String courseId;
	private String role, userMobile, pageFrom, orgId;
	/**
	 * Only read by execWebTask; at 0 the request sends an empty perpage value.
	 */
	private int curPage = 0;
	private BuyCourseDialog buyCourseDlg;
	/**
	 * Period count and total price that btn_commit sends for a retail course. initUIData and each
	 * buy click reset them to "1" and its price; a package choice or the period dialog overwrites
	 * them.
	 */
	private String buyCoursePeriod, buyCoursePrice;
	private PagerSlidingTabStrip tabs;

	private List<View> listViews;

	private Resources resources;
	/**
	 * Set by onPageSelected and cleared by the next onScroll of the current page, which skips that
	 * event when headerScrollSize is 0.
	 */
	private boolean reLocation = false;
	private ImageView cursor;
	/**
	 * Latest value passed to onHeaderScroll; getScrollY adds it when the list's first row is
	 * visible.
	 */
	private int headerScrollSize = 0;
	/**
	 * Header top offset, used only on the NEED_RELAYOUT path, where the header is placed with
	 * layout() instead of a translation.
	 */
	private int headerTop = 0;

	private SelectCaocanDialog taocanDialog;

	private static final int INIT_VIEW = 0x01;
	/**
	 * Below API level 11 the header is moved by calling layout() in a posted runnable; from API 11
	 * on it is moved with ViewHelper.setTranslationY.
	 */
	public static final boolean NEED_RELAYOUT = Build.VERSION.SDK_INT < 11;

	/**
	 * Computed by getHeaderHeight from dimension resources before any scroll callback can arrive.
	 */
	private int headerHeight;
	/**
	 * Negative limit on how far the header may slide up, which leaves the tab strip in view; for
	 * example a 300px header and a 48px tab strip give -252.
	 */
	private int headerTranslationDis;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is cached in this.mView, so the layout is inflated only on the first
		// call.
		View mView = null;
		if (this.mView == null) {
			mView = inflater.inflate(R.layout.activity_course_detail,
					container, false);
			this.mView = mView;
			// super.onCreateView runs after this.mView is set, and its return value is what this
			// method returns on the first call.
			mView = super.onCreateView(inflater, container, savedInstanceState);
		} else {
			// A cached view may still be attached to its old parent, and a view with a parent
			// can't be added again, so it is detached before being returned.
			ViewGroup parent = (ViewGroup) this.mView.getParent();
			if (parent != null) {
				parent.removeView(this.mView);
			}
			mView = this.mView;
		}

		return mView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the three values that onViewStateRestored reads back under the same keys.
		if (outState != null) {
			outState.putString("course_id", this.courseId);
			outState.putString("role", this.role);
			outState.putString("mobile", this.userMobile);
		}
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		if (savedInstanceState != null) {
			this.courseId = savedInstanceState.getString("course_id");
			this.role = savedInstanceState.getString("role");
			this.userMobile = savedInstanceState.getString("mobile");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the pager's children and stops the slideshow before the fragment goes away.
		if (mPager != null)
			mPager.removeAllViewsInLayout();
		if (slideImg2 != null)
			slideImg2.onDestroy();
		// Detaches the listener so that a late task result doesn't call back into a destroyed
		// fragment.
		if (webTask3 != null)
			webTask3.setTaskListener(null);

		System.gc();
	}

	@Override
	protected void initViews() {
		getHeaderHeight();

		header = (LinearLayout) findViewById(R.id.header);
		contentLayout = (FrameLayout) findViewById(R.id.content);

		// header views
		courseTitleTxtView = (TextView) findViewById(R.id.txt_course_title);
		coursePeriodTxtView = (TextView) findViewById(R.id.txt_course_period);
		courseTypeTxtView = (TextView) findViewById(R.id.txt_course_type);
		totalPriceTxtView = (TextView) findViewById(R.id.txt_course_total_price);
		oldPriceTxtView = (TextView) findViewById(R.id.txt_course_old_price);
		mateNumTxtView = (TextView) findViewById(R.id.txt_course_listen_people);
		startTimeTxtView = (TextView) findViewById(R.id.txt_course_start_time);
		remainderTxtView = (TextView) findViewById(R.id.txt_remainder_num);
		rightTxtView = (TextView) findViewById(R.id.header_rightview);
		priceTitleTxtView = (TextView) findViewById(R.id.txt_price_title);

		backBtn = (LinearLayout) findViewById(R.id.header_leftview);
		buyButton = (Button) findViewById(R.id.btn_buy);
		inqurieBtn = (Button) findViewById(R.id.btn_inquire);

		slideImg2 = (SlideShowImage2) findViewById(R.id.slideshowView);

		resources = getResources();

		tabs = (PagerSlidingTabStrip) findViewById(R.id.show_tabs);

		mPager = (ViewPager) findViewById(R.id.vPager);
		// setupPager runs first so that mPager already has its adapter when setupTabs binds the
		// tab strip to it.
		setupPager();
		setupTabs();

		// Shown by execWebTask and dismissed by every web task callback.
		mLoadingDialog = new FlippingLoadingDialog(getActivity(),
				"正在加载数据，请等待");
	}

	@Override
	protected void initEvents() {
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Disabled before finish so that a second tap can't act again while the activity
				// is closing.
				backBtn.setEnabled(false);
				getActivity().finish();

				System.gc();
			}
		});

		inqurieBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a logged-in user, the login screen opens and is told, through page_from,
				// which screen sent it.
				if (ContextApplication.mContextApp.getLoginUserInfo() == null) {
					Intent intent = new Intent(getActivity(),
							LoginActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("page_from", "CourseDetailActivity");
					intent.putExtras(bundle);
					getActivity().startActivity(intent);
				} else {
					if (ContextApplication.isLoginHuanXin) {
						// 跳到聊天窗口
						if (("2".equals(role) || "3".equals(role))
								&& course_detail_bean != null) {
							Intent intent = new Intent(getActivity(),
									ChatActivity.class);
							if ("2".equals(role))
								intent.putExtra("userId", userMobile + "2"); // 老师用2结尾
							else
								intent.putExtra("userId", userMobile + "3"); // 机构用3结尾
							intent.putExtra("userName",
									course_detail_bean.getCourse_name()); // 课程名
							startActivity(intent);
						}
					} else {
						T.showShort(getActivity(), "聊天信息暂时不可用,请稍后重试");
					}
				}
			}
		});

		buyButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The button is disabled around starting the login screen, then enabled again
				// right away.
				if (ContextApplication.mContextApp.getLoginUserInfo() == null) {
					buyButton.setEnabled(false);
					Intent intent = new Intent(getActivity(),
							LoginActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("page_from", "CourseDetailActivity");
					intent.putExtras(bundle);
					getActivity().startActivity(intent);
					buyButton.setEnabled(true);
				} else if (course_detail_bean != null) {
					// Each time the buy dialog opens, the period count goes back to one, with its
					// price and no package.
					buyCoursePeriod = "1";
					buyCoursePrice = countTotalPrice("1");
					selCourseDiscount = null;

					buyButton.setEnabled(false);

					// The class-mode and discount arrays from the details are handed to the popup
					// as lists.
					List<ClassMode> clsModeList = Arrays
							.asList(course_detail_bean.getTeache_way());
					List<CourseDiscount> discountList = Arrays
							.asList(course_detail_bean.getCourse_discount());
					String course_period = getCoursePeriod();

					String course_type = course_detail_bean.getCourse_type();
					// Type "2" opens the retail popup with period_total; type "1" opens the
					// wholesale popup, which also gets period_valid. Any other type opens no
					// popup, yet Pay_Page_From is still set.
					if ("2".equals(course_type)) {
						retailCoursePop = new RetailCoursePopupWindow(
								getActivity(), itemsOnClick, clsModeList,
								discountList, course_period,
								course_detail_bean.getTotal_price(),
								course_detail_bean.getPeriod_total());
						retailCoursePop.showAtLocation((View) getActivity()
								.findViewById(R.id.course_detail_layout),
								Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					} else if ("1".equals(course_type)) {
						wholeSaleCoursePop = new WholeSaleCoursePopupWindow(
								getActivity(), itemsOnClick, clsModeList,
								discountList, course_period,
								course_detail_bean.getTotal_price(),
								course_detail_bean.getPeriod_total(),
								course_detail_bean.getPeriod_valid());
						wholeSaleCoursePop.showAtLocation((View) getActivity()
								.findViewById(R.id.course_detail_layout),
								Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					}

					buyButton.setEnabled(true);
					// Global marker that the payment flow reads to know which screen started it.
					Constants.Pay_Page_From = "CourseDetailActivity";
				}
			}
		});
	}

	/**
	 * Kept as fields because itemsOnClick and onHandleCourseNum call back into whichever popup was
	 * shown last.
	 */
	RetailCoursePopupWindow retailCoursePop;
	WholeSaleCoursePopupWindow wholeSaleCoursePop;

	@Override
	protected void init() {
		// Expects the hosting activity's intent to carry extras; the role decides the right header
		// label and whether it takes clicks.
		Bundle bundle = getActivity().getIntent().getExtras();
		courseId = bundle.getString("course_id");
		role = bundle.getString("role");
		pageFrom = bundle.getString("from");
		userMobile = bundle.getString("mobile");

		if ("2".equals(role)) {
			rightTxtView.setText("教师主页");
			rightTxtView.setOnClickListener(this);
		} else if ("3".equals(role)) {
			rightTxtView.setText("机构主页");
			rightTxtView.setOnClickListener(this);
		}

		// Inquire is enabled only for a non-empty mobile; initUIData may still enable it later
		// with the mobile from the response.
		if (userMobile != null && !"".equals(userMobile)) {
			inqurieBtn.setEnabled(true);
			inqurieBtn.setBackgroundResource(R.drawable.btn_background);
		} else {
			inqurieBtn.setEnabled(false);
			inqurieBtn.setBackgroundResource(R.drawable.btn_disable_bg);
		}

		// Flag 7 is the same flag that onTaskComplete matches, which is how this result gets
		// routed.
		webTask3 = WebTask.newTask(7, this);

		execWebTask(webTask3);
	}

	/**
	 * Click handler shared by both purchase popups; it tells the controls apart by view id.
	 */
	View.OnClickListener itemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.et_taocan:
				CourseDiscount[] discountArr = course_detail_bean
						.getCourse_discount();
				// The package picker opens only when the course has at least one discount.
				if (discountArr != null && discountArr.length != 0) {
					List<CourseDiscount> courseDiscountList = Arrays
							.asList(discountArr);
					// The dialog is built once and reused, so it keeps the discount list from the
					// first time it was opened.
					if (taocanDialog == null) {
						taocanDialog = new SelectCaocanDialog(courseDiscountList);
						taocanDialog
								.setOnCaocanSelectListener(new SelectCaocanDialog.OnCaocanSelectListener() {
									@Override
									public void onSelcet(
											CourseDiscount courseDiscount) {
										// A non-null package updates the retail popup and takes
										// its price and period count; selCourseDiscount is
										// assigned even when the choice is null, which clears any
										// earlier package.
										if (courseDiscount != null) {
											retailCoursePop
													.selectTaocan(courseDiscount);
											
											buyCoursePrice = courseDiscount.getTotal_price();
											buyCoursePeriod = courseDiscount.getBuy_period_num();
										}
										selCourseDiscount = courseDiscount;
									}
								});
					}
					taocanDialog.show(getActivity().getFragmentManager(),
							"taocan");
				}

				break;

			case R.id.btn_commit:
				String course_type = course_detail_bean.getCourse_type();

				Intent intent = new Intent(getActivity(),
						CourseOrderCommitActivity.class);

				Bundle bundle = new Bundle();
				if ("2".equals(course_type)) {
					// pos is the class mode checked in the popup, used as an index into the
					// course's teache_way array.
					int pos = retailCoursePop.isTechWayChecked();
					ClassMode classMode = course_detail_bean.getTeache_way()[pos];
					retailCoursePop.dismiss();

					// A retail order carries the computed price and count, plus the package id
					// when there is one; a wholesale order carries the course's total price,
					// period_valid as its count, and period_total.
					bundle.putString("courseTotalPay", buyCoursePrice);
					bundle.putString("courseNumber", buyCoursePeriod);
					if (selCourseDiscount != null)
						bundle.putString("courseDiscountId",
								selCourseDiscount.getId());
					bundle.putString("courseTeachWay", classMode.getType());
					bundle.putString("courseTeachWayString", classMode.getName());
				} else if ("1".equals(course_type)) {
					int pos = wholeSaleCoursePop.isTechWayChecked();
					ClassMode classMode = course_detail_bean.getTeache_way()[pos];
					wholeSaleCoursePop.dismiss();

					bundle.putString("courseTotalPay",
							course_detail_bean.getTotal_price());
					bundle.putString("courseNumber",
							course_detail_bean.getPeriod_valid());
					bundle.putString("periodTotal",
							course_detail_bean.getPeriod_total());
					bundle.putString("courseTeachWay", classMode.getType());
					bundle.putString("courseTeachWayString", classMode.getName());
				}
				// Fields sent for both course types.
				bundle.putString("courseId", course_detail_bean.getId());
				bundle.putString("courseName", course_detail_bean.getCourse_name());
				bundle.putString("courseType", course_type);
				bundle.putString("courseAgeRange", course_detail_bean.getAge());
				bundle.putString("courseStartTime",
						course_detail_bean.getBegin_time());

				intent.putExtras(bundle);
				getActivity().startActivity(intent);

				break;

			case R.id.et_keshi:
				// Built once and reused; the entered count comes back through onHandleCourseNum.
				if (buyCourseDlg == null) {
					buyCourseDlg = new BuyCourseDialog();
					buyCourseDlg.setCalenderListener(CourseDetailFragment.this);
				}

				buyCourseDlg.show(getActivity().getFragmentManager(),
						"buycourse");

				break;
			default:
				break;
			}
		}
	};

	/**
	 * Handler() binds to the looper of the thread that builds the fragment, so initUIData runs on
	 * that thread. A message with what == 1 carries the parsed CourseDetailInfo.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				course_detail_bean = (CourseDetailInfo) msg.obj;
				initUIData(course_detail_bean);
				break;
			}
		}
	};
	private CourseDiscount selCourseDiscount;

	private void initUIData(CourseDetailInfo course_detail_bean) {
		orgId = course_detail_bean.getUid();

		// The mobile from the response is used only when the intent supplied none, and the inquire
		// button follows whether it is empty.
		if (userMobile == null || "".equals(userMobile)) {
			userMobile = course_detail_bean.getMobile();
			if (userMobile != null && !"".equals(userMobile)) {
				inqurieBtn.setBackgroundResource(R.drawable.btn_background);
				inqurieBtn.setEnabled(true);
			} else {
				inqurieBtn.setBackgroundResource(R.drawable.btn_disable_bg);
				inqurieBtn.setEnabled(false);
			}
		}

		String[] imgUrl = course_detail_bean.getImgs_array();
		String course_name = course_detail_bean.getCourse_name();
		String course_type_chinese = course_detail_bean
				.getCourse_type_chinese();
		String course_type = course_detail_bean.getCourse_type();
		String course_length = course_detail_bean.getPeriod_num() + " "
				+ course_detail_bean.getPeriod_length();
		String total_price = course_detail_bean.getTotal_price();
		String old_price = course_detail_bean.getOld_price();// 原价
		String mate_num = course_detail_bean.getStudent() + "   "
				+ course_detail_bean.getAge();
		String start_time = course_detail_bean.getBegin_time();
		String remainder = course_detail_bean.getPeople_num();

		courseTitleTxtView.setText(course_name);
		coursePeriodTxtView.setText(course_length);
		courseTypeTxtView.setText(course_type_chinese);
		totalPriceTxtView.setText(total_price);

		// The old price is shown struck through only when it is non-empty, not "0", and differs
		// from the total price as a string.
		if (old_price != null && !"".equals(old_price)
				&& !"0".equals(old_price) && !old_price.equals(total_price)) {
			oldPriceTxtView.setText("原价  " + old_price + "元");
			// setFlags replaces all of the paint's flags with the strike-through flag alone.
			oldPriceTxtView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			oldPriceTxtView.setVisibility(View.VISIBLE);
		}

		// Only type "1" shows the student count, the start time and the remaining seats; other
		// types hide the start time and remaining seats.
		if ("1".equals(course_type)) // 集训 1，零售 2
		{
			mateNumTxtView.setText(mate_num);
			startTimeTxtView.setText(start_time);

			SpannableStringBuilder style = new SpannableStringBuilder();
			style.append("剩余名额\n");
			// nStart and nEnd bracket just the number, so only it turns green. The prefix is five
			// characters, so a remainder of "8" is colored at 5 to 6.
			int nStart = style.length();
			style.append(remainder);
			int nEnd = style.length();
			style.append("人");
			style.setSpan(new ForegroundColorSpan(getResources().getColor(
					R.color.yixue_green)), nStart, nEnd,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			remainderTxtView.setText(style);

			// remainder and period_valid must be integer strings, because parseInt throws
			// otherwise; buying is enabled only when both are above zero.
			if (Integer.parseInt(remainder) > 0
					&& Integer.parseInt(course_detail_bean.getPeriod_valid()) > 0) {
				buyButton.setEnabled(true);
			} else {
				buyButton.setEnabled(false);
				buyButton.setBackgroundResource(R.drawable.btn_disable_bg);
			}

			priceTitleTxtView.setText("总价");
		} else {
			startTimeTxtView.setVisibility(View.GONE);
			remainderTxtView.setVisibility(View.GONE);
			priceTitleTxtView.setText("单价");
		}

		// Nothing is loaded into the slideshow when there are no image URLs.
		if (imgUrl != null && imgUrl.length > 0) {
			List<String> imgList = new ArrayList<String>();
			for (int i = 0; i < imgUrl.length; i++) {
				imgList.add(imgUrl[i]);
			}
			slideImg2.loadImage(imgList);
		}

		// The adapter's pages are read by index: 1 is the description, 2 the comments and 0 the
		// outline, and each cast relies on that order.
		CourseDescFragment descFragment = (CourseDescFragment) adapter
				.getItem(1);
		descFragment.callBack(1, course_detail_bean.getInfo());

		// With at least one comment the page gets code "0" and the data; otherwise it gets code
		// "-1" and no data.
		DataResp<TechingMarkResp> dataResp = new DataResp<TechingMarkResp>();
		if (course_detail_bean.getCom() != null
				&& course_detail_bean.getCom().getInfo() != null
				&& course_detail_bean.getCom().getInfo().size() > 0) {
			dataResp.data = course_detail_bean.getCom();
			dataResp.code = "0";
		} else {
			dataResp.code = "-1";
		}
		CourseCommentFragment markListFragment = (CourseCommentFragment) adapter
				.getItem(2);
		markListFragment.setObjId(course_detail_bean.getId());
		markListFragment.callBack(1, dataResp);

		CoursePlan[] coursePlanArr = course_detail_bean.getCourse_plan();
		List<String> coursePlanList = new ArrayList<String>();
		if (coursePlanArr != null && coursePlanArr.length > 0) {
			for (int i = 0; i < coursePlanArr.length; i++) {
				coursePlanList.add(coursePlanArr[i].getInfo());
			}
		}
		CourseOutlineFragment courseOutLineFragment = (CourseOutlineFragment) adapter
				.getItem(0);
		courseOutLineFragment.callBack(1, coursePlanList);

		// The default purchase is one period at the price countTotalPrice gives for it.
		buyCoursePeriod = "1";
		buyCoursePrice = countTotalPrice("1");
	}

	private void execWebTask(WebTask webTask) {
		String pageString = "";
		// The first page sends an empty value; otherwise the next page number is sent, so curPage
		// 1 gives "2".
		if (curPage == 0) {
			pageString = "";
		} else {
			pageString = String.valueOf(curPage + 1);
		}

		// A missing course id is sent as an empty string instead of null.
		if (courseId == null)
			courseId = "";

		Map<String, String> map = new HashMap<String, String>();
		map.put("perpage", pageString);
		map.put("id", courseId);

		webTask.execute(map);

		mLoadingDialog.show();
	}

	private void getHeaderHeight() {
		// The header may rise by its own height minus the tab height, stored as a negative offset.
		int tabHeight = getResources().getDimensionPixelSize(
				R.dimen.max_course_tab_height);
		headerHeight = getResources().getDimensionPixelSize(
				R.dimen.max_course_header_height);
		headerTranslationDis = -(headerHeight - tabHeight);
	}

	private void setupTabs() {
		tabs.setShouldExpand(true);
		tabs.setIndicatorColorResource(R.color.main_color);
		tabs.setUnderlineColorResource(R.color.sick_line);
		tabs.setCheckedTextColorResource(R.color.main_color);
		tabs.setTextSize(18);
		tabs.setViewPager(mPager);
	}

	private void setupPager() {
		adapter = new CourseSlidingPagerAdapter(getChildFragmentManager(),
				getContext(), mPager);
		adapter.setTabHolderScrollingListener(this);
		// Keeps as many pages on each side alive as the adapter caches.
		mPager.setOffscreenPageLimit(adapter.getCacheCount());
		mPager.setAdapter(adapter);
		mPager.setOnPageChangeListener(this);
	}

	/**
	 * Click listener that jumps the pager to the page index it was built with.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			mPager.setCurrentItem(index);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_rightview:
			if ("2".equals(role)) // 跳到老师主页
			{
				if ("tech".equals(pageFrom))
					getActivity().finish();
				else {
					Intent intent = new Intent(getActivity(),
							TechHomePageActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("teacher_id", course_detail_bean.getUid());
					intent.putExtras(bundle);
					startActivity(intent);

					getActivity().finish();
				}
			} else if ("3".equals(role)) // 跳到机构主页
			{
				if ("org".equals(pageFrom))
					getActivity().finish();
				else {
					Intent intent = new Intent(getActivity(),
							OrgHomePageActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("org_id", course_detail_bean.getUid());
					intent.putExtras(bundle);
					startActivity(intent);

					getActivity().finish();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		tabs.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position) {
		tabs.onPageSelected(position);

		reLocation = true;
		SparseArrayCompat<ScrollTabHolder> scrollTabHolders = adapter
				.getScrollTabHolders();
		// valueAt treats position as an index into the holder array, not as a key.
		ScrollTabHolder currentHolder = scrollTabHolders.valueAt(position);

		if (currentHolder != null) {
			if (NEED_RELAYOUT) {
				ViewHelper.setTranslationY(this.header, 0);
				// On the old path the header's top is headerTop; on the newer path the translation
				// was just set to 0, so the value passed is the header height.
				currentHolder.adjustScroll(this.header.getHeight()
						+ this.headerTop);
			} else {
				ViewHelper.setTranslationY(header, 0);
				currentHolder.adjustScroll((int) (header.getHeight() + ViewHelper
						.getTranslationY(header)));
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		tabs.onPageScrollStateChanged(state);
	}

	/**
	 * Left empty: the pages adjust their own scroll, and this fragment only moves the header.
	 */
	@Override
	public void adjustScroll(int scrollHeight) {
	}

	/**
	 * Estimates how far the list has scrolled, assuming rows share the first visible child's
	 * height. Row 0 gives -top + headerScrollSize and row 1 gives -top. From row 2 on it is -top +
	 * (first - 2) * height + headerHeight, so first 4, top -10, height 100 and header 300 give
	 * 510.
	 */
	private int getScrollY(AbsListView view) {
		View c = view.getChildAt(0);
		if (c == null)
			return 0;

		int top = c.getTop();
		int firstVisiblePosition = view.getFirstVisiblePosition();

		int scrollY = 0;
		if (firstVisiblePosition == 0) {
			scrollY = -top + headerScrollSize;

		} else if (firstVisiblePosition == 1) {
			scrollY = -top;

		} else {
			scrollY = -top + (firstVisiblePosition - 2) * c.getHeight()
					+ headerHeight;
		}

		return scrollY;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount, int pagePosition) {
		// Only the page now showing may move the header.
		if (mPager.getCurrentItem() == pagePosition) {
			if (headerScrollSize == 0 && reLocation) {
				reLocation = false;
				return;
			}
			reLocation = false;
			// Caps how far the header moves up; with a limit of -252, a scrollY of 510 gives -252
			// and a scrollY of 100 gives -100.
			int scrollY = Math.max(-getScrollY(view), headerTranslationDis);

			if (NEED_RELAYOUT) {
				headerTop = scrollY;
				// The layout is posted to run after the current pass, and the runnable reads
				// headerTop when it runs, not when it is posted.
				header.post(new Runnable() {
					@Override
					public void run() {
						Log.e("Main", "scorry1=" + headerTop);
						header.layout(0, headerTop, header.getWidth(),
								headerTop + header.getHeight());
					}
				});
			} else {
				ViewHelper.setTranslationY(header, scrollY);
			}
		}
	}

	@Override
	public void onHeaderScroll(boolean isRefreashing, int value, int pagePosition) {
		// Moves the header up by value for the current page and keeps value for getScrollY;
		// isRefreashing isn't read.
		if (mPager.getCurrentItem() == pagePosition) {
			headerScrollSize = value;

			if (NEED_RELAYOUT) {
				header.post(new Runnable() {
					@Override
					public void run() {
						Log.e("Main", "scorry=" + -headerScrollSize);
						header.layout(0, -headerScrollSize,
								header.getWidth(),
								-headerScrollSize + header.getHeight());
					}
				});
			} else {
				ViewHelper.setTranslationY(header, -value);
			}
		}
	}

	@Override
	public void onTaskComplete(int flags, Object obj) {
		// The dialog is dismissed before the checks, so a null result ends the load silently.
		mLoadingDialog.dismiss();
		if (obj == null)
			return;

		GsonResponse response = (GsonResponse) obj;
		String code = response.getCode();
		switch (flags) {
		case 7:
			// Code "0" posts the details to the handler; any other code only shows a toast.
			if ("0".equals(code)) {
				CourseDetailInfo courseDetailBean = (CourseDetailInfo) response
						.getResult();
				Message msg = handler.obtainMessage();
				msg.what = 1;
				msg.obj = courseDetailBean;
				msg.sendToTarget();
			} else {
				T.show(getContext(), "课程信息不存在，请与客服人员联系", Toast.LENGTH_LONG);
			}
			break;

		}
	}

	@Override
	public void onTaskError(int flags, int err_code) {
		mLoadingDialog.dismiss();

		// An err_code of 0 shows an error dialog; any other code only shows a toast.
		if (err_code == 0)
			showErrorDialog("网络连接错误", "未检测到有效的移动网络接入点");
		else
			Toast.makeText(getActivity(), "数据加载错误，请重新加载", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onTaskTimeUp(int flags) {
		mLoadingDialog.dismiss();
		Toast.makeText(getActivity(), "网络超时，请重新加载", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onTaskCanceled(int flags) {
		mLoadingDialog.dismiss();
	}

	/**
	 * Maximum period count: period_total for a type "2" course and period_valid for any other
	 * type.
	 */
	private String getCoursePeriod() {
		String all_course_num;
		String course_type = course_detail_bean.getCourse_type();
		if ("2".equals(course_type)) {
			all_course_num = course_detail_bean.getPeriod_total();
		} else {
			all_course_num = course_detail_bean.getPeriod_valid();
		}

		return all_course_num;
	}

	/**
	 * Checks the count entered in the period dialog. For example, with 20 periods, "5" is accepted
	 * and priced, and the package is cleared; "25" shows an error and changes nothing.
	 */
	@Override
	public void onHandleCourseNum(String course_num) {
		String all_course_num = getCoursePeriod();
		boolean flg = Utils.isNumber(course_num);
		if (!flg)// 不是数字
		{
			showErrorDialog("温馨提示", "请输入数字");
		} else {
			// parseInt needs both strings to be integers within int range.
			int valid_num = Integer.parseInt(all_course_num);
			int input_num = Integer.parseInt(course_num);

			if (input_num <= valid_num) {
				retailCoursePop.inputCourseNum(course_num);

				buyCoursePeriod = course_num;
				buyCoursePrice = countTotalPrice(course_num);
				selCourseDiscount = null;
			} else {
				showErrorDialog("温馨提示", "购买课程数不能超过总课程数");
			}
		}
	}

	/**
	 * For type "1" the per-period price is total_price divided by period_total, so 600 over 20
	 * periods bought 5 times gives 150. For other types the count multiplies total_price, so 3
	 * times 45.5 gives 136.5. Any exception, such as a non-numeric field or no loaded details,
	 * makes the result "0".
	 */
	private String countTotalPrice(String course_num) {
		double total = 0;
		String s;
		try {
			String type = course_detail_bean.getCourse_type();

			if ("1".equals(type))// 集训课程
			{
				double singlePeriodPrice = Double.parseDouble(course_detail_bean.getTotal_price())
						/ Integer.parseInt(course_detail_bean
								.getPeriod_total());
				total = Integer.parseInt(course_num) * singlePeriodPrice;
			} else {
				total = Integer.parseInt(course_num)
						* Double.parseDouble(course_detail_bean
								.getTotal_price()) ;
			}
			// %.2f rounds half up. For example, 12.344 becomes "12.34".
			s = String.format("%.2f", total);

		} catch (Exception e) {
			System.out.println(e.toString());
			s = "0";
		}
		return s;
	}

	@Override
	protected void showErrorDialog(String err_title, String err_info) {
		ErrorDialog errorDialog = ErrorDialog.newInstance(err_title, err_info);
		errorDialog.show(getFragmentManager(), "errorDialog");
	}

}
