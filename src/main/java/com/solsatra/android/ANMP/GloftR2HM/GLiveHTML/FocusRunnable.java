/*
 * Final step of opening the keyboard overlay, run on the UI thread after ShowDelayRunnable's
 * pause.
 */
package com.solsatra.android.ANMP.GloftR2HM.GLiveHTML;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class FocusRunnable implements Runnable {
	final ShowDelayRunnable parent;

	FocusRunnable(final ShowDelayRunnable parent) {
		super();
		this.parent = parent;
	}

	@Override
	public void run() {
		// ShowRunnable attached the overlay invisible; it is revealed only here, just before focus
		// and the IME are requested.
		this.parent.parent.keyboard.mInputLayout.setVisibility(View.VISIBLE);
		this.parent.parent.keyboard.mInputBox.requestFocus();
		((InputMethodManager) GLLiveActivity.mThis.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(this.parent.parent.keyboard.mInputBox, 0);
		// Puts the cursor after the preset text, so a value of "abc" gives a selection at 3.
		this.parent.parent.keyboard.mInputBox.setSelection(this.parent.parent.keyboard.mInputBox.getText().length());
	}
}
