/*
 * Supplies a Gallery with one ImageView per image URL, each loaded by Picasso with a default
 * drawable while loading and on error. The constructor fixes every view's size, with the width as
 * a share of the screen width and the height taken from the default drawable's bitmap.
 * createImages must run before the Gallery asks for views, because getView only returns entries
 * from the array it fills.
 */
package cn.lanvevia.stu.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import cn.lanvevia.stu.R;
import cn.lanvevia.stu.core.ContextApplication;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 课表轮播
 */
public class ImageAdapter extends BaseAdapter{
	int mGalleryItemBackground;
	private Context mContext;
	
	//动态设置ImageView的高度和宽度
	private int imgWidth;
	private int imgHeight;
	
	private List<String> imgUrlList = new ArrayList<String>(); //图片地址集合

	/**
	 * Sized to the URL list in the constructor and filled by createImages; entries stay null until
	 * then and share indices with imgUrlList.
	 */
	private ImageView[] mImages;
	public ImageAdapter(Context context, List imgUrls){
		mContext = context;
		imgUrlList = imgUrls;
		this.mImages = new ImageView[imgUrls.size()];
		
		//分辨率大于等于4时，img宽度为窗口的70%否则为窗口的50%
		float density = ContextApplication.mContextApp.getDensity();
		// Example: a screen width of 1080 gives 756px at density 4 and 540px at density 3.
		if(density >= 4) {
			imgWidth = ContextApplication.mContextApp.getmScreenWidth() * 7 / 10;
		} else {
			imgWidth = ContextApplication.mContextApp.getmScreenWidth() / 2;
		}
		
        // The default drawable is decoded only to read its pixel height, and the bitmap is
        // recycled right away.
        Bitmap bmp=BitmapFactory.decodeResource(mContext.getResources(), R.drawable.tec_grallery_def);
        imgHeight = bmp.getHeight();
        bmp.recycle();
	}
	
	public boolean createImages(){
		for(int i =0; i< imgUrlList.size(); i++){
			ImageView im = new ImageView(mContext);
			String imgUrl = imgUrlList.get(i);
			// Picasso rejects an empty path but accepts null and shows the placeholder, so empty
			// URLs are turned into null.
			if("".equals(imgUrl)) {
				imgUrl = null;
			}
			Picasso.with(mContext).load(imgUrl).error(R.drawable.tec_grallery_def).placeholder(R.drawable.tec_grallery_def).into(im);
			im.setLayoutParams(new Gallery.LayoutParams(imgWidth, imgHeight));
			im.setScaleType(ImageView.ScaleType.CENTER_CROP);
			mImages[i] = im;
		}
		return true;
	}

	private Resources getResources() {
		return null;
	}
	
	// 继承了BaseAdapter的子类必须要实现的四个方法 默认实现的几个方法
	public int getCount(){
		return imgUrlList.size();
	}
	
	/**
	 * Returns the position itself, not the URL at that position.
	 */
	public Object getItem(int position){
		return position;
	}
	
	public long getItemId(int position){
		return  position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent){
		return mImages[position];
	}
 
	/** Returns the size (0.0f to 1.0f) of the views
	* depending on the 'offset' to the center. */
	public float getScale(boolean focused, int offset){
		/* Formula: 1 / (2 ^ offset) */
		double s2 = Math.max(0.0f, 1.0f / (float) Math.pow(2, Math.abs(offset)));
		// Example: offset 0 gives 1, offset 1 or -1 gives 0.5, and offset 2 gives 0.25.
		return (float) s2;
	}
}
