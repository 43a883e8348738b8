/*
 * Opens a full-screen ad: stores the HTML for GLAdFullScreen to pick up, marks the ad open with
 * state 1, and starts that activity with the landscape flag as an extra.
 */
package com.solsatra.glads;

import android.content.Context;
import android.content.Intent;

import com.solsatra.android.ANMP.GloftR2HM.GLUtils.SUtils;

class ShowAdTask extends Thread {
    String html;
    boolean landscape;

    ShowAdTask(String html, boolean landscape) {
        this.html = html;
        this.landscape = landscape;
    }

    public void run() {
        // Stored before the activity is started, so the page is already waiting when it looks.
        GLAdFullScreen.pendingHtml = this.html;
        GLAds.fullScreenAdOpen = true;
        GLAds.fullScreenState = 1;
        Context context = SUtils.getContext();
        Intent intent = new Intent(context, GLAdFullScreen.class);
        intent.putExtra("landscape", this.landscape);
        context.startActivity(intent);
    }
}
