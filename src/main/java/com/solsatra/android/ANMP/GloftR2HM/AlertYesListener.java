package com.solsatra.android.ANMP.GloftR2HM;

import android.content.DialogInterface;

final class AlertYesListener
implements DialogInterface.OnClickListener {
    AlertYesListener() {
    }

    /**
     * Reports 1 to native code. This is the mirror of AlertNoListener.
     */
    public final void onClick(DialogInterface dialog, int which) {
        Game.nativeShowAlertClick(1);
        Game.mDialog.dismiss();
        Game.m_sIsCHDAlertShowed = false;
    }
}
