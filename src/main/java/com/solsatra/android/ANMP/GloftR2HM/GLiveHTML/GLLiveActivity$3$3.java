package com.solsatra.android.ANMP.GloftR2HM.GLiveHTML;

/**
 * Used when the server replies "0" or gives no response.
 */
class GLLiveActivity$3$3
implements Runnable {
    final GLLiveActivity$3 this$0;

    GLLiveActivity$3$3(GLLiveActivity$3 gLLiveActivity$3) {
        this.this$0 = gLLiveActivity$3;
    }

    @Override
    public void run() {
        this.this$0.val$NTInterface.onTrophyNotifyFailed(this.this$0.val$trophyIdx, "Error: response \"0\" or null");
    }
}
