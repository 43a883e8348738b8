/*
 * Loads the script into Game.mWebView as a javascript: URL, but only while bIsInGLCommunity is set
 * and the web view exists. Otherwise the script is dropped.
 */
package com.solsatra.android.ANMP.GloftR2HM;

final class JavascriptRunner
implements Runnable {
    final String js;

    JavascriptRunner(String js) {
        this.js = js;
    }

    public final void run() {
        if (Game.bIsInGLCommunity && Game.mWebView != null) {
            System.out.println("javascript:" + this.js);
            if (Game.mWebView != null) {
                Game.mWebView.loadUrl("javascript:" + this.js);
            }
        }
    }
}
