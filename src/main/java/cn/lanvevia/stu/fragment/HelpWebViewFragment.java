/*
 * Shows a web page in a WebView under a header whose title and URL come from the host activity's
 * intent extras. When "show_right" is set, a header button loads an exchange-detail page into the
 * same WebView and switches to STATE_SCORE_EXCHANGE. In that state the back arrow calls backMall,
 * which reloads the original URL and restores the header instead of closing the activity.
 * JavaScript is enabled, and an AndroidJavaScript object is exposed to pages under the name "YX".
 */
package cn.lanvevia.stu.fragment;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanvevia.stu.R;
import cn.lanvevia.stu.util.AndroidJavaScript;
import cn.lanvevia.stu.util.CompressUrl;

public class HelpWebViewFragment extends cn.lanvevia.stu.core.BaseFragment {

	public static final int STATE_NORMAL = 0;
	public static final int STATE_SCORE_EXCHANGE = 1;

	RelativeLayout headerLayout;
	TextView action_title;
	private String mTitle;
	private String mUrl;
	/**
	 * Records which page is showing, and only STATE_SCORE_EXCHANGE changes what the back arrow
	 * does.
	 */
	private int curState = STATE_NORMAL;
	private boolean isShowRight = false;
	private TextView nextBtn;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_help_webview, null);
		Bundle bundle = getActivity().getIntent().getExtras();
		// Without extras, the title and URL stay null and show_right stays false.
		if (bundle != null) {
			mTitle = (String) bundle.getString("title");
			mUrl = (String) bundle.getString("url");
			this.isShowRight = bundle.getBoolean("show_right", false);
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	private WebView id_web;

	public int getCurState() {
		return curState;
	}

	public void setCurState(int curState) {
		this.curState = curState;
	}

	@Override
	protected void initViews() {
		headerLayout = (RelativeLayout) findViewById(R.id.rl_head);
		action_title = ((TextView) findViewById(R.id.action_title));
		if (this.isShowRight) {
			nextBtn = (TextView) findViewById(R.id.action_next);
			nextBtn.setVisibility(View.VISIBLE);
			nextBtn.setText(getResources().getString(R.string.exchange_detail));
			// The handler reads id_web only when the button is clicked, so it works even though
			// id_web is bound further down in this method.
			nextBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					action_title.setText(getResources().getString(
							R.string.exchange_detail));
					nextBtn.setVisibility(View.GONE);
					String url = CompressUrl.getMallExchDet() + "?id=4";
					id_web.loadUrl(url);
					curState = STATE_SCORE_EXCHANGE;
				}
			});
		}

		ImageView action_back = (ImageView) findViewById(R.id.action_back);
		action_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// STATE_SCORE_EXCHANGE is normally reached through the header button, which exists
				// only when show_right was set, and backMall relies on that button.
				if (curState == STATE_SCORE_EXCHANGE) {
					backMall();
				} else {
					getActivity().finish();
				}
			}
		});

		action_title.setText(mTitle);

		id_web = ((WebView) findViewById(R.id.id_web));
		WebSettings settings = id_web.getSettings();
		settings.setLoadWithOverviewMode(true);

		settings.setJavaScriptEnabled(true);
		id_web.addJavascriptInterface(new AndroidJavaScript(getActivity()), "YX");

		DisplayMetrics metrics = new DisplayMetrics();
		this.getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		int mDensity = metrics.densityDpi;
		// Only 120, 160 and 240 dpi get an explicit default zoom (CLOSE, MEDIUM and FAR). Any
		// other density keeps the WebView's default zoom.
		if (mDensity == 120) {
			settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		} else if (mDensity == 160) {
			settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		} else if (mDensity == 240) {
			settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		}
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// an external browser.
		id_web.setWebViewClient(new WebViewClient());
		this.id_web.setWebChromeClient(new WebChromeClient());
		id_web.loadUrl(mUrl);
	}

	@Override
	protected void initEvents() {
	}

	@Override
	protected void init() {
	}

	public void backMall() {
		// Puts the header back in its mall state and reloads the URL from the extras, which undoes
		// the exchange-detail click.
		action_title.setText("积分商城");
		nextBtn.setVisibility(View.VISIBLE);
		nextBtn.setText(getResources().getString(R.string.exchange_detail));
		id_web.loadUrl(mUrl);
		curState = STATE_NORMAL;
	}
}
