// Stand-in for Google's C2DM service (retired, not to be had): registration ids and message delivery to the device.
package stubs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Gives a device's app a registration id, and hands an app server's message to the device registered under
 * an id, as C2DM's broadcasts to the app.
 */
public final class C2dmService {
    private static final Map<String, Context> devices = new HashMap<String, Context>();

    private C2dmService() {
    }

    /** C2DMessaging.register: a new registration id for the app on this device, broadcast back to it. */
    public static void register(Context context, String senderId) {
        String registrationId = senderId + "/" + context.getPackageName() + "/" + UUID.randomUUID();
        synchronized (devices) {
            devices.put(registrationId, context.getApplicationContext());
        }
        Intent intent = new Intent("com.google.android.c2dm.intent.REGISTRATION");
        intent.putExtra("registration_id", registrationId);
        broadcast(context, intent);
    }

    /** An app server's send: the data reaches the device registered under the id; false for an unknown id. */
    public static boolean send(String registrationId, Bundle data) {
        Context context;
        synchronized (devices) {
            context = devices.get(registrationId);
        }
        if (context == null) {
            return false;
        }
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        intent.putExtras(data);
        broadcast(context, intent);
        return true;
    }

    private static void broadcast(Context context, Intent intent) {
        intent.setPackage(context.getPackageName());
        intent.addCategory(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
