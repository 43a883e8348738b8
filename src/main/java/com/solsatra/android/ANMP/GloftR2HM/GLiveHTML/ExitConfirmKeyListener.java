package com.solsatra.android.ANMP.GloftR2HM.GLiveHTML;

import android.content.DialogInterface;
import android.view.KeyEvent;

class ExitConfirmKeyListener
implements DialogInterface.OnKeyListener {
    final GLLiveActivity activity;

    ExitConfirmKeyListener(GLLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        // The first press of the search key is consumed so it does not affect the dialog;
        // repeats and other keys pass through.
        return keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0;
    }
}
