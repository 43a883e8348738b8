/*
 * Tears the ad down: removes the loading spinner from the parent view, destroys the web view, then
 * clears the shared view references and the playing and setup flags so the ad can be set up again.
 */
package com.solsatra.glads;

class DestroyAdTask implements Runnable {

    public void run() {
        GLAds.getParentView().removeView(GLAds.loadingView);
        if(GLAdFullScreen.webView != null) {
            GLAdFullScreen.webView.destroy();
        }
        GLAdFullScreen.webView = null;
        GLAdFullScreen.container = null;
        GLAdFullScreen.videoView = null;
        GLAdFullScreen.videoLayout = null;
        GLAdFullScreen.videoPlaying = false;
        GLAdFullScreen.isSetup = false;
    }
}
