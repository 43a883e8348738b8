package com.solsatra.android.ANMP.GloftR2HM;

final class HideGLCommunityTask
implements Runnable {
    HideGLCommunityTask() {
    }

    public final void run() {
        // 8 is GONE, so the layer gives up its layout space, unlike HideGLCommunityLayerTask's 4
        // (INVISIBLE).
        Game.layoutGLCommunity.setVisibility(8);
        Game.bIsInGLCommunity = false;
    }
}
