/*
 * Pages through a list of images full screen, titling each page "title (n/total)", and can delete
 * the current image through the shared OnPhotoChangeListener. It keeps the list reference it was
 * given and does not remove items itself. After the listener's delete call it reads list.size() to
 * refresh the title, or closes when the list is empty. A null list becomes an empty list at
 * position -1, which gives a plain title with no counter.
 */
package cn.lanvevia.stu.art;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lanvevia.stu.R;
import cn.lanvevia.stu.adapter.ImageViewPagerAdapter;

import com.pridalin.Image;

import java.util.ArrayList;
import java.util.List;

public class GalleryPreviewFragment extends Fragment implements View.OnClickListener, ViewPager.OnPageChangeListener {
	public static final String TAG = GalleryPreviewFragment.class.getSimpleName();


	private String title;
	private List<? extends Image> list;
	private int position;
	private GalleryFragment.OnPhotoChangeListener listener;
	private boolean showDelete = false;

	private TextView tv_delete;
	private View viewRoot;
	private TextView tv_title;
	private ViewPager viewPager;
	private ImageViewPagerAdapter adapter;

	public GalleryPreviewFragment(String title, List<? extends Image> list, int position, GalleryFragment.OnPhotoChangeListener listener, boolean showDelete) {
		super();
		// Position -1 tells onCreateView to show the title without a counter.
		if (list == null) {
			list = new ArrayList<>();
			position = -1;
		}

		this.showDelete = showDelete;
		this.list = list;
		this.position = position;
		this.listener = listener;
		this.title = title;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is cached and reused across view re-creations.
		if (viewRoot == null) {
			viewRoot = inflater.inflate(R.layout.fragment_gallery_preview, container, false);
			initTitleBar();
			viewPager = (ViewPager) viewRoot.findViewById(R.id.vp_fragment_gallery_viewpager);
			adapter = new ImageViewPagerAdapter(getActivity(), list);
			viewPager.setAdapter(adapter);
			if (position != -1) {
				viewPager.setCurrentItem(position);
				// The position is 0-based, so position 2 in a list of 5 shows "(3/5)".
				setTitle(title + "（" + (position + 1) + "/" + list.size() + ")");
			} else {
				setTitle(title);
			}
			viewPager.setOnPageChangeListener(this);
		} else {
			ViewGroup vg = (ViewGroup) viewRoot.getParent();
			// As in the other fragments here, the cached view's parent is null-checked.
			if (vg != null) {
				vg.removeView(viewRoot);
			}
		}

		return viewRoot;
	}

	public void initTitleBar() {
		viewRoot.findViewById(R.id.action_back).setOnClickListener(this);
		tv_title = (TextView) viewRoot.findViewById(R.id.action_title);
		tv_delete = (TextView) viewRoot.findViewById(R.id.action_next);
		if (showDelete) {
			tv_delete.setVisibility(View.VISIBLE);
			tv_delete.setText("删除");
			tv_delete.setOnClickListener(this);
		}
	}

	public void setTitle(CharSequence cs) {
		tv_title.setText(cs);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.action_back) {
			getActivity().getSupportFragmentManager().popBackStack();
		} else if (v.getId() == R.id.action_next) {
			delete();
			// Redraws the pager after a deletion.
			viewPager.invalidate();
		}
	}

	private synchronized void delete() {
		int pos = viewPager.getCurrentItem();
		// Removing the item is left to the listener; this method only reads the list size
		// afterwards.
		listener.onPhotoDelete(adapter,pos, list, list.get(pos));
		// The counter is read after the listener runs, so it reflects the pager's current item
		// after the deletion.
		int index = viewPager.getCurrentItem() + 1;
		// Once the last image is gone, the preview closes itself.
		if (list.size() == 0) {
			getActivity().getSupportFragmentManager().popBackStack();
		} else {
			setTitle(title + "(" + index + "/" + list.size() + ")");
		}
	}

	@Override
	public void onPageScrollStateChanged(int page) {

	}

	@Override
	public void onPageScrolled(int page, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int page) {
		// 列表为空时显示为 0/0
		int selected = list.size() == 0 ? -1 : page;
		setTitle(title + "(" + (selected + 1) + "/" + list.size() + ")");
	}
}
