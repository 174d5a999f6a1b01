/*
 * Shows the logged-in user's two score totals and a pull-to-refresh list of score records.
 * getDataFromNet sends the request through the async HTTP client, and its callback repacks the
 * reply into a DataResp whose code marks whether a non-empty list came back. The callback posts
 * that DataResp to handler, which fills the text views and then replaces or appends the list
 * depending on curPage. curPage is the shared state: a pull-down resets it to 0 so the next reply
 * replaces the list, and each later reply with rows advances it. The fragment also registers
 * itself as its own ScrollTabHolder and forwards list and header scroll events to it.
 */
package cn.lanvevia.stu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.ikidou.okcallback.GsonCallBack;
import cn.lanvevia.stu.R;
import cn.lanvevia.stu.adapter.MallScoreAdapter;
import cn.lanvevia.stu.art.ScrollTabHolder;
import cn.lanvevia.stu.bean.DataResp;
import cn.lanvevia.stu.bean.MallScoreBean;
import cn.lanvevia.stu.bean.MallScoreEntity;
import cn.lanvevia.stu.core.ContextApplication;
import cn.lanvevia.stu.http.OkHttpClientManager;
import cn.lanvevia.stu.util.CompressUrl;
import cn.lanvevia.stu.util.Utils;
import cn.lanvevia.stu.widget.refreash.PullToRefreshBase;
import cn.lanvevia.stu.widget.refreash.PullToRefreshListView;

import com.squareup.okhttp.Headers;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 积分商城
 */
public class MallScoreFragment extends cn.lanvevia.stu.core.BaseFragment implements ScrollTabHolder {
	/**
	 * What code for the message that carries the repacked DataResp from the network callback to
	 * handler.
	 */
	private static final int LOAD_DATA = 1;

	private TextView titleTxt;

	private ImageView backBtn;
	/**
	 * Page counter read by handler: 0 means the next non-empty reply replaces the list; otherwise
	 * rows are appended and the counter is incremented.
	 */
	private int curPage;
	private TextView yixueScoreTxtView;

	private TextView schoolScoreTxtView;

	private PullToRefreshListView listView;

	public MallScoreAdapter adapter;
	Button btn_convert;
	 protected ScrollTabHolder scrollTabHolder;
	String uId;
	/**
	 * Created with no looper argument, so it is bound to the thread that constructs the fragment;
	 * views are touched only here, not in the HTTP callback.
	 */
	private Handler handler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
    		case LOAD_DATA:
    			@SuppressWarnings("unchecked")
				DataResp<MallScoreBean> result=(DataResp<MallScoreBean>) msg.obj;
    			// The reply carries data only when its list had rows, and its code is -1
    			// otherwise; if success() fails, neither the scores nor the list change.
    			if(result.success())
    			{
    				schoolScoreTxtView.setText(result.data.getSchoolScore());
        			yixueScoreTxtView.setText(result.data.getYixueScore());
        			// Example: after a pull-down curPage is 0, so a reply with 10 rows clears the
        			// adapter, adds them and sets curPage to 1; a later reply with rows appends
        			// and moves curPage to 2, while an empty reply leaves both the list and the
        			// counter alone.
        			if(curPage == 0){
        				if(result.data.getList()!=null&&result.data.getList().size()>0){
        					adapter.clearItem();
        					initData(result.data.getList());
        					curPage = 1;
        				}
        			}else{
        				if(result.data.getList()!=null&&result.data.getList().size()>0){
        					initData(result.data.getList());
        					++curPage;
        				}
        			
        			}
        				
    			}
				break;
    		default:
    			break;
    		}
    	}
    };
    private void initData(List<MallScoreEntity> list){
    	if(list!=null&&list.size()>0)
    		adapter.addListData(list);
    }
	
	
	public View onCreateView(LayoutInflater inflater, android.view.ViewGroup container, Bundle savedInstanceState) {
		// mView is assigned before super is called, and the value that call returns is the view
		// the fragment shows.
		mView = inflater.inflate(R.layout.fragment_mall_scroe, null);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void initViews() {
		initTitle();
		yixueScoreTxtView = (TextView) findViewById(R.id.txt_yixue_score);
		schoolScoreTxtView = (TextView) findViewById(R.id.txt_school_score);
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		schoolScoreTxtView = (TextView) findViewById(R.id.txt_school_score);
		yixueScoreTxtView = (TextView) findViewById(R.id.txt_yixue_score);
		adapter = new MallScoreAdapter(getContext());
		listView.setAdapter(adapter);
		// With only pull-down enabled, user refreshes arrive through onPullDownToRefresh.
		listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		btn_convert = (Button)findViewById(R.id.btn_convert);
		// The first load needs a logged-in user because uId comes from the login info; without
		// one, LoginActivity is opened, no request is made and uId stays null.
		if(ContextApplication.mContextApp.getLoginUserInfo()!=null){
    		uId = ContextApplication.mContextApp.getLoginUserInfo().getId();
    		getDataFromNet(0);
    	}else{//跳转到登录界面
    		Intent intent = new Intent(getContext(), LoginActivity.class);
			startActivity(intent);
    	}

	}
	protected void initTitle() {
		titleTxt = (TextView) findViewById(R.id.action_title);
		titleTxt.setText("积分商城");
		backBtn = (ImageView) findViewById(R.id.action_back);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					getActivity().finish();
			}
		});
	}
	
	public void setScrollTabHolder(ScrollTabHolder scrollTabHolder) {
        this.scrollTabHolder = scrollTabHolder;
    }
	
	/**
	 * Posts the login id under both uid and user_main_id, the token, and the page number under the
	 * key perpage. An error posts nothing, so the screen keeps its previous contents.
	 */
	private synchronized void getDataFromNet(final int page){	//异步请求积分数据
		String url =CompressUrl.getMallScoreDetailUrl();
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uId);
		map.put("token", CompressUrl.getToken());
		map.put("user_main_id", uId);
		map.put("perpage",String.valueOf(page));
		OkHttpClientManager.getInstance().postAsyn(url, new GsonCallBack<DataResp<MallScoreBean>>() {

			@Override
			public void onSuccess(Headers headers,DataResp<MallScoreBean> result) {
				// A null result posts no message.
				if(result!=null){
					DataResp<MallScoreBean> dataResp=new DataResp<MallScoreBean>();
					if(result.data != null&&result.data.getList() != null&&result.data.getList().size()>0){
						dataResp.data=result.data;
						dataResp.code="0";
					}else{
						dataResp.code="-1";
					}

        			Message msg = handler.obtainMessage();
    				msg.what = LOAD_DATA;
    				msg.obj = dataResp;
    				msg.sendToTarget();
				}
			}
			@Override
			public void onError(int code,Request request, Exception e) {}
			@Override
			protected void afterAll(boolean successful) {
			
				super.afterAll(successful);
				// Stops the pull-to-refresh indicator once the request is finished, whatever the
				// outcome flag.
				listView.onRefreshComplete();
			}
		}, map);
	}
	/**
	 * 注册点击、刷新和滚动事件
	 */
	protected void initEvents() {
        // Makes the fragment its own holder, so the scroll forwarding below reaches this class's
        // onScroll and onHeaderScroll unless setScrollTabHolder is called again.
        setScrollTabHolder(this);
		btn_convert.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The mall page opens in HelpWebViewActivity with the sign appended as a query
				// parameter, a title, and show_right set to true.
				String sign=Utils.getSign();
				Intent intent_mall=new Intent(getActivity(),HelpWebViewActivity.class);
				Bundle bundle_mall=new Bundle();
				bundle_mall.putString("title", "积分商城");
				String url=CompressUrl.getMallUrl()+"?sign="+sign;
				bundle_mall.putString("url", url);
				bundle_mall.putBoolean("show_right", true);
				intent_mall.putExtras(bundle_mall);
				getActivity().startActivity(intent_mall);

			}
		});
		//下拉刷新
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// curPage is reset after the call but before the reply is handled, because the
				// reply reaches handler later through the message queue; that reply then replaces
				// the list.
				getDataFromNet(1);
				curPage = 0;
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Asks for the page after the current one; with curPage at 1 this requests page 2.
				getDataFromNet(curPage+1);
			}
		});
		//滚动监听
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {

                // Forwards each scroll with page position 0.
                if (scrollTabHolder != null)
                    scrollTabHolder.onScroll(view, firstVisibleItem,
                            visibleItemCount, totalItemCount, 0);
            }
        });
		//下拉时的监听
		listView.setOnHeaderScrollListener(new PullToRefreshListView.OnHeaderScrollListener(){

			@Override
			public void onHeaderScroll(boolean isRefreashing, boolean istop,
					int value) {
				if(scrollTabHolder!=null){
					// Header movement is forwarded only while the list is at its top.
					if(istop)
						scrollTabHolder.onHeaderScroll(isRefreashing, value, 0);
				}
			}
		});
	}

	@Override
	protected void init() {
	
	}

	@Override
	public void adjustScroll(int scrollHeight) {
		// With scrollHeight 0 and the list already showing row 2 or later at the top, the position
		// is kept; otherwise row 2 is placed scrollHeight pixels below the top, so 120 puts it 120
		// px down.
		if (scrollHeight == 0 && listView.getRefreshableView().getFirstVisiblePosition() >= 2) {
            return;
        }
        listView.getRefreshableView().setSelectionFromTop(2, scrollHeight);
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount, int pagePosition) {
		
		
	}

	@Override
	public void onHeaderScroll(boolean isRefreashing, int value, int pagePosition) {
	
		
	}

}
