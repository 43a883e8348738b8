package com.solsatra.android.ANMP.GloftR2HM.GLiveHTML;

import android.content.DialogInterface;

/**
 * -1 is BUTTON_POSITIVE and leaves GLive; -2 is BUTTON_NEGATIVE and only dismisses the dialog.
 */
class GLLiveActivity$5
implements DialogInterface.OnClickListener {
    final GLLiveActivity this$0;

    GLLiveActivity$5(GLLiveActivity gLLiveActivity) {
        this.this$0 = gLLiveActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (i == -1) {
            this.this$0.exitGLive(false);
        } else if (i == -2) {
            dialogInterface.dismiss();
        }
    }
}
