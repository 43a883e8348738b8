package com.solsatra.android.ANMP.GloftR2HM;

import android.content.DialogInterface;

final class AlertNoListener
implements DialogInterface.OnClickListener {
    AlertNoListener() {
    }

    /**
     * Reports 0 to native code; AlertYesListener sends 1, and the two must stay in step
     * with the native side.
     */
    public final void onClick(DialogInterface dialog, int which) {
        Game.nativeShowAlertClick(0);
        Game.mDialog.dismiss();
        // The flag is cleared only after the dialog is dismissed.
        Game.m_sIsCHDAlertShowed = false;
    }
}
