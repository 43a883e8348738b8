/*
 * Editor-action handler for the keyboard overlay's input box; it closes the overlay on the same
 * actions the Done button covers.
 */
package com.solsatra.android.ANMP.GloftR2HM.GLiveHTML;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class EditorActionListener implements TextView.OnEditorActionListener {
	final SoftKeyboard keyboard;
	final GLLiveActivity activity;

	EditorActionListener(final SoftKeyboard keyboard, final GLLiveActivity activity) {
		super();
		this.keyboard = keyboard;
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
		// Done, Next or a raw Enter key each close the overlay; event is null for plain IME
		// actions, so the key check is guarded. Returning true consumes the action, while any
		// other action returns false and is left to default handling.
		if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			this.keyboard.hide();
			return true;
		}
		return false;
	}
}
