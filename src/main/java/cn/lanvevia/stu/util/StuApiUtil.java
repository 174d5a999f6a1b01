package cn.lanvevia.stu.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * 页面公用的图片操作
 */
public class StuApiUtil {

	/**
	 * 全屏查看大图：左右滑动切换，点击图片关闭
	 */
	public static void largeViewing(Context context, final ArrayList<String> urls) {
		final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		ViewPager pager = new ViewPager(context);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return urls.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView img = new ImageView(container.getContext());
				img.setScaleType(ImageView.ScaleType.FIT_CENTER);
				String url = urls.get(position);
				if (url != null && !"".equals(url)) {
					Picasso.with(container.getContext()).load(url).into(img);
				}
				img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				container.addView(img, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				return img;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		dialog.setContentView(pager);
		dialog.show();
	}

	/**
	 * 图片宽度铺满屏幕，高度按图片宽高比计算
	 */
	public static void setImageViewMathParent(Activity activity, ImageView imageView, Bitmap bitmap) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		int height = (int) ((float) width * bitmap.getHeight() / bitmap.getWidth());
		ViewGroup.LayoutParams lp = imageView.getLayoutParams();
		lp.width = width;
		lp.height = height;
		imageView.setLayoutParams(lp);
		imageView.setImageBitmap(bitmap);
	}
}
