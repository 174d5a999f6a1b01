/*
 * Shows and edits the logged-in user's profile: name, sex, age, subject, address, mobile and
 * header image. init() requests the profile with web task 105, and onTaskComplete routes each
 * reply by its task id, passing successful data to the Handler so that views and the app-wide user
 * bean in ContextApplication are updated together. Sex and birthday edits come back from dialog
 * listeners and go out as tasks 83 and 84. A header image, picked through the camera SDK activity
 * or shot with the system camera, is Base64-encoded and sent as task 86. Name and address edits
 * return through EventBus CircleEvents or onResume, and subject choices return through notifyPage.
 */
package cn.lanvevia.stu.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lanvevia.stu.R;
import cn.lanvevia.stu.art.bean.CircleEvent;
import cn.lanvevia.stu.bean.LoginUserBean;
import cn.lanvevia.stu.bean.MajorInfo;
import cn.lanvevia.stu.bean.MyAgeBean;
import cn.lanvevia.stu.bean.PhotoUpdateBean;
import cn.lanvevia.stu.bean.mycamera.CameraSdkParameterInfo;
import cn.lanvevia.stu.core.BaseFragment;
import cn.lanvevia.stu.core.ContextApplication;
import cn.lanvevia.stu.core.SubjectChoiceListener;
import cn.lanvevia.stu.http.GsonResponse;
import cn.lanvevia.stu.http.WebTask;
import cn.lanvevia.stu.http.WebTaskListener;
import cn.lanvevia.stu.util.FileUtils;
import cn.lanvevia.stu.util.SPUtils;
import cn.lanvevia.stu.util.Utils;
import cn.lanvevia.stu.view.SelectPicPopupWindow;
import cn.lanvevia.stu.widget.CircleImageView;

import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyInfoFragment extends BaseFragment implements SexDlgFragment.SexChoiceListener,
		View.OnClickListener, CalendarDlgFragment.CalenderDialogListener,WebTaskListener,SubjectChoiceListener {

	private static final String TAG = MyInfoFragment.class.getSimpleName();

	/**
	 * Message codes for the handler below; each is posted from onTaskComplete or onEventMainThread
	 * and consumed only in handleMessage.
	 */
	private static final int MSG_SUBMIT_IMG_SUCCESS = 1;
	private static final int MSG_SUBMIT_SEX = 2;
	private static final int MSG_SUBMIT_BIRTHDAY = 3;
	private static final int MSG_CENTER_INIT = 4;
	private static final int MSG_ADDR_UPDATE = 5;
	private TextView nameTxtView;
	private TextView mobileTxtView;
	private TextView sexTxtView;
	private TextView ageTxtView;
	private TextView subjectTxtView;
	private TextView addrTxtView;

	private RelativeLayout sexLayout;
	private RelativeLayout ageLayout;
	private RelativeLayout subjectLayout;
	private RelativeLayout mobileLayout;
	private RelativeLayout headerLayout;
	private RelativeLayout nameLayout;
	private RelativeLayout addrLayout;

	private CircleImageView headerImgView;

	/**
	 * Cached login user, first read from ContextApplication in init and then replaced by the
	 * server copy in initCenter; while it is null, onClick shows an error instead of acting.
	 */
	LoginUserBean userBean;

	private SexDlgFragment sexSelectDlg;
	private CalendarDlgFragment calSelectDialog;

	/**
	 * Sex code as the server sends it; onHandleSex compares against it to skip unchanged choices,
	 * and MSG_SUBMIT_SEX copies it into userBean after the server accepts it.
	 */
	private String userSex;
	private String userBirth;
	/**
	 * Age computed locally in onHandleDate; it is shown only when the birthday reply carries no
	 * MyAgeBean.
	 */
	private String userAge;
	/**
	 * Each field keeps only the latest task of its kind, so onDestroy can detach that task's
	 * listener; a newer task overwrites the reference.
	 */
	WebTask webTask1,webTask2,imgwebTask,webTaskInit,picwebTask;

	SelectPicPopupWindow menuWindow;

	private static final int REQUESTCODE_PHOTO_PICK = 100;
	private static final int REQUESTCODE_PHOTO_TAKE = 101;

	/**
	 * Output file for the system camera, created in showCameraAction and read back in
	 * onActivityResult.
	 */
	private File mTmpFile;

	/**
	 * Local path of the image being uploaded; execWebTask1 encodes it, and on success the header
	 * view is loaded from this file rather than from the returned URL.
	 */
	private String pathStr = "";
	private String subjectId;
	private String subjectName = "";

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the fragment, so view
	 * updates posted from onTaskComplete run there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SUBMIT_IMG_SUCCESS:
				String img_url = (String) msg.obj;
				// On upload success the new URL goes into the bean, the app-wide copy and the
				// "HEADIMG" preference, then a CircleEvent with status 8 is posted for other
				// subscribers.
				userBean.setHeadimg(img_url);
				ContextApplication.mContextApp.setLoginUserInfo(userBean);
				Picasso.with(getContext()).load(new File(pathStr)).error(R.drawable.default_image).placeholder(R.drawable.default_mine).into(headerImgView);
				SPUtils.put(getContext(),"HEADIMG",img_url);
				CircleEvent event = new CircleEvent(8,TAG);
				EventBus.getDefault().post(event);
				break;
			case MSG_SUBMIT_SEX:
				userBean.setSex(userSex);
				ContextApplication.mContextApp.setLoginUserInfo(userBean);
				String sex;
				// "0" selects the first label; any other value, null included, selects the second.
				if("0".equals(userSex)){
					sex = "\u5973";
				} else {
					sex = "\u7537";
				}
				sexTxtView.setText(sex);
				break;
			case MSG_SUBMIT_BIRTHDAY:

				MyAgeBean ageBean = (MyAgeBean) msg.obj;
				// Without an age bean, the locally computed userAge is shown and neither the bean
				// nor the app-wide copy changes.
				if(ageBean != null) {
					userBean.setAge(ageBean.getAge());
					userBean.setBirthday(ageBean.getBirthday());
					ContextApplication.mContextApp.setLoginUserInfo(userBean);
					ageTxtView.setText(ageBean.getAge());

				}else{
					ageTxtView.setText(userAge);
				}
				break;
			case MSG_CENTER_INIT:
				LoginUserBean newUserBean = (LoginUserBean) msg.obj;
				// A null result is ignored and the views keep what they showed.
				if(newUserBean != null){
					initCenter(newUserBean);
				}
				break;
			case MSG_ADDR_UPDATE:
				String addr = (String) msg.obj;
				addrTxtView.setText(addr);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 系统恢复页面时用（宿主只在首次创建时放入本页）；同样登记为科目选择的监听
	 */
	public MyInfoFragment() {
		ContextApplication.mContextApp.setSubChoiceListener(this);
	}

	public MyInfoFragment(Activity activity, Context context) {
		super(activity, context);
		ContextApplication.mContextApp.setSubChoiceListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
							 Bundle savedInstanceState) {
		// The inflated layout is stored in the base-class field mView; what this method returns is
		// whatever super.onCreateView yields.
		mView = inflater.inflate(R.layout.fragment_myinfo,container, false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onClick(View v){
		// Every click, the back button included, is refused with an error dialog until a user bean
		// is available.
		if(userBean == null){
			showErrorDialog("","\u672a\u83b7\u53d6\u5230\u7528\u6237\u4e2a\u4eba\u4fe1\u606f\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55");
		}else{
			switch (v.getId()){
			case R.id.action_back:
				getActivity().finish();
				break;
			case R.id.click_header:
				// The popup's buttons are handled by itemsOnClick; it is anchored to the bottom
				// centre of layout_my_info.
				menuWindow = new SelectPicPopupWindow(getActivity(), itemsOnClick);
				menuWindow.showAtLocation((View) getActivity().findViewById(R.id.layout_my_info),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				break;
			case R.id.layout_my_name:
				// The current name is passed as "val"; the edited name returns through a
				// CircleEvent with status 7 or, in onResume, from userBean.
				Intent intent = new Intent(getActivity(),MyInfoUpdateActivity.class);
				intent.putExtra("title","\u59d3\u540d");
				intent.putExtra("val",nameTxtView.getText());
				intent.putExtra("user_id",userBean.getId());
				startActivity(intent);
				break;
			case R.id.layout_sex:
				// Both dialogs are created on first use and reused afterwards, so their listener
				// is set only once.
				if (null == sexSelectDlg) {
					sexSelectDlg = new SexDlgFragment();
					sexSelectDlg.setSexChoiceListener(this);
				}
				sexSelectDlg.show(getActivity().getFragmentManager(), "sex");
				break;
			case R.id.layout_age:
				if (null == calSelectDialog) {
					calSelectDialog = new CalendarDlgFragment("\u8bf7\u9009\u62e9\u5e74\u9f84");
					calSelectDialog.setCalenderListener(this);
				}
				calSelectDialog.show(getActivity().getFragmentManager(), "calender");
				break;
			case R.id.layout_subject:
				// "page_from" tells the choice activity which page opened it; the selection comes
				// back through notifyPage.
				Intent intent2 = new Intent(getActivity(),MajorCategoryChoiceActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("page_from","MyInfoFragment");
				intent2.putExtras(bundle);
				startActivity(intent2);
				break;
				case R.id.layout_my_addr:
					// Both the typed address and the located address are handed over; the updated
					// address returns as a CircleEvent with status 9.
					Intent intent3 = new Intent(getActivity(),MyAddrUpdateActivity.class);
					intent3.putExtra("title","\u5730\u5740");
					intent3.putExtra("place",userBean.getAddr());
					intent3.putExtra("location",userBean.getLocate_addr());
					intent3.putExtra("user_id",userBean.getId());
					startActivity(intent3);
					break;
			default:
				break;
			}
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in initEvents.
		EventBus.getDefault().unregister(this);
		// Clearing the listeners stops tasks still in flight from calling back into this destroyed
		// fragment.
		if(webTaskInit != null){
			webTaskInit.setTaskListener(null);
		}

		if(webTask1 != null){
			webTask1.setTaskListener(null);
		}
		if(webTask2 != null){
			webTask2.setTaskListener(null);
		}
		if(imgwebTask != null){
			imgwebTask.setTaskListener(null);
		}
		if(picwebTask != null){
			picwebTask.setTaskListener(null);
		}

	}

	@Override
	public void onResume () {
		super.onResume();
		// Refreshes name and address from the bean held here each time the page returns from the
		// edit activities.
		if(userBean != null) {
			String user_name = userBean.getRealname();
			nameTxtView.setText(user_name);
			String addr = userBean.getAddr();
			addrTxtView.setText(addr);
		}
	}

	private void initTitleBar()
	{
		ImageView action_back = (ImageView) findViewById(R.id.action_back);
		action_back.setOnClickListener(this);
		TextView action_title = (TextView) findViewById(R.id.action_title);
		action_title.setText(getResources().getString(R.string.mine));
	}

	@Override
	protected void initViews()
	{
		initTitleBar();
		nameTxtView = (TextView) findViewById(R.id.txt_my_name);
		sexTxtView = (TextView) findViewById(R.id.txt_sex);
		ageTxtView = (TextView) findViewById(R.id.txt_age);
		subjectTxtView = (TextView) findViewById(R.id.txt_subject);
		addrTxtView = (TextView) findViewById(R.id.txt_my_addr);
		mobileTxtView = (TextView) findViewById(R.id.txt_my_mobile);

		nameLayout = (RelativeLayout) findViewById(R.id.layout_my_name);
		nameLayout.setOnClickListener(this);
		sexLayout = (RelativeLayout) findViewById(R.id.layout_sex);
		sexLayout.setOnClickListener(this);
		ageLayout = (RelativeLayout) findViewById(R.id.layout_age);
		ageLayout.setOnClickListener(this);
		subjectLayout = (RelativeLayout) findViewById(R.id.layout_subject);
		subjectLayout.setOnClickListener(this);
		addrLayout = (RelativeLayout) findViewById(R.id.layout_my_addr);
		addrLayout.setOnClickListener(this);
		// The mobile row gets no click listener, so the mobile number is display-only on this
		// page.
		mobileLayout = (RelativeLayout) findViewById(R.id.layout_mobile);
		headerLayout = (RelativeLayout) findViewById(R.id.click_header);
		headerLayout.setOnClickListener(this);
		headerImgView = (CircleImageView) findViewById(R.id.img_header);


	}

	@Override
	protected void initEvents()
	{
		// Needed for onEventMainThread to receive CircleEvents; undone in onDestroy.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void init()
	{
		// The cached bean serves until task 105 returns; the request uses the UID from
		// preferences, not userBean.getId().
		userBean=ContextApplication.mContextApp.getLoginUserInfo();
		showLoadingDialog("\u52a0\u8f7d\u4e2d\uff0c\u8bf7\u7b49\u5f85...");
		webTaskInit= WebTask.newTask(105, this);
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", SPUtils.getUID(getContext()));
		webTaskInit.execute(map);

	}

	/**
	 * Fills every view from the server bean with "" for null text fields, then syncs three cached
	 * preferences. Example: stored ADDR "A" and server address "B" rewrite ADDR to "B" and set the
	 * flag, while an empty stored value is never rewritten. One CircleEvent with status 13 is
	 * posted however many values differed.
	 */
	private void initCenter(LoginUserBean userBean) {
		if (null != userBean) {
			nameTxtView.setText(userBean.getRealname() == null ? "" : userBean.getRealname());
			String sex=userBean.getSex();
			userSex=userBean.getSex();
			if("0".equals(sex)){
				sex = "\u5973";
			}else{
				sex = "\u7537";
			}

			sexTxtView.setText(sex);
			ageTxtView.setText(userBean.getAge() == null ? "" : userBean.getAge());
			List<MajorInfo> majors = userBean.getMajor();
			// Utils.getMajorName turns the major list into the display text.
			String subject = Utils.getMajorName(majors);
			subjectTxtView.setText(subject);
			addrTxtView.setText(userBean.getAddr() == null ? "" : userBean.getAddr());
			mobileTxtView.setText(userBean.getMobile() == null ? "" : userBean.getMobile());
			String imgurl=userBean.getHeadimg();
			// An empty URL shows the default background; anything else is loaded by Picasso with
			// the default image on error.
			if(!"".equals(imgurl)){
				Picasso.with(getActivity()).load(imgurl).error(R.drawable.default_mine).into(headerImgView);
			}else{
				headerImgView.setBackgroundResource(R.drawable.default_mine);
			}

			boolean is_need_update = false;
			String name= (String) SPUtils.get(getContext(),"USERNAME","");
			if (!"".equals(name) && !name.equals(userBean.getRealname())){
				SPUtils.put(getActivity(),"USERNAME",userBean.getRealname());
				is_need_update = true;
			}

			String addr = (String) SPUtils.get(getActivity(),"ADDR","");

			if (!"".equals(addr) && !addr.equals(userBean.getAddr())){
				SPUtils.put(getActivity(),"ADDR",userBean.getAddr());
				is_need_update = true;
			}
			String head_url= (String) SPUtils.get(getActivity(),"HEADIMG","");
			if (!"".equals(head_url) && !head_url.equals(userBean.getHeadimg())){
				SPUtils.put(getActivity(),"HEADIMG",userBean.getHeadimg());
				is_need_update = true;
			}
			// The field is replaced only after the comparisons, so later clicks and resumes use
			// the server copy.
			this.userBean = userBean;
			ContextApplication.mContextApp.setLoginUserInfo(userBean);
			if(is_need_update){
				CircleEvent event = new CircleEvent(13,TAG);
				EventBus.getDefault().post(event);
			}
		}
	}

	@Override
	public void onHandleDate(int year, int month, int day) {
		try{
			// The date string has no zero padding, e.g. 2001, 3, 5 gives "2001-3-5", which the
			// numeric pattern below still parses.
			String my_date=year+"-"+month+"-"+day;
			this.userBirth=my_date;
			this.userAge=Utils.getAge(my_date)+"";
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date date = sdf.parse(my_date);
			// Midnight of that date in the device time zone, converted from milliseconds to Unix
			// seconds for the request.
			long timestamp = date.getTime()/1000;
			String timeStr = String.valueOf(timestamp);
			webTask1= WebTask.newTask(84,this);
			execWebTaskforDate(webTask1,timeStr.toString());
		}catch(Exception ex){
			System.out.println(ex.toString());
		}

	}

	/**
	 * Sends type "birthday" with the seconds string as value, keyed by the bean's id.
	 */
	private void execWebTaskforDate(WebTask webTask,String timeStr){
		try{
			Map<String, String> map = new HashMap<String, String>();
			map.put("id", userBean.getId());
			map.put("type", "birthday");
			map.put("value", timeStr);
			webTask.execute(map);
		}catch (Exception ex){
			System.out.println(ex.toString());
		}
	}

	@Override
	public void onHandleSex(String sex) {
		// Choosing the sex already held sends nothing and shows no dialog.
		if (!sex.equals(this.userSex)) {
			this.userSex = sex;
			// The loading dialog is dismissed by whichever task callback arrives: complete, error,
			// time-up or cancel.
			showLoadingDialog("\u4fdd\u5b58\u4e2d\uff0c\u8bf7\u7b49\u5f85...");
			webTask2= WebTask.newTask(83,this);
			execWebTask2(webTask2);
		}
	}
	private void execWebTask2(WebTask webTask){
		try{
			showLoadingDialog("\u4fdd\u5b58\u4e2d\uff0c\u8bf7\u7b49\u5f85...");
			Map<String, String> map = new HashMap<String, String>();
			map.put("id", userBean.getId());
			map.put("type", "sex");
			map.put("value", userSex);
			webTask.execute(map);
		}catch (Exception ex){
			System.out.println(ex.toString());
		}
	}

	@Override
	public void onTaskComplete(int flags, Object obj) {
		// Dismissed first so that every completion, even a null reply, closes the dialog.
		dismissLoadingDialog();
		if (null == obj)
			return;

		GsonResponse response = (GsonResponse) obj;
		String code = response.getCode();
		// flags is the id given to WebTask.newTask, which selects how the reply is read.
		switch (flags) {
			case 105:
				if("0".equals(code)) {
					LoginUserBean loginUserBean = (LoginUserBean) response.getResult();
					Message msg = handler.obtainMessage();
					msg.what = MSG_CENTER_INIT;
					msg.obj = loginUserBean;
					msg.sendToTarget();
				}
				break;
			case 84://修改出生日期
				// For tasks 84 and 83, any code not matched here, "0" included, is treated as
				// success.
				if("308010".equals(code)){
					showErrorDialog("","\u6570\u636e\u6709\u8bef");
				}else if("308004".equals(code)){
					showErrorDialog("","\u4fdd\u5b58\u5931\u8d25,\u7a0d\u540e\u8bf7\u91cd\u8bd5");
				}else if("308010".equals(code)){
					showErrorDialog("","\u4fee\u6539\u72b6\u6001\u5f02\u5e38,\u7a0d\u540e\u8bf7\u91cd\u8bd5");
				}else{
					MyAgeBean ageBean = (MyAgeBean) response.getResult();
					Message msg = handler.obtainMessage();
					msg.what = MSG_SUBMIT_BIRTHDAY;
					msg.obj = ageBean;
					msg.sendToTarget();
				}
				break;

			case 83://修改性别
				if("308010".equals(code)){
					showErrorDialog("","\u6570\u636e\u6709\u8bef");
				}else if("308003".equals(code)){
					showErrorDialog("","\u4fdd\u5b58\u5931\u8d25,\u7a0d\u540e\u8bf7\u91cd\u8bd5");
				}else if("308010".equals(code)){
					showErrorDialog("","\u4fee\u6539\u72b6\u6001\u5f02\u5e38,\u7a0d\u540e\u8bf7\u91cd\u8bd5");
				}else{
					Message msg = handler.obtainMessage();
					msg.what = MSG_SUBMIT_SEX;
					msg.sendToTarget();

				}
				break;
			case 86://修改头像
				// For the header upload only "0" counts as success.
				if("0".equals(code)){
					Toast.makeText(getActivity(),"\u4fdd\u5b58\u6210\u529f",Toast.LENGTH_LONG).show();
					PhotoUpdateBean bean = (PhotoUpdateBean) response.getResult();
					Message msg = handler.obtainMessage();
					msg.what = MSG_SUBMIT_IMG_SUCCESS;
					msg.obj = bean.getUrl();
					msg.sendToTarget();
				}else if("308010".equals(code)){
					showErrorDialog("","\u6570\u636e\u6709\u8bef");
				}else if("308001".equals(code)){
					showErrorDialog("","\u7528\u6237\u5934\u50cf\u4fee\u6539\u5931\u8d25");
				}else if("308010".equals(code)){
					Toast.makeText(getActivity(),"\u4fdd\u5b58\u5931\u8d25,\u4fee\u6539\u72b6\u6001\u5f02\u5e38",Toast.LENGTH_LONG);
				}
				break;

			default:
				break;
		}
	}

	@Override
	public void onTaskError(int flags, int err_code) {
		dismissLoadingDialog();
		// Only error code 0 shows a dialog; other codes just close the loading dialog.
		if (err_code == 0) {
			showErrorDialog("\u7f51\u7edc\u8fde\u63a5\u9519\u8bef", "\u672a\u68c0\u6d4b\u5230\u6709\u6548\u7684\u79fb\u52a8\u7f51\u7edc\u63a5\u5165\u70b9");
		}
	}

	@Override
	public void onTaskTimeUp(int flags) {
		dismissLoadingDialog();
	}

	@Override
	public void onTaskCanceled(int flags) {
		dismissLoadingDialog();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored before the request code is examined.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUESTCODE_PHOTO_PICK) {

				CameraSdkParameterInfo pic_parameterInfo = (CameraSdkParameterInfo) data.getSerializableExtra("extra_camerasdk_parameter");
				if (null != pic_parameterInfo) {
					// The picker runs in single mode, so only the first entry of the image list is
					// used.
					pathStr = (String) pic_parameterInfo.getImage_list().get(0);
					System.out.println("path:"+pathStr);
					imgwebTask=WebTask.newTask(86, this);
					execWebTask1(imgwebTask);
				}
			} else if (requestCode == REQUESTCODE_PHOTO_TAKE) {
				if (resultCode == Activity.RESULT_OK) {
					if (mTmpFile != null) {
						// The camera wrote to mTmpFile through EXTRA_OUTPUT, so its path is known
						// without reading the result intent.
						pathStr = mTmpFile.getPath();
						picwebTask=WebTask.newTask(86, this);
						execWebTask1(picwebTask);
						System.out.println("pathStr:"+pathStr);
					}
				} else {
					if (mTmpFile != null && mTmpFile.exists()) {
						mTmpFile.delete();
					}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Shared upload path for both picked and shot images; it reads pathStr, so that field must be
	 * set first.
	 */
	private void execWebTask1(WebTask webTask) {

		try {
			showLoadingDialog("\u4fdd\u5b58\u4e2d\uff0c\u8bf7\u7b49\u5f85...");

			// The image is resized first and then sent as full-quality JPEG Base64 in the "value"
			// field. If it cannot be loaded, the exception is logged and the loading dialog is
			// dismissed.
			Bitmap bm = Utils.revitionImageSize(pathStr);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			byte[] photo = bos.toByteArray();
			// Flag 0 is Base64.DEFAULT, which breaks the output into lines of 76 characters.
			String pic_base64 = Base64.encodeToString(photo, 0);
			Map<String, String> map = new HashMap<String, String>();
			// The upload is keyed by the preference UID, while sex and birthday use
			// userBean.getId().
			map.put("id", SPUtils.getUID(getContext()));
			map.put("type", "headimg");
			map.put("value", pic_base64);
			webTask.execute(map);
		} catch (Exception ex) {
			System.out.println(ex.toString());
			dismissLoadingDialog();
		}

	}
	/**
	 * Handles the popup's buttons: the popup is dismissed first, then the camera or the picker is
	 * started.
	 */
	View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
				case R.id.btn_take_photo:
					showCameraAction();
					break;
				case R.id.btn_pick_photo:
					Intent intent = new Intent(getActivity(), CamerSDKActivity.class);
					// Single mode without the camera entry makes the picker return one existing
					// image.
					mCameraSdkParameterInfo.setSingle_mode(true);
					mCameraSdkParameterInfo.setShow_camera(false);
					intent.setAction("ACTION_PHOTO_PICK");
					intent.putExtra("extra_camerasdk_parameter", mCameraSdkParameterInfo);
					startActivityForResult(intent, REQUESTCODE_PHOTO_PICK);
					break;
				default:
					break;
			}
		}

	};
	/**
	 * Initialised at construction; itemsOnClick reads it only when a button is clicked, after
	 * that.
	 */
	private CameraSdkParameterInfo mCameraSdkParameterInfo = new CameraSdkParameterInfo();

	private void showCameraAction() {
		// 跳转到系统照相机
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// When no app handles ACTION_IMAGE_CAPTURE, a toast is shown and mTmpFile is left as it
		// was.
		if (cameraIntent.resolveActivity(getActivity().getPackageManager()) != null) {
			//设置系统相机拍照后的输出路径
			//创建临时文件

			mTmpFile = FileUtils.createTmpFile(getActivity());
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTmpFile));
			startActivityForResult(cameraIntent, REQUESTCODE_PHOTO_TAKE);
		} else {
			Toast.makeText(getActivity(), R.string.camerasdk_msg_no_camera, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void notifyPage(List<MajorCategoryChoiceFragment.CategorySelectedItem> onSubChoice) {
		// A null or empty list keeps the previous subject text; otherwise names are joined, each
		// followed by a space, e.g. "A" and "B" give "A B ".
		if(onSubChoice != null && onSubChoice.size()>0){
			subjectName = "";
			for(int i=0;i<onSubChoice.size();i++){
				subjectName += onSubChoice.get(i).cname+" ";
			}
			subjectTxtView.setText(subjectName);
		}
	}

	/**
	 * EventBus delivers this on the main thread; status 7 sets the name directly, status 9 routes
	 * the address through the handler, and other statuses are ignored.
	 */
	public void onEventMainThread(CircleEvent event){
		switch (event.getEventStatus()){
			case 7:
				nameTxtView.setText(event.getUserName());
				break;
			case 9:
				Message msg = new Message();
				msg.what = MSG_ADDR_UPDATE;
				msg.obj = event.getAddr();
				handler.sendMessage(msg);
				break;
		}
	}

}
