/*
 * Robolectric tests for the GLLive web hub. The Game activity opens it through
 * StartGLLiveActivity, and the tests reach the hub's static web view shadow to read loaded URLs,
 * its client, and its GLIVE JavaScript bridge. A stub portal server is started for each test; it
 * answers the hub's requests and records their paths. Much of the hub's work finishes after the
 * call that starts it, so tests poll with settle() (idle the main looper, then sleep 20 ms) for up
 * to 250 rounds until the expected state appears. They then assert, so a timeout shows up as a
 * failure.
 */
package com.solsatra.android.ANMP.GloftR2HM.GLiveHTML;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Looper;
import android.text.InputType;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsatra.android.ANMP.GloftR2HM.EngineLog;
import com.solsatra.android.ANMP.GloftR2HM.GLUtils.Device;
import com.solsatra.android.ANMP.GloftR2HM.GLUtils.Encrypter;
import com.solsatra.android.ANMP.GloftR2HM.Game;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import stubs.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class GLLiveActivityTest {
    private PortalServer portal;
    private Game game;

    @Before
    public void setUp() throws Exception {
        portal = PortalServer.start();
        game = Robolectric.buildActivity(Game.class).setup().get();
    }

    @After
    public void tearDown() {
        portal.stop();
    }

    /** Does the engine's part: Game starts the hub, and the started intent opens it. */
    private ActivityController<GLLiveActivity> open(boolean createAccount, String page, String user, String password) {
        // The two trophies go in as one comma-joined string; the URL checks below show the comma
        // encoded as %2C.
        Game.StartGLLiveActivity("t1,t2", "FR", null, createAccount, page, user, password);
        // Game only starts an intent. Building the activity from the next started intent plays the
        // system's part in launching it.
        return Robolectric.buildActivity(GLLiveActivity.class, shadowOf(game).getNextStartedActivity()).setup();
    }

    private static void settle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(20);
    }

    private static String loaded() {
        return shadowOf(GLLiveActivity.mWebView).getLastLoadedUrl();
    }

    private static GLiveWebViewClient client() {
        return (GLiveWebViewClient) shadowOf(GLLiveActivity.mWebView).getWebViewClient();
    }

    private static GLiveJavascriptInterface bridge() {
        // Fetched under GLIVE, the name the bridge is registered with on the web view.
        return (GLiveJavascriptInterface) shadowOf(GLLiveActivity.mWebView).getJavascriptInterface("GLIVE");
    }

    /** The texts of the popups that a section (the hub's view, or another) holds. */
    private static List<String> popups(ViewGroup section) {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < section.getChildCount(); i++) {
            View child = section.getChildAt(i);
            // 65432 is the id that a popup's text view carries; children without a view of that id
            // are not counted.
            TextView text = child.findViewById(65432);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    private static void click(int button) throws InterruptedException {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        settle();
    }

    @Test
    public void openFromGame() throws Exception {
        Locale locale = Locale.getDefault();
        // The locale and build values are changed here; the locale is restored in finally so other
        // tests keep the default.
        try {
            Locale.setDefault(new Locale("pt", "BR"));
            ShadowBuild.setManufacturer("ACME Corp");
            ShadowBuild.setModel("Tab 7");
            // Called once before both opens, and both URLs end with ismplogout=yes.
            GLLiveActivity.setMPLogout();
            Display display = open(false, "mywall", "bob", "pw").get().getWindowManager().getDefaultDisplay();
            // Worked example: locale pt_BR gives lg=BR; manufacturer 'ACME Corp' and model 'Tab 7'
            // become d=ACMECorp_Tab7 with the space dropped; height and width come from the
            // activity's own display.
            assertEquals("https://portal.example/glive3d/?udid=" + Device.getDeviceId() + "&lg=BR&d=ACMECorp_Tab7&f="
                    + Build.VERSION.RELEASE + "&apptype=_html5&GGI=50168&game_ver=1.5.4&height="
                    + display.getHeight() + "&width=" + display.getWidth()
                    + "&leftframe=yes&username=bob&password=pw&trophies=t1%2Ct2&scrollto=mywall&type=GOOGLEMP&ismplogout=yes", loaded());

            // pt_PT yields lg=EN, so the country is not simply copied. With createAccount true the
            // URL gains createaccount=yes, and neither the credentials nor scrollto appear.
            Locale.setDefault(new Locale("pt", "PT"));
            open(true, "mywall", null, null);
            assertTrue(loaded().contains("&lg=EN&"));
            assertTrue(loaded().endsWith("&trophies=t1%2Ct2&createaccount=yes&type=GOOGLEMP&ismplogout=yes"));
        } finally {
            Locale.setDefault(locale);
        }

        // With no running Game instance, the hub finishes immediately and starts the game instead.
        Game.m_sInstance = null;
        GLLiveActivity closed = Robolectric.buildActivity(GLLiveActivity.class).create().get();
        assertTrue(closed.isFinishing());
        assertEquals(Game.class.getName(), shadowOf(closed).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void configSetsOrientation() throws Exception {
        // With both flags true for this device key, the hub requests SENSOR and records
        // configOrientation 2; with the first flag false it requests SENSOR_LANDSCAPE.
        portal.allowOrientations(Build.MANUFACTURER + "_" + Build.MODEL, true, true);
        GLLiveActivity hub = open(false, null, null, null).get();
        for (int i = 0; i < 250 && hub.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR; i++) {
            settle();
        }
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, hub.getRequestedOrientation());
        assertEquals(2, hub.configOrientation);
        // The first request the hub makes is the settings query, carrying the device id and lg=EN
        // under the test's locale.
        assertTrue(portal.requests().get(0).startsWith("/scripts/settings.php?udid=" + Device.getDeviceId() + "&lg=EN&"));

        portal.allowOrientations(Build.MANUFACTURER + "_" + Build.MODEL, false, true);
        hub = open(false, null, null, null).get();
        for (int i = 0; i < 250 && hub.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE; i++) {
            settle();
        }
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, hub.getRequestedOrientation());
    }

    @Test
    public void loadingAndNetworkError() throws Exception {
        GLLiveActivity hub = open(false, null, null, null).get();
        // The progress spinner is showing as soon as the hub opens.
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner instanceof ProgressDialog && spinner.isShowing());
        String url = loaded();

        // An error followed by the page finishing hides the spinner and the page and offers a
        // Retry dialog.
        client().onReceivedError(GLLiveActivity.mWebView, -2, "no network", url);
        client().onPageFinished(GLLiveActivity.mWebView, url);
        assertFalse(spinner.isShowing());
        assertEquals(View.INVISIBLE, GLLiveActivity.mWebView.getVisibility());
        assertEquals("Retry", ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).getText());
        // Retry reloads the same URL and shows the spinner again.
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(url, loaded());
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);

        // A second failure offers Exit, which finishes the hub.
        client().onReceivedError(GLLiveActivity.mWebView, -2, "no network", url);
        client().onPageFinished(GLLiveActivity.mWebView, url);
        assertEquals("Exit", ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(hub.isFinishing());
    }

    @Test
    public void backAsksToExit() throws Exception {
        GLLiveActivity hub = open(false, null, null, null).get();
        // A cookie is set so that the exit path can be seen clearing it.
        CookieManager.getInstance().setCookie("https://portal.example", "session=1");
        hub.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("Back to the game?", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
        // Declining keeps the hub open and gIsRunning true. Accepting, below, finishes the hub,
        // clears the flag and removes the portal cookie.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(hub.isFinishing());
        assertTrue(GLLiveActivity.gIsRunning);

        hub.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(hub.isFinishing());
        assertFalse(GLLiveActivity.gIsRunning);
        assertNull(CookieManager.getInstance().getCookie("https://portal.example"));
    }

    @Test
    public void loginKept() throws Exception {
        GLLiveActivity hub = open(false, null, "bob", "pw").get();
        // Credentials are stored encrypted with Encrypter.crypt, yet getPassword returns the plain
        // text.
        SharedPreferences prefs = hub.getSharedPreferences(GLLiveActivity.STRING_SHARED_PREFS, Context.MODE_PRIVATE);
        EngineLog.clear();
        // Once the page reports the user through the bridge, the user id is kept, the credentials
        // are stored and the engine is told the login succeeded.
        bridge().getUserId("77");
        bridge().getUserName("Bob");
        assertEquals("77", GLLiveActivity.getUserId_2());
        assertEquals(Encrypter.crypt("bob"), prefs.getString("username", null));
        assertEquals(Encrypter.crypt("pw"), prefs.getString("password", null));
        assertEquals("pw", GLLiveActivity.getPassword(hub));
        assertNotNull(EngineLog.last("nativeLoginGLLiveSuccess"));

        // After setMPLogout, the stored name and password read back empty and the mplogout
        // preference is 'yes'.
        GLLiveActivity.setMPLogout();
        assertEquals("", GLLiveActivity.getUsername(hub));
        assertEquals("", GLLiveActivity.getPassword(hub));
        assertEquals("yes", prefs.getString("mplogout", null));

        // Reporting the name again brings the username back as 'bob' from the open arguments, not
        // as the page's 'Bob'.
        bridge().getUserName("Bob");
        assertEquals("bob", GLLiveActivity.getUsername(hub));
        // A finished page whose URL contains logout=yes clears both stored values.
        client().onPageFinished(GLLiveActivity.mWebView, "https://portal.example/glive3d/?logout=yes&bob");
        assertEquals("", GLLiveActivity.getUsername(hub));
        assertEquals("", GLLiveActivity.getPassword(hub));
    }

    @Test
    public void credentialsGoEncoded() throws Exception {
        GLLiveActivity.getHttpResponse("https://portal.example/scripts/ckecklogin.php?username=bob&password=p%26w+%231");
        GLLiveActivity hub = open(false, null, "bob", "p&w #1").get();
        // Worked encoding of 'p&w #1': '&' becomes %26, the space becomes + and '#' becomes %23.
        assertTrue(loaded(), loaded().contains("&username=bob&password=p%26w+%231&"));
        bridge().getUserName("Bob");
        // The password is returned decoded, exactly as it was given.
        assertEquals("p&w #1", GLLiveActivity.getPassword(hub));
        GLLiveActivity.popupWelcomeUser(hub, GLLiveActivity.mView);
        // The welcome popup appears later and names the user in lower case, as stored.
        for (int i = 0; i < 250 && popups(GLLiveActivity.mView).isEmpty(); i++) {
            settle();
        }
        assertEquals("[Welcome back, bob!]", popups(GLLiveActivity.mView).toString());
    }

    @Test
    public void bridgeMethodsAreOpenToThePage() throws Exception {
        open(false, null, null, null);
        // Each method the page calls must carry @JavascriptInterface, because WebView exposes only
        // annotated methods to JavaScript from API 17 on.
        for (String name : new String[] {"ShowKeyboard", "getUserId", "getUserName", "showPopupMessage"}) {
            for (Method method : bridge().getClass().getMethods()) {
                if (method.getName().equals(name)) {
                    assertTrue(name, method.isAnnotationPresent(JavascriptInterface.class));
                }
            }
        }
    }

    @Test
    public void inputBar() throws Exception {
        GLLiveActivity hub = open(false, null, null, null).get();
        SoftKeyboard keyboard = hub.mKeyboard;
        // The field name login_password selects a password input type, while 'nick' below gives
        // plain text; the value and hint fill the box.
        bridge().ShowKeyboard("login_password", "old", "Password");
        settle();
        assertTrue(keyboard.mIsVisible);
        assertEquals(GLLiveActivity.mView, keyboard.mInputLayout.getParent());
        assertEquals("old", keyboard.mInputBox.getText().toString());
        assertEquals("Password", keyboard.mInputBox.getHint().toString());
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, keyboard.mInputBox.getInputType());
        keyboard.mInputBox.setText("secret");
        // Submitting hides the bar, detaches it from the hub view and sends the text back to the
        // page through UpdateKeyboardInput together with the field name.
        keyboard.mInputButton.performClick();
        settle();
        assertFalse(keyboard.mIsVisible);
        assertNull(keyboard.mInputLayout.getParent());
        assertEquals("javascript:UpdateKeyboardInput(\"secret\", \"login_password\")", loaded());

        bridge().ShowKeyboard("nick", "", "Name");
        settle();
        assertEquals(InputType.TYPE_CLASS_TEXT, keyboard.mInputBox.getInputType());
        // Enter submits just as the button does, here with an empty value.
        keyboard.mInputBox.onKeyDown(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        settle();
        assertEquals("javascript:UpdateKeyboardInput(\"\", \"nick\")", loaded());

        bridge().ShowKeyboard("nick", "Al", "Name");
        settle();
        // Back pressed before the keyboard handles it closes the bar but still sends the current
        // text 'Al' to the page.
        GLLiveActivity.mView.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
        assertFalse(keyboard.mIsVisible);
        assertEquals("javascript:UpdateKeyboardInput(\"Al\", \"nick\")", loaded());
        // Runs the GO action after the bar has closed; it must not throw.
        keyboard.mInputBox.onEditorAction(EditorInfo.IME_ACTION_GO);
    }

    @Test
    public void popups() throws Exception {
        GLLiveActivity hub = open(false, null, null, null).get();
        // The popup appears and then removes itself within the wait, and the web view stays
        // attached to the hub view.
        bridge().showPopupMessage("Hello", true);
        for (int i = 0; i < 100 && popups(GLLiveActivity.mView).isEmpty(); i++) {
            settle();
        }
        assertEquals("[Hello]", popups(GLLiveActivity.mView).toString());
        for (int i = 0; i < 250 && !popups(GLLiveActivity.mView).isEmpty(); i++) {
            settle();
        }
        assertTrue(popups(GLLiveActivity.mView).isEmpty());
        assertEquals(GLLiveActivity.mView, GLLiveActivity.mWebView.getParent());

        final List<String> reports = new ArrayList<String>();
        NotifyTrophyInterface notify = new NotifyTrophyInterface() {
            public void onTrophyNotifySuccess(int trophy) {
                reports.add("ok " + trophy);
            }

            public void onTrophyNotifyFailed(int trophy, String error) {
                reports.add("failed " + trophy + ": " + error);
            }
        };
        // The first report of trophy 5 succeeds and shows 'Trophy 5 unlocked'; a second report of
        // the same trophy fails with the error text checked below.
        GLLiveActivity.popupTrophy(hub, GLLiveActivity.mView, 5, notify);
        for (int i = 0; i < 250 && (reports.isEmpty() || popups(GLLiveActivity.mView).isEmpty()); i++) {
            settle();
        }
        assertEquals("[ok 5]", reports.toString());
        assertEquals("[Trophy 5 unlocked]", popups(GLLiveActivity.mView).toString());
        GLLiveActivity.popupTrophy(hub, GLLiveActivity.mView, 5, notify);
        for (int i = 0; i < 250 && reports.size() < 2; i++) {
            settle();
        }
        assertEquals("failed 5: Error: response \"0\" or null", reports.get(1));
    }

    @Test
    public void trophyPopupWithoutInterfaceBeforeTheHubOpens() throws Exception {
        // With no hub instance and no notify callback, the popup still appears in the given
        // section, and its text must match the pattern below.
        GLLiveActivity.mThis = null;
        ShadowBuild.setModel("Tab 7");
        RelativeLayout section = new RelativeLayout(game);
        GLLiveActivity.popupTrophy(game, section, 3, null);
        for (int i = 0; i < 250 && popups(section).isEmpty(); i++) {
            settle();
        }
        assertTrue(popups(section).toString(), popups(section).get(0).matches("Trophy 3: Trophy 3 unlocked.* \\(\\+30\\)"));
    }

    @Test
    public void trophyIconsCachedPerTrophy() throws Exception {
        // Trophies 3, 4, 3: different trophies must get different icons, while trophy 3 gets the
        // same icon both times even though the user name changes for the third.
        int[] trophies = {3, 4, 3};
        Bitmap[] icons = new Bitmap[3];
        for (int t = 0; t < 3; t++) {
            GLLiveActivity.UserName = t == 2 ? "al" : "";
            RelativeLayout section = new RelativeLayout(game);
            GLLiveActivity.popupTrophy(game, section, trophies[t], null);
            for (int i = 0; i < 250 && popups(section).isEmpty(); i++) {
                settle();
            }
            // 54321 is the id that the popup's icon view carries.
            ImageView icon = section.findViewById(54321);
            assertNotNull("trophy " + t, icon);
            icons[t] = ((BitmapDrawable) icon.getDrawable()).getBitmap();
        }
        assertFalse(icons[0].sameAs(icons[1]));
        assertTrue(icons[0].sameAs(icons[2]));
    }

    @Test
    public void links() throws Exception {
        GLLiveActivity hub = open(false, null, null, null).get();
        WebView web = GLLiveActivity.mWebView;
        // vnd.youtube links are rewritten to a YouTube watch URL, while market and amzn links are
        // passed on unchanged.
        assertTrue(client().shouldOverrideUrlLoading(web, "vnd.youtube:abc"));
        assertEquals("http://www.youtube.com/watch?v=abc", shadowOf(hub).getNextStartedActivity().getDataString());
        client().shouldOverrideUrlLoading(web, "market://details?id=com.other.game");
        assertEquals("market://details?id=com.other.game", shadowOf(hub).getNextStartedActivity().getDataString());
        client().shouldOverrideUrlLoading(web, "amzn://apps/android?p=com.other.game");
        assertEquals("amzn://apps/android?p=com.other.game", shadowOf(hub).getNextStartedActivity().getDataString());

        // A play: link naming this app's own package starts Game directly.
        client().shouldOverrideUrlLoading(web, "play:" + hub.getPackageName() + "?from=hub");
        assertEquals(Game.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        // Loading a redirect with ctg=PLAY records gameid 42. A play: link to a package that is
        // not installed then asks whether to install it, and Yes makes the page jump to game 42
        // and clears the pending id.
        client().onLoadResource(web, "http://ads.example/redir/?ctg=PLAY&gameid=42&from=hub");
        client().shouldOverrideUrlLoading(web, "play:com.other.game?from=hub");
        assertEquals("This game is not installed. Install it now?", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals("javascript:jumpToGame(42)", loaded());
        assertEquals("", hub.gameid_to_launch);

        // An exit: link asks the same back-to-game question as the back key.
        client().shouldOverrideUrlLoading(web, "exit:");
        assertEquals("Back to the game?", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
    }

    @Test
    public void reloadsOnReturnAndRotation() throws Exception {
        portal.allowOrientations(Build.MANUFACTURER + "_" + Build.MODEL, true, true);
        ActivityController<GLLiveActivity> controller = open(false, null, null, null);
        // Waits until the settings have set configOrientation to 2 before continuing.
        for (int i = 0; i < 250 && controller.get().configOrientation != 2; i++) {
            settle();
        }
        client().onReceivedError(GLLiveActivity.mWebView, -2, "no network", loaded());
        client().onPageFinished(GLLiveActivity.mWebView, loaded());
        // After a failed load, stopping and restarting the hub reloads the hub URL, which now ends
        // with popup=no.
        controller.pause().stop();
        // Loading a javascript URL first makes loaded() change, so the check below can only pass
        // after a fresh reload.
        GLLiveActivity.mWebView.loadUrl("javascript:away()");
        controller.start();
        settle();
        assertFalse(controller.get().isFinishing());
        assertTrue(loaded().endsWith("&popup=no&type=GOOGLEMP"));

        GLLiveActivity.mWebView.loadUrl("javascript:away()");
        // Rotating to portrait while resumed also reloads with popup=no.
        Configuration portrait = new Configuration(controller.get().getResources().getConfiguration());
        portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
        controller.resume().configurationChange(portrait);
        assertTrue(loaded().endsWith("&popup=no&type=GOOGLEMP"));
    }
}
