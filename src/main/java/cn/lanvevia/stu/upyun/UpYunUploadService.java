/*
 * Runs one file upload in the background and reports its state to this app's own package through
 * ACTION_BROADCAST intents carrying a status code. Callers start it with ACTION_UPLOAD plus app
 * type and local path extras, can query the stored progress with ACTION_UPLOAD_PROGRESS, or stop
 * it with ACTION_CANCEL. The inProgress flag, set in the synchronized upload method, keeps a
 * second upload from starting. After success, failure or cancel, the service ends the whole
 * process with System.exit.
 */
package cn.lanvevia.stu.upyun;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;

import cn.ikidou.okcallback.GsonCallBack;
import cn.lanvevia.stu.util.SPUtils;

import com.squareup.okhttp.Headers;
import com.squareup.okhttp.Request;

import java.io.File;

public class UpYunUploadService extends Service {

    public static final String EXTRA_LOCAL_PATH = "EXTRA_LOCAL_PATH";
    public static final String EXTRA_APP_TYPE = "EXTRA_APP_TYPE";
    public static final String EXTRA_UPLOAD_STATUS = "EXTRA_UPLOAD_STATUS";
    public static final String EXTRA_UPLOAD_RESP = "EXTRA_UPLOAD_RESP";
    public static final String EXTRA_UPLOAD_PROGRESS = "EXTRA_UPLOAD_PROGRESS";
    public static final int UPLOAD_STATUS_START = 1;
    public static final int UPLOAD_STATUS_LOADING = 2;
    public static final int UPLOAD_STATUS_FINISH = 3;
    public static final int UPLOAD_STATUS_CANCEL = 4;
    public static final int UPLOAD_STATUS_FAIL = -1;
    public static final String TAG = UpYunUploadService.class.getSimpleName();
    public static final String ACTION_BROADCAST = UpYunUploadService.class.getName() + ".ACTION_BROADCAST";
    public static final String ACTION_UPLOAD_PROGRESS = UpYunUploadService.class.getName() + ".ACTION_UPLOAD_PROGRESS";
    public static final String ACTION_UPLOAD = UpYunUploadService.class.getName() + ".ACTION_UPLOAD";
    public static final String ACTION_CANCEL = UpYunUploadService.class.getName() + ".ACTION_CANCEL";

    /**
     * Last percentage broadcast by updateProgress; 0 until one is sent.
     */
    private float progress;
    private boolean canceled;
    /**
     * Set to true once and never cleared here; only the process exit ends it.
     */
    private boolean inProgress;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getAction() != null) {
            if (ACTION_CANCEL.equals(intent.getAction())) {
                // Blocks further progress broadcasts in updateProgress; the process is killed
                // right after the cancel broadcast.
                canceled = true;
                Intent broadcastIntent = new Intent(ACTION_BROADCAST);
                broadcastIntent.putExtra(EXTRA_UPLOAD_STATUS, UPLOAD_STATUS_CANCEL);
                // Limits delivery to receivers inside this app.
                broadcastIntent.setPackage(getPackageName());
                sendBroadcast(broadcastIntent);
                System.exit(0);

            } else if (!inProgress && ACTION_UPLOAD.equals(intent.getAction())) {
                upload(intent.getStringExtra(EXTRA_APP_TYPE), intent.getStringExtra(EXTRA_LOCAL_PATH));

            } else if (ACTION_UPLOAD_PROGRESS.equals(intent.getAction())) {
                Intent broadcastIntent = new Intent(ACTION_BROADCAST);
                broadcastIntent.putExtra(EXTRA_UPLOAD_STATUS, UPLOAD_STATUS_LOADING);
                // Reports the stored value, which is 0 if no progress has been broadcast yet.
                broadcastIntent.putExtra(EXTRA_UPLOAD_PROGRESS, progress);
                broadcastIntent.setPackage(getPackageName());
                sendBroadcast(broadcastIntent);

                // With no upload running, the query ends the process after replying.
                if (!inProgress) {
                    System.exit(0);
                }
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound; it is driven only by start intents.
        return null;
    }

    /**
     * The inProgress test and set happen under the lock, so two calls cannot both start an upload.
     */
    private synchronized void upload(String appType, String filePath) {

        if (!inProgress) {
            inProgress = true;

            // With no stored "MOBILE" value the empty default makes UploadUtils call onError,
            // which broadcasts UPLOAD_STATUS_FAIL. A missing path extra makes new File throw here
            // before those checks run.
            String mobile = SPUtils.get(this, "MOBILE", "").toString();
            File file = new File(filePath);
            UploadUtils.upload(appType, mobile, file, new GsonCallBack<UpYunResp>() {
                @Override
                public void onSuccess(Headers headers, UpYunResp upYunResp) {
                    Intent broadcastIntent = new Intent(ACTION_BROADCAST);
                    broadcastIntent.putExtra(EXTRA_UPLOAD_STATUS, UPLOAD_STATUS_FINISH);
                    broadcastIntent.putExtra(EXTRA_UPLOAD_RESP, upYunResp);
                    broadcastIntent.setPackage(getPackageName());
                    sendBroadcast(broadcastIntent);

                    // Unlike cancel, the process ends 100 ms later through exit() rather than
                    // immediately.
                    exit();
                }

                @Override
                public void onError(int code, Request request, Exception e) {
                    Intent broadcastIntent = new Intent(ACTION_BROADCAST);
                    broadcastIntent.putExtra(EXTRA_UPLOAD_STATUS, UPLOAD_STATUS_FAIL);
                    broadcastIntent.setPackage(getPackageName());
                    sendBroadcast(broadcastIntent);

                    exit();
                }
            }, new ProgressRequestBody.OnProgressChangeListener() {
                @Override
                public void onProgressChanged(float progress, boolean finish) {
                }
            });
        }
    }

    /**
     * Broadcasts only if not canceled and the value rose at least 0.1 points since the last one:
     * from 12.0, 12.05 is skipped while 12.5 is sent and stored.
     */
    private void updateProgress(float progress) {
        if (!canceled && progress - this.progress >= 0.1f) {
            Intent broadcastIntent = new Intent(ACTION_BROADCAST);
            broadcastIntent.putExtra(EXTRA_UPLOAD_STATUS, UPLOAD_STATUS_LOADING);
            broadcastIntent.putExtra(EXTRA_UPLOAD_PROGRESS, progress);
            broadcastIntent.setPackage(getPackageName());
            sendBroadcast(broadcastIntent);

            this.progress = progress;
        }
    }

    private void exit() {
        // new Handler() uses the calling thread's Looper, so the delayed kill runs on that thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                System.exit(0);
            }
        }, 100);
    }
}
