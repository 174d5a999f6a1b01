/*
 * Builds one full-size ImageView per picture, loaded by Picasso from the item's path, and removes
 * it when the pager destroys the page. The list is shared with the caller and remove edits it
 * directly. Because getItemPosition always answers POSITION_NONE, a notifyDataSetChanged after a
 * removal makes the pager drop and rebuild every page, so no page keeps an image from a shifted
 * index.
 */
package cn.lanvevia.stu.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pridalin.Image;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 图片预览的翻页适配器：每页一张图（本地 file:// 或网络地址）。与调用方共用同一个列表。
 */
public class ImageViewPagerAdapter extends PagerAdapter {

	private Context mContext;
	private List<? extends Image> mList;

	public ImageViewPagerAdapter(Context context, List<? extends Image> list) {
		this.mContext = context;
		this.mList = list;
	}

	/** 从列表中删掉这张图，调用方随后 notifyDataSetChanged。 */
	public void remove(Image image) {
		// Removes the first element equal to the image; an image not in the list changes nothing.
		mList.remove(image);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The object returned by instantiateItem is the view itself, so identity is the match.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(mContext);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// Loading is asynchronous: the view is added right away and filled in when the image
		// arrives.
		Picasso.with(mContext).load(mList.get(position).getPath()).into(imageView);
		container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/** 删除图片后让所有页重建。 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
