/*
 * Exercises the push-notification flow end to end under Robolectric. Each test starts the Game
 * activity and runs the C2DM installer steps, optionally brings up a PushServer, then drives
 * C2DMAndroidUtils and waits for the matching nativeCallBack line in EngineLog. As the waits show,
 * the first callback argument is 0 for device credential, 1 for user credential, 2 for send and 3
 * for cancel-all. The second argument is 0 on success and -1 on a failure. Retries and local
 * pushes are scheduled through AlarmManager, so tests fire those alarms by hand, and
 * server.requests() shows which HTTP calls reached the server.
 */
package com.solsatra.android.ANMP.GloftR2HM.PushNotification;

import static com.solsatra.android.ANMP.GloftR2HM.PushNotification.C2dm.bundle;
import static com.solsatra.android.ANMP.GloftR2HM.PushNotification.C2dm.notifications;
import static com.solsatra.android.ANMP.GloftR2HM.PushNotification.C2dm.waitForEngine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.android.c2dm.C2DMessaging;
import com.solsatra.android.ANMP.GloftR2HM.EngineLog;
import com.solsatra.android.ANMP.GloftR2HM.Game;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import stubs.PushServer;

@RunWith(RobolectricTestRunner.class)
public class PushServerTest {

    /**
     * Null until a test starts it, which is why stopServer checks for null before stopping.
     */
    PushServer server;
    ActivityController<Game> game;

    /** The game, registered with C2DM (the installer's calls) and, with the server up, a device credential. */
    @Before
    public void startGame() throws Exception {
        // Each test begins with an empty engine call log, which the later waits and the retry
        // count in the last test read.
        EngineLog.clear();
        // The flags are static and outlive each test's activity, so they are reset to two false
        // entries here.
        C2DMAndroidUtils.mJanusTokenOK = new boolean[2];
        game = Robolectric.buildActivity(Game.class).setup();
        C2DMAndroidUtils.InstallerInit(game.get());
        C2DMAndroidUtils.InstallerOnCreate(new Intent());
        // Runs the services started so far before the installer's finish step.
        C2dm.runServices();
        C2DMAndroidUtils.InstallerOnFinish();
    }

    @After
    public void stopServer() {
        if (server != null)
            server.stop();
    }

    /**
     * The server comes up before the credential request, so the request succeeds at once with
     * result 0 instead of scheduling a retry.
     */
    void startServerWithDeviceCredential() throws Exception {
        server = PushServer.start();
        C2DMAndroidUtils.SetOfflineDeviceCredential();
        waitForEngine("nativeCallBack(0, 0,");
    }

    /**
     * Shadow of the game's AlarmManager, used to count scheduled alarms and fire them by hand.
     */
    ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) game.get().getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Preferences where the requests store IDs and tokens, read back to check what each one saved.
     */
    SharedPreferences prefs() {
        return Prefs.get(game.get());
    }

    @Test
    public void deviceCredentialRetriesUntilServerAnswers() throws Exception {
        // With no server running, the credential request fails with callback result -1 and leaves
        // exactly one retry alarm.
        C2DMAndroidUtils.SetOfflineDeviceCredential();
        waitForEngine("nativeCallBack(0, -1,");
        assertEquals(1, alarms().getScheduledAlarms().size());

        // The server is started before the alarm fires, so the retried request can succeed.
        server = PushServer.start();
        alarms().fireAlarm(alarms().getScheduledAlarms().get(0));
        waitForEngine("nativeCallBack(0, 0,");
        assertTrue(prefs().getString("RandomUserID", "").startsWith("android:G_ID_"));
        assertTrue(prefs().getString("RandomUserToken", "").length() > 0);
        // The retry must have registered the C2DM endpoint and also posted the device record.
        assertTrue(server.requests().contains("POST /transports/c2dm/endpoints/" + C2DMessaging.getRegistrationId(game.get())));
        assertTrue(server.requests().contains("POST /devices/mydevice"));
    }

    @Test
    public void userCredentialMakesStatusReady() throws Exception {
        startServerWithDeviceCredential();
        // A user credential is request kind 1; afterwards the stored UserID carries the gllive:
        // prefix.
        C2DMAndroidUtils.SetUserCredential("ann", "secret");
        waitForEngine("nativeCallBack(1, 0,");
        assertEquals("gllive:ann", prefs().getString("UserID", ""));
        assertTrue(prefs().getString("UserIDToken", "").length() > 0);
        assertEquals(0, C2DMAndroidUtils.GetStatus(true));
    }

    @Test
    public void pushToAnotherPlayerArrivesOnHisDevice() throws Exception {
        startServerWithDeviceCredential();
        C2DMAndroidUtils.SetUserCredential("bob", "pw");
        waitForEngine("nativeCallBack(1, 0,");
        // Clears the log so that the next wait sees ann's login, not bob's earlier callback, which
        // has the same text.
        EngineLog.clear();
        C2DMAndroidUtils.SetUserCredential("ann", "secret");
        waitForEngine("nativeCallBack(1, 0,");
        // The game is paused before the send, so the incoming push is checked as a notification.
        game.pause();

        assertEquals("p", C2DMAndroidUtils.SendPush(bundle("username", "gllive:bob", "body", "Ann waits", "type", "play",
                "message", "Race Ann", "button_play", "Play"), "1", "", true));
        // The send reports through callback kind 2, and its logged arguments carry the pn_push_id
        // that the received bundle holds as id.
        String sent = waitForEngine("nativeCallBack(2, 0,");
        C2dm.waitForNotifications(1);
        assertEquals("Race Ann", PushNotificationTest.text(notifications().get(0)));
        assertTrue(sent.contains("pn_push_id=" + C2DMAndroidUtils.GetBundleData().getString("id")));
    }

    @Test
    public void pushToMyselfLocalWithinADayElseServer() throws Exception {
        startServerWithDeviceCredential();
        game.pause();
        // 3600 s is under a day, so the push stays local: the result is a PN_LID_ id and an alarm
        // is scheduled.
        String local = C2DMAndroidUtils.SendPushToMyself(bundle("type", "info", "body", "Energy full", "button_ok", "Ok"),
                "3600", "", true);
        assertTrue(local.startsWith("PN_LID_"));
        // Firing that alarm and running the services delivers the local push as a notification.
        alarms().fireAlarm(alarms().getScheduledAlarms().get(0));
        C2dm.runServices();
        assertEquals("Energy full", PushNotificationTest.text(notifications().get(0)));

        // 172800 s is two days, more than one, so the push goes through the server and returns
        // "p", as SendPush does.
        assertEquals("p", C2DMAndroidUtils.SendPushToMyself(bundle("type", "info", "body", "Come back"), "172800", "",
                true));
        waitForEngine("nativeCallBack(2, 0,");
        // A remote push to myself is posted to the endpoint of the stored RandomUserID.
        assertTrue(server.requests().contains("POST /messages/c2dm/" + prefs().getString("RandomUserID", "")));
    }

    @Test
    public void pushToMyselfBesideAnotherIsCancelledWithAll() throws Exception {
        startServerWithDeviceCredential();
        C2DMAndroidUtils.SetUserCredential("ann", "secret");
        waitForEngine("nativeCallBack(1, 0,");
        // One remote push to myself and one push to another user are both pending when CancelAll
        // runs.
        C2DMAndroidUtils.SendPushToMyself(bundle("type", "info", "body", "Come back"), "172800", "", true);
        C2DMAndroidUtils.SendPush(bundle("username", "gllive:bob", "body", "Rematch"), "60", "", false);
        waitForEngine("nativeCallBack(2, 0,");
        C2DMAndroidUtils.CancelAll(true);
        assertTrue(waitForEngine("nativeCallBack(3, 0,").contains("pn_result=1"));
    }

    @Test
    public void deleteAndCancelLeaveNothingToArrive() throws Exception {
        startServerWithDeviceCredential();
        // A delay of 60 s stays local with an alarm, and 172800 s goes to the server; DeletePush
        // returns 1 the first time for each id and 0 for an id already deleted.
        String local = C2DMAndroidUtils.SendPushToMyself(bundle("type", "info", "body", "a"), "60", "", false);
        String remote = C2DMAndroidUtils.SendPushToMyself(bundle("type", "info", "body", "b"), "172800", "", false);
        assertEquals(1, C2DMAndroidUtils.DeletePush(local, false));
        assertEquals(1, C2DMAndroidUtils.DeletePush(remote, false));
        assertEquals(0, C2DMAndroidUtils.DeletePush(remote, false));
        // Deleting the local push also removed its alarm.
        assertEquals(0, alarms().getScheduledAlarms().size());

        C2DMAndroidUtils.SendPushToMyself(bundle("type", "info", "body", "c"), "60", "", false);
        remote = C2DMAndroidUtils.SendPushToMyself(bundle("type", "info", "body", "d"), "172800", "", false);
        // CancelAll clears local alarms as well as remote pushes, so deleting the remote id
        // afterwards finds nothing and returns 0.
        C2DMAndroidUtils.CancelAll(true);
        assertEquals(0, alarms().getScheduledAlarms().size());
        assertTrue(waitForEngine("nativeCallBack(3, 0,").contains("pn_result=1"));
        assertEquals(0, C2DMAndroidUtils.DeletePush(remote, false));
    }

    @Test
    public void failedSendIsRetriedUpToItsLimit() {
        Bundle job = new Bundle();
        // The job starts with its retry count already at the send limit.
        job.putInt(C2DMAndroidUtils.JOB_RETRY, C2DMAndroidUtils.RETRY_MAX_SEND_PUSH);
        EngineLog.clear();
        // Four failed send callbacks are fed in, yet only RETRY_MAX_SEND_PUSH - 1 failure
        // callbacks (kind 2, result -1) may be logged.
        for (int i = 0; i < 4; i++)
            C2DMAndroidUtils.mThis.RequestCallBack(C2DMAndroidUtils.REQUEST_SEND_PUSH, C2DMAndroidUtils.RESULT_FAIL, job);
        int retries = 0;
        for (String call : EngineLog.calls())
            if (call.startsWith("nativeCallBack(2, -1,"))
                retries++;
        assertEquals(C2DMAndroidUtils.RETRY_MAX_SEND_PUSH - 1, retries);
    }
}
