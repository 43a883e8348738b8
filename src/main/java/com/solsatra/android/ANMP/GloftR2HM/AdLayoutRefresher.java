/*
 * Moves every child of Game.adView to the spot chosen by Game.adPos, reading all inputs from
 * Game's static fields. CUSTOM uses currentX/currentY, CUSTOM_TOP_RIGHT uses the top right corner,
 * and NORMAL_HORIZONTAL uses bottom center. Any other position leaves the coordinates unchanged.
 */
package com.solsatra.android.ANMP.GloftR2HM;

import android.view.View;
import android.widget.AbsoluteLayout;

final class AdLayoutRefresher
implements Runnable {
    AdLayoutRefresher() {
    }

    public final void run() {
        int i = 0;
        while (i < Game.adView.getChildCount()) {
            View view = Game.adView.getChildAt(i);
            AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams)view.getLayoutParams();
            if (Game.adPos == Game.AdPosition.CUSTOM) {
                layoutParams.x = Game.currentX;
                layoutParams.y = Game.currentY;
            } else if (Game.adPos == Game.AdPosition.CUSTOM_TOP_RIGHT) {
                layoutParams.x = Game.m_sDeviceWidth - Game.m_sBannerWidth;
                layoutParams.y = 0;
            } else if (Game.adPos == Game.AdPosition.NORMAL_HORIZONTAL) {
                // Example: width 800 and banner width 320 give x = 240; height 480, banner height
                // 50 and a taskbar below give y = 480 - 50 - 48 = 382.
                layoutParams.x = (Game.m_sDeviceWidth - Game.m_sBannerWidth) / 2;
                layoutParams.y = Game.m_sDeviceHeight - Game.m_sBannerHeight - (Game.m_sHasTaskbarBelow ? 48 : 0);
            }
            view.setLayoutParams(layoutParams);
            ++i;
        }
    }
}
