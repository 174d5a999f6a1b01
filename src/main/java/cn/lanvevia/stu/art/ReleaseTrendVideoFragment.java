/*
 * Posts a video trend: the video named by the activity's "path" extra plays in a preview, a
 * watcher shows how many of 100 characters remain, and tapping the release view starts a two-step
 * upload. upload sends the file through UploadUtils; on success uploadVideo wraps the returned URL
 * in a small JSON string and posts it as a multipart form with the text, user ID, token and
 * address. A successful post broadcasts a CircleEvent with status 4, which
 * NeighborhoodDynamicFragment handles by clearing and reloading its list, and then finishes the
 * activity. The inProgress flag keeps a second file upload from starting while one is running.
 */
package cn.lanvevia.stu.art;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import cn.ikidou.okcallback.GsonCallBack;
import cn.lanvevia.stu.R;
import cn.lanvevia.stu.art.bean.ArtHomePage;
import cn.lanvevia.stu.art.bean.CircleEvent;
import cn.lanvevia.stu.bean.DataResp;
import cn.lanvevia.stu.common.Constants;
import cn.lanvevia.stu.core.ContextApplication;
import cn.lanvevia.stu.fragment.BaseFragment;
import cn.lanvevia.stu.upyun.ProgressRequestBody;
import cn.lanvevia.stu.upyun.UpYunResp;
import cn.lanvevia.stu.upyun.UpYunUploadService;
import cn.lanvevia.stu.upyun.UploadUtils;
import cn.lanvevia.stu.util.CompressUrl;
import cn.lanvevia.stu.util.LocationUtil;
import cn.lanvevia.stu.util.SPUtils;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import de.greenrobot.event.EventBus;

import java.io.File;

public class ReleaseTrendVideoFragment extends BaseFragment implements View.OnClickListener{
    private static final String TAG="ReleaseTrendVideoFragment";
    private EditText et_trends;
    private TextView tv_remainder;
    private TextView tv_release_trends;
    VideoView videoview;
    BroadcastUpdateReceiver brUpdateReceiver;
    /**
     * Set while a file upload is running; upload returns at once when it is already true, and
     * afterAll clears it after success or error.
     */
    private boolean inProgress = false;
    private String videoSource="";
    /**
     * Local video file path from the activity's intent extras; stays null when the intent has no
     * extras.
     */
    private String path;
    /**
     * Hooks read by the base fragment: the layout to inflate, an action bar with this title, and
     * no right button.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.release_trend_video_fragment;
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
    protected void initView(View rootView) {
        et_trends=(EditText)rootView.findViewById(R.id.et_trends);
        tv_remainder=(TextView)rootView.findViewById(R.id.tv_remainder) ;
        tv_release_trends =(TextView)rootView.findViewById(R.id.tv_release_trends) ;
        tv_release_trends.setOnClickListener(this);
        et_trends.addTextChangedListener(new TrendsTextWatcher());
        videoview=(VideoView)rootView.findViewById(R.id.videoView);
        // Playback starts only when the intent carries a non-empty path.
        if(this.getActivity().getIntent().getExtras()!=null) {
            path= this.getActivity().getIntent().getExtras().getString("path");
            if(path!=null&&!"".equals(path)) {
                videoview.setVideoPath(path);
                videoview.requestFocus();
                videoview.start();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.tv_release_trends)
        {
            // The button stays disabled after a tap; a failure or rejection turns it on again.
            tv_release_trends.setEnabled(false);
            // The progress HUD is shown through a Handler post, so it appears after this click has
            // been handled; upload is started right away.
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    SVProgressHUD.showWithStatus(getActivity(), "正在上传...");
                }
            });
            upload("stu", path);
        }
    }

    class TrendsTextWatcher implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Example: 95 characters shows 5 remaining and 103 shows 3 over; exactly 100 still
            // counts as remaining, with 0 left.
            if(100-s.length()>=0) {
                tv_remainder.setText("还可以输入" + (100 - s.length())+"字");
            }
            else
            {
                tv_remainder.setText("已超出" + Math.abs(100-s.length())+"字");
            }

        }
    }

    private void uploadVideo(String video_source)
    {
        // Refuses the post only when both the video source and the text are empty; either one
        // alone is enough to continue.
        if("".equals(video_source)&&TextUtils.isEmpty(et_trends.getText().toString()))
        {
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    SVProgressHUD.showInfoWithStatus(getActivity(), "您还没有添加任何动态");
                    tv_release_trends.setEnabled(true);
                }
            });
        }
        else
        {
            String s=et_trends.getText().toString();
            // The same 100-character limit the watcher shows; longer text is refused before any
            // request is built.
            if(100-s.length()<0)
            {
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        SVProgressHUD.showInfoWithStatus(getActivity(), "不能超过100个字");
                        tv_release_trends.setEnabled(true);
                    }
                });
            }
            else
            {
                LocationUtil.MLocation mLocation = LocationUtil.getInstance(ContextApplication.appContext).getLocation();
                // The address field is sent empty when no location is known.
                String address = "";
                if (mLocation != null) {
                    address = mLocation.addr;
                }
                String uid = SPUtils.getUID(ContextApplication.appContext);
                // The form sends uid both as uid and as user_main_id, and videoSource carries the
                // JSON string built in upload.
                MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
                builder.addFormDataPart("uid", uid);
                builder.addFormDataPart("user_main_id", uid);
                builder.addFormDataPart("token", Constants.getToken());
                builder.addFormDataPart("trends",et_trends.getText().toString());
                builder.addFormDataPart("addr", address);
                builder.addFormDataPart("videoSource",video_source);

                RequestBody requestBody=builder.build();
                Request request=new Request.Builder()
                        .url(CompressUrl.URL_SNS_TRENDS_ADD)
                        .post(requestBody)
                        .build();
                // A separate OkHttpClient is created for this one request instead of going through
                // OkHttpClientManager.
                OkHttpClient okHttpClient=new OkHttpClient();

                okHttpClient.newCall(request).enqueue(new GsonCallBack<DataResp<ArtHomePage>>() {
                    @Override
                    public void onSuccess(Headers headers, DataResp<ArtHomePage> resp) {
                        // The HUD is dismissed first in both branches; a rejection then shows the
                        // server's message and re-enables the release view.
                        SVProgressHUD.dismiss(getActivity());
                        if(!resp.success())
                        {
                            Handler handler = new Handler();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    SVProgressHUD.showErrorWithStatus(getActivity(), resp.msg);
                                    tv_release_trends.setEnabled(true);
                                }
                            });
                        }
                        else
                        {
                            Handler handler = new Handler();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    et_trends.setText("");
                                    SVProgressHUD.showSuccessWithStatus(getActivity(), "发布成功");
                                }
                            });
                            // Status 4 makes listeners such as NeighborhoodDynamicFragment clear
                            // and reload their lists; the activity is then finished, so the form
                            // is not shown again.
                            CircleEvent circleEvent = new CircleEvent(4, TAG);//更新调其他的圈子
                            EventBus.getDefault().post(circleEvent);
                            getActivity().finish();
                        }
                    }

                    @Override
                    public void onError(int code, Request request, Exception e) {
                        e.printStackTrace();
                        SVProgressHUD.showErrorWithStatus(getActivity(), "上传失败,请稍后重试");
                        tv_release_trends.setEnabled(true);
                    }
                    @Override
                    protected void afterAll(boolean successful) {
                    }
                });
            }
        }
    }

    /**
     * synchronized together with inProgress keeps a second tap from starting a parallel upload of
     * the same file.
     */
    private synchronized void upload(String appType, String filePath) {
        if (inProgress) return;
        inProgress = true;
        // The stored mobile number, empty when none is saved, is passed to UploadUtils along with
        // the app type and the file.
        String phoneNumber=SPUtils.get(getContext(), "MOBILE","").toString();
        File file = new File(filePath);
        UploadUtils.upload(appType, phoneNumber, file, new GsonCallBack<UpYunResp>() {
            @Override
            public void onSuccess(Headers headers, UpYunResp upYunResp) {
                System.out.println("...............");
                // Example: a returned url of abc gives the string {"url":"abc"}, which uploadVideo
                // sends as the videoSource form field.
                String video_source = "{\"url\":\"" + upYunResp.url + "\"}";
                uploadVideo(video_source);
            }

            @Override
            public void onError(int code, Request request, Exception e) {
                e.printStackTrace();
                SVProgressHUD.showErrorWithStatus(getActivity(), "上传失败,请稍后重试");
                tv_release_trends.setEnabled(true);
            }
            @Override
            protected void afterAll(boolean successful) {
                inProgress = false;
            }
        }, new ProgressRequestBody.OnProgressChangeListener() {
            // Progress reports are received but not displayed.
            @Override
            public void onProgressChanged(float progress, boolean finish) {
            }
        });
    }


    // 更新UI的广播接收器
    class BroadcastUpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle data = intent.getExtras();

            // Acts on the upload status in the broadcast extras: 3 shows the result and finishes
            // the activity, -1 shows a failure, starts the upload service with its cancel action
            // and re-enables the release view, and any other value does nothing.
            int action = data.getInt("EXTRA_UPLOAD_STATUS");

            switch (action) {
                // 上传成功
                case 3:
                    Toast.makeText(getContext(), "上传完成", Toast.LENGTH_LONG).show();

                    // 返回结果为 UpYunResp 对象
                    UpYunResp resp = (UpYunResp) data.getSerializable("EXTRA_UPLOAD_RESP");

                    Toast.makeText(getContext(), "结果：" + resp, Toast.LENGTH_SHORT).show();
                    ReleaseTrendVideoFragment.this.getActivity().finish();
                    break;
                // 上传失败
                case -1:
                    Toast.makeText(getContext(), "上传失败", Toast.LENGTH_LONG).show();
                    Intent i = new Intent();
                    i.setAction(UpYunUploadService.ACTION_CANCEL);
                    ReleaseTrendVideoFragment.this.getActivity().startService(i);
                    tv_release_trends.setEnabled(true);
                    break;
            }
        }

    }
}
