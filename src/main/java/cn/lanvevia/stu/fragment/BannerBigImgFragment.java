/*
 * Shows a banner's detail page from the host activity's intent extras, which onCreateView reads
 * into the title and resource fields. initViews uses the resource to choose the view: a .png/.jpg
 * address shows a scrollable image, and anything else shows a WebView. init then fills the chosen
 * view. It fetches the bitmap over the network, or loads the address as a URL. Both the back arrow
 * and a tap on a loaded image finish the activity.
 */
package cn.lanvevia.stu.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.TextView;

import cn.lanvevia.stu.R;
import cn.lanvevia.stu.util.AndroidJavaScript;
import cn.lanvevia.stu.util.NetImageGetter;
import cn.lanvevia.stu.util.StuApiUtil;
import cn.lanvevia.stu.widget.ReboundScrollView;

public class BannerBigImgFragment extends cn.lanvevia.stu.core.BaseFragment {
	private WebView webView;
	private ImageView backBtn;
	private ImageView imgView;
	private TextView titleTxtView;
	private int banner_key;
	private String banner_title;
	private String bannerRes;
	private ReboundScrollView id_scrollview;
	@Override
	protected void initViews() {
		webView = (WebView) findViewById(R.id.id_web);
		imgView = (ImageView) findViewById(R.id.banner);
		titleTxtView = (TextView) findViewById(R.id.action_title);
		id_scrollview = (ReboundScrollView) findViewById(R.id.id_scrollview);
		backBtn = (ImageView) findViewById(R.id.action_back);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				getActivity().finish();
			}
		});
		// .png/.jpg resources are shown as an image, anything else as a web page
		if (bannerRes.lastIndexOf(".png") > 0
				|| bannerRes.lastIndexOf(".jpg") > 0) {
			id_scrollview.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
		} else {
			webView.setVisibility(View.VISIBLE);
			id_scrollview.setVisibility(View.GONE);
			initWeb();
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWeb() {
		// Page scripts can call the AndroidJavaScript bridge through the global name "YX".
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new AndroidJavaScript(getActivity()), "YX");
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// an external browser.
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient());
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// 240, 320 and 213 dpi get FAR, 120 gets CLOSE, and 160 and every other density, e.g. 480,
		// fall back to MEDIUM.
		int mDensity = metrics.densityDpi;
		if (mDensity == 240) { // 240dpi
			webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		} else if (mDensity == 160) { // 160dpi
			webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		} else if (mDensity == 120) { // 120dpi
			webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		} else if (mDensity == 320) { // 320dpi
			webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		} else if (mDensity == 213) { // tvdpi
			webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		} else {
			webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		}
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
	}

	@Override
	protected void initEvents() {

	}

	@Override
	protected void init() {
		if (banner_title != null && !"".equals(banner_title)) {
			titleTxtView.setText(banner_title);
		}
		if (bannerRes != null && !"".equals(bannerRes)) {
			if (bannerRes.lastIndexOf(".png") > 0
					|| bannerRes.lastIndexOf(".jpg") > 0) {
				// R.drawable.org_tv is handed to the loader with the URL; when the callback gets a
				// null bitmap, the image view and its click handler are left unset.
				NetImageGetter netImageGetter = new NetImageGetter();
				netImageGetter.getNetImage(getActivity(), bannerRes,
						R.drawable.org_tv, new NetImageGetter.OnNotifyBitmap() {

							@Override
							public void notifyBitmap(final Bitmap bmp) {
								if (bmp != null) {
									StuApiUtil.setImageViewMathParent(
											getActivity(), imgView, bmp);
									imgView.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View arg0) {
											getActivity().finish();
										}
									});
								}
							}
						});
			} else {
				webView.loadUrl(bannerRes);
			}
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated against the container without attaching, so the fragment system adds the view
		// itself.
		mView = inflater.inflate(R.layout.fragment_banner_desc, container,
				false);
		Intent intent = getActivity().getIntent();
		Bundle bundle = intent.getExtras();
		// With no extras, the title and resource stay null; init then skips both, but initViews
		// reads bannerRes directly.
		if (bundle != null) {
			banner_key = bundle.getInt("key_banner");
			banner_title = bundle.getString("key_title");
			bannerRes = bundle.getString("key_res");
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
