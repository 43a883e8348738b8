/*
 * Shows one HTML banner ad in a WebView that sits on the host's parent view, and reports
 * impression, click and end events for each creative it shows. Every member is static, so the
 * WebView, its layout params, the current creative's ids, its start time and the clicked flag are
 * shared by all callers. setup() must run before the banner is placed: it builds the WebView,
 * computes layoutParams through setLayoutParams() and adds the view. View changes from show, hide,
 * destroy, pause, resume and repositioning are posted as tasks to the parent view, so they run on
 * its UI thread. handleTrackEvent() is called with JSON for each new creative; it closes out the
 * previous creative and opens the new one.
 */
package com.solsatra.glads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
class GLAdBanner {
    /**
     * The single banner view, created once by setup(); null until then.
     */
    static WebView webView;
    /**
     * Rebuilt by setLayoutParams(). Its concrete type matches the parent container, and it keeps
     * its previous value when the parent is not a RelativeLayout, FrameLayout or AbsoluteLayout.
     */
    static ViewGroup.LayoutParams layoutParams = null;
    static boolean isSetup = false;
    /**
     * Time in milliseconds when the current creative's impression was recorded; click and end
     * durations are measured from it.
     */
    static long displayStartTime = 0;
    /**
     * Set by sendClickEvent() and cleared for each new creative; while it is set, no end event is
     * sent for the current creative.
     */
    static boolean clicked = false;
    /**
     * The event, action and reason ids are fixed values copied into every TrackingEvent this class
     * builds.
     */
    static int eventId = 165062;
    private static int impressionAction = 165063;
    static int userAction = 165064;
    private static int endAction = 165065;
    static int interruptReason = 165089;
    private static int pauseReason = 165088;
    private static int clickReason = 165090;
    /**
     * -1 means no creative has been reported yet, so handleTrackEvent() has no previous creative
     * to close.
     */
    public static int creativeId = -1;
    public static int campaignId = 0;
    public static int locationId = 0;
    private static int offsetX = 0;
    private static int offsetY = 0;
    /**
     * Selects a placement case in setLayoutParams() from 0 to 5; the default 3 puts the banner at
     * the bottom centre.
     */
    private static int anchor = 3;
    /**
     * Banner size in dp, used only on screens that are not big; dip() converts it to pixels.
     */
    private static int defaultWidth = 320;
    private static int defaultHeight = 50;
    private static int defaultReason = 0;

    /**
     * Malformed JSON leaves json null, and the call then does nothing: no events are sent and no
     * state changes.
     */
    public static void handleTrackEvent(String jsonText) {
        TrackingEvent event = null;
        JSONObject json = null;
        try {
            json = new JSONObject(jsonText);
        }
        catch(JSONException ignored) {
        }

        if(json != null) {
            // Report the end of the previous banner unless it was clicked
            if(!GLAdBanner.clicked) {
                // A non-negative id means a creative is on screen. Its duration is truncated to
                // whole seconds: a start at 10000 ms and a current time of 25500 ms give 15.
                if(GLAdBanner.creativeId >= 0) {
                    event = new TrackingEvent();
                    event.eventId = GLAdBanner.eventId;
                    event.actionId = GLAdBanner.endAction;
                    event.reasonId = GLAdBanner.defaultReason;
                    event.creativeId = GLAdBanner.creativeId;
                    event.campaignId = GLAdBanner.campaignId;
                    event.locationId = GLAdBanner.locationId;
                    event.adType = "banner";
                    event.extraInfo = "0";
                    event.durationSeconds = ((int)((System.currentTimeMillis() - GLAdBanner.displayStartTime) / 1000));
                    GLAdBanner.clicked = false;
                    GLAds.trackEvent(event);
                }
            }

            // Keys that are missing become -1. A creative id of -1 means the next call sends no
            // end event.
            GLAdBanner.creativeId = json.optInt("creative_id", -1);
            GLAdBanner.campaignId = json.optInt("campaign_id", -1);
            GLAdBanner.locationId = json.optInt("location_id", -1);
            GLAdBanner.displayStartTime = System.currentTimeMillis();
            GLAdBanner.clicked = false;

            // If an end event was built, the same object is reused; every field is reassigned
            // below, so no value is left over from the end event.
            if(event == null) {
                event = new TrackingEvent();
            }

            // Report the impression of the new banner
            event.eventId = GLAdBanner.eventId;
            event.actionId = GLAdBanner.impressionAction;
            event.reasonId = GLAdBanner.defaultReason;
            event.creativeId = GLAdBanner.creativeId;
            event.campaignId = GLAdBanner.campaignId;
            event.locationId = GLAdBanner.locationId;
            event.adType = "banner";
            event.extraInfo = "0";
            // An impression is recorded at the moment of display, so its duration is zero.
            event.durationSeconds = 0;
            GLAds.trackEvent(event);
        }
    }

    /**
     * Reports a click with the seconds elapsed since the impression. It then sets clicked, so the
     * next handleTrackEvent() skips the end event for this creative.
     */
    public static void sendClickEvent() {
        TrackingEvent event = new TrackingEvent();
        event.eventId = GLAdBanner.eventId;
        event.actionId = GLAdBanner.userAction;
        event.reasonId = GLAdBanner.clickReason;
        event.creativeId = GLAdBanner.creativeId;
        event.campaignId = GLAdBanner.campaignId;
        event.locationId = GLAdBanner.locationId;
        event.adType = "banner";
        event.extraInfo = "0";
        event.durationSeconds = ((int)((System.currentTimeMillis() - GLAdBanner.displayStartTime) / 1000));
        GLAds.trackEvent(event);
        GLAdBanner.clicked = true;
    }

    /**
     * Computes the banner's pixel size and then its placement for the parent's layout type. On big
     * screens the width is 90% of the shorter side, with a 728:90 aspect: a 1200x1920 display
     * gives a width of 1080 and a height of 1080*90/728 = 133. Otherwise 320x50 dp at density 2.0
     * gives 640x100.
     */
    private static void setLayoutParams() {
        WindowManager windowManager = (WindowManager)Utils.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();
        float density = metrics.density;
        int width;
        int height;
        if(GLAds.isBigScreen()) {
            width = (int)(Math.min(display.getWidth(), display.getHeight()) * 0.9f);
            height = width * 90 / 728;
        }
        else {
            width = GLAdBanner.dip(GLAdBanner.defaultWidth, density);
            height = GLAdBanner.dip(GLAdBanner.defaultHeight, density);
        }

        // RelativeLayout rules for the chosen anchor
        int[] rules = new int[]{RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.ALIGN_PARENT_BOTTOM};
        int x = 0;
        int y = 0;
        // x and y are absolute pixel positions used by the FrameLayout and AbsoluteLayout
        // branches; the rules are used only for RelativeLayout. For anchor 3 with a screen width
        // of 1080, a width of 640 and offsetX 0, x is (1080-640)/2 = 220.
        switch(GLAdBanner.anchor) {
            case 0: {
                x = GLAdBanner.offsetX;
                y = GLAdBanner.offsetY;
                rules[0] = RelativeLayout.ALIGN_PARENT_TOP;
                rules[1] = RelativeLayout.ALIGN_PARENT_LEFT;
                break;
            }
            case 1: {
                x = GLAdBanner.offsetX + (screenWidth - width);
                y = GLAdBanner.offsetY;
                rules[0] = RelativeLayout.ALIGN_PARENT_TOP;
                rules[1] = RelativeLayout.ALIGN_PARENT_RIGHT;
                break;
            }
            case 2: {
                x = GLAdBanner.offsetX + (screenWidth - width) / 2;
                y = GLAdBanner.offsetY;
                rules[0] = RelativeLayout.ALIGN_PARENT_TOP;
                rules[1] = RelativeLayout.CENTER_HORIZONTAL;
                break;
            }
            case 3: {
                x = GLAdBanner.offsetX + (screenWidth - width) / 2;
                y = screenHeight - height + GLAdBanner.offsetY;
                rules[0] = RelativeLayout.CENTER_HORIZONTAL;
                rules[1] = RelativeLayout.ALIGN_PARENT_BOTTOM;
                break;
            }
            case 4: {
                x = GLAdBanner.offsetX;
                y = screenHeight - height + GLAdBanner.offsetY;
                rules[0] = RelativeLayout.ALIGN_PARENT_LEFT;
                rules[1] = RelativeLayout.ALIGN_PARENT_BOTTOM;
                break;
            }
            case 5: {
                x = GLAdBanner.offsetX + (screenWidth - width);
                y = screenHeight - height + GLAdBanner.offsetY;
                rules[0] = RelativeLayout.ALIGN_PARENT_RIGHT;
                rules[1] = RelativeLayout.ALIGN_PARENT_BOTTOM;
                break;
            }
            // An unknown anchor puts x and y at the origin, and the rules keep their initial
            // bottom-centre values.
            default: {
                x = 0;
                y = 0;
                break;
            }
        }

        // A RelativeLayout positions through its rules, so offsets become margins. Positive
        // offsets go into the left and top margins; negative offsets go into the right and bottom
        // margins as positive values, so offsetX -10 gives a right margin of 10.
        if(GLAds.getParentView() instanceof RelativeLayout) {
            GLAdBanner.layoutParams = new RelativeLayout.LayoutParams(width, height);
            ((RelativeLayout.LayoutParams)GLAdBanner.layoutParams).addRule(rules[0]);
            ((RelativeLayout.LayoutParams)GLAdBanner.layoutParams).addRule(rules[1]);
            ((RelativeLayout.LayoutParams)GLAdBanner.layoutParams).setMargins(
                    GLAdBanner.offsetX >= 0 ? GLAdBanner.offsetX : 0,
                    GLAdBanner.offsetY >= 0 ? GLAdBanner.offsetY : 0,
                    GLAdBanner.offsetX < 0 ? -GLAdBanner.offsetX : 0,
                    GLAdBanner.offsetY < 0 ? -GLAdBanner.offsetY : 0);
        }
        else if(GLAds.getParentView() instanceof FrameLayout) {
            // A FrameLayout has no alignment rules here, so the absolute x and y become the left
            // and top margins.
            GLAdBanner.layoutParams = new FrameLayout.LayoutParams(width, height);
            ((FrameLayout.LayoutParams)GLAdBanner.layoutParams).setMargins(x, y, 0, 0);
        }
        else if(GLAds.getParentView() instanceof AbsoluteLayout) {
            GLAdBanner.layoutParams = new AbsoluteLayout.LayoutParams(width, height, x, y);
        }
    }

    /**
     * While a full-screen ad is open, only the pending flag is set and adHtml is not kept. The
     * call is also ignored when bannerState is 1 or there is no parent view.
     */
    public static void show(String adHtml, String adTag) {
        if(GLAds.fullScreenAdOpen) {
            GLAds.bannerShowPending = true;
        }
        else if(GLAds.bannerState != 1) {
            if(GLAds.getParentView() != null) {
                GLAds.getParentView().post(new ShowBannerTask(adHtml));
            }
        }
    }

    /**
     * Posts straight to the parent view, so a parent view must exist when this is called.
     */
    public static void destroyBanner() {
        GLAds.getParentView().post(new DestroyBannerTask());
    }

    @SuppressLint("NewApi")
    static void setup() {
        // Repeated calls do nothing after the first success. Without a parent view nothing is
        // created and isSetup stays false, so a later call can try again.
        if(!GLAdBanner.isSetup) {
            if (GLAds.getParentView() != null) {
                GLAdBanner.webView = new WebView(Utils.getContext());
                GLAdBanner.webView.setVisibility(View.GONE);
                // White with an alpha of 1 out of 255, so the background is almost fully
                // transparent.
                GLAdBanner.webView.setBackgroundColor(Color.argb(1, 255, 255, 255));

                // From Honeycomb on the view uses a software layer; older versions get an opaque
                // grey background instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    GLAdBanner.webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
                else {
                    GLAdBanner.webView.setBackgroundColor(Color.parseColor("#919191"));
                }

                GLAdBanner.webView.setVerticalScrollBarEnabled(false);
                GLAdBanner.webView.setHorizontalScrollBarEnabled(false);
                GLAdBanner.webView.getSettings().setJavaScriptEnabled(true);
                GLAdBanner.webView.getSettings().setAppCacheEnabled(false);
                GLAdBanner.webView.getSettings().setSupportZoom(false);
                GLAdBanner.webView.getSettings().setDefaultTextEncodingName("UTF-8");
                GLAdBanner.webView.getSettings().setUseWideViewPort(false);

                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    GLAdBanner.webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
                }

                GLAdBanner.webView.setOnTouchListener(new BannerTouchListener());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    GLAdBanner.webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
                }

                GLAdBanner.webView.setWebViewClient(new GLWebViewClient(GLWebViewClient.bannerMode));
                // layoutParams must be computed before addView. The view stays GONE until other
                // code makes it visible.
                GLAdBanner.setLayoutParams();
                GLAds.getParentView().addView(GLAdBanner.webView, GLAdBanner.layoutParams);
                GLAdBanner.isSetup = true;
            }
        }
    }

    public static void hideBanner() {
        GLAds.getParentView().post(new HideBannerTask());
    }

    /**
     * Truncates toward zero: 320 dp at density 1.33 gives 425 pixels.
     */
    private static int dip(int value, float density) {
        return (int)(value * density);
    }

    /**
     * The new offsets and anchor are stored and the params recomputed even before setup(). The
     * view update is posted only when the WebView exists, and any exception from posting is
     * swallowed.
     */
    public static void setPositionAndAnchor(int x, int y, int newAnchor) {
        GLAdBanner.offsetX = x;
        GLAdBanner.offsetY = y;
        GLAdBanner.anchor = newAnchor;
        GLAdBanner.setLayoutParams();
        try {
            if(GLAdBanner.webView != null) {
                GLAds.getParentView().post(new UpdateBannerLayoutTask());
            }
        }
        catch(Exception ignored) {
        }
    }

    /**
     * Returns false when the WebView is null, because the resulting exception is caught.
     */
    public static boolean isBannerVisible() {
        boolean visible = false;
        try {
            if(GLAdBanner.webView.getVisibility() == View.VISIBLE) {
                visible = true;
            }
        }
        catch(Exception ignored) {
        }

        return visible;
    }

    /**
     * Does nothing before setup(), so the parent view is not needed in that case.
     */
    public static void pause() {
        if(!GLAdBanner.isSetup) return;
        GLAds.getParentView().post(new PauseBannerTask());
    }

    /**
     * Like pause(), this is a no-op until setup() has succeeded.
     */
    public static void resume() {
        if(!GLAdBanner.isSetup) return;
        GLAds.getParentView().post(new ResumeBannerTask());
    }
}
