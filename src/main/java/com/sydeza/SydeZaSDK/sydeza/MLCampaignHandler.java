/*
 * Runs one ad campaign for a host Activity. The constructor reads the API key and handling type
 * from the app's manifest meta-data and registers a receiver. downloadForHandling or the download
 * methods then request an archive; extractArchive unpacks it and onArchiveExtracted hands the
 * files to the shared MLAdObject. When prepareStart is called, launchCampaign runs the Lua
 * script's init function, either at once or on the first touch, and starts the campaign service,
 * whose broadcasts drive the script's update function. The state field is the shared progress
 * marker that most steps check or set, and every Activity access goes through a weak reference.
 */
package com.sydeza.SydeZaSDK.sydeza;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.sydeza.SydeZaSDK.interfaces.AdEngine;
import com.sydeza.SydeZaSDK.interfaces.ArchiveCallback;
import com.sydeza.SydeZaSDK.interfaces.ExtractListener;
import com.sydeza.SydeZaSDK.interfaces.PreferenceStore;
import com.sydeza.SydeZaSDK.interfaces.ViewHost;
import com.sydeza.SydeZaSDK.model.MLAdObject;
import com.sydeza.SydeZaSDK.model.luaspecs.MLApp;
import com.sydeza.SydeZaSDK.services.SydeZaCampaignService;
import com.sydeza.SydeZaSDK.tasks.DownloadTask;
import com.sydeza.SydeZaSDK.tasks.MLPingTask;
import com.sydeza.SydeZaSDK.tasks.factories.MLArchiveDownloadFactory;
import com.sydeza.SydeZaSDK.tasks.factories.MLArchiveExtractFactory;
import com.sydeza.SydeZaSDK.tasks.factories.MLWebediaFactory;
import com.sydeza.SydeZaSDK.utils.SydeZaUtils;
import com.sydeza.SydeZaSDK.views.AbstractMLAnimatedView;

import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.keplerproject.luajava.LuaException;
import org.keplerproject.luajava.LuaObject;
import org.keplerproject.luajava.LuaState;
import org.keplerproject.luajava.LuaStateFactory;

/**
 * Implements five callback roles in one object, so factories, tasks and the ad object can all be
 * given this handler; the Activity is held only weakly, so each Activity-based method dereferences
 * and casts activityRef.get() at call time.
 */
public class MLCampaignHandler implements ArchiveCallback, PreferenceStore, ExtractListener, AdEngine, ViewHost {

	public static final String REQUEST_URL = "https://adtrack.example/v1/request/";
	public static final String CAMPAIGN_REQUEST_URL = "https://adtrack.example/v1/request/campaign/";
	public static final String DEDICATED_REQUEST_URL = "https://adtrack.example/v1/request/dedicated/";

	/**
	 * One private preferences file backs every save and get method below, under the keys
	 * printTrackers, clickTrackers, campaignId and mlIds.
	 */
	private static final String PREFERENCES_FILE = "mlSharedPreferencesFile";
	private static final String MARKET_URL_PREFIX = "market://details?id=";
	private static final String PARTNER_TAG = "mlWebedia";

	/** Where the campaign comes from, matched against the ml_handling_action meta-data */
	public enum ML_HANDLING {
		/**
		 * Each constant pairs a numeric code, used by getHandlingType, with the label that
		 * loadConfiguration compares against the ml_handling_action meta-data.
		 */
		REMOTE(1, "remote"), LOCAL(2, "local"), SOCKET(3, "socket"), WEBEDIA(4,
				"webedia");

		private int code;
		private String label;
		/**
		 * Code-to-constant lookup, built on the first getHandlingType call; int codes are boxed to
		 * Integer keys.
		 */
		private static Map handlingMap;

		private ML_HANDLING(int code, String label) {
			this.code = code;
			this.label = label;
		}

		/**
		 * Returns null for a code no constant has, so getHandlingType(2) gives LOCAL and
		 * getHandlingType(5) gives null.
		 */
		public static ML_HANDLING getHandlingType(int code) {
			if (handlingMap == null)
				initMapping();
			return (ML_HANDLING) handlingMap.get(code);
		}

		private static void initMapping() {
			handlingMap = new HashMap();
			for (ML_HANDLING t : values()) {
				handlingMap.put(t.code, t);
			}
		}

		public final int getCode() {
			return code;
		}

		public final String getLabel() {
			return label;
		}
	}

	public enum ML_STATES {
		/**
		 * Roughly in order: BEGIN at construction, INITIATED once configuration loads, DOWNLOAD,
		 * LOCAL or SOCKET from the download paths, EXTRACT while unpacking, READY or INIT from
		 * prepareStart and handleTouch, STARTED after the Lua init call, OVER after tearDown;
		 * ERROR can be set from many steps.
		 */
		ERROR, BEGIN, INITIATED, DOWNLOAD, LOCAL, SOCKET, EXTRACT, READY, INIT, STARTED, OVER;
	}

	/**
	 * Campaign trigger directions, as bit masks
	 */
	public enum ML_TRIGGER_TYPE {
		/**
		 * Each mask is a distinct bit, so directions can be combined with OR, e.g. DOWN|LEFT = 1|4
		 * = 5.
		 */
		NONE(0), DOWN(1), UP(1 << 1), LEFT(1 << 2), RIGHT(1 << 3);
		private int mask;

		private ML_TRIGGER_TYPE(int mask) {
			this.mask = mask;
		}

		private int getMask() {
			return mask;
		}
	}

	private static final String STATE_KEY = "mlState";

	/**
	 * Set together by initUrls; printUrl and clickUrl are what pingPrint and pingClick request,
	 * and handlingUrl is what the partner factory is given.
	 */
	protected URL handlingUrl;
	protected URL printUrl;
	protected URL clickUrl;

	/**
	 * Package-private so other classes in the package can read it directly; it stays BEGIN unless
	 * loadConfiguration succeeds.
	 */
	ML_STATES state = ML_STATES.BEGIN;
	private ML_TRIGGER_TYPE triggerType = ML_TRIGGER_TYPE.NONE;

	private WeakReference activityRef;

	private Intent serviceIntent;
	/**
	 * Cached Lua "update" function; it is cleared whenever the service is started, so the next
	 * broadcast looks it up again in the current Lua state.
	 */
	LuaObject updateFunction = null;

	private String apiKey;
	private String localPath;
	private String dedicatedKey = "";
	private ML_HANDLING handlingType;
	/**
	 * Replaced by a fresh state on each launchCampaign, so a relaunch does not reuse the previous
	 * script's globals.
	 */
	LuaState luaState;
	MLAdObject adObject;

	/**
	 * Current finger position in density-independent units; -1 means no finger is down.
	 */
	private float touchDownX = -1, touchDownY = -1;
	/**
	 * Where the touch that started the campaign landed, or 0,0 when prepareStart started it
	 * because a dedicated key was set.
	 */
	private float readyX = -1, readyY = -1;

	private String getApiKey() {
		return apiKey;
	}

	private String getHandlingAction() {
		return handlingType.getLabel();
	}

	private String getLocalPath() {
		return localPath;
	}

	private Intent getServiceIntent() {
		return serviceIntent;
	}

	private URL getHandlingUrl() {
		return handlingUrl;
	}

	private URL getPrintUrl() {
		return printUrl;
	}

	private URL getClickUrl() {
		return clickUrl;
	}

	private void setServiceIntent(Intent serviceIntent) {
		this.serviceIntent = serviceIntent;
	}

	private void setAdObject(MLAdObject adObject) {
		this.adObject = adObject;
	}

	private void setHandlingType(ML_HANDLING newType) {
		handlingType = newType;
	}

	/**
	 * Stores the three URLs, then requests the partner resource only for the WEBEDIA handling type
	 * and only when a network is up; any other handling type sets ERROR. handlingType must already
	 * be set, because a switch on a null enum throws NullPointerException.
	 */
	private void initUrls(URL handlingurl, URL printurl, URL clickurl) {

		handlingUrl = handlingurl;
		printUrl = printurl;
		clickUrl = clickurl;

		switch (handlingType) {
		case WEBEDIA:
			if (isNetworkAvailable())
				MLWebediaFactory.getRessource(getDeviceId(), Locale
						.getDefault().getCountry(), getApiKey(),
						"1.0", SydeZaUtils.getPlatform(),
						this, PARTNER_TAG).a(handlingUrl);
			break;

		default:
			state = ML_STATES.ERROR;
			break;
		}
	}

	// always consumes the touch
	private boolean handleTouch(MotionEvent event) {
		// DOWN and MOVE record the position divided by density, so x = 300 px at density 2.0 is
		// stored as 150; UP resets both to -1.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			touchDownX = event.getX() / getDensity();
			touchDownY = event.getY() / getDensity();
			break;
		case MotionEvent.ACTION_UP:
			touchDownX = -1;
			touchDownY = -1;
			break;
		}

		// The first touch while READY starts the campaign. INIT must be set first, because
		// launchCampaign does nothing in any other state.
		if (state.equals(ML_STATES.READY)) {
			readyX = event.getX() / getDensity();
			readyY = event.getY() / getDensity();
			state = ML_STATES.INIT;
			launchCampaign();
		}
		return true;
	}

	private String getDedicatedKey() {
		return dedicatedKey;
	}

	private void setApiKey(String key) {
		apiKey = key;
	}

	// save path for local
	private void setLocalPath(String path) {
		localPath = path;
	}

	/**
	 * Setting the key starts downloadForHandling at once. The key goes into the REMOTE request,
	 * and a non-empty key also makes prepareStart start without waiting for a touch.
	 */
	private void setDedicatedKey(String key) {
		dedicatedKey = key;
		downloadForHandling();
	}

	// download dedicated campaign
	private void startDedicatedDownload(String key) {
		// Unlike downloadDedicated, this also stores the key and sets DOWNLOAD; when offline the
		// state is still DOWNLOAD but no request is made.
		dedicatedKey = key;
		state = ML_STATES.DOWNLOAD;
		if (isNetworkAvailable())
			MLArchiveDownloadFactory.getDedicatedRessource(key,
					DEDICATED_REQUEST_URL, SydeZaUtils.getFormat(), this)
					.a(key);
	}

	private static void removeMlLuaState() {
		// Asks LuaStateFactory to drop the state it holds under index 0.
		LuaStateFactory.removeLuaState(0);
	}

	// runs a Lua update step on each broadcast from the campaign service
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// runLuaUpdate ignores broadcasts unless the campaign is STARTED.
			runLuaUpdate();
		}
	};

	// return true if the active network is connected
	private Boolean isNetworkAvailable() {
		// Returns false when there is no active network; each caller then skips its request.
		ConnectivityManager connectivityManager = (ConnectivityManager) ((Activity) activityRef
				.get()).getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	/**
	 * The intent is built here and built again by loadConfiguration. INITIATED is set only when
	 * loadConfiguration returns true.
	 */
	public MLCampaignHandler(Activity activity) {
		serviceIntent = new Intent(activity, SydeZaCampaignService.class);
		activityRef = new WeakReference<Activity>(activity);
		// prepare intent and extract api key and handling type
		if (loadConfiguration()) {
			state = ML_STATES.INITIATED;
		}
	}

	/**
	 * Reads two meta-data strings and fails with ERROR on several paths. A missing meta-data
	 * bundle, or a missing ml_handling_action (val.equals on null), reaches a NullPointerException
	 * branch. A missing ml_api_key leaves apiKey null, and an unmatched label leaves handlingType
	 * null; the null check below catches both.
	 */
	private Boolean loadConfiguration() {
		apiKey = null;
		handlingType = null;
		Boolean isGood = true;

		try {
			apiKey = ((Activity) activityRef.get())
					.getPackageManager()
					.getApplicationInfo(
							((Activity) activityRef.get()).getPackageName(),
							PackageManager.GET_META_DATA).metaData
					.getString("ml_api_key");
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("AdSdk",
					"You did not provide your API Key, the campaign cannot be launched");
			isGood = false;
			state = ML_STATES.ERROR;
			return false;
		} catch (NullPointerException n) {
			Log.e("AdSdk",
					"Failed to load meta-data, NullPointer: " + n.getMessage());
			isGood = false;
			state = ML_STATES.ERROR;
			return false;
		}

		try {
			String val = ((Activity) activityRef.get())
					.getPackageManager()
					.getApplicationInfo(
							((Activity) activityRef.get()).getPackageName(),
							PackageManager.GET_META_DATA).metaData
					.getString("ml_handling_action");

			// Matching is exact and case-sensitive: "remote" gives REMOTE, "Remote" leaves
			// handlingType null.
			for (ML_HANDLING t : ML_HANDLING.values()) {
				if (val.equals(t.getLabel())) {
					handlingType = t;
					break;
				}
			}

		} catch (PackageManager.NameNotFoundException e) {
			Log.e("AdSdk",
					"You did not provide your Handling type, the campaign cannot be launched");
			isGood = false;
			state = ML_STATES.ERROR;
			return false;
		} catch (NullPointerException n) {
			Log.e("AdSdk",
					"Failed to load meta-data, NullPointer: " + n.getMessage());
			isGood = false;
			state = ML_STATES.ERROR;
			return false;
		}

		if (handlingType == null || apiKey == null) {
			Log.e("AdSdk",
					"An error occured retreiving your configuration");
			state = ML_STATES.ERROR;
			return false;
		}
		// When a campaign is already STARTED, the intent and receiver are left as they are and
		// false is returned.
		if (state != ML_STATES.STARTED) {
			serviceIntent = new Intent((Context) activityRef.get(),
					SydeZaCampaignService.class);
			try {
				((Activity) activityRef.get()).registerReceiver(
						broadcastReceiver, new IntentFilter(
								SydeZaCampaignService.BROADCAST_ACTION));
			} catch (IllegalArgumentException ie) {
				Log.e("AdSdk",
						"The broadcast receiver is probably already registered");
				// A receiver already registered returns false but leaves the state unchanged
				// rather than ERROR, so the constructor keeps BEGIN.
				isGood = false;
			} catch (NullPointerException n) {
				Log.e("AdSdk",
						"Failed to register listener, NullPointer: "
								+ n.getMessage());
				isGood = false;
				state = ML_STATES.ERROR;
				return false;
			}
		} else {
			isGood = false;
		}
		return isGood;
	}

	/**
	 * Makes the same partner request as initUrls with the stored handlingUrl; non-WEBEDIA types
	 * set ERROR.
	 */
	private void requestPartnerResource() {
		switch (handlingType) {
		case WEBEDIA:
			if (isNetworkAvailable()) {
				MLWebediaFactory.getRessource(getDeviceId(), Locale
						.getDefault().getCountry(), getApiKey(),
						"1.0", SydeZaUtils.getPlatform(),
						this, PARTNER_TAG).a(handlingUrl);
			}
			break;

		default:
			state = ML_STATES.ERROR;
			break;
		}
	}

	/**
	 * Clearing updateFunction before starting the service makes the next broadcast look up
	 * "update" again.
	 */
	private void restartService() {
		updateFunction = null;
		((Activity) activityRef.get()).startService(serviceIntent);
	}

	/**
	 * Called on each service broadcast; looks up "update" once and then reuses it. A Lua error is
	 * only printed, and the state stays STARTED, so the next broadcast calls it again.
	 */
	private void runLuaUpdate() {
		if (state.equals(ML_STATES.STARTED)) {
			if (updateFunction == null)
				updateFunction = luaState.getLuaObject("update");
			try {
				updateFunction.call((Object[]) null);
			} catch (LuaException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * commit writes synchronously; the method returns true whatever commit reports.
	 */
	@Override
	public final Boolean savePrintTrackers(Set set) {
		SharedPreferences.Editor ed = ((Activity) activityRef.get())
				.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE).edit();

		ed.putStringSet("printTrackers", set);

		ed.commit();
		return true;
	}

	@Override
	public final Boolean saveClickTrackers(Set set) {
		SharedPreferences.Editor ed = ((Activity) activityRef.get())
				.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE).edit();

		ed.putStringSet("clickTrackers", set);

		ed.commit();
		return true;
	}

	@Override
	public final Boolean saveCampaignId(String ids) {
		SharedPreferences.Editor ed = ((Activity) activityRef.get())
				.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE).edit();
		ed.putString("campaignId", ids);
		ed.commit();
		return true;
	}

	@Override
	public final Boolean saveMlIds(String ids) {
		SharedPreferences.Editor ed = ((Activity) activityRef.get())
				.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE).edit();
		ed.putString("mlIds", ids);
		ed.commit();
		return true;
	}

	/**
	 * Returns an empty set when nothing has been saved yet.
	 */
	@Override
	public final Set getPrintTrackers() {
		return ((Activity) activityRef.get()).getSharedPreferences(
				PREFERENCES_FILE, Context.MODE_PRIVATE).getStringSet("printTrackers",
				new HashSet());
	}

	@Override
	public final Set getClickTrackers() {
		return ((Activity) activityRef.get()).getSharedPreferences(
				PREFERENCES_FILE, Context.MODE_PRIVATE).getStringSet("clickTrackers",
				new HashSet());
	}

	@Override
	public final String getStoredApiKey() {
		return apiKey;
	}

	@Override
	public final String getStoredCampaignId() {
		// An empty string means no campaign id has been saved.
		return ((Activity) activityRef.get()).getSharedPreferences(
				PREFERENCES_FILE, Context.MODE_PRIVATE).getString("campaignId", "");
	}

	@Override
	public final String getStoredIds() {
		return ((Activity) activityRef.get()).getSharedPreferences(
				PREFERENCES_FILE, Context.MODE_PRIVATE).getString("mlIds", "");
	}

	/**
	 * Only a STARTED campaign is torn down; other states are just logged.
	 */
	@Override
	public final void stopIfStarted() {
		Log.d("ML", state.name());
		if (state.equals(ML_STATES.STARTED)) {
			state = ML_STATES.OVER;
			tearDown();
		}
	}

	@Override
	public final int getScreenWidth() {
		// Width in density-independent units, e.g. 1080 px at density 3.0 gives 360.
		return (int) (getDisplayMetrics2().widthPixels / getDensity());
	}

	/**
	 * Example: 1920 px at density 3.0 gives (1920 - 150) / 3 = 590.
	 */
	@Override
	public final int getScreenHeight() {
		// screen height minus 150 pixels, in density-independent units
		return (int) ((getDisplayMetrics2().heightPixels - (150))
				/ (getDensity()));
	}

	@Override
	public final float getTouchDownX() {
		return touchDownX;
	}

	@Override
	public final float getTouchDownY() {
		return touchDownY;
	}

	@Override
	public final float getReadyX() {
		return readyX;
	}

	@Override
	public final float getReadyY() {
		return readyY;
	}

	@Override
	public final void dimScreen() {
		WindowManager.LayoutParams params = ((Activity) activityRef.get())
				.getWindow().getAttributes();
		// Window brightness ranges from 0 to 1, so this dims this window to 15%. restoreBrightness
		// sets 1, which is full brightness rather than the value before dimming.
		params.screenBrightness = (float) 0.15;
		((Activity) activityRef.get()).getWindow().setAttributes(params);
	}

	@Override
	public final void restoreBrightness() {
		WindowManager.LayoutParams params = ((Activity) activityRef.get())
				.getWindow().getAttributes();
		params.screenBrightness = 1;
		((Activity) activityRef.get()).getWindow().setAttributes(params);
	}

	// unregisters the receiver, stops the service and clears the views
	final void tearDown() {
		// Calling this again only logs a warning for the receiver; the service stop and view
		// clearing are repeated, and the state ends OVER either way.
		try {
			((Activity) activityRef.get()).unregisterReceiver(broadcastReceiver);
		} catch (IllegalArgumentException ie) {
			Log.w("AdSdk", "Warning : The receiver is already unregistered");
		}
		if (serviceIntent != null) {
			((Activity) activityRef.get()).stopService(serviceIntent);
		}
		if (adObject != null) {
			adObject.clearViews();
		}
		state = ML_STATES.OVER;
	}

	/**
	 * A null list sets ERROR. Otherwise the shared MLAdObject instance gets this handler as its
	 * engine before it loads the files.
	 */
	@Override
	public final void onArchiveExtracted(List files) {
		if (files != null) {
			adObject = MLAdObject.getInstance();
			adObject.setEngine(this);
			adObject.loadResources(files);
		} else {
			Log.e("AdSdk",
					"The archive we extracted did not contain any file");
			state = ML_STATES.ERROR;
		}
	}

	/**
	 * The single path is passed to the extract task as a one-element array; the extract factory
	 * reports back to this handler as its listener.
	 */
	@Override
	public final void extractArchive(String path) {
		state = ML_STATES.EXTRACT;
		String[] paths = new String[1];
		paths[0] = path;
		MLArchiveExtractFactory.getRessource(path, this).execute(paths);
	}

	@Override
	public final AssetManager getAssetManager() {
		return ((Activity) activityRef.get()).getAssets();
	}

	@Override
	public final LuaState getLuaState() {
		return luaState;
	}

	@Override
	public final Context getAppContext() {
		return ((Activity) activityRef.get()).getApplicationContext();
	}

	@Override
	public final Context getContext() {
		return (Context) activityRef.get();
	}

	@Override
	public final float getDensity() {
		return ((Activity) activityRef.get()).getResources()
				.getDisplayMetrics().density;
	}

	/**
	 * The task gets this handler as its callback along with the source and target.
	 */
	@Override
	public final void runDownloadTask(String fromUrl, String toUrl) {
		DownloadTask worker = new DownloadTask(this, fromUrl, toUrl);
		worker.execute();
	}

	/**
	 * Type 1 treats link as a package id for the market URI; types 2 and 3 open link as given; any
	 * other type builds the intent but never starts it.
	 */
	@Override
	public final void openLink(String link, int type) {
		Boolean launch = false;
		Intent linkIntent = new Intent(Intent.ACTION_VIEW);
		switch (type) {
		case 1:
			linkIntent.setData(Uri.parse(MARKET_URL_PREFIX + link));
			launch = true;
			break;
		case 2:
		case 3:
			linkIntent.setData(Uri.parse(link));
			launch = true;
			break;
		}
		if (launch) {
			((Activity) activityRef.get()).startActivity(linkIntent);
		}
	}

	/**
	 * Fills a new DisplayMetrics from the default display on every call, so the screen size
	 * methods see the current display.
	 */
	private DisplayMetrics getDisplayMetrics2() {
		Display display = ((Activity) activityRef.get()).getWindowManager()
				.getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		return outMetrics;
	}

	public final MLAdObject getAdObject() {
		return adObject;
	}

	/**
	 * Adds the view to the Activity's content root at its own size, then brings it to the front so
	 * it draws over the app's views.
	 */
	@Override
	public final void addAnimatedView(AbstractMLAnimatedView view) {
		ViewGroup mainView = (ViewGroup) (((Activity) activityRef.get())
				.findViewById(android.R.id.content));
		mainView.addView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
			view.bringToFront();
			view.setVisible(true);
	}

	/**
	 * Hides the view, then recycles its bitmap. A null view, or a missing bitmap, raises an
	 * exception that the empty catch swallows.
	 */
	@Override
	public final void hideAnimatedView(AbstractMLAnimatedView view) {
		if (view != null) {
			view.setVisibility(View.GONE);

		}

		try {
			((Bitmap) view.getBitmapRef().get()).recycle();
		} catch (Exception e) {

		}
	}

	/**
	 * With no dedicated key the campaign waits in READY for handleTouch; with one it starts at
	 * once with a ready position of 0,0.
	 */
	@Override
	public final void prepareStart() {
		if (dedicatedKey.equals("")) {
			state = ML_STATES.READY;
		} else {
			// start by demand ...
			readyX = 0;
			readyY = 0;
			state = ML_STATES.INIT;
			launchCampaign();
		}
	}

	/**
	 * WEBEDIA does nothing here. LOCAL loads from localPath under the API key, with no network
	 * check. REMOTE requests the campaign with the dedicated key only when online, although the
	 * state becomes DOWNLOAD either way. SOCKET only sets its state.
	 */
	public final void downloadForHandling() {
		switch (handlingType) {
		case WEBEDIA:
			break;
		case LOCAL:
			state = ML_STATES.LOCAL;
			String key = getApiKey();
			MLArchiveDownloadFactory.getRessource(key, getLocalPath(), null,
					null, null, null, null, null, null, null, this).a(key);
			break;
		case REMOTE:
			state = ML_STATES.DOWNLOAD;
			String apiKey = getApiKey();
			// dedicated campaign ...
			if (isNetworkAvailable()) {
				MLArchiveDownloadFactory.getRessource(apiKey,
						CAMPAIGN_REQUEST_URL, getDeviceId(), Locale
								.getDefault().getCountry(), getApiKey(),
						"1.0",
						SydeZaUtils.getType(),
						SydeZaUtils.getPlatform(),
						SydeZaUtils.getFormat(), getDedicatedKey(), this)
						.a(apiKey);
			}
			break;
		case SOCKET:
			state = ML_STATES.SOCKET;
			break;
		}
	}

	/**
	 * Only reaches Lua for a layer-1 entity that is neither fully transparent nor GONE. It looks
	 * up "entityTapped", pushes the entity's timestamp, and logs a Lua error when the
	 * three-argument call returns nonzero.
	 */
	@Override
	public final void onEntityTapped(AbstractMLAnimatedView tapped) {
		if (tapped.getLayer() == 1 && tapped.getAlpha() != 0
				&& tapped.getVisibility() != View.GONE) {
			luaState.d("entityTapped");
			try {
				luaState.a(tapped.getTimestamp());
				if (luaState.a(1, 0, 0) != 0) {
					Log.e("", "ADSDK ===> Error LUA : "
							+ luaState.m(-1));
				}
			} catch (LuaException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Acts only in INIT. It clears old views, builds a new Lua state and loads the ad object's
	 * script. If loading fails, the state stays INIT. If the init call succeeds, the state becomes
	 * STARTED and the service is started.
	 */
	public final void launchCampaign() {
		if (state.equals(ML_STATES.INIT)) {
			adObject.clearViews();

			luaState = LuaStateFactory.newLuaState();
			luaState.d();
			MLApp.initApp(this);

			// A nonzero result is treated as a script load failure and logged with the value from
			// m(-1).
			if (luaState.b(adObject.getLuaScript()) != 0) {
				Log.e("", "ADSDK ===> Error LUA : "
						+ luaState.m(-1));
			} else {
				MLAdObject.initObject();
				LuaObject initFunction = luaState
						.getLuaObject("init");
				try {
					initFunction.call((Object[]) null);
					state = ML_STATES.STARTED;
				} catch (LuaException e) {
					e.printStackTrace();
				}
			}
			// only a started campaign has a service for stopIfStarted to stop
			if (state.equals(ML_STATES.STARTED)) {
				updateFunction = null;
				((Activity) activityRef.get()).startService(serviceIntent);
			}
		}
	}

	/**
	 * Sets the state with no checks, so callers can put the handler into any state, including ones
	 * that launchCampaign or runLuaUpdate act on.
	 */
	public final void setState(ML_STATES newState) {
		state = newState;
	}

	public final ML_STATES getState() {
		return state;
	}

	@Override
	public final void onShowStart() {

	}

	@Override
	public final void onShowEnd() {

	}

	/**
	 * Sends the same request as the REMOTE branch of downloadForHandling, but for the given key
	 * and without changing the state.
	 */
	@Override
	public final void downloadCampaign(String campaignKey) {
		if (isNetworkAvailable()) {
			MLArchiveDownloadFactory.getRessource(campaignKey,
					CAMPAIGN_REQUEST_URL, getDeviceId(), Locale.getDefault()
							.getCountry(), getApiKey(),
					"1.0", SydeZaUtils.getType(),
					SydeZaUtils.getPlatform(), SydeZaUtils.getFormat(),
					getDedicatedKey(), this).a(campaignKey);
		}
	}

	/**
	 * Unlike startDedicatedDownload, this neither stores the key nor changes the state.
	 */
	@Override
	public final void downloadDedicated(String dedicatedKey) {
		if (isNetworkAvailable()) {
			MLArchiveDownloadFactory.getDedicatedRessource(dedicatedKey,
					DEDICATED_REQUEST_URL, SydeZaUtils.getFormat(), this)
					.a(dedicatedKey);
		}
	}

	/**
	 * Reads from localPath with no network check, the same way as the LOCAL branch.
	 */
	@Override
	public final void downloadLocal(String fileName) {
		MLArchiveDownloadFactory.getRessource(fileName, getLocalPath(), null,
				null, null, null, null, null, null, null, this).a(fileName);
	}

	@Override
	public final void refreshPartnerResource() {
		if (isNetworkAvailable()) {
			MLWebediaFactory.getRessource(getDeviceId(), Locale.getDefault()
					.getCountry(), getApiKey(), "1.0",
					SydeZaUtils.getPlatform(), this, PARTNER_TAG).a(
					handlingUrl);
		}
	}

	/**
	 * Returns an empty string when the package lookup fails.
	 */
	@Override
	public final String getAppVersion() {
		String versionName = "";
		try {
			PackageInfo pInfo = ((Activity) activityRef.get())
					.getPackageManager().getPackageInfo(getPackageName2(), 0);

			versionName = pInfo.versionName;

		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionName;
	}

	@Override
	public final String getCarrierName() {
		TelephonyManager manager = (TelephonyManager) ((Activity) activityRef
				.get()).getSystemService(Context.TELEPHONY_SERVICE);
		return manager.getNetworkOperatorName();
	}

	@Override
	public final String getSimCountry() {
		TelephonyManager tm = (TelephonyManager) ((Activity) activityRef.get())
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSimCountryIso();

	}

	/**
	 * Uses the telephony device id when there is one, otherwise the ANDROID_ID secure setting.
	 */
	@Override
	public final String getDeviceId() {
		TelephonyManager tm = (TelephonyManager) ((Activity) activityRef.get())
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm.getDeviceId() != null) {
			return tm.getDeviceId();
		} else {
			return Settings.Secure.getString(getAppContext()
					.getContentResolver(), Settings.Secure.ANDROID_ID);
		}

	}

	@Override
	public final String getAndroidId() {
		return Settings.Secure.getString(getContext().getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	@Override
	public final String getOsVersion() {
		return android.os.Build.VERSION.RELEASE;
	}

	@Override
	public final String getAppName() {
		return ((Activity) activityRef.get()).getString(((Activity) activityRef
				.get()).getApplicationInfo().labelRes);
	}

	@Override
	public final String getDeviceModel() {
		return android.os.Build.MODEL;
	}

	@Override
	public final String getDeviceBrand() {
		return android.os.Build.BRAND;
	}

	@Override
	public final String getDeviceManufacturer() {
		return android.os.Build.MANUFACTURER;
	}

	@Override
	public final String getPackageName2() {
		return ((Activity) activityRef.get()).getPackageName();
	}

	@Override
	public final String getSdkVersion() {
		return "1.0";
	}

	/**
	 * Maps the telephony network type to a display name, e.g. NETWORK_TYPE_LTE gives "LTE"; any
	 * type not listed gives "Unknown".
	 */
	@Override
	public final String getNetworkTypeName() {
		TelephonyManager manager = (TelephonyManager) ((Activity) activityRef
				.get()).getSystemService(Context.TELEPHONY_SERVICE);
		int val = manager.getNetworkType();
		String type;
		switch (val) {
		case TelephonyManager.NETWORK_TYPE_EDGE:
			type = "EDGE";
			break;
		case TelephonyManager.NETWORK_TYPE_GPRS:
			type = "GPRS";
			break;
		case TelephonyManager.NETWORK_TYPE_UMTS:
			type = "UMTS";
			break;
		case TelephonyManager.NETWORK_TYPE_CDMA:
			type = "CDMA";
			break;
		case TelephonyManager.NETWORK_TYPE_HSDPA:
			type = "HSDPA";
			break;
		case TelephonyManager.NETWORK_TYPE_HSUPA:
			type = "HSUPA";
			break;
		case TelephonyManager.NETWORK_TYPE_HSPA:
			type = "HSPA";
			break;
		case TelephonyManager.NETWORK_TYPE_IDEN:
			type = "iDen";
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
			type = "EVDO rev. 0";
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
			type = "EVDO rev. A";
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
			type = "EVDO rev. B";
			break;
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			type = "HSPA+";
			break;
		case TelephonyManager.NETWORK_TYPE_1xRTT:
			type = "1xRTT";
			break;
		case TelephonyManager.NETWORK_TYPE_EHRPD:
			type = "eHRPD";
			break;
		case TelephonyManager.NETWORK_TYPE_LTE:
			type = "LTE";
			break;
		default:
			type = "Unknown";
		}
		return type;
	}

	@Override
	public final String getCountryCode() {
		return Locale.getDefault().getCountry();
	}

	/**
	 * Skips the ping when printUrl is null or renders as an empty string.
	 */
	@Override
	public final void pingPrint() {
		if (printUrl != null && !printUrl.toString().equals("")) {
			MLPingTask worker = new MLPingTask();
			worker.execute(printUrl.toString());
		}
	}

	@Override
	public final void pingClick() {
		MLPingTask worker = new MLPingTask();
		worker.execute(clickUrl.toString());
	}

	/**
	 * Sets ERROR so the state-checking steps skip their work.
	 */
	@Override
	public final void markError() {
		state = ML_STATES.ERROR;
	}
}
