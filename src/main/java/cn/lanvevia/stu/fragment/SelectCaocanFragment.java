/*
 * Shows a picker of course purchase options built from a list of CourseDiscount items. initView
 * stacks rows into vg_content: a free-choice row, one row per discount, and a cancel row. Each row
 * and the background send clicks to onClick. There, a tapped TextView other than the cancel row is
 * reported to the listener, and the fragment then always pops the back stack. newInstance passes
 * the list through the arguments bundle, and onCreate reads it back before initView iterates it.
 */
package cn.lanvevia.stu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanvevia.stu.R;
import cn.lanvevia.stu.bean.CourseDiscount;

import java.io.Serializable;
import java.util.List;

public class SelectCaocanFragment extends BaseFragment implements View.OnClickListener {

    private List<CourseDiscount> courseDiscounts;
    private OnCaocanSelectListener listener;

    public static SelectCaocanFragment newInstance(List<CourseDiscount> courseDiscounts) {
        SelectCaocanFragment fragment = new SelectCaocanFragment();
        Bundle args = new Bundle();
        // The list is stored as a Serializable, so the list object passed in must implement
        // Serializable, such as an ArrayList, or this cast throws ClassCastException.
        args.putSerializable("data", (Serializable) courseDiscounts);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // courseDiscounts stays null if the fragment was created without newInstance, and the
            // loop in initView then throws NullPointerException.
            courseDiscounts = (List<CourseDiscount>)getArguments().getSerializable("data");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_select_caocan;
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
    protected void initView(View contentView) {
        LayoutInflater inflater = LayoutInflater.from(contentView.getContext());
        // A tap on the background also reaches onClick and so dismisses the picker.
        contentView.setOnClickListener(this);
        LinearLayout vg_content = (LinearLayout) contentView.findViewById(R.id.vg_content);

        // The free-choice row gets no tag, so choosing it sends null to the listener.
        TextView tv = (TextView) inflater.inflate(R.layout.pop_textview_item, vg_content, false);
        tv.setText("自由选择课时");
        vg_content.addView(tv);
        tv.setOnClickListener(this);

        for (CourseDiscount courseDiscount : courseDiscounts) {
            tv = (TextView) inflater.inflate(R.layout.pop_textview_item, vg_content, false);
            tv.setOnClickListener(this);
            // For example, buy_period_num 10 and total_price 900 show as 购买10节900元.
            tv.setText("购买" + courseDiscount.getBuy_period_num() + "节" + courseDiscount.getTotal_price() + "元");
            // The tag carries the discount that onClick hands to the listener.
            tv.setTag(courseDiscount);
            vg_content.addView(tv);
        }

        tv = (TextView) inflater.inflate(R.layout.pop_textview_item, vg_content, false);
        tv.setText("取消");
        tv.setOnClickListener(this);
        // This id is how onClick tells the cancel row apart from the other rows and skips the
        // listener.
        tv.setId(R.id.btn_cancel);
        vg_content.addView(tv);
    }

    public void setOnCaocanSelectListener(OnCaocanSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        if (view instanceof TextView) {
            CourseDiscount courseDiscount = (CourseDiscount) view.getTag();
            if (listener != null && view.getId() != R.id.btn_cancel) {
                listener.onSelcet(courseDiscount);
            }
        }
        // This runs for every click, whether or not the listener was called.
        getFragmentManager().popBackStack();
    }

    public interface OnCaocanSelectListener {
        void onSelcet(CourseDiscount courseDiscount);
    }
}
