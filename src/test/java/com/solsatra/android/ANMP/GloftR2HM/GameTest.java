/*
 * Checks Game's bridge between its engine and the Android UI. Each test starts a fresh Game and
 * drives it through the static handler messages or the static show and hide methods the engine
 * would call. It then drains the main looper and asserts on views, dialogs and the calls EngineLog
 * recorded. Static fields on Game outlive each activity, so tests set the sizes and flags they
 * need first and reset the ones later tests depend on. Work done on other threads, the renderer
 * and the URL request, is awaited by polling EngineLog.
 */
package com.solsatra.android.ANMP.GloftR2HM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.TextView;
import com.solsatra.android.ANMP.GloftR2HM.installer.utils.Tracking;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.util.Collections;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
    ActivityController<Game> controller;
    Game game;

    /**
     * Clearing EngineLog before each new Game keeps the last(...) lookups from matching calls left
     * over from an earlier test.
     */
    @Before
    public void startGame() {
        EngineLog.clear();
        controller = Robolectric.buildActivity(Game.class).setup();
        game = controller.get();
    }

    /**
     * Handler messages and UI work posted by Game sit in the main looper until this drains it.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Posts a message code to Game's static handler and runs it at once; in the tests below, for
     * example, 3 shows the alert and 19 the spinner.
     */
    static void send(int what) {
        Game.m_sHandler.sendEmptyMessage(what);
        idle();
    }

    /**
     * Polls up to 100 times at 50 ms, about 5 s, and returns the latest matching call, or null if
     * none came, which then fails the caller's assertEquals.
     */
    static String waitFor(String prefix) throws InterruptedException {
        for (int i = 0; i < 100 && EngineLog.last(prefix) == null; i++) {
            Thread.sleep(50);
        }
        return EngineLog.last(prefix);
    }

    @Test
    public void startRunsTheEngineThroughTheRenderer() throws Exception {
        assertTrue(game.findViewById(android.R.id.content).isShown());
        assertTrue(Game.mGLView.isShown());
        assertTrue(GameGLSurfaceView.mDevice_W > 0);
        final GameRenderer renderer = ((GameGLSurfaceView) Game.mGLView).mRenderer;
        // Set before the first frame so that exactly one launch tracking event is expected below.
        Game.b_trackingGoToMainMenu = true;
        final long[] frameMs = new long[1];
        Thread gl = new Thread() {
            public void run() {
                renderer.onSurfaceCreated(null, null);
                renderer.onSurfaceChanged(null, 640, 360);
                long start = System.currentTimeMillis();
                renderer.onDrawFrame(null);
                renderer.onDrawFrame(null);
                // The timing spans only the two onDrawFrame calls; the assert below expects each
                // frame to take at least FRAME_TIME.
                frameMs[0] = System.currentTimeMillis() - start;
            }
        };
        gl.start();
        gl.join(5000);
        assertEquals("Game.nativeInit()", waitFor("Game.nativeInit"));
        // The init call carries the manufacturer code, the renderer's width and height fields and
        // Game's version string, in that order.
        assertEquals("nativeInit(" + Game.getManufacture() + ", " + GameRenderer.m_iWidth + ", " + GameRenderer.m_iHeight + ", "
                + Game.m_sVersion + ")", EngineLog.last("nativeInit("));
        assertEquals("nativeResize(640, 360)", EngineLog.last("nativeResize"));
        // Exactly two renders are expected, one per onDrawFrame.
        assertEquals(2, Collections.frequency(EngineLog.calls(), "nativeRender()"));
        assertTrue("frames capped at " + GameRenderer.FRAME_TIME + " ms", frameMs[0] >= 2 * GameRenderer.FRAME_TIME);
        assertEquals(1, Collections.frequency(Tracking.events, "onLaunchGame(2, )"));
    }

    @Test
    public void alertReportsEachButtonToTheEngine() {
        Game.AlertTitle = "Quit?";
        Game.AlertDES = "Progress is saved";
        Game.AlertYES = "Yes";
        Game.AlertNO = "No";
        for (int button = AlertDialog.BUTTON_POSITIVE; button >= AlertDialog.BUTTON_NEGATIVE; button -= 2) {
            send(3);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // The dialog must be showing and Game's flag set before a button is clicked.
            assertTrue(dialog.isShowing() && Game.m_sIsCHDAlertShowed);
            assertEquals("Quit?", shadowOf(dialog).getTitle().toString());
            assertEquals("Progress is saved", shadowOf(dialog).getMessage().toString());
            assertEquals("No", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
            dialog.getButton(button).performClick();
            idle();
            // The positive button reports 1 to the engine and any other button 0; afterwards the
            // dialog is closed and the flag cleared.
            assertEquals("nativeShowAlertClick(" + (button == AlertDialog.BUTTON_POSITIVE ? 1 : 0) + ")",
                    EngineLog.last("nativeShowAlertClick"));
            assertFalse(dialog.isShowing() || Game.m_sIsCHDAlertShowed);
        }
    }

    @Test
    public void nameBoxesShowTextUndoEditsAtTheLimitAndHide() {
        InputMethodManager imm = (InputMethodManager) game.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Each row holds the layout, the EditText resource id inside it and the handler message
        // that shows it.
        Object[][] boxes = {{game.layout_inputname, 2131296295, 4}, {game.layout_inputname_w, 2131296296, 9}};
        Game.SetInputNameString = "Hero";
        Game.SetInputName_wString = "Hero";
        // With a limit of 6 and the text "Hero", the first append ("HeroX") is kept and the second
        // is expected to be undone.
        Game.InputNameMaxLength = 6;
        Game.InputName_wMaxLength = 6;
        Game.ShowInputName();
        Game.ShowInputNameW();
        for (Object[] box : boxes) {
            View layout = (View) box[0];
            EditText name = (EditText) layout.findViewById((Integer) box[1]);
            send((Integer) box[2]);
            assertEquals(View.VISIBLE, layout.getVisibility());
            assertEquals("Hero", name.getText().toString());
            name.append("X");
            assertEquals("HeroX", name.getText().toString());
            name.append("Y");
            assertEquals("HeroX", name.getText().toString());
            // Opening the soft keyboard here lets the final assert prove that the Hide calls also
            // close it.
            imm.showSoftInput(name, 0);
        }
        Game.HideInputName();
        Game.HideInputNameW();
        idle();
        assertEquals(View.INVISIBLE, game.layout_inputname.getVisibility());
        assertEquals(View.INVISIBLE, game.layout_inputname_w.getVisibility());
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void inGameTextBoxPlacesFiltersKeepsTextAndReportsCenterKey() {
        // The device size is fixed so the expected boxes below hold; both are centered across 800:
        // (800 - 400) / 2 = 200 and (800 - 600) / 2 = 100.
        GameGLSurfaceView.mDevice_W = 800;
        GameGLSurfaceView.mDevice_H = 480;
        Game.m_inputMaxLen = 5;
        Game.m_inputString = "ab";
        Game.javaShowKeyboard();
        idle();
        EditTextField field = Game.m_editTextControl;
        AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) field.getLayoutParams();
        assertEquals("400x80 at 200,80", params.width + "x" + params.height + " at " + params.x + "," + params.y);
        assertEquals(View.VISIBLE, field.getVisibility());
        assertEquals("ab", field.getText().toString());
        // "!" is refused, and with m_inputMaxLen 5, appending "cd" then "e" leaves "abcd".
        field.getText().append("!");
        assertEquals("ab", field.getText().toString());
        field.getText().append("cd");
        field.getText().append("e");
        assertEquals("abcd", field.getText().toString());
        Game.javaHideKeyboard();
        idle();
        assertEquals(View.GONE, field.getVisibility());
        // Hiding copies the field's text back into m_inputString, which is why the next show
        // restores "abcd" after the field was cleared.
        assertEquals("abcd", Game.m_inputString);
        field.setText("");
        Game.m_isLargeInput = true;
        Game.javaShowKeyboard();
        idle();
        params = (AbsoluteLayout.LayoutParams) field.getLayoutParams();
        assertEquals("600x120 at 100,72", params.width + "x" + params.height + " at " + params.x + "," + params.y);
        assertEquals("abcd", field.getText().toString());
        // A center-key press in the field is reported to the engine as finishing hard-keyboard
        // input.
        field.onKeyPreIme(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        assertEquals("nativeFinishUseHardIME()", EngineLog.last("nativeFinishUseHardIME"));
        // A static field, so it is reset for later tests.
        Game.m_isLargeInput = false;
    }

    @Test
    public void communityLayerRunsScriptsOnlyWhileShown() {
        // Message 1 shows the community layer and sets bIsInGLCommunity; message 2 hides it with
        // GONE, while HideGLCommunityLayer uses INVISIBLE.
        send(1);
        assertTrue(Game.layoutGLCommunity.isShown() && Game.bIsInGLCommunity);
        Game.RunJavascript("hello()");
        idle();
        assertEquals("javascript:hello()", shadowOf(Game.mWebView).getLastLoadedUrl());
        send(2);
        assertEquals(View.GONE, Game.layoutGLCommunity.getVisibility());
        // While the layer is hidden the script is dropped, so the last loaded URL is still
        // hello().
        Game.RunJavascript("later()");
        idle();
        assertEquals("javascript:hello()", shadowOf(Game.mWebView).getLastLoadedUrl());
        Game.ShowGLCommunityLayer();
        idle();
        assertTrue(Game.layoutGLCommunity.isShown());
        Game.HideGLCommunityLayer();
        idle();
        assertEquals(View.INVISIBLE, Game.layoutGLCommunity.getVisibility());
    }

    @Test
    public void bannerShowsHidesAndIsPlacedByMode() {
        // On an 800x480 screen, the top-right case puts x at 480, which means a 320-wide banner;
        // the centered case with a taskbar below puts x at (800 - 320) / 2 = 240.
        Game.m_sDeviceWidth = 800;
        Game.m_sDeviceHeight = 480;
        Game.ShowBanner();
        idle();
        View banner = Game.adView.getChildAt(0);
        assertEquals(View.VISIBLE, banner.getVisibility());
        AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) banner.getLayoutParams();
        assertEquals(Game.m_sBannerWidth + "x" + Game.m_sBannerHeight, params.width + "x" + params.height);
        Game.adPos = Game.AdPosition.CUSTOM;
        // In CUSTOM mode the given point is used as is, and RefreshAdLayout keeps it.
        Game.SetAdPosition(10, 20);
        idle();
        assertEquals("10,20", params.x + "," + params.y);
        Game.RefreshAdLayout();
        idle();
        assertEquals("10,20", params.x + "," + params.y);
        Game.adPos = Game.AdPosition.CUSTOM_TOP_RIGHT;
        Game.RefreshAdLayout();
        idle();
        assertEquals("480,0", params.x + "," + params.y);
        Game.adPos = Game.AdPosition.NORMAL_HORIZONTAL;
        Game.m_sHasTaskbarBelow = true;
        Game.SetAdPosition(0, 0);
        idle();
        assertEquals("240,382", params.x + "," + params.y);
        // Reset for later tests.
        Game.m_sHasTaskbarBelow = false;
        Game.HideBanner();
        idle();
        assertEquals(View.GONE, banner.getVisibility());

        // After recreation, the same banner view is expected back as the ad container's first
        // child, visible and placeable again.
        controller.recreate();
        Game.ShowBanner();
        Game.adPos = Game.AdPosition.CUSTOM;
        Game.SetAdPosition(30, 40);
        idle();
        assertEquals(banner, Game.adView.getChildAt(0));
        assertEquals(View.VISIBLE, banner.getVisibility());
        params = (AbsoluteLayout.LayoutParams) banner.getLayoutParams();
        assertEquals("30,40", params.x + "," + params.y);
    }

    @Test
    public void toastSpinnerProgressAndBackgroundLayers() {
        Game.ShowToast("Saved");
        idle();
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        // The toast is expected with no offset.
        assertEquals("0,0", ShadowToast.getLatestToast().getXOffset() + "," + ShadowToast.getLatestToast().getYOffset());
        send(19);
        MyProgressDialog spinner = Game.saiSpinner;
        assertTrue(spinner.isShowing() && Game.m_sIsProgressDialogShowed);
        // A second show request while the spinner is up keeps the same instance instead of making
        // another.
        send(19);
        assertTrue(Game.saiSpinner == spinner);
        send(20);
        assertFalse(spinner.isShowing() || Game.m_sIsProgressDialogShowed);
        assertTrue(shadowOf(spinner).hasBeenDismissed());
        // Dismissing also drops the static reference, so the next show builds a new spinner.
        assertNull(Game.saiSpinner);
        Game.ShowProgressBar();
        idle();
        assertEquals(View.VISIBLE, game.layout_progressbar.getVisibility());
        Game.HideProgressBar();
        idle();
        assertEquals(View.GONE, game.layout_progressbar.getVisibility());
        send(7);
        assertEquals(View.VISIBLE, Game.layoutBackGround.getVisibility());
        send(8);
        assertEquals(View.GONE, Game.layoutBackGround.getVisibility());
    }

    @Test
    public void ringSendsGameBackAndIdleBringsItAgainUnlessMessagingIsInFront() {
        TelephonyManager phone = (TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE);
        // GetPhoneInfo re-reads Build, so it is called again after each manufacturer change; the
        // test expects code 21 for this first string.
        ShadowBuild.setManufacturer("htc");
        Game.GetPhoneInfo();
        assertEquals(21, Game.getManufacture());
        // Focus is gained first; the ring and idle handling is then expected to act on this Game.
        game.onWindowFocusChanged(true);
        // Ringing moves the task back, and going idle afterwards restarts Game.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "555");
        assertTrue(shadowOf(game).isTaskMovedToBack());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(Game.class.getName(), started.getComponent().getClassName());

        // With a messaging process reported in the foreground, the idle that follows starts
        // nothing.
        ActivityManager.RunningAppProcessInfo mms = new ActivityManager.RunningAppProcessInfo("com.android.mms", 1, null);
        mms.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(mms));
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "555");
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
        assertNull(shadowOf(game).getNextStartedActivity());

        // With another manufacturer string, ringing leaves m_allowResumeAfterCall false.
        ShadowBuild.setManufacturer("samsung");
        Game.GetPhoneInfo();
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "555");
        assertFalse(Game.m_allowResumeAfterCall);
    }

    @Test
    public void urlRequestReachesTheServerAndTheAnswerTheEngine() throws Exception {
        // Port 0 asks the OS for a free port, which is read back for the URL; the handler answers
        // with the request body it received.
        HttpServer server = StubServer.start(0, false, new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                StubServer.reply(exchange, 200, "scores for " + StubServer.body(exchange));
            }
        });
        try {
            Game.httpClientForThread = new DefaultHttpClient();
            Game.postForTread = new HttpPost("http://localhost:" + server.getAddress().getPort() + "/scores");
            Game.postForTread.setEntity(new StringEntity("player=7"));
            // Message 13 runs the prepared client and post off the main thread, so the answer is
            // awaited through EngineLog.
            send(13);
            assertEquals("nativeUrlRequestDone(scores for player=7)", waitFor("nativeUrlRequestDone"));
        } finally {
            server.stop(0);
        }
    }
}
