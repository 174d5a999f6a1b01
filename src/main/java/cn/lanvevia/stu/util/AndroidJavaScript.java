/*
 * Exposes a back() call to page JavaScript in a WebView, which finishes the Activity passed in,
 * closing that screen.
 */
package cn.lanvevia.stu.util;

import android.app.Activity;
import android.webkit.JavascriptInterface;

public class AndroidJavaScript {

	private Activity activity;

	public AndroidJavaScript(Activity activity) {
		this.activity = activity;
	}

	@JavascriptInterface
	public void back() {
		activity.finish();
	}
}
