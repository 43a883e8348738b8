/*
 * Shows a full-screen ad's HTML in a WebView, either inside the host's parent view or as the
 * content of this Activity, and reports impression, pause, click and finish events. State is held
 * in static fields, so it is shared between the Activity instance and the static entry points.
 * show() hands the work to ShowAdTask on another thread. When the Activity is used, onCreate()
 * consumes pendingHtml: it runs setup(), loads the HTML and then clears pendingHtml. Pages call
 * back through JSInterface, which can lay a native video over the page, and the back key is routed
 * according to videoPlaying and hasBackHandler. onPause and onResume forward to the static pause()
 * and resume(), which act only while fullScreenState is 1.
 */
package com.solsatra.glads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.solsatra.android.ANMP.GloftR2HM.GLUtils.SUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GLAdFullScreen extends Activity {

    static WebView webView;
    static ViewGroup.LayoutParams layoutParams;
    /**
     * Root view of the ad. It is added to the parent view, or set as the Activity's content when
     * launchedAsActivity is true.
     */
    static FrameLayout container;
    static boolean isSetup;
    /**
     * True while the native video overlay is shown; it changes how both back-key handlers behave
     * and blocks displayAd().
     */
    static boolean videoPlaying;
    /**
     * Set from the page through checkBackPressed(); when true, the back key is forwarded to the
     * page's onBackPressed function.
     */
    static boolean hasBackHandler;
    static RelativeLayout videoLayout;
    static VideoView videoView;
    /**
     * Time in milliseconds when the current creative was reported. 0 means no creative yet, and
     * sendPauseEvent() skips in that case.
     */
    static long startTime;
    /**
     * 1 for video and 0 for interstitial; it chooses the adType string in every event.
     */
    private static int adFormat;
    private static int eventId;
    private static int impressionAction;
    private static int userAction;
    private static int endAction;
    private static int interruptReason;
    private static int pauseReason;
    private static int clickReason;
    private static int defaultReason;
    static long lastEventTime;
    /**
     * When true, setup() hosts the views in adActivity instead of the context's Activity.
     */
    static boolean launchedAsActivity;
    /**
     * HTML waiting for onCreate(). If it is null there, the Activity sets contentMissing and
     * finishes at once.
     */
    static String pendingHtml;
    static Activity adActivity;
    public static int creativeId;
    public static int campaignId;
    public static int locationId;
    public static int lastAdFormat;
    public static boolean adFinished;
    public static String extraData;
    static boolean clicked;
    static boolean contentMissing;

    static {
        GLAdFullScreen.webView = null;
        GLAdFullScreen.layoutParams = null;
        GLAdFullScreen.isSetup = false;
        GLAdFullScreen.videoPlaying = false;
        GLAdFullScreen.hasBackHandler = false;
        GLAdFullScreen.videoLayout = null;
        GLAdFullScreen.videoView = null;
        GLAdFullScreen.startTime = 0;
        GLAdFullScreen.eventId = 165062;
        GLAdFullScreen.impressionAction = 165063;
        GLAdFullScreen.userAction = 165064;
        GLAdFullScreen.endAction = 165065;
        GLAdFullScreen.interruptReason = 165089;
        GLAdFullScreen.pauseReason = 165088;
        GLAdFullScreen.clickReason = 165090;
        GLAdFullScreen.defaultReason = 0;
        GLAdFullScreen.lastEventTime = 0;
        GLAdFullScreen.launchedAsActivity = false;
        GLAdFullScreen.adActivity = null;
        GLAdFullScreen.lastAdFormat = 0;
        GLAdFullScreen.creativeId = -1;
        GLAdFullScreen.contentMissing = false;
        GLAdFullScreen.pendingHtml = null;
    }

    /**
     * Counts an ad as playing while any of the WebView, the container or the video view is still
     * referenced.
     */
    public static boolean checkAdsPlaying() {
        if(GLAdFullScreen.webView == null && GLAdFullScreen.container == null && GLAdFullScreen.videoView == null) {
            return false;
        }

        return true;
    }

    /**
     * The open flag is cleared at once, before the posted CloseAdTask runs, so banner code sees
     * the ad as closed right away.
     */
    public static void closeFullScreenAd() {
        GLAds.fullScreenAdOpen = false;
        GLAds.getParentView().post(new CloseAdTask());
    }

    static void destroyFullScreenAd() {
        GLAds.getParentView().post(new DestroyAdTask());
    }

    static Bitmap fetchImage(String imageUrl) {
        return null;
    }

    /**
     * The ad is never closed from here. While a video plays, or when the page has no handler, the
     * back key only shows GLAds.backKeyMessage; otherwise it calls the page's onBackPressed().
     */
    static void handleBackKey() {
        if(!GLAdFullScreen.videoPlaying) {
            if((GLAdFullScreen.hasBackHandler) && (GLAdFullScreen.webView != null)) {
                GLAdFullScreen.webView.loadUrl("javascript:onBackPressed()");
            }
            else {
                Toast.makeText(SUtils.getContext(), GLAds.backKeyMessage, Toast.LENGTH_LONG).show();
            }
        }
        else {
            Toast.makeText(SUtils.getContext(), GLAds.backKeyMessage, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Malformed JSON is ignored. An "ad" value of "video" selects format 1; any other or missing
     * value selects 0. startTime is reset even for creative -1, but no impression is sent for that
     * creative.
     */
    public static void handleTrackEvent(String jsonText) {
        TrackingEvent event = null;
        JSONObject json = null;
        try {
            json = new JSONObject(jsonText);
        }
        catch(JSONException ignored) {
        }

        if(json == null) return;

        GLAdFullScreen.creativeId = json.optInt("creative_id", -1);
        GLAdFullScreen.campaignId = json.optInt("campaign_id", -1);
        GLAdFullScreen.locationId = json.optInt("location_id", -1);
        if(json.optString("ad", "").equals("video")) {
            GLAdFullScreen.adFormat = 1;
        }
        else {
            GLAdFullScreen.adFormat = 0;
        }

        GLAdFullScreen.lastAdFormat = GLAdFullScreen.adFormat;
        GLAdFullScreen.startTime = System.currentTimeMillis();
        if(GLAdFullScreen.creativeId == -1) return;

        event = new TrackingEvent();
        event.eventId = GLAdFullScreen.eventId;
        event.actionId = GLAdFullScreen.impressionAction;
        event.reasonId = GLAdFullScreen.defaultReason;
        event.creativeId = GLAdFullScreen.creativeId;
        event.campaignId = GLAdFullScreen.campaignId;
        event.locationId = GLAdFullScreen.locationId;
        event.adType = GLAdFullScreen.adFormat == 1 ? "video" : "interstitial";
        event.durationSeconds = 0;
        event.extraInfo = "0";
        GLAds.trackEvent(event);
    }

    /**
     * Returns true for every fullScreenState value except 2.
     */
    static boolean isInFullScreenAd() {
        boolean inAd = true;
        try {
            if(GLAds.fullScreenState == 2) {
                inAd = false;
            }
        }
        catch(Exception ignored) {
        }

        return inAd;
    }

    /**
     * Acts only while fullScreenState is 1. No pause event is sent after a click, a playing video
     * is suspended, and the WebView pause is posted to the UI thread.
     */
    @SuppressLint(value = {"NewApi"}) static void pause() {
        if(GLAds.fullScreenState == 1) {
            if(!GLAdFullScreen.clicked) {
                GLAdFullScreen.sendPauseEvent();
            }
            if(GLAdFullScreen.videoPlaying && GLAdFullScreen.videoView != null) {
                try {
                    GLAdFullScreen.videoView.suspend();
                }
                catch(Exception ignored) {
                }
            }
            if(GLAdFullScreen.webView != null) {
                GLAds.getParentView().post(new PauseWebTask());
            }
        }
    }

    /**
     * The resume work runs on a new ResumeAdTask thread, not on the caller's thread.
     */
    @SuppressLint(value = {"NewApi"}) static void resume() {
        if(GLAds.fullScreenState == 1) {
            new ResumeAdTask().start();
        }
    }

    /**
     * The duration is counted from startTime and truncated: 5000 ms to 12999 ms gives 7 seconds.
     * Setting clicked stops later pauses from sending pause events.
     */
    static void sendClickEvent() {
        if(GLAdFullScreen.creativeId != -1) {
            TrackingEvent event = new TrackingEvent();
            event.eventId = GLAdFullScreen.eventId;
            event.actionId = GLAdFullScreen.userAction;
            event.reasonId = GLAdFullScreen.clickReason;
            event.creativeId = GLAdFullScreen.creativeId;
            event.campaignId = GLAdFullScreen.campaignId;
            event.locationId = GLAdFullScreen.locationId;
            event.adType = GLAdFullScreen.adFormat == 1 ? "video" : "interstitial";
            event.extraInfo = "0";
            event.durationSeconds = ((int)((System.currentTimeMillis() - GLAdFullScreen.startTime) / 1000));
            GLAds.trackEvent(event);
            GLAdFullScreen.clicked = true;
        }
    }

    /**
     * Sends an end event with the seconds elapsed since the impression; creative -1 sends nothing.
     */
    static void sendFinishEvent() {
        if(GLAdFullScreen.creativeId != -1) {
            TrackingEvent event = new TrackingEvent();
            event.eventId = GLAdFullScreen.eventId;
            event.actionId = GLAdFullScreen.endAction;
            event.reasonId = GLAdFullScreen.defaultReason;
            event.creativeId = GLAdFullScreen.creativeId;
            event.campaignId = GLAdFullScreen.campaignId;
            event.locationId = GLAdFullScreen.locationId;
            event.adType = GLAdFullScreen.adFormat == 1 ? "video" : "interstitial";
            event.extraInfo = "0";
            event.durationSeconds = ((int)((System.currentTimeMillis() - GLAdFullScreen.startTime) / 1000));
            GLAds.trackEvent(event);
        }
    }

    /**
     * Also needs a startTime that is not zero, so a pause before any creative has been reported
     * sends nothing.
     */
    static void sendPauseEvent() {
        if(GLAdFullScreen.creativeId != -1 && GLAdFullScreen.startTime != 0) {
            TrackingEvent event = new TrackingEvent();
            event.eventId = GLAdFullScreen.eventId;
            event.actionId = GLAdFullScreen.userAction;
            event.reasonId = GLAdFullScreen.pauseReason;
            event.creativeId = GLAdFullScreen.creativeId;
            event.campaignId = GLAdFullScreen.campaignId;
            event.locationId = GLAdFullScreen.locationId;
            event.adType = GLAdFullScreen.adFormat == 1 ? "video" : "interstitial";
            event.extraInfo = "0";
            event.durationSeconds = ((int)((System.currentTimeMillis() - GLAdFullScreen.startTime) / 1000));
            GLAds.trackEvent(event);
        }
    }

    /**
     * Builds the container and the WebView once. The host is adActivity in Activity mode;
     * otherwise the context must be an Activity. With no parent view it returns before isSetup is
     * set, so a later call can try again.
     */
    @SuppressLint(value = {"NewApi"}) static void setup() {
        Activity hostActivity;
        if(GLAdFullScreen.isSetup) return;
        if(GLAdFullScreen.launchedAsActivity) {
            hostActivity = GLAdFullScreen.adActivity;
        }
        else {
            hostActivity = (Activity)SUtils.getContext();
        }

        if(GLAds.getParentView() == null) {
            return;
        }

        GLAdFullScreen.container = new FrameLayout(hostActivity);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From KitKat on, sets system UI visibility flags on the host's decor view.
            hostActivity.getWindow().getDecorView().setSystemUiVisibility(5894);
        }

        GLAdFullScreen.pendingHtml.contains("</video>");

        GLAdFullScreen.container.setBackgroundColor(Color.TRANSPARENT);
        if(!GLAdFullScreen.launchedAsActivity) {
            GLAds.getParentView().addView(GLAdFullScreen.container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        else {
            GLAdFullScreen.adActivity.setContentView(GLAdFullScreen.container);
        }

        // The WebView is created GONE, on a black background, and other code must make it visible.
        GLAdFullScreen.webView = new WebView(hostActivity);
        GLAdFullScreen.webView.setVisibility(View.GONE);
        GLAdFullScreen.webView.setBackgroundColor(Color.BLACK);
        GLAdFullScreen.webView.setVerticalScrollBarEnabled(false);
        GLAdFullScreen.webView.setHorizontalScrollBarEnabled(false);
        GLAdFullScreen.webView.getSettings().setJavaScriptEnabled(true);
        GLAdFullScreen.webView.getSettings().setAppCacheEnabled(false);
        GLAdFullScreen.webView.getSettings().setSupportZoom(false);
        GLAdFullScreen.webView.getSettings().setDefaultTextEncodingName("UTF-8");
        GLAdFullScreen.webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        GLAdFullScreen.webView.setOnTouchListener(new AdTouchListener());
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            GLAdFullScreen.webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            GLAdFullScreen.webView.getSettings().setLoadWithOverviewMode(true);
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            GLAdFullScreen.webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }

        GLAdFullScreen.webView.setWebChromeClient(new AdChromeClient());
        GLAdFullScreen.webView.setWebViewClient(new AdWebViewClient(GLWebViewClient.fullScreenMode));
        // The page reaches this bridge as the global "Android" object.
        GLAdFullScreen.webView.addJavascriptInterface(new JSInterface(hostActivity, GLAdFullScreen.container), "Android");
        ((WindowManager)hostActivity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        new DisplayMetrics();
        // The WebView fills the container in both directions.
        GLAdFullScreen.layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        GLAdFullScreen.container.addView(GLAdFullScreen.webView, GLAdFullScreen.layoutParams);

        GLAdFullScreen.isSetup = true;
    }

    /**
     * extraData is stored even when the show is skipped. The show is skipped while fullScreenState
     * is 1 or when there is no parent view.
     */
    public static void show(String adHtml, String extraData, boolean landscape) {
        GLAdFullScreen.extraData = extraData;
        if(GLAds.fullScreenState != 1) {
            if(GLAds.getParentView() != null) {
                new ShowAdTask(adHtml, landscape).start();
            }
        }
    }

    @Override
    public void onBackPressed() {
        GLAdFullScreen.handleBackKey();
    }

    /**
     * The orientation follows the "landscape" intent extra. setup() must come before
     * loadDataWithBaseURL because it creates the WebView. pendingHtml is cleared afterwards, so a
     * recreated Activity finds it null and finishes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GLAds.ShowLoading();
        GLAdFullScreen.launchedAsActivity = true;
        GLAdFullScreen.adActivity = this;
        Intent intent = this.getIntent();
        if(GLAdFullScreen.pendingHtml == null) {
            GLAdFullScreen.contentMissing = true;
            this.finish();
        }
        else {
            if(intent.getBooleanExtra("landscape", false)) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
            else {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }

            GLAdFullScreen.setup();
            GLAdFullScreen.clicked = false;
            GLAdFullScreen.adFinished = false;
            GLAdFullScreen.webView.loadDataWithBaseURL(GLAds.getGLAdsBaseURL(), GLAdFullScreen.pendingHtml, "text/html", "UTF-8", null);
            GLAdFullScreen.pendingHtml = null;
        }
    }

    /**
     * The static Activity references are cleared before super.onDestroy(); the remaining cleanup
     * runs on an ActivityFinishTask thread that is given this instance.
     */
    @Override
    protected void onDestroy() {
        GLAdFullScreen.launchedAsActivity = false;
        GLAdFullScreen.adActivity = null;
        super.onDestroy();
        new ActivityFinishTask(this).start();
    }

    /**
     * The ad is paused before the framework's pause handling runs.
     */
    @Override
    protected void onPause() {
        GLAdFullScreen.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        GLAdFullScreen.resume();
        super.onResume();
    }

    /**
     * Methods the page calls from JavaScript; displayAd() switches to the UI thread because bridge
     * calls do not arrive on it.
     */
    static class JSInterface {
        Context context;
        ViewGroup container;
        /**
         * Name of the JavaScript function to call when the video is dismissed. It is static, so
         * the latest displayAd() call wins.
         */
        private static String backCallback;

        static {
            JSInterface.backCallback = null;
        }

        JSInterface(Context context, ViewGroup container) {
            super();
            this.context = context;
            this.container = container;
        }

        /**
         * Ignored while a video is playing. The view work runs on the Activity's UI thread, so the
         * context must be an Activity.
         */
        @JavascriptInterface public void displayAd(String mediaUrl, String linkUrl, String callback, String imageUrl) {
            if (GLAdFullScreen.videoPlaying) return;

            JSInterface.backCallback = callback;
            Bitmap image = GLAdFullScreen.fetchImage(imageUrl);
            ((Activity)this.context).runOnUiThread(new DisplayAdTask(this, mediaUrl, callback, linkUrl, image));
        }

        /**
         * Only the exact string "true" enables the page's back handler; null or any other value
         * disables it.
         */
        @JavascriptInterface public static void checkBackPressed(String value) {
            if(value != null && value.equals("true")) {
                GLAdFullScreen.hasBackHandler = true;
            }
            else {
                GLAdFullScreen.hasBackHandler = false;
            }
        }

        /**
         * Does nothing unless a video is playing. Playback is stopped and the overlay's children
         * are removed before it is detached, and only then is the stored callback run: a callback
         * of "onVideoClosed" loads "javascript:onVideoClosed()".
         */
        public static void handleBackKey() {
            if(!GLAdFullScreen.videoPlaying) return;

            GLAdFullScreen.videoPlaying = false;
            GLAdFullScreen.videoView.stopPlayback();
            GLAdFullScreen.videoView = null;
            GLAdFullScreen.videoLayout.removeAllViews();
            GLAdFullScreen.container.removeView(GLAdFullScreen.videoLayout);
            GLAdFullScreen.videoLayout = null;
            GLAdFullScreen.webView.loadUrl("javascript:" + JSInterface.backCallback + "()");
        }
    }
}
