/*
 * Shows the detail screen of a rentable classroom. The fragment inflates its layout once and
 * reuses it, reads the room id, organisation phone and origin page from the host activity's intent
 * extras, and fills a default device grid. It also sets up a ViewPager with a tab strip. init
 * shows a loading dialog and starts web task 50. A successful reply is posted through the handler
 * to initUIData, which fills the labels, the device list, the first two pager pages and the
 * slideshow. Buttons open the organisation home page, a chat, or the purchase screen, and go to
 * login when no user is signed in. Scroll callbacks from the child pages move the shared header:
 * by translation on Honeycomb and later, and by re-layout on older releases.
 */
package cn.lanvevia.stu.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lanvevia.stu.R;
import cn.lanvevia.stu.adapter.ClsRoomDeviceAdapter;
import cn.lanvevia.stu.adapter.RentRoomSlidingPagerAdapter;
import cn.lanvevia.stu.art.ScrollTabHolder;
import cn.lanvevia.stu.bean.ClassRoomDetailInfo;
import cn.lanvevia.stu.bean.ClsRoomDevice;
import cn.lanvevia.stu.bean.CourseMajor;
import cn.lanvevia.stu.bean.DataResp;
import cn.lanvevia.stu.bean.TechingMarkResp;
import cn.lanvevia.stu.common.Constants;
import cn.lanvevia.stu.core.BaseFragment;
import cn.lanvevia.stu.core.ContextApplication;
import cn.lanvevia.stu.http.GsonResponse;
import cn.lanvevia.stu.http.WebTask;
import cn.lanvevia.stu.http.WebTaskListener;
import cn.lanvevia.stu.util.T;
import cn.lanvevia.stu.widget.CustomGridView;
import cn.lanvevia.stu.widget.FlippingLoadingDialog;
import cn.lanvevia.stu.widget.PagerSlidingTabStrip;
import cn.lanvevia.stu.widget.SlideShowImage2;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RentRoomDetailFragment extends BaseFragment implements WebTaskListener, ViewPager.OnPageChangeListener,
		ScrollTabHolder {
	/**
	 * Message code the handler uses to send the loaded room detail to initUIData on the handler's
	 * thread.
	 */
	private static final int INIT_VIEW = 1;
	private LinearLayout header;
	private TextView headerRightTxtView;
	private LinearLayout headerLeftView;
	private SlideShowImage2 slideImg2;
	/**
	 * True only below API 11. In that case the header is moved by calling layout in a posted
	 * runnable instead of setting a translation.
	 */
	public static final boolean NEED_RELAYOUT = Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;

	private ViewPager mPager;
	private PagerSlidingTabStrip tabs;
	private RentRoomSlidingPagerAdapter adapter;
	private FrameLayout contentLayout; // 主要内容部分

	private Button buyBtn;
	private Button inquireBtn;
	private TextView deviceTxtView;
	private TextView roomFuncTxtView;
	private TextView priceTxtView;
	private TextView addrTxtView;
	private TextView rentTypeTxtView;
	private TextView roomAreaTxtView;

	private String roomId; // 教室Id
	private String orgId; // 机构Id
	/**
	 * Comes from the intent extras or, if none was passed, from the room detail. It gates the
	 * inquire button and builds the chat user id.
	 */
	private String orgMoblie;
	/**
	 * Set only on the handler path after a successful load. The buy click returns early while it
	 * is null.
	 */
	ClassRoomDetailInfo mRoomDetailBean;
	// 传递参数
	private String fromPage; // 来源页面

	ClsRoomDeviceAdapter deviceAdp;
	private CustomGridView deviceGridView;
	WebTask webTask3; // 获取数据
	/**
	 * Not assigned in this class, so it stays 0 and execWebTask sends an empty perpage value.
	 */
	private int curPage; // 当前页数
	// 资源
	private Resources resources;
	// 滚动
	private boolean reLocation = false;
	/**
	 * Last header offset reported by the current page through onHeaderScroll. getScrollY adds it
	 * at the first position, and when it is zero with reLocation set, onScroll skips one update.
	 */
	private int headerScrollSize = 0;
	private int headerHeight;
	/**
	 * Negative value giving the farthest upward shift of the header, which leaves only the
	 * tab-strip height visible. For example, a 300px header with a 50px tab gives -250.
	 */
	private int headerTranslationDis;
	private int headerTop = 0;

	/**
	 * Default device table in which each row holds an id, a name and a flag. initDevice copies the
	 * id and name and sets every flag to "0".
	 */
	String[][] deviceArr = { { "1", "无线网络", "0" }, { "2", "写字板", "0" }, { "3", "投影仪", "0" }, { "4", "音响", "0" },
			{ "5", "饮水机", "0" }, { "6", "空调", "0" }, { "7", "镜子", "0" }, { "8", "摄像头", "0" }, { "9", "灯光", "0" },
			{ "10", "木地板", "0" }, { "11", "香蕉地板", "0" } };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mView;
		// Reuses the earlier view when the fragment's view is recreated. It is detached from its
		// old parent first because a view can have only one parent, and adding it again would
		// throw IllegalStateException.
		if (this.mView != null) {
			ViewGroup parent = (ViewGroup) this.mView.getParent();
			if (parent != null) {
				parent.removeView(this.mView);
			}
			mView = this.mView;
		} else {
			this.mView = inflater.inflate(R.layout.activity_rentroom_detail, container, false);
			// The inflated layout is stored in the shared mView field before super.onCreateView
			// runs. The view returned is whatever the base class returns.
			mView = super.onCreateView(inflater, container, savedInstanceState);
		}

		return mView;
	}

	@Override
	@SuppressWarnings("deprecation")
	protected void initViews() {
		// 获取参数
		Bundle bundle = getActivity().getIntent().getExtras();
		if (bundle != null) {
			roomId = bundle.getString("room_id");
			orgMoblie = bundle.getString("org_mobile");
			fromPage = bundle.getString("from");
		}
		// Header height and the translation limit are computed before any scroll callback can use
		// them.
		getHeaderHeight();
		header = (LinearLayout) findViewById(R.id.header);
		headerLeftView = (LinearLayout) findViewById(R.id.header_leftview);
		headerLeftView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		roomFuncTxtView = (TextView) findViewById(R.id.txt_room_func);
		rentTypeTxtView = (TextView) findViewById(R.id.txt_rent_type);
		roomAreaTxtView = (TextView) findViewById(R.id.txt_room_area);
		priceTxtView = (TextView) findViewById(R.id.txt_room_price);
		addrTxtView = (TextView) findViewById(R.id.txt_room_addr);
		deviceTxtView = (TextView) findViewById(R.id.txt_room_device);
		headerRightTxtView = (TextView) findViewById(R.id.header_rightview);
		slideImg2 = (SlideShowImage2) findViewById(R.id.slideshowView);
		buyBtn = (Button) findViewById(R.id.btn_buy);
		inquireBtn = (Button) findViewById(R.id.btn_inquire);

		contentLayout = (FrameLayout) findViewById(R.id.content);
		deviceGridView = (CustomGridView) findViewById(R.id.device_grid);
		deviceAdp = new ClsRoomDeviceAdapter(getActivity());
		initDevice();

		deviceGridView.setAdapter(deviceAdp);
		// The inquire button is enabled only when a non-empty phone was passed in. initUIData
		// checks again with the room detail's phone after the load.
		if (orgMoblie != null && !"".equals(orgMoblie)) {
			inquireBtn.setBackgroundResource(R.drawable.btn_background);
			inquireBtn.setEnabled(true);
		} else {
			inquireBtn.setBackgroundResource(R.drawable.btn_disable_bg);
			inquireBtn.setEnabled(false);
		}
		tabs = (PagerSlidingTabStrip) findViewById(R.id.show_tabs);
		mPager = (ViewPager) findViewById(R.id.vPager);
		// The pager must get its adapter before setupTabs hands the pager to the tab strip.
		setupPager();
		setupTabs();
	}

	/**
	 * Runs on the handler after a successful load. It fills the labels, replaces the default
	 * device list with the server list, pushes the description and comments into the first two
	 * pager pages, and starts the slideshow when images exist.
	 */
	private void initUIData(ClassRoomDetailInfo roomDetailBean) {
		// 获取机构用户ID
		orgId = roomDetailBean.getUid();
		// 未传入机构电话时，使用教室详情中的电话
		if (orgMoblie == null || "".equals(orgMoblie)) {
			orgMoblie = roomDetailBean.getMobile();
			if (orgMoblie != null && !"".equals(orgMoblie)) {
				inquireBtn.setBackgroundResource(R.drawable.btn_background);
				inquireBtn.setEnabled(true);
			} else {
				inquireBtn.setBackgroundResource(R.drawable.btn_disable_bg);
				inquireBtn.setEnabled(false);
			}
		}
		String[] imgUrl = roomDetailBean.getImgs_array();
		String area = roomDetailBean.getArea() == null ? "" : roomDetailBean.getArea();
		String addr = roomDetailBean.getAddr() == null ? "" : roomDetailBean.getAddr();
		String price = roomDetailBean.getPrice();
		// The rent unit is fixed to hours, matching the "元/小时" suffix on the price label.
		String rent_typeString = "小时";
		String device_str = roomDetailBean.getDevice_str();
		if (device_str == null || "".equals(device_str)) {
			device_str = "暂无设备";
		}
		List<ClsRoomDevice> device_list = roomDetailBean.getNew_device();
		deviceAdp.resetDeviceList(device_list);
		deviceTxtView.setText(device_str);

		CourseMajor[] majorArr = roomDetailBean.getMajor();
		// 判断教室是否可租
		String is_rent = roomDetailBean.getIs_rent();
		// Only is_rent "1" enables buying. The enabled branch leaves the background unchanged,
		// while any other value disables the button and greys it.
		if ("1".equals(is_rent)) {
			buyBtn.setEnabled(true);
		} else {
			buyBtn.setEnabled(false);
			buyBtn.setBackgroundResource(R.drawable.btn_disable_bg);
		}
		String majorStr = "";
		// Joins the course names, each followed by a space. For example, names A and B give "A B
		// ".
		if (majorArr != null && majorArr.length > 0) {
			for (int i = 0; i < majorArr.length; i++) {
				majorStr += majorArr[i].getCname() + " ";
			}
		}
		roomFuncTxtView.setText(majorStr);

		rentTypeTxtView.setText(rent_typeString);
		roomAreaTxtView.setText(area);
		addrTxtView.setText(addr);
		priceTxtView.setText(price + "元/小时");

		// 填充教室详细信息
		RentRoomDescFragment descFragment = (RentRoomDescFragment) adapter.getItem(0);
		descFragment.callBack(1, roomDetailBean.getInfo());

		// 填充教室评价信息
		DataResp<TechingMarkResp> dataResp = new DataResp<TechingMarkResp>();
		// Code "-1" marks no comments when com is null, its info is null, or the info is empty.
		// Otherwise the code is "0" and data holds the comment object.
		if (roomDetailBean.getCom() == null || roomDetailBean.getCom().getInfo() == null
				|| roomDetailBean.getCom().getInfo().size() <= 0) {
			dataResp.code = "-1";
		} else {
			dataResp.data = roomDetailBean.getCom();
			dataResp.code = "0";
		}
		RentRoomCommentFragment markListFragment = (RentRoomCommentFragment) adapter.getItem(1);
		markListFragment.setObjId(roomDetailBean.getId());
		markListFragment.callBack(1, dataResp);

		// The slideshow is loaded only when at least one URL exists; otherwise it is left as it
		// is.
		if (imgUrl != null && imgUrl.length > 0) {
			List<String> imgList = new ArrayList<String>();
			for (int i = 0; i < imgUrl.length; i++) {
				imgList.add(imgUrl[i]);
			}
			slideImg2.loadImage(imgList);
		}
	}

	/**
	 * With a 50px tab and a 300px header, headerTranslationDis becomes -250. onScroll never moves
	 * the header higher than this.
	 */
	private void getHeaderHeight() {
		int tabHeight = getResources().getDimensionPixelSize(R.dimen.max_course_tab_height);
		headerHeight = getResources().getDimensionPixelSize(R.dimen.max_classromm_header_height);
		headerTranslationDis = -(headerHeight - tabHeight);
	}

	/**
	 * Builds 11 devices from deviceArr so the grid shows every name before data arrives. The
	 * switch sets the id from column 0 and the name from column 1, and sets is_device to "0"
	 * whatever column 2 holds.
	 */
	private void initDevice() {
		List<ClsRoomDevice> device_list = new ArrayList<ClsRoomDevice>();
		for (int i = 0; i < 11; i++) {
			ClsRoomDevice device = new ClsRoomDevice();
			for (int j = 0; j < 3; j++) {
				switch (j) {
				case 0:
					device.setId(deviceArr[i][j]);
					break;
				case 1:
					device.setName(deviceArr[i][j]);
					break;
				case 2:
					device.setIs_device("0");
					break;

				}
			}
			device_list.add(device);
		}
		deviceAdp.setDeviceList(device_list);
	}

	// 初始化TabHost
	private void setupTabs() {
		tabs.setShouldExpand(true);
		tabs.setIndicatorColorResource(R.color.main_color);
		tabs.setUnderlineColorResource(R.color.sick_line);
		tabs.setCheckedTextColorResource(R.color.main_color);
		tabs.setTextSize(18);
		tabs.setViewPager(mPager);
	}

	// 初始化滑动ViewPager
	private void setupPager() {
		// The adapter receives the pager, and this fragment is registered as its scroll listener,
		// so the child lists report to onScroll and onHeaderScroll.
		adapter = new RentRoomSlidingPagerAdapter(getChildFragmentManager(), getContext(), mPager);
		adapter.setTabHolderScrollingListener(this);
		// The off-screen limit comes from the adapter's cache count, which keeps pages alive for
		// getItem(0), getItem(1) and the scroll holders.
		mPager.setOffscreenPageLimit(adapter.getCacheCount());
		mPager.setAdapter(adapter);
		mPager.setOnPageChangeListener(this);
	}

	@Override
	protected void initEvents() {
		headerRightTxtView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the organisation home page only once orgId is known, which is after the
				// load.
				if ("org".equals(fromPage)) {// 从机构详情过来，关闭当前页面即可
					getActivity().finish();
				} else {
					if (orgId != null && !"".equals(orgId)) {
						Intent intent = new Intent();
						intent.setClass(getContext(), OrgHomePageActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("org_id", orgId);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			}
		});

		inquireBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Needs a signed-in user and the chat login flag. Otherwise it shows a toast, or
				// opens login with a page_from marker.
				if (ContextApplication.mContextApp.getLoginUserInfo() != null) {
					// 用户已经登陆
					if (ContextApplication.isLoginHuanXin) {
						Intent intent = new Intent(getActivity(), ChatActivity.class);
						// The chat user id is the organisation phone with "3" appended, and orgId
						// is passed as the role.
						intent.putExtra("userId", orgMoblie + "3");
						intent.putExtra("role", orgId);
						intent.putExtra("userName", "");
						startActivity(intent);
					} else {
						T.showShort(getActivity(), "聊天信息暂时不可用,请稍后重试");
					}
				} else {
					// 跳转到登陆界面
					Intent intent = new Intent(getContext(), LoginActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("page_from", "RentRoomDetailActivity");
					intent.putExtras(bundle);
					getContext().startActivity(intent);
				}
			}
		});
		buyBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ContextApplication.mContextApp.getLoginUserInfo() != null) {
					// Clicks are ignored until the room detail has loaded.
					if (mRoomDetailBean == null) {
						return;
					}
					Intent intent = new Intent(getContext(), BuyClassRoomActivity.class);
					// 教室详细信息
					String area = mRoomDetailBean.getArea();
					String price = mRoomDetailBean.getPrice();
					String rent_typeString = "小时";
					CourseMajor[] majorArr = mRoomDetailBean.getMajor();
					String majorStr = "";
					buyBtn.setEnabled(true);
					if (majorArr != null && majorArr.length > 0) {
						for (int i = 0; i < majorArr.length; i++) {
							majorStr += majorArr[i].getCname() + " ";
						}
					}
					intent.putExtra("room_id", roomId);
					intent.putExtra("major_str", majorStr);
					intent.putExtra("method_str", rent_typeString);
					intent.putExtra("area_str", area);
					intent.putExtra("price", price);
					getContext().startActivity(intent);
					// The global marker is set after the purchase screen starts, and then this
					// screen closes.
					Constants.Pay_Page_From = "RentRoomDetailActivity";
					getActivity().finish();
				} else {
					// 跳转到登陆界面
					Intent intent = new Intent(getContext(), LoginActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("page_from", "RentRoomDetailActivity");
					intent.putExtras(bundle);
					getContext().startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void init() {
		mLoadingDialog = new FlippingLoadingDialog(getContext(), "正在加载数据，请等待");
		resources = getResources();
		mLoadingDialog.show();
		// Flag 50 identifies this request; onTaskComplete handles no other flag.
		webTask3 = WebTask.newTask(50, this);
		execWebTask(webTask3);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Detaches the listener so a late reply does not call back into a destroyed fragment.
		if (webTask3 != null) {
			webTask3.setTaskListener(null);
		}
		if (slideImg2 != null) {
			slideImg2.onDestroy();
		}
	}

	// 设置WebTask查询参数
	private void execWebTask(WebTask webTask) {
		// When curPage is 0, perpage is sent empty. A nonzero value n sends n+1, so 2 gives "3".
		String s = curPage + "";
		if (curPage != 0) {
			s = String.valueOf(curPage + 1);
		} else {
			s = "";
		}
		if (roomId == null) {
			roomId = "";
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("perpage", s);
		map.put("id", roomId);
		webTask.execute(map);
	}

	// 响应线程返回消息
	@Override
	public void onTaskComplete(int flags, Object obj) {
		// The dialog is dismissed on every outcome: complete, error, time-up and cancel. A null
		// obj leads only to the dismissal.
		mLoadingDialog.dismiss();
		if (obj != null) {
			GsonResponse response = (GsonResponse) obj;
			String code = response.getCode();
			switch (flags) {
			case 50:
				// On code "0" the result goes to the handler, not straight to the views. Any other
				// code shows a toast.
				if ("0".equals(code)) {
					ClassRoomDetailInfo roomDetailBean = (ClassRoomDetailInfo) response.getResult();
					Message msg = handler.obtainMessage();
					msg.what = INIT_VIEW;
					msg.obj = roomDetailBean;
					msg.sendToTarget();
				} else {
					T.show(getContext(), "教室信息不存在，请与客服人员联系", Toast.LENGTH_LONG);
					return;
				}
				break;

			default:
				break;
			}
		}
	}

	// 处理服务端返回异常
	@Override
	public void onTaskError(int flags, int err_code) {
		mLoadingDialog.dismiss();
		// Only err_code 0 shows a message; other errors just close the dialog.
		if (err_code == 0) {
			T.show(getContext(), "未检测到有效的移动网络接入点", Toast.LENGTH_LONG);
		}
	}

	@Override
	public void onTaskTimeUp(int flags) {
		mLoadingDialog.dismiss();
	}

	@Override
	public void onTaskCanceled(int flags) {
		mLoadingDialog.dismiss();
	}

	/**
	 * Created during field initialisation, so it is bound to the thread that builds the fragment,
	 * and initUIData runs there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INIT_VIEW:
				mRoomDetailBean = (ClassRoomDetailInfo) msg.obj;
				initUIData(mRoomDetailBean);
				break;

			}
		}
	};

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		tabs.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position) {
		tabs.onPageSelected(position);
		// Lets onScroll skip the first report from the newly selected page when no header offset
		// is pending.
		reLocation = true;
		SparseArrayCompat<ScrollTabHolder> scrollTabHolders = adapter.getScrollTabHolders();
		ScrollTabHolder currentHolder = scrollTabHolders.valueAt(position);
		if (currentHolder != null) {
			if (NEED_RELAYOUT) {
				ViewHelper.setTranslationY(header, 0);
				// The header is reset to zero first. Before Honeycomb the list is aligned to the
				// header height plus the last laid-out offset. Later releases add the translation,
				// which is now 0, so they pass just the header height.
				currentHolder.adjustScroll(header.getHeight() + headerTop);
			} else {
				ViewHelper.setTranslationY(header, 0);
				currentHolder.adjustScroll((int) (header.getHeight() + ViewHelper
						.getTranslationY((header))));
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		tabs.onPageScrollStateChanged(state);
	}

	/**
	 * Empty: this fragment only hands out scroll positions and has no list of its own.
	 */
	@Override
	public void adjustScroll(int scrollHeight) {

	}

	// 滑动获取滚动Y轴
	private int getScrollY(AbsListView view) {
		int scrollY = 0;
		View c = view.getChildAt(0);
		if (c == null) {
			return 0;
		}
		int top = c.getTop();
		int firstVisiblePosition = view.getFirstVisiblePosition();
		if (firstVisiblePosition == 0) {
			scrollY = -top + headerScrollSize;
		} else if (firstVisiblePosition == 1) {
			scrollY = -top;
		} else {
			scrollY = -top + (firstVisiblePosition - 2) * c.getHeight() + headerHeight;
		}
		return scrollY;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount,
			int pagePosition) {
		// Only the visible page moves the header.
		if (mPager.getCurrentItem() == pagePosition) {
			if (headerScrollSize == 0 && reLocation) {
				reLocation = false;
			} else {
				reLocation = false;
				// The negated scroll is clamped at headerTranslationDis. A scroll of 520 with a
				// limit of -250 gives -250, and a scroll of 100 gives -100.
				int scrollY = Math.max(-getScrollY(view), headerTranslationDis);
				if (NEED_RELAYOUT) {
					headerTop = scrollY;
					// The layout is deferred with post and reads headerTop when the runnable runs.
					header.post(new Runnable() {
						@Override
						public void run() {
							Log.e("Main", "scorry1=" + headerTop);
							header.layout(0, headerTop, header.getWidth(), headerTop + header.getHeight());
						}
					});
				} else {
					ViewHelper.setTranslationY(header, scrollY);
				}
			}
		}
	}

	@Override
	public void onHeaderScroll(boolean isRefreashing, int value, int pagePosition) {
		if (mPager.getCurrentItem() == pagePosition) {
			// Stored for getScrollY and for the skip test in onScroll; the header shifts up by
			// this value.
			headerScrollSize = value;
			if (NEED_RELAYOUT) {
				header.post(new Runnable() {
					@Override
					public void run() {
						Log.e("Main", "scorry=" + (-headerScrollSize));
						header.layout(0, -headerScrollSize, header.getWidth(), -headerScrollSize + header.getHeight());
					}
				});
			} else {
				ViewHelper.setTranslationY(header, -value);
			}
		}
	}
}
