package com.solsatra.android.ANMP.GloftR2HM;

final class HideGLCommunityLayerTask
implements Runnable {
    HideGLCommunityLayerTask() {
    }

    public final void run() {
        // INVISIBLE keeps the layer's layout space, unlike HideGLCommunityTask.
        Game.layoutGLCommunity.setVisibility(4);
        Game.bIsInGLCommunity = false;
    }
}
