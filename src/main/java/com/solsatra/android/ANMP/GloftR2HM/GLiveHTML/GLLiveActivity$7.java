package com.solsatra.android.ANMP.GloftR2HM.GLiveHTML;

import android.content.DialogInterface;

/**
 * Cancelling the dialog, for example with back, exits just as the positive button does.
 */
class GLLiveActivity$7
implements DialogInterface.OnCancelListener {
    final GLLiveActivity this$0;

    GLLiveActivity$7(GLLiveActivity gLLiveActivity) {
        this.this$0 = gLLiveActivity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.this$0.exitGLive(false);
    }
}
