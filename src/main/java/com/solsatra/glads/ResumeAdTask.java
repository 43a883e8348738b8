/*
 * Runs as a thread that posts the resume onto the parent view's thread. There the ad's web view is
 * resumed, and its video too if it is still marked as playing.
 */
package com.solsatra.glads;

class ResumeAdTask extends Thread {

    public void run() {
        GLAds.getParentView().post(new Runnable() {
            public void run() {
                if(GLAdFullScreen.webView != null) {
                    GLAdFullScreen.webView.onResume();
                }
                if(GLAdFullScreen.videoPlaying && GLAdFullScreen.videoView != null) {
                    GLAdFullScreen.videoView.resume();
                }
            }
        });
    }
}
