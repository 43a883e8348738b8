/*
 * Makes the community layer visible and sets bIsInGLCommunity, without raising or focusing the
 * layer as ShowGLCommunityTask does.
 */
package com.solsatra.android.ANMP.GloftR2HM;

import android.view.View;

final class ShowGLCommunityLayerTask
implements Runnable {
    ShowGLCommunityLayerTask() {
    }

    public final void run() {
        Game.layoutGLCommunity.setVisibility(View.VISIBLE);
        Game.bIsInGLCommunity = true;
    }
}
