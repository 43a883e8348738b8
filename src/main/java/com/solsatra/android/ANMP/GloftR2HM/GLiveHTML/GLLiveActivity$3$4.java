package com.solsatra.android.ANMP.GloftR2HM.GLiveHTML;

/**
 * Reports any exception from the trophy request. A null exception message shows as "null".
 */
class GLLiveActivity$3$4
implements Runnable {
    final Exception val$e;
    final GLLiveActivity$3 this$0;

    GLLiveActivity$3$4(GLLiveActivity$3 gLLiveActivity$3, Exception exception) {
        this.this$0 = gLLiveActivity$3;
        this.val$e = exception;
    }

    @Override
    public void run() {
        this.this$0.val$NTInterface.onTrophyNotifyFailed(this.this$0.val$trophyIdx, "Error: Unexpected exception occured( " + this.val$e.getMessage() + " )");
    }
}
