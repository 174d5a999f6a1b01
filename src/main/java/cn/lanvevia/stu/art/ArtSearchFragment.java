/*
 * A fragment that searches art trends by a typed keyword together with the device location, and
 * shows the results page by page in a pull-to-refresh list. Pressing search or pulling the list
 * calls getDataFromNet, which posts the query asynchronously. Its success callback sends the
 * response as a Message to handler, which updates the list and adapter on the main thread. The
 * shared curPage field decides whether a response replaces the list (0) or is appended, and it
 * records the last page loaded. List and header scroll events are passed on through the
 * ScrollTabHolder methods.
 */
package cn.lanvevia.stu.art;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import cn.ikidou.okcallback.GsonCallBack;
import cn.lanvevia.stu.R;
import cn.lanvevia.stu.adapter.TrendsAdapter;
import cn.lanvevia.stu.art.bean.ArtTrends;
import cn.lanvevia.stu.art.bean.ArtTrendsResp;
import cn.lanvevia.stu.bean.DataResp;
import cn.lanvevia.stu.common.Constants;
import cn.lanvevia.stu.core.ContextApplication;
import cn.lanvevia.stu.fragment.BaseFragment;
import cn.lanvevia.stu.http.OkHttpClientManager;
import cn.lanvevia.stu.util.ArtApiUtil;
import cn.lanvevia.stu.util.CompressUrl;
import cn.lanvevia.stu.util.LocationUtil;
import cn.lanvevia.stu.util.SPUtils;
import cn.lanvevia.stu.util.Utils;
import cn.lanvevia.stu.widget.refreash.PullToRefreshBase;
import cn.lanvevia.stu.widget.refreash.PullToRefreshListView;

import com.squareup.okhttp.Headers;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArtSearchFragment extends BaseFragment implements ScrollTabHolder {

    private static final String TAG = ArtSearchFragment.class.getSimpleName();
    /**
     * The only message code the handler acts on; the network callback tags every successful
     * response with it.
     */
    private static final int LOAD_DATA = 0;
    /**
     * Set to this fragment in initListView, so list and header scroll events reach this class's
     * own ScrollTabHolder methods, always with page position 0.
     */
    protected ScrollTabHolder scrollTabHolder;

    private PullToRefreshListView artListView;
    private TrendsAdapter adapter;
    private List<ArtTrends> listItems;
    private EditText conEditTxt;
    private Button searchBtn;

    private String latitude;
    private String longitude;

    /**
     * The last trimmed search text. Every pull gesture is skipped while it is null or empty, so
     * nothing loads before the first non-empty search.
     */
    private String curCon;
    /**
     * 0 means the next successful response replaces the list. Otherwise it holds the number of the
     * last page appended, so after the first page it is 1 and a pull-up asks for page 2.
     */
    private int curPage;
    /**
     * Ids taken through ArtApiUtil from every loaded item, kept in step with listItems: cleared
     * when the list is replaced and extended when a page is appended.
     */
    private List<String> trendsList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_art_search;
    }

    @Override
    protected boolean showActionBar() {
        return true;
    }

    @Override
    protected String getActionBarTitle() {
        return "艺术圈";
    }

    @Override
    protected boolean showRightButton() {
        return false;
    }

    @Override
    protected void initView(View rootView) {
        searchBtn = (Button) rootView.findViewById(R.id.btn_search);
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // conEditTxt is assigned only after this listener, which works because it is read
                // at click time. Setting curPage to 0 makes the page-1 response replace the old
                // results; an empty query sends nothing but still clears curCon.
                curCon = conEditTxt.getText().toString().trim();
                if (null != curCon && !"".equals(curCon)) {
                    curPage = 0;
                    getDataFromNet(latitude, longitude, curCon, 1);
                }
            }
        });
        conEditTxt = (EditText) rootView.findViewById(R.id.edit_condition);
        artListView = (PullToRefreshListView) rootView.findViewById(R.id.content_list);
        adapter = new TrendsAdapter(getActivity(), TAG);
        adapter.setCurrentPage("");
        listItems = new ArrayList<>();
        artListView.setAdapter(adapter);

        // The location is read once, when the view is built, and is sent as strings with every
        // request from this screen; without a fix both are sent empty.
        LocationUtil.MLocation mLocation = LocationUtil.getInstance(ContextApplication.appContext)
                .getLocation();
        latitude = mLocation == null ? "" : "" + mLocation.latitude;
        longitude = mLocation == null ? "" : "" + mLocation.longitude;

        initListView();
    }

    private void setScrollTabHolder(ScrollTabHolder scrollTabHolder) {
        this.scrollTabHolder = scrollTabHolder;
    }

    private void initListView() {
        setScrollTabHolder(this);

        artListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (null != curCon && !"".equals(curCon)) {
                    // The request is asynchronous, so curPage is reset here before the handler
                    // processes the response on the main thread.
                    getDataFromNet(latitude, longitude, curCon, 1);
                    curPage = 0;
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (null != curCon && !"".equals(curCon)) {
                    // curPage only advances when a page has items, so an empty or failed page is
                    // requested again on the next pull-up.
                    getDataFromNet(latitude, longitude, curCon, curPage + 1);
                }

            }
        });

        artListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final AbsListView view, final int scrollState) {
            }

            @Override
            public void onScroll(final AbsListView view, final int firstVisibleItem,
                                 final int visibleItemCount, final int totalItemCount) {
                if (scrollTabHolder != null)
                    scrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, 0);
            }
        });
        artListView.setOnHeaderScrollListener(new PullToRefreshListView.OnHeaderScrollListener() {

            @Override
            public void onHeaderScroll(boolean isRefreashing, boolean istop, int value) {
                if (scrollTabHolder != null && istop) {
                    scrollTabHolder.onHeaderScroll(isRefreashing, value, 0);
                }
            }
        });
    }

    /**
     * Builds the form parameters and posts them asynchronously, with page counted from 1. uid is
     * sent empty when no user is logged in, and x carries the latitude while y carries the
     * longitude.
     */
    protected void getDataFromNet(final String latitude, final String longitude, final String condition, final int page) {
        String uid = "";
        if (ContextApplication.mContextApp.getLoginUserInfo() != null) {
            uid = SPUtils.getUID(ContextApplication.appContext);
        }
        Map<String, String> map = new HashMap<>();
        map.put("token", Constants.getToken());
        map.put("user_main_id", uid);
        map.put("uid", uid);
        map.put("page", String.valueOf(page));
        map.put("isType", "0");
        map.put("x", latitude);
        map.put("y", longitude);
        map.put("query", condition);
        OkHttpClientManager.getInstance().postAsyn(CompressUrl.URL_SNS_NEIGHBOUR_TRENDS, new
                GsonCallBack<DataResp<ArtTrendsResp>>() {
                    @Override
                    public void onSuccess(Headers headers, DataResp<ArtTrendsResp> resp) {
                        // The message hands the response to handler, so all list and adapter
                        // changes happen on the main thread.
                        Message msg = handler.obtainMessage();
                        msg.what = LOAD_DATA;
                        msg.obj = resp;
                        msg.sendToTarget();
                    }

                    @Override
                    public void onError(int code, Request request, Exception e) {

                    }

                    @Override
                    protected void afterAll(boolean successful) {
                        // afterAll runs on both success and failure, so the refresh indicator
                        // always stops. onError adds nothing further.
                        artListView.onRefreshComplete();
                    }
                }, map);
    }

    // curPage == 0 replaces the list, otherwise the results are appended
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_DATA:
                    DataResp<ArtTrendsResp> result = (DataResp<ArtTrendsResp>) msg.obj;
                    if (result.success()) {
                        if (curPage == 0) {
                            if (null != result.data.list && result.data.list.size() > 0) {
                                listItems.clear();
                                listItems.addAll(result.data.list);
                                // 之前无结果时列表换成了提示，这里换回来
                                artListView.setAdapter(adapter);
                                adapter.setData(listItems);

                                trendsList.clear();
                                trendsList.addAll(ArtApiUtil.getInstance().addTrendsIDList(result
                                        .data.list));
                                // Set to 1 rather than incremented, because a replacement always
                                // comes from a page-1 request.
                                curPage = 1;
                            } else {
                                // listItems keeps its old content here. Only the view is switched
                                // to the hint, and a later non-empty first page restores the
                                // adapter.
                                Utils.noEmptyRec(getContext(), artListView, "暂无更多");
                            }
                        } else {
                            if (null != result.data.list && result.data.list.size() > 0) {
                                // listItems is the adapter's own list, so this appends the page
                                listItems.addAll(result.data.list);
                                trendsList.addAll(ArtApiUtil.getInstance().addTrendsIDList(result
                                        .data.list));
                                adapter.notifyDataSetChanged();
                                curPage++;
                            }
                        }
                    } else {
                        // A failed response on a later page leaves the shown list and curPage as
                        // they are.
                        if (curPage == 0) {
                            Utils.noEmptyRec(getContext(), artListView, "暂无更多");
                        }
                    }
                    break;
            }
        }
    };

    // Keeps the list aligned below the header unless it is already scrolled past it
    @Override
    public void adjustScroll(int scrollHeight) {
        // Example: with scrollHeight 0 and item 3 first visible, the method returns without
        // moving. Otherwise item 2 is placed scrollHeight pixels from the top.
        if (scrollHeight == 0 && artListView.getRefreshableView().getFirstVisiblePosition() >= 2) {
            return;
        }
        artListView.getRefreshableView().setSelectionFromTop(2, scrollHeight);
    }

    /**
     * Events routed here through scrollTabHolder are ignored; the same holds for onHeaderScroll
     * below.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int
            totalItemCount, int pagePosition) {

    }

    @Override
    public void onHeaderScroll(boolean isRefreashing, int value, int pagePosition) {

    }
}
