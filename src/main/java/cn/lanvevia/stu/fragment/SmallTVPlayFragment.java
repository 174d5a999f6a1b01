/*
 * Plays a video whose URL and thumbnail come from the host activity's intent extras "video_source"
 * and "thumb". The thumbnail is shown until the first play. The play button is gated by isLoad,
 * which onPrepared sets, and toggles videoStatus between END and PLAYING. Completion and error
 * reset the state to END. Pause, resume and destroy of the fragment are passed on to the
 * VideoView.
 */
package cn.lanvevia.stu.fragment;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import cn.lanvevia.stu.R;
import cn.lanvevia.stu.util.NetImageGetter;
import cn.lanvevia.stu.util.T;

public class SmallTVPlayFragment extends cn.lanvevia.stu.core.BaseFragment {

	private ImageView ivThumbnail;
	private ImageView playBtn;
	private TextView backBtn;
	VideoView videoView;

	private ProgressBar progressBar;

	/**
	 * Holds PLAYING or END. END means the next tap on the play button starts playback.
	 */
	private int videoStatus = END;

	private static final int PLAYING = 1;
	private static final int END = 2;
	private static final int UPLOAD_SUCCESS = 0;
	private static final int UPLOAD_FAIL = 1;
	MediaController mediaController;//播放控制器
	private boolean isLoad = false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_smalltv_player, container, false);
		return super.onCreateView(inflater, container, savedInstanceState);
	} 
	
	@Override
	protected void initViews() {

		ivThumbnail = (ImageView) findViewById(R.id.video_crop);
		playBtn = (ImageView) findViewById(R.id.play);
		// The button stays disabled unless a non-empty video URL is set below.
		playBtn.setEnabled(false);
		backBtn = (TextView) findViewById(R.id.back);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		videoView = (VideoView) findViewById(R.id.videoview);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		Bundle bundle = getActivity().getIntent().getExtras();
		if (bundle != null) {
			String thumb = bundle.getString("thumb");
			String video_url = bundle.getString("video_source");

			// An empty thumb string is passed to the image getter as null.
			if ("".equals(thumb)) {
				thumb = null;
			}

			NetImageGetter netImageGetter = new NetImageGetter();
			netImageGetter.getNetImage(getActivity(), thumb, new NetImageGetter.OnNotifyBitmap() {

				@Override
				public void notifyBitmap(Bitmap bmp) {
					ivThumbnail.setImageBitmap(bmp);
				}
			});

			if(video_url!=null && !"".equals(video_url)){
				videoView.setVideoURI(Uri.parse(video_url));
				mediaController=new MediaController(getContext());
				// The controller is attached but kept invisible, so the play button is the only
				// visible control.
				mediaController.setVisibility(View.INVISIBLE);
				videoView.setMediaController(mediaController);
				playBtn.setEnabled(true);
			}
		}

		videoView.requestFocus();
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				// Opens the play gate. Stopping clears it again, so play waits for the next
				// prepare.
				isLoad = true;
				progressBar.setVisibility(View.GONE);
			}
		});

		playBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Taps before the video is prepared only show a message.
				if(!isLoad){
					T.show(getContext(), "视频正在加载,请等待...",1);
					return;
				}
				
				if (videoStatus == END) {
					videoView.setVisibility(View.VISIBLE);
					ivThumbnail.setVisibility(View.INVISIBLE);

					videoStatus = PLAYING;
					playBtn.setImageResource(R.drawable.video_recorder_stop_btn);
					videoView.start();
				} else if (videoStatus == PLAYING) {
					videoStatus = END;
					playBtn.setImageResource(R.drawable.video_recorder_start_btn);
					if (videoView.isPlaying()) {
						// stopPlayback releases the player, and resume then reopens the same
						// video. isLoad stays false until onPrepared fires again.
						videoView.stopPlayback();
						isLoad = false;
						videoView.resume();
					}

				}
			}
		});

		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				playBtn.setImageResource(R.drawable.video_recorder_start_btn);
				// The thumbnail is not shown again. The next tap restarts from END.
				videoStatus = END;
			}
		});

		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Toast.makeText(getContext(), "播放失败", 1).show();
				videoStatus = END;
				playBtn.setImageResource(R.drawable.video_recorder_start_btn);
				// Returning false lets MediaPlayer also call the completion listener after this
				// handler.
				return false;
			}
		});
	}

	@Override
	protected void initEvents() {

	}

	@Override
	protected void init() {

	}

	@Override
	public void onPause() {
		super.onPause();
		if (videoView != null) {
			videoView.pause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (videoView != null) {
			// Called on every resume, including the first one after initViews.
			videoView.resume();
		}
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(videoView!=null){
			// Releases the player when the fragment is destroyed.
			videoView.stopPlayback();
		} 
	}
}
