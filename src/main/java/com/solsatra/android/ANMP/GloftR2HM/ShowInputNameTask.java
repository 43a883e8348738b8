/*
 * Makes the name-entry layout visible; unlike HideInputNameTask, it does not touch the soft
 * keyboard.
 */
package com.solsatra.android.ANMP.GloftR2HM;

import android.view.View;

final class ShowInputNameTask
implements Runnable {
    ShowInputNameTask() {
    }

    public final void run() {
        Game.m_sInstance.layout_inputname.setVisibility(View.VISIBLE);
    }
}
