/*
 * Shows the signed-in user's orders split into five tabs, each tab owning an OrderPageInfo that
 * pairs a server-side summary with its own list adapter. Checking a radio button makes that tab
 * current, swaps its adapter into the pull-to-refresh list and fetches page one only when the tab
 * holds no rows yet. getOrders posts the tab type and page to the order service, then on the UI
 * thread stores the returned summary, replaces or extends the rows and sets the pull mode. Row
 * buttons open order fragments over android.R.id.content or send a WebTask confirm; the dialogs
 * call noticeOrderChange and the task result calls getOrders, which both reload the current tab.
 */
package cn.lanvevia.stu.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.ikidou.okcallback.GsonCallBack;
import cn.lanvevia.stu.R;
import cn.lanvevia.stu.art.ScrollTabHolder;
import cn.lanvevia.stu.bean.DataResp;
import cn.lanvevia.stu.bean.Order;
import cn.lanvevia.stu.bean.OrderResp;
import cn.lanvevia.stu.bean.OrderSummary;
import cn.lanvevia.stu.core.BaseFragment;
import cn.lanvevia.stu.core.ContextApplication;
import cn.lanvevia.stu.core.OrderManagerListener;
import cn.lanvevia.stu.http.GsonResponse;
import cn.lanvevia.stu.http.OkHttpClientManager;
import cn.lanvevia.stu.http.WebTask;
import cn.lanvevia.stu.http.WebTaskListener;
import cn.lanvevia.stu.util.CompressUrl;
import cn.lanvevia.stu.util.SPUtils;
import cn.lanvevia.stu.widget.refreash.PullToRefreshBase;
import cn.lanvevia.stu.widget.refreash.PullToRefreshListView;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

public class MoreOrderFragment extends BaseFragment implements ScrollTabHolder, View.OnClickListener, RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener, OrderManagerListener, WebTaskListener {


    /**
     * Used as the back-stack name of every transaction this fragment commits, so that all the
     * order screens it opens share one name.
     */
    public static final String TAG = MoreOrderFragment.class.getSimpleName();
    private RadioGroup orderRadioGroup;

    private PullToRefreshListView listview;

    private TextView orderCountTextView;


    /**
     * One OrderPageInfo per tab, each built in initAdapter, so switching tabs keeps the rows and
     * summary already loaded for the tab being left.
     */
    private OrderPageInfo notPayOrderPageInfo;
    private OrderPageInfo notStartOrderPageInfo;
    private OrderPageInfo startedOrderPageInfo;
    private OrderPageInfo finishedOrderPageInfo;
    private OrderPageInfo canceledOrderPageInfo;
    /**
     * Points at one of the five tab objects above and is set only in onCheckedChanged; pull
     * refreshes, noticeOrderChange and task results all reload whatever this points at.
     */
    private OrderPageInfo currentOrderPageInfo;
    public static final int ORDERNOTPAY = 0;//待付款
    public static final int ORDERNOTSTART = 1;//未开课
    public static final int ORDERSTARTED = 2;//已开课
    public static final int ORDERFINISHED = 3;//已完成
    public static final int ORDERCANCELED = 4;//已取消
    /**
     * Mirrors the checked tab as one of the constants above and is handed to CourseOrderFragment
     * when an order opens.
     */
    private int orderState;



    public void initTitleBar() {
        findViewById(R.id.action_back).setOnClickListener(this);
        ((TextView)findViewById(R.id.action_title)).setText("订单管理");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if(webTask!=null)
            webTask.setTaskListener(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view re-creation. A View can have only one parent, so a
        // reused view is first removed from its old container, or adding it again would fail.
        if(mView==null){
            mView = inflater.inflate(R.layout.fragment_more_order, container, false);
            initTitleBar();
        }else{
            ViewGroup vg = (ViewGroup) mView.getParent();
            if(vg!=null){
                vg.removeView(mView);
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initViews() {

        listview = (PullToRefreshListView) findViewById(R.id.listview);
        orderCountTextView = (TextView) findViewById(R.id.tv_orders_count);
        orderRadioGroup = (RadioGroup) findViewById(R.id.rg_group);
        findViewById(R.id.bt_phone).setOnClickListener(this);
    }

    ScrollTabHolder scrollTabHolder;

    /**
     * The holder receives the list's scroll and header-scroll events; initEvents sets it to this
     * fragment, whose own handlers are empty.
     */
    public void setScrollTabHolder(ScrollTabHolder scrollTabHolder) {
        this.scrollTabHolder = scrollTabHolder;
    }

    @Override
    protected void initEvents() {
        setScrollTabHolder(this);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Page 0 sends no page parameter and, because 0 is at most 1, replaces the tab's
                // rows rather than appending.
                getOrders(currentOrderPageInfo,0,null);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Loads the next page only while one remains: a summary with page "2" and
                // totalPage "3" requests page 3, while page "3" requests nothing. Both fields must
                // hold decimal digits, since parseInt throws on anything else.
                int page = Integer.parseInt(currentOrderPageInfo.summary.getPage()) + 1;
                if (page <= Integer.parseInt(currentOrderPageInfo.summary.getTotalPage()))
                    getOrders(currentOrderPageInfo,page,null);
            }
        });
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Forwards every scroll with a page position of 0.
                if(scrollTabHolder!=null)
                    scrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount,0);
            }
        });
        listview.setOnHeaderScrollListener(new PullToRefreshListView.OnHeaderScrollListener() {
            @Override
            public void onHeaderScroll(boolean isRefreashing, boolean istop, int value) {
                if(scrollTabHolder!=null){
                    // Header movement is passed on only while the list sits at its top.
                    if(istop)
                        scrollTabHolder.onHeaderScroll(isRefreashing,value,0);
                }
            }
        });
        orderRadioGroup.setOnCheckedChangeListener(this);
        listview.setOnItemClickListener(this);
    }


    @Override
    protected void init() {
        initAdapter();
        // check fires onCheckedChanged when the id differs from the checked one, and that handler
        // reads currentOrderPageInfo.adapter, so the adapters must be built first.
        orderRadioGroup.check(R.id.rb_order_not_pay);
    }

    private void initAdapter() {
        initNotPayOrderAdapter();
        initNotStartOrderAdapter();
        initStartedOrderAdapter();
        initFinishedOrderAdapter();
        initCanceledOrderAdapter();
    }

    private void initCanceledOrderAdapter() {
        // Type "5" is sent with each request for this tab. Rows show a time and a disabled grey
        // label chosen by order state: "5" the cancel time, "6" or "7" the close time, "10" the
        // refund time, and any other state an empty time.
        canceledOrderPageInfo = new OrderPageInfo();
        canceledOrderPageInfo.summary.setType("5");
        canceledOrderPageInfo.adapter = new QuickAdapter<Order>(ContextApplication.appContext, R.layout.item_order_list_canceled) {
            @Override
            protected void convert(BaseAdapterHelper baseAdapterHelper, Order order, int position) {
                String time;
                String actionText;
                if("5".equals(order.getOrdersState())){
                    time = "取消时间:"+order.getCancelTime();
                    actionText = "已取消";
                }else if("6".equals(order.getOrdersState())||"7".equals(order.getOrdersState())){
                    time = "关闭时间:"+order.getCloseTime();
                    actionText = "已关闭";
                }else if("10".equals(order.getOrdersState())){
                    time = "退款时间:"+order.getRefundTime();
                    actionText = "已退款";
                }else{
                    time = "";
                    actionText = "未知";
                }
                initOrderItemPublic(time, baseAdapterHelper, order);
                TextView view = baseAdapterHelper.getView(R.id.tv_action);
                view.setTextColor(getResources().getColor(R.color.white));
                view.setEnabled(false);
                view.setBackgroundColor(getResources().getColor(R.color.bgcolor_gray));
                view.setText(actionText);
            }
        };
    }
    private void initFinishedOrderAdapter() {
        // Type "4" tab. The action label depends on isComment: "0" makes it a clickable prompt
        // that opens CommentEditFragment for the order, while "1" disables it.
        finishedOrderPageInfo = new OrderPageInfo();
        finishedOrderPageInfo.summary.setType("4");
        finishedOrderPageInfo.adapter = new QuickAdapter<Order>(ContextApplication.appContext, R.layout.item_order_list_finished) {
            @Override
            protected void convert(BaseAdapterHelper baseAdapterHelper, final Order order, int position) {
                String time = "完成时间:"+order.getCompleteTime();
                initOrderItemPublic(time, baseAdapterHelper, order);

                if("0".equals(order.getIsComment())){
                    TextView tv = baseAdapterHelper.getView(R.id.tv_action);
                    tv.setEnabled(true);
                    tv.setText("待评价");
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommentEditFragment fragment = CommentEditFragment.newInstance(order,true);
                            getFragmentManager().beginTransaction().addToBackStack(TAG).replace(android.R.id.content, fragment).commit();
                        }
                    });
                }else if("1".equals(order.getIsComment())){
                    TextView tv = baseAdapterHelper.getView(R.id.tv_action);
                    tv.setEnabled(false);
                    tv.setText("已评价");
                    // Rows are recycled, so the click listener left by an earlier "0" order is
                    // removed here; without that, a reviewed order could still open the comment
                    // editor.
                    tv.setOnClickListener(null);
                }else{
                    // Any isComment other than "0" or "1" stops rendering with this exception.
                    throw new IllegalArgumentException("is_Comment error not between \"0\" and \"1\"");
                }

            }
        };

    }

    private void initStartedOrderAdapter() {
        // Type "3" tab, for orders whose course has begun.
        startedOrderPageInfo = new OrderPageInfo();
        startedOrderPageInfo.summary.setType("3");
        startedOrderPageInfo.adapter = new QuickAdapter<Order>(ContextApplication.appContext, R.layout.item_order_list_course_started) {
            @Override
            protected void convert(BaseAdapterHelper baseAdapterHelper, final Order order, int position) {
                String time = "开课时间:"+order.getBeginTime();
                initOrderItemPublic(time, baseAdapterHelper, order);
                // The hours taught are shown from getConfirmedNum(), next to the total from
                // getGoodsNum().
                baseAdapterHelper.setText(R.id.tv_order_keshi,String.format("共 %s 个课时|已上 %s 个课时",order.getGoodsNum(),order.getConfirmedNum()));

                // Both action buttons are hidden when getConfirmedNum equals getConfirmingNum, or
                // when isRefuseConfirm is "1"; only otherwise are they shown and given listeners.
                if(order.getConfirmedNum().equals(order.getConfirmingNum())) {
                    baseAdapterHelper.setVisible(R.id.btn_order_action2,false);
                    baseAdapterHelper.setVisible(R.id.btn_order_action1,false);
                }else{
                    if("1".equals(order.getIsRefuseConfirm())){
                        baseAdapterHelper.setVisible(R.id.btn_order_action2,false);
                        baseAdapterHelper.setVisible(R.id.btn_order_action1,false);
                    }else{
                        baseAdapterHelper.setVisible(R.id.btn_order_action1,true);
                        baseAdapterHelper.setVisible(R.id.btn_order_action2,true);
                        baseAdapterHelper.setOnClickListener(R.id.btn_order_action2,new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 52: confirm the taught class hours of the order
                                webTask = WebTask.newTask(52,MoreOrderFragment.this);
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("orders_id", order.getOrdersId());
                                webTask.execute(map);
                                // The dialog is closed by whichever WebTaskListener callback ends
                                // the task.
                                showLoadingDialog("提交中，请等待...");
                            }
                        });
                        baseAdapterHelper.setText(R.id.btn_order_action1,"打回");
                        baseAdapterHelper.setOnClickListener(R.id.btn_order_action1,new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The dialog is added on top of the list rather than replacing it,
                                // and reports back through noticeOrderChange so the tab can reload
                                // after the order changes.
                                OrderMoreFightBackFloatFragment fragment = new OrderMoreFightBackFloatFragment(order);
                                fragment.setOrderManagerListener(MoreOrderFragment.this);
                                getFragmentManager().beginTransaction().addToBackStack(TAG).add(android.R.id.content,fragment,OrderMoreFightBackFloatFragment.TAG).commit();
                            }
                        });


                        // Opens the same detail screens as onItemClick. The classroom flag is true
                        // only when the finished tab is current.
                        baseAdapterHelper.setOnClickListener(R.id.layout_course_start, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Fragment fragment;
                                if("3".equals(order.getGoodsType())){
                                    fragment = new ClassroomOrderFragment(order, currentOrderPageInfo==finishedOrderPageInfo);

                                }else{
                                    fragment = new CourseOrderFragment(order,orderState);
                                }
                                getFragmentManager().beginTransaction().addToBackStack(TAG).replace(android.R.id.content, fragment).commit();
                            }
                        });
                    }
                }
            }
        };
    }

    private void initNotStartOrderAdapter() {
        // Type "2" tab. The time line shows the refund-apply time when refundState is "1" and the
        // pay time otherwise; the action label, hours line and textView14 are always hidden.
        notStartOrderPageInfo = new OrderPageInfo();
        notStartOrderPageInfo.summary.setType("2");
        notStartOrderPageInfo.adapter = new QuickAdapter<Order>(ContextApplication.appContext, R.layout.item_order_list_course_not_started) {
            @Override
            protected void convert(BaseAdapterHelper baseAdapterHelper, final Order order, int position) {
                String time;
                if("1".equals(order.getRefundState())){
                    time = "申请退款时间:"+order.getRefundApplyTime();
                }else{
                    time = "付款时间:"+order.getPayTime();
                }
                initOrderItemPublic(time, baseAdapterHelper, order);
                baseAdapterHelper.setVisible(R.id.textView14,false);
                baseAdapterHelper.setVisible(R.id.tv_action,false);
                baseAdapterHelper.setVisible(R.id.tv_order_keshi,false);
            }
        };
    }

    private void initNotPayOrderAdapter() {
        // Type "1" tab. Each row can close the order or go on to payment, and shows the countdown
        // text the server sent.
        notPayOrderPageInfo = new OrderPageInfo();
        notPayOrderPageInfo.summary.setType("1");
        notPayOrderPageInfo.adapter = new QuickAdapter<Order>(ContextApplication.appContext, R.layout.item_order_list_not_pay) {
            @Override
            protected void convert(BaseAdapterHelper baseAdapterHelper, final Order order, int position) {
                String time = "下单时间:"+order.getCtime();
                initOrderItemPublic(time, baseAdapterHelper, order);

                baseAdapterHelper.setOnClickListener(R.id.tv_action_close, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Added over the list with this fragment as listener, so a cancelled order
                        // triggers noticeOrderChange and a reload of the current tab.
                        OrderCancelFloatFragment orderCancelFragment = new OrderCancelFloatFragment(order);
                        orderCancelFragment.setListener(MoreOrderFragment.this);
                        getFragmentManager().beginTransaction().addToBackStack(TAG).add(android.R.id.content, orderCancelFragment).commit();
                    }
                });

                baseAdapterHelper.setOnClickListener(R.id.tv_action_pay, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OrderPayFragment fragment = OrderPayFragment.newInstance(order);
                        // The pay screen replaces the list instead of covering it; the back stack
                        // entry brings the list back.
                        getFragmentManager().beginTransaction().replace(android.R.id.content, fragment).addToBackStack(TAG).commit();
                    }
                });
                baseAdapterHelper.setVisible(R.id.layout_order_time,true);
                baseAdapterHelper.setText(R.id.txt_surplus_time,order.getCountdown());
            }
        };
    }

    /**
     * Fills the fields every row layout shares, so each adapter calls it before its own
     * tab-specific changes.
     */
    private void initOrderItemPublic(String time, BaseAdapterHelper baseAdapterHelper, Order order) {
        ImageView imageView = (ImageView) baseAdapterHelper.getView(R.id.iv_order_img);
        String order_img = order.getOrdersImg();
        // Picasso rejects an empty path but treats a null one as no image and shows the
        // placeholder, so an empty image string is turned into null.
        if("".equals(order_img))
            order_img = null;
        // Goods type "3" uses one placeholder; other types use another placeholder and fall back
        // to the first one on error.
        if("3".equals(order.getGoodsType()))
            Picasso.with(ContextApplication.appContext).load(order_img).placeholder(R.drawable.placeholder_jiaoshi).error(R.drawable.placeholder_jiaoshi).into(imageView);
        else
            Picasso.with(ContextApplication.appContext).load(order_img).placeholder(R.drawable.placeholder_kecheng).error(R.drawable.placeholder_jiaoshi).into(imageView);

        baseAdapterHelper.setText(R.id.tv_order_sn, order.getOrdersSn());
        baseAdapterHelper.setText(R.id.tv_order_create_time, time);
        baseAdapterHelper.setText(R.id.tv_seller_name, order.getSellerName());
        baseAdapterHelper.setText(R.id.tv_order_name, order.getOrdersName());
        // The second line depends on goods type: "3" gives area and begin time, such as "50㎡|"
        // followed by the time, "2" gives the type text and begin time, and "1" the type text
        // alone. Any other type leaves the text the recycled row already had.
        if("3".equals(order.getGoodsType())){
            baseAdapterHelper.setText(R.id.tv_begin_time, order.getClassroomArea() + "㎡|" + order.getBeginTime());
        }else if("2".equals(order.getGoodsType())){
            baseAdapterHelper.setText(R.id.tv_begin_time,order.getGoodsTypeStr() + "|" + order.getBeginTime());
        }else if("1".equals(order.getGoodsType())){
            baseAdapterHelper.setText(R.id.tv_begin_time,order.getGoodsTypeStr());
        }
        baseAdapterHelper.setText(R.id.tv_total_pay, order.getTotalPay());
        // The unit after the price follows the goods type: goodsNum "10" gives "元/10小时" for type
        // "3" and "元/10课时" for the rest.
        if("3".equals(order.getGoodsType())) {
            baseAdapterHelper.setText(R.id.tv_keshi, "元/" + order.getGoodsNum() + "小时");
        }else{
            baseAdapterHelper.setText(R.id.tv_keshi, "元/" + order.getGoodsNum() + "课时");
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.action_back:
                // Back from this screen ends the whole hosting activity rather than popping a
                // fragment.
                getActivity().finish();
                break;
            case R.id.bt_phone:
                            showConfirmDialog("联系客服","客服电话：400-555-0100", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_CALL places the call at once rather than opening the dialer, and the
                    // confirm dialog is closed afterwards.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(CompressUrl.phoneNum));
                    startActivity(intent);
                    dismissConfirmDialog();
                }
            });
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch(checkedId){
            case R.id.rb_order_not_pay:
                currentOrderPageInfo = notPayOrderPageInfo;
                orderState = ORDERNOTPAY;
                break;
            case R.id.rb_order_course_not_started:
                currentOrderPageInfo = notStartOrderPageInfo;
                orderState=ORDERNOTSTART;
                break;
            case R.id.rb_order_course_started:
                orderState=ORDERSTARTED;
                currentOrderPageInfo = startedOrderPageInfo;
                break;
            case R.id.rb_order_finished:
                orderState=ORDERFINISHED;
                currentOrderPageInfo = finishedOrderPageInfo;
                break;
            case R.id.rb_order_cancled:
                orderState=ORDERCANCELED;
                currentOrderPageInfo = canceledOrderPageInfo;
                break;
            // Any id not matched above throws, so a new radio button must get its own case.
            default:
                throw new UnsupportedOperationException("未知的RadioButton");
        }
        listview.setAdapter(currentOrderPageInfo.adapter);
        // The count comes from the stored summary, which for a tab never loaded is the blank one
        // from OrderPageInfo, so the count then reads 0.
        String number = currentOrderPageInfo.summary.getDataNum();
        if(TextUtils.isEmpty(number))
            number = "0";
        orderCountTextView.setText("订单数："+ (TextUtils.isEmpty(number)?"0":number)+"个");


        // Pull-up paging is allowed only while the server reports more orders than the adapter
        // holds: a count of 25 with 10 rows gives BOTH, while 25 with 25 rows gives pull-down
        // only.
        int numberInt = Integer.parseInt(number);
        if(numberInt<=currentOrderPageInfo.adapter.getCount()){
            listview.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        }else{
            listview.setMode(PullToRefreshBase.Mode.BOTH);
        }
        // A tab with rows keeps them when revisited; only an empty tab fetches, which also
        // refetches a tab whose last load returned nothing.
        if(currentOrderPageInfo.adapter.getCount()==0){
            getOrders(currentOrderPageInfo,0,null);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The row id, cast to int, is the index into the current tab's adapter.
        Order order = currentOrderPageInfo.adapter.getItem((int) id);
        Fragment fragment;
        if("3".equals(order.getGoodsType())){
            // Classroom orders, goods type "3", open ClassroomOrderFragment, flagged true only on
            // the finished tab; every other order opens CourseOrderFragment with the current
            // orderState.
            fragment = new ClassroomOrderFragment(order,currentOrderPageInfo==finishedOrderPageInfo);

        }else{
            fragment = new CourseOrderFragment(order,orderState);
        }
        getFragmentManager().beginTransaction().addToBackStack(TAG).replace(android.R.id.content, fragment).commit();

    }

    /**
     * getOrders sends nothing while this is true; onSuccess sets it back to false.
     */
    private boolean inProgress;


    /**
     * A page of 0 or 1 replaces the tab's rows and any higher page appends to them; keyWord is
     * sent only when non-empty, and every call here passes null.
     */
    private void getOrders(final OrderPageInfo orderPageInfo,final int page,String keyWord){
        if(!inProgress) {
            String uid = SPUtils.getUID(ContextApplication.appContext);
            Map<String,String> map = new HashMap<String, String>();
            map.put("token", CompressUrl.getToken());
            map.put("uid", uid);
            // The same stored uid is sent twice, under "uid" and "user_main_id".
            map.put("user_main_id",uid);
            // The type is read from the tab's summary. onSuccess replaces that summary with the
            // server's, so later requests carry the type from the response, and none at all if it
            // has none.
            if(orderPageInfo.summary!=null&&!TextUtils.isEmpty(orderPageInfo.summary.getType()))
                map.put("type", orderPageInfo.summary.getType());
            if(page>0)
                map.put("page",String.valueOf(page));
            if(!TextUtils.isEmpty(keyWord))
                map.put("keyword",keyWord);
            OkHttpClientManager.getInstance().postAsyn(CompressUrl.getOrderSelectUrl(), new GsonCallBack<DataResp<OrderResp>>() {
                @Override
                public void onSuccess(Headers headers, final DataResp<OrderResp> dataResp) {
                    inProgress = false;
                    // Only code "0" updates the tab. Any other code leaves rows and summary
                    // untouched, and the refresh indicator is still cleared in afterAll.
                    if ("0".equals(dataResp.code)) {
                        final OrderResp orderResp = dataResp.data;
                        orderPageInfo.summary = orderResp.summary;
                        Activity activity = getActivity();
                        // A fragment no longer attached has no activity, so the reply is dropped
                        // rather than touching views.
                        if (activity == null)
                            return;
                        // Adapter and view changes are posted to the UI thread, so they are never
                        // made from the callback's own thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The count is taken from currentOrderPageInfo, while the rows go
                                // to orderPageInfo, the tab the request was made for.
                                String number = currentOrderPageInfo.summary.getDataNum();
                                if(TextUtils.isEmpty(number))
                                    number = "0";
                                int numberInt = Integer.parseInt(number);
                                if(page<=1){
                                    orderPageInfo.adapter.replaceAll(orderResp.list);
                                }else{
                                    orderPageInfo.adapter.addAll(orderResp.list);
                                }

                                // Same rule as in onCheckedChanged: pull-up stays enabled only
                                // while the reported count exceeds the rows now held.
                                if(numberInt<=orderPageInfo.adapter.getCount()){
                                    listview.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                                }else{
                                    listview.setMode(PullToRefreshBase.Mode.BOTH);
                                }
                                orderCountTextView.setText("订单数："+(TextUtils.isEmpty(number)?"0":number)+"个");
                            }
                        });
                    }
                }

                @Override
                public void onError(int errorCode, Request request, Exception e) {
                    // Failures are only printed; no dialog is shown and the list keeps its rows.
                    e.printStackTrace();
                }

                @Override
                protected void afterAll(boolean successful) {
                    // Ends the pull-to-refresh animation once the call ends, whether a refresh or
                    // a page load started it.
                    listview.onRefreshComplete();
                }
            }, map);
        }
    }

    @Override
    public void onHeaderScroll(boolean isRefreashing, int value, int pagePosition) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition) {

    }

    @Override
    public void adjustScroll(int scrollHeight) {
        // When asked for offset 0 while row 2 or a later row is already at the top, the position
        // is kept; otherwise row 2 is placed scrollHeight pixels below the top, such as 120 pixels
        // for a height of 120.
        if (scrollHeight == 0 && listview.getRefreshableView().getFirstVisiblePosition() >= 2) {
            return;
        }

        listview.getRefreshableView().setSelectionFromTop(2, scrollHeight);
    }

    @Override
    public void noticeOrderChange() {
        // Called by the cancel and fight-back dialogs after they change an order; reloads page one
        // of whichever tab is current.
        getOrders(currentOrderPageInfo,0,null);
    }

    /**
     * The summary starts as a blank OrderSummary so the init methods can set the type before any
     * fetch, and each successful fetch replaces it. The adapter is created once and keeps the
     * tab's rows.
     */
    public static class OrderPageInfo {
        public OrderSummary summary = new OrderSummary();
        public QuickAdapter<Order> adapter;
    }


    /**
     * Holds the most recent confirm task; each confirm click replaces it, and onDestroy detaches
     * only the one held here.
     */
    WebTask webTask;


    @Override
    public void onTaskComplete(int flags, Object obj) {
        // A null result only closes the loading dialog. For flag 52, the three listed codes each
        // show their own error, and every other code, success included, reloads the current tab.
        dismissLoadingDialog();
        if (obj != null) {
            GsonResponse response = (GsonResponse) obj;
            String code = response.getCode();
            switch (flags) {
                case 52:
                    if ("221101".equals(code)) {
                        showErrorDialog("", "订单信息不存在");
                    } else if ("221102".equals(code)) {
                        showErrorDialog("", "无权操不属于自己的订单");
                    } else if ("221103".equals(code)) {
                        showErrorDialog("", "无可确定的数据源");
                    } else {
                        getOrders(currentOrderPageInfo,0,null);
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
        // An error code of 0 is shown as a missing network; any other code asks the user to submit
        // again.
        if (err_code == 0) {
            showErrorDialog("网络连接错误", "未检测到有效的移动网络接入点");
        } else {
            showErrorDialog("", "提交失败，请重新提交");
        }
    }

    @Override
    public void onTaskTimeUp(int flags) {
        dismissLoadingDialog();
        showErrorDialog("", "网络超时，请重新提交");
    }

    @Override
    public void onTaskCanceled(int flags) {
        dismissLoadingDialog();
    }
}
