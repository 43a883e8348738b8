package com.solsatra.android.ANMP.GloftR2HM;

import android.content.DialogInterface;

final class AlertOption0Listener
implements DialogInterface.OnClickListener {
    AlertOption0Listener() {
    }

    /**
     * Reports 1 to native code, not 0. This is the mirror of AlertOption1Listener.
     */
    public final void onClick(DialogInterface dialog, int which) {
        Game.nativeShowAlertClick(1);
        Game.mDialog.dismiss();
        Game.m_sIsCHDAlertShowed = false;
    }
}
