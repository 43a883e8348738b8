/*
 * Stand-in for the Facebook SDK's FacebookError (not in this tree): the error the sign-in stand-in
 * (Facebook) hands a dialog listener, with the service's message.
 */
package com.solsatra.android.ANMP.GloftR2HM.glsociallib.facebook;

public class FacebookError extends RuntimeException {
    public FacebookError(String message) {
        super(message);
    }
}
