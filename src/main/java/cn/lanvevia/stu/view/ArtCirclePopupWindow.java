/*
 * Builds a full-width popup holding three tappable rows (words, videos, cancel), inflated from
 * popwindow_artcircle, that all report to one click listener from the caller, which tells them
 * apart by view id. The constructor does all the setup: it inflates the layout, wires the
 * listeners, sizes the window and installs a touch listener on the root view. That touch listener
 * closes the popup when a finger lifts above the menu panel, so the caller only has to show the
 * popup and handle clicks.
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.lanvevia.stu.R;

public class ArtCirclePopupWindow extends PopupWindow {
	
    private View mMenuView;
	private LinearLayout wordsLayout;
	private LinearLayout videosLayout;
	private LinearLayout cancelLayout;

	
    public ArtCirclePopupWindow(Activity context,OnClickListener itemsOnClick) {
    	super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.popwindow_artcircle, null);
        
        wordsLayout = (LinearLayout) mMenuView.findViewById(R.id.layout_words);
        videosLayout = (LinearLayout) mMenuView.findViewById(R.id.layout_videos);
        cancelLayout = (LinearLayout) mMenuView.findViewById(R.id.layout_cancel);
        //设置按钮监听
        wordsLayout.setOnClickListener(itemsOnClick);
        cancelLayout.setOnClickListener(itemsOnClick);
        videosLayout.setOnClickListener(itemsOnClick);
        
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
        ColorDrawable dw = new ColorDrawable(0x60000000);
        //设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        //mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				
				// getTop is the panel's top edge within its parent, compared with the touch y in
				// the root view; a lift above that edge dismisses, while a lift inside the panel
				// is left alone.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y=(int) event.getY();
				if(event.getAction()==MotionEvent.ACTION_UP){
					if(y<height){
						dismiss();
					}
				}				
				// Returning true consumes every touch on the root view, down and move events
				// included.
				return true;
			}
		});

    }

}
