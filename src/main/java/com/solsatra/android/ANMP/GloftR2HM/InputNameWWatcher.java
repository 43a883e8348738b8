/*
 * Keeps the second name field shorter than Game.InputName_wMaxLength. beforeTextChanged snapshots
 * the text, and afterTextChanged puts the snapshot back when an edit reaches the limit; with a
 * limit of 10, for example, the tenth character is rejected. in_change_value stops the watcher's
 * own restore from re-triggering either step.
 */
package com.solsatra.android.ANMP.GloftR2HM;

import android.text.Editable;
import android.text.TextWatcher;

class InputNameWWatcher implements TextWatcher {
    CharSequence before;
    boolean in_change_value;
    final Game game;
    String textBefore;

    InputNameWWatcher(Game game) {
        this.game = game;
        this.in_change_value = false;
        this.textBefore = "";
    }

    public void afterTextChanged(Editable s) {
        if (this.in_change_value) {
            return;
        }
        if (s.length() >= Game.InputName_wMaxLength) {
            if (this.textBefore == null) {
                return;
            }
            this.in_change_value = true;
            s.clear();
            s.append(this.textBefore);
            this.in_change_value = false;
        }
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (!this.in_change_value) {
            this.textBefore = s.toString();
        }
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
