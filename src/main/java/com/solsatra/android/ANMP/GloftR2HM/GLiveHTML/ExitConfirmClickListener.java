package com.solsatra.android.ANMP.GloftR2HM.GLiveHTML;

import android.content.DialogInterface;

/**
 * -1 is BUTTON_POSITIVE and leaves GLive; -2 is BUTTON_NEGATIVE and only dismisses the dialog.
 */
class ExitConfirmClickListener
implements DialogInterface.OnClickListener {
    final GLLiveActivity activity;

    ExitConfirmClickListener(GLLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (i == -1) {
            this.activity.exitGLive(false);
        } else if (i == -2) {
            dialogInterface.dismiss();
        }
    }
}
