/*
 * Holds the ad module's shared state: whether a full-screen ad is open, its state code (ShowAdTask
 * sets 1 and CloseAdTask sets 2), the parent view used for overlays, and the loading spinner.
 * setParentView must be called before ShowLoading or DestroyAdTask, because both use the parent
 * view directly.
 */
package com.solsatra.glads;

import android.view.ViewGroup;
import android.widget.ProgressBar;

public class GLAds {
    public static boolean fullScreenAdOpen = false;
    public static int fullScreenState = 0;
    public static String backKeyMessage = "Close the ad to return to the game";
    static ViewGroup parentView = null;
    static ProgressBar loadingView = null;

    public static void setParentView(ViewGroup view) {
        GLAds.parentView = view;
    }

    static ViewGroup getParentView() {
        return GLAds.parentView;
    }

    static void trackEvent(TrackingEvent event) {
        AdTrackingService.send(event);
    }

    // Shown over the parent view until the ad page has loaded (AdWebViewClient) or the ad is gone (DestroyAdTask).
    static void ShowLoading() {
        // The previous spinner is removed first, so calling this twice still leaves only one on
        // screen.
        GLAds.parentView.removeView(GLAds.loadingView);
        GLAds.loadingView = new ProgressBar(GLAds.parentView.getContext());
        GLAds.parentView.addView(GLAds.loadingView);
    }

    static String getGLAdsBaseURL() {
        return "http://ads.publisher.example/";
    }
}
