/*
 * Puts the text into Game.m_editTextControl and places the cursor after its last character. Empty
 * text skips the cursor step, and any exception from that step is swallowed.
 */
package com.solsatra.android.ANMP.GloftR2HM;

final class SetInputTextTask
implements Runnable {
    final String text;

    SetInputTextTask(String text) {
        this.text = text;
    }

    public final void run() {
        Game.m_editTextControl.setText(this.text);
        try {
            if (this.text.length() > 0) {
                Game.m_editTextControl.setSelection(this.text.length());
            }
            return;
        }
        catch (Exception e) {
            return;
        }
    }
}
