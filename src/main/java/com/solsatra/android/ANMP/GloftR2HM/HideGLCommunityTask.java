package com.solsatra.android.ANMP.GloftR2HM;

import android.view.View;

final class HideGLCommunityTask
implements Runnable {
    HideGLCommunityTask() {
    }

    public final void run() {
        // GONE gives up the layer's layout space, unlike HideGLCommunityLayerTask's INVISIBLE.
        Game.layoutGLCommunity.setVisibility(View.GONE);
        Game.bIsInGLCommunity = false;
    }
}
