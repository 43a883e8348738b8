/*
 * Runs the game's single activity around the native "game" engine. onCreate stacks every layer in
 * one FrameLayout: the GL view, a background, the community web page, the ad layer, a hidden text
 * box, two name boxes and a progress bar, where each later layer draws above the earlier ones. The
 * engine reaches Java through the static entry points, which mostly post a task or message to
 * m_sHandler or m_sKeyboardHandler instead of changing views themselves. Everything goes through
 * the static m_sInstance, so onCreate has to run before any entry point is used. onPause stores a
 * timestamp and starts RF12Service, and onResume can reopen the more-games page.
 */
package com.solsatra.android.ANMP.GloftR2HM;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.solsatra.android.ANMP.GloftR2HM.GLiveHTML.GLLiveActivity;
import com.solsatra.android.ANMP.GloftR2HM.GLUtils.SUtils;
import com.solsatra.android.ANMP.GloftR2HM.PushNotification.C2DMAndroidUtils;
import com.solsatra.android.ANMP.GloftR2HM.glsociallib.facebook.FacebookAndroidGLSocialLib;

import java.util.Arrays;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * The game's activity: the GL view with the engine behind it, and the overlays the engine shows
 * through its messages (GameMessageHandler), its keyboard (KeyboardHandler) and the static entry
 * points below, each named after the task it posts.
 */
public class Game extends Activity {
    static {
        // Loading happens in the static initializer, so the native methods below are bound before
        // any instance exists, and a failed load stops the class from initialising.
        System.loadLibrary("game");
    }

    /**
     * Set first in onCreate. GetPhoneInfo and every static entry point that touches views,
     * preferences or activities read it.
     */
    public static Game m_sInstance;
    public static GameMessageHandler m_sHandler;
    public static KeyboardHandler m_sKeyboardHandler;
    /**
     * Declared as GLSurfaceView but created as GameGLSurfaceView in onCreate, which
     * onWindowFocusChanged relies on when it casts it.
     */
    public static GLSurfaceView mGLView;

    /**
     * Only CUSTOM, CUSTOM_TOP_RIGHT and NORMAL_HORIZONTAL get a computed position in AdLayoutRefresher
     * and AdPositionSetter. The other values leave banners where they are.
     */
    public enum AdPosition {
        CUSTOM,
        NORMAL_VERTICAL,
        REVERSE_VERTICAL,
        NORMAL_HORIZONTAL,
        REVERSE_HORIZONTAL,
        CUSTOM_TOP_RIGHT
    }

    // Banner
    public static AdPosition adPos = AdPosition.NORMAL_HORIZONTAL;
    /**
     * The ad layer, added above the community page and below the text box and name boxes.
     */
    public static AbsoluteLayout adView;
    public static AdServer adServer = new AdServer();
    /**
     * The last coordinates passed to SetAdPosition, stored before its task is posted.
     */
    public static int currentX;
    public static int currentY;
    public static int m_sDeviceWidth;
    public static int m_sDeviceHeight;
    public static int m_sBannerWidth = 320;
    public static int m_sBannerHeight = 50;
    public static boolean m_sHasTaskbarBelow = false;

    // Alert (message 3)
    public static AlertDialog mDialog;
    /**
     * Set to true by ShowAlert_show once the dialog is shown.
     */
    public static boolean m_sIsCHDAlertShowed = false;
    public static String AlertTitle = "";
    public static String AlertDES = "";
    public static String AlertYES = "";
    public static String AlertNO = "";

    // Name boxes (messages 4 and 9)
    public static String SetInputNameString = "";
    public static String SetInputName_wString = "";
    public static int InputNameMaxLength = 16;
    public static int InputName_wMaxLength = 16;
    /**
     * Instance views inflated in onCreate. The name boxes start INVISIBLE and the progress bar
     * starts GONE.
     */
    public View layout_inputname;
    public View layout_inputname_w;
    public View layout_progressbar;

    // Facebook post (message 11)
    public static String FacebookPostToWall_msg = "";
    public static String FacebookPostToWall_link = "";
    public static String FacebookPostToWall_title = "";
    public static String FacebookPostToWall_pictureUrl = "";
    public static String FacebookPostToWall_description = "";

    // Layers and spinner
    public static FrameLayout layoutBackGround;
    public static MyProgressDialog saiSpinner;
    public static boolean m_sIsProgressDialogShowed = false;
    public static FrameLayout layoutGLCommunity;
    public static boolean bIsInGLCommunity = false;
    public static WebView mWebView;

    public static boolean b_trackingGoToMainMenu = false;
    public static String m_sVersion = "";
    public static String m_sModel = "";
    /**
     * Index into MANUFACTURERS worked out by GetPhoneInfo, and read only through getManufacture.
     */
    private static int m_sManufacture = 0;

    // Engine's http request (message 13)
    public static DefaultHttpClient httpClientForThread;
    public static HttpPost postForTread;

    // In-game text box
    public static EditTextField m_editTextControl;
    public static InputMethodManager m_inputManager;
    public static int m_inputMaxLen = 16;
    public static boolean m_isLargeInput = false;
    public static String m_inputString = "";

    // Phone calls and focus
    public static boolean m_allowResumeAfterCall = false;
    public static boolean m_windowFocus = false;
    public static int m_callState = 0;
    PhoneCallListener m_phoneCallListener;

    // More games page
    public static boolean m_sIsCalledFromGame = false;
    public static boolean m_sIsNeedReShowIGP = false;
    public static boolean m_sIsIGPFreemiumShowed = false;
    public static boolean m_INT_hasFocus = false;
    /**
     * The last intent built by StartIGPFreemiumActivity. onResume reads its extras when
     * m_sIsNeedReShowIGP is set.
     */
    private static Intent m_sIGPIntent;

    /**
     * Manufacturer codes handed to the engine: the index of Build.MANUFACTURER (lower case) in this
     * list, 0 for any other. 20 and 25 run at 35 fps; 21 and 22 go to the back on a ring.
     */
    static final String[] MANUFACTURERS = {"", "samsung", "lge", "motorola", "sony", "asus", "acer", "dell",
        "huawei", "zte", "lenovo", "toshiba", "sharp", "kyocera", "pantech", "fujitsu", "nec", "casio",
        "alcatel", "archos", "hisense", "htc", "sony ericsson", "vizio", "coolpad", "spice"};

    public static native void nativeInit();

    public static native void nativeShowAlertClick(int option);

    public static native void nativeFinishUseHardIME();

    public static native void nativeLoginGLLiveSuccess();

    /**
     * Private, so the engine only receives request answers through HttpClientExecute.
     */
    private static native void nativeUrlRequestDone(String response);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before GetPhoneInfo, which reads the version through m_sInstance.
        m_sInstance = this;
        SUtils.setContext(this);
        GetPhoneInfo();
        // The display metrics give the screen size before any view is laid out. GameGLSurfaceView
        // reports its own size later.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        m_sDeviceWidth = metrics.widthPixels;
        m_sDeviceHeight = metrics.heightPixels;
        // Both handlers are created before the views, so entry points can post as soon as the
        // engine starts.
        m_sHandler = new GameMessageHandler(this);
        m_sKeyboardHandler = new KeyboardHandler(this);
        m_inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // In a FrameLayout, children are drawn in the order they are added, so the input layers
        // added last cover the GL view and the ads.
        FrameLayout root = new FrameLayout(this);
        mGLView = new GameGLSurfaceView(this);
        root.addView(mGLView);

        layoutBackGround = new FrameLayout(this);
        layoutBackGround.setBackgroundResource(R.drawable.bkgrnd);
        layoutBackGround.setVisibility(View.GONE);
        root.addView(layoutBackGround);

        layoutGLCommunity = new FrameLayout(this);
        mWebView = new WebView(this);
        // JavaScript is switched on for the community page that RunJavascript scripts.
        mWebView.getSettings().setJavaScriptEnabled(true);
        layoutGLCommunity.addView(mWebView);
        layoutGLCommunity.setVisibility(View.GONE);
        root.addView(layoutGLCommunity);

        adView = new AbsoluteLayout(this);
        root.addView(adView);

        AbsoluteLayout inputLayer = new AbsoluteLayout(this);
        m_editTextControl = new EditTextField(this);
        m_editTextControl.setSingleLine(true);
        m_editTextControl.setOnEditorActionListener(new KeyboardDoneListener(this));
        m_editTextControl.setVisibility(View.GONE);
        // A 1x1 size at (0,0) keeps the box out of sight while it only collects keyboard input.
        inputLayer.addView(m_editTextControl, new AbsoluteLayout.LayoutParams(1, 1, 0, 0));
        root.addView(inputLayer);

        // Inflating with root but without attaching keeps the layout params from the XML. The view
        // is then added explicitly.
        layout_inputname = getLayoutInflater().inflate(R.layout.inputname, root, false);
        ((EditText) layout_inputname.findViewById(R.id.inputname)).addTextChangedListener(new InputNameWatcher(this));
        // INVISIBLE still measures and lays out the box, unlike the progress bar, which is GONE.
        layout_inputname.setVisibility(View.INVISIBLE);
        root.addView(layout_inputname);
        layout_inputname_w = getLayoutInflater().inflate(R.layout.inputname_w, root, false);
        ((EditText) layout_inputname_w.findViewById(R.id.inputname_w)).addTextChangedListener(new InputNameWWatcher(this));
        layout_inputname_w.setVisibility(View.INVISIBLE);
        root.addView(layout_inputname_w);
        layout_progressbar = getLayoutInflater().inflate(R.layout.pgbar, root, false);
        layout_progressbar.setVisibility(View.GONE);
        root.addView(layout_progressbar);

        setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        m_phoneCallListener = new PhoneCallListener(this);
        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(m_phoneCallListener, PhoneStateListener.LISTEN_CALL_STATE);

        // The social library gets the activity twice, and the object is not kept here.
        new FacebookAndroidGLSocialLib(this, this);
        C2DMAndroidUtils.Init(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result goes to the Facebook SSO callback, whatever its request code.
        FacebookAndroidGLSocialLib.AuthorizeSSOCallback(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The GL view is paused together with the activity so its render thread stops.
        mGLView.onPause();
        // The time of leaving is committed synchronously before RF12Service starts, so the service
        // can measure time from this moment.
        getSharedPreferences(RF12Service.PREFS_NAME, Context.MODE_PRIVATE).edit().putLong(RF12Service.TIMESTAMP, System.currentTimeMillis()).commit();
        startService(new Intent(this, RF12Service.class));
        C2DMAndroidUtils.isAppRunning = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mGLView.onResume();
        if (m_sIsNeedReShowIGP) {
            // The flag is cleared before relaunching, so a later resume does not open the page a
            // second time.
            m_sIsNeedReShowIGP = false;
            // Reopens the page with the same language, orientation and game code as last time.
            // This also sets the "called from game" and "showed" flags again.
            StartIGPFreemiumActivity(m_sIGPIntent.getIntExtra("language", 0), m_sIGPIntent.getBooleanExtra("isPortrait", false),
                    m_sIGPIntent.getStringExtra("gamecode"));
        }
        C2DMAndroidUtils.isAppRunning = true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        C2DMAndroidUtils.onNewIntent(intent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        m_windowFocus = hasFocus;
        // Both flags always hold the same value.
        m_INT_hasFocus = hasFocus;
        if (hasFocus) {
            // A gained focus goes straight to the engine, and a lost focus goes through the view's
            // onLostFocus.
            GameGLSurfaceView.nativeOnWindowFocusGain();
        } else {
            ((GameGLSurfaceView) mGLView).onLostFocus();
        }
    }

    @Override
    protected void onDestroy() {
        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(m_phoneCallListener, PhoneStateListener.LISTEN_NONE);
        super.onDestroy();
    }

    /**
     * Fills the model, the manufacturer code and the version before the natives run.
     */
    public static void GetPhoneInfo() {
        // The model and manufacturer are lower-cased so they match the lower-case list. For
        // example, "Samsung" gives 1.
        m_sModel = Build.MODEL.toLowerCase();
        // indexOf returns -1 for a manufacturer not in the list, and Math.max turns that into 0.
        // For example, "htc" gives 21, and a maker not in the list gives 0.
        m_sManufacture = Math.max(0, Arrays.asList(MANUFACTURERS).indexOf(Build.MANUFACTURER.toLowerCase()));
        try {
            // The installed package's versionName, or "" if the package lookup fails.
            m_sVersion = m_sInstance.getPackageManager().getPackageInfo(m_sInstance.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            m_sVersion = "";
        }
    }

    public static int getManufacture() {
        return m_sManufacture;
    }

    public static boolean isXperia() {
        // Matches any manufacturer starting with "sony", so both "sony" and "sony ericsson" count.
        return Build.MANUFACTURER.toLowerCase().startsWith("sony");
    }

    public static void ShowAlert_show(String title, String des, String yes, String no) {
        // The dialog can't be cancelled, so it only closes through its yes or no button.
        mDialog = new AlertDialog.Builder(m_sInstance)
                .setTitle(title)
                .setMessage(des)
                .setCancelable(false)
                .setPositiveButton(yes, new AlertYesListener())
                .setNegativeButton(no, new AlertNoListener())
                .create();
        mDialog.show();
        // The flag is set only after show returns.
        m_sIsCHDAlertShowed = true;
    }

    /**
     * Sets the text on the view right away instead of posting a task. The InputNameWatcher added
     * in onCreate also sees this change.
     */
    public static void SetInputName(String name) {
        ((EditText) m_sInstance.layout_inputname.findViewById(R.id.inputname)).setText(name);
    }

    public static void SetInputName_w(String name) {
        ((EditText) m_sInstance.layout_inputname_w.findViewById(R.id.inputname_w)).setText(name);
    }

    /**
     * An instance method, unlike its static counterpart LeaveGLCommunity.
     */
    public void EnterGLCommunity() {
        m_sHandler.post(new ShowGLCommunityTask());
    }

    public static void LeaveGLCommunity() {
        m_sHandler.post(new HideGLCommunityTask());
    }

    public static void FacebookGetMyInfo() {
        // GameMessageHandler handles this as message 12.
        m_sHandler.sendEmptyMessage(12);
    }

    public static void getUrlRequest() {
        // Each request runs on a new thread that is given the activity.
        new HttpClientThread(m_sInstance).start();
    }

    /**
     * Sends the engine's request and hands the answer's body ("" on failure) to the engine.
     */
    public void HttpClientExecute(DefaultHttpClient client, HttpPost post) {
        String answer = "";
        try {
            // execute blocks until the server answers or fails.
            HttpResponse response = client.execute(post);
            // The whole entity is read as a string. An HTTP error status still yields its body,
            // because only an exception leads to "".
            answer = EntityUtils.toString(response.getEntity());
        } catch (Exception e) {
            answer = "";
        }
        // Called on the thread that ran the request, for success and failure alike.
        nativeUrlRequestDone(answer);
    }

    public static void setInputText(String text) {
        m_sHandler.post(new SetInputTextTask(text));
    }

    public static void javaShowKeyboard() {
        // Message 1 shows the keyboard and message 2 hides it.
        m_sKeyboardHandler.sendEmptyMessage(1);
    }

    public static void javaHideKeyboard() {
        m_sKeyboardHandler.sendEmptyMessage(2);
    }

    public static void ShowToast(String message) {
        m_sHandler.post(new ShowToastTask(message));
    }

    public static void ShowProgressBar() {
        m_sHandler.post(new ShowProgressBarTask());
    }

    public static void HideProgressBar() {
        m_sHandler.post(new HideProgressBarTask());
    }

    public static void ShowInputName() {
        m_sHandler.post(new ShowInputNameTask());
    }

    public static void HideInputName() {
        m_sHandler.post(new HideInputNameTask());
    }

    public static void ShowInputNameW() {
        m_sHandler.post(new ShowInputNameWTask());
    }

    public static void HideInputNameW() {
        m_sHandler.post(new HideInputNameWTask());
    }

    public static void ShowGLCommunityLayer() {
        m_sHandler.post(new ShowGLCommunityLayerTask());
    }

    public static void HideGLCommunityLayer() {
        m_sHandler.post(new HideGLCommunityLayerTask());
    }

    public static void RunJavascript(String js) {
        m_sHandler.post(new JavascriptRunner(js));
    }

    public static void ShowBanner() {
        m_sHandler.post(new ShowBannerTask());
    }

    public static void HideBanner() {
        m_sHandler.post(new HideBannerTask());
    }

    public static void SetAdPosition(int x, int y) {
        currentX = x;
        currentY = y;
        // The coordinates are stored before the task runs, so currentX and currentY already hold
        // the new values.
        m_sHandler.post(new AdPositionSetter(x, y));
    }

    public static void RefreshAdLayout() {
        m_sHandler.post(new AdLayoutRefresher());
    }

    /**
     * The engine's energy recovery delay in milliseconds, counted by RF12Service from the stamp
     * that onPause stores.
     */
    public static void SetEnergyTimeRecover(long delay) {
        // Written to the same preferences file as the timestamp from onPause, and committed
        // synchronously.
        m_sInstance.getSharedPreferences(RF12Service.PREFS_NAME, Context.MODE_PRIVATE).edit().putLong(RF12Service.ENERGYTIME, delay).commit();
    }

    public static void StartIGPFreemiumActivity(int language, boolean isPortrait, String gamecode) {
        m_sIGPIntent = new Intent(m_sInstance, IGPFreemiumActivity.class);
        m_sIGPIntent.putExtra("language", language);
        m_sIGPIntent.putExtra("isPortrait", isPortrait);
        m_sIGPIntent.putExtra("gamecode", gamecode);
        // Both flags are set before the activity starts.
        m_sIsCalledFromGame = true;
        m_sIsIGPFreemiumShowed = true;
        m_sInstance.startActivity(m_sIGPIntent);
    }

    public static void StartGLLiveActivity(String trophies, String language, String gginame, boolean createAccount, String gotoPage, String username, String password) {
        Intent intent = new Intent(m_sInstance, GLLiveActivity.class);
        intent.putExtra("trophies", trophies);
        intent.putExtra("language", language);
        intent.putExtra("gginame", gginame);
        // "createaccount" is the only boolean extra. All the others are strings.
        intent.putExtra("createaccount", createAccount);
        intent.putExtra("goto_page", gotoPage);
        intent.putExtra("username", username);
        intent.putExtra("password", password);
        m_sInstance.startActivity(intent);
    }
}
