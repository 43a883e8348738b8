/*
 * Connects the native game layer to push messaging. It registers the device with C2DM and obtains
 * access tokens for a device-level credential and a user-level credential from a located auth
 * service. It then sends, schedules and deletes push messages through a message service, and
 * reports each outcome back through nativeCallBack. Service hosts are resolved once per name and
 * cached, while credentials persist in Prefs under keys such as RandomUserID, RandomUserToken and
 * UserIDToken. Init must run first, since nearly every method reads the activity from
 * mContextReference and the async paths go through the mThis instance it creates. Failed
 * background requests are retried by an alarm broadcast that mThis receives, with a doubling
 * backoff.
 */
package com.solsatra.android.ANMP.GloftR2HM.PushNotification;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.widget.RemoteViews;

import com.solsatra.android.ANMP.GloftR2HM.R;
import com.solsatra.android.ANMP.GloftR2HM.GLUtils.Device;
import com.solsatra.android.ANMP.GloftR2HM.GLUtils.SUtils;
import com.google.android.c2dm.C2DMessaging;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Serves both as a holder of static helpers and, through the single mThis instance, as the
 * BroadcastReceiver for retry alarms; the async task classes are inner classes so they can call
 * RequestCallBack on that instance.
 */
public class C2DMAndroidUtils extends BroadcastReceiver {

    /**
     * Keys of a caller's message bundle: getBundleData takes out body and username and turns every
     * other key into an extra request parameter.
     */
    static final String KEY_SUBJECT = "subject";
    static final String KEY_BODY = "body";
    static final String KEY_USERNAME = "username";
    static final String KEY_URL = "url";
    static final String KEY_TYPE = "type";
    static final String KEY_LOCAL_ID = "lID";

    /**
     * Notification types; getLaunchIntent, isTypeBlock and the alert dialog branch on them, and
     * only play also asks the game to start automatically.
     */
    public final static String PN_TYPE_PLAY = "play";
    public final static String PN_TYPE_LAUNCH = "launch";
    public final static String PN_TYPE_INFO = "info";
    public final static String PN_TYPE_URL = "url";

    private static final String GMM_PACKAGE_NAME = "com.solsatra.android.ANMP.GloftR2HM";
    private static final String GMM_CLASS_NAME = "com.solsatra.android.ANMP.GloftR2HM.Game";

    /**
     * mInstallerRunning is true between InstallerInit and InstallerOnFinish and makes isTypeBlock
     * block play and launch; mGameLaunched is true after Init or InstallerOnCreate and false after
     * onNewIntent, and initWithIntent copies it into mData.
     */
    private static boolean mInstallerRunning = false;
    private static boolean mGameLaunched = false;

    /**
     * Set by initWithIntent and the dialog buttons, and polled by native code through
     * HasPushNotification and LaunchGamebyNotification, which turn them into 1 or 0.
     */
    public static boolean mHasNotification = false;
    static boolean autoStartGame = false;

    /**
     * Sentinel results of SendPush and SendPushToMyself; any other returned string is a push ID
     * from the server or whatever LocalPushManager.SetAlarm returns.
     */
    protected static final String SEND_PUSH_CODE_ERROR = "e"; // error
    protected static final String SEND_PUSH_CODE_PENDING = "p"; // send push later

    /**
     * Created by Init; the retry receiver registration and all async tasks go through it, so those
     * paths throw NullPointerException if used before Init.
     */
    static C2DMAndroidUtils mThis = null;
    public static WeakReference<Activity> mContextReference;
    /**
     * mCacheUrl maps a service name to its resolved host; mRemotePushID holds the IDs of server
     * pushes sent to this device so CancelRemote can delete them, and every access synchronizes on
     * the list itself.
     */
    static HashMap<String, String> mCacheUrl;
    static ArrayList<String> mRemotePushID; // remote purpose only

    public static boolean isGoogleTokenOK = false;

    // auth token state for random user (android) ID and GLLive user
    public static boolean mJanusTokenOK[] = new boolean[2];

    /**
     * Evaluated once at class load; when true, the credential and server push paths return failure
     * at once.
     */
    static final boolean mIsFirmwareBefore22 = (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO);

    // ////////////////// REQUEST
    static final String REQUEST_PARAM = "pn_rqstParams";
    /**
     * Extras of the retry broadcast: the request type picks the branch in onReceive, and the
     * parameter bundle carries the job with its retry counter and backoff.
     */
    static final String REQUEST_TYPE = "pn_rqstType";

    /**
     * Keys written into the bundles given to nativeCallBack; the request ID lets the caller match
     * an async result to the p it got earlier.
     */
    static final String PN_REQUEST_ID = "pn_request_id";
    static final String PN_PUSH_RESULT = "pn_result";
    static final String PN_PUSH_ID = "pn_push_id";

    /**
     * Extras put on launch intents by getLaunchIntent and read back by initWithIntent, which also
     * reuses the first two names as keys in mData.
     */
    static final String EXTRA_AUTO_START_GAME = "pn_goto_multiplayer";
    static final String EXTRA_PN_LAUCH_GAME = "pn_launch_game";
    static final String EXTRA_DATA_BUNDLE = "pn_data_bundle";

    /**
     * Action of the retry alarm; RequestCallBack registers mThis for it, and onReceive ignores any
     * other action.
     */
    static final String RETRY_INTENT_FILTER = "com.solsatra.android.ANMP.GloftR2HM.PN_RETRY_REGITER_ACTION";

    /**
     * Job bundle keys; one job bundle travels from the first attempt through every retry, so
     * JOB_RETRY and JOB_BACKOFF accumulate in it.
     */
    static final String JOB_USER_ID = "j_user_id";
    static final String JOB_USER_PASS = "j_user_pass";
    static final String JOB_BACKOFF = "j_backoff";
    static final String JOB_RETRY = "j_retry";
    static final String JOB_PUSH_ID = "j_push_id";

    static final String JOB_LABEL = "j_label";
    static final String JOB_BODY = "j_body";
    static final String JOB_DELAY = "j_delay";
    static final String JOB_TOKEN = "j_token";
    static final String JOB_EXTRA = "j_extra";
    static final String JOB_REQUEST = "j_request";
    static final String JOB_MYSELF = "j_myself";

    /**
     * Initial retry delay in milliseconds; RequestCallBack doubles it after each scheduled retry,
     * so retries follow 20000, 40000, 80000 ms after successive failures.
     */
    public static final int REQUEST_BACKOFF = 20000;

    static final int RESULT_SUCCESS = 0;
    static final int RESULT_FAIL = -1;

    /**
     * Request types double as indices into mListenerEnabled and mJanusTokenOK, and, plus one, as
     * PendingIntent request codes; REQUEST_COUNT is how many there are.
     */
    static final int REQUEST_DEVICE_CREDENTIAL = 0;
    static final int REQUEST_USER_CREDENTIAL = 1;
    static final int REQUEST_SEND_PUSH = 2;
    static final int REQUEST_DELETE_PUSH = 3;
    static final int REQUEST_COUNT = 4;

    /**
     * Attempt budgets stored in JOB_RETRY; a job holding RESULT_FAIL (-1) there is retried without
     * limit.
     */
    static final int RETRY_MAX_SEND_PUSH = 3;
    static final int RETRY_MAX_DELETE_PUSH = 3;

    /**
     * mListenerEnabled marks request types with a retry alarm outstanding, and the receiver stays
     * registered while any is set; mPendingRequestID numbers async send requests modulo 512.
     */
    static boolean[] mListenerEnabled = new boolean[REQUEST_COUNT];
    static int mPendingRequestID = 0;

    // Check for Device Credential
    static final int STATUS_READY = 0;
    static final int STATUS_ERROR_GOOGLE_TOKEN = 1;
    static final int STATUS_ERROR_DEVICE_CREDENTIAL = 2;
    static final int STATUS_ERROR_USER_CREDENTIAL = 4;

    /**
     * SENDER_ID is passed to C2DMessaging.register; CLIENT_ID goes into every authorize query.
     */
    public static final String SENDER_ID = "sender@push.example";
    static final String CLIENT_ID = "YOUR_CLIENT_ID";

    /**
     * Prefixes of stored user IDs, giving android:<id> for the device credential and gllive:<id>
     * for the online one; GLLIVE_USER_TYPE is also the credential_type of the online token
     * request.
     */
    static final String ANDROID_USER_TYPE = "android";
    static final String GLLIVE_USER_TYPE = "gllive";

    /**
     * Locator base that GetPandoraURLService queries; the following names are the path segment and
     * service names used to build auth and message URLs.
     */
    static final String PANDORA_SERVICE_URL = "https://locator.example:20000";
    static final String TRANSPORT = "c2dm";
    static final String AUTH_SERVICE = "auth";
    static final String MESSAGE_SERVICE = "message";
    public static final String VERSION = "0.1.1";

    // /////////// CREDENTIAL
    public static final int HTTP_TIMEOUT = 5000; // 5s
    /**
     * PostJanusToken accepts both codes, treating 409 as an endpoint already in place;
     * SetDeviceInfo and sendPushToServer accept only 200.
     */
    public static final int HTTP_REGISTER_OK = 200;
    public static final int HTTP_ALREADY_REGISTER = 409;

    /**
     * Delivers one outcome to native code: funcType is a REQUEST_* value, result is RESULT_SUCCESS
     * or RESULT_FAIL, and data is the job bundle with any result keys; synchronized, so concurrent
     * tasks deliver one at a time.
     */
    public static synchronized native void nativeCallBack(int funcType, int result,
            Bundle data);

    public native static void nativeInit();

    /**
     * Payload of the last notification that launched or resumed the game; initWithIntent rebuilds
     * it and SetBundleData can replace it.
     */
    public static Bundle mData = null;

    public static boolean isAppRunning = false;

    public static Bundle GetBundleData() {
        return mData;
    }

    public static synchronized String GetPandoraURLService(String serviceName) {
        String ret = "";
        try {
            if (mCacheUrl == null)
                mCacheUrl = new HashMap<String, String>();

            ret = mCacheUrl.get(serviceName);

            if (ret == null) {
                String get_url = PANDORA_SERVICE_URL + "/locate?service="
                        + serviceName;
                HttpClient httpClient = new DefaultHttpClient();
                HttpGet httpGet = new HttpGet(get_url);
                HttpResponse httpResponse = httpClient.execute(httpGet);
                HttpEntity httpEntity = httpResponse.getEntity();

                if (httpEntity != null)
                    ret = EntityUtils.toString(httpEntity);
                else
                    ret = "";

                mCacheUrl.put(serviceName, ret);
            }
            return ret;
        } catch (Exception e) {
        }
        ret = "";
        return ret;
    }

    /*
     * 0 = Ready, bit 1 = problem on getting Google token, bit 2 = problem on
     * device credential, bit 4 = problem on user credential
     */
    public static int GetStatus(boolean isCheckingUserCredential) {
        // Adds one flag per failed check, giving a bit mask: for example a registration ID
        // present, no device token and a checked but missing user token gives 0 + 2 + 4 = 6.
        int ret = STATUS_READY;

        if (!isGoogleTokenOK)
            ret += STATUS_ERROR_GOOGLE_TOKEN;

        if (!mJanusTokenOK[REQUEST_DEVICE_CREDENTIAL])
            ret += STATUS_ERROR_DEVICE_CREDENTIAL;

        if (isCheckingUserCredential && !mJanusTokenOK[REQUEST_USER_CREDENTIAL])
            ret += STATUS_ERROR_USER_CREDENTIAL;

        return ret;
    }

    /**
     * Returns android: followed by the C2DM registration ID, or just android: when no registration
     * exists yet; needs mContextReference set by Init or InstallerInit.
     */
    public static String GetTokenID() {
        String tokenString = C2DMessaging.getRegistrationId(mContextReference
                .get());

        if (isEmptyOrNull(tokenString))
            return ANDROID_USER_TYPE + ":";

        return ANDROID_USER_TYPE + ":" + tokenString;
    }

    /**
     * Falls back to the fixed user_not_found when C2DMReceiver has no username recorded.
     */
    public static String GetUserID() {
        if (!isEmptyOrNull(C2DMReceiver.notification_username))
            return C2DMReceiver.notification_username;

        return "user_not_found";
    }

    public static int HasPushNotification() {
        return mHasNotification ? 1 : 0;
    }

    /**
     * Must run before the other calls: it holds the activity weakly, creates mThis and empty
     * caches, calls nativeInit, loads Prefs and the theme, then treats the activity's own intent
     * as a possible notification launch. mGameLaunched is set first so that launch is recorded as
     * 1 in mData.
     */
    public static void Init(Activity context) {

        mContextReference = new WeakReference<Activity>(context);
        mThis = new C2DMAndroidUtils();
        LocalPushManager.Init();
        mCacheUrl = new HashMap<String, String>();
        mRemotePushID = new ArrayList<String>();
        nativeInit();
        Prefs.init(context);
        initTheme(context);

        mGameLaunched = true;
        initWithIntent(context.getIntent());
    }

    /**
     * Only records the activity and marks the installer as running, so isTypeBlock blocks play and
     * launch notifications until InstallerOnFinish.
     */
    public static void InstallerInit(Activity context) {
        mContextReference = new WeakReference<Activity>(context);

        mInstallerRunning = true;

    }

    /**
     * Treats the installer's launch intent as a notification launch, then starts C2DM registration
     * if no registration ID is stored yet.
     */
    public static void InstallerOnCreate(Intent intent) {
        mGameLaunched = true;
        initWithIntent(intent);

        requestC2DMToken();
    }

    public static void InstallerOnDownload(Activity context) {
        clearNotification(context);
    }

    /**
     * Registration completes asynchronously, so the flag is only set here if a registration ID has
     * arrived by the time the installer finishes.
     */
    public static void InstallerOnFinish() {
        // Google token OK
        if (!isEmptyOrNull(C2DMessaging.getRegistrationId(mContextReference
                .get())))
            isGoogleTokenOK = true;

        // finish clearing up

        mInstallerRunning = false;
    }

    public static boolean IsDontDisturbEnable() {
        return DontDisturbPolicy.isDontDisturbEnable(mContextReference.get());
    }

    static boolean IsDontDisturbeTime() {
        return DontDisturbPolicy.isDontDisturbeTime(mContextReference.get());
    }

    public static boolean IsEnable() {
        return Prefs.isEnabled(mContextReference.get());
    }

    public static int LaunchGamebyNotification() {
        return autoStartGame ? 1 : 0;
    }

    /**
     * Deletes every tracked server push to this device in the background, then cancels every local
     * alarm.
     */
    public static void CancelAll(boolean isPN) {
        CancelRemote(isPN);
        CancelLocal();
    }

    static void CancelLocal() {
        LocalPushManager.CancelAll();
    }

    /**
     * Iterates over a copy taken under the list's lock, because deletePushFromServer removes
     * entries from the live list while deletions run. Each deletion goes to DeletePush with isPN
     * true, which queues a background job, and DeletePush deletes nothing unless RandomUserToken
     * is stored.
     */
    static void CancelRemote(boolean isPN) {
        ArrayList tempPN = null;

        synchronized (mRemotePushID) {
            tempPN = new ArrayList<String>(mRemotePushID);
        }

        final Iterator<String> it = tempPN.iterator();
        while (it.hasNext()) {
            final String pushID = it.next();
            DeletePush(pushID, true);
        }
    }

    /**
     * Returns 0 when RandomUserToken or pushID is missing. IDs starting with PN_LID_ are local
     * alarms, cancelled at once with result 1. Other IDs are deleted on the server: with isPN the
     * job runs in the background, 0 is returned at once and the outcome reaches native code in
     * PN_PUSH_RESULT; without it the call blocks and returns 1 only on HTTP 200.
     */
    public static int DeletePush(String pushID, boolean isPN) {
        int ret = 0;

        final SharedPreferences sp = Prefs.get(mContextReference.get());
        final String userToken = sp.getString("RandomUserToken", null);
        if (!isEmptyOrNull(userToken) && !isEmptyOrNull(pushID)) {
            // local push
            if (pushID.startsWith("PN_LID_")) {
                LocalPushManager.CancelAlarm(pushID);
                ret = 1;
            } else {
                if (isPN) {
                    Bundle bd = new Bundle();
                    bd.putString(JOB_PUSH_ID, pushID);
                    bd.putInt(JOB_RETRY, 0);
                    requestDeletePushAsync(bd);
                } else {
                    ret = deletePushFromServer(pushID);
                }
            }
        }
        return ret;
    }

    /**
     * Blocking GET to the auth service's authorize endpoint with the URL-encoded user name and
     * password, the credential type and the Android ID. The last line of the reply is taken as the
     * token. Any failure yields an empty string, which the credential tasks treat as failure; this
     * includes an error status, which makes getInputStream throw, and an empty body.
     */
    public static String GetJanusToken(String userName, String userPassword,
            String authType) {

        try {
            InputStream is = null;

            URL url = new URL("https://"
                    + GetPandoraURLService(AUTH_SERVICE)
                    + "/authorize?client_id="
                    + CLIENT_ID
                    + "&username="
                    + encodeString(userName)
                    + "&password="
                    + encodeString(userPassword)
                    + "&credential_type="
                    + authType
                    + "&device_id="
                    + Device.getAndroidId()
                    + "&scope=message%20auth&access_token_only=true");

            HttpsURLConnection conn = getHttpsURLConnection(url, false);
            is = conn.getInputStream();
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader reader = new BufferedReader(isr);

            String access_Token = null;
            String input_string = null;
            // Only the last line survives, so for a single-line reply that line is the token.
            while ((input_string = reader.readLine()) != null) {
                access_Token = input_string;
            }
            reader.close();
            if (!isEmptyOrNull(access_Token))
                return access_Token;
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Starts ACTION_VIEW for the URL from the stored activity. It does nothing once that activity
     * has been collected, and it swallows failures such as no app being able to handle the URL.
     */
    public static void OpenBrowser(String url) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            if (mContextReference.get() != null)
                mContextReference.get().startActivity(browserIntent);
        } catch (Exception e) {
        }
    }

    public static void ResetNotificationStatus() {
        mHasNotification = false;
    }

    public static void ResetLaunchStatus() {
        autoStartGame = false;
    }

    /**
     * Plays the user's default notification sound on the notification stream; silently skipped
     * when no default is set.
     */
    public static void playNotificationSound(Context context) {
        Uri notification = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        if (notification != null) {
            Ringtone r = RingtoneManager.getRingtone(context, notification);
            if (r != null) {
                r.setStreamType(AudioManager.STREAM_NOTIFICATION);
                r.play();
            }
        }
    }

    /**
     * Registers this device's C2DM registration ID as an endpoint with the message service,
     * authorised by the access token and labelled with DeviceID through replace_label. Returns
     * false before any network call when there is no registration ID yet, so both credential flows
     * can only succeed after C2DM registration has completed.
     */
    static boolean PostJanusToken(String JanusToken, String DeviceID) {
        HttpsURLConnection httpcon = null;

        try {
            String tokenString = C2DMessaging
                    .getRegistrationId(mContextReference.get());

            if (isEmptyOrNull(tokenString))
                return false;

            URL url = new URL("https://" + GetPandoraURLService(MESSAGE_SERVICE)
                    + "/transports/c2dm/endpoints/" + tokenString);

            httpcon = getHttpsURLConnection(url, true);

            String urlParameters = "access_token=" + JanusToken;

            String locale = encodeString(Locale.getDefault().toString());

            urlParameters += "&locale=" + locale;

            urlParameters += "&replace_label=" + encodeString(DeviceID);

            DataOutputStream wr = new DataOutputStream(
                    httpcon.getOutputStream());
            wr.writeBytes(urlParameters);
            wr.close();

            int responseCode = httpcon.getResponseCode();
            if (responseCode == HTTP_REGISTER_OK
                    || responseCode == HTTP_ALREADY_REGISTER)
                return true;
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * Form used by the success paths of the credential tasks; it passes a new empty bundle as the
     * job data.
     */
    final synchronized void RequestCallBack(int requestType, int request_result) {
        this.RequestCallBack(requestType, request_result, new Bundle());
    }

    /**
     * Runs on the worker thread of the finishing task and is synchronized on mThis, so the flag
     * array and the receiver registration change one caller at a time. On failure, a JOB_RETRY of
     * -1 means unlimited retries; any other value is decremented, and at 0 the method returns
     * without scheduling or notifying. For example, a send job starting at 3 fails and becomes 2,
     * fails and becomes 1, then fails and becomes 0 and stops.
     */
    final synchronized void RequestCallBack(int requestType,
            int request_result, Bundle bundle) {
        if (request_result == RESULT_FAIL) {
            Activity context = mContextReference.get();

            int retry = bundle.getInt(JOB_RETRY);

            if (retry != RESULT_FAIL) {
                // limited retry
                if (retry > 0)
                    retry--;

                bundle.putInt(JOB_RETRY, retry);
                if (retry == 0)
                    return;
            }

            Intent intent = new Intent(RETRY_INTENT_FILTER);
            // The backoff defaults to REQUEST_BACKOFF when the job has none. The alarm fires at
            // now plus the current value, and the doubled value is stored for the next failure:
            // 20000 now, then 40000, then 80000.
            long time = bundle.getLong(JOB_BACKOFF, REQUEST_BACKOFF);
            long retry_sytem_time = System.currentTimeMillis() + time;
            /*
             * increase backoff time
             */
            time = time << 1;
            bundle.putLong(JOB_BACKOFF, time);

            intent.putExtra(REQUEST_TYPE, requestType);
            intent.putExtra(REQUEST_PARAM, bundle);
            // mThis is registered for the retry action so the alarm broadcast reaches onReceive;
            // the flag keeps it registered until this request type succeeds.
            mListenerEnabled[requestType] = true;

            IntentFilter filter = new IntentFilter(RETRY_INTENT_FILTER);
            context.registerReceiver(mThis, filter);

            // Request code requestType + 1 with FLAG_UPDATE_CURRENT gives one pending retry per
            // request type, so a newer failure of the same type replaces the extras and the alarm
            // time of the earlier one.
            PendingIntent sender = PendingIntent.getBroadcast(context,
                    requestType + 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) context
                    .getSystemService(Context.ALARM_SERVICE);
            alarmManager.set(AlarmManager.RTC_WAKEUP, retry_sytem_time, sender);

        } else {
            // A success ends retries for this type; unregisterReceiver throws when mThis is not
            // registered, and the catch absorbs that.
            mListenerEnabled[requestType] = false;
            if (!hasPendingListener()) {
                try {
                    Activity context = mContextReference.get();
                    context.unregisterReceiver(mThis);
                } catch (Exception e) {// if context null or any thing that make
                                      // the code crash
                }
            }
        }

        // Reached for every success and for every failure that was rescheduled, so native code
        // hears of each failed attempt except the last one of a limited job.
        nativeCallBack(requestType, request_result, bundle);

    }

    /**
     * Sends a message to another user with the online token UserIDToken, so SetUserCredential must
     * have succeeded first. Returns e on old firmware, or when the token is missing, the bundle is
     * null or the username is empty. With isPN the request runs in the background and p is
     * returned; without it the call blocks and returns the push ID or e. strDelay must parse as an
     * integer, otherwise NumberFormatException reaches the caller.
     */
    public static String SendPush(Bundle bundle, String strDelay,
            String strLabel, boolean isPN) {

        String strReturn = SEND_PUSH_CODE_ERROR;

        if (mIsFirmwareBefore22)
            return strReturn;

        final SharedPreferences sp = Prefs.get(mContextReference.get());
        final String strToken = sp.getString("UserIDToken", null);
        if (isEmptyOrNull(strToken))
            return strReturn;

        String[] arrData = getBundleData(bundle);
        if (arrData == null)
            return strReturn;

        String userName = arrData[0];
        String msg = arrData[1];
        String extra = arrData[2];

        if (isEmptyOrNull(userName))
            return strReturn;

        if (isEmptyOrNull(strDelay)) {
            strDelay = "0";
        }

        int delay = Integer.parseInt(strDelay);
        if (isPN) {
            // background task
            mPendingRequestID++;
            mPendingRequestID %= 512;
            String requestID = mPendingRequestID + "";
            bundle.putString(PN_REQUEST_ID, requestID);

            final Bundle extraBundle = new Bundle();
            extraBundle.putString(JOB_USER_ID, userName);
            extraBundle.putString(JOB_LABEL, strLabel);
            extraBundle.putString(JOB_BODY, msg);
            extraBundle.putString(JOB_DELAY, strDelay);
            extraBundle.putString(JOB_TOKEN, strToken);
            extraBundle.putString(JOB_EXTRA, extra);
            extraBundle.putString(JOB_REQUEST, requestID);

            requestSendPushAsync(extraBundle);

            strReturn = SEND_PUSH_CODE_PENDING;
        } else {
            strReturn = sendPushToServer(userName, strLabel, msg, strDelay,
                    strToken, extra, false);
        }
        return strReturn;
    }

    /**
     * Schedules a message back to this device. A missing delay defaults to 1, and a delay of 0 is
     * rejected with e. From 2.2 on, delays above 86400 go through the server with RandomUserID and
     * RandomUserToken, and the returned ID is kept in mRemotePushID. Shorter delays, and every
     * delay on older firmware, become a local alarm: for example 3600 gives a local alarm and
     * 90000 a server push.
     */
    public static String SendPushToMyself(Bundle bundle, String strDelay,
            String strLabel, boolean isPN) {
        String strReturn = SEND_PUSH_CODE_ERROR;

        String[] arrData = getBundleData(bundle);
        if (arrData == null)
            return strReturn;

        String msg = arrData[1];
        String extra = arrData[2];

        if (isEmptyOrNull(strDelay)) {
            strDelay = "1";
        }

        int delay = Integer.parseInt(strDelay);
        if (delay == 0)
            return strReturn;

        if (!mIsFirmwareBefore22 && delay > (1 * 60 * 60 * 24)) {
            final SharedPreferences sp = Prefs.get(mContextReference.get());
            final String userID = sp.getString("RandomUserID", null);
            final String userToken = sp.getString("RandomUserToken", null);
            if (isEmptyOrNull(userToken) || isEmptyOrNull(userID))
                return strReturn;

            // sendPushToServer keeps the id for CancelRemote
            if (isPN) {
                // background task
                mPendingRequestID++;
                mPendingRequestID %= 512;
                String requestID = "" + mPendingRequestID;
                bundle.putString(PN_REQUEST_ID, requestID);

                final Bundle extraBundle = new Bundle();
                extraBundle.putString(JOB_USER_ID, userID);
                extraBundle.putString(JOB_LABEL, strLabel);
                extraBundle.putString(JOB_BODY, msg);
                extraBundle.putString(JOB_DELAY, strDelay);
                extraBundle.putString(JOB_TOKEN, userToken);
                extraBundle.putString(JOB_EXTRA, extra);
                extraBundle.putString(JOB_REQUEST, requestID);
                extraBundle.putBoolean(JOB_MYSELF, true);

                requestSendPushAsync(extraBundle);

                strReturn = SEND_PUSH_CODE_PENDING;
            } else {
                strReturn = sendPushToServer(userID, strLabel, msg, strDelay,
                        userToken, extra, true);
            }
        } else {
            // For local alarms the returned string comes from LocalPushManager.SetAlarm.
            strReturn = LocalPushManager.SetAlarm(bundle, delay);
        }
        return strReturn;
    }

    static boolean isEmptyOrNull(String string) {
        if (string == null || string.length() == 0) {
            return true;
        }
        return false;
    }

    /**
     * Splits a message bundle into [username, body, extras], taking out body and username. Every
     * other non-empty key is appended as &X_<key>=<url-encoded value>, ready to be concatenated
     * onto POST parameters. For {body: hi, username: bob, lvl: 3} it returns [bob, hi, &X_lvl=3].
     * A null bundle gives null, a missing body or username comes back as an empty string, and
     * every value is cast to String.
     */
    private static String[] getBundleData(Bundle data) {

        String msg = new String();
        String userName = new String();
        String extras = new String();
        String[] dataArray = new String[3];

        if (data != null) {
            final Set<String> keys = data.keySet();
            final Iterator<String> it = keys.iterator();

            while (it.hasNext()) {
                final String key = it.next();

                if (key.equals(KEY_BODY))
                    msg = (String) data.get(KEY_BODY);
                else if (key.equals(KEY_USERNAME))
                    userName = (String) data.get(KEY_USERNAME);
                else {
                    if (!isEmptyOrNull(key)) {
                        final String v = (String) data.get(key);
                        extras += "&X_" + key + "=" + encodeString(v);
                    }
                }
            }
            dataArray[0] = userName;
            dataArray[1] = msg;
            dataArray[2] = extras;
        } else {
            dataArray = null;
        }
        return dataArray;
    }

    /**
     * Ignores null, so the previous payload survives a null argument.
     */
    public static void SetBundleData(Bundle pBundle) {
        if (pBundle != null)
            mData = pBundle;
    }

    public static void SetDontDisturbEnable(boolean enable) {
        DontDisturbPolicy
                .setDontDisturbEnable(mContextReference.get(), enable);
    }

    public static void SetDontDisturbTime(int from, int to) {
        DontDisturbPolicy.setDontDisturbTime(mContextReference.get(), from, to);
    }

    public static void SetEnable(boolean isenable) {
        SetEnable(mContextReference.get(), isenable);
    }

    /**
     * Disabling cancels tracked remote pushes in the background and all local alarms; enabling
     * only stores the flag.
     */
    public static void SetEnable(Context context, boolean isenable) {

        Prefs.setEnabled(context, isenable);
        if (!isenable) {
            // cancel remote push
            CancelRemote(true);
            // cancel locals alarms reference
            CancelLocal();
        }

    }

    /**
     * Starts the device credential job with unlimited retries and the base backoff, and returns
     * RESULT_SUCCESS once it is started, or at once without doing anything on older firmware. The
     * real outcome reaches native code as REQUEST_DEVICE_CREDENTIAL through nativeCallBack.
     */
    public static int SetOfflineDeviceCredential() {
        int ret = RESULT_SUCCESS;
        if (!mIsFirmwareBefore22) {
            Bundle job = new Bundle();
            job.putInt(JOB_RETRY, RESULT_FAIL);
            job.putLong(JOB_BACKOFF, REQUEST_BACKOFF);
            ret = mThis.setDeviceCredential(job);
        }
        return ret;
    }

    /**
     * Blocking step of the device credential. It posts the endpoint with GloftToken, sends device
     * info and stores RandomUserID and RandomUserToken; the SetDeviceInfo result does not affect
     * success. Succeeds only when all three values are non-empty and PostJanusToken returns true.
     */
    public static int SetOfflineUserCredential(String UDID, String GloftToken) {

        if (mIsFirmwareBefore22)
            return RESULT_FAIL;

        SUtils.setContext(mContextReference.get());
        String userID = UDID;
        String userPass = GloftToken;
        String deviceID = Device.getAndroidId();
        boolean isSuccess = false;

        if (!(isEmptyOrNull(userID) || isEmptyOrNull(userPass) || isEmptyOrNull(deviceID))
                && PostJanusToken(userPass, deviceID)) {

            isSuccess = true;

            // ResquestDeviceCredential passes back the stored ID, so the prefix must not be added
            // twice: a fresh G_ID_... is stored as android:G_ID_..., and on the next run that
            // value is reused unchanged.
            if (!userID.startsWith(ANDROID_USER_TYPE + ":"))
                userID = ANDROID_USER_TYPE + ":" + userID;

            SetDeviceInfo(userPass);
            final Context context = mContextReference.get();
            final SharedPreferences sp = Prefs.get(context);
            final SharedPreferences.Editor spe = sp.edit();
            spe.putString("RandomUserID", userID);
            spe.putString("RandomUserToken", userPass);
            spe.commit();

            mJanusTokenOK[REQUEST_DEVICE_CREDENTIAL] = true;
        }
        return (isSuccess) ? RESULT_SUCCESS : RESULT_FAIL;
    }

    /**
     * Blocking step of the user credential, which depends on the device credential: without a
     * stored RandomUserID it fails before any network call. The endpoint is posted again with the
     * user token, labelled with the device's random ID. The ID is then stored as gllive:<UDID>,
     * with the token in UserIDToken, the token SendPush needs.
     */
    public static int SetOnlineUserCredential(String UDID, String GloftToken) {

        if (mIsFirmwareBefore22)
            return RESULT_FAIL;

        String userID = UDID;
        String userPass = GloftToken;

        final Context context = mContextReference.get();

        // offline credential
        final SharedPreferences sp = Prefs.get(context);
        final String randomID = sp.getString("RandomUserID", null);

        boolean isSuccess = false;

        if (!(isEmptyOrNull(userID) || isEmptyOrNull(userPass) || isEmptyOrNull(randomID))
                && PostJanusToken(userPass, randomID)) {

            isSuccess = true;

            SetDeviceInfo(userPass);

            userID = GLLIVE_USER_TYPE + ":" + userID;
            final SharedPreferences.Editor spe = sp.edit();
            spe.putString("UserID", userID);
            spe.putString("UserIDToken", userPass);
            spe.commit();
            mJanusTokenOK[REQUEST_USER_CREDENTIAL] = true;
        }
        return (isSuccess) ? RESULT_SUCCESS : RESULT_FAIL;

    }

    /**
     * Starts the user credential job with unlimited retries. Returns RESULT_SUCCESS once the job
     * is started and RESULT_FAIL only on older firmware; the outcome arrives as
     * REQUEST_USER_CREDENTIAL through nativeCallBack.
     */
    public static int SetUserCredential(String UDID, String GloftToken) {
        int ret = RESULT_FAIL;
        if (!mIsFirmwareBefore22) {
            Bundle job = new Bundle();
            job.putString(JOB_USER_ID, UDID);
            job.putString(JOB_USER_PASS, GloftToken);
            job.putLong(JOB_BACKOFF, REQUEST_BACKOFF);
            job.putInt(JOB_RETRY, RESULT_FAIL);
            ret = mThis.setUserCredential(job);
        }
        return ret;
    }

    /**
     * POSTs the model, network operator, network country and language, each URL-encoded, to the
     * auth service's device record with the access token, and returns true only on HTTP 200. It
     * shares the class lock with GetPandoraURLService, so neither runs while the other is waiting
     * on the network.
     */
    static synchronized boolean SetDeviceInfo(String JanusToken) {

        try {
            HttpsURLConnection httpcon;

            URL url = new URL("https://" + GetPandoraURLService(AUTH_SERVICE)
                    + "/devices/mydevice");

            httpcon = getHttpsURLConnection(url, true);

            Locale locale = Locale.getDefault();
            Context context = mContextReference.get();

            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);

            String model = encodeString(Build.MODEL);
            String carrier = encodeString(telephonyManager
                    .getNetworkOperator());
            String country = encodeString(telephonyManager
                    .getNetworkCountryIso());

            String language = encodeString(locale.getLanguage());

            String urlParameters = "access_token=" + JanusToken;

            urlParameters += "&model=" + model;
            urlParameters += "&carrier=" + carrier;
            urlParameters += "&country=" + country;
            urlParameters += "&language=" + language;

            DataOutputStream wr = new DataOutputStream(
                    httpcon.getOutputStream());
            wr.writeBytes(urlParameters);
            wr.close();

            int responseCode = httpcon.getResponseCode();
            if (responseCode == HTTP_REGISTER_OK)
                return true;
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * Builds the dialog on the UI thread from the title, body and type stored by C2DMReceiver; the
     * activity must still be alive.
     */
    public static void ShowAlert() {
        mContextReference.get().runOnUiThread(new AlertDialogTask());
    }

    public static void VideoOnCreate() {

    }

    static boolean IsFirmwareBefore22() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO;
    }

    /**
     * Chooses the notification's tap action by type. info gives a bare intent with only NEW_TASK
     * set; url gives a view intent for the URL, or null when the URL is empty or fails to parse;
     * play and launch bring the game activity forward, reusing a running instance through
     * SINGLE_TOP and CLEAR_TOP. Any other type returns null, and type must not be null.
     */
    public static Intent getLaunchIntent(Context context, String title,
            String type, String url, Bundle extrasBundle) {

        Intent ret = null;

        if (type.equals(PN_TYPE_INFO)) {
            // only display notification
            ret = new Intent();
            ret.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else if (type.equals(PN_TYPE_URL)) {
            // display and open URL
            if (isEmptyOrNull(url))
                return ret;

            try {
                ret = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                ret.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } catch (Exception e) {

            }

        } else if (type.equals(PN_TYPE_PLAY) || type.equals(PN_TYPE_LAUNCH)) {
            // display "play now" and auto-launch game Here type = PN_TYPE_PLAY
            // or PN_TYPE_LAUNCH
            ret = new Intent();
            ret.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ret.setClassName(GMM_PACKAGE_NAME, GMM_CLASS_NAME);
            ret.setAction(Intent.ACTION_MAIN);
            ret.addCategory(Intent.CATEGORY_LAUNCHER);
            // The payload travels as a nested bundle so initWithIntent can copy it into mData;
            // only play adds the auto-start extra.
            if (extrasBundle != null)
                ret.putExtra(EXTRA_DATA_BUNDLE, extrasBundle);

            /*
             * Set extra, if user click play - goto multiplayer
             */
            if (type.equals(PN_TYPE_PLAY)) {
                ret.putExtra(EXTRA_AUTO_START_GAME, true);
            }
        }
        return ret;
    }

    /**
     * True while any request type still waits on a retry alarm; decides whether the receiver may
     * be unregistered.
     */
    private boolean hasPendingListener() {
        for (int i = 0; i < REQUEST_COUNT; i++) {
            if (mListenerEnabled[i])
                return true;
        }
        return false;
    }

    public static boolean isAutostart() {
        return autoStartGame;
    }

    static void initTheme(Context context) {
        PushTheme.init(context);
    }

    /**
     * Blocks only play and launch, and only while the installer runs; every other type, and a null
     * type, passes.
     */
    static boolean isTypeBlock(String type) {
        if (!mInstallerRunning) {
            return false;
        }

        if (type != null && (type.equals(PN_TYPE_PLAY)
                || type.equals(PN_TYPE_LAUNCH))) {
            return true;
        }
        return false;
    }

    /**
     * Turns a launch intent into notification state for native code. Intents without extras, or
     * relaunched from recent history, are ignored so reopening from recents does not replay an old
     * notification. Otherwise mData is rebuilt from the nested payload plus pn_launch_game, which
     * is 1 at creation and 0 through onNewIntent, and pn_goto_multiplayer. mHasNotification is set
     * even when no payload is present.
     */
    static void initWithIntent(Intent intent) {

        if (intent == null) {
            return;
        }

        final Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }

        // ignore intents relaunched from history
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
            return;
        }

        autoStartGame = extras.getBoolean(EXTRA_AUTO_START_GAME, false);
        mData = new Bundle();

        final Bundle dataBundle = extras.getBundle(EXTRA_DATA_BUNDLE);
        if (dataBundle != null)
            mData.putAll(dataBundle);

        mHasNotification = true;
        mData.putInt(EXTRA_PN_LAUCH_GAME, mGameLaunched ? 1 : 0);
        mData.putInt(EXTRA_AUTO_START_GAME, autoStartGame ? 1 : 0);

        // clean extras
        extras.remove(EXTRA_AUTO_START_GAME);
        extras.remove(EXTRA_DATA_BUNDLE);
    }

    /**
     * Handles intents delivered to an already running activity: marks the game as not freshly
     * launched, and processes the intent only while pushes are enabled.
     */
    public static void onNewIntent(Intent intent) {

        boolean enabled = Prefs.isEnabled(mContextReference.get());

        mGameLaunched = false;

        if (enabled)
            initWithIntent(intent);
    }

    /**
     * Cancels every notification this app has posted, not only push ones.
     */
    public static void clearNotification(Context context) {
        final NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Clear All Notifications
        mNotificationManager.cancelAll();
    }

    /**
     * Posts a custom-layout notification themed by PushTheme that vibrates and is removed when
     * tapped. Its ID comes from Prefs and advances modulo 32 after each post (31 is followed by
     * 0), so up to 32 notifications coexist and the 33rd replaces the first. The same number is
     * the PendingIntent request code, keeping each slot's tap intent distinct, and a null
     * launchIntent gives a notification with no tap action.
     */
    public static void generateNotification(Context context, String message,
            String tits, Intent launchIntent) {

        // status bar icon resource
        int icon = R.drawable.pn_status_icon;
        long when = System.currentTimeMillis();
        final SharedPreferences sp = Prefs.get(context);
        int notificationId = sp.getInt("notificationID", 0);

        PushTheme.init(context);

        Notification notification = new Notification(icon, tits, when);

        RemoteViews myView = new RemoteViews(GMM_PACKAGE_NAME,
                R.layout.notification);
        myView.setImageViewResource(R.id.pn_Icon, PushTheme.getIcon());
        myView.setTextColor(R.id.pn_MsgTextView, PushTheme.getTextColor());
        myView.setFloat(R.id.pn_MsgTextView, "setTextSize",
                PushTheme.getTextSize());
        myView.setTextViewText(R.id.pn_MsgTextView, message);

        notification.contentView = myView;

        if (launchIntent != null) {
            notification.contentIntent = PendingIntent.getActivity(context,
                    notificationId, launchIntent, 0);
        }
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        notification.defaults |= Notification.DEFAULT_VIBRATE;

        final NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(notificationId, notification);

        final SharedPreferences.Editor spe = sp.edit();
        spe.putInt("notificationID", (notificationId + 1) % 32);
        spe.commit();
    }

    /**
     * URL-encodes as UTF-8; a null text or an encoding failure yields an empty string instead of
     * an exception, so a missing value is sent as an empty parameter.
     */
    static String encodeString(String text) {
        String ret = "";
        try {
            ret = URLEncoder.encode(text, "UTF-8");
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Runs the job on a new AsyncSendPush; onReceive calls this directly for retries, so the
     * JOB_RETRY count set by requestSendPushAsync is not reset between attempts.
     */
    void sendPushAsync(Bundle repeatBundle) {
        AsyncSendPush task = new AsyncSendPush();
        task.execute(repeatBundle);
    }

    void deletePushAsync(Bundle repeatBundle) {
        AsyncDeletePush task = new AsyncDeletePush();
        task.execute(repeatBundle);
    }

    /**
     * Entry point for a first attempt: sets the attempt budget to RETRY_MAX_SEND_PUSH before the
     * first run.
     */
    static void requestSendPushAsync(Bundle bd) {
        bd.putInt(JOB_RETRY, RETRY_MAX_SEND_PUSH);
        mThis.sendPushAsync(bd);
    }

    /**
     * Background send: reads the job, posts it and stores the resulting push ID and the caller's
     * request ID in the same bundle. A result of e is reported as failure, so RequestCallBack can
     * reschedule this very bundle.
     */
    class AsyncSendPush extends AsyncTask {

        @Override
        protected Integer doInBackground(Bundle bd) {

            String userID = bd.getString(JOB_USER_ID);
            String label = bd.getString(JOB_LABEL);
            String msg = bd.getString(JOB_BODY);
            String delay = bd.getString(JOB_DELAY);
            String token = bd.getString(JOB_TOKEN);
            String extras = bd.getString(JOB_EXTRA);
            String externalRequestID = bd.getString(JOB_REQUEST);

            String pushID = sendPushToServer(userID, label, msg, delay, token,
                    extras, bd.getBoolean(JOB_MYSELF));

            bd.putString(PN_PUSH_ID, pushID);
            bd.putString(PN_REQUEST_ID, externalRequestID);
            RequestCallBack(REQUEST_SEND_PUSH, pushID.equals(SEND_PUSH_CODE_ERROR)
                    ? RESULT_FAIL : RESULT_SUCCESS, bd);
            return new Integer(RESULT_SUCCESS);
        }
    }

    /**
     * Blocking POST to messages/c2dm/<userID> on the message service with the encoded body, the
     * delay, an optional replace_label, the access token and the extras encoded beforehand.
     * Messages to this device also add their push ID to mRemotePushID for later cancelling. Any
     * status other than 200, or any exception, returns e.
     */
    static String sendPushToServer(String userID, String label, String msg,
            String delay, String token, String extras, boolean toMyself) {

        try {
            HttpsURLConnection httpcon;

            URL url = new URL("https://" + GetPandoraURLService(MESSAGE_SERVICE)
                    + "/messages/" + TRANSPORT + "/" + userID);

            httpcon = getHttpsURLConnection(url, true);

            // The label part is left out when label is empty; extras already start with &, so they
            // append directly.
            String urlParameters = isEmptyOrNull(label) ? "body="
                    + encodeString(msg) + "&delay=" + delay + "&access_token="
                    + token + extras : "body=" + encodeString(msg) + "&delay="
                    + delay + "&replace_label=" + encodeString(label)
                    + "&access_token=" + token + extras;

            DataOutputStream wr = new DataOutputStream(httpcon
                    .getOutputStream());
            wr.writeBytes(urlParameters);
            wr.close();

            int responseCode = httpcon.getResponseCode();

            if (responseCode == HTTP_REGISTER_OK) {
                // parse ID
                InputStream is = httpcon.getInputStream();
                BufferedReader rd = new BufferedReader(new InputStreamReader(
                        is));
                StringBuffer response = new StringBuffer();
                String line;
                while ((line = rd.readLine()) != null) {
                    response.append(line);
                    response.append('\r');
                }
                rd.close();

                // The push ID is the text between "id": " and the next quote: a reply containing
                // "id": "m42" yields m42.
                String ID = "\"id\": \"";
                int startIndex = response.indexOf(ID);

                ID = response.substring(startIndex + ID.length(), response
                        .indexOf("\"", startIndex + ID.length()));

                if (toMyself) {
                    synchronized (mRemotePushID) {
                        mRemotePushID.add(ID);
                    }
                }

                return ID;
            }
        } catch (Exception e) {
        }
        return SEND_PUSH_CODE_ERROR;
    }

    /**
     * Blocking POST to messages/c2dm/me/<ID> with the device token. Returns 1 on HTTP 200, and 0
     * on any other status or when the token or ID is missing. The ID leaves mRemotePushID once the
     * server has answered, whatever the status, but stays there if the request throws first.
     */
    static int deletePushFromServer(String ID) {
        try {

            final SharedPreferences sp = Prefs.get(mContextReference.get());
            final String userToken = sp.getString("RandomUserToken", null);

            if (isEmptyOrNull(userToken) || isEmptyOrNull(ID))
                return 0;

            HttpsURLConnection httpcon;
            URL url = new URL("https://" + GetPandoraURLService(MESSAGE_SERVICE)
                    + "/messages/c2dm/me/" + ID);

            httpcon = getHttpsURLConnection(url, true);

            String urlParameters = "access_token=" + userToken;

            DataOutputStream wr = new DataOutputStream(httpcon
                    .getOutputStream());
            wr.writeBytes(urlParameters);
            wr.close();
            int responseCode = httpcon.getResponseCode();

            synchronized (mRemotePushID) {
                mRemotePushID.remove(ID);
            }

            if (responseCode == HttpsURLConnection.HTTP_OK) {
                return 1;
            }
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * No retry budget is set here, and the delete task always reports success, so a delete is
     * never rescheduled; its outcome travels in PN_PUSH_RESULT.
     */
    static void requestDeletePushAsync(Bundle repeatBundle) {
        mThis.deletePushAsync(repeatBundle);
    }

    /**
     * Handles the retry alarm: the request type picks which job runs again with the saved bundle,
     * which keeps its decremented retry count and doubled backoff. Delete requests and unknown
     * types are ignored.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent == null)
            return;

        if (intent.getAction().compareTo(RETRY_INTENT_FILTER) != 0)
            return;

        int requestType = intent.getIntExtra(REQUEST_TYPE, -1);
        Bundle extras = intent.getBundleExtra(REQUEST_PARAM);

        switch (requestType) {
            case REQUEST_DEVICE_CREDENTIAL:
                setDeviceCredential(extras);
                break;

            case REQUEST_USER_CREDENTIAL:
                setUserCredential(extras);
                break;

            case REQUEST_SEND_PUSH:
                sendPushAsync(extras);
                break;

            default:
                break;
        }
    }

    private String getRequestName(int type) {
        return "";
    }

    /**
     * Starts the background user credential job; the returned 0 only means it was started.
     */
    private int setUserCredential(Bundle repeatBundle) {
        ResquestUserCredential resquestUserCredential = new ResquestUserCredential();
        resquestUserCredential.execute(repeatBundle);

        return 0;// success
    }

    /**
     * Starts C2DM registration when no ID is stored; the ID arrives later, and this method leaves
     * isGoogleTokenOK unchanged in that case. On older firmware the flag is forced to false.
     */
    private static void requestC2DMToken() {
        if (mIsFirmwareBefore22)
            isGoogleTokenOK = false;
        else {
            final String tokenString = C2DMessaging
                    .getRegistrationId(mContextReference.get());

            if (isEmptyOrNull(tokenString))// not found, register
                C2DMessaging.register(mContextReference.get(), SENDER_ID);
            else
                isGoogleTokenOK = true;
        }
    }

    /**
     * Starts the background device credential job; the returned 0 only means it was started.
     */
    public int setDeviceCredential(Bundle repeatBundle) {
        ResquestDeviceCredential resquestDeviceCredential = new ResquestDeviceCredential();
        resquestDeviceCredential.execute(repeatBundle);
        return 0;
    }

    /**
     * Prepares a connection with the connect timeout and no caching; isOutput selects a POST with
     * a request body, otherwise a GET. setFollowRedirects is static and applies to every
     * HttpURLConnection in the process. Returns null when opening fails, and callers then fail
     * inside their own try blocks and report failure.
     */
    static HttpsURLConnection getHttpsURLConnection(URL url, boolean isOutput) {
        HttpsURLConnection ret = null;
        try {

            ret = (HttpsURLConnection) url.openConnection();

            ret.setConnectTimeout(HTTP_TIMEOUT);
            ret.setDoOutput(isOutput);
            ret.setUseCaches(false);
            HttpsURLConnection.setFollowRedirects(true);

            ret.setRequestProperty("Connection", "Keep-Alive");
            if (isOutput) {
                ret.setRequestMethod("POST");
                ret.setDoInput(true);
            } else {
                ret.setRequestMethod("GET");
            }
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Shows the received notification as a dialog: the positive button reads the play label for
     * the play type and ok otherwise, and an ignore button is added only for play and url. Any
     * failure, such as a collected activity, is swallowed inside the UI task.
     */
    final static class AlertDialogTask implements Runnable {

        public final void run() {

            try {
                AlertDialog alertDialog = new AlertDialog.Builder(
                        C2DMAndroidUtils.mContextReference.get())
                        .create();
                alertDialog.setTitle(C2DMReceiver.notification_title);
                alertDialog.setMessage(C2DMReceiver.notification_body);

                String strButtonPositiveMsg = C2DMReceiver.notification_type
                        .equals(C2DMAndroidUtils.PN_TYPE_PLAY) ? C2DMReceiver.notification_button_play
                        : C2DMReceiver.notification_button_ok;

                // Setting OK Button
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,
                        strButtonPositiveMsg, new AlertPositiveListener(this));
                if (C2DMReceiver.notification_type.equals(C2DMAndroidUtils.PN_TYPE_PLAY)
                        || C2DMReceiver.notification_type
                                .equals(C2DMAndroidUtils.PN_TYPE_URL)) {
                    // Setting Ignore Button
                    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,
                            C2DMReceiver.notification_button_ignore,
                            new AlertNegativeListener(this));
                }
                // Showing Alert Message
                alertDialog.show();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Clears the pending-notification flag, then for play sets autoStartGame so native code starts
     * the game without a relaunch, or for url opens the browser at the stored URL.
     */
    private final static class AlertPositiveListener implements
            DialogInterface.OnClickListener {

        final AlertDialogTask owner;

        AlertPositiveListener(AlertDialogTask alertDialogTrack) {
            owner = alertDialogTrack;
        }

        public final void onClick(DialogInterface dialog, int which) {
            C2DMAndroidUtils.ResetNotificationStatus();
            if (C2DMReceiver.notification_type
                    .equals(C2DMAndroidUtils.PN_TYPE_PLAY)) {
                // Set extra, and no need to restart game,

                C2DMAndroidUtils.autoStartGame = true;
            } else if (C2DMReceiver.notification_type
                    .equals(C2DMAndroidUtils.PN_TYPE_URL)) {
                C2DMAndroidUtils
                        .OpenBrowser(C2DMReceiver.notification_url);
            }
        }
    }

    /**
     * Ignore clears both flags, so native code sees neither a pending notification nor an
     * auto-start.
     */
    private final static class AlertNegativeListener implements
            DialogInterface.OnClickListener {

        final AlertDialogTask owner;

        AlertNegativeListener(AlertDialogTask alertDialogTrack) {
            owner = alertDialogTrack;
        }

        public final void onClick(DialogInterface dialog, int which) {
            C2DMAndroidUtils.ResetLaunchStatus();
            C2DMAndroidUtils.ResetNotificationStatus();
        }
    }

    /**
     * Always reports RESULT_SUCCESS to RequestCallBack, so a delete is never retried; the server
     * outcome, 1 or 0, goes to native code as a string in PN_PUSH_RESULT with the push ID.
     */
    class AsyncDeletePush extends AsyncTask {
        @Override
        protected Integer doInBackground(Bundle bd) {

            String pushID = bd.getString(JOB_PUSH_ID);
            int ret = deletePushFromServer(pushID);

            bd.putString(PN_PUSH_ID, pushID);
            bd.putString(PN_PUSH_RESULT, "" + ret);
            RequestCallBack(REQUEST_DELETE_PUSH, RESULT_SUCCESS, bd);
            return new Integer(RESULT_SUCCESS);
        }
    }

    /**
     * Background device credential flow: reuses the stored random ID or creates a new one, then
     * uses it as both user name and password to get an android-type token.
     * SetOfflineUserCredential then stores the result. On failure, a token stored by an earlier
     * success still marks the device credential OK, and the job goes to RequestCallBack for a
     * retry.
     */
    class ResquestDeviceCredential extends AsyncTask {

        @Override
        protected Integer doInBackground(Bundle replyBundle) {

            final Context context = mContextReference.get();
            final SharedPreferences sp = Prefs.get(context);
            String oldID = sp.getString("RandomUserID", null);

            if (isEmptyOrNull(oldID)) {// create new
                oldID = getRandomCredential();
            }

            boolean status = false;

            String janusToken = GetJanusToken(oldID, oldID, ANDROID_USER_TYPE);

            if (!isEmptyOrNull(janusToken)) {
                status = SetOfflineUserCredential(oldID, janusToken) == RESULT_SUCCESS;
            }

            if (status) {
                RequestCallBack(REQUEST_DEVICE_CREDENTIAL, RESULT_SUCCESS);
            } else {
                // a previously stored token is still usable
                if (!isEmptyOrNull(sp.getString("RandomUserToken", null)))
                    mJanusTokenOK[REQUEST_DEVICE_CREDENTIAL] = true;

                RequestCallBack(REQUEST_DEVICE_CREDENTIAL, RESULT_FAIL,
                        replyBundle);
            }
            return Integer.valueOf(RESULT_SUCCESS);
        }
    }

    /**
     * Same pattern for the online user: gets a gllive token for the given name and password and
     * stores it through SetOnlineUserCredential. On failure, an earlier UserIDToken keeps the user
     * credential marked OK while the retry is scheduled.
     */
    class ResquestUserCredential extends AsyncTask {

        @Override
        protected Integer doInBackground(Bundle bd) {

            String userName = bd.getString(JOB_USER_ID);
            String password = bd.getString(JOB_USER_PASS);

            final SharedPreferences sp = Prefs.get(mContextReference.get());
            String janusToken = GetJanusToken(userName, password,
                    GLLIVE_USER_TYPE);

            boolean status = false;
            if (!isEmptyOrNull(janusToken)) {
                status = SetOnlineUserCredential(userName, janusToken) == RESULT_SUCCESS;
            }

            if (status) {
                RequestCallBack(REQUEST_USER_CREDENTIAL, RESULT_SUCCESS);
            } else {
                // a previously stored user token is still usable
                if (!isEmptyOrNull(sp.getString("UserIDToken", null)))
                    mJanusTokenOK[REQUEST_USER_CREDENTIAL] = true;

                RequestCallBack(REQUEST_USER_CREDENTIAL, RESULT_FAIL, bd);
            }
            return Integer.valueOf(RESULT_SUCCESS);
        }

    }

    /**
     * Builds a new device user ID in the form G_ID_<activity>_T_<h-m-s>_D_<day-month-year>_RN_<n>0
     * from the activity's string form, with @ turned into -, the local time and date, and a random
     * integer. The month is shifted by one because Calendar months start at 0. The ID is stored
     * only after SetOfflineUserCredential succeeds with it.
     */
    static String getRandomCredential() {
        final Calendar c = Calendar.getInstance();
        final SecureRandom r = new SecureRandom();

        String time = "T_" + c.get(Calendar.HOUR_OF_DAY) + "-"
                + c.get(Calendar.MINUTE) + "-" + c.get(Calendar.SECOND) + "_";
        String date = "D_" + c.get(Calendar.DATE) + "-"
                + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.YEAR)
                + "_";
        String id = "G_ID_" + mContextReference.get() + "_";
        id = id.replace("@", "-");
        String rn = "RN_" + r.nextInt() + "0";
        return id + time + date + rn;
    }
}
