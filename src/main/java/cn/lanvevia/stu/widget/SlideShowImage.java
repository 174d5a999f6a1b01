/*
 * Shows a looping banner gallery: on construction it requests the banner list for the stored user
 * id, keeps only entries that have an image, and fills the gallery plus one dot per image. The
 * network callback posts LOAD_BANNER so that initUI runs on the handler's thread. A Timer then
 * posts message 2 every four seconds to step the gallery, and message 3 moves it to a large middle
 * position. Detaching cancels the timer, attaching starts a new one once dots exist, and the dots
 * follow the selected item modulo the image count.
 */
package cn.lanvevia.stu.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.lanvevia.stu.R;
import cn.lanvevia.stu.adapter.GalleryImageAdapter;
import cn.lanvevia.stu.bean.BannerUrl;
import cn.lanvevia.stu.core.ContextApplication;
import cn.lanvevia.stu.fragment.BannerBigImgActivity;
import cn.lanvevia.stu.http.GsonResponse;
import cn.lanvevia.stu.http.WebTask;
import cn.lanvevia.stu.http.WebTaskListener;
import cn.lanvevia.stu.util.SPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 轮播自定义控件
 */
public class SlideShowImage extends FrameLayout implements WebTaskListener {
	private ViewTreeObserver mViewTreeObserver;
	/** 滚动图片*/
	private GalleryView mGalleryView;
	private Context context;
	private GalleryImageAdapter mGalleryImageAdapter;
	/**显示点*/
	LinearLayout dotLayout;
	private List<ImageView> circleSymbols;
	/** 轮播图片地址*/
	private List<String> imageUrls = new ArrayList<String>();
	private int barHeight;
	/**
	 * Titles, links and image URLs are appended together in onTaskComplete, so one index names the
	 * same banner in all three lists.
	 */
	private List<String> imgNamesList = new ArrayList<String>(); //图片名字集合

	private List<String> imgResUrls = new ArrayList<String>(); //图片连接名字集合
	/**
	 * Holds the raw result, including entries without an image, so its indices can differ from the
	 * three filtered lists.
	 */
	private List bannerUrlList = new ArrayList();  //轮播html Json
	private static final int LOAD_BANNER = 1;
	/**
	 * Milliseconds, used as both the first delay and the period of the auto-advance timer.
	 */
	private static final int PLAY_TIME = 4000;
	
	public int getBarHeight(){
		return barHeight;
	}
	
	public SlideShowImage(Context context) {
        this(context, null);           
    }
	  
	public SlideShowImage(Context context, AttributeSet attrs) {  
	    this(context, attrs, 0);  
	}
	  
	public SlideShowImage(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	    this.context = context;
	    // Inflating with attachToRoot true adds the layout as this FrameLayout's child, so the
	    // findViewById calls below can find its views.
	    LayoutInflater.from(context).inflate(R.layout.include_slideshow, this, true);
	    dotLayout = (LinearLayout)findViewById(R.id.dotLayout);
	    mGalleryView = ((GalleryView) this.findViewById(R.id.viewPager));

	    mGalleryImageAdapter = new GalleryImageAdapter(context);
		mGalleryView.setAdapter(mGalleryImageAdapter);

		mViewTreeObserver = mGalleryView.getViewTreeObserver();
		mViewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				int h = mGalleryView.getHeight();
				System.out.print("height:" + h);
				// 用完了，一定要remove掉，否则这回调能无限被调用
				mGalleryView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});

	    // The request starts during construction, and the gallery stays empty until the response
	    // arrives.
	    initData();
	}
	
	private void initData(){
		circleSymbols = new ArrayList<ImageView>();
		    
		// 2 is this task's flag; onTaskComplete acts only on flag 2.
		WebTask webTask = WebTask.newTask(2, this);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", SPUtils.getUID(ContextApplication.appContext));
		webTask.execute(map);
	}
    
    Handler handler = new Handler() {
		@Override
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
    		case LOAD_BANNER:
    			initUI(context);
    			break;
    			
    		case 2:
				// Moves one item by faking a DPAD key; the key depends on whether the selected
				// position is within the raw list size. Example: position 1073741823 with 4
				// banners is above 3, so the right key is sent.
				if(mGalleryView.getSelectedItemPosition() <= bannerUrlList.size()-1) {
					mGalleryView.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT,null);
				} else {
					mGalleryView.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT,null);
				}
    			break;

    		case 3:
    			// Selects position 1073741823; the item listeners reduce it with a modulo of the
    			// list sizes.
    			mGalleryView.setSelection(Integer.MAX_VALUE/2);
    			break;
    		}
    	}
    };

    private Timer timer;

    // 定时器
    private TimerTask task = new TimerTask() {

		public void run() {
			// Runs on the Timer's background thread, so it only posts message 2 and leaves the
			// gallery to the handler.
			Message message = new Message();
			message.what = 2;
			handler.sendMessage(message);
		}
	};
    
	
	private void initUI(Context context){
		// With no images it returns early, so the dots stay hidden, no timer starts, and
		// onAttachedToWindow starts none because circleSymbols stays empty.
		if(imageUrls == null || imageUrls.size() == 0 ) return;
		
		mGalleryImageAdapter.setData(imageUrls);
		
		//小圆点
		dotLayout.setVisibility(View.VISIBLE);
		dotLayout.removeAllViews();
		for(int i=0; i < imageUrls.size(); i++){
			ImageView img = new ImageView(context);
			// The tag holds the dot's index, which setSymbolImages compares with the selected
			// item.
			img.setTag(i);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				  LinearLayout.LayoutParams.WRAP_CONTENT);
			// These margins are raw pixels, not dp.
			params.leftMargin = 6;
			params.rightMargin = 6;
			img.setBackgroundDrawable(getResources().getDrawable(R.drawable.dot_blur));
			circleSymbols.add(img);
			dotLayout.addView(circleSymbols.get(i), params);
		}
		
		//事件
		mGalleryView.setOnItemSelectedListener(new MainPageGallarySelect());
		mGalleryView.setOnItemClickListener(new GallaryItemClick());

		// This is queued instead of called directly, so the jump to the middle runs after the
		// listeners above are set and after messages already queued.
		handler.sendEmptyMessage(3);
		//启动定时器，4秒钟执行一次
	    timer = new Timer();
	    // The first tick comes after 4000 ms, then one every 4000 ms.
	    timer.schedule(task, PLAY_TIME, PLAY_TIME);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A banner stopped by a detach plays again once re-attached; a cancelled task cannot be
		// scheduled again, so a new one is made.
		if (timer == null && !circleSymbols.isEmpty()) {
			timer = new Timer();
			timer.schedule(new TimerTask() {
				public void run() {
					handler.sendEmptyMessage(2);
				}
			}, PLAY_TIME, PLAY_TIME);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Cancelling and then nulling the timer is how onAttachedToWindow tells that play was
		// stopped.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// Drops a tick the timer already queued, so no key event reaches the gallery after detach.
		handler.removeMessages(2);
	}
	
	/**
	 * Gives the dot whose tag equals selectedItem the focus drawable and each other dot the blur
	 * drawable; one dot is lit only when selectedItem is in 0..count-1.
	 */
	private void setSymbolImages(int selectedItem){
		int count = circleSymbols.size();
		for (int i = 0; i < count; i++) {
			ImageView symbol = circleSymbols.get(i);
			Integer tag = (Integer)symbol.getTag();
			if (tag == selectedItem) {
				symbol.setBackgroundDrawable(getResources().getDrawable(R.drawable.dot_focus));
			} else {
				symbol.setBackgroundDrawable(getResources().getDrawable(R.drawable.dot_blur));
			}
		}
	}
	
	
	//Gallery的选择改变事件
	class MainPageGallarySelect implements AdapterView.OnItemSelectedListener{
		@Override
		public void onNothingSelected(AdapterView<?> arg0) {}
		
		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
			// Wraps a large gallery position onto a shown banner's index; e.g. position 1073741823
			// with 3 banners gives 0. The list must not be empty here.
			int item = position % imageUrls.size();
			setSymbolImages(item);
		}
	}
	
	//单击事件
	class GallaryItemClick implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// bannerUrlList still holds entries that were skipped for having no image, so the
			// index is taken against the filtered imgNamesList and imgResUrls.
			int item = position % imgNamesList.size();
		    Intent intent = new Intent(getContext(), BannerBigImgActivity.class);
		    Bundle bundle  = new Bundle();
			// The bundle carries the wrapped index, title and link; the image list itself is not
			// passed.
			bundle.putInt("key_banner", item);
		    //获取图片名称
		    String img_title = imgNamesList.get(item);
		    bundle.putString("key_title", img_title);
		    //获取图片链接
		    String img_res = imgResUrls.get(item);
		    bundle.putString("key_res", img_res);
		    intent.putExtras(bundle);
		    getContext().startActivity(intent);
		}
	}

	@Override
	public void onTaskComplete(int flags, Object obj) {
		switch (flags) {
		case 2:
			GsonResponse response = (GsonResponse)obj;
			String code = response.getCode();
			// Only code "0" is handled; any other code leaves the gallery empty.
			if("0".equals(code)){
				// The filtered lists are appended to, not cleared, so a second response would add
				// its banners after the first.
				bannerUrlList = (ArrayList)response.getResult();
				for(int i = 0; i < bannerUrlList.size(); i ++){
					BannerUrl bannerUrl = (BannerUrl)bannerUrlList.get(i);
					if(bannerUrl != null && bannerUrl.getImg() != null && !"".equals(bannerUrl.getImg())){
						imageUrls.add(bannerUrl.getImg());
						imgNamesList.add(bannerUrl.getTitle());
						imgResUrls.add(bannerUrl.getUrl());
					}
				}
				// LOAD_BANNER is posted only when at least one banner had an image.
				if(imageUrls != null &&imageUrls.size() > 0){
					Message msg = handler.obtainMessage();
					msg.what = LOAD_BANNER;
					msg.sendToTarget();
				}	
			}
			break;
		default:

		}
	}

	/**
	 * Errors, timeouts and cancellation leave the gallery as it is.
	 */
	@Override
	public void onTaskError(int flags, int err_code) {

	}

	@Override
	public void onTaskTimeUp(int flags) {

	}

	@Override
	public void onTaskCanceled(int methodFlag) {

	}
}
