/*
 * Shows the payment-failed screen, which offers two ways out: viewing orders or going back. Both
 * first close the screens that started the payment, chosen by the shared marker
 * Constants.Pay_Page_From, then finish this activity; the order button opens OrderActivity before
 * finishing.
 */
package cn.lanvevia.stu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import cn.lanvevia.stu.R;
import cn.lanvevia.stu.common.Constants;
import cn.lanvevia.stu.core.BaseFragment;

/**
 * @description 支付失败界面
 */
public class PayFailedFragment extends BaseFragment {
	private ImageView backBtn;
	private Button orderBtn;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_pay_failed, container,false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	

	@Override
	protected void initViews() {
		orderBtn = (Button)findViewById(R.id.btn_show_order);
		orderBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeOtherWindow();
				Intent orderIntent = new Intent(getActivity(),OrderActivity.class);
				startActivity(orderIntent);
				getActivity().finish();
			}
		});
		
		backBtn = (ImageView)findViewById(R.id.action_back);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				closeOtherWindow();
				getActivity().finish();
			}
		});
	}
	
	/** 关闭发起支付的来源界面 */
	private void closeOtherWindow(){
		// Only the two known source values close any screens; the marker is cleared afterwards in
		// every case, so a second call finishes nothing.
		if("CourseDetailActivity".equals(Constants.Pay_Page_From)){
			// Each static instance is checked for null because that screen may already be gone.
			if(CourseDetailActivity.instance!=null){
				CourseDetailActivity.instance.finish();
			}
			if(CourseSearchListActivity.instance!=null){
				CourseSearchListActivity.instance.finish();
			}
		}else if("RentRoomDetailActivity".equals(Constants.Pay_Page_From)){
			if(ClassRoomSearchListActivity.instance!=null){
				ClassRoomSearchListActivity.instance.finish();
			}
			if(RentRoomDetailActivity.instance!=null){
				RentRoomDetailActivity.instance.finish();
			}
		}
		Constants.Pay_Page_From="";
	}

	@Override
	protected void initEvents() {

	}

	@Override
	protected void init() {
		
	}
	
	
}
