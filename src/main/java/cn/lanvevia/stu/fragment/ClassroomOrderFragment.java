/*
 * Shows the details of one classroom rental order and lets the user open a price-change panel over
 * it. The two-argument constructor stores the order and the finished flag in the arguments, and
 * onCreate reads them back, so a copy the system restores gets the same data. onCreateView
 * inflates the layout once and caches it, binds every widget, then calls initData to fill in the
 * text and add one row per pair of booked time slots. Clicks on the back icon and the modify-price
 * button both go through onClick.
 */
package cn.lanvevia.stu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanvevia.stu.R;
import cn.lanvevia.stu.bean.Order;

import java.util.List;

public class ClassroomOrderFragment extends YXBaseFragment implements YXBaseFragment.BackHandledInterface, View.OnClickListener {
    public static final String TAG = ClassroomOrderFragment.class.getSimpleName();
    /**
     * Decides whether the finish-time row is visible; it is read back from the "finished" argument
     * in onCreate.
     */
    private boolean mFinished;
    private Order mOrder;
    /**
     * Cached root view. Later onCreateView calls reuse it rather than inflating again, so initData
     * and its appended time rows run only once per instance.
     */
    private View view;

    private Button mOrderCloseButton;
    private Button mOrderModifyPriceButton;
    private TextView mOrderStateTextView;
    private TextView mOrderSnTextView;
    private TextView mOrderClassroomFnsTextView;
    private TextView mOrderClassroomAreaTextView;
    private TextView mOrderClassroomRentTypeTextView;
    private TextView mOrderClassroomDateTextView;
    private TextView mOrderBuyerTextView;
    private TextView mOrderRentTime;
    private TextView mOrderBuyerPhoneTextView;
    private TextView mOrderSellerAddrTxtView;
    private TextView mOrderTotalpayTextView;
    private TextView mOrderYouhuiTextView;
    private TextView mOrderOldPayTextView;
    private TextView mOrderCreateTimeTextView;
    private TextView mOrderFinishTimeTextView;

    /**
     * Receives one inflated row for every two time slots of every rented day; initData only ever
     * adds to it.
     */
    private LinearLayout ll_order_date_time;


    /**
     * 系统恢复时用：订单和是否已完成从 arguments 中读回
     */
    public ClassroomOrderFragment() {
    }

    /**
     * Order is required; a null order fails here with NullPointerException rather than later
     * inside initData. Both values are also kept in the arguments, for a restored copy.
     */
    public ClassroomOrderFragment(Order order, boolean finished) {
        // This is assigned before the null check, so it is set even when the constructor then
        // throws.
        mFinished = finished;
        if (order == null) {
            throw new NullPointerException("Order id must not be null");
        }
        mOrder = order;
        Bundle args = new Bundle();
        args.putSerializable("order", order);
        args.putBoolean("finished", finished);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set at this point, either by the two-argument constructor or by the
        // system restoring them; a fragment made with the no-argument constructor and no arguments
        // fails here.
        mOrder = (Order) getArguments().getSerializable("order");
        mFinished = getArguments().getBoolean("finished");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On the first call the widgets are bound and filled; on later calls, such as returning
        // from the back stack, the cached view is reused.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_classroom_order, container, false);

            initTitleBar();

            mOrderStateTextView = (TextView) view.findViewById(R.id.tv_order_state);
            mOrderSnTextView = (TextView) view.findViewById(R.id.tv_order_sn);
            mOrderClassroomFnsTextView = (TextView) view.findViewById(R.id.tv_order_classroom_fns);
            mOrderClassroomAreaTextView = (TextView) view.findViewById(R.id.tv_order_classroom_area);
            mOrderClassroomRentTypeTextView = (TextView) view.findViewById(R.id.tv_order_classroom_rent_type);
            mOrderClassroomDateTextView = (TextView) view.findViewById(R.id.tv_order_classroom_date);
            mOrderBuyerTextView = (TextView) view.findViewById(R.id.tv_order_buyer);
            mOrderRentTime = (TextView) view.findViewById(R.id.tv_order_rent_time);
            mOrderBuyerPhoneTextView = (TextView) view.findViewById(R.id.tv_order_buyer_phone);
            mOrderSellerAddrTxtView = (TextView) view.findViewById(R.id.tv_order_seller_addr);
            mOrderTotalpayTextView = (TextView) view.findViewById(R.id.tv_order_total_pay);
            mOrderYouhuiTextView = (TextView) view.findViewById(R.id.tv_order_youhui);
            mOrderOldPayTextView = (TextView) view.findViewById(R.id.tv_order_old_pay);
            mOrderCreateTimeTextView = (TextView) view.findViewById(R.id.tv_order_create_time);

            mOrderCloseButton = (Button) view.findViewById(R.id.btn_order_close);
            mOrderModifyPriceButton = (Button) view.findViewById(R.id.btn_order_modify_price);
            mOrderCloseButton.setOnClickListener(this);
            mOrderModifyPriceButton.setOnClickListener(this);

            ll_order_date_time = (LinearLayout) view.findViewById(R.id.ll_order_date_time);

            mOrderFinishTimeTextView = (TextView) view.findViewById(R.id.tv_order_finish_time);
            LinearLayout vg_order_finish_time = (LinearLayout) view.findViewById(R.id.vg_order_finish_time);
            // INVISIBLE hides the finish-time row but keeps its space in the layout, whereas GONE
            // would close the gap.
            vg_order_finish_time.setVisibility(mFinished ? View.VISIBLE : View.INVISIBLE);

            // Must come after every findViewById above, because initData writes to those fields
            // and to ll_order_date_time.
            initData();
        } else {
            // A view can only have one parent, and returning a view that is still attached to its
            // old container would make the framework throw IllegalStateException when it adds it
            // again.
            ViewGroup vg = (ViewGroup) view.getParent();
            if (vg != null) {
                vg.removeView(view);
            }
        }

        LinearLayout linearLayout = new LinearLayout(getActivity());
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return view;
    }

    private void initData() {
        // 订单状态
        mOrderStateTextView.setText(mOrder.getOrdersStateStr());
        // 订单编号
        mOrderSnTextView.setText(mOrder.getOrdersSn());
        // 教室概述
        mOrderClassroomFnsTextView.setText(mOrder.getOrdersName());
        // 教室面积
        mOrderClassroomAreaTextView.setText(mOrder.getClassroomArea()+"㎡");
        // 租金方式
        mOrderClassroomRentTypeTextView.setText("按小时");
        // Cleared first; it only gets text in the rent-time block below when at least one date
        // exists.
        mOrderClassroomDateTextView.setText("");
        // 买家姓名
        mOrderBuyerTextView.setText(mOrder.getSellerName());
        // 买家电话
        mOrderBuyerPhoneTextView.setText(mOrder.getSellerMobile());
        // 订单金额
        mOrderTotalpayTextView.setText(mOrder.getTotalPay());
        // 原价
        mOrderOldPayTextView.setText(mOrder.getOldPay());
        // 成交
        mOrderFinishTimeTextView.setText(mOrder.getCompleteTime());
        // 教室地址
        mOrderSellerAddrTxtView.setText(mOrder.getTeachAddr());
        // 总计时长
        mOrderRentTime.setText(mOrder.getRentHour());
        // 优惠
        float youhui = Float.parseFloat(mOrder.getOldPay()) - Float.parseFloat(mOrder.getTotalPay());
        // The discount is old price minus paid price, each parsed as a float, so a non-numeric
        // string throws NumberFormatException. For example, 120 and 100.5 give 19.5, shown as
        // "19.50". The decimal separator follows the default locale.
        String youhuiStr = String.format("%.2f", youhui);
        mOrderYouhuiTextView.setText(youhuiStr);

        // 创建时间
        mOrderCreateTimeTextView.setText(mOrder.getCtime());

        // With a null or empty list, no rows are added and the date text stays blank. This check
        // also guarantees that deleteCharAt below has a trailing "、" to remove.
        if (mOrder.getRentTime() != null && mOrder.getRentTime().size() > 0) {
            // 日期
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            List<Order.RentTimeEntity> rentTime = mOrder.getRentTime();
            // 多天的日期用"、"拼起来
            StringBuilder rentDate = new StringBuilder();

            for (int j = 0; j < rentTime.size(); j++) {
                Order.RentTimeEntity dateTimeElement = rentTime.get(j);
                rentDate.append(dateTimeElement.getDate()).append("、");

                int timeSize = dateTimeElement.getTimes().size();
                // 默认2列
                int cols = 2;
                // 共需多少行
                int line = timeSize / cols + timeSize % cols;

                for (int index = 0; index < line; index++) {
                    // Inflated with a null parent and added to ll_order_date_time below, so the
                    // row's root layout attributes are only resolved once it is added.
                    LinearLayout aDay = (LinearLayout) inflater.inflate(R.layout.item_order_classroom_detail_datetime, null);
                    TextView textView1 = (TextView) aDay.findViewById(R.id.tv_order_classroom_datetime1);
                    TextView textView2 = (TextView) aDay.findViewById(R.id.tv_order_classroom_datetime2);
                    TextView textView3 = (TextView) aDay.findViewById(R.id.tv_order_classroom_datetime3);
                    // The day's date appears only in the first row of that day; its other rows
                    // leave this column empty.
                    if (index == 0) {
                        textView1.setText(dateTimeElement.getDate());
                    }

                    // Row n shows slots 2n and 2n+1. With 5 slots, row 2 shows slot 4 only, and
                    // its third column stays empty because slot 5 does not exist.
                    int start = index * cols;
                    textView2.setText(dateTimeElement.getTimes().get(start));
                    if ((start + 1) < timeSize) {
                        textView3.setText(dateTimeElement.getTimes().get(start + 1));
                    }
                    ll_order_date_time.addView(aDay);
                }
            }
            // Drops the separator after the last date, so dates A and B become "A、B".
            rentDate.deleteCharAt(rentDate.length()-1);
            mOrderClassroomDateTextView.setText(rentDate);
        }
    }

    @Override
    public void setSelectedFragment(YXBaseFragment yxBaseFragment) {

    }

    @Override
    public void initTitleBar() {
        TextView title = (TextView) view.findViewById(R.id.action_title);
        title.setText("教室订单详情");
        // The back icon is routed to this fragment's onClick, which pops the back stack.
        view.findViewById(R.id.action_back).setOnClickListener(this);
    }

    @Override
    public boolean onBackPressed() {
        // Returns false, leaving the back key to whatever handles it after this fragment.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_back:
                getFragmentManager().popBackStack();
                break;
            case R.id.btn_order_modify_price:
                // The listener's onSuccess has an empty body, so the fields on this screen keep
                // the price they were filled with.
                OrderMoreGaijiaFloatFragment floatFragment = new OrderMoreGaijiaFloatFragment(mOrder);
                floatFragment.setOnPriceChangeListener(new OrderMoreGaijiaFloatFragment.OnPriceChangeListener() {
                    @Override
                    public void onSuccess(String newPrice) {

                    }
                });
                // The panel is added rather than swapped in, so this screen stays underneath;
                // addToBackStack lets back remove the panel again.
                getFragmentManager().beginTransaction()
                        .add(android.R.id.content, floatFragment, OrderMoreGaijiaFloatFragment.TAG)
                        .addToBackStack(TAG)
                        .commit();
                break;
        }
    }
}
