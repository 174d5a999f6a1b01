/*
 * Shows a floating panel with the reason an order's confirmation was refused. The reason comes
 * from the order given to the constructor. The commit button and the backdrop close the panel, and
 * taps on the content area are ignored.
 */
package cn.lanvevia.stu.fragment;

import android.view.View;
import android.widget.TextView;

import cn.lanvevia.stu.R;
import cn.lanvevia.stu.bean.Order;

public class OrderMoreShowReasonFloatFragment extends BaseFragment implements View.OnClickListener {
    public static String TAG = OrderMoreShowReasonFloatFragment.class.getSimpleName();

    private TextView reasonTextView;
    /**
     * Must be non-null, because initView reads the refusal cause from it without a check.
     */
    private final Order mOrder;

    public OrderMoreShowReasonFloatFragment(Order order) {
        mOrder = order;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_float_order_more_show_reason;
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

    @Override
    protected void initView(View rootView) {
        rootView.setOnClickListener(this);
        reasonTextView = (TextView) rootView.findViewById(R.id.tv_order_reason);
        rootView.findViewById(R.id.content).setOnClickListener(this);
        rootView.findViewById(R.id.btn_commit).setOnClickListener(this);
        // The text is set once when the view is built, so later changes to the order are not
        // shown.
        reasonTextView.setText(mOrder.getConfirmRefuseCause());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // This button only dismisses the panel. Nothing is sent and no result is reported.
            case R.id.btn_commit:
                getFragmentManager().popBackStack();
                break;

            case R.id.content:
                // This empty case keeps taps inside the content area from reaching default and
                // closing the panel.
                break;

            default:
                getFragmentManager().popBackStack();
                break;
        }

    }


}
