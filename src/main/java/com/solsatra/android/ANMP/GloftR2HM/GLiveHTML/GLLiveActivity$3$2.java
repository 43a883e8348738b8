package com.solsatra.android.ANMP.GloftR2HM.GLiveHTML;

/**
 * Used when the reply lacks the header, the icon or any non-blank message text.
 */
class GLLiveActivity$3$2
implements Runnable {
    final GLLiveActivity$3 this$0;

    GLLiveActivity$3$2(GLLiveActivity$3 gLLiveActivity$3) {
        this.this$0 = gLLiveActivity$3;
    }

    @Override
    public void run() {
        this.this$0.val$NTInterface.onTrophyNotifyFailed(this.this$0.val$trophyIdx, "Error parsing response: header, icon or message missing");
    }
}
