package com.solsatra.android.ANMP.GloftR2HM;

import android.widget.Toast;

final class ShowToastTask
implements Runnable {
    final String message;

    ShowToastTask(String message) {
        this.message = message;
    }

    public final void run() {
        Toast toast = Toast.makeText(Game.m_sInstance.getApplicationContext(), this.message, 2000);
        // Gravity 17 is CENTER. The x/y offsets are measured from that center.
        toast.setGravity(17, 0, 0);
        toast.show();
    }
}
