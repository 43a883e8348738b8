/*
 * Shows the community layer, raises it above its siblings, focuses and redraws it, then sets
 * bIsInGLCommunity, which JavascriptRunner requires.
 */
package com.solsatra.android.ANMP.GloftR2HM;

import android.view.View;

final class ShowGLCommunityTask
implements Runnable {
    ShowGLCommunityTask() {
    }

    public final void run() {
        Game.layoutGLCommunity.setVisibility(View.VISIBLE);
        Game.layoutGLCommunity.bringToFront();
        Game.layoutGLCommunity.requestFocus();
        Game.layoutGLCommunity.invalidate();
        Game.bIsInGLCommunity = true;
    }
}
