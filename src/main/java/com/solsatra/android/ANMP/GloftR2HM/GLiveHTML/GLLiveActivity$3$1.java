package com.solsatra.android.ANMP.GloftR2HM.GLiveHTML;

/**
 * Reports success for this trophy to the listener on the UI thread.
 */
class GLLiveActivity$3$1
implements Runnable {
    final GLLiveActivity$3 this$0;

    GLLiveActivity$3$1(GLLiveActivity$3 gLLiveActivity$3) {
        this.this$0 = gLLiveActivity$3;
    }

    @Override
    public void run() {
        this.this$0.val$NTInterface.onTrophyNotifySuccess(this.this$0.val$trophyIdx);
    }
}
