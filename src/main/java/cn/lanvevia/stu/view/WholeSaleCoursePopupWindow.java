/*
 * Shows a popup anchored at the bottom for buying a whole course package. It fills the
 * teaching-mode radio buttons from a list and puts a fixed first-lesson label in the package
 * field. The price it shows is scaled down when some periods have expired. The caller's click
 * listener is attached only to the confirm button, and isTechWayChecked lets the caller read which
 * mode is checked.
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

public class WholeSaleCoursePopupWindow extends PopupWindow
{
	private View mMenuView;
	private CourseDiscount courseDiscount;
	List<ClassMode> teacheWayList ;
	private List<CourseDiscount> courseDiscountList;
	private TextView priceTextView;
	private TextView taocanEditText;
	private Button btnConfirm;
	private String periodNum;
	private String totalPrice;
	private String periodTotal;
	/**
	 * Count of periods still usable. intiData compares it with periodTotal to decide whether to
	 * prorate the price.
	 */
	private String periodValid;
	RadioGroupAuto radioGroupAuto;


	public WholeSaleCoursePopupWindow(Activity context, View.OnClickListener itemsOnClick,List<ClassMode> teacheWayList,List<CourseDiscount> discountList,String period_num,String total_price,String period_total,String period_valid)
	{
		super(context);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE); // 取得LayoutInflater
		this.periodNum = period_num;
		this.totalPrice = total_price;
		this.periodTotal = period_total;
		this.periodValid = period_valid;

		mMenuView = inflater.inflate(R.layout.popupwindow_whole_sale_course, null);

		priceTextView = (TextView) mMenuView.findViewById(R.id.tv_price);
		taocanEditText = (TextView)mMenuView.findViewById(R.id.et_taocan);
		btnConfirm = (Button)mMenuView.findViewById(R.id.btn_commit);
		btnConfirm.setOnClickListener(itemsOnClick);

		radioGroupAuto = (RadioGroupAuto) mMenuView.findViewById(R.id.vg_radiogroup_teach_way);
		// Must follow the findViewById calls, since intiData writes to priceTextView.
		intiData();

		if(teacheWayList!=null)
		{
			for (int i = 0; i < radioGroupAuto.getChildCount(); i++) {
				RadioButton rb = (RadioButton) radioGroupAuto.getChildAt(i);
				// Buttons map to modes by index and carry their ClassMode as a tag. Buttons past
				// the list size are hidden.
				if(i < teacheWayList.size()){
					ClassMode mode = teacheWayList.get(i);
					rb.setText(mode.getName());
					rb.setTag(mode);

				}else{//隐藏多余的
					rb.setVisibility(View.GONE);
				}
			}
			radioGroupAuto.check(R.id.rb_teach_way_1);//默认

		}
		// Set whether or not a mode list was given.
		taocanEditText.setText("首节上课免费");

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
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				// A tap released above pop_layout dismisses the popup, and every touch on the root
				// view is consumed.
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

		// A plain string comparison: equal strings show the full price as given. Any difference
		// goes to the prorated branch, which needs both counts to parse as integers.
		if(periodTotal.equals(periodValid)){
			priceTextView.setText(String.format("%s元",totalPrice));
		}else{
			int total = Integer.parseInt(periodTotal);
			int valid = Integer.parseInt(periodValid);
			Double total_price = Double.parseDouble(totalPrice);
			// Example: a total price of 300 over 10 periods with 8 valid gives 30 × 8 = 240, shown
			// as 240.00 with 2 periods expired.
			double price = ((total_price/total)*valid);
			String desc_price = String.format("%.2f", price);
			priceTextView.setText(String.format("%s元(已有%d节课过期)",desc_price,(total-valid)));

		}
	}


    /**
     * Index of the first checked button, or 0 if none is checked. Because hidden buttons follow
     * the visible ones, the index matches the mode list position.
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
