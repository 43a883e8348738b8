/*
 * Makes the community layer INVISIBLE, keeping its space, and clears bIsInGLCommunity, which
 * JavascriptRunner checks before running scripts.
 */
package com.solsatra.android.ANMP.GloftR2HM;

import android.view.View;

final class HideGLCommunityLayerTask
implements Runnable {
    HideGLCommunityLayerTask() {
    }

    public final void run() {
        Game.layoutGLCommunity.setVisibility(View.INVISIBLE);
        Game.bIsInGLCommunity = false;
    }
}
