/*
 * Search overlay fragment opened from a YiXueFragment host. The user picks a category through
 * SearchConditionPopupWindow and types a term. The search button then starts the list activity for
 * that category with the trimmed term under "key_name". After that it restores the host's status
 * bar alpha and pops itself off the back stack. The soft keyboard is raised by a Timer task about
 * one second after the views are set up. That task is also the only place that sets inputManager.
 */
package cn.lanvevia.stu.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lanvevia.stu.R;
import cn.lanvevia.stu.YiXueFragment;
import cn.lanvevia.stu.common.Constants;
import cn.lanvevia.stu.core.BaseFragment;
import cn.lanvevia.stu.view.SearchConditionPopupWindow;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Receives both view clicks and the category choice from the condition popup.
 */
public class SearchFloatFragment extends BaseFragment implements View.OnClickListener,SearchConditionPopupWindow.ConditionListItemChoiceListener{
	private SearchConditionPopupWindow menuWindow;
	
	private TextView  conSelTxtView;
	private LinearLayout searchBtn, hiddenLayout,searchLayout;
	private EditText conEditTxt;
	/**
	 * Matched against the three category names in onClick; it changes only through
	 * onChoiceComplete.
	 */
	private String conName = "课程";
	InputMethodManager inputManager;
	Timer timer = new Timer();//用于延时弹出软键盘
	YiXueFragment yxFragment;
	/**
	 * 系统恢复时用：恢复出的这一个没有宿主 YiXueFragment，在 onCreateView 中关闭自己
	 */
	public SearchFloatFragment() {
	}
	/**
	 * The host is needed on every close path to restore its status bar alpha.
	 */
	public SearchFloatFragment(YiXueFragment frament) {
		super();
		this.yxFragment = frament;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Without a host, the instance closes itself and returns no view.
		if (yxFragment == null) {
			this.getFragmentManager().popBackStack();
			return null;
		}
		// mView is assigned before delegating to the base class.
		mView = inflater.inflate(R.layout.fragment_search, container,false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the surrounding layout hides the keyboard, restores the host's status bar alpha,
		// and closes the overlay.
		case R.id.pop_layout:// 处理弹出显示内容点击事件
			if(inputManager!=null){
				inputManager.hideSoftInputFromWindow(conEditTxt.getWindowToken(), 0); // 强制隐藏键盘
			}
			yxFragment.updateStatusBarAlpha(true);
			this.getFragmentManager().popBackStack();
			break;
		case R.id.btn_search:
			// Each category runs the same steps with a different target activity. A conName
			// matching none of the three does nothing.
			if ("课程".equals(conName)) {
				String condition = conEditTxt.getText().toString().trim();
				// The text is trimmed first, so input of only spaces becomes "" and shows the
				// prompt instead of searching.
				if(condition == null|| "".equals(condition)){
					 Toast.makeText(getContext(),"请输入课程名称", Toast.LENGTH_LONG).show();
				} else{
					Intent intent = new Intent(getContext(), CourseSearchListActivity.class);
					Bundle bundle = new Bundle();  
				    bundle.putString("key_name", condition);  
				    intent.putExtras(bundle);
				    getContext().startActivity(intent);
				    yxFragment.updateStatusBarAlpha(true);
					this.getFragmentManager().popBackStack();
					// inputManager is set only by the delayed timer task, so it may still be null
					// here if that task has not run yet.
					if(inputManager!=null){
						inputManager.hideSoftInputFromWindow(conEditTxt.getWindowToken(), 0); // 强制隐藏键盘
					}
				}
			
				 
				
			} else if ("机构".equals(conName)) {
				String condition = conEditTxt.getText().toString().trim();
				if(condition == null|| "".equals(condition)){
					 Toast.makeText(getContext(),"请输入机构名称", Toast.LENGTH_LONG).show();
				} else{
					Intent intent = new Intent(getContext(), OrgSearchListActivity.class);
					Bundle bundle = new Bundle();  
				    bundle.putString("key_name", condition);  
				    intent.putExtras(bundle);
				    getContext().startActivity(intent); 
				    yxFragment.updateStatusBarAlpha(true);
					this.getFragmentManager().popBackStack();
					if(inputManager!=null){
						inputManager.hideSoftInputFromWindow(conEditTxt.getWindowToken(), 0); // 强制隐藏键盘
					}
				}
				
			} else if ("教师".equals(conName)) {
				String condition = conEditTxt.getText().toString().trim();
				if(condition == null|| "".equals(condition)){
					 Toast.makeText(getContext(),"请输入教师姓名", Toast.LENGTH_LONG).show();
				} else{
					Intent intent = new Intent(getContext(), TeacherSearchListActivity.class);
					Bundle bundle = new Bundle();  
				    bundle.putString("key_name", condition);  
				    intent.putExtras(bundle);
				    getContext().startActivity(intent);
				    yxFragment.updateStatusBarAlpha(true);
					this.getFragmentManager().popBackStack();
					if(inputManager!=null){
						inputManager.hideSoftInputFromWindow(conEditTxt.getWindowToken(), 0); // 强制隐藏键盘
					}
				}
				
			} 
			break;
		case R.id.btn_sel_condition:// 处理弹出显示内容点击事件
			// The keyboard is hidden only when inputManager is already set and active.
			if(inputManager!=null && inputManager.isActive()){
				inputManager.hideSoftInputFromWindow(conEditTxt.getWindowToken(), 0); // 强制隐藏键盘
			}
			// A new popup is created on each tap, with this fragment as its choice listener.
			menuWindow = new SearchConditionPopupWindow(getActivity());
			menuWindow.setConditionListItemChoiceListener(this);
			menuWindow.showAsDropDown(findViewById(R.id.btn_sel_condition),0,0);
			break;
		default:
			break;
		}
	}
	@Override
	public void onChoiceComplete(String condition_name) {
		// Updates both the value onClick compares and the label the user sees.
		conName = condition_name;
		conSelTxtView.setText(conName);
		
	}
	@Override
	protected void initViews() {
		conSelTxtView = (TextView) findViewById(R.id.btn_sel_condition);
		searchBtn = (LinearLayout) findViewById(R.id.btn_search);
		searchBtn.setOnClickListener(this);
		
		
		searchLayout =(LinearLayout) findViewById(R.id.seach_layout);
		hiddenLayout = (LinearLayout) findViewById(R.id.pop_layout);
		hiddenLayout.setOnClickListener(this);
		
		conEditTxt = (EditText) findViewById(R.id.edit_condition);
		conSelTxtView.setText(conName);
		conSelTxtView.setOnClickListener(this);
		
		// Focus is requested first so the delayed showSoftInput has a focused field to target.
		conEditTxt.setFocusable(true);
		conEditTxt.setFocusableInTouchMode(true); 
		conEditTxt.requestFocus();
		
		
		
		
    	if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
    		//为状态栏留出顶部边距
    		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) searchLayout.getLayoutParams();  
    		// Only the top margin is set here, to the status bar height; the other three margins
    		// become 0.
    		layoutParams.setMargins(0,Constants.STATUS_BAR_HEIGHT, 0, 0);
    		searchLayout.setLayoutParams(layoutParams);
    		searchLayout.invalidate();
		}
		
		// Runs once on the Timer's background thread after 998 ms. Until it runs inputManager is
		// null, so the null checks in onClick skip hiding the keyboard.
		timer.schedule(new TimerTask() {  
            @Override  
            public void run() {  
               inputManager = (InputMethodManager)conEditTxt.getContext()  
	                    .getSystemService(Context.INPUT_METHOD_SERVICE);  
				inputManager.showSoftInput(conEditTxt, 0);
            }  
        }, 998);  
		
	}
	/**
	 * No extra events are wired here; every listener is set in initViews.
	 */
	@Override
	protected void initEvents() {
		
	}
	@Override
	protected void init() {
		
	}
	
}
