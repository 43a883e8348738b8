/*
 * Checks C2DM push handling end to end under Robolectric. Pushes are broadcast through the C2dm
 * helper, which also runs the receiver service. The tests assert on the notifications shown, the
 * intents behind them, the alerts shown inside Game and the state C2DMAndroidUtils reports.
 * Whether a push becomes a notification depends on whether Game is in front, the display field,
 * required fields, duplicate ids, the enable switch and quiet hours. Notifications pile up within
 * a test, so later checks index into the growing list.
 */
package com.solsatra.android.ANMP.GloftR2HM.PushNotification;

import static com.solsatra.android.ANMP.GloftR2HM.PushNotification.C2dm.notifications;
import static com.solsatra.android.ANMP.GloftR2HM.PushNotification.C2dm.push;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.c2dm.C2DMessaging;
import com.solsatra.android.ANMP.GloftR2HM.Game;
import com.solsatra.android.ANMP.GloftR2HM.R;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    /**
     * Inflates the notification's remote layout into a throwaway parent, using the live Game as
     * context, and returns the message text.
     */
    static String text(Notification notification) {
        FrameLayout parent = new FrameLayout(Game.m_sInstance);
        return ((TextView) notification.contentView.apply(Game.m_sInstance, parent).findViewById(R.id.pn_MsgTextView))
                .getText().toString();
    }

    @Test
    public void pushShowsNotificationByDisplayAndRules() {
        ActivityController<Game> game = Robolectric.buildActivity(Game.class).setup();
        // With Game in front, a plain push makes no notification, while display "1" shows one
        // anyway.
        push("type", "info", "body", "in front", "button_ok", "Ok");
        push("type", "info", "body", "always", "button_ok", "Ok", "display", "1");
        assertEquals(1, notifications().size());

        // With the game behind, a plain push shows, but display "2" is dropped. So are a push
        // without a type, one without a body, and a second delivery of the same id, leaving three
        // in all.
        game.pause();
        push("type", "info", "body", "behind", "button_ok", "Ok");
        push("type", "info", "body", "game only", "button_ok", "Ok", "display", "2");
        push("body", "no type", "button_ok", "Ok");
        push("type", "info", "button_ok", "Ok");
        Intent repeated = new Intent("com.google.android.c2dm.intent.RECEIVE");
        repeated.putExtras(C2dm.bundle("id", "same", "type", "info", "body", "repeated", "button_ok", "Ok"));
        // Each send gets its own copy, because send sets the package and adds a category on the
        // intent it receives.
        C2dm.send(new Intent(repeated));
        C2dm.send(new Intent(repeated));
        assertEquals(3, notifications().size());

        // Index 1 is the "behind" push, which comes after the display "1" one.
        Notification shown = notifications().get(1);
        assertEquals(2130837531, shown.icon);
        assertEquals(R.layout.notification, shown.contentView.getLayoutId());
        assertEquals("behind", text(shown));
        assertNotNull(((ImageView) shown.contentView.apply(game.get(), new FrameLayout(game.get()))
                .findViewById(R.id.pn_Icon)).getDrawable());
    }

    @Test
    public void tapOpensGameWithPushOrBrowser() {
        ActivityController<Game> game = Robolectric.buildActivity(Game.class).setup();
        game.pause();
        push("type", "play", "message", "Race me", "button_play", "Play", "race", "7");
        // The play push's tap intent opens Game flagged for multiplayer; delivering it as a new
        // intent makes LaunchGamebyNotification return 1 and exposes the push fields.
        Intent play = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
        assertEquals(Game.class.getName(), play.getComponent().getClassName());
        assertTrue(play.getBooleanExtra("pn_goto_multiplayer", false));
        game.newIntent(play);
        assertEquals(1, C2DMAndroidUtils.LaunchGamebyNotification());
        assertEquals("7", C2DMAndroidUtils.GetBundleData().getString("race"));

        push("type", "launch", "body", "New track", "button_ok", "Ok", "track", "3");
        Intent launch = shadowOf(notifications().get(1).contentIntent).getSavedIntent();
        assertFalse(launch.hasExtra("pn_goto_multiplayer"));
        // A launch push opens Game without that flag; the Game built from it reports 0 but keeps
        // the push fields and pn_launch_game 1.
        Robolectric.buildActivity(Game.class, launch).setup().pause();
        assertEquals(0, C2DMAndroidUtils.LaunchGamebyNotification());
        assertEquals("3", C2DMAndroidUtils.GetBundleData().getString("track"));
        assertEquals(1, C2DMAndroidUtils.GetBundleData().getInt("pn_launch_game"));

        push("type", "url", "body", "Sale", "url", "http://shop.example/", "button_ok", "Go");
        // A url push's tap intent simply views its url.
        Intent url = shadowOf(notifications().get(2).contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, url.getAction());
        assertEquals("http://shop.example/", url.getDataString());
    }

    /**
     * Requires a pending push, then shows it and drains the looper so the posted dialog exists.
     */
    static AlertDialog showAlert() {
        assertEquals(1, C2DMAndroidUtils.HasPushNotification());
        C2DMAndroidUtils.ShowAlert();
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void inGamePushShowsAlertWithPlayUrlIgnore() {
        Game game = Robolectric.buildActivity(Game.class).setup().get();
        // Both statuses are reset first, so only the pushes below decide the values asserted.
        C2DMAndroidUtils.ResetNotificationStatus();
        C2DMAndroidUtils.ResetLaunchStatus();
        push("type", "play", "message", "Race me", "body", "Ann waits", "button_play", "Play", "button_ignore", "Later");
        // With Game in front, a play push waits as a pending alert instead of a notification.
        assertEquals(0, notifications().size());
        AlertDialog dialog = showAlert();
        assertTrue(dialog.isShowing());
        assertEquals("Play", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // Positive launches the game by notification and clears the pending push; negative, below,
        // clears it without launching.
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, C2DMAndroidUtils.LaunchGamebyNotification());
        assertEquals(0, C2DMAndroidUtils.HasPushNotification());

        push("type", "play", "message", "Again", "body", "Ann waits", "button_play", "Play", "button_ignore", "Later");
        click(showAlert(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(0, C2DMAndroidUtils.LaunchGamebyNotification());
        assertEquals(0, C2DMAndroidUtils.HasPushNotification());

        push("type", "url", "body", "Sale", "url", "http://shop.example/", "button_ok", "Go", "button_cancel", "No");
        click(showAlert(), AlertDialog.BUTTON_POSITIVE);
        // The url alert's positive button opens the url from Game.
        assertEquals("http://shop.example/", shadowOf(game).getNextStartedActivity().getDataString());
    }

    @Test
    public void settingsStopPushesAndQuietHoursSilenceThem() {
        ActivityController<Game> game = Robolectric.buildActivity(Game.class).setup();
        game.pause();
        AlarmManager alarms = (AlarmManager) game.get().getSystemService(Context.ALARM_SERVICE);
        // A local push delayed by "60" returns an id with the PN_LID_ prefix and schedules one
        // alarm.
        String local = C2DMAndroidUtils.SendPushToMyself(C2dm.bundle("type", "info", "body", "later", "button_ok", "Ok"),
                "60", "", true);
        assertTrue(local.startsWith("PN_LID_"));
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());

        // Disabling cancels that alarm and drops new pushes.
        C2DMAndroidUtils.SetEnable(false);
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
        push("type", "info", "body", "off", "button_ok", "Ok");
        assertEquals(0, notifications().size());

        C2DMAndroidUtils.SetEnable(true);
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        C2DMAndroidUtils.SetDontDisturbEnable(true);
        // The window runs from an hour ago to two hours ahead and wraps past midnight: at hour 0
        // it is 23 to 2, which contains now, while 3 to 5 hours ahead excludes now.
        C2DMAndroidUtils.SetDontDisturbTime((hour + 23) % 24, (hour + 2) % 24);
        push("type", "info", "body", "quiet", "button_ok", "Ok");
        assertEquals(0, notifications().size());
        C2DMAndroidUtils.SetDontDisturbTime((hour + 3) % 24, (hour + 5) % 24);
        push("type", "info", "body", "awake", "button_ok", "Ok");
        assertEquals(1, notifications().size());
    }

    @Test
    public void installerRegistersWithC2dm() {
        Game game = Robolectric.buildActivity(Game.class).setup().get();
        // Cleared first so the final assert shows the install sequence sets it.
        C2DMAndroidUtils.isGoogleTokenOK = false;
        C2DMAndroidUtils.InstallerInit(game);
        C2DMAndroidUtils.InstallerOnCreate(new Intent());
        // Runs the services the installer asked for; the asserts then expect the token flag set
        // and a non-empty registration id.
        C2dm.runServices();
        C2DMAndroidUtils.InstallerOnFinish();
        assertTrue(C2DMAndroidUtils.isGoogleTokenOK);
        assertFalse(C2DMessaging.getRegistrationId(game).isEmpty());
    }
}
