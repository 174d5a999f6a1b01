/*
 * Supplies banner images to a Gallery that scrolls as if endless: getCount reports
 * Integer.MAX_VALUE and getView folds any position onto the URL list with a modulo. Each call
 * builds a fresh ImageView showing a default banner drawable and asks Picasso to load the URL over
 * it, with that drawable as placeholder and error image. When there are no URLs, every position
 * shows the default banner.
 */
package cn.lanvevia.stu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import cn.lanvevia.stu.R;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class GalleryImageAdapter extends BaseAdapter {

	private Context mContext;

	private List<String> imageUrls = new ArrayList<String>(); // banner image urls

	private List<ImageView> imageViewsList = new ArrayList<ImageView>();

	private LayoutInflater mInflater;
	private final static float radio = 2.0f;

	public GalleryImageAdapter(Context c) {
		mContext = c;
		mInflater = LayoutInflater.from(mContext);

	}

	public void setData(List<String> imgUrls) {
		// The list is kept even when null or empty, but a refresh is requested only when it holds
		// URLs; a null or empty list makes the next getView calls fall back to the default banner.
		imageUrls = imgUrls;
		if (imgUrls != null && imgUrls.size() > 0) {
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// The item is just the position itself, since the real position can be far beyond the list
		// size.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		try {
			if (null == imageUrls || imageUrls.size() == 0) {
				ImageView imageView = new ImageView(mContext);
				imageView.setImageResource(R.drawable.banner_def);
				imageView.setLayoutParams(new Gallery.LayoutParams(
						Gallery.LayoutParams.MATCH_PARENT,
						Gallery.LayoutParams.WRAP_CONTENT));
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				String img_url = null;
				// Picasso given a null path shows only the placeholder, which here is the default
				// banner.
				Picasso.with(mContext).load(img_url).fit().centerCrop()
						.error(R.drawable.banner_def)
						.placeholder(R.drawable.banner_def).into(imageView);
				imageView.setTag(position);
				return imageView;
			} else {

				ImageView imageView = null;
				// A negative position is shifted by one list length before the modulo; with 3
				// URLs, position -1 becomes 2.
				if (position < 0) {
					position = position + imageUrls.size();
				}
				// Example: with 3 URLs, position 7 reads index 7 % 3 = 1.
				String img_url = imageUrls.get(position % imageUrls.size());
				// An empty URL is turned into null, because Picasso rejects an empty path while a
				// null one just shows the placeholder.
				if ("".equals(img_url)) {
					img_url = null;
				}
				// convertView is not reused; every call creates a new ImageView.
				imageView = new ImageView(mContext);
				imageView.setImageResource(R.drawable.banner_def);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setLayoutParams(new Gallery.LayoutParams(
						Gallery.LayoutParams.MATCH_PARENT,
						Gallery.LayoutParams.WRAP_CONTENT));
				Picasso.with(mContext).load(img_url).fit().centerCrop()
						.error(R.drawable.banner_def)
						.placeholder(R.drawable.banner_def).into(imageView);
				// The tag holds the position after any negative shift, not the list index.
				imageView.setTag(position);
				return imageView;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On any exception the recycled view is returned as is, which may be null.
			return convertView;
		}
	}
}
