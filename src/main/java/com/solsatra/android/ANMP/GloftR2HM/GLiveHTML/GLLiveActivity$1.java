package com.solsatra.android.ANMP.GloftR2HM.GLiveHTML;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.RelativeLayout;

/**
 * Shows a popup, keeps it up, then hides it. The sleep blocks for three seconds, so this must not
 * run on the UI thread.
 */
final class GLLiveActivity$1
implements Runnable {
    final Activity val$thiz;
    final Bitmap val$header;
    final Bitmap val$icon;
    final String val$message;
    final RelativeLayout val$anchor;
    final boolean val$showIcon;

    GLLiveActivity$1(Activity activity, Bitmap bitmap, Bitmap bitmap2, boolean bl, String string, RelativeLayout relativeLayout) {
        this.val$thiz = activity;
        this.val$icon = bitmap;
        this.val$header = bitmap2;
        this.val$showIcon = bl;
        this.val$message = string;
        this.val$anchor = relativeLayout;
    }

    @Override
    public final void run() {
        // The same popup instance goes to both the show and hide runnables, so the hide removes
        // exactly the view that was added.
        RelativeLayout popup = new RelativeLayout(this.val$thiz);
        this.val$thiz.runOnUiThread(new GLLiveActivity$1$1(this, popup));
        // keep the popup on screen for three seconds
        try {
            Thread.sleep(3000L);
        }
        catch (InterruptedException e) {
        }
        this.val$thiz.runOnUiThread(new GLLiveActivity$1$2(this, popup));
    }
}
