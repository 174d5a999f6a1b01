/*
 * Declares one callback, UnReadView, through which a caller passes an Android View to whoever
 * implements it.
 */
package com.easemob.chatuidemo.activity;

import android.view.View;

public interface GetView {
	public void UnReadView(View test);
}
