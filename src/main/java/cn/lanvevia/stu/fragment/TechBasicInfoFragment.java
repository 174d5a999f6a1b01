/*
 * Shows a teacher's profile page: a video cover, teaching area, weekly teaching days, rating
 * summary, four certification states, subjects, an experience timeline and a sliding photo album.
 * onCreateView inflates the layout once, keeps every view in fields and wires the click handlers.
 * Data arrives later through callBack, which posts it to the handler; the handler stores the bean
 * and fills the views through initUIData and initPhotoWallData. The views must already exist when
 * that message is handled, and the click handlers read the stored bean afterwards.
 */
package cn.lanvevia.stu.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanvevia.stu.R;
import cn.lanvevia.stu.adapter.TimeLineAdapter;
import cn.lanvevia.stu.bean.HomePagePub;
import cn.lanvevia.stu.bean.HomePageTchArea;
import cn.lanvevia.stu.bean.MajorInfo;
import cn.lanvevia.stu.bean.OrgHomeAlbum;
import cn.lanvevia.stu.bean.OrgHomeExper;
import cn.lanvevia.stu.bean.TeacherHomeAllInfoBean;
import cn.lanvevia.stu.bean.TeacherHomeBaseInfo;
import cn.lanvevia.stu.bean.VideoSource;
import cn.lanvevia.stu.util.ListViewAutoHight;
import cn.lanvevia.stu.util.NetImageGetter;
import cn.lanvevia.stu.util.StuApiUtil;
import cn.lanvevia.stu.util.Utils;
import cn.lanvevia.stu.view.SmartImageView;
import cn.lanvevia.stu.widget.CustomListView;
import cn.lanvevia.stu.widget.ImageSlidePanel;
import cn.lanvevia.stu.widget.ReboundScrollView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 该界面显示教师基本信息
 *
 */
public class TechBasicInfoFragment extends Fragment implements MyCallBack{

	/**
	 * Root view inflated once and returned again on later onCreateView calls, so the field
	 * references below stay valid for the fragment's whole life.
	 */
	private View mView;
	private ImageView thumbImgView;
	private CustomListView jinliListView;
	private TimeLineAdapter timeLineAdp;
	/**
	 * Set through setCallBack; nothing in this class calls it.
	 */
	MyCallBack cb = null;
	private TextView addrTxtView,distanceTxtView,scoreTxtView,markNumTxtView,
	comOneTxtView,comTwoTxtView,comThreeTxtView,icAuthTxtView,icAuthDescTxtView,diplomaAuthTxtView,diplomaAuthDescTxtView,
	specAuthTxtView,specAuthDescTxtView,techAuthTxtView,techAuthDescTxtView,subjectTxtView,jingliMoreTxtView,jingliEmptyTxtView,
	techImgEmptyTxtView,phtowallEmptyTxtView;
	private CheckBox cb_Sunday,cb_Monday,cb_Tuesday,cb_Wednesday,cb_Thursday,cb_Friday,cb_Saturday;
	private FrameLayout videoLayout;
	private LinearLayout teachingMarkLayout;
	private ImageView playBtn;
	/**
	 * Last bean delivered through callBack; the video, experience and marks click handlers read it
	 * after loading.
	 */
	private TeacherHomeAllInfoBean techAllInfoBean;
	/**
	 * Message code for delivered data; GO_PHOTOWALL_BIGPIC is the code that ends the album click
	 * pause.
	 */
	private final static int LOAD_DATA = 1;
	private ImageSlidePanel slidePanel;
	private View rightClickArea,leftClickArea;
	/**
	 * Set only by newInstance and handed to the slide panel in onCreateView; an instance made with
	 * the no-arg constructor leaves it null.
	 */
	private ViewPager viewPager;
	private View.OnClickListener btnListener;
	private ReboundScrollView id_scroll; //自定义的scroll
	private FrameLayout  phtoWallLayout;
	private static final int GO_PHOTOWALL_BIGPIC = 3;
	private boolean isClickedPhotoWll = false; //点击相册后短时间内忽略重复点击
	/**
	 * Album image paths in album order, with null for empty paths, so entry i matches the panel's
	 * i-th image; every image's click listener passes the whole list.
	 */
	ArrayList<String> imgPathList = new ArrayList<String>();
	
	public TechBasicInfoFragment(){
		
	}
	public void setCallBack(MyCallBack cb)
	{
		this.cb = cb;
	}
	
	/**
	 * A Handler built with no arguments binds to the looper of the thread that constructs the
	 * fragment, so LOAD_DATA work runs there rather than on whatever thread called callBack.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_DATA:
				techAllInfoBean = (TeacherHomeAllInfoBean) msg.obj;
				initUIData(techAllInfoBean);
				initPhotoWallData(techAllInfoBean);
				// Scrolls back to the top once both sections have been filled.
				id_scroll.smoothScrollTo(0, 0);
				break;
			case GO_PHOTOWALL_BIGPIC:
				// Arrives 1500 ms after an album click and re-enables album clicks.
				isClickedPhotoWll = false;
				break;
			}
		}
	};
	
	/**
	 * Fills every section except the album. Each part of the bean is checked for null, and a
	 * missing part leaves its views as they were.
	 */
	private void initUIData(TeacherHomeAllInfoBean allBean)
	{
		VideoSource videoSource = techAllInfoBean.getVideoSource();
		if(videoSource!=null&&videoSource.getUrl()!=null&&!"".equals(videoSource.getUrl())) //有视频资源时显示视频封面
		{
			videoLayout.setVisibility(View.VISIBLE);
			String thumb = videoSource.getThumb();
			// An empty thumbnail string becomes null before the lookup; R.drawable.tech_tv is
			// passed as the default image, and only a non-null bitmap replaces the current image.
			thumb = "".equals(thumb)?null:thumb;
			
			NetImageGetter netImageGetter = new NetImageGetter();
			netImageGetter.getNetImage(getActivity(), thumb, R.drawable.tech_tv,  new NetImageGetter.OnNotifyBitmap() {
				
				@Override
				public void notifyBitmap(Bitmap bmp) {
					if(bmp!=null)
					{
						thumbImgView.setImageBitmap(bmp);
					}
				}
			});
			
		}
		
		HomePageTchArea areaBean = allBean.getTeach_area();
		if(areaBean!=null)
		{
			addrTxtView.setText(areaBean.getAddr());
			distanceTxtView.setText(areaBean.getDist_info());
		}
		
		String[] teach_time = allBean.getTeach_time();
		// Each entry is a weekday number handed to initTechTime; a null or empty array leaves
		// every day unticked.
		if(teach_time!=null&&teach_time.length>0)
			{
			for (int j=0;j<teach_time.length;j++) //有哪些上课时间点亮哪些
			{
				initTechTime(teach_time[j]);
			}
		}
		
		HomePagePub pubBean = allBean.getPub();
		if(pubBean!=null)
		{
			// A null field becomes "" so the next step treats null and empty the same way. For
			// example, over_all "98" becomes "98%好评", while null becomes "0%好评"; over_all_num "12"
			// becomes "共12人评价".
			String score = pubBean.getOver_all()==null?"":pubBean.getOver_all();
			String markNum = pubBean.getOver_all_num()==null?"":pubBean.getOver_all_num();
			String com_one = pubBean.getCom_one()==null?"":pubBean.getCom_one();
			String com_two = pubBean.getCom_two()==null?"":pubBean.getCom_two();
			String com_three = pubBean.getCom_three()==null?"":pubBean.getCom_three();
			
			score = "".equals(score)?"0%好评":score+"%好评";
			markNum = "".equals(markNum)?"共0人评价":"共"+markNum+"人评价";
			// The three sub-scores get the same treatment with the 分 suffix, and a missing score
			// shows as "0分".
			com_one = "".equals(com_one)?"0分":com_one+"分";
			com_two = "".equals(com_two)?"0分":com_two+"分";
			com_three = "".equals(com_three)?"0分":com_three+"分";
			
			scoreTxtView.setText(score);
			markNumTxtView.setText(markNum);
			comOneTxtView.setText(com_one);
			comTwoTxtView.setText(com_two);
			comThreeTxtView.setText(com_three);
			
		}
		
		TeacherHomeBaseInfo basicInfoBean = allBean.getBase();
		if(basicInfoBean!=null)
		{
			String ic_auth = basicInfoBean.getAuth_name();
			String edu_auth = basicInfoBean.getAuth_edu();
			String teach_auth = basicInfoBean.getAuth_teacher();
			String subject_auth = basicInfoBean.getAuth_major();
			//身份认证
			if("3".equals(ic_auth)){
				icAuthTxtView.setTextColor(Color.parseColor("#3fb5af"));
				icAuthDescTxtView.setTextColor(Color.parseColor("#a7e1de"));
				icAuthDescTxtView.setText("实名信息已在艺学备案");
			}else{
				icAuthTxtView.setTextColor(Color.parseColor("#323232"));
				icAuthDescTxtView.setTextColor(Color.parseColor("#c8c8c8"));
				icAuthDescTxtView.setText("未提供实名信息");
			}
			//学历
			if("3".equals(edu_auth)){
				diplomaAuthTxtView.setTextColor(Color.parseColor("#3fb5af"));
				diplomaAuthDescTxtView.setTextColor(Color.parseColor("#a7e1de"));
				diplomaAuthDescTxtView.setText("学历证书已在艺学备案");
			}else{
				diplomaAuthTxtView.setTextColor(Color.parseColor("#323232"));
				diplomaAuthDescTxtView.setTextColor(Color.parseColor("#c8c8c8"));
				diplomaAuthDescTxtView.setText("未提供学历证书");
			}
			//专业
			if("3".equals(subject_auth)){
				specAuthTxtView.setTextColor(Color.parseColor("#3fb5af"));
				specAuthDescTxtView.setTextColor(Color.parseColor("#a7e1de"));
				specAuthDescTxtView.setText("专业资格证书已在艺学备案");
			}else{
				specAuthTxtView.setTextColor(Color.parseColor("#323232"));
				specAuthDescTxtView.setTextColor(Color.parseColor("#c8c8c8"));
				specAuthDescTxtView.setText("未提供专业资格证书");
			}
			//教师
			if("3".equals(teach_auth)){
				techAuthTxtView.setTextColor(Color.parseColor("#3fb5af"));
				techAuthDescTxtView.setTextColor(Color.parseColor("#a7e1de"));
				techAuthDescTxtView.setText("教师资格证书已在艺学备案");
			}else{
				techAuthTxtView.setTextColor(Color.parseColor("#323232"));
				techAuthDescTxtView.setTextColor(Color.parseColor("#c8c8c8"));
				techAuthDescTxtView.setText("未提供教师资格证书");
			}
			
		}

		
		MajorInfo[] majorArr = allBean.getMajor();
		if(majorArr!=null&&majorArr.length>0)
		{
			// Utils.getSubjectName builds the single subject line from the array; an empty or null
			// array leaves the text unchanged.
			String major = Utils.getSubjectName(majorArr);
			subjectTxtView.setText(major);
		}
		
		OrgHomeExper[] experArr = allBean.getExper();
		List<OrgHomeExper> experList = new ArrayList<OrgHomeExper>();
		if(experArr!=null&&experArr.length>0)
		{
			// One or two entries are shown in full and the more link is hidden. With three or
			// more, only the first two are shown and the link appears. For example, five entries
			// show two, and the link later loads all five.
			if(experArr.length<3)
			{
				// Arrays.asList returns a fixed-size view of the array, so this list must not be
				// grown afterwards.
				experList = Arrays.asList(experArr);
				jingliMoreTxtView.setVisibility(View.GONE);
			}else
			{
				for(int i=0;i<2;i++)
				{
					experList.add(experArr[i]);
				}
				jingliMoreTxtView.setVisibility(View.VISIBLE);
			}
			timeLineAdp.addList(experList);
			jinliListView.setAdapter(timeLineAdp);
			// Called after the adapter is set so the list's height is recomputed for the new rows.
			ListViewAutoHight.setListViewHeightBasedOnChildren(jinliListView);
			
			jingliEmptyTxtView.setVisibility(View.GONE);
			jinliListView.setVisibility(View.VISIBLE);
		}else 
		{
			jingliEmptyTxtView.setVisibility(View.VISIBLE);
			jinliListView.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Maps 1 to Monday through 7 to Sunday, ticking that box and turning its text teal; other
	 * numbers fall to default and change nothing. parseInt throws NumberFormatException for a
	 * string that is not a decimal integer, and it is not caught here.
	 */
	private void initTechTime(String weekStr) {
		int i = Integer.parseInt(weekStr);
		switch (i) {
		case 1:
			cb_Monday.setChecked(true);
			cb_Monday.setTextColor(Color.parseColor("#3fb5af"));
			break;
		case 2:
			cb_Tuesday.setChecked(true);
			cb_Tuesday.setTextColor(Color.parseColor("#3fb5af"));
			break;
		case 3:
			cb_Wednesday.setChecked(true);
			cb_Wednesday.setTextColor(Color.parseColor("#3fb5af"));
			break;
		case 4:
			cb_Thursday.setChecked(true);
			cb_Thursday.setTextColor(Color.parseColor("#3fb5af"));
			break;
		case 5:
			cb_Friday.setChecked(true);
			cb_Friday.setTextColor(Color.parseColor("#3fb5af"));
			break;
		case 6:
			cb_Saturday.setChecked(true);
			cb_Saturday.setTextColor(Color.parseColor("#3fb5af"));
			break;
		case 7:
			cb_Sunday.setChecked(true);
			cb_Sunday.setTextColor(Color.parseColor("#3fb5af"));
			break;
		default:
			break;
		}
		
	}
	
	
	/*
	 * 
	 * 创建当前的Fragment
	 * 
	 * @params
	 * viewPager 相册滑动时所在的ViewPager
	 * */
	static TechBasicInfoFragment newInstance(ViewPager viewPager) {
		// The pager is stored in a field instead of the arguments bundle so that onCreateView can
		// later hand the same object to the slide panel.
		TechBasicInfoFragment newFragment = new TechBasicInfoFragment();
		newFragment.viewPager = viewPager;
		return newFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState) {
		// On a repeated call the cached view is detached from its old parent and returned, because
		// Android refuses to add a view that already has a parent.
		if(mView!=null)
		{
			ViewGroup parent = (ViewGroup)mView.getParent();
			if(parent != null)
			{
				parent.removeView(mView);
			}
			return mView;
		}
		mView = inflater.inflate(R.layout.fragment_tech_basic_info,root, false);
		videoLayout = (FrameLayout)mView.findViewById(R.id.videoLayout);
		thumbImgView = (ImageView)mView.findViewById(R.id.thumbImgView);
		playBtn = (ImageView)mView.findViewById(R.id.playBtn);
		playBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SmallTVPlayActivity.class);
				Bundle bundle = new Bundle();
				// Reads the video source from the loaded bean and sends its url as "video_source"
				// and its thumbnail as "thumb" to the player screen.
				String thumb = techAllInfoBean.getVideoSource().getThumb();
				String video_url = techAllInfoBean.getVideoSource().getUrl();
				bundle.putString("video_source", video_url);
				bundle.putString("thumb", thumb);
				intent.putExtras(bundle);
				getActivity().startActivity(intent);
			}
		});
		cb_Sunday = (CheckBox)mView.findViewById(R.id.cb_sunday);
		cb_Monday = (CheckBox)mView.findViewById(R.id.cb_monday);
		cb_Tuesday = (CheckBox)mView.findViewById(R.id.cb_tuesday);
		cb_Wednesday = (CheckBox)mView.findViewById(R.id.cb_wednesday);
		cb_Thursday = (CheckBox)mView.findViewById(R.id.cb_thursday);
		cb_Friday = (CheckBox)mView.findViewById(R.id.cb_friday);
		cb_Saturday = (CheckBox)mView.findViewById(R.id.cb_saturday);
		id_scroll = (ReboundScrollView)mView.findViewById(R.id.id_scrollview);
		addrTxtView = (TextView)mView.findViewById(R.id.txt_org_addr);
		distanceTxtView = (TextView)mView.findViewById(R.id.txt_org_distance);
		
		scoreTxtView = (TextView)mView.findViewById(R.id.txt_over_all);
		markNumTxtView = (TextView)mView.findViewById(R.id.txt_over_all_num);
		comOneTxtView = (TextView)mView.findViewById(R.id.txt_com_one);
		comTwoTxtView = (TextView)mView.findViewById(R.id.txt_com_two);
		comThreeTxtView = (TextView)mView.findViewById(R.id.txt_com_three);
		
		icAuthTxtView = (TextView)mView.findViewById(R.id.txt_ic_auth);
		icAuthDescTxtView = (TextView)mView.findViewById(R.id.txt_ic_auth_desc);
		diplomaAuthTxtView = (TextView)mView.findViewById(R.id.txt_diploma_auth);
		diplomaAuthDescTxtView = (TextView)mView.findViewById(R.id.txt_diploma_auth_desc);
		specAuthTxtView = (TextView)mView.findViewById(R.id.txt_spec_auth);
		specAuthDescTxtView = (TextView)mView.findViewById(R.id.txt_spec_auth_desc);
		techAuthTxtView = (TextView)mView.findViewById(R.id.txt_tech_auth);
		techAuthDescTxtView = (TextView)mView.findViewById(R.id.txt_tech_auth_desc);
		subjectTxtView = (TextView)mView.findViewById(R.id.txt_subject);

		jinliListView = (CustomListView)mView.findViewById(R.id.listview_jingli);
		// The adapter is created once here; initUIData and the more link only feed it lists.
		timeLineAdp = new TimeLineAdapter(getActivity());
		jingliMoreTxtView = (TextView)mView.findViewById(R.id.jingli_more);
		jingliMoreTxtView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				jingliMoreTxtView.setVisibility(View.GONE);
				OrgHomeExper[] experArr = techAllInfoBean.getExper();
				List<OrgHomeExper> experList = new ArrayList<OrgHomeExper>();
				// addList replaces the two entries shown with the whole list; the link hides
				// itself first.
				if(experArr!=null&&experArr.length>=3)
				{
					// Copies the whole array, not just the entries beyond the first two.
					for(int j=0;j<experArr.length;j++)
					{
						experList.add(experArr[j]);
					}
					timeLineAdp.addList(experList);
					ListViewAutoHight.setListViewHeightBasedOnChildren(jinliListView);
				}
				
			}
		});
		
		slidePanel = (ImageSlidePanel) mView.findViewById(R.id.image_slide_panel);
		slidePanel.setViewPager(viewPager);
		
		phtoWallLayout = (FrameLayout)mView.findViewById(R.id.layout_phto_wall);
		phtowallEmptyTxtView = (TextView)mView.findViewById(R.id.photoWallEmpty);
		
		btnListener = new View.OnClickListener() {//按钮监听器－控制相册图片的切换
			
			@Override
			public void onClick(View v) {
				// Left area gives -1 and right area gives 1; any other view sends 0 to
				// onClickFade.
				int direction = 0;
				if(v.getId()==leftClickArea.getId())
				{
					direction = -1;
				}else if(v.getId()==rightClickArea.getId())
				{
					direction = 1;
				}
				slidePanel.onClickFade(direction);
			}
			
		};
		
		leftClickArea = mView.findViewById(R.id.left_click_area);
		rightClickArea = mView.findViewById(R.id.right_click_area);
		leftClickArea.setOnClickListener(btnListener);
		rightClickArea.setOnClickListener(btnListener);
		
		teachingMarkLayout = (LinearLayout)mView.findViewById(R.id.layout_teaching_mark);
		teachingMarkLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), TeachingMarkActivity.class);
				Bundle bundle = new Bundle();
				// With no base part there is no id to send, so the marks screen is not opened at
				// all.
				if(techAllInfoBean.getBase()==null)
				{
					return;
				}
				// The rating strings are passed raw, without the suffixes or the 0 defaults used
				// on this page.
				bundle.putInt("obj_type", TeachingMarkActivity.MARKED_TEACHER);
				bundle.putString("obj_id", techAllInfoBean.getBase().getId());
				// Without a pub part the marks screen still opens; it shows missing ratings as 0.
				if(techAllInfoBean.getPub()!=null)
				{
					bundle.putString("over_all", techAllInfoBean.getPub().getOver_all());
					bundle.putString("com_one", techAllInfoBean.getPub().getCom_one());
					bundle.putString("com_two", techAllInfoBean.getPub().getCom_two());
					bundle.putString("com_three", techAllInfoBean.getPub().getCom_three());
					bundle.putString("over_all_num", techAllInfoBean.getPub().getOver_all_num());
				}
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		techImgEmptyTxtView = (TextView)mView.findViewById(R.id.techImgEmpty);
		jingliEmptyTxtView = (TextView)mView.findViewById(R.id.jingliEmpty);
		
		return mView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Empties the path list and drops it; the album click listeners check for null before
		// using it.
		if(imgPathList!=null)
		{
			imgPathList.clear();
			imgPathList = null;
		}
		if(techAllInfoBean!=null)
		{
			techAllInfoBean = null;
		}
	
	}

	//加载相册显示数据
	private void initPhotoWallData(TeacherHomeAllInfoBean allBean) {
		
		OrgHomeAlbum[] albumArr = allBean.getAlbum();
		if(albumArr!=null&&albumArr.length>0)
		{
			// A second delivery of the data replaces the album instead of adding it again.
			imgPathList.clear();
			// Clears the panel's old image views before adding the new ones, keeping the panel's
			// children in step with imgPathList.
			slidePanel.removeAllViews();
			for(int i=0;i<albumArr.length;i++)
			{
				OrgHomeAlbum albumBean = albumArr[i];
				// 2.5f is passed to the SmartImageView constructor along with the context.
				SmartImageView imgView = new SmartImageView(getActivity(),2.5f);
			
				String img_path =albumBean.getPath();
				// Only the exact empty string becomes null; a null path stays null as it is.
				if("".equals(img_path))
				{
					img_path = null;
				}
				imgPathList.add(img_path);
				Picasso.with(getContext())
				
					.load(img_path)
					.fit()
					.centerCrop().into(imgView);
				imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imgView.setClickable(true);
				imgView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {//点击相册事件：跳转到另一个界面进行相册浏览
						// The flag makes clicks that come within 1.5 seconds of an accepted one do
						// nothing, so the viewer is not opened twice.
						if(imgPathList!=null&&imgPathList.size()>0&&!isClickedPhotoWll)
						{
							isClickedPhotoWll = true;
							
							StuApiUtil.largeViewing(getContext(), imgPathList);
							handler.sendEmptyMessageDelayed(GO_PHOTOWALL_BIGPIC,1500);
						}
					}
				});
				slidePanel.addChildView(imgView);
			}
			
			// Called once all children are added so the panel builds its view list from the full
			// set.
			slidePanel.initViewList();
			phtowallEmptyTxtView.setVisibility(View.GONE);
			phtoWallLayout.setVisibility(View.VISIBLE);

			
		}else 
		{
			// With no album, the empty message replaces the photo wall frame.
			phtowallEmptyTxtView.setVisibility(View.VISIBLE);
			phtoWallLayout.setVisibility(View.GONE);
		}
		
	}
	@Override
	public void callBack(int page, Object param) {
		Message msg = handler.obtainMessage();
		msg.what = LOAD_DATA;
		msg.obj = param;
		// Sends the message to the handler instead of filling views here, so the filling runs on
		// the handler's thread.
		msg.sendToTarget();
		
	}

}
