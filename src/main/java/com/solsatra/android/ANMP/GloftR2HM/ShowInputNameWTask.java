/*
 * Makes the second name-entry layout visible without opening the soft keyboard.
 */
package com.solsatra.android.ANMP.GloftR2HM;

import android.view.View;

final class ShowInputNameWTask
implements Runnable {
    ShowInputNameWTask() {
    }

    public final void run() {
        Game.m_sInstance.layout_inputname_w.setVisibility(View.VISIBLE);
    }
}
