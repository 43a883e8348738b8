/*
 * Web view client that stores a mode; 1 is the value named for full-screen use.
 */
package com.solsatra.glads;

import android.webkit.WebViewClient;

class GLWebViewClient extends WebViewClient {
    static final int fullScreenMode = 1;
    int mode;

    GLWebViewClient(int mode) {
        this.mode = mode;
    }
}
