/*
 * Header or footer for pull-to-refresh, showing an arrow, a progress bar and a label. The mode
 * picks the label set and the arrow's base angle. The caller moves it through pullToRefresh,
 * releaseToRefresh, refreshing and reset as the pull goes on. It measures itself in the
 * constructor, so getContentSize works before it is attached.
 */
package cn.lanvevia.stu.widget.refreash;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.lanvevia.stu.R;

/**
 * 下拉刷新的头部(上拉加载的底部)：箭头、进度条和提示文字
 */
public class LoadingLayout extends FrameLayout {

	private final FrameLayout mInnerLayout;
	private final ImageView mHeaderImage;
	private final ProgressBar mHeaderProgress;
	private final TextView mHeaderText;

	private final CharSequence mPullLabel;
	private final CharSequence mRefreshingLabel;
	private final CharSequence mReleaseLabel;
	/** 箭头的初始角度：头部朝下0，底部朝上180 */
	private final float mArrowRotation;

	public LoadingLayout(Context context, PullToRefreshBase.Mode mode) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header_vertical, this);
		mInnerLayout = (FrameLayout) findViewById(R.id.fl_inner);
		mHeaderImage = (ImageView) mInnerLayout.findViewById(R.id.pull_to_refresh_image);
		mHeaderProgress = (ProgressBar) mInnerLayout.findViewById(R.id.pull_to_refresh_progress);
		mHeaderText = (TextView) mInnerLayout.findViewById(R.id.pull_to_refresh_text);

		// Any mode other than PULL_UP_TO_REFRESH gets the top-of-list labels and arrow.
		if (mode == PullToRefreshBase.Mode.PULL_UP_TO_REFRESH) {
			mPullLabel = context.getString(R.string.pull_to_refresh_from_bottom_pull_label);
			mRefreshingLabel = context.getString(R.string.pull_to_refresh_from_bottom_refreshing_label);
			mReleaseLabel = context.getString(R.string.pull_to_refresh_from_bottom_release_label);
			mArrowRotation = 180f;
		} else {
			mPullLabel = context.getString(R.string.pull_to_refresh_pull_label);
			mRefreshingLabel = context.getString(R.string.pull_to_refresh_refreshing_label);
			mReleaseLabel = context.getString(R.string.pull_to_refresh_release_label);
			mArrowRotation = 0f;
		}
		// reset puts the views in the pull state and hides the progress bar before the first
		// measure.
		reset();
		// UNSPECIFIED lets the inner layout take its natural height.
		measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
	}

	/** 头部的高度，即需要拉出的距离 */
	public final int getContentSize() {
		// Valid right after construction because of the measure call there.
		return mInnerLayout.getMeasuredHeight();
	}

	public final void pullToRefresh() {
		mHeaderText.setText(mPullLabel);
		mHeaderImage.setRotation(mArrowRotation);
	}

	public final void releaseToRefresh() {
		mHeaderText.setText(mReleaseLabel);
		// Flips the arrow: 180 for the header, and 360 (the same as 0) for the footer.
		mHeaderImage.setRotation(mArrowRotation + 180f);
	}

	public final void refreshing() {
		mHeaderText.setText(mRefreshingLabel);
		// INVISIBLE keeps the arrow's space in the layout while the progress bar shows.
		mHeaderImage.setVisibility(View.INVISIBLE);
		mHeaderProgress.setVisibility(View.VISIBLE);
	}

	/**
	 * Only this method restores the arrow and hides the progress bar, so call it after refreshing
	 * and before the next pull.
	 */
	public final void reset() {
		mHeaderText.setText(mPullLabel);
		mHeaderImage.setRotation(mArrowRotation);
		mHeaderImage.setVisibility(View.VISIBLE);
		mHeaderProgress.setVisibility(View.GONE);
	}
}
