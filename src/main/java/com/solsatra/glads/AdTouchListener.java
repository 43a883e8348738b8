package com.solsatra.glads;

import android.view.MotionEvent;
import android.view.View;

// Gives the ad page the focus when it is touched, so that its fields take input; the page handles the touch.
class AdTouchListener implements View.OnTouchListener {

    public boolean onTouch(View view, MotionEvent event) {
        if(!view.hasFocus()) {
            view.requestFocus();
        }
        return false;
    }
}
