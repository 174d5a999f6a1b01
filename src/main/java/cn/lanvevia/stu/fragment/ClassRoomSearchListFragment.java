/*
 * Shows a pull-to-refresh list of classrooms from a paged web search, sorted by price, volume or
 * distance and filtered by subject, rent time and area. The constructor reads the filters from the
 * activity's extras and registers for location updates, and init() picks the first sort order
 * depending on whether a location is known. Every request goes through execWebTask, which builds
 * its parameters from the shared fields curPage, subject, roomRentTime, roomArea, oderStr, locX
 * and locY. Responses reach onTaskComplete, which posts the rows to the handler; the handler
 * either replaces the adapter data or appends to it. Setting curPage to 0 before a flag-48 request
 * makes it a first-page load.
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

import cn.lanvevia.stu.R;
import cn.lanvevia.stu.adapter.RentRoomListAdapter;
import cn.lanvevia.stu.art.ScrollTabHolder;
import cn.lanvevia.stu.bean.ClassRoomListInfo;
import cn.lanvevia.stu.bean.ClassRoomSearchListInfo;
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
import cn.lanvevia.stu.view.FilterPopupWindow;
import cn.lanvevia.stu.widget.NaviTabButton;
import cn.lanvevia.stu.widget.refreash.PullToRefreshBase;
import cn.lanvevia.stu.widget.refreash.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassRoomSearchListFragment extends BaseFragment implements ScrollTabHolder, MyLocListener, WebTaskListener, View.OnClickListener, ClassRoomAreaDialog.RoomAreaChoiceListener, SubjectChoiceListener {
    /**
     * Handler message codes. INIT_LISTVIEW and the three ORDER codes all replace the list, while
     * LOADDATA_LISTVIEW appends. orderChoice holds tab indexes (0 price, 1 volume, 2 distance),
     * not these codes, and only ORDER_DISTANCE has the same value as its tab index.
     */
    private static final int INIT_LISTVIEW = 1;
    private static final int ORDER_DISTANCE = 2;
    private static final int ORDER_VOLUM = 3;
    private static final int ORDER_PRICE = 4;
    private static final int LOADDATA_LISTVIEW = 5;
    /**
     * Request code for the address picker, matched in onActivityResult.
     */
    public static final int ADDRREQUSET = 1;

    private ClassRoomAreaDialog areaDialog;

    private PullToRefreshListView clssRoomListView;
    private TextView emptyTxtView;
    private TextView addrTextView;
    private LinearLayout edtAddrImgView;
    private Button filterBtn;

    ScrollTabHolder scrollTabHolder;

    private boolean isInit = false;
    RentRoomListAdapter roomAdp;
    private String roomRentTime;
    private String roomArea;
    private String subject;
    private String locX = "";
    private String locY = "";

    private LocationUtil.MLocation mLocation;
    /**
     * Number of pages loaded so far, raised only after a non-empty successful response;
     * execWebTask turns it into the "perpage" parameter.
     */
    private int curPage = 0;
    /**
     * Running total of rows handed to the handler, compared with rowSum to decide whether to show
     * the "no more" toast.
     */
    private int curRecordNum;
    /**
     * Sort key sent as "sort": "price", "volume" or "dist".
     */
    private String oderStr;

    /**
     * One field per request entry point, so that onDestroy can detach the listener from each of
     * them.
     */
    private WebTask webTask1;
    private WebTask webTask2;
    private WebTask webTask3;
    private WebTask webTask4;
    private WebTask webTask5;
    private WebTask webTask0;

    /**
     * -1 means no sort tab has been tapped since init; onTaskComplete then uses INIT_LISTVIEW.
     */
    private int orderChoice = -1;
    FilterPopupWindow menuWindow;

    /**
     * msg.obj must be a List of ClassRoomListInfo. The count is added for every message kind,
     * which is why callers reset curRecordNum before each first-page request.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            List<ClassRoomListInfo> objList = (List<ClassRoomListInfo>) msg.obj;
            // Example: a first page of 10 rows gives 10, and a following page of 10 rows gives 20.
            curRecordNum += objList.size();
            switch (msg.what) {
                case INIT_LISTVIEW: {
                    roomAdp.setListData(objList);
                    clssRoomListView.setAdapter(roomAdp);
                    break;
                }
                case ORDER_DISTANCE:
                case ORDER_VOLUM:
                case ORDER_PRICE: {
                    roomAdp.setListData(objList);
                    clssRoomListView.setAdapter(roomAdp);
                    break;
                }
                case LOADDATA_LISTVIEW: {
                    // Unlike the other cases, the rows are added to the existing data and the
                    // adapter is not set again.
                    roomAdp.addListData(objList);
                    break;
                }
            }
        }
    };

    View.OnClickListener clickListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NaviTabButton nBtnButton;
            nBtnButton = (NaviTabButton) v;
            int mIndex = nBtnButton.getIndex();
            // The first tap takes the initial sort (price without a location, else distance) as
            // the current choice. ORDER_DISTANCE is 2, the same value as the distance tab index.
            if (orderChoice == -1) {
                orderChoice = "price".equals(oderStr) ? 0 : ORDER_DISTANCE;
            }
            // Tapping the tab that is already active does nothing. After init with a known
            // location orderChoice becomes 2, so tapping distance sends no request, while tapping
            // price highlights tab 0 and reloads.
            if (orderChoice != mIndex) {
                setOrgOrderIndicator(mIndex);
                orderChoice = mIndex;
                orderHandle(mIndex);
            }
        }
    };


    private NaviTabButton[] mTabButtons;


    /**
     * Any of the three extras may be missing and left null; execWebTask later turns null into "".
     * mLocation may be null here, and init() then shows the failure text and sorts by price.
     */
    public ClassRoomSearchListFragment(Activity activity, Context context) {
        super(activity, context);
        Bundle bundle=activity.getIntent().getExtras();
         if(bundle!=null) {
             roomArea=bundle.getString( "key_area");
             roomRentTime=bundle.getString( "key_rent_time");
             subject=bundle.getString( "key_subject");
         }

        // This registration is paired with removeMyLocListener in onDestroy.
        LocationUtil.getInstance(mContext).addMyLocListener(this);
        mLocation = LocationUtil.getInstance(mContext).getLocation();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated layout is kept in mView before the super call.
        mView = inflater.inflate(R.layout.fragment_classroom_search_list, container, false);
        return super.onCreateView(inflater, container, savedInstanceState);

    }
    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        ImageView action_back = (ImageView) findViewById(R.id.action_back);
        action_back.setOnClickListener(this);
        TextView action_title = (TextView) findViewById(R.id.action_title);
        action_title.setText(getResources().getString(R.string.nearby_room));
    }
    protected void initViews() {
        //初始化标题栏
        initTitleBar();

        clssRoomListView = (PullToRefreshListView) findViewById(R.id.clsroom_content_list);
        roomAdp = new RentRoomListAdapter(mContext);
        clssRoomListView.setAdapter(roomAdp);

        emptyTxtView = (TextView) findViewById(R.id.empty_view);


        addrTextView = (TextView) findViewById(R.id.myAddr);
        edtAddrImgView = (LinearLayout) findViewById(R.id.imgEdtAddr);
        // Each button's index matches its array slot, and setOrgOrderIndicator and orderHandle
        // rely on that.
        mTabButtons = new NaviTabButton[3];
        mTabButtons[0] = (NaviTabButton) findViewById(R.id.nb_order_price);
        mTabButtons[1] = (NaviTabButton) findViewById(R.id.nb_order_people_num);
        mTabButtons[2] = (NaviTabButton) findViewById(R.id.nb_order_distane);

        mTabButtons[0].setTitle(getString(R.string.order_by_price));
        mTabButtons[0].setIndex(0);
        mTabButtons[0].setOnClickListener(clickListner);

        mTabButtons[1].setTitle(getString(R.string.order_by_people_num));
        mTabButtons[1].setIndex(1);
        mTabButtons[1].setOnClickListener(clickListner);

        mTabButtons[2].setTitle(getString(R.string.order_by_distance));
        mTabButtons[2].setIndex(2);
        mTabButtons[2].setOnClickListener(clickListner);

        filterBtn = (Button) findViewById(R.id.filter);

        filterBtn.setOnClickListener(this);

        // Subject choices made in MajorCategoryChoiceActivity come back through notifyPage.
        ContextApplication.mContextApp.setSubChoiceListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_back:
                getActivity().finish();
                break;
            case R.id.filter:
                // A new popup is built on every tap. menuWindow is used later by the btn_ok
                // handler, onHandleRoomArea and notifyPage, which write the chosen values into its
                // labels.
                menuWindow = new FilterPopupWindow(getActivity(), itemsOnClick, "教室功能", "面积");
                //显示窗口
                menuWindow.showAtLocation((View) getActivity().findViewById(R.id.layout_room_list), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
                break;
            default:
                break;
        }
    }

    /**
     * Clears the highlight on all three tabs, then highlights `which`, which must be 0 to 2.
     */
    public void setOrgOrderIndicator(int which) {
        for (int i = 0; i < mTabButtons.length; i++) {
            mTabButtons[i].setHeaderSelectedColor(false);
        }
        mTabButtons[which].setHeaderSelectedColor(true);
    }

    /**
     * Maps a tab index to the sort key, resets paging, empties the list and requests the first
     * page again. Any value outside 0 to 2 falls back to distance.
     */
    private void orderHandle(int choice) {
        switch (choice) {
            case 0:
                oderStr = "price";
                break;
            case 1:
                oderStr = "volume";
                break;
            case 2:
                oderStr = "dist";
                break;
            default:
                oderStr = "dist";
        }
        curPage = 0;
        curRecordNum = 0;
        roomAdp.clearItem();
        webTask2 = WebTask.newTask(48, this);
        execWebTask(webTask2);
    }

    public void setScrollTabHolder(ScrollTabHolder scrollTabHolder) {
        this.scrollTabHolder = scrollTabHolder;
    }


    protected void initEvents() {
        // The fragment is its own holder, and its onScroll and onHeaderScroll bodies are empty.
        setScrollTabHolder(this);
        clssRoomListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page counters are reset but the adapter is not cleared. The flag-48 response
                // replaces the rows in the handler.
                curPage = 0;
                curRecordNum = 0;
                webTask3 = WebTask.newTask(48, ClassRoomSearchListFragment.this);
                execWebTask(webTask3);
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Flag 49 requests the page after curPage, and the response is appended.
                webTask4 = WebTask.newTask(49, ClassRoomSearchListFragment.this);
                execWebTask(webTask4);
            }
        });

        clssRoomListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (scrollTabHolder != null) {
                    scrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, 0);
                }
            }

        });
        clssRoomListView.setOnHeaderScrollListener(new PullToRefreshListView.OnHeaderScrollListener() {
            @Override
            public void onHeaderScroll(boolean isRefreashing, boolean istop, int value) {

                // Header movement is passed on only while the list is at its top.
                if (scrollTabHolder != null&&istop) {
                    scrollTabHolder.onHeaderScroll(isRefreashing, value, 0);
                }
            }
        });

        edtAddrImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), MyAddrSearchActivity.class);
                // The picked address returns through onActivityResult with ADDRREQUSET.
                startActivityForResult(intent, ADDRREQUSET);

            }
        });
    }


    View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.layout_filter1:
                    Intent intent = new Intent(getActivity(), MajorCategoryChoiceActivity.class);
                    startActivity(intent);
                    break;
                case R.id.layout_filter2:
                    // The dialog is created once and reused, and its choice arrives in
                    // onHandleRoomArea.
                    if (areaDialog == null) {
                        areaDialog = new ClassRoomAreaDialog();
                        areaDialog.setSexChoiceListener(ClassRoomSearchListFragment.this);
                    }
                    areaDialog.show(getActivity().getFragmentManager(), "area");

                    break;
                case R.id.btn_ok:
                    // Confirming clears the rent time but keeps the subject and area picked in the
                    // popup. It then reloads from the first page.
                    roomRentTime = "";
                    curPage = 0;
                    curRecordNum = 0;
                    roomAdp.clearItem();
                    menuWindow.dismiss();
                    webTask1 = WebTask.newTask(48, ClassRoomSearchListFragment.this);
                    execWebTask(webTask1);
                    break;
            }
        }

    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ADDRREQUSET:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // initCondition clears every filter, then the picked coordinates are
                        // applied and the sort is set to distance, with the distance tab
                        // highlighted.
                        initCondition();
                        String addr = data.getStringExtra("addr");
                        locX = data.getStringExtra("latitude");
                        locY = data.getStringExtra("longitude");
                        addrTextView.setText(addr);
                        oderStr = "dist";
                        setOrgOrderIndicator(2);
                        orderChoice = ORDER_DISTANCE;
                        webTask5 = WebTask.newTask(48, this);
                        execWebTask(webTask5);
                        break;
                }
                break;
        }
    }

    /**
     * Returns the search to an unfiltered distance sort with no coordinates and the first page.
     */
    private void initCondition(){
        curPage = 0;
        roomRentTime= "";
        subject = "";
        roomArea = "";
        oderStr = "dist";
        locX = "";
        locY = "";
    }

    protected void init() {
        // With a known location the search sorts by distance from it. Otherwise it sorts by price
        // with empty coordinates.
        if (mLocation != null) {
            addrTextView.setText(mLocation.addr);
            locX = String.valueOf(mLocation.latitude);
            locY = String.valueOf(mLocation.longitude);
            oderStr = "dist";
            setOrgOrderIndicator(2);
        } else {
            addrTextView.setText("定位失败");
            oderStr = "price";
            setOrgOrderIndicator(0);
        }
        webTask0 = WebTask.newTask(48, this);
        execWebTask(webTask0);
        showLoadingDialog("加载中,请等待...");
    }

    private void execWebTask(WebTask webTask) {
        // The first page sends an empty "perpage", and later pages send curPage + 1. Example:
        // curPage 0 gives "", and after one page loaded curPage 1 gives "2". The first assignment
        // is always overwritten.
        String s = curPage + "";
        if (curPage == 0) {
            s = "";
        } else {
            s = curPage + 1 + "";
        }
        // Null filters are rewritten in the fields themselves, so each map value is non-null and
        // later calls also see "".
        if (roomRentTime == null) roomRentTime = "";
        if (roomArea == null) roomArea = "";
        if (subject == null) subject = "";
        if (locX == null) locX = "";
        if (locY == null) locY = "";

        Map<String, String> map = new HashMap<String, String>();
        map.put("perpage", s);
        map.put("ids", subject);
        map.put("rent_time", roomRentTime);
        map.put("area", roomArea);
        map.put("sort", oderStr);
        map.put("x", locX);
        map.put("y", locY);
        // The flag given to WebTask.newTask (48 or 49) decides which branch of onTaskComplete
        // handles the response.
        webTask.execute(map);
    }

    /**
     * Listeners on all tracked tasks are detached so late responses do not reach a destroyed
     * fragment. The task started in init() is stored and detached as well.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration made in the constructor.
        LocationUtil.getInstance(mContext).removeMyLocListener(this);
        roomAdp.clearData();
        clssRoomListView.setAdapter(null);
        if (webTask0 != null)
            webTask0.setTaskListener(null);
        if (webTask1 != null)
            webTask1.setTaskListener(null);
        if (webTask2 != null)
            webTask2.setTaskListener(null);
        if (webTask3 != null)
            webTask3.setTaskListener(null);
        if (webTask4 != null)
            webTask4.setTaskListener(null);
        if (webTask5 != null)
            webTask5.setTaskListener(null);
    }


    @Override
    public void onSendMyLoc(LocationUtil.MLocation mLoc) {
        // Only the stored coordinates and the address label change. No new request is sent, so the
        // current list keeps its old order until the next load.
        if (mLoc != null) {
            mLocation = mLoc;
            locX = String.valueOf(mLoc.latitude);
            locY = String.valueOf(mLoc.longitude);
            addrTextView.setText(mLoc.addr);
        }
    }

    @Override
    public void onTaskComplete(int flags, Object obj) {
        // The refresh indicator and the loading dialog are ended on every completion, even when
        // obj is null.
        clssRoomListView.onRefreshComplete();
        dismissLoadingDialog();
        if (obj != null) {
            GsonResponse response = (GsonResponse) obj;
            String code = response.getCode();
            switch (flags) {
                case 48: {
                    //搜索教室列表响应
                    if ("0".equals(code)) {
                        dismissLoadingDialog();
                        ClassRoomSearchListInfo result = (ClassRoomSearchListInfo) response.getResult();
                        // An empty first page shows the empty-record text. No message is posted
                        // and curPage stays where it was.
                        if (result == null || result.getInfo() == null || !(result.getInfo().size() > 0)) {
                            Utils.noEmptyRec(getContext(), clssRoomListView, "暂无相关记录");
                            return;
                        }
                        List<ClassRoomListInfo> list = result.getInfo();
                        // Integer.parseInt throws NumberFormatException if either count is not a
                        // plain integer string.
                        if (result.getTotalPage() != null && !"".equals(result.getTotalPage())) {
                            pageSum = (Integer.parseInt(result.getTotalPage()));
                        }
                        if (result.getDataNum() != null && !"".equals(result.getDataNum())) {
                            rowSum = Integer.parseInt(result.getDataNum());
                        }
                        Message msg = handler.obtainMessage();
                        // All of these codes replace the list in the handler, so the choice
                        // changes only the label, not the behaviour.
                        if (orderChoice == -1) {
                            msg.what = INIT_LISTVIEW;
                        } else if (orderChoice == 0) {
                            msg.what = ORDER_PRICE;
                        } else if (orderChoice == 1) {
                            msg.what = ORDER_VOLUM;
                        } else {
                            msg.what = ORDER_DISTANCE;
                        }
                        msg.obj = list;
                        msg.sendToTarget();
                        // curPage is raised here, before the handler runs, so the next pull-up
                        // asks for the following page.
                        curPage++;
                    } else {
                        Utils.noEmptyRec(getContext(), clssRoomListView, "暂无相关记录");
                        return;
                    }
                    break;
                }
                case 49: {
                    //搜索教室列表下一页响应
                    if ("0".equals(code)) {
                        ClassRoomSearchListInfo result = (ClassRoomSearchListInfo) response.getResult();
                        if (result == null || result.getInfo() == null || !(result.getInfo().size() > 0)) {
                            // The toast appears only when the rows counted so far reach the server
                            // total. Example: with rowSum 25 and curRecordNum 25 an empty page
                            // shows "暂无更多", while with curRecordNum 20 nothing is shown.
                            if (curRecordNum >= rowSum) {
                                T.show(getContext(), "暂无更多", 1);
                            }
                            return;
                        }
                        List<ClassRoomListInfo> list = result.getInfo();
                        Message msg = handler.obtainMessage();
                        msg.what = LOADDATA_LISTVIEW;
                        msg.obj = list;
                        msg.sendToTarget();
                        curPage++;
                    }
                    break;
                }
            }

        }

    }

    @Override
    public void onTaskError(int flags, int err_code) {
        dismissLoadingDialog();
        if (clssRoomListView != null)
            clssRoomListView.onRefreshComplete();
        // An error code of 0 is treated as having no network connection. Any other code is
        // reported as a server error.
        if (err_code == 0) {
            showErrorDialog("网络连接错误", "未检测到有效的移动网络接入点");
            Utils.noEmptyRec(getContext(), clssRoomListView, "网络连接错误");
        } else {
            Utils.noEmptyRec(getContext(), clssRoomListView, "服务器响应错误");
        }
    }

    @Override
    public void onTaskTimeUp(int flags) {
        dismissLoadingDialog();
        // Both the indicator stop and the timeout text depend on the list view existing.
        if (clssRoomListView != null) {
            clssRoomListView.onRefreshComplete();
            Utils.noEmptyRec(getContext(), clssRoomListView, "服务器超时错误");
        }
    }

    @Override
    public void onTaskCanceled(int flags) {
        dismissLoadingDialog();
        if (clssRoomListView != null)
            clssRoomListView.onRefreshComplete();
        Utils.noEmptyRec(getContext(), clssRoomListView, "服务器响应错误");
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition) {

    }

    @Override
    public void onHeaderScroll(boolean isRefreashing, int value, int pagePosition) {

    }

    @Override
    public void adjustScroll(int scrollHeight) {

        // When scrollHeight is 0 and the list already shows row 2 or a later row at the top, the
        // position is left alone. Otherwise row 2 is placed scrollHeight pixels from the top.
        if (scrollHeight == 0 && clssRoomListView.getRefreshableView().getFirstVisiblePosition() >= 2)
            return;
        clssRoomListView.getRefreshableView().setSelectionFromTop(2, scrollHeight);
    }

    @Override
    public void onHandleRoomArea(String area_id, String area_desc) {
        // The area id is only stored for the next request. The search runs when the popup's OK
        // button is pressed.
        roomArea = area_id;
        menuWindow.seFilterVal2(area_desc);
    }


    @Override
    public void notifyPage(List<MajorCategoryChoiceFragment.CategorySelectedItem> list) {
        // Only the first selected category is used: its cid becomes the "ids" parameter and its
        // cname becomes the popup label.
        if (list != null && list.size() > 0) {
            menuWindow.seFilterVal1(list.get(0).cname);
            subject = list.get(0).cid;
        }
    }
}
