package com.solsatra.android.ANMP.GloftR2HM.PushNotification;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.solsatra.android.ANMP.GloftR2HM.EngineLog;

import java.util.List;
import java.util.UUID;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The tests' part of C2DM (a push as its broadcast) and of the system (starting the service it asks for). */
final class C2dm {

    static Bundle bundle(String... keysAndValues) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2)
            bundle.putString(keysAndValues[i], keysAndValues[i + 1]);
        return bundle;
    }

    /** A push with a new id and the given fields, broadcast and handled as C2DM delivers it. */
    static void push(String... keysAndValues) {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        intent.putExtra("id", UUID.randomUUID().toString());
        intent.putExtras(bundle(keysAndValues));
        send(intent);
    }

    static void send(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        intent.setPackage(app.getPackageName());
        intent.addCategory(app.getPackageName());
        app.sendBroadcast(intent);
        runServices();
    }

    /** Runs what was posted, and the receiver service for each service start that asked for it. */
    static void runServices() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
            Robolectric.buildService(C2DMReceiver.class, started).create().startCommand(0, 1);
    }

    static List<Notification> notifications() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** Waits (10 s at most) until the engine heard a call starting with the prefix, and returns it. */
    static String waitForEngine(String prefix) throws InterruptedException {
        for (int i = 0; i < 500 && EngineLog.last(prefix) == null; i++) {
            Thread.sleep(20);
            runServices();
        }
        assertNotNull(prefix, EngineLog.last(prefix));
        return EngineLog.last(prefix);
    }

    /** Waits (10 s at most) until n notifications are shown. */
    static void waitForNotifications(int n) throws InterruptedException {
        for (int i = 0; i < 500 && notifications().size() < n; i++) {
            Thread.sleep(20);
            runServices();
        }
    }
}
