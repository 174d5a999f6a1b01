package cn.lanvevia.stu.art;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ikidou.okcallback.GsonCallBack;
import cn.lanvevia.stu.R;
import cn.lanvevia.stu.adapter.TrendsAdapter;
import cn.lanvevia.stu.art.bean.ArtTrends;
import cn.lanvevia.stu.art.bean.ArtTrendsResp;
import cn.lanvevia.stu.art.bean.CircleEvent;
import cn.lanvevia.stu.bean.DataResp;
import cn.lanvevia.stu.common.Constants;
import cn.lanvevia.stu.core.ContextApplication;
import cn.lanvevia.stu.fragment.BaseFragment;
import cn.lanvevia.stu.fragment.LoginActivity;
import cn.lanvevia.stu.http.OkHttpClientManager;
import cn.lanvevia.stu.util.ArtApiUtil;
import cn.lanvevia.stu.util.CompressUrl;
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

/**
 * 艺术圈动态列表
 */
public class ArtManagementTrendsFragment extends BaseFragment implements ScrollTabHolder {

    public static String TAG = ArtManagementTrendsFragment.class.getSimpleName();
    ScrollTabHolder scrollTabHolder;
    private PullToRefreshListView listView;
    private TextView tv_notify_number;
    private TrendsAdapter adapter;
    private List<ArtTrends> listItems;
    private Handler handler;
    private LocationUtil.MLocation mLocation;
    private String uid;
    private int dataNumber;
    private List<String> trendsList = new ArrayList<>();

    /**
     * The last page loaded successfully; pull-up asks for mPage + 1. A value of 0 or less makes
     * getDataFromNet() load page 1.
     */
    private int mPage = 1;
    private TrendsNumberUpdateInterface trendsNumberUpdateInterface;

    @Deprecated
    public ArtManagementTrendsFragment() {
    }

    /**
     * uid is ignored; the fragment always reads the uid of the logged-in user in initView().
     */
    public static ArtManagementTrendsFragment newInstance(String uid) {
        ArtManagementTrendsFragment fragment = new ArtManagementTrendsFragment();
        return fragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.art_fragment_management_trends;
    }

    @Override
    protected void initView(View rootView) {
        uid = SPUtils.getUID(ContextApplication.appContext);
        tv_notify_number = (TextView) rootView.findViewById(R.id.tv_notify_number);
        tv_notify_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening unread messages needs a logged-in user. The badge is hidden as soon as
                // the screen is opened, and the next load shows it again if messages are still
                // unread.
                if (ContextApplication.mContextApp.getLoginUserInfo() != null) {
                    Intent intent = new Intent(getActivity(), ArtUnreadMessageActivity.class);
                    startActivity(intent);
                    //隐藏未读消息提示
                    tv_notify_number.setVisibility(View.GONE);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        handler = new Handler(Looper.getMainLooper());
        listView = (PullToRefreshListView) rootView.findViewById(R.id.content_list);

        initEvents();
        adapter = new TrendsAdapter(getActivity(), TAG);
        adapter.setArtManagementTrendsFragment(this);

        adapter.setCurrentPage("");
        listItems = new ArrayList<>();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArtTrends artTrends = adapter.getItem(position);
                showTrendsDetail(artTrends);
            }
        });

        mLocation = LocationUtil.getInstance(ContextApplication.appContext)
                .getLocation();

        // The first page is requested before the EventBus is registered, so a CircleEvent posted
        // in between is not received. The view is built again when the management screen comes
        // back, while the fragment stays registered.
        getDataFromNet(1);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void setScrollTabHolder(ScrollTabHolder scrollTabHolder) {
        this.scrollTabHolder = scrollTabHolder;
    }


    private void initEvents() {
        setScrollTabHolder(this);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // getDataFromNet() takes nextPage when it is called, so setting mPage to 0
                // afterwards does not change this request. mPage is set back to 1 when it
                // succeeds.
                getDataFromNet(1);
                mPage = 0;
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView>
                                                  refreshView) {
                getDataFromNet(mPage + 1);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int
                    visibleItemCount, int totalItemCount) {
                if (scrollTabHolder != null) {
                    scrollTabHolder.onScroll(view, firstVisibleItem,
                            visibleItemCount, totalItemCount, 0);
                }
            }
        });

        listView.setOnHeaderScrollListener(new PullToRefreshListView.OnHeaderScrollListener() {
            @Override
            public void onHeaderScroll(boolean isRefreashing, boolean istop, int value) {
                if (scrollTabHolder != null && istop) {
                    scrollTabHolder.onHeaderScroll(isRefreashing, value, 0);
                }
            }
        });

    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered in onDestroy, not onDestroyView, so events can still arrive while the view
        // is gone if the fragment instance is kept.
        EventBus.getDefault().unregister(this);
    }


    private void showTrendsDetail(ArtTrends artTrends) {
        Bundle bundle = new Bundle();
        bundle.putString("trendsId", artTrends.id);
        bundle.putString("uID", artTrends.uid);
        Intent intent = new Intent(getActivity(), ArtTrendsDetailActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void dealFrom(ArtTrends artTrends) {
    }


    /**
     * page is clamped so values below 1 load page 1. Page 1 replaces the list and pages above 1
     * append to it. x carries latitude and y carries longitude; both are sent empty when no
     * location is known.
     */
    private void getDataFromNet(final int page) {

        final int nextPage = page < 1 ? 1 : page;
        String uid = this.uid;
        String x = "";
        String y = "";
        if (mLocation != null) {
            x = mLocation.latitude + "";
            y = mLocation.longitude + "";
        }


        Map<String, String> params = new HashMap<>();
        params.put("token", Constants.getToken());
        params.put("user_main_id", uid);
        params.put("uid", uid);
        params.put("isType", "2");
        params.put("page", String.valueOf(nextPage));
        params.put("x", x);
        params.put("y", y);

        OkHttpClientManager.getInstance().postAsyn(
                CompressUrl.URL_SNS_NEIGHBOUR_TRENDS, new
                        GsonCallBack<DataResp<ArtTrendsResp>>() {
                            @Override
                            public void onSuccess(Headers headers, DataResp<ArtTrendsResp> resp) {
                                if (!resp.success()) {
                                    if (getActivity() != null) {
                                        Toast.makeText(getActivity(),
                                                resp.msg, Toast.LENGTH_SHORT).show();
                                    }
                                    return;
                                }

                                // mPage advances only when the response succeeds, so a failed
                                // pull-up asks for the same page again next time.
                                mPage = nextPage;

                                // unreadMessagesNum is read before the resp.data null check below,
                                // and a non-numeric value throws here.
                                if (resp.data.unreadMessagesNum != null &&
                                        Integer.parseInt(resp.data.unreadMessagesNum) > 0) {
                                    tv_notify_number.setText(resp.data.unreadMessagesNum + "条新消息");
                                    tv_notify_number.setVisibility(View.VISIBLE);


                                } else {
                                    //没有未读信息的提示隐藏起来
                                    tv_notify_number.setVisibility(View.GONE);
                                }
                                if (trendsNumberUpdateInterface != null) {
                                    if (resp.data != null) {
                                        // An empty or missing dataNum keeps the previous count,
                                        // and a value that cannot be parsed resets it to 0.
                                        if (resp.data.dataNum != null && !"".equals(resp.data.dataNum)) {
                                            try {
                                                dataNumber = Integer.parseInt(resp.data.dataNum);
                                            } catch (Exception e) {
                                                dataNumber = 0;
                                            }
                                        }
                                    }
                                    trendsNumberUpdateInterface.updateTrendsNumber(dataNumber);
                                }

                                // trendsList must stay index-aligned with listItems;
                                // onEventMainThread finds an item's position by its id in
                                // trendsList.
                                if (nextPage > 1) {
                                    listItems.addAll(resp.data.list);
                                    trendsList.addAll(ArtApiUtil.getInstance().addTrendsIDList
                                            (resp.data.list));
                                } else {
                                    listItems.clear();
                                    adapter.notifyDataSetChanged();
                                    listItems.addAll(resp.data.list);
                                    trendsList.clear();
                                    trendsList.addAll(ArtApiUtil.getInstance().addTrendsIDList
                                            (resp.data.list));
                                }
                                final String msg = resp.msg;
                                // Gives the list to the adapter in a later main-thread message
                                // rather than inside the callback.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        adapter.setData(listItems);
                                        adapter.notifyDataSetChanged();
                                    }
                                }, 0);
                            }

                            @Override
                            public void onError(int statusCode, Request request, Exception e) {
                                e.printStackTrace();
                            }

                            @Override
                            protected void afterAll(boolean successful) {
                                // Runs after success or failure, so the pull-to-refresh spinner
                                // always stops.
                                listView.onRefreshComplete();
                            }
                        }, params);
    }


    @Override
    protected boolean showActionBar() {
        return false;
    }

    @Override
    protected String getActionBarTitle() {
        return null;
    }

    @Override
    protected boolean showRightButton() {
        return false;
    }

    public void setTrendsNumberUpdateInterface(TrendsNumberUpdateInterface trendsNumberUpdateInterface) {
        this.trendsNumberUpdateInterface = trendsNumberUpdateInterface;
    }

    @Override
    public void adjustScroll(int scrollHeight) {
        // Position 2 appears to be the first row below the header rows. With a scroll height of 0
        // and the list already past it, the current position is kept.
        if (scrollHeight == 0 && listView.getRefreshableView().getFirstVisiblePosition() >= 2) {
            return;
        }
        listView.getRefreshableView().setSelectionFromTop(2, scrollHeight);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int
            totalItemCount,
                         int pagePosition) {

    }

    @Override
    public void onHeaderScroll(boolean isRefreashing, int value, int pagePosition) {

    }

    /**
     * 处理艺术圈事件，同步列表中的动态数据
     */
    public void onEventMainThread(CircleEvent event) {
        // Skips events that this fragment posted itself; other senders use a different tag.
        if (TAG.equals(event.getTag())) {
            return;
        }
        // The status selects the field to sync: 1 likes, 2 a newly posted item plus assignNum, 3
        // comment count, 4 a full reload, 5 follow state. Ids not in the list are ignored.
        switch (event.getEventStatus()) {
            case 1: {
                String trend_id = event.getTrendsID();
                if (trendsList.contains(trend_id)) {
                    final int pos = trendsList.indexOf(trend_id);
                    listItems.get(pos).zanNum = event.getZanNum();
                    listItems.get(pos).zanState = event.getZanState();
                    adapter.notifyDataSetChanged();
                }
                break;
            }
            case 2: {
                ArtTrends data = event.getData();
                if (data != null) {
                    String trend_id = event.getTrendsID();
                    if (trendsList.contains(trend_id)) {
                        int pos = trendsList.indexOf(trend_id);
                        listItems.get(pos).assignNum = event.getAssignNum();
                    }
                    // Inserts at index 0 in both lists together to keep them aligned.
                    listItems.add(0, data);
                    trendsList.add(0, data.id);
                    adapter.notifyDataSetChanged();
                }
                break;
            }
            case 3: {
                String trend_id = event.getTrendsID();
                if (trendsList.contains(trend_id)) {
                    int pos = trendsList.indexOf(trend_id);
                    listItems.get(pos).commentNum = event.getCommentNum();
                    adapter.notifyDataSetChanged();
                }
                break;
            }
            case 4: {
                //重新获取数据
                mPage = 0;
                // mPage 0 is clamped to page 1, so the list is replaced.
                getDataFromNet(mPage);
                break;
            }
            case 5: {
                String trend_id = event.getTrendsID();
                if (trendsList.contains(trend_id)) {
                    int pos = trendsList.indexOf(trend_id);
                    listItems.get(pos).focusState = event.getFocusState();
                    adapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }

    public interface TrendsNumberUpdateInterface {
        void updateTrendsNumber(int trendsNumber);
    }
}
