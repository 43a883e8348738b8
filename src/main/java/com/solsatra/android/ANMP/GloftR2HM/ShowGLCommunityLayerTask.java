package com.solsatra.android.ANMP.GloftR2HM;

final class ShowGLCommunityLayerTask
implements Runnable {
    ShowGLCommunityLayerTask() {
    }

    public final void run() {
        // Unlike ShowGLCommunityTask, this does not raise, focus or redraw the layer.
        Game.layoutGLCommunity.setVisibility(0);
        Game.bIsInGLCommunity = true;
    }
}
