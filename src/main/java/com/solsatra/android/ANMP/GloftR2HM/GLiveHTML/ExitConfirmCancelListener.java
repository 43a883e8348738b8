/*
 * Reacts to the dialog being cancelled, for example with the back key, by calling exitGLive(false)
 * on the activity given at construction.
 */
package com.solsatra.android.ANMP.GloftR2HM.GLiveHTML;

import android.content.DialogInterface;

class ExitConfirmCancelListener
implements DialogInterface.OnCancelListener {
    final GLLiveActivity activity;

    ExitConfirmCancelListener(GLLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.activity.exitGLive(false);
    }
}
