/*
 * Plays a network video taken from the hosting activity's intent extras on a SurfaceView, with a
 * thumbnail overlay and one play/stop toggle button. The MediaPlayer is built in playVideo once
 * the surface exists and prepared asynchronously. onPrepared then sizes the view, applies any
 * saved position, attaches the display and enables the button. videoStatus (PLAYING or END) and
 * playPosition are shared by the click handler, the lifecycle methods and the player callbacks.
 * onPause saves the position, onResume resumes or rebuilds the player, and surfaceDestroyed and
 * onDestroy release it.
 */
package cn.lanvevia.stu.fragment;

import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.lanvevia.stu.R;
import cn.lanvevia.stu.core.BaseFragment;
import cn.lanvevia.stu.core.ContextApplication;
import cn.lanvevia.stu.util.NetImageGetter;

import java.io.IOException;

public class SmallTVPlayWifiFragment extends BaseFragment implements
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnBufferingUpdateListener, View.OnClickListener {

    /**
     * Filled from the "video_source" extra in initViews and handed to setDataSource in playVideo;
     * stays null when the activity has no extras.
     */
    private String video_url;// 保存的播放URL地址

    private ImageView ivThumbnail;

    /**
     * 用于显示视频的控件
     **/
    private SurfaceView surfaceView;

    /**
     * 系统的视频控件
     **/
    private MediaPlayer mediaPlayer;

    /**
     * 显示一个正在加载的动画
     **/
    private ProgressBar progressBar;
    private ImageView playBtn;
    private SurfaceHolder surfaceHolder;

    /**
     * Starts at END (2), so the first tap takes the END branch, hides the thumbnail and plays from
     * 0; PLAYING is 1.
     */
    private int videoStatus = 2;
    private static final int PLAYING = 1;
    private static final int END = 2;

    private TextView backBtn;

    private static final int UPLOAD_SUCCESS = 0;
    private static final int UPLOAD_FAIL = 1;

    /**
     * 当前播放位置
     **/
    private int playPosition = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The layout is inflated into the inherited mView before delegating to the base class.
        mView = inflater.inflate(R.layout.fragment_smalltv_wifi_player,
                container, false);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initViews() {

        ivThumbnail = (ImageView) findViewById(R.id.video_crop);
        playBtn = (ImageView)findViewById(R.id.play);
        // Disabled until onPrepared enables it, so the click handler, which calls mediaPlayer
        // directly, is not reachable before the first prepare finishes.
        playBtn.setEnabled(false);
        backBtn = (TextView) findViewById(R.id.back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        surfaceHolder = surfaceView.getHolder();
        // Push-buffer type, which older Android versions need for MediaPlayer output; newer
        // versions set it automatically.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // The player is not created here: SurfaceCallback.surfaceCreated calls playVideo once the
        // surface exists.
        surfaceHolder.addCallback(new SurfaceCallback());

        Bundle bundle = getActivity().getIntent().getExtras();
        String thumb = null;
        if (bundle != null) {
            thumb = bundle.getString("thumb");
            video_url = bundle.getString("video_source");

            // An empty thumbnail string is turned into null before it is passed to getNetImage.
            if ("".equals(thumb)) {
                thumb = null;
            }

            // 获取视频缩略图
            NetImageGetter netImageGetter = new NetImageGetter();
            netImageGetter.getNetImage(getActivity(), thumb,
                    new NetImageGetter.OnNotifyBitmap() {

                        @Override
                        public void notifyBitmap(Bitmap bmp) {

                            // The bitmap delivered by NetImageGetter becomes the thumbnail
                            // overlay, which stays visible until the first tap hides it.
                            ivThumbnail.setImageBitmap(bmp);

                        }
                    });

        }

        playBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // From END the player always seeks to 0, so playback restarts from the beginning.
                // The current position read first is kept in playPosition, where onPause may
                // overwrite it and onResume reads it.
                if (videoStatus == END) {
                    ivThumbnail.setVisibility(View.GONE);
                    playBtn.setImageResource(R.drawable.video_recorder_stop_btn);
                    playPosition = mediaPlayer.getCurrentPosition();
                    mediaPlayer.seekTo(0);
                    videoStatus = PLAYING;
                    // start() is skipped if the player is already running.
                    if (!mediaPlayer.isPlaying()) {
                        mediaPlayer.start();
                    }
                } else if (videoStatus == PLAYING) {
                    // PLAYING to END uses pause(), not stop(), so the player stays prepared and a
                    // later tap's start() can run it again.
                    videoStatus = END;
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                    }
                    playBtn.setImageResource(R.drawable.video_recorder_start_btn);
                }
            }
        });
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void init() {

    }

    /**
     * Saves the position and pauses only while playing, leaving videoStatus at PLAYING so onResume
     * knows to continue. Any exception from the player is printed and ignored.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            /**
             * 判断视频是否在播放。如果是播放的话，记住当前的位置。然后停止播放
             * **/
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                playPosition = mediaPlayer.getCurrentPosition();
                mediaPlayer.pause();
                surfaceHolder.setKeepScreenOn(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Only resumes when a position was saved and the video was playing, so a stopped or
        // finished video stays stopped; a null player, such as after surfaceDestroyed released it,
        // is rebuilt with playVideo(), and onPrepared seeks to the saved position.
        if (playPosition >= 0 && videoStatus == PLAYING) {
            if (mediaPlayer != null) {

                mediaPlayer.seekTo(playPosition);
                mediaPlayer.start();
            } else {
                playVideo();
            }
            surfaceHolder.setKeepScreenOn(true);
        }
    }

    /**
     * Stops a running player, clears playPosition to -1 so no saved position survives, then
     * releases and nulls the player so later null checks skip it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }

                playPosition = -1;
                mediaPlayer.release();
                mediaPlayer = null;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new player on every call and registers this fragment for completion, prepare, error
     * and buffering callbacks before setting the source.
     */
    public void playVideo() {

        mediaPlayer = new MediaPlayer();
        mediaPlayer.reset();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);

        try {
            // prepareAsync returns at once and the work continues in onPrepared. Only an
            // IOException from setDataSource is caught here, and it shows a toast.
            mediaPlayer.setDataSource(video_url);
            // 准备开始
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "加载视频错误！", Toast.LENGTH_LONG).show();
        }
    }

    private class SurfaceCallback implements SurfaceHolder.Callback {

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                   int height) {
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // Runs each time the surface is created, including when it comes back after
            // surfaceDestroyed released the player.
            playVideo();

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // The player is released before its surface goes away. Nulling it lets onResume
            // rebuild it and makes onDestroy skip it.
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Only logs the buffered percent at error level under the tag "text"; no view is updated.
        Log.e("text", "onBufferingUpdate-->" + percent);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 当前视频播放完成
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        // Resets to the start and to END with playPosition 0. Because onResume needs PLAYING, a
        // finished video is not restarted on resume.
        playBtn.setImageResource(R.drawable.video_recorder_start_btn);
        playPosition = 0;
        mediaPlayer.seekTo(0);
        videoStatus = END;
    }

    /**
     * 当播放发生错误时触发
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // The what and extra codes are checked separately, so one error can show two toasts, and
        // codes not listed show none.
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                Toast.makeText(this.getActivity(), "MEDIA_ERROR_SERVER_DIED",
                        Toast.LENGTH_SHORT).show();
                break;
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                Toast.makeText(this.getActivity(), "MEDIA_ERROR_UNKNOWN",
                        Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
        switch (extra) {
            case MediaPlayer.MEDIA_ERROR_IO:
                Toast.makeText(this.getActivity(), "MEDIA_ERROR_IO",
                        Toast.LENGTH_SHORT).show();
                break;
            case MediaPlayer.MEDIA_ERROR_MALFORMED:
                Toast.makeText(this.getActivity(), "MEDIA_ERROR_MALFORMED",
                        Toast.LENGTH_SHORT).show();
                break;
            case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                Toast.makeText(this.getActivity(),
                        "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK",
                        Toast.LENGTH_SHORT).show();
                break;
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                Toast.makeText(this.getActivity(), "MEDIA_ERROR_TIMED_OUT",
                        Toast.LENGTH_SHORT).show();
                break;
            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                Toast.makeText(this.getActivity(), "MEDIA_ERROR_UNSUPPORTED",
                        Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
        // Returning true keeps MediaPlayer from also calling onCompletion after this error, so the
        // play button is reset here.
        playBtn.setImageResource(R.drawable.video_recorder_start_btn);
        videoStatus = END;
        return true;
    }

    /**
     * 视频加载完成，准备好时触发
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        // Does not call start(). Playback begins from the button or from onResume's start().
        progressBar.setVisibility(View.GONE);
        setSurfaceViewSize();

        // A saved position is applied once and then cleared. For example, a saved 12000 ms gives
        // seekTo(12000) and resets playPosition to -1, so a later prepare starts at 0.
        if (playPosition >= 0) {
            mediaPlayer.seekTo(playPosition);
            playPosition = -1;
        }
        playBtn.setEnabled(true);
        mediaPlayer.setDisplay(surfaceHolder);
        // 保持屏幕常亮
        mediaPlayer.setScreenOnWhilePlaying(true);
        surfaceHolder.setKeepScreenOn(true);
    }

    /**
     * 调整SurfaceView的大小，不然全屏会拉伸视频
     */
    private void setSurfaceViewSize() {
        // 视频宽度
        int vWidth = mediaPlayer.getVideoWidth();
        // A video of 0x0, reported before the size is known, never exceeds the screen and leaves
        // the layout unchanged.
        int vHeight = mediaPlayer.getVideoHeight();
        int sWidth = ContextApplication.mContextApp.getmScreenWidth();
        int sHeight = ContextApplication.mContextApp.getmScreenHeight();

        // The view is only shrunk, never enlarged. Dividing both sides by the larger ratio keeps
        // the aspect ratio and fits both dimensions. For a 2160x1080 video on a 1080x1920 screen,
        // wRatio is 2.0, hRatio is 0.5625, ratio is 2.0, and the view becomes 1080x540.
        if (vWidth > sWidth || vHeight > sHeight) {
            // 如果视频的宽或者高超出了当前屏幕的大小，则要进行缩放
            float wRatio = (float) vWidth / (float) sWidth;
            float hRatio = (float) vHeight / (float) sHeight;

            // 选择大的一个进行缩放
            float ratio = Math.max(wRatio, hRatio);

            vWidth = (int) Math.ceil((float) vWidth / ratio);
            vHeight = (int) Math.ceil((float) vHeight / ratio);

            // 设置surfaceView的布局参数
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    vWidth, vHeight);
            surfaceView.setLayoutParams(layoutParams);
            surfaceView.invalidate();
        }

    }
}
