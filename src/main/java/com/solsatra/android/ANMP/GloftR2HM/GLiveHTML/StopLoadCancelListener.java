package com.solsatra.android.ANMP.GloftR2HM.GLiveHTML;

import android.content.DialogInterface;

class StopLoadCancelListener implements DialogInterface.OnCancelListener {
	final GLLiveActivity$glWebViewClient client;

	StopLoadCancelListener(final GLLiveActivity$glWebViewClient client) {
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
