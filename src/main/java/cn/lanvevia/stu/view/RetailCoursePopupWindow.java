/*
 * Shows a popup anchored at the bottom for buying a course by the period. It fills the
 * teaching-mode radio buttons from a list, shows either a clickable package field or a no-package
 * label, and displays a price. The caller's click listener is attached to the confirm button, the
 * package field and the period-count field. The caller then pushes its result back through
 * selectTaocan or inputCourseNum, and each of these rewrites the count and price views. A price is
 * the period count times the per-period price string passed in.
 */
package cn.lanvevia.stu.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.lanvevia.stu.R;
import cn.lanvevia.stu.bean.ClassMode;
import cn.lanvevia.stu.bean.CourseDiscount;
import cn.lanvevia.stu.widget.RadioGroupAuto;

import java.util.List;

public class RetailCoursePopupWindow extends PopupWindow
{
	private View mMenuView;
	private CourseDiscount courseDiscount;
	List<ClassMode> teacheWayList ;
	private List<CourseDiscount> courseDiscountList;
	private TextView priceTextView;
	private TextView keshiTextView;
	private TextView taocanEditText;
	private TextView taocanEditTextNo;
	private Button btnConfirm;
	private TextView tv_max_course_count;
	private String periodNum;
	/**
	 * Per-period price string. countTotalPrice multiplies it by the count, so it must parse as a
	 * double.
	 */
	private String totalPrice;
	private String periodTotal;
	private RadioGroupAuto radioGroupAuto;


	public RetailCoursePopupWindow(Activity context, View.OnClickListener itemsOnClick,List<ClassMode> teacheWayList,List<CourseDiscount> discountList,String period_num,String total_price,String period_total)
	{
		super(context);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE); // 取得LayoutInflater
		this.periodNum = period_num;
		this.totalPrice = total_price;
		this.periodTotal = period_total;
		mMenuView = inflater.inflate(R.layout.popupwindow_retail_course, null);

		priceTextView = (TextView) mMenuView.findViewById(R.id.tv_price);
		keshiTextView = (TextView)mMenuView.findViewById(R.id.et_keshi);
		taocanEditText = (TextView)mMenuView.findViewById(R.id.et_taocan);
		taocanEditTextNo = (TextView)mMenuView.findViewById(R.id.et_taocan_no);
		btnConfirm = (Button)mMenuView.findViewById(R.id.btn_commit);
		btnConfirm.setOnClickListener(itemsOnClick);
		tv_max_course_count = (TextView) mMenuView.findViewById(R.id.tv_max_course_count);
		radioGroupAuto = (RadioGroupAuto) mMenuView.findViewById(R.id.vg_radiogroup_teach_way);
		// Must follow the findViewById calls above, since it writes into those views. The popup
		// therefore opens with a count of 1 and its matching price.
		intiData();

		// 设置按钮监听
		if(discountList!=null&&!(discountList.size()==0)){
			taocanEditText.setVisibility(View.VISIBLE);
			taocanEditText.setOnClickListener(itemsOnClick);
			taocanEditTextNo.setVisibility(View.GONE);
		}else{
			taocanEditTextNo.setVisibility(View.VISIBLE);
			taocanEditText.setVisibility(View.GONE);
		}
		// Runs after the discount branch. Whenever a mode list is given, the package field gets
		// the listener and the free-choice text, even if it was hidden above.
		if(teacheWayList!=null)
		{
			for (int i = 0; i < radioGroupAuto.getChildCount(); i++) {
				RadioButton rb = (RadioButton) radioGroupAuto.getChildAt(i);
				// Buttons are matched to modes by index, and each visible button carries its
				// ClassMode as a tag. Buttons past the list size are hidden, and modes past the
				// layout's button count are never shown.
				if(i < teacheWayList.size()){
					ClassMode mode = teacheWayList.get(i);
					rb.setText(mode.getName());
					rb.setTag(mode);

				}else{//隐藏多余的
					rb.setVisibility(View.GONE);
				}
			}
			radioGroupAuto.check(R.id.rb_teach_way_1);//默认
			taocanEditText.setOnClickListener(itemsOnClick);
			taocanEditText.setText("自由选择课时");
			keshiTextView.setOnClickListener(itemsOnClick);
		}

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0x70000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				// A tap released above the top edge of pop_layout dismisses the popup. Returning
				// true consumes every touch on the root view.
				int height =mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();

				if (event.getAction() == MotionEvent.ACTION_UP)
				{
					if (y < height)
					{
						dismiss();
					}
				}
				return true;
			}
		});

	}

	private void  intiData(){
		keshiTextView.setText("1");
		String totalprice =  countTotalPrice("1");

		priceTextView.setText(String.format("%s元",totalprice));
		tv_max_course_count.setText(String.format("课时(共有%s个课时)",periodNum));
	}

	/**
	 * A null discount returns to free choice: the count resets to 1 and becomes editable, and the
	 * price is recomputed. Otherwise the package's own count and total are shown and the count
	 * field is locked.
	 */
	public void selectTaocan(CourseDiscount discount){

		if(discount==null){
			taocanEditText.setText("自由选择课时");
			keshiTextView.setEnabled(true);
			keshiTextView.setText("1");
			String totalprice =  countTotalPrice("1");
			priceTextView.setText(String.format("%s元",totalprice));

		}else{
			String totalprice =  discount.getTotal_price();

			taocanEditText.setText(String.format("%s课时%s元",discount.getBuy_period_num(),totalprice));
			keshiTextView.setEnabled(false);
			keshiTextView.setText(discount.getBuy_period_num());
			priceTextView.setText(String.format("%s元",totalprice));
		}
	}

	/**
	 * num must be an integer string, or countTotalPrice throws NumberFormatException.
	 */
	public void inputCourseNum (String num){
		keshiTextView.setText(num);
		String total_price = countTotalPrice(num);
		priceTextView.setText(String.format("%s元",total_price));
	}


	private String countTotalPrice(String num){
		// Example: num "3" with totalPrice "12.5" gives 37.5, formatted as "37.50".
		String total_price = String.format("%.2f",Integer.parseInt(num)*Double.parseDouble(totalPrice));
		return total_price;
	}

	/**
	 * Returns the index of the first checked button, or 0 when none is checked, so no selection
	 * looks the same as the first mode. Hidden buttons come after the visible ones, so the index
	 * also matches the position in the mode list.
	 */
	public int isTechWayChecked(){
		int pos=0;

		for (int i = 0; i < radioGroupAuto.getChildCount(); i++) {
			RadioButton rb = (RadioButton) radioGroupAuto.getChildAt(i);
			if(rb.isChecked()){
				pos = i;break;
			}
		}
		return pos;
	}

}
