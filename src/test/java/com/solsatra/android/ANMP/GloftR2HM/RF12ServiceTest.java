/*
 * Checks the reminder service under Robolectric. Tests seed the service's preferences
 * (LastTimeStamp, EnergyTimeRecover), start it, then poll the notification manager in real time
 * while the service's own Timer thread posts. A stale timestamp yields one of three reminder
 * texts, and a passed energy delay yields one of three energy texts. A fresh state yields nothing
 * within the wait. Other tests check that boot and leaving the game start the service, and that
 * destroying it cancels its static Timer, which is reached by reflection.
 */
package com.solsatra.android.ANMP.GloftR2HM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

@RunWith(RobolectricTestRunner.class)
public class RF12ServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private SharedPreferences prefs() {
        // Same file the service reads; mode 0 is Context.MODE_PRIVATE.
        return app.getSharedPreferences("RF12Service", 0);
    }

    private ServiceController<RF12Service> start() {
        // startCommand with no flags and start id 1.
        return Robolectric.buildService(RF12Service.class).create().startCommand(0, 1);
    }

    /** Waits for the service's timer thread to post; the notification or null. */
    private Notification await(ServiceController<RF12Service> service, long millis) throws InterruptedException {
        ShadowNotificationManager notifications = shadowOf(service.get().mNotificationManager);
        // Polls every 50 ms up to the deadline, because the post comes from a Timer thread and not
        // from the Robolectric looper.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(50)) {
            if (notifications.size() > 0) {
                return notifications.getAllNotifications().get(0);
            }
        }
        return null;
    }

    /** Whether the service's Timer is cancelled: scheduling on a cancelled one throws. */
    private boolean timerCancelled() throws Exception {
        // Reached by reflection and read with get(null), since the field is static and not visible
        // to the test.
        Field timer = RF12Service.class.getDeclaredField("mTimer");
        timer.setAccessible(true);
        try {
            ((Timer) timer.get(null)).schedule(new TimerTask() {
                public void run() {
                }
            }, 60000);
            return false;
        } catch (IllegalStateException e) {
            return true;
        }
    }

    private String text(Notification n) {
        // Inflates the RemoteViews into a throwaway parent, only to read the message text.
        FrameLayout parent = new FrameLayout(app);
        return ((TextView) n.contentView.apply(app, parent).findViewById(R.id.warning_message)).getText().toString();
    }

    @Test
    public void reminderAfterTwoDays() throws Exception {
        // Three days back is past the two days the test name gives.
        prefs().edit().putLong("LastTimeStamp", System.currentTimeMillis() - 3 * 24 * 3600 * 1000L).commit();
        ServiceController<RF12Service> service = start();
        Notification n = await(service, 3000);
        assertEquals(app.getString(R.string.app_name), n.tickerText.toString());
        assertEquals(R.drawable.game_icon, n.icon);
        assertTrue(Arrays.asList(app.getString(R.string.notification_reminder1), app.getString(R.string.notification_reminder2),
                app.getString(R.string.notification_reminder3)).contains(text(n)));
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Game.class.getName(), open.getComponent().getClassName());
        // Both extras default to 0 when missing, so a 1 shows that the service set them.
        assertEquals(1, open.getIntExtra("popup", 0));
        assertEquals(1, open.getIntExtra("Notification", 0));
        // Resolving through the package manager confirms that Game is declared to receive this
        // intent.
        assertEquals(Game.class.getName(), app.getPackageManager().resolveActivity(open, 0).activityInfo.name);
        service.destroy();
        assertTrue(timerCancelled());

        // With a fresh timestamp no reminder is due, so a second start posts nothing within 1.5 s.
        prefs().edit().putLong("LastTimeStamp", System.currentTimeMillis()).commit();
        service = start();
        assertEquals(null, await(service, 1500));
        service.destroy();
    }

    @Test
    public void energyWhenDelayPassed() throws Exception {
        ActivityController<Game> game = Robolectric.buildActivity(Game.class).setup();
        // Once the energy text is shown, the service stores -1, and a second start then posts
        // nothing.
        Game.SetEnergyTimeRecover(1);
        game.pause();
        ServiceController<RF12Service> service = start();
        Notification n = await(service, 3000);
        assertTrue(Arrays.asList(app.getString(R.string.notification_reminder4), app.getString(R.string.notification_reminder5),
                app.getString(R.string.notification_reminder6)).contains(text(n)));
        assertEquals(-1, prefs().getLong("EnergyTimeRecover", 0));
        service.destroy();

        service = start();
        assertEquals(null, await(service, 1500));
        service.destroy();
    }

    @Test
    public void bootStartsService() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Broadcast delivery runs on the main looper, so it is idled before the started services
        // are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RF12Service.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void leavingGameStampsAndStartsService() {
        ActivityController<Game> game = Robolectric.buildActivity(Game.class).setup();
        // Drops services started during setup, so the next one found was started by pause.
        shadowOf(app).clearStartedServices();
        // Read before pause, so the stamp written on pause must be at least this value.
        long before = System.currentTimeMillis();
        game.pause();
        assertTrue(prefs().getLong("LastTimeStamp", 0) >= before);
        assertEquals(RF12Service.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
