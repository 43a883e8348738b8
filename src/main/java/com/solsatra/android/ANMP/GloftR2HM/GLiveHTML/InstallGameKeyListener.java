package com.solsatra.android.ANMP.GloftR2HM.GLiveHTML;

import android.content.DialogInterface;
import android.view.KeyEvent;

class InstallGameKeyListener
implements DialogInterface.OnKeyListener {
    final GLLiveActivity activity;

    InstallGameKeyListener(GLLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        // 84 is KEYCODE_SEARCH. Its first press is consumed so it does not affect the dialog;
        // repeats and other keys pass through.
        return keyCode == 84 && event.getRepeatCount() == 0;
    }
}
