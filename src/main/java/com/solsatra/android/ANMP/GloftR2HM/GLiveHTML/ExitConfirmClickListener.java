/*
 * Routes clicks on the dialog's buttons to the GLLiveActivity given at construction; any button
 * other than positive or negative does nothing.
 */
package com.solsatra.android.ANMP.GloftR2HM.GLiveHTML;

import android.content.DialogInterface;

/**
 * The positive button leaves GLive; the negative one only dismisses the dialog.
 */
class ExitConfirmClickListener
implements DialogInterface.OnClickListener {
    final GLLiveActivity activity;

    ExitConfirmClickListener(GLLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // Passes false, as ExitConfirmCancelListener does, so confirming and cancelling exit
            // the same way.
            this.activity.exitGLive(false);
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            dialogInterface.dismiss();
        }
    }
}
