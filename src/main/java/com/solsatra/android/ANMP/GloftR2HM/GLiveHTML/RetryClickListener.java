/*
 * Handles the two buttons of an error dialog owned by GLiveWebViewClient.
 */
package com.solsatra.android.ANMP.GloftR2HM.GLiveHTML;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener {
	final GLiveWebViewClient client;

	RetryClickListener(final GLiveWebViewClient client) {
		super();
		this.client = client;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		switch (which) {
		// Retry clears the client's error dialog and failure flag before it reloads the config
		// script and restarts, so the restart begins with no failure recorded.
		case DialogInterface.BUTTON_POSITIVE: {
			this.client.errorDialog = null;
			this.client.didLoadingFail = false;
			this.client.activity.readConfigScript();
			this.client.activity.startGLive();
			break;
		}
		// The negative button leaves via exitGLive(false); any other button does nothing.
		case DialogInterface.BUTTON_NEGATIVE: {
			this.client.activity.exitGLive(false);
			break;
		}
		}
	}
}
