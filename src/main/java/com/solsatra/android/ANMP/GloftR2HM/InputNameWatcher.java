package com.solsatra.android.ANMP.GloftR2HM;

import android.text.Editable;
import android.text.TextWatcher;

class InputNameWatcher implements TextWatcher {
    CharSequence before;
    boolean in_change_value;
    final Game game;
    String textBefore;

    InputNameWatcher(Game game) {
        this.game = game;
        this.in_change_value = false;
        this.textBefore = "";
    }

    /**
     * Any edit that brings the length to InputNameMaxLength or more is reverted to the pre-edit
     * text. With a limit of 10, the box holds at most 9 characters.
     */
    public void afterTextChanged(Editable s) {
        if (this.in_change_value) {
            return;
        }
        if (s.length() >= Game.InputNameMaxLength) {
            if (this.textBefore == null) {
                return;
            }
            // clear() and append() fire this watcher again. The flag makes those nested calls
            // return at once.
            this.in_change_value = true;
            s.clear();
            s.append(this.textBefore);
            this.in_change_value = false;
        }
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (!this.in_change_value) {
            // No snapshot is taken during this watcher's own restore, so textBefore keeps the text
            // from before the rejected edit. It starts as "", so the first rejected edit empties
            // the box.
            this.textBefore = s.toString();
        }
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
