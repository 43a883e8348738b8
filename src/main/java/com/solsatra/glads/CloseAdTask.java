/*
 * Ends the full-screen ad: reports the finish, records state 2, and closes the ad activity when
 * one is present.
 */
package com.solsatra.glads;

class CloseAdTask implements Runnable {

    public void run() {
        GLAdFullScreen.sendFinishEvent();
        GLAdFullScreen.adFinished = true;
        GLAds.fullScreenState = 2;
        if(GLAdFullScreen.adActivity != null) {
            GLAdFullScreen.adActivity.finish();
        }
    }
}
