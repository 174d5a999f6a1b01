/*
 * Shows a floating refund-request panel for an order. Every click it handles closes the panel,
 * except a tap on the content area, which is ignored.
 */
package cn.lanvevia.stu.fragment;

import android.view.View;

import cn.lanvevia.stu.R;
import cn.lanvevia.stu.bean.Order;

public class OrderMoreShenqingTuikuanFloatFragment extends BaseFragment implements View.OnClickListener {

    private final Order mOrder;

    public OrderMoreShenqingTuikuanFloatFragment(Order order) {
        mOrder = order;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_float_order_more_shenqing_tuikuan;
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
        // btn_jujue and btn_agree are registered here but have no case of their own, so they reach
        // default and close the panel like the backdrop does.
        rootView.setOnClickListener(this);
        rootView.findViewById(R.id.content).setOnClickListener(this);
        rootView.findViewById(R.id.btn_jujue).setOnClickListener(this);
        rootView.findViewById(R.id.btn_agree).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // With no break, btn_cancel falls through to btn_commit, so both pop the back stack.
            case R.id.btn_cancel:

            case R.id.btn_commit:
                getFragmentManager().popBackStack();

                break;
            case R.id.content:
                break;
            default:
                getFragmentManager().popBackStack();
                break;
        }

    }

}
