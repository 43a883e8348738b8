package com.solsatra.android.ANMP.GloftR2HM.glsociallib.facebook;

/** Stand-in for the Facebook SDK's dialog error (compile-only first version). */
public class DialogError extends Throwable {
    public DialogError(String message) {
        super(message);
    }
}
