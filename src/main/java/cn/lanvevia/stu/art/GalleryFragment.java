/*
 * Shows a grid of photos and lets the user open a full-screen preview, pick more photos through a
 * camera/picker activity, and optionally confirm the selection. All data goes through the
 * OnPhotoChangeListener. When the view is first built, onGetData fills the adapter. Picked file
 * paths go to onPhotoAdd, and the confirm button passes the adapter's data set to onSubmit. The
 * preview fragment opened from the grid gets the same listener and list. An instance re-created by
 * the system through the no-argument constructor has no listener and pops itself off the back
 * stack.
 */
package cn.lanvevia.stu.art;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import cn.lanvevia.stu.R;
import cn.lanvevia.stu.adapter.GalleryAdapter;
import cn.lanvevia.stu.adapter.ImageViewPagerAdapter;
import cn.lanvevia.stu.bean.mycamera.CameraSdkParameterInfo;
import cn.lanvevia.stu.fragment.CamerSDKActivity;

import com.pridalin.Image;

import java.util.ArrayList;
import java.util.List;

public class GalleryFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {
	public static final String TAG = GalleryFragment.class.getSimpleName();
	/**
	 * Sent with the picker intent and checked in onActivityResult.
	 */
	public static final int REQUESTCODE_GALLERY_ADDPHOTO = 108;

	private boolean showSubmitButton;// 显示提交按钮
	private OnPhotoChangeListener listener;

	private View viewRoot;
	private GridView scrollgridview;
	private GalleryAdapter adapter;
	private String title;

	/**
	 * 系统恢复时用：恢复出的这一个没有 listener，在 onCreateView 中关闭自己
	 */
	public GalleryFragment() {
	}

	public GalleryFragment(String title, boolean showSubmitButton, OnPhotoChangeListener listener) {
		super();
		// A listener is required because building the view, submitting and adding photos all call
		// it.
		if (listener == null)
			throw new NullPointerException("OnPhotoChangeListener 不能为 null");
		this.title = title != null ? title : "相册";
		this.listener = listener;
		this.showSubmitButton = showSubmitButton;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A system-restored instance has no listener, so it leaves the back stack and builds no
		// view.
		if (listener == null) {
			getFragmentManager().popBackStack();
			return null;
		}
		if (viewRoot == null) {
			viewRoot = inflater.inflate(R.layout.fragment_gallery, container, false);
			adapter = new GalleryAdapter(getActivity(), true);
			initTitleBar();
			initView();
			// The listener fills the adapter only once, when the view is first inflated; a reused
			// view keeps its adapter.
			listener.onGetData(adapter);
		} else {
			ViewGroup vg = (ViewGroup) viewRoot.getParent();
			if (vg != null) {
				vg.removeView(viewRoot);
			}
		}
		return viewRoot;
	}

	@SuppressWarnings("deprecation")
	private void initView() {

		scrollgridview = (GridView) viewRoot.findViewById(R.id.scrollgridview);

		scrollgridview.setOnItemClickListener(this);
		scrollgridview.setAdapter(adapter);

	}

	public void initTitleBar() {
		viewRoot.findViewById(R.id.action_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getFragmentManager().popBackStack();
			}
		});
		((TextView) viewRoot.findViewById(R.id.action_title)).setText(title);
		// The confirm button appears only when requested; its clicks are handled by onClick.
		if (showSubmitButton) {
			TextView tv = (TextView) viewRoot.findViewById(R.id.action_next);
			tv.setText("确定");
			tv.setVisibility(View.VISIBLE);
			tv.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_back:
			getFragmentManager().popBackStack();
			break;
		case R.id.action_next:
			// The adapter's current data set goes to the listener before this fragment closes.
			listener.onSubmit(adapter.getDateSet());
			getFragmentManager().popBackStack();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter reports id -1 for the add-photo cell; any other cell opens the preview.
		if (id == -1) {// "添加照片"
			toAddPhoto();
		} else {
			toPreview(position);
		}
	}

	private void toPreview(int position) {
		// The grid position is shifted down by one for the list index, so grid position 3 previews
		// list item 2.
		getFragmentManager().beginTransaction().addToBackStack(TAG).replace(android.R.id.content,
				new GalleryPreviewFragment("图片", adapter.getDateSet(), position - 1, listener, true)).commit();
	}

	private void toAddPhoto() {

		Intent addPhoto = new Intent(getActivity(),CamerSDKActivity.class);
		addPhoto.setAction("ACTION_PHOTO_PICK");
		startActivityForResult(addPhoto, REQUESTCODE_GALLERY_ADDPHOTO);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK for this request code is handled; missing data, missing parameter info or
		// an empty file list are ignored.
		if(Activity.RESULT_OK==resultCode && REQUESTCODE_GALLERY_ADDPHOTO==requestCode){
			if(data==null)
				return;

			CameraSdkParameterInfo info = (CameraSdkParameterInfo) data.getSerializableExtra("extra_camerasdk_parameter");
			if(info==null)
				return;

			ArrayList<String> files = info.getImage_list();
			if(files==null||files.size()==0)
				return;

			uploadPhotos(files);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}



	/**
	 * 将照片合并入主界面的 相册
	 */
	private void uploadPhotos(List<String> files) {
		if (listener != null) {
			listener.onPhotoAdd(adapter,files);
		}
	}

	/**
	 * Callbacks through which the owner supplies, adds, deletes and finally receives the photos
	 * shown in the grid and the preview.
	 */
	public static interface OnPhotoChangeListener {
		void onPhotoAdd(GalleryAdapter adapter,List<String> files);

		void onPhotoDelete(ImageViewPagerAdapter adapter2,int position,List<? extends Image> list,Image image);

		void onSubmit(List<? extends Image> list);

		void onGetData(GalleryAdapter adapter);
	}

}
