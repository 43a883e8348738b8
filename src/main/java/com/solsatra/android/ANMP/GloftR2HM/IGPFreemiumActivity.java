/*
 * Shows a promotion web page over the game inside a WebView, framed by a background image for the
 * chosen language and topped by a close button, and sends the page's links out to other apps.
 * onCreate does one of two things. If the activity was not launched from a live Game, it brings
 * Game forward and closes. Otherwise it reads the language, orientation and game code extras,
 * reads the screen size, registers a call-state listener and calls startIGP, which builds the
 * query URL, lays out the views and loads the page. The WebView client, phone listener, key
 * handlers and lifecycle callbacks share static flags such as gIsRunning, sb_isFocus, bHasGoBack
 * and m_callState. Every close path clears gIsRunning and Game.m_sIsCalledFromGame before finish.
 */
package com.solsatra.android.ANMP.GloftR2HM;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solsatra.android.ANMP.GloftR2HM.GLUtils.Device;
import com.solsatra.android.ANMP.GloftR2HM.GLUtils.SUtils;

import java.util.List;
import java.util.Locale;

public class IGPFreemiumActivity extends Activity {
    private Display display;
    /**
     * Set at the end of onCreate and cleared by every close path and by a ringing call; onPause
     * only forwards to Game while it is still set.
     */
    public static boolean gIsRunning = false;
    /**
     * Set when a load starts on the game-information page and cleared when a load starts on any
     * other page of the ad host except the get-it redirect; onKeyUp then steps back in history
     * instead of closing.
     */
    public static boolean bHasGoBack = false;
    public static RelativeLayout mView;
    public static WebView mWebView;
    public static RelativeLayout backgroundView;
    public static ImageButton closeButton;
    /**
     * Index 0..9 into TXT_LOADING, IMG_LANDSCAPE, IMG_PORTRAIT and TXT_IGP_LANGUAGES; startIGP
     * writes it, and onCreate reuses it as the language when the launch intent has no extras.
     */
    public static int currentLanguage = 0;
    /**
     * Last window focus state; startIGP sets it true, onWindowFocusChanged updates it, and a
     * ringing call copies it into m_allowResumeAfterCall.
     */
    public static boolean sb_isFocus = false;
    public static IGPFreemiumActivity m_sInstance = null;
    public boolean m_sIsFirstimeFocusGain = true;
    public static TelephonyManager m_TelephonyManager = null;
    /**
     * Screen size in pixels, overwritten in onCreate from the default display and possibly reduced
     * in startIGP; the layout special cases compare these exact values.
     */
    static int SCR_W = 800;
    static int SCR_H = 480;
    /**
     * Ratio of the screen to an 800x480 landscape or 480x800 portrait reference, computed in
     * startIGP from SCR_W and SCR_H.
     */
    static float SCALE_X;
    static float SCALE_Y;
    /**
     * The capitalised tokens are replaced in startIGP; String.replace substitutes every
     * occurrence, so both VERSION tokens (ver and game_ver) receive the same value.
     */
    public static String K_LINK_IGP_TEMPLATE = "https://ads.publisher.example/redir/freemium/hdfreemium.php?from=GAME_CODE&country=COUNTRY_DETECTED&lg=LANG&udid=UDIDPHONE&ver=VERSION&d=DEVICE&f=FIRMWARE&game_ver=VERSION";
    public static String K_LINK_IGP = "";
    /**
     * Any page navigation whose URL starts with this prefix closes the activity through
     * OnBackKeyReleased instead of loading.
     */
    public static String K_LINK_BACK = "http://signal-back.com";
    public static String K_GAMEINFORMATIONS_PAGE = "https://ads.publisher.example/redir/android/index.php?page=gameinformation";
    public static String K_GETIT_PAGE = "https://ads.publisher.example/redir/?from=";
    /**
     * Pixels taken off SCR_H on API levels 11 and 12 before the scale factors are computed.
     */
    private static final int IGP_SCR_SPACE_KK = 48;
    private static final int IGP_WEBVIEW_PADD_LEFT = 39;
    private static final int IGP_WEBVIEW_PADD_RIGHT = 39;
    private static final int IGP_SCR_PADD_RIGHT = 20;
    private static final int IGP_SCR_PADD_TOP = 20;
    /**
     * The MAX_LANSCAPE values are positions on the 800x480 reference, not widths; startIGP
     * subtracts their scaled value from SCR_W or SCR_H to get a margin, for example 800 - 759 = 41
     * on the left at scale 1.
     */
    private static final int IGP_WEBVIEW_MAX_LANSCAPE_PADD_LEFT = 759;
    private static final int IGP_WEBVIEW_MAX_LANSCAPE_PADD_RIGHT = 39;
    private static final int IGP_WEBVIEW_MAX_LANSCAPE_PADD_TOP = 92;
    private static final int IGP_WEBVIEW_MAX_LANSCAPE_PADD_BOTTOM = 442;
    private static final int IGP_SCR_MAX_LANSCAPE_PADD_LEFT = 780;
    private static final int IGP_SCR_MAX_LANSCAPE_PADD_BOTTOM = 460;
    private static final int IGP_WEBVIEW_TABLET_PADD_LEFT = 39;
    private static final int IGP_WEBVIEW_TABLET_PADD_RIGHT = 39;
    private static final int IGP_WEBVIEW_TABLET_PADD_TOP = 115;
    private static final int IGP_WEBVIEW_TABLET_PADD_BOTTOM = 45;
    private static final int IGP_SCR_TABLET_PADD_LEFT = 20;
    private static final int IGP_SCR_TABLET_PADD_RIGHT = 20;
    private static final int IGP_SCR_TABLET_PADD_TOP = 20;
    private static final int IGP_SCR_TABLET_PADD_BOTTOM = 20;
    /**
     * All four language arrays share one index and have ten entries in the order EN, FR, DE, IT,
     * SP, JP, KR, CN, BR, RU, which matches the LangDefines index values.
     */
    public static int[] TXT_LOADING = {R.string.igp_loading_en, R.string.igp_loading_fr, R.string.igp_loading_de, R.string.igp_loading_it, R.string.igp_loading_sp, R.string.igp_loading_jp, R.string.igp_loading_kr, R.string.igp_loading_cn, R.string.igp_loading_br, R.string.igp_loading_ru};
    public static int[] IMG_LANDSCAPE = {R.drawable.window_en, R.drawable.window_fr, R.drawable.window_de, R.drawable.window_it, R.drawable.window_sp, R.drawable.window_jp, R.drawable.window_kr, R.drawable.window_cn, R.drawable.window_br, R.drawable.window_ru};
    public static int[] IMG_PORTRAIT = {R.drawable.window_portrait_en, R.drawable.window_portrait_fr, R.drawable.window_portrait_de, R.drawable.window_portrait_it, R.drawable.window_portrait_sp, R.drawable.window_portrait_jp, R.drawable.window_portrait_kr, R.drawable.window_portrait_cn, R.drawable.window_portrait_br, R.drawable.window_portrait_ru};
    public static String[] TXT_IGP_LANGUAGES = {"EN", "FR", "DE", "IT", "SP", "JP", "KR", "CN", "BR", "RU"};
    /**
     * Copied from sb_isFocus when a call rings and reset to false when the phone returns to idle.
     */
    public static boolean m_allowResumeAfterCall = false;
    /**
     * Last call state reported by the listener; onResume and onWindowFocusChanged compare it with
     * off-hook.
     */
    static int m_callState = 0;
    boolean isPortrait = false;
    private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int i_state, String i_incomingNumber) {
            switch (i_state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    if (IGPFreemiumActivity.m_allowResumeAfterCall) {
                        IGPFreemiumActivity.m_allowResumeAfterCall = false;
                    }
                    break;
                // A ringing call closes the page at once. finish is requested before the WebView
                // is removed, and any exception from the removal is swallowed.
                case TelephonyManager.CALL_STATE_RINGING:
                    IGPFreemiumActivity.m_allowResumeAfterCall = IGPFreemiumActivity.sb_isFocus;
                    try {
                        IGPFreemiumActivity.gIsRunning = false;
                        IGPFreemiumActivity.this.finish();
                        IGPFreemiumActivity.mView.removeView(IGPFreemiumActivity.mWebView);
                    } catch (Exception exception) {
                    }
                    break;
            }
            // Stored after the switch, so onResume and onWindowFocusChanged see off-hook and send
            // the task to the background.
            IGPFreemiumActivity.m_callState = i_state;
            super.onCallStateChanged(i_state, i_incomingNumber);
        }
    };

    public static native void nativeInit();

    /**
     * Hands this activity to SUtils as its context as soon as the instance exists, before onCreate
     * runs.
     */
    public IGPFreemiumActivity() {
        SUtils.setContext(this);
    }

    final void startMarketAppication(String appUrl) {
        Intent marketIntent = new Intent("android.intent.action.VIEW", Uri.parse(appUrl));
        PackageManager packageManager = getPackageManager();
        // Only activities that accept an implicit VIEW count.
        List<ResolveInfo> activities = packageManager.queryIntentActivities(marketIntent, PackageManager.MATCH_DEFAULT_ONLY);
        boolean isIntentSafe = activities.size() != 0;
        if (isIntentSafe) {
            startActivity(marketIntent);
            return;
        }
        Uri uri = Uri.parse("http://market.android.com/" + appUrl.replace("market://", ""));
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        startActivity(intent);
    }

    /**
     * Uses the same fallback as startMarketAppication. If no app handles vnd.youtube:ID, ID is
     * passed as the v parameter of the web watch page.
     */
    final void startYoutube(String appUrl) {
        Intent youtubeIntent = new Intent("android.intent.action.VIEW", Uri.parse(appUrl));
        PackageManager packageManager = getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(youtubeIntent, PackageManager.MATCH_DEFAULT_ONLY);
        boolean isIntentSafe = activities.size() != 0;
        if (isIntentSafe) {
            startActivity(youtubeIntent);
            return;
        }
        Uri uri = Uri.parse("http://www.youtube.com/watch?v=" + appUrl.replace("vnd.youtube:", ""));
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        startActivity(intent);
    }

    /**
     * Shared close path for the back key, the back-link URL and onPause. Clearing
     * Game.m_sIsCalledFromGame means a later onCreate that is not preceded by a fresh launch from
     * Game goes straight back to Game.
     */
    public void OnBackKeyReleased() {
        try {
            Game.m_sIsCalledFromGame = false;
            gIsRunning = false;
            finish();
        } catch (Exception e) {
        }
    }

    @Override // android.app.Activity
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Published before the bounce check, so m_sInstance points at this activity even when it
        // closes immediately.
        m_sInstance = this;
        Bundle extras = null;
        int defLang = 0;
        // TEST stays only when the intent has no extras; with extras but no gamecode key, the code
        // becomes R2HM.
        String gamecode = "TEST";
        // Not started by a live Game: bring Game forward with FLAG_ACTIVITY_CLEAR_TOP
        // and close. If mView was never created, removeView throws, and the catch still returns.
        if (Game.m_sInstance == null || !Game.m_sIsCalledFromGame) {
            try {
                Game.m_sIsCalledFromGame = false;
                gIsRunning = false;
                Intent gameIntent = new Intent(this, Game.class);
                gameIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(gameIntent);
                finish();
                mView.removeView(mWebView);
                return;
            } catch (Exception e) {
                return;
            }
        }
        this.display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            extras = intent.getExtras();
            defLang = extras.getInt("language");
            // Values outside 0..9 fall back to 0 (EN), because the resource arrays have exactly
            // ten entries.
            if (defLang < 0 || defLang > 9) {
                defLang = 0;
            }
            this.isPortrait = intent.getExtras().getBoolean("isPortrait");
            gamecode = intent.getExtras().getString("gamecode");
            if (gamecode == null) {
                gamecode = "R2HM";
            }
            // Both branches read the display size, and only the portrait branch also locks the
            // orientation; when there are no extras, landscape layout is assumed.
            if (this.isPortrait) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                SCR_H = this.display.getHeight();
                SCR_W = this.display.getWidth();
            } else {
                SCR_H = this.display.getHeight();
                SCR_W = this.display.getWidth();
            }
        } else {
            defLang = currentLanguage;
            this.isPortrait = false;
            SCR_H = this.display.getHeight();
            SCR_W = this.display.getWidth();
        }
        m_TelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // onDestroy unregisters with LISTEN_NONE.
        m_TelephonyManager.listen(this.mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        // The views are static fields that each onCreate recreates, so they always refer to the
        // latest instance.
        mView = new RelativeLayout(this);
        mWebView = new WebView(this);
        backgroundView = new RelativeLayout(this);
        closeButton = new ImageButton(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setAppCacheEnabled(false);
        mWebView.getSettings().setSupportZoom(false);
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
        mWebView.getSettings().setLightTouchEnabled(true);
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        mWebView.setWebViewClient(new WebViewClient() {
            // Created only when null at page start and nulled again at page finish, so at most one
            // spinner exists at a time.
            ProgressDialog dialog = null;

            // Hands a URL to any activity that accepts VIEW; null or empty URLs are skipped and
            // launch failures are ignored.
            public void OpenBrowser(String url) {
                if (url != null && url.length() > 0) {
                    try {
                        Intent i = new Intent("android.intent.action.VIEW", Uri.parse(url));
                        IGPFreemiumActivity.this.startActivity(i);
                    } catch (Exception e) {
                    }
                }
            }

            @Override // android.webkit.WebViewClient
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("play:")) {
                    try {
                        // Example: play:com.solsatra.android.X?from=abc becomes
                        // com.solsatra.android.X. Only package names containing that namespace are
                        // launched, through their launcher intent, and any failure is swallowed.
                        String LinkUrl = url.replace("play:", "");
                        if (LinkUrl.contains("?from")) {
                            LinkUrl = LinkUrl.split("\\?from")[0];
                        }
                        if (LinkUrl.contains("com.solsatra.android")) {
                            Intent launchIntent = IGPFreemiumActivity.this.getPackageManager().getLaunchIntentForPackage(LinkUrl);
                            launchIntent.addCategory("android.intent.category.LAUNCHER");
                            IGPFreemiumActivity.this.startActivity(launchIntent);
                        }
                    } catch (Exception e) {
                    }
                } else if (url.startsWith("market://")) {
                    IGPFreemiumActivity.this.startMarketAppication(url);
                } else if ((url.startsWith("https://ads.publisher.example/redir/?from") || url.startsWith("https://ads.publisher.example/redir/index.php?from")) && url.indexOf("ctg=PLAY") == -1) {
                    OpenBrowser(url);
                } else if (url.startsWith(IGPFreemiumActivity.K_LINK_BACK)) {
                    IGPFreemiumActivity.this.OnBackKeyReleased();
                } else if (url.startsWith("vnd.youtube:")) {
                    IGPFreemiumActivity.this.startYoutube(url);
                } else if (url.startsWith("amzn://")) {
                    OpenBrowser(url);
                } else {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override // android.webkit.WebViewClient
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // bHasGoBack is decided at load start, so the back key already reflects the page
                // that is loading.
                if (url.startsWith(IGPFreemiumActivity.K_GAMEINFORMATIONS_PAGE)) {
                    IGPFreemiumActivity.bHasGoBack = true;
                } else if (!url.startsWith(IGPFreemiumActivity.K_GETIT_PAGE) && url.indexOf("ads.publisher.example") != -1) {
                    IGPFreemiumActivity.bHasGoBack = false;
                }
                if (this.dialog == null) {
                    try {
                        this.dialog = new ProgressDialog(IGPFreemiumActivity.this);
                        this.dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        // Loading text comes from the current language's resource.
                        this.dialog.setMessage(IGPFreemiumActivity.this.getString(IGPFreemiumActivity.TXT_LOADING[IGPFreemiumActivity.currentLanguage], this));
                        this.dialog.setCanceledOnTouchOutside(false);
                        this.dialog.show();
                    } catch (Exception e) {
                    }
                }
            }

            @Override // android.webkit.WebViewClient
            public void onPageFinished(WebView view, String url) {
                if (this.dialog != null) {
                    try {
                        this.dialog.dismiss();
                    } catch (Exception e) {
                    }
                    // Nulled after dismissal so the next page start creates a new spinner.
                    this.dialog = null;
                }
            }

            @Override // android.webkit.WebViewClient
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Certificate errors cancel the load, so such pages are never shown.
                handler.cancel();
            }
        });
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.setHorizontalScrollBarEnabled(false);
        // The transparent background lets the language background image behind the WebView show
        // through.
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        // The root layout is attached before startIGP adds its children to it.
        setContentView(mView);
        // startIGP indexes the ten-entry arrays with this value; the value from extras was already
        // limited to 0..9 above.
        startIGP(defLang >= 0 && defLang <= TXT_IGP_LANGUAGES.length ? defLang : 0, gamecode);
        gIsRunning = true;
    }

    @Override // android.app.Activity
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (m_TelephonyManager != null) {
                // LISTEN_NONE stops call callbacks, which would otherwise finish and touch the
                // views of a destroyed instance.
                m_TelephonyManager.listen(this.mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
            }
            m_TelephonyManager = null;
        } catch (Exception e) {
        }
    }

    @Override // android.app.Activity
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Menu is consumed and tracked so a long press reaches onKeyLongPress. Other keys go to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            event.startTracking();
            return true;
        }
        return false;
    }

    @Override // android.app.Activity
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        // Camera and menu long presses are not consumed; all others are.
        if (keyCode == KeyEvent.KEYCODE_CAMERA) {
            return false;
        }
        return keyCode != KeyEvent.KEYCODE_MENU;
    }

    @Override // android.app.Activity
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back steps back in the page history when bHasGoBack is set, otherwise it closes.
        // Every other key release is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (bHasGoBack) {
                mWebView.goBack();
                return false;
            }
            OnBackKeyReleased();
            return false;
        }
        return true;
    }

    @Override // android.app.Activity
    protected void onPause() {
        super.onPause();
        // If paused while still showing, the activity closes itself, sets Game's re-show and shown
        // flags, and then calls Game's onPause directly.
        if (gIsRunning) {
            OnBackKeyReleased();
            Game.m_sIsNeedReShowIGP = true;
            Game.m_sIsIGPFreemiumShowed = false;
            System.gc();
            Game.m_sInstance.onPause();
        }
    }

    @Override // android.app.Activity
    protected void onResume() {
        super.onResume();
        // While a call is off-hook, the task is sent to the background instead of staying on top
        // of the call.
        if (m_callState == TelephonyManager.CALL_STATE_OFFHOOK) {
            moveTaskToBack(true);
        }
    }

    @Override // android.app.Activity
    protected void onStart() {
        super.onStart();
    }

    @Override // android.app.Activity
    protected void onStop() {
        super.onStop();
    }

    @Override // android.app.Activity, android.view.Window.Callback
    public void onWindowFocusChanged(boolean i_hasFocus) {
        // The first focus gain after creation is ignored; later gains go to native code through
        // GameGLSurfaceView. A focus loss is reported to Game's GL view only when Game also lacks
        // focus. The early returns skip the sb_isFocus update at the end.
        if (i_hasFocus) {
            if (m_callState == TelephonyManager.CALL_STATE_OFFHOOK) {
                moveTaskToBack(true);
                return;
            }
            if (this.m_sIsFirstimeFocusGain) {
                this.m_sIsFirstimeFocusGain = false;
                return;
            }
            GameGLSurfaceView.nativeOnWindowFocusGain();
        } else if (!Game.m_INT_hasFocus) {
            ((GameGLSurfaceView) Game.mGLView).onLostFocus();
            Game.m_sIsIGPFreemiumShowed = false;
        }
        sb_isFocus = i_hasFocus;
    }

    /**
     * Builds the page URL and lays out the background, WebView and close button. language must be
     * 0..9.
     */
    void startIGP(int language, String gamecode) {
        sb_isFocus = true;
        currentLanguage = language;
        // Collects the device id, locale country, manufacturer_model and OS release used to fill
        // the template.
        String devID = Device.getDeviceId();
        String country = Locale.getDefault().getCountry();
        String device = Build.MANUFACTURER + "_" + Build.MODEL;
        String firmwarename = Build.VERSION.RELEASE;
        // Each token is replaced everywhere it occurs, from LANG first to VERSION last.
        K_LINK_IGP = K_LINK_IGP_TEMPLATE.replace("LANG", TXT_IGP_LANGUAGES[currentLanguage]);
        K_LINK_IGP = K_LINK_IGP.replace("GAME_CODE", gamecode);
        K_LINK_IGP = K_LINK_IGP.replace("COUNTRY_DETECTED", country);
        K_LINK_IGP = K_LINK_IGP.replace("UDIDPHONE", devID);
        K_LINK_IGP = K_LINK_IGP.replace("DEVICE", device);
        K_LINK_IGP = K_LINK_IGP.replace("FIRMWARE", firmwarename);
        K_LINK_IGP = K_LINK_IGP.replace("VERSION", "1.5.4");
        // Spaces are removed after substitution, so a model such as X Y from maker M ends up as
        // M_XY in the d parameter.
        K_LINK_IGP = K_LINK_IGP.replaceAll(" ", "");
        K_LINK_IGP = K_LINK_IGP + "&type=GOOGLEMP";
        // On API 11 and 12 the height loses 48 px; otherwise, a device name that contains the
        // checked word loses 20 px.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.HONEYCOMB || Build.VERSION.SDK_INT == Build.VERSION_CODES.HONEYCOMB_MR1) {
            SCR_H -= IGP_SCR_SPACE_KK;
        } else if (device.toLowerCase().contains("kindle")) {
            SCR_H -= 20;
        }
        // Example: landscape 1280x720 gives SCALE_X 1.6 and SCALE_Y 1.5; portrait 480x800 gives 1
        // and 1.
        SCALE_X = (float) SCR_W / (this.isPortrait ? 480 : 800);
        SCALE_Y = (float) SCR_H / (this.isPortrait ? 800 : 480);
        float webView_SCALE_X = 1.0f;
        float webView_SCALE_Y = 1.0f;
        // Margins are scaled only when the WebView user agent contains Mobile; otherwise the
        // reference pixel values are used as they are.
        if (mWebView.getSettings().getUserAgentString().contains("Mobile")) {
            webView_SCALE_X = SCALE_X;
            webView_SCALE_Y = SCALE_Y;
        }
        if (this.isPortrait) {
            backgroundView.setBackgroundResource(IMG_PORTRAIT[currentLanguage]);
        } else {
            backgroundView.setBackgroundResource(IMG_LANDSCAPE[currentLanguage]);
        }
        // Background size is the screen minus 40 scaled units on each axis, for example 760x440 at
        // 800x480 and scale 1.
        RelativeLayout.LayoutParams backgroundViewParams = new RelativeLayout.LayoutParams(SCR_W - ((int) (40.0f * webView_SCALE_X)), SCR_H - ((int) (40.0f * webView_SCALE_Y)));
        // Exact-size cases come first. Width 1280, or exactly 1024x552, gets tablet margins, and
        // width 1920 gets fixed margins. Every other size derives its left and bottom margins from
        // the MAX_LANSCAPE positions: at 800x480 and scale 1 that gives 800-780, 20, 20, 480-460,
        // so every margin is 20.
        if (SCR_W == 1280 || (SCR_W == 1024 && SCR_H == 552)) {
            backgroundViewParams.setMargins((int) (IGP_SCR_TABLET_PADD_LEFT * webView_SCALE_X), (int) (IGP_SCR_TABLET_PADD_TOP * webView_SCALE_Y), (int) (IGP_SCR_TABLET_PADD_RIGHT * webView_SCALE_X), (int) (IGP_SCR_TABLET_PADD_BOTTOM * webView_SCALE_Y));
        } else if (SCR_W == 1920) {
            backgroundViewParams.setMargins((int) (20.0f * webView_SCALE_X), (int) (35.0f * webView_SCALE_Y), (int) (IGP_SCR_PADD_RIGHT * webView_SCALE_X), (int) (35.0f * webView_SCALE_Y));
        } else {
            backgroundViewParams.setMargins(SCR_W - ((int) (IGP_SCR_MAX_LANSCAPE_PADD_LEFT * webView_SCALE_X)), (int) (IGP_SCR_PADD_TOP * webView_SCALE_Y), (int) (IGP_SCR_PADD_RIGHT * webView_SCALE_X), SCR_H - ((int) (IGP_SCR_MAX_LANSCAPE_PADD_BOTTOM * webView_SCALE_Y)));
        }
        // Padding always uses the generic position formula, whichever margin branch was taken.
        backgroundView.setPadding(SCR_W - ((int) (IGP_SCR_MAX_LANSCAPE_PADD_LEFT * webView_SCALE_X)), (int) (IGP_SCR_PADD_TOP * webView_SCALE_Y), (int) (IGP_SCR_PADD_RIGHT * webView_SCALE_X), SCR_H - ((int) (IGP_SCR_MAX_LANSCAPE_PADD_BOTTOM * webView_SCALE_Y)));
        backgroundViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mView.addView(backgroundView, backgroundViewParams);
        // The WebView starts at full screen size and is inset by margins. In the generic case at
        // 800x480 and scale 1, the margins are 41, 92, 39 and 480-442 = 38.
        RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(SCR_W, SCR_H);
        // 1280x704 must be tested before the general 1280 case, because it would also match that
        // case.
        if (SCR_W == 1280 && SCR_H == 704) {
            webViewParams.setMargins((int) (IGP_WEBVIEW_TABLET_PADD_LEFT * webView_SCALE_X), (int) (IGP_WEBVIEW_TABLET_PADD_TOP * webView_SCALE_Y), (int) (IGP_WEBVIEW_TABLET_PADD_RIGHT * webView_SCALE_X), (int) (83.0f * webView_SCALE_Y));
        } else if (SCR_W == 1280 || (SCR_W == 1024 && SCR_H == 552)) {
            webViewParams.setMargins((int) (IGP_WEBVIEW_PADD_LEFT * webView_SCALE_X), (int) (IGP_WEBVIEW_TABLET_PADD_TOP * webView_SCALE_Y), (int) (IGP_WEBVIEW_PADD_RIGHT * webView_SCALE_X), (int) (IGP_WEBVIEW_TABLET_PADD_BOTTOM * webView_SCALE_Y));
        } else if (SCR_W == 1920) {
            webViewParams.setMargins((int) (55.0f * webView_SCALE_X), (int) (195.0f * webView_SCALE_Y), (int) (55.0f * webView_SCALE_X), (int) (85.0f * webView_SCALE_Y));
        } else {
            webViewParams.setMargins(SCR_W - ((int) (IGP_WEBVIEW_MAX_LANSCAPE_PADD_LEFT * webView_SCALE_X)), (int) (IGP_WEBVIEW_MAX_LANSCAPE_PADD_TOP * webView_SCALE_Y), (int) (IGP_WEBVIEW_MAX_LANSCAPE_PADD_RIGHT * webView_SCALE_X), SCR_H - ((int) (IGP_WEBVIEW_MAX_LANSCAPE_PADD_BOTTOM * webView_SCALE_Y)));
        }
        mWebView.setPadding(SCR_W - ((int) (IGP_WEBVIEW_MAX_LANSCAPE_PADD_LEFT * webView_SCALE_X)), (int) (IGP_WEBVIEW_MAX_LANSCAPE_PADD_TOP * webView_SCALE_Y), (int) (IGP_WEBVIEW_MAX_LANSCAPE_PADD_RIGHT * webView_SCALE_X), SCR_H - ((int) (IGP_WEBVIEW_MAX_LANSCAPE_PADD_BOTTOM * webView_SCALE_Y)));
        webViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mView.addView(mWebView, webViewParams);
        // SCALE_X is always applied here, even when the margins are unscaled. Example: at 800 wide
        // the width is 800-48-28 = 724; at 1280 with scale 1.6 it is 1280-76-44 = 1160.
        int iWidthIGP = (SCR_W - ((int) (48.0f * SCALE_X))) - ((int) (28.0f * SCALE_X));
        K_LINK_IGP = K_LINK_IGP + "&width=" + iWidthIGP;
        closeButton.setBackgroundColor(Color.TRANSPARENT);
        closeButton.setImageResource(R.drawable.close_but);
        closeButton.setScaleType(ImageView.ScaleType.FIT_XY);
        closeButton.setPadding(0, 0, 0, 0);
        closeButton.setOnTouchListener(new View.OnTouchListener() {
            @Override // android.view.View.OnTouchListener
            public boolean onTouch(View v, MotionEvent event) {
                boolean result = false;
                float x = event.getX();
                float y = event.getY();
                // The button is darkened while the finger is inside it, and the page closes only
                // on a release inside it.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ((ImageButton) v).setColorFilter(Color.argb(100, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
                        result = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        // Touch coordinates are relative to the button, so a position within
                        // 0..width and 0..height counts as inside.
                        if (x < 0.0f || x > v.getWidth() || y < 0.0f || y > v.getHeight()) {
                            ((ImageButton) v).setColorFilter(Color.argb(0, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
                            result = true;
                        } else {
                            Game.m_sIsCalledFromGame = false;
                            IGPFreemiumActivity.gIsRunning = false;
                            IGPFreemiumActivity.this.finish();
                            result = true;
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (x < 0.0f || x > v.getWidth() || y < 0.0f || y > v.getHeight()) {
                            ((ImageButton) v).setColorFilter(Color.argb(0, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
                        } else {
                            ((ImageButton) v).setColorFilter(Color.argb(100, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
                        }
                        result = true;
                        break;
                }
                return result;
            }
        });
        // In reference units the button measures 65x58 in landscape and 52x50 in portrait; when
        // SCR_H is 752 the base height is 40 instead of 50.
        int marginMulti_X = this.isPortrait ? 0 : 13;
        int marginMulti_Y = this.isPortrait ? 0 : 8;
        int w = marginMulti_X + 52;
        int h = (SCR_H == 752 ? 40 : 50) + marginMulti_Y;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (w * SCALE_X), (int) (h * SCALE_Y));
        // Top margin is 25 units in landscape and 33 in portrait; right margin is 30 in landscape
        // and 27 in portrait. Each is scaled by the screen factor, which gives 25 and 30 px at
        // 800x480.
        layoutParams.setMargins((int) (0.0f * SCALE_X), (int) (((this.isPortrait ? 8 : 0) + 25) * SCALE_Y), (int) (((this.isPortrait ? 0 : 3) + 27) * SCALE_X), (int) (0.0f * SCALE_Y));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mView.addView(closeButton, layoutParams);
        // The page loads last, after the width parameter has been appended to the URL.
        mWebView.loadUrl(K_LINK_IGP);
    }
}
