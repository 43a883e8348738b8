package com.solsatra.android.ANMP.GloftR2HM;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class HideInputNameWTask
implements Runnable {
    HideInputNameWTask() {
    }

    public final void run() {
        // INVISIBLE keeps the layout's space. The keyboard is closed through the edit
        // text's window token.
        Game.m_sInstance.layout_inputname_w.setVisibility(View.INVISIBLE);
        EditText editText = (EditText)Game.m_sInstance.layout_inputname_w.findViewById(R.id.inputname_w);
        ((InputMethodManager)Game.m_sInstance.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
