package com.solsatra.android.ANMP.GloftR2HM.GLiveHTML;

import android.widget.RelativeLayout;

/**
 * -1 is MATCH_PARENT. Makes the web view fill its parent after both orientations are allowed.
 */
class GLLiveActivity$4$1
implements Runnable {
    final GLLiveActivity$4 this$1;

    GLLiveActivity$4$1(GLLiveActivity$4 gLLiveActivity$4) {
        this.this$1 = gLLiveActivity$4;
    }

    @Override
    public void run() {
        GLLiveActivity.mWebView.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
    }
}
