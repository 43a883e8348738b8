package com.solsatra.android.ANMP.GloftR2HM;

final class ShowProgressBarTask
implements Runnable {
    ShowProgressBarTask() {
    }

    public final void run() {
        // Any exception from the view is swallowed and only printed.
        try {
            Game.m_sInstance.layout_progressbar.setVisibility(0);
            return;
        }
        catch (Exception e) {
            System.out.println("showProgressBar****************");
            return;
        }
    }
}
