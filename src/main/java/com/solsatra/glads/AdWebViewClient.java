package com.solsatra.glads;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

class AdWebViewClient extends GLWebViewClient {

    AdWebViewClient(int mode) {
        super(mode);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        view.setVisibility(View.VISIBLE);
        GLAds.getParentView().removeView(GLAds.loadingView);
    }

    // A link followed from the ad page is the ad's click: it opens outside the game.
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        GLAdFullScreen.sendClickEvent();
        view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        return true;
    }
}
