/*
 * Loads images with Picasso, either straight into an ImageView or into a Target whose result goes
 * to an OnNotifyBitmap listener. For the listener path, getNetImage builds a CancelableTarget and
 * parks it in the static mTargetMap until Picasso calls back. Each request is shaped by instance
 * state: the resize box from setRect, applied only when both sides are non-zero, and the setTag
 * flag. Call both setters before getNetImage for them to affect that load.
 */
package cn.lanvevia.stu.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.HashMap;

/**
 * 
 * 
 * Description: 从网络获取图片并通过 OnNotifyBitmap.notifyBitmap(Bitmap b) 回调
 * 
 */
public class NetImageGetter {
	/**
	 * Holds a strong reference to each pending target, keyed by its toString. Picasso keeps
	 * targets only weakly, so without this entry a target could be collected before its callback.
	 * It is shared by all instances and created on the first load.
	 */
	private static HashMap<String, Target> mTargetMap;
	private int imgWidth;
	private int imgHeight;
	private boolean isTag=false;

	public NetImageGetter(){
		
	}
	
	
	/**
	 * Zero for either side turns resizing off; for example, setRect(200, 0) leaves loads at their
	 * natural size.
	 */
	public void setRect(int resizeWidth,int resizeHeight){
		imgWidth=resizeWidth;
		imgHeight=resizeHeight;
	}
	
	
	/**
	 * Only a null ImageView is rejected; url is passed to Picasso unchanged.
	 */
	public static void display(Context context, ImageView img, String url,
			int defaultResId, int errorResId) {
		if (img == null) {
			throw new IllegalArgumentException("argument error");
		}
		Picasso.with(context).load(url).placeholder(defaultResId).error(errorResId)
				.into(img);
	}

	public void setTag(boolean tag){
		this.isTag=tag;
	}
	
	
	/**
	 * Sets the listener field; each load keeps the listener that was current when it started, so
	 * overlapping calls each reach their own listener.
	 */
	public void getNetImage(Context context, String img_url,int res_id,
			final OnNotifyBitmap listener) {
		if (mTargetMap == null) {
			mTargetMap = new HashMap<String, Target>();
		}
		// Must be assigned before the target is built, because CancelableTarget copies this field
		// when it is constructed.
		this.listener = listener;
		CancelableTarget target = new CancelableTarget(context);
		mTargetMap.put(target.toString(), target);
		// With both sides set, the image is resized and center-cropped. With tagging on, the
		// context becomes a tag that Picasso's pause, resume and cancel-by-tag calls can act on.
		// res_id serves as both placeholder and error image.
		if(imgHeight!=0 && imgWidth!=0){
			if(isTag){
				Picasso.with(context).load(img_url).resize(imgWidth, imgHeight)
				.placeholder(res_id).error(res_id).centerCrop().tag(context).into(target);
			}else{
				Picasso.with(context).load(img_url).resize(imgWidth, imgHeight)
				.placeholder(res_id).error(res_id).centerCrop().into(target);
			}
			
		}else{
			if(isTag){
				Picasso.with(context).load(img_url)
				.tag(context).placeholder(res_id).error(res_id).into(target);
			}else{
				Picasso.with(context).load(img_url)
				.placeholder(res_id).error(res_id).into(target);	
			}
			
		}
		
	}

	/**
	 * Same flow as the overload above but with no placeholder or error resources, so nothing is
	 * shown while loading or after failure.
	 */
	public void getNetImage(Context context, String img_url,
			final OnNotifyBitmap listener) {
		if (mTargetMap == null) {
			mTargetMap = new HashMap<String, Target>();
		}
		this.listener = listener;
		CancelableTarget target = new CancelableTarget(context);
		mTargetMap.put(target.toString(), target);
		if(imgHeight!=0 && imgWidth!=0){
			if(isTag){
				Picasso.with(context).load(img_url).resize(imgWidth, imgHeight).centerCrop().tag(context).into(target);
			}else{
				Picasso.with(context).load(img_url).resize(imgWidth, imgHeight).centerCrop().into(target);
			}
			
		}else{
			if(isTag){
				Picasso.with(context).load(img_url).tag(context).into(target);
			}else{
				Picasso.with(context).load(img_url).into(target);
			}
			
		}
	}

	private OnNotifyBitmap listener;

	public interface OnNotifyBitmap {
		public void notifyBitmap(Bitmap b);
	}

	/**
	 * An inner class so it can read the enclosing listener when constructed; one instance is made
	 * per load.
	 */
	class CancelableTarget implements Target {
		private Context mContext;
		private final OnNotifyBitmap mListener = listener;

		public CancelableTarget(Context context) {
			this.mContext = context;
		}

		@Override
		public void onPrepareLoad(Drawable placeHolderDrawable) {
		}

		@Override
		public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
			// Dropping the map entry releases the strong reference before the listener gets the
			// bitmap.
			mTargetMap.remove(this.toString());
			Picasso.with(mContext).cancelRequest(this);
			mListener.notifyBitmap(bitmap);
		}

		@Override
		public void onBitmapFailed(Drawable errorDrawable) {
			mTargetMap.remove(this.toString());
			// A failed load reports null, so every listener must handle a null bitmap.
			mListener.notifyBitmap(null);
			Picasso.with(mContext).cancelRequest(this);
		}
	}
}
