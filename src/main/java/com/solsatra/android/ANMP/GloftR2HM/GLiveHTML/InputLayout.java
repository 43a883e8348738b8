/*
 * Root layout that handles back and call keys before the IME sees them.
 */
package com.solsatra.android.ANMP.GloftR2HM.GLiveHTML;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

class InputLayout extends RelativeLayout {
	final GLLiveActivity activity;

	public InputLayout(GLLiveActivity activity, Context context) {
		super(context);
		this.activity=activity;
	}

	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		// On release, back closes the keyboard overlay if it is showing; otherwise it asks the
		// input method to hide any keyboard on the web view and returns whether one was hidden.
		// Back key-down events are consumed as well, so only the release acts.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				if (this.activity.mKeyboard.mIsVisible) {
					this.activity.mKeyboard.hide();
					return true;
				}
				return ((InputMethodManager) GLLiveActivity.mThis.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(GLLiveActivity.mWebView.getWindowToken(), 0);
			}
			return true;
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_CALL) {
			return true;
		}
		return super.dispatchKeyEventPreIme(event);
	}
}
