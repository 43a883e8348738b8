/*
 * Click handler for the keyboard overlay's Done button: a tap calls SoftKeyboard.hide, which sends
 * the typed text back to the page and removes the overlay.
 */
package com.solsatra.android.ANMP.GloftR2HM.GLiveHTML;

import android.view.View;

class DoneClickListener implements View.OnClickListener {
	final SoftKeyboard keyboard;
	final GLLiveActivity activity;

	DoneClickListener(final SoftKeyboard keyboard, final GLLiveActivity activity) {
		super();
		this.keyboard = keyboard;
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		this.keyboard.hide();
	}
}
