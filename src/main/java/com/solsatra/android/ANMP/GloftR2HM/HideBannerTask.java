/*
 * Asks Game.adServer to hide the banner inside the shared ad view.
 */
package com.solsatra.android.ANMP.GloftR2HM;

final class HideBannerTask
implements Runnable {
    HideBannerTask() {
    }

    public final void run() {
        Game.adServer.HideBanner(Game.adView);
    }
}
