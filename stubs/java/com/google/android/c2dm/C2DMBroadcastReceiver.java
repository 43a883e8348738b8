// Stand-in for Google's C2DM client library (com.google.android.c2dm), a retired service that is not to be
// had: the receiver the manifest names for C2DM's broadcasts.
package com.google.android.c2dm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Passes a C2DM broadcast (message or registration) on to the app's receiver service, PushNotification.C2DMReceiver. */
public class C2DMBroadcastReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        intent.setClassName(context.getPackageName(), context.getPackageName() + ".PushNotification.C2DMReceiver");
        context.startService(intent);
    }
}
