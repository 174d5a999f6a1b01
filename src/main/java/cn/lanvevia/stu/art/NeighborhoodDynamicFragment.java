/*
 * Shows a pull-to-refresh, paged list of nearby trends fetched with the device's latitude and
 * longitude, and keeps it in step with changes reported by other screens. The base class's
 * initViews hook runs findViews and then initListView, which wires the listeners, adds a spacer
 * header and requests page 1. Each server response either replaces or extends two parallel lists,
 * listItems and the trend IDs in trendsList, so an ID's index in trendsList is also the index of
 * its item. CircleEvents arriving through EventBus, registered in the constructor and unregistered
 * in onDestroy, patch single items in place or force a reload.
 */
package cn.lanvevia.stu.art;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import cn.ikidou.okcallback.GsonCallBack;
import cn.lanvevia.stu.R;
import cn.lanvevia.stu.adapter.TrendsAdapter;
import cn.lanvevia.stu.art.bean.ArtTrends;
import cn.lanvevia.stu.art.bean.ArtTrendsResp;
import cn.lanvevia.stu.art.bean.CircleEvent;
import cn.lanvevia.stu.bean.DataResp;
import cn.lanvevia.stu.common.Constants;
import cn.lanvevia.stu.core.BaseFragment;
import cn.lanvevia.stu.core.ContextApplication;
import cn.lanvevia.stu.http.OkHttpClientManager;
import cn.lanvevia.stu.util.ArtApiUtil;
import cn.lanvevia.stu.util.CompressUrl;
import cn.lanvevia.stu.util.L;
import cn.lanvevia.stu.util.LocationUtil;
import cn.lanvevia.stu.util.SPUtils;
import cn.lanvevia.stu.widget.refreash.PullToRefreshBase;
import cn.lanvevia.stu.widget.refreash.PullToRefreshListView;

import com.squareup.okhttp.Headers;
import com.squareup.okhttp.Request;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NeighborhoodDynamicFragment extends BaseFragment implements ScrollTabHolder{
    private static final String TAG = NeighborhoodDynamicFragment.class.getSimpleName();
    private Handler handler;
    private PullToRefreshListView listView;
    private TrendsAdapter adapter;
    private View placeHolderView;
    /**
     * Backing data for the adapter, kept index-aligned with trendsList by every add, clear and
     * front insert in this class, so an index found in trendsList can be used directly on this
     * list.
     */
    private List<ArtTrends> listItems = new ArrayList<ArtTrends>();
    private ArtTrendsResp artTrendsResp;
    ScrollTabHolder scrollTabHolder;
    /**
     * Set after the first response of any outcome; until then onEventMainThread ignores every
     * event.
     */
    private boolean isInit=false;
    /**
     * Last page loaded successfully; pull-up asks for mPage + 1, and a successful response sets it
     * to at least 1.
     */
    protected int mPage = 0;
    private boolean isRefresh = false;
    /**
     * Coordinates as strings, empty when no location fix was available; reused by every pull-down,
     * pull-up and event-driven reload.
     */
    private String Latitude="";
    private String Longitude="";
    private List<String> trendsList=new ArrayList<String>();

    public NeighborhoodDynamicFragment() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation; a View can only have one parent, so a
        // reused view is detached from its old container first, or adding it again would throw.
        if (mView == null) {
            mView = inflater.inflate(R.layout.page_tab_fragment_layout, container,false);
        } else {
            ViewGroup vg = (ViewGroup) mView.getParent();
            // 判断是否已有父容器，有则先从中移除
            if (vg != null) {
                vg.removeView(mView);
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @SuppressLint("InflateParams")
    private void findViews() {
        handler = new Handler(Looper.getMainLooper());
        listView = (PullToRefreshListView) findViewById(R.id.page_tab_listview);
        adapter=new TrendsAdapter(getActivity(),TAG);
        adapter.setCurrentPage("");
        listView.setAdapter(adapter);

    }

    private void initListView()
    {
        setListViewListener();
        listViewAddHeader();

        // With no location fix both coordinates stay empty and the first page is still requested,
        // with empty x and y.
        LocationUtil.MLocation mLocation = LocationUtil.getInstance(ContextApplication.appContext).getLocation();
        if (mLocation == null) {
            Latitude = "";
            Longitude = "";
            listViewLoadData("", "", 1);

        } else {
            Latitude = mLocation.latitude + "";
            Longitude = mLocation.longitude + "";
            listViewLoadData(Latitude, Longitude, 1);
        }
    }

    public void setScrollTabHolder(ScrollTabHolder scrollTabHolder) {
        this.scrollTabHolder = scrollTabHolder;
    }

    private void setListViewListener() {
        // The scroll and header callbacks below forward to scrollTabHolder, which is this fragment
        // itself, always passing page position 0.
        setScrollTabHolder(this);
        //下拉、上拉的监听
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down always restarts from page 1 and also posts a CircleEvent tagged with
                // this fragment's TAG, which this fragment's own event handler then skips.
                mPage=1;
                listViewLoadData(Latitude,Longitude,mPage);
                CircleEvent circleEvent = new CircleEvent(6, TAG);//更新调其他的圈子
                EventBus.getDefault().post(circleEvent);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // mPage is only advanced in the response handler, so a failed pull-up leaves it
                // unchanged and the next pull-up asks for the same page again.
                listViewLoadData(Latitude,Longitude,mPage+1);
            }
        });
        //滑动监听
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (scrollTabHolder != null)
                    scrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, 0);
            }
        });

        //刷新的回调
        ((PullToRefreshListView) listView).setOnHeaderScrollListener(new PullToRefreshListView.OnHeaderScrollListener() {
            @Override
            public void onHeaderScroll(boolean isRefreashing, boolean istop, int value) {
                // Header movement is forwarded only while the list is scrolled to its top.
                if (scrollTabHolder != null&&istop) {
                    scrollTabHolder.onHeaderScroll(isRefreashing, value, 0);
                }
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    //以下方法为覆盖基类方法
    @Override
    protected void initViews() {
        findViews();
        initListView();
    }

    @Override
    protected void initEvents() {
    }

    @Override
    protected void init() {
    }


    /*
     * 添加listView头部
     * */
    private void listViewAddHeader() {
        // Removing the previous spacer first keeps a second call from stacking two headers.
        if (placeHolderView != null) {
            listView.getRefreshableView().removeHeaderView(placeHolderView);
        }
        // An empty spacer as tall as max_header_height, so the first rows start below the header
        // area.
        placeHolderView = new LinearLayout(getActivity());
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.max_header_height));
        placeHolderView.setLayoutParams(params);
        listView.getRefreshableView().addHeaderView(placeHolderView);
    }

    /*
     * 加载数据
     * */
    protected void listViewLoadData(String X ,String Y ,final int page) {
        String uid="";
        // Without a logged-in user, uid stays empty and is sent that way in both user fields.
        if(ContextApplication.mContextApp.getLoginUserInfo()!=null) {
            uid = SPUtils.getUID(ContextApplication.appContext);
        }
        L.d("x---" + X);
        L.d("Y---" + Y);

        Map<String,String> map=new HashMap<String,String>();
        map.put("token",Constants.getToken());
        map.put("user_main_id",uid);
        map.put("uid",uid);
        map.put("page",String.valueOf(page));
        map.put("isType","0");
        map.put("x", X);
        map.put("y", Y);
        // The request runs asynchronously; onSuccess or onError runs when it completes, and
        // afterAll runs after either.
        OkHttpClientManager.getInstance().postAsyn(CompressUrl.URL_SNS_NEIGHBOUR_TRENDS, new GsonCallBack<DataResp<ArtTrendsResp>>() {
            @Override
            public void onSuccess(Headers headers, DataResp<ArtTrendsResp> resp) {
                // A rejected response only shows its message, and only while the fragment is still
                // attached to an activity.
                if (!resp.success()) {
                    if (getActivity() != null) {
                        Toast.makeText(NeighborhoodDynamicFragment.this.getActivity(), resp.msg, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Page 0, sent by the reload cases of onEventMainThread, and page 1 both count
                    // as a first page. Example: when page 3 arrives, mPage becomes 3 and both
                    // lists are appended to; when page 0 arrives, mPage becomes 1 and both lists
                    // are replaced.
                    mPage = Math.max(page, 1);
                    if (page>1) {
                        listItems.addAll(resp.data.list);
                        trendsList.addAll(ArtApiUtil.getInstance().addTrendsIDList(resp.data.list));
                    }
                    else
                    {
                        // The adapter is notified of the emptied list before it is refilled.
                        listItems.clear();
                        adapter.notifyDataSetChanged();
                        listItems.addAll(resp.data.list);
                        trendsList.clear();
                        trendsList.addAll(ArtApiUtil.getInstance().addTrendsIDList(resp.data.list));
                    }
                    String msg = resp.msg;
                    // The adapter receives the list through the main-looper handler with zero
                    // delay, so the update runs after the current message has finished.
                    handler.postDelayed(new Runnable(){
                        public void run(){
                            adapter.setData(listItems);
                            adapter.notifyDataSetChanged();
                        }}, 0);

                }
            }

            @Override
            public void onError(int code, Request request, Exception e) {
            }

            // Runs for success and error alike, so the pull indicator is always stopped and
            // onEventMainThread is enabled once the first response is in.
            @Override
            protected void afterAll(boolean successful) {
                //刷新
                stopRefresh();
                isInit=true;
            }
        }, map);
    }


    protected void updateListView() {
        if(adapter!=null)
        {
            adapter.notifyDataSetChanged();
        }
    }

    /*
	 * 停止刷新
	 */
    protected void stopRefresh()
    {
        listView.onRefreshComplete();
    }

    public void onEventMainThread(CircleEvent event)
    {
        // Events are ignored until the first load finishes, and events carrying this class's TAG
        // are skipped.
        if(!isInit)
        {
            return;
        }
        if(TAG.equals(event.getTag()))
        {
            return;
        }
        // Cases 1, 3 and 5 look up the event's trend ID in trendsList and, if present, overwrite
        // fields of the item at the same index: like state and count, comment count, or focus
        // state.
        int eventStatus=event.getEventStatus();
        switch (eventStatus)
        {
            case 1:
                String trendsId=event.getTrendsID();
                if(trendsList.contains(trendsId)) {
                    int pos = trendsList.indexOf(trendsId);
                    listItems.get(pos).zanNum = event.getZanNum();
                    listItems.get(pos).zanState = event.getZanState();
                    adapter.notifyDataSetChanged();
                }
                break;
            case 2:
                // A new trend is put at the front of both lists so their indexes stay aligned; if
                // the event also names a listed trend, its assignNum is set first, before the
                // insert shifts every index by one.
                ArtTrends trends=event.getData();
                if(trends !=null)
                {
                    String tId=event.getTrendsID();
                    if(trendsList.contains(tId)) {
                        int pos = trendsList.indexOf(tId);
                        listItems.get(pos).assignNum = event.getAssignNum();
                    }

                    listItems.add(0,trends);
                    trendsList.add(0,trends.id);
                    adapter.notifyDataSetChanged();
                }
                break;
            case 3:
                String trendsId2=event.getTrendsID();
                if(trendsList.contains(trendsId2)) {
                    int pos = trendsList.indexOf(trendsId2);
                    listItems.get(pos).commentNum = event.getCommentNum();
                    adapter.notifyDataSetChanged();
                }
                break;
            case 4:
                // Clears the adapter and reloads page 0, which the response handler treats as a
                // fresh first page.
                mPage=0;
                adapter.clearData();
                listViewLoadData(Latitude,Longitude,mPage);
                break;
            case 5:
                String trendsId3=event.getTrendsID();
                if(trendsList.contains(trendsId3)) {
                    int pos = trendsList.indexOf(trendsId3);
                    listItems.get(pos).focusState = event.getFocusState();
                    adapter.notifyDataSetChanged();
                }
                break;
            case 10:
            case 11:
                // Same reload as the case above, followed by adapter.setMyId.
                mPage=0;
                adapter.clearData();
                listViewLoadData(Latitude,Longitude,mPage);
                adapter.setMyId();
                break;
        }
    }

    @Override
    public void adjustScroll(int scrollHeight) {
        // Places row 2 of the list scrollHeight pixels from the top, except when scrollHeight is 0
        // and row 2 or a later row is already first on screen, where the current scroll is kept.
        if (scrollHeight == 0 && listView.getRefreshableView().getFirstVisiblePosition() >= 2) {
            return;
        }

        listView.getRefreshableView().setSelectionFromTop(2, scrollHeight);
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition) {
    }

    @Override
    public void onHeaderScroll(boolean isRefreashing, int value, int pagePosition) {
    }
}
