package com.solsatra.android.ANMP.GloftR2HM;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class HideInputNameWTask
implements Runnable {
    HideInputNameWTask() {
    }

    public final void run() {
        // 4 is INVISIBLE, so the layout keeps its space. The keyboard is closed through the edit
        // text's window token.
        Game.m_sInstance.layout_inputname_w.setVisibility(4);
        EditText editText = (EditText)Game.m_sInstance.layout_inputname_w.findViewById(2131296296);
        ((InputMethodManager)Game.m_sInstance.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
