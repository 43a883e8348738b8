package com.solsatra.android.ANMP.GloftR2HM;

final class SetInputTextTask
implements Runnable {
    final String finalText;

    SetInputTextTask(String string) {
        this.finalText = string;
    }

    public final void run() {
        // The cursor goes to the end of the text. An empty text skips setSelection, and any
        // exception from it is ignored.
        Game.m_editTextControl.setText(this.finalText);
        try {
            if (this.finalText.length() > 0) {
                Game.m_editTextControl.setSelection(this.finalText.length());
            }
            return;
        }
        catch (Exception e) {
            return;
        }
    }
}
