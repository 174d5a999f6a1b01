/*
 * Shows the details of one order and offers a price-change overlay. The constructor stores the
 * order and orderState in the arguments. onCreate reads them back, so a fragment rebuilt by the
 * system through the empty constructor ends up in the same state. onCreateView inflates and binds
 * the layout only once, and initData fills it then. Later calls return the cached view after
 * detaching it from its old parent. orderState decides which time rows are revealed. Tapping the
 * price-change button adds a floating fragment over the activity content. It also arms a one-shot
 * back stack listener that pops the back stack the next time the stack changes.
 */
package cn.lanvevia.stu.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanvevia.stu.R;
import cn.lanvevia.stu.bean.Order;

/**
 * 订单详情
 * <p>
 * 详情页面尾部有两个按钮：订单关闭、改价。
 */
public class CourseOrderFragment extends YXBaseFragment implements YXBaseFragment.BackHandledInterface, View.OnClickListener {

    private TextView mOrderCreateTimeTextView;
    private TextView mOrderKeshiTextView;
    private TextView mOrderSellerAddrTextView;
    private TextView mOrderTeachWayTextView;
    private TextView mOrderCourseTypeTextView;
    private TextView mOrderDaikefangTextView;
    private TextView mOrderNameTextView;
    private TextView mOrderSnTextView;
    private TextView mOrderStateTextView;
    private TextView mOrderNeedPayTextView;
    private TextView mOrderTotalpayTextView;
    private TextView mOrderOldpayTextView;
    private TextView mOrderYouhuiTextView;
    private TextView mOrderFinishTimeTextView;
    private TextView mOrderCancelTimeValTextView;
    private TextView mOrderCancelTimeTitleTextView;
    private TextView mOrderOverReasonTitleTxt;
    private TextView mOrderOverReasonValTxt;
    private LinearLayout mOrderOverReasonLayout;
    private Button mOrderCloseButton;
    private Button mOrderModifyPriceButton;
    LinearLayout vg_order_finish_time;
    /**
     * Shared by the cancel and close cases; initData sets its title to match whichever one
     * applies.
     */
    LinearLayout mOrderCancelLayout;
    private LinearLayout mOrderPayTimeLayout;
    private TextView mOrderPayTimeTxtView;
    private LinearLayout mOrderKaikeTimeLayout;
    private TextView mOrderKaikeTimeTxtView;
    /**
     * Set by the constructor, then replaced in onCreate from the arguments; initData reads it
     * without null checks.
     */
    private Order mOrder;

    /**
     * Root view kept across onCreateView calls, so the lookups and the data filled in below happen
     * once per fragment instance.
     */
    private View view;

    // 声明 FragmentManager.OnBackStackChangedListener 对象
    private FragmentManager.OnBackStackChangedListener onBackStackChangedListener;
    /**
     * Read from the arguments with Bundle.getInt, which gives 0 if the key is missing. With 0, no
     * time rows are revealed and the state text is the order's own string.
     */
    private int orderState;

    /**
     * 系统恢复时用：订单和 orderState 从 arguments 中读回
     */
    public CourseOrderFragment() {
    }

    /**
     * The order is required: a null order throws before anything is shown, so initData can read
     * mOrder without null checks. orderState selects which time rows are shown, with 1, 2 and 3
     * adding pay, begin and complete time in turn, and 4 showing cancel or close details. Both
     * values are also kept in the arguments, for a restored copy.
     */
    public CourseOrderFragment(Order order, int orderState) {
        this.orderState = orderState;
        if (order == null) {
            throw new NullPointerException("Order id must not be null");
        }
        mOrder = order;
        // Order must be Serializable for putSerializable. The arguments are what survive when the
        // system recreates the fragment with the empty constructor.
        Bundle args = new Bundle();
        args.putSerializable("order", order);
        args.putInt("orderState", orderState);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be non-null here, so a fragment built with the empty constructor needs
        // arguments set before onCreate.
        mOrder = (Order) getArguments().getSerializable("order");
        orderState = getArguments().getInt("orderState");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates, binds and fills the view. Later calls reuse it, so changes
        // to mOrder after that are not shown.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_course_order, container, false);
            // Must come after view is assigned, since initTitleBar looks its children up through
            // view.
            initTitleBar();

            mOrderStateTextView = (TextView) view.findViewById(R.id.tv_order_state);
            mOrderSnTextView = (TextView) view.findViewById(R.id.tv_order_sn);
            mOrderNameTextView = (TextView) view.findViewById(R.id.tv_order_name);
            mOrderDaikefangTextView = (TextView) view.findViewById(R.id.tv_order_daikefang);
            mOrderCourseTypeTextView = (TextView) view.findViewById(R.id.tv_order_course_type);
            mOrderTeachWayTextView = (TextView) view.findViewById(R.id.tv_order_teach_way);
            mOrderKeshiTextView = (TextView) view.findViewById(R.id.tv_order_keshi);
            mOrderSellerAddrTextView = (TextView) view.findViewById(R.id.tv_seller_addr);
            mOrderOldpayTextView = (TextView) view.findViewById(R.id.tv_order_old_pay);
            mOrderTotalpayTextView = (TextView) view.findViewById(R.id.tv_order_total_pay);
            mOrderYouhuiTextView = (TextView) view.findViewById(R.id.tv_order_youhui);
            mOrderCreateTimeTextView = (TextView) view.findViewById(R.id.tv_order_create_time);
            mOrderOverReasonValTxt = (TextView) view.findViewById(R.id.tv_order_over_reason_val);
            mOrderOverReasonTitleTxt = (TextView) view.findViewById(R.id.tv_order_over_reason_title);
            mOrderOverReasonLayout = (LinearLayout) view.findViewById(R.id.vg_order_over_reason);
            mOrderCloseButton = (Button) view.findViewById(R.id.btn_order_close);
            mOrderModifyPriceButton = (Button) view.findViewById(R.id.btn_order_modify_price);

            // Both buttons route to onClick, which switches on the view id.
            mOrderCloseButton.setOnClickListener(this);
            mOrderModifyPriceButton.setOnClickListener(this);

            vg_order_finish_time = (LinearLayout) view.findViewById(R.id.vg_order_finish_time);
            mOrderPayTimeLayout = (LinearLayout) view.findViewById(R.id.vg_order_pay_time);
            mOrderPayTimeTxtView = (TextView) view.findViewById(R.id.tv_order_pay_time);
            mOrderKaikeTimeLayout = (LinearLayout) view.findViewById(R.id.vg_order_kaike_time);
            mOrderKaikeTimeTxtView = (TextView) view.findViewById(R.id.tv_order_kaike_time);
            mOrderFinishTimeTextView = (TextView) view.findViewById(R.id.tv_order_finish_time);

            mOrderCancelTimeValTextView = (TextView) view.findViewById(R.id.tv_order_cancel_time_val);
            mOrderCancelTimeTitleTextView = (TextView) view.findViewById(R.id.tv_order_cancel_time_title);
            mOrderCancelLayout = (LinearLayout) view.findViewById(R.id.vg_order_cancel_time);

            // Runs only after every field above has been bound, because initData writes to all of
            // them.
            initData();
        } else {
            // The cached view may still sit in the container it was shown in before; adding a view
            // that already has a parent throws IllegalStateException.
            ViewGroup vg = (ViewGroup) view.getParent();
            if (vg != null) {
                vg.removeView(view);
            }
        }
        return view;
    }

    private void initData() {
        // The order's own state string is the default. States 1 and 2 overwrite it with fixed
        // labels.
        mOrderStateTextView.setText(mOrder.getOrdersStateStr());
        switch (orderState) {
            case 1:
                mOrderStateTextView.setText("待开课");
                break;
            case 2:
                mOrderStateTextView.setText("已开课");
                break;
            default:
                break;
        }
        mOrderSnTextView.setText(mOrder.getOrdersSn());
        mOrderNameTextView.setText(mOrder.getOrdersName());
        mOrderDaikefangTextView.setText(mOrder.getSellerName());
        mOrderCourseTypeTextView.setText(mOrder.getGoodsTypeStr());
        mOrderTeachWayTextView.setText(mOrder.getTeachWay());
        mOrderKeshiTextView.setText(mOrder.getGoodsNum());
        mOrderSellerAddrTextView.setText(mOrder.getTeachAddr());
        mOrderTotalpayTextView.setText(mOrder.getTotalPay());// 实际支付
        mOrderOldpayTextView.setText(mOrder.getOldPay());// 原价支付
        mOrderCreateTimeTextView.setText(mOrder.getCtime());

        // "待开课"状态下：支付时间
        if (orderState == 1) {
            // Rows build up with the state: 1 reveals pay time; 2 adds begin time; 3 adds complete
            // time. Rows are only ever made visible here, never hidden.
            mOrderPayTimeLayout.setVisibility(View.VISIBLE);
            mOrderPayTimeTxtView.setText(mOrder.getPayTime());
        } else if (orderState == 2) {
            // "已开课"状态下：支付时间、开课时间
            mOrderPayTimeLayout.setVisibility(View.VISIBLE);
            mOrderPayTimeTxtView.setText(mOrder.getPayTime());

            mOrderKaikeTimeLayout.setVisibility(View.VISIBLE);
            mOrderKaikeTimeTxtView.setText(mOrder.getBeginTime());
        } else if (orderState == 3) {
            // "已完成"状态下：支付时间、开课时间、完成时间
            mOrderPayTimeLayout.setVisibility(View.VISIBLE);
            mOrderPayTimeTxtView.setText(mOrder.getPayTime());

            mOrderKaikeTimeLayout.setVisibility(View.VISIBLE);
            mOrderKaikeTimeTxtView.setText(mOrder.getBeginTime());

            vg_order_finish_time.setVisibility(View.VISIBLE);
            mOrderFinishTimeTextView.setText(mOrder.getCompleteTime());
        } else if (orderState == 4) {
            // "取消或关闭"状态下：原因及取消/关闭时间
            if ("5".equals(mOrder.getOrdersState()) || "6".equals(mOrder.getOrdersState())) {
                // 已取消
                mOrderOverReasonLayout.setVisibility(View.VISIBLE);
                // The state codes are compared with "5".equals(...), so a null code matches
                // neither branch. With orderState 4 and a code outside 5, 6, 7 and 10, neither the
                // reason row nor the time row is revealed.
                mOrderOverReasonValTxt.setText(mOrder.getOverReason());
                mOrderOverReasonTitleTxt.setText("取消原因:");

                // 取消时间
                mOrderCancelLayout.setVisibility(View.VISIBLE);
                mOrderCancelTimeTitleTextView.setText("取消时间:");
                mOrderCancelTimeValTextView.setText(mOrder.getCancelTime());
            } else if ("7".equals(mOrder.getOrdersState()) || "10".equals(mOrder.getOrdersState())) {
                // 已关闭
                mOrderOverReasonLayout.setVisibility(View.VISIBLE);
                // Same two rows as the cancel branch, retitled, with the close time instead of the
                // cancel time.
                mOrderOverReasonValTxt.setText(mOrder.getOverReason());
                mOrderOverReasonTitleTxt.setText("关闭原因:");

                // 关闭时间
                mOrderCancelLayout.setVisibility(View.VISIBLE);
                mOrderCancelTimeTitleTextView.setText("关闭时间:");
                mOrderCancelTimeValTextView.setText(mOrder.getCloseTime());
            }

        }

        // Discount = original price minus amount paid. Example: oldPay "100" and totalPay "85.5"
        // give 14.5, shown as "14.50". Both strings must parse as floats, or parseFloat throws. If
        // the paid amount exceeds the original, the result is negative.
        float youhui = Float.parseFloat(mOrder.getOldPay()) - Float.parseFloat(mOrder.getTotalPay());
        // String.format without a Locale uses the device's default locale for the decimal
        // separator.
        String youhuiStr = String.format("%.2f", youhui);
        mOrderYouhuiTextView.setText(youhuiStr);
    }

    @Override
    public void setSelectedFragment(YXBaseFragment selectedFragment) {

    }

    /**
     * Called from onCreateView. It titles the page and sends back-arrow taps to onClick.
     */
    @Override
    public void initTitleBar() {
        ((TextView) view.findViewById(R.id.action_title)).setText("订单详情");
        view.findViewById(R.id.action_back).setOnClickListener(this);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_back:
                // The back arrow pops the top back stack entry rather than finishing the activity.
                getFragmentManager().popBackStack();
                break;
            case R.id.btn_order_modify_price:// 进入改价的界面

                // Drops a listener left by an earlier tap, so repeated taps never leave several
                // listeners that would each pop the stack.
                if (onBackStackChangedListener != null) {
                    getFragmentManager().removeOnBackStackChangedListener(onBackStackChangedListener);
                }
                // One-shot: on the first back stack change after registration, it unregisters
                // itself, clears the field and pops the stack once more.
                onBackStackChangedListener = new FragmentManager.OnBackStackChangedListener() {
                    @Override
                    public void onBackStackChanged() {
                        // 移除此 BackStackChangedListener
                        getFragmentManager().removeOnBackStackChangedListener(onBackStackChangedListener);

                        // Cleared so that the next tap on the button does not try to remove a
                        // listener that is already gone.
                        onBackStackChangedListener = null;

                        getFragmentManager().popBackStack();
                    }
                };

                // Registered before the overlay transaction is committed. commit only schedules
                // the transaction, so the listener is in place first.
                getFragmentManager().addOnBackStackChangedListener(onBackStackChangedListener);

                // The overlay is added to the activity's root content view, above this fragment,
                // under the overlay's TAG. It is not put on the back stack.
                getFragmentManager().beginTransaction().add(android.R.id.content, new OrderMoreGaijiaFloatFragment(mOrder), OrderMoreGaijiaFloatFragment.TAG).commit();
                break;
        }
    }

}
