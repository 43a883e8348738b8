/*
 * Stand-in for the Facebook SDK's Facebook class and the Facebook sign-in service behind it (neither
 * is in this tree). In-process: it signs in the one local account that stubs/facebook.properties
 * names, keeps the sessions and the posts, and answers graph paths and dialogs from what each
 * request carries and what earlier requests stored. Only the members FacebookAndroidGLSocialLib uses.
 */
package com.solsatra.android.ANMP.GloftR2HM.glsociallib.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Facebook {
    private static final long SESSION_SECONDS = 2 * 60 * 60;

    // the service's side: live sessions (token -> expiry in ms), users by id (the account first), posts
    private static final Map<String, Long> s_sessions = new HashMap<String, Long>();
    private static Map<String, JSONObject> s_users;
    private static final List<JSONObject> s_posts = new ArrayList<JSONObject>();

    private String m_accessToken;
    private long m_accessExpires;

    public interface DialogListener {
        void onComplete(Bundle values);

        void onFacebookError(FacebookError e);

        void onError(DialogError e);

        void onCancel();
    }

    public Facebook(String appId) {
        if (appId == null) {
            throw new IllegalArgumentException("You must specify your application ID");
        }
    }

    /** Single sign-on results only; the lib signs in through the dialog (activityCode -1), so none is pending. */
    public void authorizeCallback(int requestCode, int resultCode, Intent data) {
    }

    public String getAccessToken() {
        return m_accessToken;
    }

    public void setAccessToken(String token) {
        m_accessToken = token;
    }

    public long getAccessExpires() {
        return m_accessExpires;
    }

    public void setAccessExpires(long time) {
        m_accessExpires = time;
    }

    public boolean isSessionValid() {
        return m_accessToken != null && (m_accessExpires == 0 || System.currentTimeMillis() < m_accessExpires);
    }

    /** The sign-in dialog: signs the local account in and answers on the main thread, as the dialog did. */
    public void authorize(Activity activity, String[] permissions, int activityCode, final DialogListener listener) {
        // The activity, the permissions and activityCode are ignored here. No dialog or single
        // sign-on screen appears, and a session starts as soon as the main looper runs this. The
        // SDK instead waits for the user, who may also cancel or fail to sign in, so onCancel,
        // onError and onFacebookError are never called from this stub.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                String token = UUID.randomUUID().toString();
                synchronized (s_sessions) {
                    m_accessExpires = System.currentTimeMillis() + SESSION_SECONDS * 1000;
                    s_sessions.put(token, m_accessExpires);
                }
                m_accessToken = token;
                Bundle values = new Bundle();
                values.putString("access_token", token);
                values.putString("expires_in", String.valueOf(SESSION_SECONDS));
                listener.onComplete(values);
            }
        });
    }

    /** Ends the session at the service and here; answers "true" if there was one. */
    public String logout(Context context) throws MalformedURLException, IOException {
        boolean ended;
        synchronized (s_sessions) {
            ended = m_accessToken != null && s_sessions.remove(m_accessToken) != null;
        }
        m_accessToken = null;
        m_accessExpires = 0;
        return String.valueOf(ended);
    }

    /** The feed dialog ("feed" is the user's own, "uid/feed" another's): the post is kept, answered with its id. */
    public void dialog(Context context, final String action, final Bundle parameters, final DialogListener listener) {
        // The context is unused and no web dialog is shown. The parameters reach the in-process
        // graph unchanged, unlike the SDK, which shows the dialog after adding its own app and
        // token fields and lets the user cancel. So this listener only ever gets onComplete or
        // onFacebookError.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                String path = action.equals("feed") ? "me/feed" : action;
                try {
                    JSONObject answer = new JSONObject(request(path, parameters, "POST"));
                    if (answer.has("error")) {
                        listener.onFacebookError(new FacebookError(answer.getJSONObject("error").getString("message")));
                    } else {
                        Bundle values = new Bundle();
                        values.putString("post_id", answer.getString("id"));
                        listener.onComplete(values);
                    }
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    /** One graph request, answered as the service would: a JSON body, {"error": ...} on failure. */
    String request(String path, Bundle params, String method) {
        // The SDK writes its own token into the parameters and sends them over HTTP. This reads
        // the token without changing the Bundle and answers in-process, so none of the SDK's
        // network exceptions can arise.
        String token = isSessionValid() ? m_accessToken : params.getString("access_token");
        try {
            synchronized (s_sessions) {
                return graph(path, params, method, token).toString();
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    private static JSONObject graph(String path, Bundle params, String method, String token) throws JSONException {
        Long expires = token == null ? null : s_sessions.get(token);
        if (expires == null || expires < System.currentTimeMillis()) {
            return error("OAuthException", "An active access token must be used to query information about the current user.");
        }
        Map<String, JSONObject> users = users();
        String me = users.keySet().iterator().next();
        String[] parts = path.split("/");
        JSONObject user = users.get(parts[0].equals("me") ? me : parts[0]);
        String edge = parts.length == 2 ? parts[1] : "";
        JSONArray data = new JSONArray();
        if (path.equals("fql.query")) {
            // the one query the game sends: the friends who play the game too
            for (JSONObject friend : users.values()) {
                if (!friend.getString("id").equals(me) && friend.has("installed")) {
                    data.put(new JSONObject().put("uid", friend.getString("id")));
                }
            }
        } else if (user != null && parts.length <= 2 && method.equals("POST") && edge.equals("feed")) {
            JSONObject post = new JSONObject();
            for (String key : params.keySet()) {
                if (!key.equals("access_token")) {
                    post.put(key, params.getString(key));
                }
            }
            post.put("id", user.getString("id") + "_" + (s_posts.size() + 1));
            post.put("from", me);
            post.put("to", user.getString("id"));
            s_posts.add(post);
            return new JSONObject().put("id", post.getString("id"));
        } else if (user == null || parts.length > 2 || !method.equals("GET")) {
            return error("GraphMethodException", "Unsupported " + method.toLowerCase() + " request: " + path);
        } else if (edge.equals("")) {
            return fields(user, params);
        } else if (edge.equals("friends") && user.getString("id").equals(me)) {
            for (JSONObject friend : users.values()) {
                if (!friend.getString("id").equals(me)) {
                    data.put(fields(friend, params));
                }
            }
        } else if (edge.equals("feed")) {
            for (JSONObject post : s_posts) {
                if (post.getString("to").equals(user.getString("id"))) {
                    data.put(post);
                }
            }
        } else {
            return error("GraphMethodException", "Unsupported get request: " + path);
        }
        return new JSONObject().put("data", data);
    }

    private static JSONObject fields(JSONObject user, Bundle params) throws JSONException {
        String fields = params.getString("fields");
        if (fields == null) {
            return user;
        }
        JSONObject answer = new JSONObject().put("id", user.getString("id"));
        for (String field : fields.split(",")) {
            if (user.has(field)) {
                answer.put(field, user.get(field));
            }
        }
        return answer;
    }

    private static JSONObject error(String type, String message) throws JSONException {
        return new JSONObject().put("error", new JSONObject().put("type", type).put("message", message));
    }

    /** The account and its friends from stubs/facebook.properties (-Dstubs.facebook names another file). */
    private static Map<String, JSONObject> users() {
        if (s_users != null) {
            return s_users;
        }
        Properties settings = new Properties();
        try {
            InputStream in = new FileInputStream(System.getProperty("stubs.facebook", "stubs/facebook.properties"));
            try {
                settings.load(in);
            } finally {
                in.close();
            }
            List<String> installed = Arrays.asList(settings.getProperty("installed", "").split(","));
            s_users = new LinkedHashMap<String, JSONObject>();
            user(settings, settings.getProperty("id"), settings.getProperty("name"), true);
            for (String friend : settings.getProperty("friends", "").split(",")) {
                String[] idName = friend.trim().split(":", 2);
                user(settings, idName[0], idName[1], installed.contains(idName[0]));
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return s_users;
    }

    private static void user(Properties settings, String id, String name, boolean installed) throws JSONException {
        JSONObject user = new JSONObject().put("id", id).put("name", name);
        user.put("picture", settings.getProperty("pictures") + id + ".png");
        if (installed) {
            user.put("installed", true);
        }
        s_users.put(id, user);
    }
}
