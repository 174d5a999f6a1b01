/*
 * Lets the user pick images from the device's media store inside a titled frame supplied by
 * BaseFragment. The constructor seeds the selection from the incoming parameters. initView then
 * loads every image path, binds the grid and wires the taps. complete writes the selection back
 * into the same parameter object, returns it to the calling activity as a RESULT_OK result and
 * finishes that activity. In single mode a tap returns at once; in multi mode taps toggle paths
 * and the complete button shows the count.
 */
package cn.lanvevia.stu.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import cn.lanvevia.stu.R;
import cn.lanvevia.stu.bean.mycamera.CameraSdkParameterInfo;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册选图：列出手机里的图片，单选模式点一张即返回，多选模式勾选后点“完成”返回。
 * 所选图片的绝对路径放进 CameraSdkParameterInfo 的 image_list，以 extra_camerasdk_parameter 带回。
 */
public class PhotoPickFragment extends BaseFragment {

    private CameraSdkParameterInfo mParameterInfo;
    private List<String> imageList = new ArrayList<String>();
    /**
     * complete hands this very list to setImage_list. It may hold preselected paths that are
     * absent from imageList, and those are still counted and returned.
     */
    private ArrayList<String> selectedList = new ArrayList<String>();
    private ImageAdapter mAdapter;
    private Button completeBtn;

    public PhotoPickFragment(CameraSdkParameterInfo parameterInfo) {
        // A null argument falls back to fresh default parameters, so complete always has an object
        // to fill and return.
        mParameterInfo = parameterInfo == null ? new CameraSdkParameterInfo() : parameterInfo;
        if (mParameterInfo.getImage_list() != null) {
            selectedList.addAll(mParameterInfo.getImage_list());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.camerasdk_activity_main;
    }

    @Override
    protected boolean showActionBar() {
        return true;
    }

    @Override
    protected String getActionBarTitle() {
        return "选择图片";
    }

    @Override
    protected boolean showRightButton() {
        return false;
    }

    @Override
    protected void initView(View rootView) {
        GridView gridView = (GridView) rootView.findViewById(R.id.gv_list);
        completeBtn = (Button) rootView.findViewById(R.id.button_complate);
        // Paths are loaded before the adapter is created, so the grid's first getCount already
        // sees them all; the query runs on the calling thread.
        loadImages();
        mAdapter = new ImageAdapter();
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = imageList.get(position);
                // Single mode replaces the whole selection, preselected paths included, with the
                // tapped image and returns immediately.
                if (mParameterInfo.isSingle_mode()) {
                    selectedList.clear();
                    selectedList.add(path);
                    complete();
                    return;
                }
                // Multi mode toggles by path string, then refreshes both the button label and
                // every visible checkmark.
                if (selectedList.contains(path)) {
                    selectedList.remove(path);
                } else {
                    selectedList.add(path);
                }
                updateCompleteBtn();
                mAdapter.notifyDataSetChanged();
            }
        });

        if (mParameterInfo.isSingle_mode()) {
            completeBtn.setVisibility(View.GONE);
        } else {
            updateCompleteBtn();
            completeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    complete();
                }
            });
        }
    }

    /** 手机里的图片，新的在前 */
    private void loadImages() {
        Cursor cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            imageList.add(cursor.getString(0));
        }
        cursor.close();
    }

    private void updateCompleteBtn() {
        completeBtn.setText("完成(" + selectedList.size() + ")");
        // With two paths selected the label reads 完成(2); at zero the button is disabled, so no
        // empty selection can be returned through it.
        completeBtn.setEnabled(selectedList.size() > 0);
    }

    private void complete() {
        mParameterInfo.setImage_list(selectedList);
        Intent data = new Intent();
        data.putExtra("extra_camerasdk_parameter", mParameterInfo);
        // Finishing the host activity ends the picker; the caller receives the parameters under
        // extra_camerasdk_parameter.
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }

    private class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return imageList.size();
        }

        @Override
        public Object getItem(int position) {
            return imageList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused; the image and the checkmark state are set again on every
            // call, so a row never keeps its previous path's look.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.camerasdk_list_item_image, parent, false);
            }
            String path = imageList.get(position);
            ImageView image = (ImageView) convertView.findViewById(R.id.image);
            ImageView checkmark = (ImageView) convertView.findViewById(R.id.checkmark);
            Picasso.with(mContext).load(new File(path)).placeholder(R.drawable.camerasdk_pic_loading).into(image);
            if (mParameterInfo.isSingle_mode()) {
                checkmark.setVisibility(View.GONE);
            } else {
                checkmark.setImageResource(selectedList.contains(path) ? R.drawable.camerasdk_checkbox_checked
                        : R.drawable.camerasdk_checkbox_normal);
            }
            return convertView;
        }
    }
}
