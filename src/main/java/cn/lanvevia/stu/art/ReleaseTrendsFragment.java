package cn.lanvevia.stu.art;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import cn.lanvevia.stu.R;
import cn.lanvevia.stu.adapter.GalleryAdapter;
import cn.lanvevia.stu.adapter.ImageViewPagerAdapter;
import cn.lanvevia.stu.art.bean.CircleEvent;
import cn.lanvevia.stu.art.bean.Photo;
import cn.lanvevia.stu.bean.mycamera.CameraSdkParameterInfo;
import cn.lanvevia.stu.common.Constants;
import cn.lanvevia.stu.core.ContextApplication;
import cn.lanvevia.stu.fragment.BaseFragment;
import cn.lanvevia.stu.fragment.CamerSDKActivity;
import cn.lanvevia.stu.util.CompressUrl;
import cn.lanvevia.stu.util.LocationUtil;
import cn.lanvevia.stu.util.SPUtils;
import cn.lanvevia.stu.util.Utils;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pridalin.Image;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class ReleaseTrendsFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    public static final String TAG = ReleaseTrendsFragment.class.getSimpleName();

    private EditText et_trends;

    private TextView tv_remainder;
    private TextView tv_release_trends;
    private GridView scrollgridview;

    private List<Photo> photos;
    private GalleryFragment.OnPhotoChangeListener listener;

    private GalleryAdapter adapter;
    /**
     * Plain file paths of the chosen images; this is the list that gets uploaded and that is
     * handed to the picker as the current selection.
     */
    private ArrayList<String> selectedPhotos;

    public interface OnPhotoChangeListener {

        public void onPhotoDelete(ImageViewPagerAdapter adapter, int pos, final List<Photo> photos, Photo photo);

        public void onPhotoAdd(GalleryAdapter adapter, List<String> selectedPhotos);

        public void onSubmit(List<Photo> photos);

        public void onGetData(GalleryAdapter adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.release_trends_fragment;
    }

    @Override
    protected void initView(View mainView) {
        et_trends = (EditText) mainView.findViewById(R.id.et_trends);
        tv_remainder = (TextView) mainView.findViewById(R.id.tv_remainder);
        tv_release_trends = (TextView) mainView.findViewById(R.id.tv_release_trends);
        tv_release_trends.setOnClickListener(this);
        scrollgridview = (GridView) mainView.findViewById(R.id.scrollgridview);
        et_trends.addTextChangedListener(new TrendsTextWatcher());
        selectedPhotos = new ArrayList<String>();
        // Built before photos is assigned below; its callbacks only fire on later user actions, by
        // which time photos is set.
        listener = new GalleryFragment.OnPhotoChangeListener() {
            @Override
            public void onSubmit(final List<? extends Image> photos) {

            }

            @Override
            public void onGetData(GalleryAdapter adapter) {

            }

            @Override
            public void onPhotoAdd(final GalleryAdapter adapter, List<String> selectedPhoto) {
                selectedPhotos.clear();
                selectedPhotos.addAll(selectedPhoto);

                List<Photo> pl = new ArrayList<Photo>();
                for (int i = 0; i < selectedPhoto.size(); i++) {
                    Photo p = new Photo();
                    p.path = "file://" + selectedPhoto.get(i);
                    p.id = "0";
                    pl.add(p);
                }

                photos.clear();
                photos.addAll(pl);
                adapter.notifyDataSetChanged();
            }

            // Called back from the preview; the parameter photos shadows the field, so the removal
            // acts on the list the preview was given.
            @Override
            public void onPhotoDelete(ImageViewPagerAdapter adapter, int pos, final List<? extends Image> photos,
                    Image photo) {
                photos.remove(photo);
                selectedPhotos.clear();
                for (int i = 0; i < photos.size(); i++) {
                    selectedPhotos.add(photos.get(i).getPath().replace("file://", ""));
                }
                adapter.remove(photo);
                adapter.notifyDataSetChanged();
            }
        };
        photos = new ArrayList<Photo>();

        adapter = new GalleryAdapter(getActivity(), true, photos);
        scrollgridview.setOnItemClickListener(this);
        scrollgridview.setAdapter(adapter);

    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.tv_release_trends) {
            uploadPhotos(selectedPhotos);
        }
    }

    class TrendsTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Shows 100 minus the current length, e.g. 37 characters gives 63; more than 100
            // characters gives a negative number.
            tv_remainder.setText("还可以输入" + (100 - s.length()) + "字");
        }
    }

    @Override
    protected boolean showActionBar() {
        return true;
    }

    @Override
    protected String getActionBarTitle() {
        return "发布动态";
    }

    @Override
    protected boolean showRightButton() {
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // id -1 marks the "add photo" cell
        if (id == -1) {
            toAddPhoto();
        } else {
            toPreview(position);
        }
    }

    /**
     * Passes position - 1 as the start index, so grid position 3 opens entry 2 of the adapter's
     * data set; the preview goes on the back stack over android.R.id.content, so Back returns
     * here.
     */
    private void toPreview(int position) {
        getFragmentManager()
                .beginTransaction()
                .addToBackStack(TAG)
                .replace(
                        android.R.id.content,
                        new GalleryPreviewFragment("图片 ", adapter.getDateSet(), position - 1, listener, true)).commit();
    }

    private void toAddPhoto() {
        CameraSdkParameterInfo mCameraSdkParameterInfo = new CameraSdkParameterInfo();

        // The picker gets the current selection inside the parameter object; onPhotoAdd later
        // treats the returned list as the complete new selection.
        mCameraSdkParameterInfo.setImage_list(selectedPhotos);

        Intent addPhoto = new Intent(getActivity(), CamerSDKActivity.class);
        addPhoto.putExtra("extra_camerasdk_parameter", mCameraSdkParameterInfo);
        addPhoto.setAction("ACTION_PHOTO_PICK");
        // The result comes back through onActivityResult under REQUESTCODE_GALLERY_ADDPHOTO.
        startActivityForResult(addPhoto, REQUESTCODE_GALLERY_ADDPHOTO);
    }

    public final static int REQUESTCODE_GALLERY_ADDPHOTO = 108;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (REQUESTCODE_GALLERY_ADDPHOTO == requestCode) {
                // A missing intent, a missing parameter object or an empty image list returns
                // early and leaves the current selection untouched.
                if (null == data) {
                    return;
                }
                CameraSdkParameterInfo info = (CameraSdkParameterInfo) data
                        .getSerializableExtra("extra_camerasdk_parameter");
                if (info == null) {
                    return;
                }
                ArrayList<String> files = info.getImage_list();
                if (null == files || files.size() == 0) {
                    return;
                }

                if (listener != null) {
                    listener.onPhotoAdd(adapter, files);
                }
            }
        }
        // Skipped by the three early returns above; reached for every other result, including
        // other request codes.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void uploadPhotos(List<String> files) {
        // Nothing to post means no files and no text. TextUtils.isEmpty only checks length, so
        // text made only of spaces still counts as content.
        if (files.size() == 0 && TextUtils.isEmpty(et_trends.getText().toString())) {

            // new Handler() binds to the looper of the calling thread, which is the UI thread when
            // reached from onClick, so the status shows on the next loop pass.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    SVProgressHUD.showInfoWithStatus(getActivity(), "您还没有添加任何动态");
                }
            });
        } else {

            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    SVProgressHUD.showWithStatus(getActivity(), "正在上传...");
                }
            });
            LocationUtil.MLocation mLocation = LocationUtil.getInstance(ContextApplication.appContext).getLocation();
            // Without a known location, the address is sent as an empty string.
            String address = "";
            if (mLocation != null) {
                address = mLocation.addr;
            }

            String uid = SPUtils.getUID(ContextApplication.appContext);

            // RequestParams.put with a File throws FileNotFoundException for a missing file;
            // control then lands in the catch before client.post, so no request is sent.
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                // The same stored uid fills both uid and user_main_id.
                params.put("uid", uid);
                params.put("user_main_id", uid);
                params.put("token", Constants.getToken());
                params.put("trends", et_trends.getText().toString());
                params.put("addr", address);

                // Each file becomes a multipart part named by its index (imgs[0], imgs[1], and so
                // on), with a media type derived from the file name.
                for (int i = 0; i < files.size(); i++) {
                    String fileName = files.get(i);
                    String mediaType = Utils.getImageType2(fileName);
                    params.put("imgs[" + i + "]", new File(fileName), mediaType);
                }

                client.post(CompressUrl.URL_SNS_TRENDS_ADD, params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                        SVProgressHUD.showErrorWithStatus(getActivity(), new String(responseBody));
                        // Clears the text and the grid entries after the request succeeds, then
                        // shows the success status.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                et_trends.setText("");
                                photos.clear();
                                adapter.notifyDataSetChanged();
                                SVProgressHUD.showSuccessWithStatus(getActivity(), "发布成功");
                            }
                        });

                        // Announces the new post on the default EventBus with STATUS_DONGTAI,
                        // tagged with this fragment's TAG as the source.
                        CircleEvent circleEvent = new CircleEvent(CircleEvent.STATUS_DONGTAI, TAG);
                        EventBus.getDefault().post(circleEvent);

                        // Message 0 closes the host activity one second later, so the success
                        // status stays visible for that second.
                        mHandler.sendEmptyMessageDelayed(0, 1000L);

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                        // Any non-zero what takes the failure branch of mHandler.
                        mHandler.sendEmptyMessage(1);
                    }
                });
            } catch (Exception ex) {
                System.out.println(ex.toString());
            }
        }

    }

    // what == 0: upload finished, close the screen; otherwise show the failure
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Message 0 comes from onSuccess after its delay; the only other value sent is 1, from
            // onFailure.
            if (msg.what == 0) {

                // getActivity returns null once the fragment is detached, for example if the user
                // left during the delay; finish is skipped in that case.
                Activity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }

            } else {

                // Shows the retry-later failure status on the next loop pass.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        SVProgressHUD.showErrorWithStatus(getActivity(), "上传失败,请稍后重试");
                    }
                });
            }
        }
    };

}
