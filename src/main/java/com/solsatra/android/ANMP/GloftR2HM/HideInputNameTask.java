package com.solsatra.android.ANMP.GloftR2HM;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class HideInputNameTask
implements Runnable {
    HideInputNameTask() {
    }

    public final void run() {
        // 4 is INVISIBLE, so the layout keeps its space. The keyboard is closed through the edit
        // text's window token.
        Game.m_sInstance.layout_inputname.setVisibility(4);
        EditText editText = (EditText)Game.m_sInstance.layout_inputname.findViewById(2131296295);
        ((InputMethodManager)Game.m_sInstance.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
