package cn.lanvevia.stu.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 页面销毁时释放控件树中的图片。
 * 只解除控件对图片的引用，由系统回收：图片可能仍在资源或 Picasso 的缓存中被复用，直接 recycle 会让下次显示时出错。
 */
public class RecycleBitmapUtil {

	public static void recycleImagesFromView(View view) {
		if (view instanceof ImageView) {
			((ImageView) view).setImageDrawable(null);
		}
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
			view.setBackground(null);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				recycleImagesFromView(group.getChildAt(i));
			}
		}
	}
}
