// Stand-in for Google's C2DM client library (com.google.android.c2dm), a retired service that is not to be
// had: only what the game calls. The app's C2DMReceiver service extends this base.
package com.google.android.c2dm;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Service base that hands what C2DMBroadcastReceiver passes on to the app's receiver: a received message to
 * onMessage, a registration id (stored for C2DMessaging.getRegistrationId) to onRegistered.
 */
public abstract class C2DMBaseReceiver extends Service {

    static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";

    public C2DMBaseReceiver(String senderId) {
    }

    public abstract void onMessage(Context context, Intent intent);

    public abstract void onError(Context context, String errorId);

    public abstract void onRegistered(Context context, String registrationId);

    public abstract void onUnregistered(Context context);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (RECEIVE.equals(intent.getAction())) {
            onMessage(this, intent);
        } else if (REGISTRATION.equals(intent.getAction())) {
            String registrationId = intent.getStringExtra("registration_id");
            C2DMessaging.setRegistrationId(this, registrationId);
            onRegistered(this, registrationId);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
