/*
 * Schedules local pushes as RTC_WAKEUP alarms whose PendingIntent starts C2DMReceiver with the
 * receive action. Init has to run before SetAlarm so that mLocalPushID exists, and
 * C2DMAndroidUtils.mContextReference has to hold a context for every alarm call.
 */
package com.solsatra.android.ANMP.GloftR2HM.PushNotification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Pushes to myself due within a day: each one is an alarm that, when due, hands its bundle to C2DMReceiver
 * as C2DM hands it a received push. Their ids start with PN_LID_.
 */
public class LocalPushManager {

    static final String LOCAL_ID_PREFIX = "PN_LID_";
    static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    static ArrayList<String> mLocalPushID;
    /**
     * The first id handed out is PN_LID_1, and its number is also the PendingIntent request code.
     */
    static int mLastID = 0;

    public static void Init() {
        mLocalPushID = new ArrayList<String>();
    }

    public static String SetAlarm(Bundle bundle, int delay) {
        mLastID++;
        final String id = LOCAL_ID_PREFIX + mLastID;

        Intent intent = new Intent();
        intent.putExtras(bundle);
        // C2DMReceiver shows one push per id
        intent.putExtra("id", id);

        // delay is in seconds. Multiplying by 1000L keeps the product a long, so for example 3600
        // becomes 3,600,000 ms without int overflow.
        getAlarmManager().set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay * 1000L,
                getOperation(mLastID, intent));
        mLocalPushID.add(id);
        return id;
    }

    public static void CancelAlarm(String id) {
        // Reads the number after the prefix, so "PN_LID_7" gives 7. An id without a numeric suffix
        // throws NumberFormatException.
        int requestCode = Integer.parseInt(id.substring(LOCAL_ID_PREFIX.length()));
        // An empty intent is enough here, because getOperation gives it the same action, class and
        // request code, and PendingIntent matching ignores extras.
        getAlarmManager().cancel(getOperation(requestCode, new Intent()));
        mLocalPushID.remove(id);
    }

    public static void CancelAll() {
        // Iterates over a copy because CancelAlarm removes from mLocalPushID.
        for (String id : new ArrayList<String>(mLocalPushID))
            CancelAlarm(id);
    }

    static AlarmManager getAlarmManager() {
        return (AlarmManager) C2DMAndroidUtils.mContextReference.get().getSystemService(Context.ALARM_SERVICE);
    }

    static PendingIntent getOperation(int requestCode, Intent intent) {
        final Context context = C2DMAndroidUtils.mContextReference.get();
        intent.setAction(ACTION_RECEIVE);
        intent.setClass(context, C2DMReceiver.class);
        // With FLAG_UPDATE_CURRENT, an existing PendingIntent with the same request code takes the
        // new extras.
        return PendingIntent.getService(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
