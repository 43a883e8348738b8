/*
 * Cancel handler for a dialog whose cancellation stops the web view's current load. Unless the
 * close button loaded or loading already failed, it also leaves via exitGLive(false).
 */
package com.solsatra.android.ANMP.GloftR2HM.GLiveHTML;

import android.content.DialogInterface;

class StopLoadCancelListener implements DialogInterface.OnCancelListener {
	final GLiveWebViewClient client;

	StopLoadCancelListener(final GLiveWebViewClient client) {
		super();
		this.client = client;
	}

	@Override
	public void onCancel(final DialogInterface dialog) {
		GLLiveActivity.mWebView.stopLoading();
		if (!this.client.activity.didCloseButtonLoad && !this.client.didLoadingFail) {
			this.client.activity.exitGLive(false);
		}
	}
}
