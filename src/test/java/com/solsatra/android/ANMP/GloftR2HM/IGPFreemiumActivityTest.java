/*
 * Checks IGPFreemiumActivity as Game opens it: a helper lets Game start the page from the engine's
 * call, then builds the activity from the intent Game asked for. Tests read the activity's static
 * views, web view client and telephony manager. They check the loaded URL and frame drawable, how
 * each kind of link is routed, when the page finishes, and what it tells Game on leaving.
 */
package com.solsatra.android.ANMP.GloftR2HM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.solsatra.android.ANMP.GloftR2HM.GLUtils.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class IGPFreemiumActivityTest {
    /**
     * Kept so backKeyAndPause can pause and resume the Game that opened the page.
     */
    private ActivityController<Game> game;

    /** Does the engine's part: Game opens the page, and the started intent opens it. */
    private ActivityController<IGPFreemiumActivity> open(int language, boolean portrait, String gamecode) {
        // A fresh Game on each call, so the intent read next is the one this call's
        // StartIGPFreemiumActivity started.
        game = Robolectric.buildActivity(Game.class).setup();
        Game.StartIGPFreemiumActivity(language, portrait, gamecode);
        return Robolectric.buildActivity(IGPFreemiumActivity.class, shadowOf(game.get()).getNextStartedActivity()).setup();
    }

    /**
     * Returns the resource id the background drawable was created from, which shows which frame
     * image was chosen.
     */
    private int frame() {
        return shadowOf(IGPFreemiumActivity.backgroundView.getBackground()).getCreatedFromResId();
    }

    @Test
    public void openFromGame() {
        // Language 2 in portrait is expected to load lg=DE and the portrait DE frame; the game
        // code "R2 HM" appears as from=R2HM, with the space removed.
        open(2, true, "R2 HM");
        assertTrue(Game.m_sIsIGPFreemiumShowed);
        assertEquals("https://ads.publisher.example/redir/freemium/hdfreemium.php?from=R2HM&country=US&lg=DE&udid="
                + Device.getDeviceId() + "&ver=1.5.4&d=robolectric_robolectric&f=15&game_ver=1.5.4&type=GOOGLEMP&width=270",
                shadowOf(IGPFreemiumActivity.mWebView).getLastLoadedUrl());
        assertEquals(R.drawable.window_portrait_de, frame());
        RelativeLayout view = IGPFreemiumActivity.mView;
        // The children are expected in this order: frame behind, web view, close button on top.
        assertEquals(IGPFreemiumActivity.backgroundView, view.getChildAt(0));
        assertEquals(IGPFreemiumActivity.mWebView, view.getChildAt(1));
        assertEquals(IGPFreemiumActivity.closeButton, view.getChildAt(2));
        assertEquals(R.drawable.close_but, shadowOf(IGPFreemiumActivity.closeButton.getDrawable()).getCreatedFromResId());

        // Language 12 in landscape is expected to give lg=EN and the landscape EN frame.
        open(12, false, "R2HM");
        assertTrue(shadowOf(IGPFreemiumActivity.mWebView).getLastLoadedUrl().contains("&lg=EN&"));
        assertEquals(R.drawable.window_en, frame());
    }

    @Test
    public void links() {
        IGPFreemiumActivity igp = open(0, false, "R2HM").get();
        WebView web = IGPFreemiumActivity.mWebView;
        WebViewClient client = shadowOf(web).getWebViewClient();
        ShadowActivity started = shadowOf(igp);
        String market = "market://details?id=com.solsatra.android.ANMP.GloftOther";
        // Registering a handler for the market intent lets it resolve; the client then starts it
        // with the same data and returns true.
        shadowOf(igp.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(market)), new ResolveInfo());
        assertTrue(client.shouldOverrideUrlLoading(web, market));
        assertEquals(market, started.getNextStartedActivity().getDataString());
        // A vnd.youtube link is rewritten to the web watch URL with the same video id.
        client.shouldOverrideUrlLoading(web, "vnd.youtube:abc");
        assertEquals("http://www.youtube.com/watch?v=abc", started.getNextStartedActivity().getDataString());

        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.solsatra.android.ANMP.GloftOther";
        launcher.activityInfo.name = "com.solsatra.android.ANMP.GloftOther.Main";
        // A play: link is resolved to the launcher activity of the named package, so that activity
        // is the one started.
        shadowOf(igp.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(launcher.activityInfo.packageName), launcher);
        client.shouldOverrideUrlLoading(web, "play:com.solsatra.android.ANMP.GloftOther?from=R2HM");
        assertEquals(launcher.activityInfo.name, started.getNextStartedActivity().getComponent().getClassName());

        String getIt = "https://ads.publisher.example/redir/?from=R2HM&game=OTHER";
        // A redirect link for another game opens outside the page, while the list page below loads
        // inside the web view.
        client.shouldOverrideUrlLoading(web, getIt);
        assertEquals(getIt, started.getNextStartedActivity().getDataString());
        client.shouldOverrideUrlLoading(web, "http://ads.publisher.example/redir/android/index.php?page=list");
        assertEquals("http://ads.publisher.example/redir/android/index.php?page=list", shadowOf(web).getLastLoadedUrl());
        assertFalse(igp.isFinishing());
        // The back link with ?close finishes the page.
        client.shouldOverrideUrlLoading(web, IGPFreemiumActivity.K_LINK_BACK + "/?close");
        assertTrue(igp.isFinishing());
    }

    @Test
    public void closeButtonReleasedInside() {
        IGPFreemiumActivity igp = open(0, false, "R2HM").get();
        ImageButton close = IGPFreemiumActivity.closeButton;
        // Only a release inside the button closes the page; x = -5 lies outside it.
        close.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, -5, 5, 0));
        assertFalse(igp.isFinishing());
        close.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        assertTrue(igp.isFinishing());
        // Closing also clears Game's called-from-game flag.
        assertFalse(Game.m_sIsCalledFromGame);
    }

    @Test
    public void backKeyAndPause() {
        IGPFreemiumActivity igp = open(0, false, "R2HM").get();
        WebView web = IGPFreemiumActivity.mWebView;
        WebViewClient client = shadowOf(web).getWebViewClient();
        shadowOf(web).setCanGoBack(true);
        // On a game information page with history, back goes one page back and the activity stays;
        // on the list page, back finishes it.
        client.onPageStarted(web, IGPFreemiumActivity.K_GAMEINFORMATIONS_PAGE + "&game=OTHER", null);
        igp.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(igp.isFinishing());
        client.onPageStarted(web, "http://ads.publisher.example/redir/android/index.php?page=list", null);
        igp.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(igp.isFinishing());

        ActivityController<IGPFreemiumActivity> page = open(0, false, "R2HM");
        // Cleared so the next started service read is the one the pause starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        page.pause();
        assertTrue(page.get().isFinishing());
        // Pausing finishes the page and marks it to be shown again, which the Game pause and
        // resume below act on by reopening it.
        assertTrue(Game.m_sIsNeedReShowIGP);
        assertFalse(Game.m_sIsIGPFreemiumShowed);
        assertEquals(RF12Service.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        game.pause().resume();
        assertEquals(IGPFreemiumActivity.class.getName(), shadowOf(game.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void openedNotByGameStartsGame() {
        // With the flag cleared, create alone hands over to Game with CLEAR_TOP and finishes the
        // page.
        Game.m_sIsCalledFromGame = false;
        IGPFreemiumActivity igp = Robolectric.buildActivity(IGPFreemiumActivity.class).create().get();
        Intent next = shadowOf(igp).getNextStartedActivity();
        assertEquals(Game.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(igp.isFinishing());
    }

    @Test
    public void ringingCallCloses() {
        IGPFreemiumActivity igp = open(0, false, "R2HM").get();
        // A ringing call finishes the page, marks it not running and allows resuming after the
        // call.
        shadowOf(IGPFreemiumActivity.m_TelephonyManager).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
        assertTrue(igp.isFinishing());
        assertFalse(IGPFreemiumActivity.gIsRunning);
        assertTrue(IGPFreemiumActivity.m_allowResumeAfterCall);
    }
}
