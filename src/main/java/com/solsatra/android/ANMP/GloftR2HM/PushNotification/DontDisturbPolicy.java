/*
 * Stores and checks quiet hours in the push preferences from Prefs. Each setter commits at once.
 * isDontDisturbeTime first checks the enabled flag, then compares the current hour with the stored
 * from and to hours.
 */
package com.solsatra.android.ANMP.GloftR2HM.PushNotification;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;

/**
 * Quiet hours: while enabled, no push is shown from the hour "from" up to the hour "to" (0-23), across
 * midnight when "from" is later than "to".
 */
public class DontDisturbPolicy {

    static final String KEY_ENABLED = "pn_dnd_enabled";
    static final String KEY_FROM = "pn_dnd_from";
    static final String KEY_TO = "pn_dnd_to";

    public static boolean isDontDisturbEnable(Context context) {
        return Prefs.get(context).getBoolean(KEY_ENABLED, false);
    }

    public static void setDontDisturbEnable(Context context, boolean enable) {
        Prefs.get(context).edit().putBoolean(KEY_ENABLED, enable).commit();
    }

    public static void setDontDisturbTime(Context context, int from, int to) {
        Prefs.get(context).edit().putInt(KEY_FROM, from).putInt(KEY_TO, to).commit();
    }

    public static boolean isDontDisturbeTime(Context context) {
        if (!isDontDisturbEnable(context))
            return false;

        final SharedPreferences sp = Prefs.get(context);
        // Both hours default to 0, and equal hours fall into the first branch, where no hour can
        // be at least from and also below to. So equal hours never block a push.
        int from = sp.getInt(KEY_FROM, 0);
        int to = sp.getInt(KEY_TO, 0);
        // The hour comes from the device's default calendar and time zone.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

        // The end hour is excluded. With from 9 and to 17, hour 16 is quiet and hour 17 is not.
        // With from 22 and to 7, hours 23 and 6 are quiet and hour 7 is not.
        if (from <= to)
            return hour >= from && hour < to;
        return hour >= from || hour < to;
    }
}
