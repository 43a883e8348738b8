/*
 * Makes the shared progress bar layout visible, the counterpart of HideProgressBarTask. Any
 * exception is caught and only printed, so it never propagates.
 */
package com.solsatra.android.ANMP.GloftR2HM;

import android.view.View;

final class ShowProgressBarTask
implements Runnable {
    ShowProgressBarTask() {
    }

    public final void run() {
        try {
            Game.m_sInstance.layout_progressbar.setVisibility(View.VISIBLE);
            return;
        }
        catch (Exception e) {
            System.out.println("showProgressBar****************");
            return;
        }
    }
}
