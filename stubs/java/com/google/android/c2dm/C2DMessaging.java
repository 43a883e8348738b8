// Stand-in for Google's C2DM client library (com.google.android.c2dm), a retired service that is not to be
// had: only what the game calls. Registration goes to the stand-in for Google's service, stubs.C2dmService.
package com.google.android.c2dm;

import android.content.Context;

import stubs.C2dmService;

/** Registration with C2DM and the registration id it gave this app ("" before). */
public class C2DMessaging {

    static final String PREFERENCE = "com.google.android.c2dm";

    public static void register(Context context, String senderId) {
        C2dmService.register(context, senderId);
    }

    public static String getRegistrationId(Context context) {
        return context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE).getString("dm_registration", "");
    }

    static void setRegistrationId(Context context, String registrationId) {
        context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE).edit()
                .putString("dm_registration", registrationId).commit();
    }
}
