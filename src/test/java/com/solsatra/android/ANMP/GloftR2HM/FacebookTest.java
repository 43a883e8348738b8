/*
 * Robolectric tests for the Facebook social layer, driven as the engine drives it: through handler
 * messages 10 (login) and 11 (post from the game's fields) or through direct static calls. Each
 * test checks the callback the engine hears, read from EngineLog. Before each test a fresh Game
 * activity is built, the app id is set, Init is called and the log is cleared, so callbacks from
 * setup cannot leak into an assertion. heard() is the single wait point: it idles the main looper
 * until a call starting with nativeOnFB appears, then clears the log so the next wait needs a new
 * call.
 */
package com.solsatra.android.ANMP.GloftR2HM;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.solsatra.android.ANMP.GloftR2HM.glsociallib.facebook.FacebookAndroidGLSocialLib;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.PictureServer;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
    /**
     * Exact callback strings, so an assertion fails if any argument appears in the call.
     */
    private static final String COMPLETE = "nativeOnFBDialogDidComplete()";
    private static final String FAIL = "nativeOnFBFailWithError()";

    @Before
    public void start() {
        Robolectric.buildActivity(Game.class).setup();
        FacebookAndroidGLSocialLib.SetAppId("1234567890");
        FacebookAndroidGLSocialLib.Init();
        EngineLog.clear();
    }

    /** Runs the main looper until the engine hears a Facebook callback (bounded), and returns it. */
    private static String heard() throws InterruptedException {
        // The loop runs at most 500 rounds of 10 ms, about five seconds. A missing callback
        // therefore returns null and fails the assertion instead of hanging, and the sleep gives
        // work on other threads time to post back.
        for (int i = 0; i < 500 && EngineLog.last("nativeOnFB") == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        String call = EngineLog.last("nativeOnFB");
        // Cleared so that a later heard() cannot return this same call again.
        EngineLog.clear();
        return call;
    }

    private static String send(int what) throws InterruptedException {
        // The message goes through the game's static handler and is processed once heard() idles
        // the looper.
        Game.m_sHandler.sendEmptyMessage(what);
        return heard();
    }

    private static String savedToken() {
        // Reads the stored session token. Equal tokens across logins mean the saved session was
        // reused; different tokens mean a new one was made.
        return Game.m_sInstance.getSharedPreferences("facebook-session", Context.MODE_PRIVATE).getString("access_token", null);
    }

    @Test
    public void loginCompletesAndTheNextLoginUsesTheSavedSession() throws Exception {
        // Logs in twice; the second login must complete without replacing the saved token.
        assertEquals(COMPLETE, send(10));
        assertTrue(FacebookAndroidGLSocialLib.IsLoggedIn());
        String token = savedToken();
        assertEquals(COMPLETE, send(10));
        assertEquals(token, savedToken());
    }

    @Test
    public void myInfoAndPictureAnswerTheAccount() throws Exception {
        // Signs in first; another test already checks the login result.
        send(10);
        FacebookAndroidGLSocialLib.GetMyInfo();
        // Only the start is fixed, because the reply carries more fields after the name.
        assertTrue(heard().startsWith("nativeOnFBDataLoad({\"id\":\"100001\",\"name\":\"Ada Player\""));
        // The cached user name is private, so it is read by reflection; it must match the name in
        // the info reply.
        Field userName = FacebookAndroidGLSocialLib.class.getDeclaredField("userName");
        userName.setAccessible(true);
        assertEquals("Ada Player", userName.get(null));
        FacebookAndroidGLSocialLib.GetPicture();
        // The JSON escapes each slash as \/, which is why the Java literal doubles the
        // backslashes.
        assertEquals("nativeOnFBDataLoad({\"id\":\"100001\",\"picture\":\"http:\\/\\/pictures.example:8093\\/100001.png\"})", heard());
    }

    @Test
    public void friendsAndUsersAnswerTheirPaths() throws Exception {
        send(10);
        FacebookAndroidGLSocialLib.GetMyFriends();
        String friends = heard();
        // Only presence is checked, so the order of friends in the reply does not matter.
        assertTrue(friends, friends.contains("\"name\":\"Bea Friend\"") && friends.contains("\"name\":\"Cal Friend\""));
        FacebookAndroidGLSocialLib.GetFriendsInGame();
        // Only 100002 is expected in the in-game friends list, although 100003 is also a friend.
        assertEquals("nativeOnFBDataLoad({\"data\":[{\"uid\":\"100002\"}]})", heard());
        FacebookAndroidGLSocialLib.GetUserData("100003");
        assertTrue(heard().startsWith("nativeOnFBDataLoad({\"id\":\"100003\",\"name\":\"Cal Friend\""));
    }

    @Test
    public void postsReachTheWallsWithTheGamesFields() throws Exception {
        send(10);
        // Message 11 posts these static fields, and the feed check below looks for each of them.
        Game.FacebookPostToWall_msg = "beat level 3";
        Game.FacebookPostToWall_link = "http://game.example/";
        Game.FacebookPostToWall_title = "R2";
        Game.FacebookPostToWall_pictureUrl = "http://game.example/icon.png";
        Game.FacebookPostToWall_description = "a record";
        assertEquals(COMPLETE, send(11));
        // The facade post takes its own message but must complete just as the message-11 post
        // does.
        FacebookAndroidGLSocialLib.PostToWall_facade("facade", "l", "t", "p", "d");
        assertEquals(COMPLETE, heard());
        // The user's own feed is read back through GetUserData, using a path instead of a user id.
        FacebookAndroidGLSocialLib.GetUserData("me/feed");
        String feed = heard();
        // Every field, including both messages, must appear in the single feed reply.
        for (String field : new String[] {"\"app_id\":\"1234567890\"", "\"link\":\"http:\\/\\/game.example\\/\"", "\"name\":\"R2\"",
                "\"picture\":\"http:\\/\\/game.example\\/icon.png\"", "\"description\":\"a record\"", "\"message\":\"beat level 3\"",
                "\"message\":\"facade\""}) {
            assertTrue(feed, feed.contains(field));
        }

        FacebookAndroidGLSocialLib.PostToFriendsWall("100002", "two", "l", "t", "p", "d");
        // This variant answers with the new post's id, which starts with the friend's id followed
        // by an underscore.
        assertTrue(heard().startsWith("nativeOnFBDataLoad({\"id\":\"100002_"));
        FacebookAndroidGLSocialLib.PostToFriendsWall_1("100002", "one", "l", "t", "p", "d");
        assertEquals(COMPLETE, heard());
        // All three friend-wall variants must land in 100002's feed, which is checked below.
        FacebookAndroidGLSocialLib.PostToWall_facade_WithoutDialog("100002", "nodialog", "l", "t", "p", "d", "x");
        assertEquals(COMPLETE, heard());
        FacebookAndroidGLSocialLib.GetUserData("100002/feed");
        feed = heard();
        assertTrue(feed, feed.contains("\"message\":\"two\"") && feed.contains("\"message\":\"one\"") && feed.contains("\"message\":\"nodialog\""));
    }

    @Test
    public void logoutEndsTheSessionAndGetBytesUrlFetches() throws Exception {
        send(10);
        // The looper is idled so that any work the logout posted has run before the check.
        FacebookAndroidGLSocialLib.Logout();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(FacebookAndroidGLSocialLib.IsLoggedIn());

        // PictureServer serves the fetches. Stopping it in finally frees it even when an assertion
        // fails.
        HttpServer server = PictureServer.start();
        try {
            assertArrayEquals(Files.readAllBytes(Paths.get("stubs/pictures/100001.png")),
                    FacebookAndroidGLSocialLib.GetBytesUrl("http://pictures.example:8093/100001.png"));
            // An unknown picture yields a single zero byte, not null and not an empty array.
            assertArrayEquals(new byte[] {0}, FacebookAndroidGLSocialLib.GetBytesUrl("http://pictures.example:8093/nobody.png"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void readWhileSignedOutFails() throws Exception {
        // There is no login here, so the read happens while signed out and must report failure.
        FacebookAndroidGLSocialLib.GetMyInfo();
        assertEquals(FAIL, heard());
    }

    @Test
    public void loginAfterLogoutSignsInAgain() throws Exception {
        send(10);
        String token = savedToken();
        FacebookAndroidGLSocialLib.Logout();
        assertEquals(COMPLETE, send(10));
        // Logging in after a logout must create a new session, so the saved token changes.
        assertNotEquals(token, savedToken());
        FacebookAndroidGLSocialLib.GetMyInfo();
        assertTrue(heard().startsWith("nativeOnFBDataLoad("));
    }

    @Test
    public void postsWhileSignedOutDoNotComplete() throws Exception {
        // While signed out, message 11 reports that the dialog did not complete, whereas the
        // no-dialog post below reports a failure.
        assertEquals("nativeOnFBDialogDidNotComplete()", send(11));
        FacebookAndroidGLSocialLib.PostToWall_facade_WithoutDialog("me", "m", "l", "t", "p", "d", "x");
        assertEquals(FAIL, heard());
    }
}
