package com.solsatra.android.ANMP.GloftR2HM.GLiveHTML;

import android.widget.RelativeLayout;

class ShowRunnable implements Runnable {
	final SoftKeyboard keyboard;

	ShowRunnable(final SoftKeyboard keyboard) {
		super();
		this.keyboard = keyboard;
	}

	@Override
	public void run() {
		this.keyboard.mInputLayout.setVisibility(4);
		int buttonWidth;
		buttonWidth = (int) (100.0F * GLLiveActivity.mThis.getResources().getDisplayMetrics().density);
		android.widget.RelativeLayout.LayoutParams editTextLayoutParams = new android.widget.RelativeLayout.LayoutParams(
				GLLiveActivity.SCR_W - buttonWidth, GLLiveActivity.headerHeight);
		editTextLayoutParams.addRule(9);
		editTextLayoutParams.addRule(15);
		this.keyboard.mInputBox.setLayoutParams(editTextLayoutParams);
		RelativeLayout.LayoutParams buttonLayoutParams = new android.widget.RelativeLayout.LayoutParams(buttonWidth,
				GLLiveActivity.headerHeight);
		buttonLayoutParams.addRule(11);
		buttonLayoutParams.addRule(15);
		this.keyboard.mInputButton.setLayoutParams(buttonLayoutParams);
		android.widget.RelativeLayout.LayoutParams layoutParams = new android.widget.RelativeLayout.LayoutParams(
				GLLiveActivity.SCR_W, GLLiveActivity.headerHeight);
		layoutParams.addRule(10);
		layoutParams.addRule(14);
		this.keyboard.mMainView.addView(this.keyboard.mInputLayout, layoutParams);
		(new Thread(new ShowDelayRunnable(this))).start();
	}
}
