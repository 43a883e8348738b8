/*
 * Closes the soft keyboard of Game.m_editTextControl on any editor action and returns true to mark
 * the action handled. The field stays visible, and its text is not read here.
 */
package com.solsatra.android.ANMP.GloftR2HM;

import android.util.Log;
import android.view.KeyEvent;
import android.widget.TextView;

class KeyboardDoneListener implements TextView.OnEditorActionListener {
    final Game game;

    KeyboardDoneListener(Game game) {
        this.game = game;
    }

    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        Log.i("myQ", "Java javaHideKeyboard 1");
        Game.m_inputManager.hideSoftInputFromWindow(Game.m_editTextControl.getWindowToken(), 0);
        return true;
    }
}
