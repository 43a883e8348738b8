package com.solsatra.android.ANMP.GloftR2HM.GLiveHTML;

import android.content.DialogInterface;

/**
 * The positive button calls the page's jumpToGame with gameid_to_launch, inserted without quotes.
 */
class GLLiveActivity$8
implements DialogInterface.OnClickListener {
    final GLLiveActivity this$0;

    GLLiveActivity$8(GLLiveActivity gLLiveActivity) {
        this.this$0 = gLLiveActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (i == -1) {
            GLLiveActivity.mWebView.loadUrl("javascript:jumpToGame(" + this.this$0.gameid_to_launch + ")");
        } else if (i == -2) {
            dialogInterface.dismiss();
        }
        // Cleared on every click so a later dialog does not reuse the old id.
        this.this$0.gameid_to_launch = "";
    }
}
