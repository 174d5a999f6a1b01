/*
 * Presents an organisation filter sheet with one label/value row, four authorization checkboxes,
 * four period checkboxes and an OK button, all sending clicks to one listener from the caller.
 * That listener passes the clicked box id to seAuthCheckBoxVal2 or setPeriodRadioBtn, which adjust
 * the sibling boxes and return a comma-separated string of three flags. Both methods read
 * isChecked, so they must run after the click has toggled the box. Inside an OnClickListener this
 * holds, because a CheckBox toggles before its listener fires. A lift above the panel dismisses
 * the window.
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
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanvevia.stu.R;

public class OrgFilterPopupWindow extends PopupWindow {
	
    private View mMenuView;
	private TextView txtFilterDesc1;
	private TextView txtFilterVal1;
	private RelativeLayout filterLayout1;
	private RelativeLayout filterLayout2;
    private CheckBox chkAuth1;
	private CheckBox chkAuth2;
	private CheckBox chkAuth3;
	private CheckBox chkAuth4;
	private CheckBox chkPeriod1;
	private CheckBox chkPeriod2;
	private CheckBox chkPeriod3;
	private CheckBox chkPeriod4;
    private Button btnConfirm;

    
    /**
     * All eight checkboxes share itemsOnClick with the filter row and the OK button, so the
     * listener must switch on view id to route each click.
     */
    public OrgFilterPopupWindow(Activity context,OnClickListener itemsOnClick, String filter_desc1) {
    	super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.dialog_org_filter, null);
        
        txtFilterDesc1 = (TextView) mMenuView.findViewById(R.id.txt_filter_desc1);
        txtFilterDesc1.setText(filter_desc1);
        
        
        txtFilterVal1 = (TextView) mMenuView.findViewById(R.id.txt_filter_val1);
        //设置按钮监听
        filterLayout1 = (RelativeLayout) mMenuView.findViewById(R.id.layout_filter1);
        filterLayout1.setOnClickListener(itemsOnClick);
        
        // Box 1 of the auth group acts as select-all for boxes 2 to 4; that logic lives in
        // seAuthCheckBoxVal2, not in the listeners wired here.
        chkAuth1 = (CheckBox) mMenuView.findViewById(R.id.chb_auth_1);
        chkAuth1.setOnClickListener(itemsOnClick);
        chkAuth2 = (CheckBox) mMenuView.findViewById(R.id.chb_auth_2);
        chkAuth2.setOnClickListener(itemsOnClick);
        chkAuth3 = (CheckBox) mMenuView.findViewById(R.id.chb_auth_3);
        chkAuth3.setOnClickListener(itemsOnClick);
        chkAuth4 = (CheckBox) mMenuView.findViewById(R.id.chb_auth_4);
        chkAuth4.setOnClickListener(itemsOnClick);
        
        // The period boxes act as a single choice through setPeriodRadioBtn rather than a
        // RadioGroup, so the user can also uncheck the current choice.
        chkPeriod1 = (CheckBox) mMenuView.findViewById(R.id.chb_period_1);
        chkPeriod1.setOnClickListener(itemsOnClick);
        chkPeriod2 = (CheckBox) mMenuView.findViewById(R.id.chb_period_2);
        chkPeriod2.setOnClickListener(itemsOnClick);
        chkPeriod3 = (CheckBox) mMenuView.findViewById(R.id.chb_period_3);
        chkPeriod3.setOnClickListener(itemsOnClick);
        chkPeriod4 = (CheckBox) mMenuView.findViewById(R.id.chb_period_4);
        chkPeriod4.setOnClickListener(itemsOnClick);
        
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
				
				// Dismisses on a lift above the top edge of pop_layout and consumes every touch on
				// the root view.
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

    private void initCheckBox(){
        
    }
    
    /**
     * Null or empty values are skipped and the old text stays.
     */
    public void seFilterVal1(String val){
    	if(val!=null &&!"".equals(val)){
    		txtFilterVal1.setText(val);
    	}	
    }
    
    
    /**
     * Turns the four period boxes into a single choice: when the clicked box is now checked, the
     * other three are unchecked. The result flags boxes 2, 3 and 4 in that order; for example,
     * checking chb_period_3 gives "0,1,0". Unchecking any box, or passing an id outside the group,
     * returns an empty string and leaves the others untouched.
     */
    public String setPeriodRadioBtn(int id){

        int checkBoxId = id;
        String periodRetId = "";

        switch (checkBoxId) {
            // Box 1 clears the others but sets no flag, so its result is the same empty string as
            // having no box checked.
            case R.id.chb_period_1:
                if (chkPeriod1.isChecked()) {
                    chkPeriod2.setChecked(false);
                    chkPeriod3.setChecked(false);
                    chkPeriod4.setChecked(false);
                }
                break;
                
            case R.id.chb_period_2:
                if (chkPeriod2.isChecked()) {
                	periodRetId = "1,0,0";
                    chkPeriod1.setChecked(false);
                    chkPeriod3.setChecked(false);
                    chkPeriod4.setChecked(false);
                }   
                break;
                
            case R.id.chb_period_3:
                if (chkPeriod3.isChecked()) {
                	periodRetId = "0,1,0";
                    chkPeriod1.setChecked(false);
                    chkPeriod2.setChecked(false);
                    chkPeriod4.setChecked(false);
                }
                break;
                
            case R.id.chb_period_4:
                if (chkPeriod4.isChecked()) {
                	periodRetId = "0,0,1";
                    chkPeriod1.setChecked(false);
                    chkPeriod2.setChecked(false);
                    chkPeriod3.setChecked(false);
                }
                break;
            default:
                break;
        }

        return periodRetId;
    }
    
    
 /**
  * Keeps box 1 in step with boxes 2 to 4 and returns their states as three flags in that order,
  * with 1 meaning checked. Clicking box 1 copies its state to all three. Clicking box 2, 3 or 4
  * reports all three states; box 1 is checked when that click completes the set and unchecked
  * whenever one of them is cleared. For example, with boxes 2 and 4 checked and box 3 just
  * unchecked, the result is "1,0,1". Unknown ids return an empty string.
  */
 public String seAuthCheckBoxVal2(int id){

        int checkBoxId = id;
        String authRetID = "";

        switch (checkBoxId) {
            case R.id.chb_auth_1:
                if (chkAuth1.isChecked()) {
                	// setChecked changes state without a click, so these updates do not re-enter
                	// the shared OnClickListener.
                	chkAuth2.setChecked(true);
                    chkAuth3.setChecked(true);
                    chkAuth4.setChecked(true);
                    authRetID = "1,1,1";
                } else { //未选择
                	chkAuth2.setChecked(false);
                    chkAuth3.setChecked(false);
                    chkAuth4.setChecked(false);
                    authRetID = "0,0,0";
                }
                
                break;
            case R.id.chb_auth_2:
                // The four branches cover every combination of the other two boxes, so authRetID
                // is always set in this case.
                if (chkAuth2.isChecked()) { //已选择
                    if (chkAuth3.isChecked() && chkAuth4.isChecked()) {
                    	chkAuth1.setChecked(true);
                        authRetID = "1,1,1";
                    } else if (!chkAuth3.isChecked() && chkAuth4.isChecked()) {
                        authRetID = "1,0,1";
                    } else if (chkAuth3.isChecked() && !chkAuth4.isChecked()) {
                        authRetID = "1,1,0";
                    } else if (!chkAuth3.isChecked() && !chkAuth4.isChecked()){
                       authRetID = "1,0,0";
                    }
                } else { //未选择
                	// Clearing any one of boxes 2 to 4 always drops the select-all box, whatever
                	// the other two are.
                	chkAuth1.setChecked(false);
                    if (chkAuth3.isChecked() && chkAuth4.isChecked()) {
                        authRetID = "0,1,1";
                    } else if (!chkAuth3.isChecked() && chkAuth4.isChecked()) {
                        authRetID = "0,0,1";
                    } else if (chkAuth3.isChecked() && !chkAuth4.isChecked()) {
                        authRetID = "0,1,0";
                    } else if (!chkAuth3.isChecked() && !chkAuth4.isChecked()) {
                        authRetID = "0,0,0";
                    }
                }
                break;
            case R.id.chb_auth_3:
                // Same scheme as box 2, with box 3 setting the middle flag.
                if (chkAuth3.isChecked()) { //已选择
                    if (chkAuth2.isChecked() && chkAuth4.isChecked()) {
                    	chkAuth1.setChecked(true);
                        authRetID = "1,1,1";
                    } else if (!chkAuth2.isChecked() && chkAuth4.isChecked()) {
                        authRetID = "0,1,1";
                    } else if (chkAuth2.isChecked() && !chkAuth4.isChecked()) {
                        authRetID = "1,1,0";
                    } else if (!chkAuth2.isChecked() && !chkAuth4.isChecked()){
                        authRetID = "0,1,0";
                    }
                } else { //未选择
                	chkAuth1.setChecked(false);
                    if (chkAuth2.isChecked() && chkAuth4.isChecked()) {
                        authRetID = "1,0,1";
                    } else if (!chkAuth2.isChecked() && chkAuth4.isChecked()) {
                        authRetID = "0,0,1";
                    } else if (chkAuth2.isChecked() && !chkAuth4.isChecked()) {
                        authRetID = "1,0,0";
                    } else if (!chkAuth2.isChecked() && !chkAuth4.isChecked()) {
                        authRetID = "0,0,0";
                    }
                }
                break;
            case R.id.chb_auth_4:
                // Same scheme again; box 4 sets the last flag.
                if (chkAuth4.isChecked()) { //已选择
                    if (chkAuth2.isChecked() && chkAuth3.isChecked()) {
                    	chkAuth1.setChecked(true);
                        authRetID = "1,1,1";
                    } else if (!chkAuth2.isChecked() && chkAuth3.isChecked()) {
                        authRetID = "0,1,1";
                    } else if (chkAuth2.isChecked() && !chkAuth3.isChecked()) {
                        authRetID = "1,0,1";
                    } else if (!chkAuth2.isChecked() && !chkAuth3.isChecked()) {
                        authRetID = "0,0,1";
                    }
                } else { //未选择
                	chkAuth1.setChecked(false);
                    if (chkAuth2.isChecked() && chkAuth3.isChecked()) {
                        authRetID = "1,1,0";
                    } else if (!chkAuth2.isChecked() && chkAuth3.isChecked()) {
                        authRetID = "0,1,0";
                    } else if (chkAuth2.isChecked() && !chkAuth3.isChecked()) {
                        authRetID = "1,0,0";
                    } else if (!chkAuth2.isChecked() && !chkAuth3.isChecked()) {
                        authRetID = "0,0,0";
                    }
                }
                break;

            default:
                break;
        }

        return authRetID;
    }
    
    
}
