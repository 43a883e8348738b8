/*
 * Dialog key listener that swallows the search key's initial event (repeat count zero) and leaves
 * repeats and all other keys to the dialog's default handling.
 */
package com.solsatra.android.ANMP.GloftR2HM.GLiveHTML;

import android.content.DialogInterface;
import android.view.KeyEvent;

class SearchKeyListener implements DialogInterface.OnKeyListener {
	final GLiveWebViewClient client;

	SearchKeyListener(final GLiveWebViewClient client) {
		super();
		this.client = client;
	}

	@Override
	public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
		return keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0;
	}
}
