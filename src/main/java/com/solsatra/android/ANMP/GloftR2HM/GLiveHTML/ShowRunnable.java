/*
 * Lays out and attaches the keyboard overlay on the UI thread, then starts the delayed focus chain
 * through ShowDelayRunnable and FocusRunnable.
 */
package com.solsatra.android.ANMP.GloftR2HM.GLiveHTML;

import android.view.View;
import android.widget.RelativeLayout;

class ShowRunnable implements Runnable {
	final SoftKeyboard keyboard;

	ShowRunnable(final SoftKeyboard keyboard) {
		super();
		this.keyboard = keyboard;
	}

	@Override
	public void run() {
		// The overlay stays invisible while it is attached; FocusRunnable shows it after the
		// delay.
		this.keyboard.mInputLayout.setVisibility(View.INVISIBLE);
		// The Done button is 100 dp converted to pixels. At density 2.0 that is 200 px, so on a
		// 1080 px wide screen the input box gets 880 px. Both views use the header height.
		int buttonWidth = (int) (100.0F * GLLiveActivity.mThis.getResources().getDisplayMetrics().density);
		RelativeLayout.LayoutParams editTextLayoutParams = new RelativeLayout.LayoutParams(
				GLLiveActivity.SCR_W - buttonWidth, GLLiveActivity.headerHeight);
		editTextLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		editTextLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		this.keyboard.mInputBox.setLayoutParams(editTextLayoutParams);
		RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(buttonWidth,
				GLLiveActivity.headerHeight);
		buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		buttonLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		this.keyboard.mInputButton.setLayoutParams(buttonLayoutParams);
		// The overlay spans the full screen width and is pinned to the top of the main view.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				GLLiveActivity.SCR_W, GLLiveActivity.headerHeight);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// After attaching, the pause and focus steps run from a new thread, so this UI-thread call
		// returns without waiting out the pause.
		this.keyboard.mMainView.addView(this.keyboard.mInputLayout, layoutParams);
		(new Thread(new ShowDelayRunnable(this))).start();
	}
}
