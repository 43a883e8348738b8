package com.solsatra.android.ANMP.GloftR2HM.GLiveHTML;

import android.content.DialogInterface;

class ExitCancelListener implements DialogInterface.OnCancelListener {
	final GLLiveActivity$glWebViewClient client;

	ExitCancelListener(final GLLiveActivity$glWebViewClient client) {
		super();
		this.client = client;
	}

	@Override
	public void onCancel(final DialogInterface dialog) {
		this.client.activity.exitGLive(false);
	}
}
