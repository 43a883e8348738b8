package com.solsatra.glads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

class GLAdFullScreen$JSInterface {
    Context context;
    ViewGroup container;
    private static String backCallback;

    static {
        GLAdFullScreen$JSInterface.backCallback = null;
    }

    GLAdFullScreen$JSInterface(Context context, ViewGroup container) {
        super();
        this.context = context;
        this.container = container;
    }

    @JavascriptInterface public void displayAd(String mediaUrl, String linkUrl, String callback, String imageUrl) {
        if (GLAdFullScreen.videoPlaying) return;

        GLAdFullScreen$JSInterface.backCallback = callback;
        Bitmap image = GLAdFullScreen.fetchImage(imageUrl);
        ((Activity)this.context).runOnUiThread(new DisplayAdTask(this, mediaUrl, callback, linkUrl, image));
    }

    @JavascriptInterface public static void checkBackPressed(String value) {
        if(value != null && value.equals("true")) {
            GLAdFullScreen.hasBackHandler = true;
        }
        else {
            GLAdFullScreen.hasBackHandler = false;
        }
    }

    public static void handleBackKey() {
        if(!GLAdFullScreen.videoPlaying) return;

        GLAdFullScreen.videoPlaying = false;
        GLAdFullScreen.videoView.stopPlayback();
        GLAdFullScreen.videoView = null;
        GLAdFullScreen.videoLayout.removeAllViews();
        GLAdFullScreen.container.removeView(GLAdFullScreen.videoLayout);
        GLAdFullScreen.videoLayout = null;
        GLAdFullScreen.webView.loadUrl("javascript:" + GLAdFullScreen$JSInterface.backCallback + "()");
    }
}
