/*
 * Places every child of Game.adView by Game.adPos, as AdLayoutRefresher does, except that CUSTOM
 * takes the x and y given to the constructor instead of Game.currentX/currentY. The other two
 * cases derive the spot from the device and banner sizes held in Game.
 */
package com.solsatra.android.ANMP.GloftR2HM;

import android.view.View;
import android.widget.AbsoluteLayout;

final class AdPositionSetter
implements Runnable {
    final int x;
    final int y;

    AdPositionSetter(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public final void run() {
        int i = 0;
        while (i < Game.adView.getChildCount()) {
            View view = Game.adView.getChildAt(i);
            AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams)view.getLayoutParams();
            if (Game.adPos == Game.AdPosition.CUSTOM) {
                layoutParams.x = this.x;
                layoutParams.y = this.y;
            } else if (Game.adPos == Game.AdPosition.CUSTOM_TOP_RIGHT) {
                layoutParams.x = Game.m_sDeviceWidth - Game.m_sBannerWidth;
                layoutParams.y = 0;
            } else if (Game.adPos == Game.AdPosition.NORMAL_HORIZONTAL) {
                layoutParams.x = (Game.m_sDeviceWidth - Game.m_sBannerWidth) / 2;
                layoutParams.y = Game.m_sDeviceHeight - Game.m_sBannerHeight - (Game.m_sHasTaskbarBelow ? 48 : 0);
            }
            // The params are set again even when adPos matches no case, so such a child keeps its
            // old coordinates.
            view.setLayoutParams(layoutParams);
            ++i;
        }
    }
}
