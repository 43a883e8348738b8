/*
 * Removes the shared progress bar layout from view with GONE and prints trace lines around it. Any
 * exception is caught and printed, so the task never propagates one.
 */
package com.solsatra.android.ANMP.GloftR2HM;

import android.view.View;

final class HideProgressBarTask
implements Runnable {
    HideProgressBarTask() {
    }

    public final void run() {
        try {
            System.out.println("hideProgressBar 11111~~~~~~~~~~~~");
            Game.m_sInstance.layout_progressbar.setVisibility(View.GONE);
            System.out.println("hideProgressBar 22222~~~~~~~~~~~~");
            return;
        }
        catch (Exception e) {
            System.out.println("HideprogressBar****************");
            return;
        }
    }
}
