/*
 * Shows one classmate's home page: a profile header, a pull-to-refresh list of that classmate's
 * posts, a chat button and a follow button. The classmate id is read from the host activity's
 * intent, then init starts three requests: a WebTask for the profile, an OkHttp call for the post
 * pages, and a focus-state check for the follow button. Network callbacks hand UI work to the
 * main-thread handler through messages or posted runnables, and only that handler touches the
 * views. EventBus events from other screens patch counters in the loaded posts by id, or trigger a
 * reload. The listing keeps two parallel lists, listItems and trendsList, which must stay
 * index-aligned.
 */
package cn.lanvevia.stu.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ikidou.okcallback.GsonCallBack;
import cn.lanvevia.stu.R;
import cn.lanvevia.stu.adapter.TrendsAdapter;
import cn.lanvevia.stu.art.ScrollTabHolder;
import cn.lanvevia.stu.art.bean.ArtTrends;
import cn.lanvevia.stu.art.bean.ArtTrendsResp;
import cn.lanvevia.stu.art.bean.CircleEvent;
import cn.lanvevia.stu.bean.DataResp;
import cn.lanvevia.stu.bean.IndexBean;
import cn.lanvevia.stu.bean.StudentInfo;
import cn.lanvevia.stu.bean.UserHomePageBean;
import cn.lanvevia.stu.common.Constants;
import cn.lanvevia.stu.core.BaseFragment;
import cn.lanvevia.stu.core.ContextApplication;
import cn.lanvevia.stu.http.GsonResponse;
import cn.lanvevia.stu.http.OkHttpClientManager;
import cn.lanvevia.stu.http.WebTask;
import cn.lanvevia.stu.http.WebTaskListener;
import cn.lanvevia.stu.util.ArtApiUtil;
import cn.lanvevia.stu.util.CompressUrl;
import cn.lanvevia.stu.util.LocationUtil;
import cn.lanvevia.stu.util.RecycleBitmapUtil;
import cn.lanvevia.stu.util.SPUtils;
import cn.lanvevia.stu.util.T;
import cn.lanvevia.stu.util.Utils;
import cn.lanvevia.stu.widget.refreash.PullToRefreshBase;
import cn.lanvevia.stu.widget.refreash.PullToRefreshListView;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.google.gson.Gson;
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

public class ClassMateHomeFragment extends BaseFragment implements View.OnClickListener, WebTaskListener, ScrollTabHolder {
	private static final String TAG = "ClassMateHomeFragment";
	private PullToRefreshListView listView;
	private ImageView iv_head,iv_head_bg,bgImgView;
	private TextView more_student_home_send_msg,tv_pserson_name,tv_pserson_zhuanye,tv_pserson_sex,tv_visit_num;
	private View viewRoot;
	private TrendsAdapter adapter;
	/**
	 * Posts in display order; each index matches the same index in trendsList, so event handlers
	 * can find a post by its id.
	 */
	private List<ArtTrends> listItems;
	/**
	 * Last page that loaded successfully; a pull-up requests mPage + 1, and it only changes on a
	 * successful response.
	 */
	protected int mPage = 1;
	private IndexBean mVisitors;

	protected ScrollTabHolder scrollTabHolder;

	private String classmateId;
	private StudentInfo stuinfo;
	private WebTask webTask;
	private static final int MESSAGE_GET_USERINF = 1;

	/**
	 * 系统恢复时用：宿主 Activity 每次创建都会换上新的一页，恢复出的这一个随即被替换
	 */
	public ClassMateHomeFragment() {
	}

	/**
	 * Registers with EventBus here and unregisters in onDestroy, so onEventMainThread receives
	 * CircleEvents for the fragment's whole life; id 3 is passed to the scroll callbacks.
	 */
	public ClassMateHomeFragment(Activity activity, Context context) {
		super(activity,context);
		EventBus.getDefault().register(this);
		this.setFragmentId(3);
	}

	/**
	 * Runs on the main thread through the handler's MESSAGE_GET_USERINF case, so views may be set
	 * directly; a null bean leaves the header untouched.
	 */
	private void initClassMateInfo(UserHomePageBean userHomePageBean) {
		if (userHomePageBean != null) {
			nickName = userHomePageBean.getNickname();
			tv_pserson_name.setText(nickName);
			String str_major = Utils.getSubjectName(userHomePageBean.getMajor());
			tv_pserson_zhuanye.setText(str_major);
			String sex = userHomePageBean.getSex();
			// Only "0" maps to female; any other value, including null, shows male text and the
			// male placeholder.
			if("0".equals(userHomePageBean.getSex())){
				tv_pserson_sex.setText("女");
			} else{
				tv_pserson_sex.setText("男");
			}
			// Puts the visit count above a second line of caption text, e.g. 12 renders as "12"
			// then the caption on the next line.
			tv_visit_num.setText(userHomePageBean.getVisitNum()+"\n个人动态");
		//如果头像不为空
			if(userHomePageBean.getHeadimg()!=null&&!"".equals(userHomePageBean.getHeadimg())){
				if("0".equals(sex)){
					Picasso.with(getContext())
							.load(userHomePageBean.getHeadimg())
							.centerCrop()
							.resizeDimen(R.dimen.classmate_home_header_width, R.dimen.classmate_home_header_height)
							.error(R.drawable.female_classmate)
							.into(iv_head);
				}else {
					Picasso.with(ContextApplication.appContext)
							.load(userHomePageBean.getHeadimg())
							.centerCrop()
							.resizeDimen(R.dimen.classmate_home_header_width, R.dimen.classmate_home_header_height)
							.error(R.drawable.male_classmate)
							.into(iv_head);
				}
			}else{
				if("0".equals(sex)){
					iv_head.setImageResource(R.drawable.female_classmate);
				}else{
					iv_head.setImageResource(R.drawable.male_classmate);
				}

			}

		}
	}
	// 加载父布局
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Set Content View
		mView = inflater.inflate(R.layout.more_student_home, container, false);
		// The classmate id comes from the host activity's extras rather than fragment arguments;
		// if it is absent, classmateId stays null, and init then skips the profile request.
		Bundle bundle = getActivity().getIntent().getExtras();
		if(bundle!=null){
			classmateId = bundle.getString("classmate_id");
		}

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		RecycleBitmapUtil.recycleImagesFromView(bgImgView);
		// 取消可以可以取消的异步任务
		if(webTask != null && webTask.getStatus()!= AsyncTask.Status.FINISHED) {
			webTask.cancel(true);
		}
	}
	@Override
	protected void initViews() {
		iv_head = (ImageView) findViewById(R.id.more_person_home);
		bgImgView = (ImageView) findViewById(R.id.more_person_home_bg);
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		tv_pserson_name = (TextView) findViewById(R.id.more_person_name);
		tv_pserson_sex = (TextView) findViewById(R.id.more_person_sex);
		tv_pserson_zhuanye = (TextView) findViewById(R.id.more_person_zhuanye);
		tv_visit_num = (TextView) findViewById(R.id.txt_visit_num);
		btnChat = (Button) findViewById(R.id.btn_chat);
		rightImgView = (LinearLayout) findViewById(R.id.header_righview);
		// The right header view is the follow button; its visibility is driven by SET_FOCUS_STATE
		// messages and by event status 5.
		rightImgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					addFocusState();
			}
		});
		headerLeftView = (LinearLayout)findViewById(R.id.header_leftview);
		headerLeftView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
	}

	private String Latitude = "";
	private String Longitude = "";
	/**
	 * Post ids parallel to listItems, filled from each loaded page by ArtApiUtil.
	 */
	private List<String> trendsList = new ArrayList<String>();
	private LinearLayout headerLeftView;
	@Override
	protected void initEvents() {
		// Registers the fragment as its own ScrollTabHolder, so the forwarding below reaches this
		// class's onScroll and onHeaderScroll unless another holder is set later.
		setScrollTabHolder(this);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
				// Pull-down always reloads page 1, which replaces the list; pull-up asks for the
				// page after the last successful one.
				listViewLoadData(Latitude, Longitude, 1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
				listViewLoadData(Latitude, Longitude, mPage + 1);
			}
		});

		listView.setOnScrollListener(new android.widget.AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {if(scrollTabHolder != null)
				scrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, getFragmentId());
			}

		});
		listView.setOnHeaderScrollListener(new PullToRefreshListView.OnHeaderScrollListener(){
			@Override
			public void onHeaderScroll(boolean isRefreashing,boolean istop,int value){
				// Header scroll is forwarded only while the list is at its top.
				if(scrollTabHolder != null&&istop==true){
					scrollTabHolder.onHeaderScroll(isRefreashing, value, getFragmentId());
				}
			}
		});

		btnChat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//如果登录并且环信已经登陆
				if (ContextApplication.mContextApp.getLoginUserInfo()!= null) {
					if (ContextApplication.isLoginHuanXin) {
						Intent intent = new Intent(getActivity(), ChatActivity.class);
						// The chat id is the classmate id with "1" appended, e.g. "57" becomes
						// "571".
						intent.putExtra("userId", classmateId+"1");
						intent.putExtra("userName", nickName);
						startActivity(intent);
					} else {
						T.showShort(getActivity(), "聊天信息暂时不可用,请稍后重试");
					}
				} else {
					// Logged-out users go to login with page_from set, instead of opening chat.
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("page_from", "ClassMateHomeActivity");
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
	}

	public void setScrollTabHolder(ScrollTabHolder scrollTabHolder) {
		this.scrollTabHolder = scrollTabHolder;
	}

	public int getFragmentId() {
		return fragmentId;
	}

	public void setFragmentId(int fragmentId) {
		this.fragmentId = fragmentId;
	}

	private int fragmentId;
	@Override
	protected void init() {
		//访问classmate信息
		if(classmateId != null && !"".equals(classmateId)) {
			webTask = WebTask.newTask(104, (WebTaskListener)this);
			Map<String,String> commonTaskMap = new HashMap<String,String>();
			commonTaskMap.put("uid", classmateId);
			commonTaskMap.put("role", "1");
			webTask.execute(commonTaskMap);
		}
		//适配器赋值
		adapter = new TrendsAdapter(getActivity(),"ClassMateHomeFragment");
		adapter.setCurrentPage("ClassMateHomeActivity");
		adapter.setUID(classmateId);
		listItems = new ArrayList<ArtTrends>();
		listView.setAdapter(adapter);
		// 获取坐标
		LocationUtil.MLocation mLocation = LocationUtil.getInstance(
				ContextApplication.appContext).getLocation();
		// Without a fix, the coordinates stay as empty strings and are still sent as x and y.
		if(mLocation != null)
		{
			Latitude  = mLocation.latitude + "";
			Longitude = mLocation.longitude + "";
		}
		listViewLoadData(Latitude, Longitude, 1);
		getFocusState();
	}
	private String nickName;

	//联网取指定页的数据并且加载listView
	protected void listViewLoadData(String X, String Y, final int page) {
		//请求网络添加listView数据
		String user_main_id = SPUtils.getUID(ContextApplication.appContext);
		Map<String,String> commonTaskMap = new HashMap<>();
		commonTaskMap.put("token", Constants.getToken());
		commonTaskMap.put("user_main_id", user_main_id);
		commonTaskMap.put("uid", classmateId);
		commonTaskMap.put("page",String.valueOf(page));
		commonTaskMap.put("isType", "2");
		commonTaskMap.put("x", X);
		commonTaskMap.put("y",Y);

		OkHttpClientManager.getInstance().postAsyn(CompressUrl.URL_SNS_NEIGHBOUR_TRENDS,
				new GsonCallBack<DataResp<ArtTrendsResp>>(){

					@Override
					public void onSuccess(Headers headers, DataResp<ArtTrendsResp> resp) {
						// 请求成功
					       if(!resp.success()){
							Toast.makeText(getActivity(), resp.msg, 0).show();
					       } else{
                                mPage = page;
                          // A page above 1 appends to both lists; page 1 or lower clears both and
                          // refills them, keeping trendsList index-aligned with listItems.
                          if(page > 1)
				        {
					// 续接数据
					listItems.addAll(resp.data.list);
					trendsList.addAll(ArtApiUtil.getInstance().addTrendsIDList(resp.data.list));
				} else {
					listItems.clear();
					adapter.notifyDataSetChanged();
					// 首次请求数据
					listItems.addAll(resp.data.list);
					trendsList.clear();
					trendsList.addAll(ArtApiUtil.getInstance().addTrendsIDList(resp.data.list));
				}

				// The adapter gets the list and is refreshed through the handler after the lists
				// have been updated.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						adapter.setData(listItems);
						adapter.notifyDataSetChanged();
					}
				}, 0);
					       }
					}

					@Override
					public void onError(int errorCode, Request request, Exception e) {

					}
					@Override
					protected void afterAll(boolean successful){
						stopRefresh();
					}

				}
		, commonTaskMap);
	}

	/**
	 * Main-thread dispatcher for results from the background callbacks: MESSAGE_GET_USERINF fills
	 * the header, and SET_FOCUS_STATE shows the follow button when arg1 is 0 or hides it
	 * otherwise.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MESSAGE_GET_USERINF:
					initClassMateInfo((UserHomePageBean) msg.obj);
					break;
				case SET_FOCUS_STATE:
					int flg = msg.arg1;
					if(flg == 0) {
						rightImgView.setVisibility(View.VISIBLE);
					}else{
						rightImgView.setVisibility(View.GONE);
					}
					break;
			}
		}
	};

	protected void stopRefresh() {
		listView.onRefreshComplete();
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Asks the server whether the current user follows this classmate, but only when logged in and
	 * not viewing their own page; otherwise the follow button keeps its current visibility.
	 */
	private void getFocusState() {
		if(ContextApplication.mContextApp.getLoginUserInfo() != null) {
			Map<String, String> commonTaskMap = new HashMap<>();
			commonTaskMap.put("token", CompressUrl.getToken());
			String uid = SPUtils.getUID(ContextApplication.appContext);
			commonTaskMap.put("uidI", uid);
			commonTaskMap.put("user_main_id",uid);
			commonTaskMap.put("uidHi", classmateId);
			if(!uid.equals(classmateId)) {
				// The parameters are sent as a JSON body built from the map, not as form fields.
				String entity = new Gson().toJson(commonTaskMap);
				final Request request = new Request.Builder()
						.url(CompressUrl.getFocusStateUrl())
						.post(RequestBody.create(MediaType.parse("application/json"), entity))
						.build();
				OkHttpClient client = new OkHttpClient();
				// OkHttp delivers this callback off the main thread, so the result is passed to
				// the handler as a message rather than touching views here.
				client.newCall(request).enqueue(new com.squareup.okhttp.Callback() {
					@Override
					public void onFailure(Request request, IOException e) {
					}

					@Override
					public void onResponse(Response response) throws IOException {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response.body().string());
							String code = jsonObject.optString("code");
							// Only code "0" with focusState "0" shows the button; any other reply,
							// a failure or a parse error leaves it as it is.
							if("0".equals(code)) {
								String state = jsonObject.getJSONObject("data").getString("focusState");
								if("0".equals(state)){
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
	}


	private LinearLayout rightImgView;
	private static final int SET_FOCUS_STATE = 2;
	/**
	 * Sends a follow request from the current user to this classmate with actionType "1"; a
	 * logged-out user is sent to login instead.
	 */
	private void addFocusState() {
		if(ContextApplication.mContextApp.getLoginUserInfo() != null) {
			Map<String, String> commonTaskMap = new HashMap<>();
			commonTaskMap.put("token", CompressUrl.getToken());
			String uid = SPUtils.getUID(ContextApplication.appContext);
			commonTaskMap.put("user_main_id",uid);
			commonTaskMap.put("focusUid", uid);
			commonTaskMap.put("byFocusUid", classmateId);
			commonTaskMap.put("actionType","1");
			String entity = new Gson().toJson(commonTaskMap);
			final Request request = new Request.Builder()
					.url(CompressUrl.addFocusUrl())
					.post(RequestBody.create(MediaType.parse("application/json"), entity))
					.build();
			OkHttpClient client = new OkHttpClient();
			client.newCall(request).enqueue(new com.squareup.okhttp.Callback() {
				@Override
				public void onFailure(Request request, IOException e) {
					// Toasts are posted to the handler because this callback is not on the main
					// thread.
					handler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getActivity(), "关注失败", 1).show();
						}
					});
				}

				@Override
				public void onResponse(Response response) throws IOException {
					JSONObject jsonObject;

					try {
						jsonObject = new JSONObject(response.body().string());
						String code = jsonObject.optString("code");
						// Code "0" hides the follow button through SET_FOCUS_STATE with arg1 1;
						// any other code shows a failure toast, and a malformed body is only
						// logged.
						if("0".equals(code)) {
							Message msg = handler.obtainMessage();
							msg.what = SET_FOCUS_STATE;
							msg.arg1 = 1;
							msg.sendToTarget();
						}else{
							handler.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(getActivity(), "关注失败", 1).show();
								}
							});
						}
					}catch(JSONException e)
					{
						e.printStackTrace();
					}
				}
			});
		}else{
			Intent intent=new Intent(getActivity(), LoginActivity.class);
			startActivity(intent);
		}
	}


	private Button btnChat;
	@Override
	public void onTaskComplete(int flags, Object result) {
		String code;
		GsonResponse entity;
		if(result != null){
			entity = (GsonResponse) result;
			code = entity.getCode();
		}else {
			return;
		}

		switch (flags) {
			case 104:{
				if("0".equals(code)) {
					Message msg = handler.obtainMessage();
					msg.obj = entity.getResult();
					msg.what = MESSAGE_GET_USERINF;
					msg.sendToTarget();
				}
			}
			break;
		}
	}

	@Override
	public void onTaskError(int flags, int err_code) {
		// Only error code 0 shows the no-network dialog; other codes are ignored.
		if (err_code == 0) {
			showErrorDialog("网络连接错误", "未检测到有效的移动网络接入点");
		}
	}

	@Override
	public void onTaskTimeUp(int flags) {

	}

	@Override
	public void onTaskCanceled(int flags) {
	}

	@Override
		public void adjustScroll(int scrollHeight) {
		if (scrollHeight == 0 && listView.getRefreshableView().getFirstVisiblePosition() >= 2) {
			return;
		}
		listView.getRefreshableView().setSelectionFromTop(2, scrollHeight);
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount,int pagePosition) {
	}

	@Override
	public void onHeaderScroll(boolean isRefreashing,int value,int pagePosition){
	}
	/**
	 * EventBus calls this on the main thread. Events tagged with this fragment's own tag are
	 * skipped, and others update the matching post found through trendsList's index.
	 */
	public void onEventMainThread(CircleEvent event) {
		String fromTag = event.getTag();
		if(!"ClassMateHomeFragment".equals(fromTag))
		{
			switch (event.getEventStatus()) {
				// Status 1 copies the like count and like state; an id not among the loaded posts
				// is ignored.
				case 1:

					String trendId = event.getTrendsID();
					if (trendsList.contains(trendId)) {
						int pos = trendsList.indexOf(trendId);
						listItems.get(pos).zanNum = event.getZanNum();
						listItems.get(pos).zanState = event.getZanState();
						adapter.notifyDataSetChanged();
					}

					break;
				// Status 2 needs event data; when present, assignNum is updated for a loaded id
				// and the list is refreshed even if the id is unknown.
				case 2:
					ArtTrends trends = event.getData();
					if (trends != null) {
						trendId = event.getTrendsID();
						if (trendsList.contains(trendId)) {
							int pos = trendsList.indexOf(trendId);
							listItems.get(pos).assignNum = event.getAssignNum();
						}
						adapter.notifyDataSetChanged();
					}
					break;
				case 3:
					trendId = event.getTrendsID();
					if (trendsList.contains(trendId)) {
						int pos = trendsList.indexOf(trendId);
						listItems.get(pos).commentNum = event.getCommentNum();
						adapter.notifyDataSetChanged();
					}
					break;
				// Status 4 reloads from page 0, which takes the replace branch; if it succeeds,
				// mPage becomes 0 and the next pull-up asks for page 1.
				case 4:
					mPage = 0;
					listViewLoadData(Latitude, Longitude, mPage);
					break;
				case 5:
					// Status 5 hides the follow button when the followed uid is this classmate.
					String hi_uid = event.getUidHi();
					if(classmateId.equals(hi_uid)) {
						rightImgView.setVisibility(View.GONE);
					}

					break;
			}
		}
	}
}
