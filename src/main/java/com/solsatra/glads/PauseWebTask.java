/*
 * When posted, pauses the ad's web view if one exists.
 */
package com.solsatra.glads;

class PauseWebTask implements Runnable {

    public void run() {
        if(GLAdFullScreen.webView != null) {
            GLAdFullScreen.webView.onPause();
        }
    }
}
