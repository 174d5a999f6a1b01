/*
 * Shows an organization's home-page details on one ViewPager page: address and distance, teaching
 * weekdays, rating texts, verification badges, subjects, an experience timeline, a photo album
 * panel and a teacher avatar gallery. The fragment is built through newInstance so the pager is
 * known before onCreateView inflates and caches the layout and hands the pager to the album panel
 * and gallery. Data arrives through callBack, which posts a LOAD_DATA message; the handler keeps
 * the bean and fills the views through initUIData, initPhotoWallData and initGalleryData, then
 * scrolls to the top. Click listeners read that same stored bean to open the video player, the
 * rating page and the large-image viewer.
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
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanvevia.stu.R;
import cn.lanvevia.stu.adapter.TimeLineAdapter;
import cn.lanvevia.stu.bean.HomePagePub;
import cn.lanvevia.stu.bean.HomePageTchArea;
import cn.lanvevia.stu.bean.MajorInfo;
import cn.lanvevia.stu.bean.OrgHomeAlbum;
import cn.lanvevia.stu.bean.OrgHomeAllInfoBean;
import cn.lanvevia.stu.bean.OrgHomeBaseInfo;
import cn.lanvevia.stu.bean.OrgHomeExper;
import cn.lanvevia.stu.bean.TearcherListInfo;
import cn.lanvevia.stu.bean.VideoSource;
import cn.lanvevia.stu.util.ListViewAutoHight;
import cn.lanvevia.stu.util.NetImageGetter;
import cn.lanvevia.stu.util.StuApiUtil;
import cn.lanvevia.stu.util.Utils;
import cn.lanvevia.stu.view.SmartImageView;
import cn.lanvevia.stu.widget.CustomListView;
import cn.lanvevia.stu.widget.GalleryFlow;
import cn.lanvevia.stu.widget.ImageAdapter;
import cn.lanvevia.stu.widget.ImageSlidePanel;
import cn.lanvevia.stu.widget.ReboundScrollView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 机构首页-基本信息
 */
public class OrgBasicInfoFragment extends Fragment implements MyCallBack {
	/**
	 * Inflated layout, kept across onCreateView calls so the views and their filled data are
	 * reused when the page is shown again.
	 */
	private View mView = null;
	private TextView addrTxtView, distanceTxtView, scoreTxtView, markNumTxtView, comOneTxtView, comTwoTxtView, comThreeTxtView;
	private TextView icAuthTxtView, icAuthI1TxtView, icAuthI2TxtView;// 负责人身份-认证txt
	private TextView orgAuthTxtView, orgAuthI1TxtView, orgAuthI2TxtView;// 组织-认证txt
	private TextView siteAuthTxtView, siteAuthI1TxtView, siteAuthI2TxtView;// 地址-认证txt
	private CheckBox cb_Sunday, cb_Monday, cb_Tuesday, cb_Wednesday, cb_Thursday, cb_Friday, cb_Saturday;
	private FrameLayout videoLayout;
	private ImageView thumbImgView, playBtn;
	private TextView subjectTxtView;
	private LinearLayout teachingMarkLayout;
	// 该fragment所在的ViewPager
	private ViewPager viewPager;
	private ReboundScrollView id_scroll;
	// slidePanel 和它的按钮
	private ImageSlidePanel slidePanel;
	private View leftClickArea;
	private View rightClickArea;
	private View.OnClickListener btnListener;
	MyCallBack cb = null;
	/**
	 * Album URLs in panel order; rebuilt by initPhotoWallData, read by every album image click,
	 * and cleared and nulled in onDestroy.
	 */
	ArrayList<String> imgPathList = new ArrayList<String>();// 相册的图片网络路径
	private CustomListView jinliListView;// 机构经历-ListView
	private TimeLineAdapter timeLineAdp;// 经历的adapter
	private TextView jingliMoreTxtView;// 机构-经历-更多
	private RelativeLayout phtoWallLayout;// 相册容器
	private GalleryFlow orgGallery;// 老师头像墙
	private TextView techImgEmptyTxtView;// 机构首页-老师为空
	private TextView jingliEmptyTxtView, phtowallEmptyTxtView;// 经历为空、相册为空
	/**
	 * Last bean delivered through LOAD_DATA; null until the first delivery and again after
	 * onDestroy, and read later by the click listeners.
	 */
	private OrgHomeAllInfoBean orgAllInfoBean;
	private ImageView rightImgView, leftImgView;

	public void setCallBack(MyCallBack cb) {
		this.cb = cb;
	}

	/**
	 * Message codes for handler: LOAD_DATA carries the bean in msg.obj, GO_PHOTOWALL_BIGPIC only
	 * re-enables album clicks.
	 */
	private static final int LOAD_DATA = 1;
	private static final int GO_PHOTOWALL_BIGPIC = 2;
	/**
	 * Set when an album image opens the viewer and cleared by the delayed GO_PHOTOWALL_BIGPIC
	 * message, so taps within 1500 ms are ignored.
	 */
	private boolean isClickedPhotoWll = false;// 防止快速点击，触发多次activity的flag

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the fragment, so
	 * callBack may be called from any thread while view updates run there; the views must already
	 * exist from onCreateView.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case LOAD_DATA:
				// msg.obj must be an OrgHomeAllInfoBean, otherwise this cast throws
				// ClassCastException.
				orgAllInfoBean = (OrgHomeAllInfoBean) msg.obj;
				initUIData(orgAllInfoBean);
				initPhotoWallData(orgAllInfoBean);
				initGalleryData(orgAllInfoBean);
				// Filling the sections can change the content height, so the scroll view is
				// returned to the top after each delivery.
				id_scroll.smoothScrollTo(0, 0);
				break;
			case GO_PHOTOWALL_BIGPIC:
				isClickedPhotoWll = false;
				break;
			};
		};
	};

	/** 初始化大部分数据 */
	private void initUIData(OrgHomeAllInfoBean orgAllInfoBean) {
		// The video block is shown only when the URL is non-null and non-empty; a blank thumb
		// becomes null before the image request.
		VideoSource videoSource = orgAllInfoBean.getVideoSource();
		if (videoSource != null && videoSource.getUrl() != null && !"".equals(videoSource.getUrl())) {
			videoLayout.setVisibility(android.view.View.VISIBLE);
			String thumb = videoSource.getThumb();
			if ("".equals(thumb))
				thumb = null;
			new NetImageGetter().getNetImage(getActivity(), thumb, R.drawable.org_tv, new NetImageGetter.OnNotifyBitmap() {
				@Override
				public void notifyBitmap(Bitmap bmp) {
					// A null bitmap leaves the current thumbnail in place.
					if (bmp != null) {
						thumbImgView.setImageBitmap(bmp);
					}
				}
			});
		}

		HomePageTchArea areaBean = orgAllInfoBean.getTeach_area();
		if (areaBean != null) {
			// Null or empty address both show 未设置; the distance text is set as given.
			String addr = areaBean.getAddr() == null ? "" : areaBean.getAddr();
			if ("".equals(addr))
				addr = "未设置";
			addrTxtView.setText(addr);
			distanceTxtView.setText(areaBean.getDist_info());
		}

		// Each entry is a weekday number parsed in initTechTime; boxes are only ever checked here,
		// never cleared.
		List<String> teach_time = orgAllInfoBean.getTeach_time();
		if (teach_time != null && teach_time.size() > 0) {
			for (int i = 0; i < teach_time.size(); i++) {
				initTechTime(teach_time.get(i));
			}
		}
		HomePagePub pubBean = orgAllInfoBean.getPub();
		if (pubBean != null) {
			// Null and empty fields both fall back to zero. Example: over_all "95" gives 95%好评,
			// over_all_num "12" gives 共12人评价, com_one null gives 0分.
			String over_all = pubBean.getOver_all() == null ? "" : pubBean.getOver_all();
			String over_all_num = pubBean.getOver_all_num() == null ? "" : pubBean.getOver_all_num();
			String com_one = pubBean.getCom_one() == null ? "" : pubBean.getCom_one();
			String com_two = pubBean.getCom_two() == null ? "" : pubBean.getCom_two();
			String com_three = pubBean.getCom_three() == null ? "" : pubBean.getCom_three();
			over_all = "".equals(over_all) ? "0%好评" : (over_all + "%好评");
			over_all_num = "".equals(over_all_num) ? "共0人评价" : ("共" + over_all_num + "人评价");
			com_one = "".equals(com_one) ? "0分" : (com_one + "分");
			com_two = "".equals(com_two) ? "0分" : (com_two + "分");
			com_three = "".equals(com_three) ? "0分" : (com_three + "分");
			scoreTxtView.setText(over_all);
			markNumTxtView.setText(over_all_num);
			comOneTxtView.setText(com_one);
			comTwoTxtView.setText(com_two);
			comThreeTxtView.setText(com_three);
		}

		OrgHomeBaseInfo basicInfoBean = orgAllInfoBean.getBase();
		if (basicInfoBean != null) {
			String ic_auth = basicInfoBean.getAuth_boss();
			String org_auth = basicInfoBean.getAuth_org();
			String org_site = basicInfoBean.getAuth_site();
			// An auth value of "3" colors all three texts of that badge teal; any other value
			// leaves the layout's own colors.
			if ("3".equals(ic_auth)) {
				icAuthTxtView.setTextColor(Color.parseColor("#3fb5af"));
				icAuthI1TxtView.setTextColor(Color.parseColor("#3fb5af"));
				icAuthI2TxtView.setTextColor(Color.parseColor("#3fb5af"));
			}
			if ("3".equals(org_auth)) {
				orgAuthTxtView.setTextColor(Color.parseColor("#3fb5af"));
				orgAuthI1TxtView.setTextColor(Color.parseColor("#3fb5af"));
				orgAuthI2TxtView.setTextColor(Color.parseColor("#3fb5af"));
			}
			if ("3".equals(org_site)) {
				siteAuthTxtView.setTextColor(Color.parseColor("#3fb5af"));
				siteAuthI1TxtView.setTextColor(Color.parseColor("#3fb5af"));
				siteAuthI2TxtView.setTextColor(Color.parseColor("#3fb5af"));
			}
		}

		// With no majors the subject text is left untouched; an empty joined name shows 未设置.
		List<MajorInfo> majorArr = orgAllInfoBean.getMajor();
		if (majorArr != null && majorArr.size() > 0) {
			String majorStrs = Utils.getSubjectName2(majorArr);
			if (majorStrs != null && !"".equals(majorStrs)) {
				subjectTxtView.setText(majorStrs);
			} else {
				subjectTxtView.setText("未设置");
			}
		}
		List<OrgHomeExper> experArr = orgAllInfoBean.getExper();
		List<OrgHomeExper> newExpArr = new ArrayList<OrgHomeExper>();
		// Fewer than three entries are all shown and the more link is hidden; three or more show
		// only the first two with the link visible. Example: five entries show two, and the link
		// later adds the full list.
		if (experArr != null && experArr.size() > 0) {
			if (experArr.size() < 3) {
				newExpArr.addAll(experArr);
				jingliMoreTxtView.setVisibility(android.view.View.GONE);
			} else {
				for (int i = 0; i < 2; i++) {
					newExpArr.add(experArr.get(i));
				}
				jingliMoreTxtView.setVisibility(android.view.View.VISIBLE);
			}
			timeLineAdp.addList(newExpArr);
			jinliListView.setAdapter(timeLineAdp);
			// The list height is recomputed from its rows after the adapter changes.
			ListViewAutoHight.setListViewHeightBasedOnChildren(jinliListView);
			jingliEmptyTxtView.setVisibility(android.view.View.GONE);
			jinliListView.setVisibility(android.view.View.VISIBLE);
		} else {
			jingliEmptyTxtView.setVisibility(android.view.View.VISIBLE);
			jinliListView.setVisibility(android.view.View.GONE);
		}
	}

	/**
	 * Drops the stored bean and album paths; later album clicks check imgPathList for null.
	 * System.gc only requests a collection.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		orgAllInfoBean = null;
		if (imgPathList != null) {
			imgPathList.clear();
			imgPathList = null;
		}
		System.gc();
	};

	/** 初始化老师头像墙 */
	private void initGalleryData(OrgHomeAllInfoBean orgAllInfoBean) {
		// Teachers with a null or empty headimg are skipped, but the gallery is shown whenever the
		// teacher list itself is non-empty, even if no URL remains.
		List<TearcherListInfo> teacherInfoArr = orgAllInfoBean.getTeacher();
		ArrayList<String> imgUrlList = new ArrayList<String>();//老师列表图片
		if (teacherInfoArr != null && teacherInfoArr.size() > 0) {
			for (int i = 0; i < teacherInfoArr.size(); i++) {
				TearcherListInfo infoBean = teacherInfoArr.get(i);
				if (infoBean.getHeadimg() != null && !"".equals(infoBean.getHeadimg())) {
					imgUrlList.add(infoBean.getHeadimg());
				}
			}
			ImageAdapter imageAdapter = new ImageAdapter(getActivity(), imgUrlList);
			imageAdapter.createImages();
			orgGallery.setFadingEdgeLength(0);
			// A negative spacing makes neighbouring avatars overlap by 15 pixels.
			orgGallery.setSpacing(-15);
			orgGallery.setAdapter(imageAdapter);
			techImgEmptyTxtView.setVisibility(android.view.View.GONE);
			orgGallery.setVisibility(android.view.View.VISIBLE);
			orgGallery.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The clicked position is ignored; every click opens all collected avatar
					// URLs.
					StuApiUtil.largeViewing(getContext(), imgUrlList);
				}
			});
		} else {
			techImgEmptyTxtView.setVisibility(android.view.View.VISIBLE);
			orgGallery.setVisibility(android.view.View.GONE);
		}
	}

	/** 初始化机构-日期选择 */
	private void initTechTime(String weekStr) {
		// Maps 1 to Monday through 6 to Saturday and 7 to Sunday; other numbers do nothing, and a
		// non-numeric string throws NumberFormatException from parseInt.
		int week = Integer.parseInt(weekStr);
		switch (week) {
		case 1:
			cb_Monday.setChecked(true);
			cb_Monday.setTextColor(Color.parseColor("#3fb5af"));// 设置文字颜色
			break;
		case 2:
			cb_Tuesday.setChecked(true);
			cb_Tuesday.setTextColor(Color.parseColor("#3fb5af"));// 设置文字颜色
			break;
		case 3:
			cb_Wednesday.setChecked(true);
			cb_Wednesday.setTextColor(Color.parseColor("#3fb5af"));// 设置文字颜色
			break;
		case 4:
			cb_Thursday.setChecked(true);
			cb_Thursday.setTextColor(Color.parseColor("#3fb5af"));// 设置文字颜色
			break;
		case 5:
			cb_Friday.setChecked(true);
			cb_Friday.setTextColor(Color.parseColor("#3fb5af"));// 设置文字颜色
			break;
		case 6:
			cb_Saturday.setChecked(true);
			cb_Saturday.setTextColor(Color.parseColor("#3fb5af"));// 设置文字颜色
			break;
		case 7:
			cb_Sunday.setChecked(true);
			cb_Sunday.setTextColor(Color.parseColor("#3fb5af"));// 设置文字颜色
			break;
		}
	}

	/**
	 * 初始化OrgBasicInfoFragment，并设置它所在的ViewPager。
	 * @param viewPager
	 * @return 实例化的OrgBasicInfoFragment实例
	 */
	static OrgBasicInfoFragment newInstance(ViewPager viewPager) {
		// The pager is stored directly on the instance rather than in arguments, so it exists only
		// on fragments built here.
		OrgBasicInfoFragment newFragment = new OrgBasicInfoFragment();
		newFragment.viewPager = viewPager;
		return newFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * A view can have only one parent, so a cached view is detached from its old container before
	 * being returned; otherwise the layout is inflated and every view reference and listener is
	 * set up once.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mView != null) {
			ViewGroup parent = (ViewGroup) mView.getParent();
			if (parent != null) {
				parent.removeView(mView);
			}
			return mView;
		} else {
			mView = inflater.inflate(R.layout.fragment_org_basic_info, container, false);
			videoLayout = (FrameLayout) mView.findViewById(R.id.videoLayout);
			thumbImgView = (ImageView) mView.findViewById(R.id.thumbImgView);
			playBtn = (ImageView) mView.findViewById(R.id.playBtn);
			playBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), SmallTVPlayActivity.class);
					Bundle bundle = new Bundle();
					// Reads the video fields from the bean at click time, so the button works with
					// whatever data was delivered last.
					String thumb = orgAllInfoBean.getVideoSource().getThumb();
					String video_url = orgAllInfoBean.getVideoSource().getUrl();
					bundle.putString("video_source", video_url);
					bundle.putString("thumb", thumb);
					intent.putExtras(bundle);
					getActivity().startActivity(intent);
				}
			});
			cb_Sunday = (CheckBox) mView.findViewById(R.id.cb_sunday);
			cb_Monday = (CheckBox) mView.findViewById(R.id.cb_monday);
			cb_Tuesday = (CheckBox) mView.findViewById(R.id.cb_tuesday);
			cb_Wednesday = (CheckBox) mView.findViewById(R.id.cb_wednesday);
			cb_Thursday = (CheckBox) mView.findViewById(R.id.cb_thursday);
			cb_Friday = (CheckBox) mView.findViewById(R.id.cb_friday);
			cb_Saturday = (CheckBox) mView.findViewById(R.id.cb_saturday);
			id_scroll = (ReboundScrollView) mView.findViewById(R.id.id_scrollview);
			addrTxtView = (TextView) mView.findViewById(R.id.txt_org_addr);
			distanceTxtView = (TextView) mView.findViewById(R.id.txt_org_distance);
			scoreTxtView = (TextView) mView.findViewById(R.id.txt_over_all);
			markNumTxtView = (TextView) mView.findViewById(R.id.txt_over_all_num);
			comOneTxtView = (TextView) mView.findViewById(R.id.txt_com_one);
			comTwoTxtView = (TextView) mView.findViewById(R.id.txt_com_two);
			comThreeTxtView = (TextView) mView.findViewById(R.id.txt_com_three);
			icAuthTxtView = (TextView) mView.findViewById(R.id.txt_ic_auth);
			icAuthI1TxtView = (TextView) mView.findViewById(R.id.txt_ic_auth_item1);
			icAuthI2TxtView = (TextView) mView.findViewById(R.id.txt_ic_auth_item2);
			orgAuthTxtView = (TextView) mView.findViewById(R.id.txt_org_auth);
			orgAuthI1TxtView = (TextView) mView.findViewById(R.id.txt_org_auth_item1);
			orgAuthI2TxtView = (TextView) mView.findViewById(R.id.txt_org_auth_item2);
			siteAuthTxtView = (TextView) mView.findViewById(R.id.txt_addr_auth);
			siteAuthI1TxtView = (TextView) mView.findViewById(R.id.txt_addr_auth_item1);
			siteAuthI2TxtView = (TextView) mView.findViewById(R.id.txt_addr_auth_item2);
			subjectTxtView = (TextView) mView.findViewById(R.id.txt_subject);
			teachingMarkLayout = (LinearLayout) mView.findViewById(R.id.layout_teaching_mark);
			teachingMarkLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clicks before the first data delivery are ignored.
					if (orgAllInfoBean == null)
						return;
					Intent intent = new Intent(getActivity(), TeachingMarkActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("obj_type", TeachingMarkActivity.MARKED_ORG);
					// Passes the organization id and the raw, unformatted rating strings, not the
					// texts built in initUIData.
					bundle.putString("obj_id", orgAllInfoBean.getBase().getId());
					bundle.putString("over_all", orgAllInfoBean.getPub().getOver_all());
					bundle.putString("com_one", orgAllInfoBean.getPub().getCom_one());
					bundle.putString("com_two", orgAllInfoBean.getPub().getCom_two());
					bundle.putString("com_three", orgAllInfoBean.getPub().getCom_three());
					bundle.putString("over_all_num", orgAllInfoBean.getPub().getOver_all_num());
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});

			/*
			 * 经历
			 */
			jinliListView = (CustomListView) mView.findViewById(R.id.listview_jingli);
			timeLineAdp = new TimeLineAdapter(getActivity());
			jingliMoreTxtView = (TextView) mView.findViewById(R.id.jingli_more);
			jingliMoreTxtView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Hides the link, then appends the full experience list to the adapter and
					// resizes the list for the extra rows.
					jingliMoreTxtView.setVisibility(android.view.View.GONE);
					List<OrgHomeExper> experArr = orgAllInfoBean.getExper();
					List<OrgHomeExper> newExpArr = new ArrayList<OrgHomeExper>();
					if (experArr != null && experArr.size() >= 3) {
						timeLineAdp.addList(experArr);
						ListViewAutoHight.setListViewHeightBasedOnChildren(jinliListView);
					}
				}
			});
			/** 相册图片滑动面板 */
			slidePanel = (ImageSlidePanel) mView.findViewById(R.id.image_slide_panel);
			// 把所在的ViewPager传给滑动面板
			slidePanel.setViewPager(viewPager);
			phtoWallLayout = (RelativeLayout) mView.findViewById(R.id.layout_phto_wall);
			phtowallEmptyTxtView = (TextView) mView.findViewById(R.id.photoWallEmpty);

			// 透明点击按钮的监听器，用于移动slideImagePanel
			btnListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int direction = 0;
					if (v.getId() == leftClickArea.getId()) {
						direction = -1;
					} else if (v.getId() == rightClickArea.getId()) {
						direction = 1;
					}
					slidePanel.onClickFade(direction);
				}
			};
			leftClickArea = mView.findViewById(R.id.left_click_area);
			rightClickArea = mView.findViewById(R.id.right_click_area);
			leftClickArea.setOnClickListener(btnListener);
			rightClickArea.setOnClickListener(btnListener);

			// 老师头像墙
			orgGallery = (GalleryFlow) mView.findViewById(R.id.orgGallery);
			// The gallery also receives the pager that contains this fragment.
			orgGallery.setViewPager(viewPager);
			techImgEmptyTxtView = (TextView) mView.findViewById(R.id.techImgEmpty);
			jingliEmptyTxtView = (TextView) mView.findViewById(R.id.jingliEmpty);
			return mView;
		}
	}

	/**
	 * 填充相册数据
	 * 
	 * @param orgAllInfoBean
	 *            机构首页全部数据
	 */
	private void initPhotoWallData(OrgHomeAllInfoBean orgAllInfoBean) {
		// An empty or null album hides the album container and shows the empty text; otherwise one
		// image view is built per entry.
		List<OrgHomeAlbum> albumArr = orgAllInfoBean.getAlbum();
		if (null != albumArr && albumArr.size() > 0) {
			// A second delivery of the data replaces the album instead of adding it again.
			imgPathList.clear();
			slidePanel.removeAllViews();
			for (int i = 0; i < albumArr.size(); i++) {
				OrgHomeAlbum albumBean = albumArr.get(i);
				SmartImageView imgView = new SmartImageView(getActivity(), 2.5f);
				imgView.setClickable(true);
				String img_path = albumBean.getPath();
				// Picasso rejects an empty path string, so a blank path becomes null before
				// loading; the null is still added to imgPathList to keep positions aligned with
				// the panel.
				if ("".equals(img_path))
					img_path = null;
				imgPathList.add(img_path);
				Picasso.with(getContext()).load(img_path).fit().centerCrop().into(imgView);
				imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imgView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Any image opens the whole album list, not just the tapped one.
						if (imgPathList != null && imgPathList.size() > 0) {
							if (!isClickedPhotoWll) {
								isClickedPhotoWll = true;
								StuApiUtil.largeViewing(getContext(), imgPathList);
								// Re-enables album clicks after 1500 ms through the handler.
								handler.sendEmptyMessageDelayed(GO_PHOTOWALL_BIGPIC, 1500);
							}
						}
					}
				});
				slidePanel.addChildView(imgView);
			}
			slidePanel.initViewList();// addChildView结束后，要初始化集合
			phtowallEmptyTxtView.setVisibility(android.view.View.GONE);
			phtoWallLayout.setVisibility(android.view.View.VISIBLE);
		} else {
			phtowallEmptyTxtView.setVisibility(android.view.View.VISIBLE);
			phtoWallLayout.setVisibility(android.view.View.GONE);
		}
	}

	/**
	 * The page argument is not used; param is handed to the handler as the LOAD_DATA payload, so
	 * all view work happens in handleMessage.
	 */
	@Override
	public void callBack(int page, Object param) {
		Message msg = handler.obtainMessage();
		msg.what = LOAD_DATA;
		msg.obj = param;
		msg.sendToTarget();
	}
}
