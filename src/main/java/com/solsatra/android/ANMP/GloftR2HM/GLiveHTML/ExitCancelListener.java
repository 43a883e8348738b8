/*
 * Cancel handler for a dialog owned by GLiveWebViewClient: cancelling the dialog leaves the live
 * screen through exitGLive(false).
 */
package com.solsatra.android.ANMP.GloftR2HM.GLiveHTML;

import android.content.DialogInterface;

class ExitCancelListener implements DialogInterface.OnCancelListener {
	final GLiveWebViewClient client;

	ExitCancelListener(final GLiveWebViewClient client) {
		super();
		this.client = client;
	}

	@Override
	public void onCancel(final DialogInterface dialog) {
		this.client.activity.exitGLive(false);
	}
}
