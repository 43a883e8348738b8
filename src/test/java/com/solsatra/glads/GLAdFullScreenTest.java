/*
 * Drives the full-screen ad activity under Robolectric. GLAdFullScreen.show asks Android, through
 * ShowAdTask, to start the activity. The show helper polls for that intent and builds the activity
 * from it. Tests then act on the static webView, videoView and container the activity fills. The
 * page side is reached through the JavaScript interface registered as "Android", and tracking
 * results are read from AdTrackingService.events. Static fields of GLAds and GLAdFullScreen are
 * reset before each test, because they outlive each activity.
 */
package com.solsatra.glads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.solsatra.android.ANMP.GloftR2HM.Game;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class GLAdFullScreenTest {
    private ActivityController<GLAdFullScreen> ad;

    @Before
    public void startGame() {
        GLAds.fullScreenState = 0;
        GLAdFullScreen.isSetup = false;
        GLAdFullScreen.videoPlaying = false;
        AdTrackingService.events.clear();
        Game game = Robolectric.buildActivity(Game.class).setup().get();
        // The game's content view becomes the parent view the ads attach to.
        GLAds.setParentView((ViewGroup) game.findViewById(android.R.id.content));
    }

    // The program's part: show the ad, then Android starts the activity that ShowAdTask asked for.
    private GLAdFullScreen show(String html, boolean landscape) throws InterruptedException {
        GLAdFullScreen.show(html, "reward", landscape);
        Intent intent = null;
        // Polls up to 300 times at 10 ms, about 3 s, since the start request does not arrive
        // synchronously.
        for (int i = 0; i < 300 && intent == null; i++) {
            Thread.sleep(10);
            intent = nextStarted();
        }
        ad = Robolectric.buildActivity(GLAdFullScreen.class, intent).setup();
        return ad.get();
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static GLAdFullScreen.JSInterface page() {
        // The object the page calls as Android from JavaScript, used here to act as the page.
        return (GLAdFullScreen.JSInterface) shadowOf(GLAdFullScreen.webView).getJavascriptInterface("Android");
    }

    private static void pressBack(Activity activity) {
        // A full key press: down, then up.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void showOpensTheAdWithItsHtmlAndOrientation() throws Exception {
        GLAdFullScreen screen = show("<p>ad</p>", true);
        ShadowWebView.LoadDataWithBaseURL loaded = shadowOf(GLAdFullScreen.webView).getLastLoadDataWithBaseURL();
        assertEquals("http://ads.publisher.example/", loaded.baseUrl);
        assertEquals("<p>ad</p>", loaded.data);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, screen.getRequestedOrientation());
        assertFalse(screen.isFinishing());
        // Built without the show intent, the activity finishes already in create.
        assertTrue(Robolectric.buildActivity(GLAdFullScreen.class).create().get().isFinishing());
    }

    @Test
    public void trackingSendsImpressionPauseClickAndEnd() throws Exception {
        show("<p>ad</p>", false);
        GLAdFullScreen.handleTrackEvent("{\"creative_id\":7,\"campaign_id\":8,\"location_id\":9}");
        // Moving startTime back 3000 ms makes every later event report 3 s, while the first event,
        // sent before the shift, reports 0.
        GLAdFullScreen.startTime -= 3000;
        ad.pause().resume();
        shadowOf(GLAdFullScreen.webView).getWebViewClient().shouldOverrideUrlLoading(GLAdFullScreen.webView, "http://shop.example/buy");
        GLAdFullScreen.closeFullScreenAd();
        shadowOf(Looper.getMainLooper()).idle();
        // Expected {actionId, reasonId, durationSeconds} rows, one per step above, in the order
        // they are sent.
        int[][] sent = {{165063, 0, 0}, {165064, 165088, 3}, {165064, 165090, 3}, {165065, 0, 3}};
        assertEquals(sent.length, AdTrackingService.events.size());
        for (int i = 0; i < sent.length; i++) {
            TrackingEvent event = AdTrackingService.events.get(i);
            assertEquals(165062, event.eventId);
            assertEquals(sent[i][0], event.actionId);
            assertEquals(sent[i][1], event.reasonId);
            assertEquals(sent[i][2], event.durationSeconds);
            assertEquals("7/8/9", event.creativeId + "/" + event.campaignId + "/" + event.locationId);
            assertEquals("interstitial", event.adType);
        }
        // The clicked link is also opened as an intent with the URL as its data.
        assertEquals("http://shop.example/buy", nextStarted().getDataString());

        AdTrackingService.events.clear();
        // Without creative_id a later click sends no tracking event.
        GLAdFullScreen.handleTrackEvent("{\"campaign_id\":8,\"location_id\":9}");
        shadowOf(GLAdFullScreen.webView).getWebViewClient().shouldOverrideUrlLoading(GLAdFullScreen.webView, "http://shop.example/buy");
        assertTrue(AdTrackingService.events.isEmpty());
    }

    @Test
    public void backCallsThePageHandlerElseShowsTheToast() throws Exception {
        GLAdFullScreen screen = show("<p>ad</p>", false);
        // The page reports whether it handles back: "true" routes the key to its onBackPressed,
        // and "false" falls back to the toast message.
        page().checkBackPressed("true");
        pressBack(screen);
        assertEquals("javascript:onBackPressed()", shadowOf(GLAdFullScreen.webView).getLastLoadedUrl());
        assertNull(ShadowToast.getLatestToast());
        page().checkBackPressed("false");
        pressBack(screen);
        assertEquals(GLAds.backKeyMessage, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pageVideoPlaysOverTheAdUntilBack() throws Exception {
        GLAdFullScreen screen = show("<p>ad</p>", false);
        page().displayAd("http://ads.publisher.example/v.mp4", "http://shop.example/buy", "videoDone", null);
        shadowOf(Looper.getMainLooper()).idle(); // lays the video out, so that the back key reaches it
        VideoView video = GLAdFullScreen.videoView;
        // The video layer is the container's second child; back removes it and leaves one child.
        assertSame(GLAdFullScreen.videoLayout, GLAdFullScreen.container.getChildAt(1));
        assertEquals("http://ads.publisher.example/v.mp4", shadowOf(video).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        // A click on the video opens the click-through URL that was passed to displayAd.
        video.performClick();
        assertEquals("http://shop.example/buy", nextStarted().getDataString());
        pressBack(screen);
        assertEquals(ShadowVideoView.STOP, shadowOf(video).getCurrentVideoState());
        assertEquals(1, GLAdFullScreen.container.getChildCount());
        // Back stops the video and calls the page function named in displayAd.
        assertEquals("javascript:videoDone()", shadowOf(GLAdFullScreen.webView).getLastLoadedUrl());
    }

    @Test
    public void closeEndsTheAdAndFreesIt() throws Exception {
        GLAdFullScreen screen = show("<p>ad</p>", false);
        assertTrue(GLAdFullScreen.checkAdsPlaying());
        GLAdFullScreen.closeFullScreenAd();
        // Idles the main looper so the close takes effect before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        assertEquals(2, GLAds.fullScreenState);
        assertTrue(GLAdFullScreen.adFinished);
        assertFalse(GLAds.fullScreenAdOpen);
        // The activity is driven to destroy, then checkAdsPlaying is polled for about 3 s while
        // idling, because it does not turn false synchronously.
        ad.pause().stop().destroy();
        for (int i = 0; i < 300 && GLAdFullScreen.checkAdsPlaying(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(GLAdFullScreen.checkAdsPlaying());
    }
}
