/*
 * Lists nearby institutions in a pull-to-refresh list, fetched page by page through WebTask using
 * a shared set of query fields: filters, coordinates, sort key and page counter. Every request
 * goes through execWebTask, which turns those fields into the request map. Results come back
 * through onTaskComplete, where flag 16 replaces the list and flag 17 appends to it, and the data
 * reaches the adapter through a Handler message. The sort tabs, the filter popup, the address
 * picker and pull-down refresh each reset the page counter before asking for a fresh first page,
 * while pull-up asks for the next page.
 */
package cn.lanvevia.stu.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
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

import cn.lanvevia.stu.R;
import cn.lanvevia.stu.adapter.NearbyOrgSearchAdapter;
import cn.lanvevia.stu.art.ScrollTabHolder;
import cn.lanvevia.stu.bean.OrgListInfo;
import cn.lanvevia.stu.bean.OrgSearchListInfo;
import cn.lanvevia.stu.core.BaseFragment;
import cn.lanvevia.stu.core.ContextApplication;
import cn.lanvevia.stu.core.SubjectChoiceListener;
import cn.lanvevia.stu.http.GsonResponse;
import cn.lanvevia.stu.http.WebTask;
import cn.lanvevia.stu.http.WebTaskListener;
import cn.lanvevia.stu.util.LocationUtil;
import cn.lanvevia.stu.util.MyLocListener;
import cn.lanvevia.stu.util.T;
import cn.lanvevia.stu.util.Utils;
import cn.lanvevia.stu.view.OrgFilterPopupWindow;
import cn.lanvevia.stu.widget.NaviTabButton;
import cn.lanvevia.stu.widget.refreash.PullToRefreshBase;
import cn.lanvevia.stu.widget.refreash.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 机构搜索列表页面
 */
public class OrgSearchListFragment extends BaseFragment implements MyLocListener,WebTaskListener,SubjectChoiceListener,View.OnClickListener,ScrollTabHolder{
	private PullToRefreshListView orgListView;
	/**
	 * Adapter created in initViews; the handler replaces or extends its data, and onDestroy clears
	 * it.
	 */
	NearbyOrgSearchAdapter orgAdp;
	private WebTask webTask1;			// 获取列表数据任务
	private WebTask webTask2;			// 获取列表数据任务
	private WebTask webTask3;			// 获取列表数据任务
	private WebTask webTask4;			// 获取列表数据任务
	private String locX="";				// 地点x坐标
	private String locY="";				// 地点y坐标
	/**
	 * Number of pages loaded so far; 0 means the next request is for the first page and sends an
	 * empty page value.
	 */
	private int curPage=0;				// 当前的页数
	private TextView emptyTxtView;		// 标识列表为空提示
	/**
	 * Last known location, taken at construction and replaced by onSendMyLoc; when it is null,
	 * init falls back to popularity sorting.
	 */
	private LocationUtil.MLocation mLocation;		// 定位点信息
	private TextView addrTextView; 		// 地址显示
	private LinearLayout edtAddrImgView;// 编辑地址按钮

	private NaviTabButton[] mTabButtons;// 选项卡按钮
	
	ScrollTabHolder scrollTabHolder;   	// 刷新与滚动用
	private boolean isInit=false;		// 是否第一次加载
	private int orderChoice = -1; 				// 排序选择0-2,为-1时尚未选择
	
	private String orgAuth;					// 机构认证
	private String orgExistance;			// 机构成立时间
	private String orgSubject;				// 机构科目
	private String orgName;					// 机构名称
	
	private int curRecordNum=0;//当前记录数
	
	private String oderStr;//排序方式:pop-->按热门排序; year-->按年分排序; dist-->按距离排序
	private final static int INIT_LISTVIEW=1;//初始化列表
	public final static int ADDRREQUSET=1;//我的地址请求
	private final static int ORDER_DISTANCE=2;//按距离排序
	private final static int ORDER_EXISTANCE=3;//按年分排序
	private final static int ORDER_POPULAR=4;//按人数排序
	private final static int LOADDATA_LISTVIEW=5;//下拉加载更多
	
	private Button filterBtn;//筛选
	OrgFilterPopupWindow menuWindow;	//筛选对象
	/**
	 * Bound to the looper of the thread that constructs the fragment; msg.obj is a result list and
	 * msg.what chooses between replacing the adapter data and appending to it.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			
			List objList=(List)msg.obj;
			// The running count grows with every delivered list, whether it replaces or appends,
			// which is why the reset paths set curRecordNum to 0 before requesting.
			curRecordNum+=objList.size();
			
			switch(msg.what){
			// Value 1 is INIT_LISTVIEW, sent while no sort tab has been chosen yet.
			case 1:
				orgAdp.setListData(objList);
				orgListView.setAdapter(orgAdp);
				break;
			// The distance and year cases fall through to the popular case, so all three sort
			// results replace the adapter data and reattach the adapter.
			case ORDER_DISTANCE:
				
			case ORDER_EXISTANCE:
				
			case ORDER_POPULAR: //到此处 开始显示新数据，
				orgAdp.setListData(objList);
				orgListView.setAdapter(orgAdp);
				break;
			// Pull-up pages are appended to the rows already shown.
			case  LOADDATA_LISTVIEW:
				
				orgAdp.addListData(objList);
				break ;
						
			default :
				break ;
			}
			
		}
		
		
	};
	
	/**
	 * Reads the initial filters from the hosting activity's intent extras; a missing key leaves
	 * its field null, which execWebTask later turns into an empty string. Also registers for
	 * location updates, which onDestroy undoes.
	 */
	public OrgSearchListFragment(Activity act, Context context) {
		super(act, context);
		
		Bundle bundle=act.getIntent().getExtras();
		if(bundle!=null){
			orgAuth=bundle.getString("key_auth");
			orgExistance=bundle.getString("key_existance");
			orgSubject=bundle.getString("key_subject");
			orgName=bundle.getString("key_name");
		}
		
		LocationUtil.getInstance(mContext).addMyLocListener(this);
		mLocation=LocationUtil.getInstance(mContext).getLocation();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The layout is inflated into mView before the base class is called, and the base class
		// result is returned as the view.
		mView=inflater.inflate(R.layout.fragment_orgnization_search_list, container,false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	/**
	 * 初始化标题栏
	 */
	private void initTitleBar(){
		ImageView action_back=(ImageView) findViewById(R.id.action_back);
		action_back.setOnClickListener(this);
		TextView action_title=(TextView)findViewById(R.id.action_title);
		action_title.setText(this.getResources().getString(R.string.nearby_orgnization));

	}


	@Override
	protected void initViews() {
		initTitleBar();
		orgListView = (PullToRefreshListView)findViewById(R.id.org_content_list);
		orgAdp = new NearbyOrgSearchAdapter(mContext);
		orgListView.setAdapter(orgAdp);
		emptyTxtView = (TextView)findViewById(R.id.empty_view);
		addrTextView = (TextView)findViewById(R.id.myAddr);
		edtAddrImgView = (LinearLayout)findViewById(R.id.imgEdtAddr);
		
		// Array order fixes the tab indices: 0 popularity, 1 founding year, 2 distance, the same
		// values that orderHandle and orderChoice use.
		mTabButtons = new NaviTabButton[3];
		mTabButtons[0] = (NaviTabButton)findViewById(R.id.nb_order_popular);
		mTabButtons[1] = (NaviTabButton)findViewById(R.id.nb_order_existance);
		mTabButtons[2] = (NaviTabButton)findViewById(R.id.nb_order_distane);
		
		mTabButtons[0].setTitle(getString(R.string.order_by_popular)); 
		mTabButtons[0].setIndex(0); 
		mTabButtons[0].setOnClickListener(clickListner);
		
		mTabButtons[1].setTitle(getString(R.string.org_existance));
		mTabButtons[1].setIndex(1);
		mTabButtons[1].setOnClickListener(clickListner);
		
		mTabButtons[2].setTitle(getString(R.string.order_by_distance));
		mTabButtons[2].setIndex(2);
		mTabButtons[2].setOnClickListener(clickListner);
		
		// Distance is highlighted by default; init may move the highlight to popularity when there
		// is no location.
		setOrgOrderIndicator(2);
		
		filterBtn = (Button)findViewById(R.id.filter);
		filterBtn.setOnClickListener(this);
		
		/**
		 * 选择科目
		 */
		ContextApplication.mContextApp.setSubChoiceListener(this);
	}
	/**
	 * 按钮点击监听
	 * @param v
	 **/ 
	public void onClick(View v){
		switch(v.getId()){
		case R.id.action_back:
			getActivity().finish();
			break;
		case R.id.filter:
			// A new popup is built on each press and anchored to the bottom of the list layout;
			// its clicks go to itemsOnClick, and notifyPage writes into the latest instance.
			menuWindow = new OrgFilterPopupWindow(getActivity(), itemsOnClick,
					"目标科目");
			menuWindow.showAtLocation((View) getActivity().findViewById(R.id.org_list_layout),	Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * 科目和认证跳转监听器
	 */
	View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			Intent i = null;
			switch (v.getId()) {
			case R.id.layout_filter1:
				// The chosen subject comes back through notifyPage, because initViews registers
				// this fragment as the subject choice listener.
				i = new Intent(getActivity(), MajorCategoryChoiceActivity.class);
				startActivity(i);
				break;
			case R.id.btn_ok:
				// Confirming the filters restarts paging from an empty list and requests the first
				// page with the current filter fields.
				curPage=0;
				curRecordNum=0;
				orgAdp.clear();
				
				menuWindow.dismiss();
				WebTask webTask = WebTask.newTask(16, OrgSearchListFragment.this);
				execWebTask(webTask);
				break;
				// 认证认证选择
			case R.id.chb_auth_1:
				System.out.println("选择不限");
				// Each auth option stores whatever value the popup returns for that checkbox as
				// the auth filter.
				orgAuth=menuWindow.seAuthCheckBoxVal2(R.id.chb_auth_1);
				break;
			case R.id.chb_auth_2:
				System.out.println("选择身份认证");
				orgAuth=menuWindow.seAuthCheckBoxVal2(R.id.chb_auth_2);
				break;
			case R.id.chb_auth_3:
				System.out.println("选择机构认证");
				orgAuth=menuWindow.seAuthCheckBoxVal2(R.id.chb_auth_3);
				break;
			case R.id.chb_auth_4:
				System.out.println("选择场地认证");
				orgAuth=menuWindow.seAuthCheckBoxVal2(R.id.chb_auth_4);
				break;
			case R.id.chb_period_1:
				System.out.println("选择不限");
				// The period options likewise set the founding-time filter from the popup's radio
				// value.
				orgExistance=menuWindow.setPeriodRadioBtn(R.id.chb_period_1);
				break;
			case R.id.chb_period_2:
				System.out.println("1年-3年");
				orgExistance=menuWindow.setPeriodRadioBtn(R.id.chb_period_2);
				break;
			case R.id.chb_period_3:
				System.out.println("3年-5年");
				orgExistance=menuWindow.setPeriodRadioBtn(R.id.chb_period_3);
				break;
			case R.id.chb_period_4:
				System.out.println("5年以上");
				orgExistance=menuWindow.setPeriodRadioBtn(R.id.chb_period_4);

				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 设置排序指示条
	 * @param which 0-->人气，1-->时间，2-->距离
	 **/ 
	public void setOrgOrderIndicator(int which){
		// Clears all three highlights before setting one; which must be 0 to 2, or the array
		// access throws.
		for(int i=0;i<3;i++){
			mTabButtons[i].setHeaderSelectedColor(false);
		}
		mTabButtons[which].setHeaderSelectedColor(true);
	}
	
	/**
	 * 排序点击事件
	 */
	View.OnClickListener clickListner = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			NaviTabButton nBtnButton=(NaviTabButton)v;
			int mIndex = nBtnButton.getIndex();
			// ORDER_DISTANCE is 2, which is also the tab index for distance, so this records the
			// initial sort (popularity without a location, else distance) as the current tab.
			if(orderChoice==-1){//未定义时，默认按距离排序
				orderChoice="pop".equals(oderStr)?0:ORDER_DISTANCE;
			}
			if(orderChoice!=mIndex){	//当点击和上一次不是同一个时才相应
				setOrgOrderIndicator(mIndex);
				// orderChoice is updated before the request, so onTaskComplete tags the response
				// with the new sort.
				orderChoice=mIndex;
				orderHandle(mIndex);
			}
		}
	};
	
	/**
	 * 排序处理
	 * @param choice--->0:热门排序   1：年份排序   2：距离排序
	 */
	private void orderHandle(int choice){
		// Any index outside 0 to 2 falls back to distance.
		switch(choice){
		case 0:
			oderStr="pop"; //按热门排序
			break;
		case 1:
			oderStr="year";//按年份排序
			break;
		case 2:
			oderStr="dist"; //按距离排序
			break;
		default:
			oderStr="dist";
			break;
		}
		curPage=0;//页数置为0;
		curRecordNum=0;
		// Clearing the adapter drops the old rows before the first page of the new sort arrives.
		orgAdp.clear();
		webTask2 = WebTask.newTask(16, this);
		execWebTask(webTask2);
	}
	

	/**
	 * 设置标签页回调
	 * 
	 * @param scrollTabHolder
	 */
	
	public void setScrollTabHolder(ScrollTabHolder scrollTabHolder) {
		this.scrollTabHolder = scrollTabHolder;
	}
	

	@Override
	protected void initEvents() {
		// The fragment registers itself as the holder, so the scroll and header callbacks below
		// arrive at its own onScroll and onHeaderScroll.
		setScrollTabHolder(this);
		orgListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down resets the counters and fetches page one with flag 16, which replaces
				// the list; the adapter is not cleared first, so the old rows stay until the
				// response arrives.
				curPage=0;
				curRecordNum=0;
				webTask3 = WebTask.newTask(16, OrgSearchListFragment.this);
				execWebTask(webTask3);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				
				// Pull-up keeps curPage, so the request asks for the next page, and flag 17
				// responses are appended.
				webTask4 = WebTask.newTask(17, OrgSearchListFragment.this);
				execWebTask(webTask4);
				
			}
		});

		orgListView.setOnScrollListener(new AbsListView.OnScrollListener() {

	        @Override
	        public void onScrollStateChanged(AbsListView view, int scrollState) {
	        }

	        @Override
	        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	            if (scrollTabHolder != null)
	                scrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, 0);
	        }

	    });
		orgListView.setOnHeaderScrollListener(new PullToRefreshListView.OnHeaderScrollListener() {

			@Override
			public void onHeaderScroll(boolean isRefreashing,boolean istop, int value) {

				// Header movement is forwarded only while the list is at its top.
				if (scrollTabHolder != null && istop) {
					scrollTabHolder.onHeaderScroll(isRefreashing, value, 0);
				}
			}
		});
		
		edtAddrImgView.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picked address comes back to onActivityResult under request code
				// ADDRREQUSET.
				Intent intent = new Intent(getActivity(), MyAddrSearchActivity.class);
				startActivityForResult(intent,ADDRREQUSET);
			}
		});
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == ADDRREQUSET){
			if(resultCode == Activity.RESULT_OK){
				// initCondition runs first, so picking an address drops every other filter and the
				// name; then the new coordinates are applied and distance sorting is forced.
				initCondition();
				String addr = data.getStringExtra("addr");
				// Latitude is sent as x and longitude as y, the same as in init and onSendMyLoc.
				locX = data.getStringExtra("latitude");
				locY = data.getStringExtra("longitude");
				addrTextView.setText(addr);
				oderStr="dist";
				// Setting orderChoice to 2 makes the response arrive as ORDER_DISTANCE instead of
				// the initial message.
				orderChoice=ORDER_DISTANCE;
				setOrgOrderIndicator(2);
				WebTask webTask = WebTask.newTask(16, OrgSearchListFragment.this);
				execWebTask(webTask);
			}
		}
	}
	
	/**
	 * 初始化条件
	 */
	private void initCondition() {
		// Resets paging, sets the filters to empty strings and the sort key to distance, and
		// clears the coordinates, which the caller must set again.
		curPage=0;
		orgAuth="";
		orgExistance="";
		orgSubject="";
		orgName="";
		oderStr="dist";
		locX="";
		locY="";
	}

	@Override
	protected void init() {
		// With a location, the first load sorts by distance; without one it sorts by popularity
		// with empty coordinates. orderChoice stays -1, so the first response is delivered as
		// INIT_LISTVIEW.
		if(mLocation!=null){
			addrTextView.setText(mLocation.addr);
			locX = String.valueOf(mLocation.latitude);
			locY = String.valueOf(mLocation.longitude);
			oderStr="dist";
			setOrgOrderIndicator(2);
		}else{
			addrTextView.setText("定位失败");
			oderStr="pop";
			setOrgOrderIndicator(0);
		}
		
		webTask1 = WebTask.newTask(16, this);
		execWebTask(webTask1);
		showLoadingDialog("加载中,请等待");
	}
	
	/**
	 * <pre>
	 * 执行WebTask任务
	 * </pre>
	 * @param webTask
	 */
	@SuppressWarnings("unchecked")
	private void execWebTask(WebTask webTask){
		
		// The requested page is one more than the pages already loaded, and empty for the first
		// page: after one page is shown curPage is 1, so the next request sends "2".
		String pageString=curPage==0?"":String.valueOf(curPage+1);
		
		// Null fields are replaced in place by empty strings, so the map never holds null values;
		// a null sort key becomes distance.
		if(orgAuth==null){
			orgAuth="";
		}
		if(orgExistance==null){
			orgExistance="";
		}
		if(orgSubject==null){
			orgSubject="";
		}
		if(orgName==null){
			orgName="";
		}
		//地点
		if(locX==null){
			locX="";
		}
		if(locY==null){
			locY="";
		}
		
		if(oderStr==null){
			oderStr="dist";
		}
		
		// The map keys are the request parameter names; the subject filter is sent under ids.
		Map<String, String> map=new HashMap<String, String>();
		map.put("perpage", pageString);// 页码
		map.put("ids", orgSubject);// 科目id拼接
		map.put("auth", orgAuth);
		map.put("time", orgExistance);
		map.put("name", orgName);
		map.put("x", locX);
		map.put("y", locY);
		map.put("sort", oderStr);
		webTask.execute(map);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the location listener added in the constructor.
		LocationUtil.getInstance(mContext).removeMyLocListener(this);
		orgListView.setAdapter(null);
		orgAdp.clear();
		// Clearing each stored task's listener leaves a task that is still running after
		// destruction with no listener to report to.
		if(webTask1!=null){
			webTask1.setTaskListener(null);
		}
		if(webTask2!=null){
			webTask2.setTaskListener(null);
		}
		if(webTask3!=null){
			webTask3.setTaskListener(null);
		}
		if(webTask4!=null){
			webTask4.setTaskListener(null);
		}
		
		System.gc();
		
	}

	
	@Override
	public void onSendMyLoc(LocationUtil.MLocation mLoc) {
		// A later location fix updates the coordinates and the shown address for the next request
		// but does not reload the list.
		if(mLoc!=null){
			mLocation=mLoc;
			locX = String.valueOf(mLoc.latitude);
			locY = String.valueOf(mLoc.longitude);
			addrTextView.setText(mLoc.addr);
		}
	}

	@Override
	public void onTaskComplete(int flags, Object obj) {

		// The refresh indicator is stopped first for every outcome, including a null result.
		orgListView.onRefreshComplete();
		
		if(obj!=null){
			GsonResponse response=(GsonResponse) obj;
			String code=response.getCode();
			switch(flags){
			
				case 16:
					// Flag 16 marks a fresh first-page request, so the loading dialog shown by
					// init is dismissed here.
					dismissLoadingDialog();	
					
					if("0".equals(code)){
						OrgSearchListInfo orgSearchInfo=(OrgSearchListInfo) response.getResult();
						if(orgSearchInfo!=null&&orgSearchInfo.getInfo()!=null&&orgSearchInfo.getInfo().size()>0){
							List<OrgListInfo> list=orgSearchInfo.getInfo();
							
							// A missing or empty total keeps the previous pageSum or rowSum; a
							// non-numeric value makes Integer.parseInt throw
							// NumberFormatException.
							if(orgSearchInfo.getTotalPage()!=null&&!"".equals(orgSearchInfo.getTotalPage())){
								pageSum=Integer.parseInt(orgSearchInfo.getTotalPage());
							}
							if(orgSearchInfo.getDataNum()!=null&&!"".equals(orgSearchInfo.getDataNum())){
								rowSum=Integer.parseInt(orgSearchInfo.getDataNum());
							}
								
							
							// The message tag follows orderChoice: -1 gives INIT_LISTVIEW, 0
							// popular, 1 year and any other value distance, and the handler
							// replaces the list for all four.
							Message msg=handler.obtainMessage();
							// 判定更新还是加载到原来的数据上	之后的操作： 排序，分页
							
							if(orderChoice==-1){//未设置过按排序方式,排序方式为初始化操作
								msg.what=INIT_LISTVIEW;
							}else if(orderChoice==0){	//按热门排序
								msg.what=ORDER_POPULAR;
								
							}else if(orderChoice==1){ //按年份排序
								msg.what=ORDER_EXISTANCE;
								
							}else{//按距离排序
								msg.what=ORDER_DISTANCE;
								
							}
							
							msg.obj=list;
							msg.sendToTarget();
							
							// curPage advances as soon as the message is posted, before the
							// handler has shown the rows.
							curPage=curPage+1;
							
						}else{
							// result为空时
							if(curPage==1||curPage==0){
								// The empty-record message is shown only for the first page, when
								// curPage is 0 or 1.
								Utils.noEmptyRec(this.getContext(), orgListView, "暂无相关记录");
							}
							
						}
					}else{
						// 返回码非0时
						Utils.noEmptyRec(this.getContext(), orgListView, "暂无相关记录");
					}
					
					
					break;
						
				case 17:
						
					if("0".equals(code)){
						
						// A successful append response shows the list and hides the empty text,
						// even when it carries no rows.
						orgListView.setVisibility(View.VISIBLE);
						emptyTxtView.setVisibility(View.GONE);
						
						
						OrgSearchListInfo orgSearchInfo=(OrgSearchListInfo) response.getResult();
						if(orgSearchInfo!=null&&orgSearchInfo.getInfo()!=null&&orgSearchInfo.getInfo().size()>0){
								Message msg=handler.obtainMessage();
								msg.what=LOADDATA_LISTVIEW;
								msg.obj=orgSearchInfo.getInfo();
								msg.sendToTarget();
								
								// curPage advances only when rows arrived, so an empty reply
								// leaves the next pull-up asking for the same page.
								curPage=curPage+1;
							
						}
						
						if(curRecordNum>=rowSum){//当前记录数不小于总数时显示提示“暂无更多”
							
							T.show(this.getContext(), "暂无更多", Toast.LENGTH_LONG);
							
						}
						
					}
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void onTaskError(int flags, int err_code) {
		dismissLoadingDialog();
		
		if(orgListView!=null){
			orgListView.onRefreshComplete();
		}
		
		// err_code 0 is treated as no network; any other value is treated as a server error.
		if(err_code==0){
			// 无数据网络
			showErrorDialog("网络连接错误", "未检测到有效的移动网络接入点");
			Utils.noEmptyRec(this.getContext(), orgListView, "未检测到有效的移动网络接入点");
		}else{															
			// 服务器响应错误
			Utils.noEmptyRec(this.getContext(), orgListView, "服务器响应错误");
		}
	}
	
	@Override
	public void onTaskTimeUp(int flags) {
		dismissLoadingDialog();
		if(orgListView!=null){											
			orgListView.onRefreshComplete();
		}
		Utils.noEmptyRec(this.getContext(), orgListView, "服务器响应超时");
	}
	
	@Override
	public void onTaskCanceled(int flags) {
		dismissLoadingDialog();
		if(orgListView!=null&&!isInit){
			orgListView.onRefreshComplete();
		}
		Utils.noEmptyRec(this.getContext(), orgListView, "服务器响应超时");
	}

	@Override
	public void notifyPage(List<MajorCategoryChoiceFragment.CategorySelectedItem> list) {
		String cname;
		// Only the first selected item is used: its name goes into the popup and its id becomes
		// the subject filter. menuWindow must already exist, which holds when the choice was
		// opened from the popup.
		if (list != null && list.size() > 0) {
				cname = list.get(0).cname;
				menuWindow.seFilterVal1(cname);
				
					orgSubject = list.get(0).cid;
				
		} 
	}

	@Override
	public void adjustScroll(int scrollHeight) {
		// When the list is already scrolled past item 2 and no offset is requested, the position
		// is kept; otherwise item 2 is placed scrollHeight pixels below the top.
		if (scrollHeight == 0 && orgListView.getRefreshableView().getFirstVisiblePosition() >= 2) {
			return;
		}

		orgListView.getRefreshableView().setSelectionFromTop(2, scrollHeight);
	}

	/**
	 * Empty: the fragment receives these from its own list listeners and takes no action.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount,
			int pagePosition) {
		
	}

	@Override
	public void onHeaderScroll(boolean isRefreashing, int origin, int delta) {
		
	}



	
}
