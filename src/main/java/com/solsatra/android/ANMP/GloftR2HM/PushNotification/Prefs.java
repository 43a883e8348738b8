package com.solsatra.android.ANMP.GloftR2HM.PushNotification;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The push preferences: whether pushes are on, the quiet hours (DontDisturbPolicy), the credentials
 * (RandomUserID, RandomUserToken, UserID, UserIDToken) and the next notificationID.
 */
public class Prefs {

    static final String PREFS_NAME = "pn_prefs";
    static final String KEY_ENABLED = "pn_enabled";

    // Pushes are on until the player switches them off.
    public static void init(Context context) {
        final SharedPreferences sp = get(context);
        if (!sp.contains(KEY_ENABLED))
            setEnabled(context, true);
    }

    public static SharedPreferences get(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isEnabled(Context context) {
        return get(context).getBoolean(KEY_ENABLED, true);
    }

    public static void setEnabled(Context context, boolean enabled) {
        get(context).edit().putBoolean(KEY_ENABLED, enabled).commit();
    }
}
