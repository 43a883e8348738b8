/*
 * Asks Game.adServer to show the banner inside the shared ad view.
 */
package com.solsatra.android.ANMP.GloftR2HM;

final class ShowBannerTask
implements Runnable {
    ShowBannerTask() {
    }

    public final void run() {
        Game.adServer.ShowBanner(Game.adView);
    }
}
