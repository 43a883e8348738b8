package com.solsatra.android.ANMP.GloftR2HM.GLiveHTML;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

/**
 * Hides the popup by sliding it up and then removes it from the anchor; runs on the UI thread.
 */
class GLLiveActivity$1$2
implements Runnable {
    final GLLiveActivity$1 this$0;
    final RelativeLayout val$popup;

    GLLiveActivity$1$2(GLLiveActivity$1 gLLiveActivity$1, RelativeLayout relativeLayout) {
        this.this$0 = gLLiveActivity$1;
        this.val$popup = relativeLayout;
    }

    @Override
    public void run() {
        AnimationSet anSet = new AnimationSet(true);
        Animation ananimation = new AlphaAnimation(1.0f, 0.0f);
        ananimation.setDuration(100L);
        anSet.addAnimation(ananimation);
        // Moves from its place to one own height above, over 500 ms.
        Animation anTransY = new TranslateAnimation(1, 0.0f, 1, 0.0f, 1, 0.0f, 1, -1.0f);
        anTransY.setDuration(500L);
        anSet.addAnimation(anTransY);
        this.val$popup.startAnimation(anSet);
        this.this$0.val$anchor.removeView(this.val$popup);
    }
}
