/*
 * Feeds a grid of photos to an adapter view, with an optional first tile that shows an add-picture
 * image instead of a photo. Every position-based method shifts by one while that tile is on:
 * getCount adds one, getItem returns null for position 0 and maps later positions to index
 * position - 1, and getItemId returns -1 for the tile. getView loads each tile through Picasso,
 * choosing a fallback drawable, a local file or a remote address from the photo's path. The photo
 * list is shared by reference with callers through the constructor, getDateSet and setDateSet.
 */
package cn.lanvevia.stu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.lanvevia.stu.R;
import cn.lanvevia.stu.art.bean.Photo;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * Photo grid adapter, optionally with an "add picture" button as the first item.
 */
public class GalleryAdapter extends BaseAdapter {
	public static final String TAG = GalleryAdapter.class.getSimpleName();
	/**
	 * Stored as given, not copied, so outside changes to the list show after the next refresh; it
	 * is never null because both the constructor and the setter substitute an empty list.
	 */
	private List<Photo> mDateSet;
	public Context mContext;
	private boolean showAddButtom;// whether the first item is the add button

	public GalleryAdapter(Context context, boolean showAddButtom) {
		this(context, showAddButtom, null);
	}

	public GalleryAdapter(Context context, boolean showAddButtom,
			List<Photo> dataSet) {

		// The application context is kept rather than the caller's, so the adapter does not hold
		// on to a possibly short-lived context.
		this.mContext = context.getApplicationContext();
		this.showAddButtom = showAddButtom;
		if (dataSet != null) {
			this.mDateSet = dataSet;
		} else {
			this.mDateSet = new ArrayList<Photo>();
		}
	}

	@Override
	public int getCount() {
		// Example: three photos with the add tile on give a count of 4.
		return showAddButtom ? (mDateSet.size() + 1) : mDateSet.size();

	}

	@Override
	public Photo getItem(int position) {
		if (showAddButtom) {
			if (position == 0)
				return null;
			// Example: with the tile on, position 3 reads index 2 of the list.
			return mDateSet.get(position - 1);
		}
		return mDateSet.get(position);

	}

	@Override
	public long getItemId(int position) {
		if (showAddButtom && position == 0)
			return -1;
		// Photo ids are strings parsed here; an id that is not a number makes parseLong throw
		// NumberFormatException.
		return Long.parseLong(getItem(position).id);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ImageView image;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.item_photo, parent, false);
			image = (ImageView) view.findViewById(R.id.iv_item_photo);
		} else {
			image = (ImageView) view.findViewById(R.id.iv_item_photo);
			// A recycled view may still have a pending load from the photo it showed before;
			// cancelling stops that older image from landing after the new one is set.
			Picasso.with(mContext).cancelRequest(image);
		}
		if (showAddButtom && position == 0) {
			Picasso.with(mContext).load(R.drawable.art_add_pic).into(image);
		} else {

			String path = getItem(position).path;
			if (TextUtils.isEmpty(path)) {
				Picasso.with(mContext).load(R.drawable.shibai).into(image);
			} else if (path.startsWith("file://")) {
				path = path.substring("file://".length());
				Picasso.with(mContext).load(new File(path))
						.error(R.drawable.shibai).resize(100, 100).centerCrop()
						.into(image);

			} else{
				// Any other non-empty path goes to Picasso as is, cropped to 100 by 100 pixels,
				// with the same failure drawable.
				Picasso.with(mContext).load(path).error(R.drawable.shibai)
				.resize(100, 100).centerCrop().into(image);
			}
		}
		return view;
	}

	private Bitmap getLoacalBitmap(String url) {
		Bitmap bitmap = null;
		try {
			FileInputStream fis = new FileInputStream(url);
			bitmap = BitmapFactory.decodeStream(fis); // 把流转化为Bitmap图片

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Returns the photo list.
	 * 
	 * @return
	 */
	public List<Photo> getDateSet() {
		return mDateSet;
	}

	/**
	 * Replaces the photo list; null means an empty list.
	 * 
	 * @param dateSet
	 */
	public void setDateSet(List<Photo> dateSet) {
		if (dateSet == null) {
			this.mDateSet = new ArrayList<Photo>();
		} else {
			this.mDateSet = dateSet;
		}
		notifyDataSetChanged();
	}

	public boolean isShowAddButtom() {
		return showAddButtom;
	}

	/**
	 * This does not call notifyDataSetChanged, so the count and item positions change only at the
	 * next refresh.
	 */
	public void setShowAddButtom(boolean showAddButtom) {
		this.showAddButtom = showAddButtom;
	}

}
