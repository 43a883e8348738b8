/*
 * Shows and hides Game.m_editTextControl, the keyboard input field, on messages 1 and 2. Showing
 * picks an input type by device model, applies a CustomInputFilter limited to Game.m_inputMaxLen,
 * and sizes and places the field from the GL surface dimensions. It then forces the soft keyboard
 * open and loads Game.m_inputString into the field. Hiding reverses this and copies the typed text
 * back into Game.m_inputString, so the two messages pass text through that shared string.
 */
package com.solsatra.android.ANMP.GloftR2HM;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;

class KeyboardHandler extends Handler {
    final Game game;

    KeyboardHandler(Game game) {
        this.game = game;
    }

    public void handleMessage(Message m) {
        int keyboard_x;
        int keyboard_h;
        int keyboard_w;
        int keyboard_y;
        if (m.what == 1) {
            // Model names are compared in lower case: two models get the filter variation, two
            // others the password variation, and every other model gets TYPE_NULL.
            if (!Build.MODEL.toLowerCase().equals("vs840 4g") && !Build.MODEL.toLowerCase().equals("droid3")) {
                if (!Build.MODEL.toLowerCase().equals("sch-i510") && !Build.MODEL.toLowerCase().equals("samsung-sgh-i897")) {
                    Game.m_editTextControl.setInputType(InputType.TYPE_NULL);
                } else {
                    Game.m_editTextControl.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            } else {
                Game.m_editTextControl.setInputType(InputType.TYPE_TEXT_VARIATION_FILTER);
            }
            CustomInputFilter[] filter = new CustomInputFilter[]{new CustomInputFilter(Game.m_inputMaxLen)};
            Game.m_editTextControl.setFilters(filter);
            // Example for an 800x480 surface: w = 400, h = 80, x = 200, and then y = (480 - 80) /
            // 5 = 80.
            keyboard_w = (GameGLSurfaceView.mDevice_W) / 2;
            keyboard_h = (GameGLSurfaceView.mDevice_H) / 6;
            keyboard_x = (GameGLSurfaceView.mDevice_W - keyboard_w) / 2;
            // Large input uses three quarters of the width and a quarter of the height; on the
            // same surface that gives 600 by 120 with x = 100 and y = 72.
            if(Game.m_isLargeInput){  
            	keyboard_w = ( GameGLSurfaceView.mDevice_W * 3 ) / 4;
            	keyboard_h = ( GameGLSurfaceView.mDevice_H ) / 4;
       	 		keyboard_x = (GameGLSurfaceView.mDevice_W - keyboard_w)/2;
            }
			keyboard_y = (GameGLSurfaceView.mDevice_H - keyboard_h)/5;
            if (Game.m_sModel.indexOf("nexus s") != -1) keyboard_y = keyboard_y - 20;
    
            Game.m_editTextControl.setLayoutParams(new AbsoluteLayout.LayoutParams(keyboard_w, keyboard_h, keyboard_x, keyboard_y));
            Log.i("Game","Show keyboard x=" + keyboard_x + " y=" + keyboard_y + " w=" + keyboard_w + " h=" + keyboard_h); 
            Game.m_editTextControl.setVisibility(View.VISIBLE);
            Game.m_editTextControl.requestFocus();
            Game.m_inputManager.showSoftInput(Game.m_editTextControl, InputMethodManager.SHOW_FORCED);
            Game.setInputText(Game.m_inputString);
        } else if (m.what == 2 && Game.m_editTextControl.getVisibility() == View.VISIBLE) {
            Game.m_editTextControl.setVisibility(View.GONE);
            Game.m_inputManager.hideSoftInputFromWindow(Game.m_editTextControl.getWindowToken(), 0);
			Log.i("Game", "Hide keyboard = " + Game.m_editTextControl.getText().toString());  
            Game.m_inputString = Game.m_editTextControl.getText().toString();
        }
    }
}
