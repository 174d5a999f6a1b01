/*
 * Presents a two-row filter sheet plus an OK button; each row pairs a caller-supplied label with a
 * current value. Both rows and the button send clicks to one listener from the caller, which
 * decides what each row opens. The caller pushes chosen values back through seFilterVal1 and
 * seFilterVal2. A lift above the panel dismisses the window without confirming.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanvevia.stu.R;

public class FilterPopupWindow extends PopupWindow {
	
    private View mMenuView;
	private TextView txtFilterDesc1;
	private TextView txtFilterDesc2;
	private TextView txtFilterVal1;
	private TextView txtFilterVal2;
	private RelativeLayout filterLayout1;
	private RelativeLayout filterLayout2;
    private Button btnConfirm;
	
    /**
     * filter_desc1 and filter_desc2 become the row labels; the value fields keep their layout text
     * until a setter supplies a value.
     */
    public FilterPopupWindow(Activity context,OnClickListener itemsOnClick, String filter_desc1,String filter_desc2) {
    	super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.dialog_filter, null);
        
        txtFilterDesc1 = (TextView) mMenuView.findViewById(R.id.txt_filter_desc1);
        txtFilterDesc1.setText(filter_desc1);
        
        txtFilterDesc2 = (TextView) mMenuView.findViewById(R.id.txt_filter_desc2);
        txtFilterDesc2.setText(filter_desc2);
        
        txtFilterVal1 = (TextView) mMenuView.findViewById(R.id.txt_filter_val1);
        txtFilterVal2 = (TextView) mMenuView.findViewById(R.id.txt_filter_val2);
        //设置按钮监听
        filterLayout1 = (RelativeLayout) mMenuView.findViewById(R.id.layout_filter1);
        filterLayout1.setOnClickListener(itemsOnClick);
        filterLayout2 = (RelativeLayout) mMenuView.findViewById(R.id.layout_filter2);
        filterLayout2.setOnClickListener(itemsOnClick);
        
        btnConfirm = (Button) mMenuView.findViewById(R.id.btn_ok);
        btnConfirm.setOnClickListener(itemsOnClick);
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
				
				// Compares the lift point with the panel's top edge: a lift above it dismisses,
				// and returning true consumes every touch on the root view.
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

    /**
     * Null or empty values are ignored and the previous text stays, so a value cannot be cleared
     * through this method.
     */
    public void seFilterVal1(String val){
    	if(val!=null &&!"".equals(val)){
    		txtFilterVal1.setText(val);
    	}	
    }
    
    /**
     * Same rule as seFilterVal1, for the second row: null or empty leaves the shown value as it
     * was.
     */
    public void seFilterVal2(String val){
    	if(val!=null&&!"".equals(val)){
    		txtFilterVal2.setText(val);
    	}
    	
    }
    
    
}
