/*
 * Builds a black layout holding a VideoView, adds it to the JS interface's container and starts
 * streaming the media URL. The task, its listeners and ResumeAdTask share that view through
 * GLAdFullScreen's static fields. The constructor keeps only the interface, the media URL and the
 * link URL, so the callback and image arguments have no effect.
 */
package com.solsatra.glads;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.VideoView;

// Plays the page's media over the ad. Back stops it (JSInterface.handleBackKey), a touch opens its link.
// The image is not shown: GLAdFullScreen.fetchImage gives none.
class DisplayAdTask implements Runnable, View.OnKeyListener, View.OnClickListener {
    GLAdFullScreen.JSInterface jsInterface;
    String mediaUrl;
    String linkUrl;

    DisplayAdTask(GLAdFullScreen.JSInterface jsInterface, String mediaUrl, String callback, String linkUrl, Bitmap image) {
        this.jsInterface = jsInterface;
        this.mediaUrl = mediaUrl;
        this.linkUrl = linkUrl;
    }

    public void run() {
        // The layout fills the container and the video is centred in it, so the black background
        // shows wherever the video does not cover.
        GLAdFullScreen.videoLayout = new RelativeLayout(this.jsInterface.context);
        GLAdFullScreen.videoLayout.setBackgroundColor(Color.BLACK);
        GLAdFullScreen.videoView = new VideoView(this.jsInterface.context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        GLAdFullScreen.videoLayout.addView(GLAdFullScreen.videoView, params);
        this.jsInterface.container.addView(GLAdFullScreen.videoLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        GLAdFullScreen.videoView.setOnKeyListener(this);
        GLAdFullScreen.videoView.setOnClickListener(this);
        GLAdFullScreen.videoView.setVideoURI(Uri.parse(this.mediaUrl));
        // Focus lets the video view receive key events, which onKey needs in order to catch back.
        GLAdFullScreen.videoView.requestFocus();
        // Set before start so ResumeAdTask resumes this view after a pause.
        GLAdFullScreen.videoPlaying = true;
        GLAdFullScreen.videoView.start();
    }

    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Other keys return false so their default handling still applies.
        if(keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        // Only the release runs the back action, but true is returned for the press too, so the
        // back key is consumed in both directions.
        if(event.getAction() == KeyEvent.ACTION_UP) {
            GLAdFullScreen.JSInterface.handleBackKey();
        }
        return true;
    }

    public void onClick(View view) {
        GLAdFullScreen.sendClickEvent();
        // The click event is sent first, so it is reported even if no app can open the link.
        this.jsInterface.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(this.linkUrl)));
    }
}
