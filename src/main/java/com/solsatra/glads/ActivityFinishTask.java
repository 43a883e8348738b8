package com.solsatra.glads;

import android.app.Activity;

// The ad activity is gone, however it ended: the ad is done and its views are freed.
class ActivityFinishTask extends Thread {
    Activity activity;

    ActivityFinishTask(Activity activity) {
        this.activity = activity;
    }

    public void run() {
        GLAds.fullScreenAdOpen = false;
        GLAds.fullScreenState = 2;
        this.activity.runOnUiThread(new DestroyAdTask());
    }
}
