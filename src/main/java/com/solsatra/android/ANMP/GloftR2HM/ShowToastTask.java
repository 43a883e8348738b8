/*
 * Shows the given message as a toast centered on screen, built on the application context of the
 * running Game instance.
 */
package com.solsatra.android.ANMP.GloftR2HM;

import android.view.Gravity;
import android.widget.Toast;

final class ShowToastTask
implements Runnable {
    final String message;

    ShowToastTask(String message) {
        this.message = message;
    }

    public final void run() {
        Toast toast = Toast.makeText(Game.m_sInstance.getApplicationContext(), this.message, 2000);
        // The x/y offsets are measured from the center.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
