package com.solsatra.android.ANMP.GloftR2HM.glsociallib.facebook;

/** Stand-in for the Facebook SDK's error (compile-only first version). */
public class FacebookError extends RuntimeException {
    public FacebookError(String message) {
        super(message);
    }
}
