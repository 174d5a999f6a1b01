/*
 * Shows a purchase sheet for a course with a lesson count, a price, a package picker and
 * teaching-mode radio buttons. Clicks on the commit button, and on the package row and count field
 * where they get wired, all go to one listener from the caller. The constructor first prices the
 * initial count pro rata. Only when a teaching-mode list is given does it label the radio buttons
 * and set up the window and its outside-tap dismissal. Afterwards the caller updates the sheet
 * through selectTaocan when a package is picked and through inputCourseNum when a count is typed.
 */
package cn.lanvevia.stu.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.lanvevia.stu.R;
import cn.lanvevia.stu.bean.ClassMode;
import cn.lanvevia.stu.bean.CourseDiscount;
import cn.lanvevia.stu.widget.RadioGroupAuto;

import java.util.List;

public class BuyCoursePopupWindow extends PopupWindow {
	List<ClassMode> teacheWayList;
    private View mMenuView;
    private CourseDiscount courseDiscount;

	private TextView priceTextView;
    private TextView keshiTextView;
    private TextView taocanEditText;
    private TextView taocanEditTextNo;
    private Button btnConfirm;
    private List<CourseDiscount> courseDiscountList;
	
    public BuyCoursePopupWindow(Activity context,OnClickListener itemsOnClick,List<ClassMode> teacheWayList,
    		List<CourseDiscount> discountList,String period_valid,String totalprice,String period_num,String period_total) {
    	super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.fragment_buy_course_one2one_from_teacher_float, null);
        
        priceTextView = (TextView) mMenuView.findViewById(R.id.tv_price);
        keshiTextView = (TextView) mMenuView.findViewById(R.id.et_keshi);
        taocanEditText = (TextView) mMenuView.findViewById(R.id.et_taocan);
        taocanEditTextNo = (TextView) mMenuView.findViewById(R.id.et_taocan_no);
        btnConfirm = (Button) mMenuView.findViewById(R.id.btn_commit);
        btnConfirm.setOnClickListener(itemsOnClick);
        
        TextView tv_max_course_count = (TextView) mMenuView.findViewById(R.id.tv_max_course_count);
        RadioGroupAuto radioGroupAuto = (RadioGroupAuto) mMenuView.findViewById(R.id.vg_radiogroup_teach_way);
        // This runs before the teaching-mode branch, so a non-numeric period_valid, totalprice or
        // period_total throws NumberFormatException out of the constructor.
        setCourseNumber(period_valid,totalprice,period_total);
        // With no discounts the placeholder is shown and the clickable package row stays hidden.
        if (discountList == null || discountList.size() == 0) {
			taocanEditTextNo.setVisibility(View.VISIBLE);
			taocanEditText.setVisibility(View.GONE);
		} else {
			taocanEditText.setVisibility(View.VISIBLE);
			taocanEditText.setOnClickListener(itemsOnClick);
			taocanEditTextNo.setVisibility(View.GONE);
		}

        if(teacheWayList!=null){
        	
        	// Overwrites the pro rata price from setCourseNumber with the full totalprice.
        	priceTextView.setText(String.format("%s元", totalprice));
            for (int i = 0; i < radioGroupAuto.getChildCount(); i++) {
    			// Every child of the group is cast to RadioButton. Buttons past the end of the
    			// list are hidden, and each used button carries its ClassMode as its tag so the
    			// click handler can read the chosen mode back.
    			RadioButton rb = (RadioButton) radioGroupAuto.getChildAt(i);
    			if (i < teacheWayList.size()) {
    				final ClassMode mode = teacheWayList.get(i);
    				rb.setText(mode.getName());
    				rb.setTag(mode);
    			} else {
    				rb.setVisibility(View.GONE);
    			}
    		}
    		// Preselects rb_teach_way_1 so a mode is chosen before any tap.
    		radioGroupAuto.check(R.id.rb_teach_way_1);
    		tv_max_course_count.setText(String.format("课时(%s)", period_num));
    		taocanEditText.setOnClickListener(itemsOnClick);
    		taocanEditText.setText("自由选择课时");
    		keshiTextView.setOnClickListener(itemsOnClick);
    		
            
            //设置弹出窗体的View
            this.setContentView(mMenuView);
            //设置弹出窗体的宽
            this.setWidth(LayoutParams.MATCH_PARENT);
            //设置弹出窗体的高
            this.setHeight(LayoutParams.WRAP_CONTENT);
            //设置弹出窗体可点击
            this.setFocusable(true);
            //设置弹出窗体动画效果
            this.setAnimationStyle(R.style.AnimBottom);
            //实例化一个ColorDrawable颜色为半透明
            ColorDrawable dw = new ColorDrawable(0x70000000);
            //设置弹出窗体的背景
            this.setBackgroundDrawable(dw);
            //mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
            mMenuView.setOnTouchListener(new OnTouchListener() {
    			
            	public boolean onTouch(View v, MotionEvent event) {
                    // Dismisses when a finger lifts above the top of pop_layout; every event on
                    // the root view is consumed.
                    int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                    
                    int y=(int) event.getY();
                    if(event.getAction()==MotionEvent.ACTION_UP){
                    	
                        if(y<height){
                        	
                            dismiss();
                        }
                    }                
                    return true;
                }
    		});
        }
    }

    /**
     * Shows input as the lesson count and prices it pro rata: total_price / period_total gives the
     * per-lesson price, which is multiplied by input, nudged up by 0.005 and printed with two
     * decimals. For example, total 100 over 3 periods with input 2 gives 66.667, shown as 66.67元.
     * A period_total of 0 divides in double, giving Infinity or NaN rather than an exception.
     */
    private void setCourseNumber(String input,String total_price,String period_total) {
		keshiTextView.setText(input);
		double price = Double.parseDouble(total_price) / Integer.parseInt(period_total);
		String totalprice = String.format("%.2f", (Integer.parseInt(input) * price + 0.005f));
		priceTextView.setText(String.format("%s元", totalprice));

	}
    
    /**
     * null returns the sheet to free choice: the count field is clickable again and the price
     * resets to 0元. A package shows its lesson count and price, locks the count field against
     * clicks, and its total_price becomes the price unchanged.
     */
    public void selectTaocan(CourseDiscount courseDiscount) {
		if (courseDiscount == null) {
			
			taocanEditText.setText("自由选择课时");
			keshiTextView.setClickable(true);
			String totalprice="0";
			priceTextView.setText(String.format("%s元", totalprice));
		} else {
			taocanEditText.setText(String.format("%s课时%s元", courseDiscount.getBuy_period_num(),courseDiscount.getTotal_price()));
			keshiTextView.setClickable(false);
			String totalprice=courseDiscount.getTotal_price();
			priceTextView.setText(String.format("%s元", totalprice));
		}
	}
    
    /**
     * Only the displayed count changes; the price is not recomputed here.
     */
    public void inputCourseNum(String num) {
		keshiTextView.setText(num);

	}
   
}
