/*
 * Hosts a full-screen WebView that loads a web portal page, built from a URL template filled with
 * device, language, screen size, game and optional login values, and exposes this activity to the
 * page through a JavaScript interface named GLIVE. onCreate first checks that the game instance
 * exists, then picks a language index from the locale, sets up the WebView and calls startGLive.
 * onStart after a screen-on stop, and onConfigurationChanged on an allowed orientation flip,
 * reload the page with popup=no. Static helpers share state through static fields such as mThis,
 * currentLanguage, GGI_Game and the credentials; they fetch HTTP text and images on background
 * threads, cache bitmaps by bare file name in the app cache directory, and start trophy and
 * welcome popups. Leaving goes through exitGLive, which either asks for confirmation in a dialog
 * or clears cookies, may bring the game activity forward, and finishes.
 */
package com.solsatra.android.ANMP.GloftR2HM.GLiveHTML;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsatra.android.ANMP.GloftR2HM.GLUtils.Device;
import com.solsatra.android.ANMP.GloftR2HM.GLUtils.Encrypter;
import com.solsatra.android.ANMP.GloftR2HM.GLUtils.SUtils;
import com.solsatra.android.ANMP.GloftR2HM.Game;
import com.solsatra.android.ANMP.GloftR2HM.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class GLLiveActivity extends Activity {
	
	/**
	 * Values compared with configOrientation and currentOrientation; SENSOR allows both
	 * orientations and makes the WebView fill its parent.
	 */
	private static final int LANDSCAPE = 0;
	private static final int PORTRAIT = 1;
	private static final int SENSOR = 2;
	public static final String STRING_SHARED_PREFS="GLPrefsFile";
	private Display display;
	static InputLayout mView;	
	/**
	 * Screen size in pixels, written into the page URL and into the WebView layout params; after a
	 * configuration change SCR_W holds the longer side.
	 */
	static int SCR_W;
	private static int SCR_H;
	static WebView mWebView;
	private String GLivePackageName = "com.solsatra.android.GLiveHTML";

	static Bitmap	mGLIcon = null;
	static Bitmap	mGLHeader = null;
	/**
	 * Most recently created instance, set in onCreate after the game check passes; dialogs and
	 * getActivityContext use it, so it stays null until then.
	 */
	static GLLiveActivity mThis;
	/**
	 * Popup background height in pixels; onCreate overwrites it with 60 dp, e.g. 120 px at density
	 * 2.0.
	 */
	static int      headerHeight = 70;
	/**
	 * Capitalised placeholders such as UDID, LANG and WIDTH are swapped with String.replace in
	 * startGLive; K_LINK_GLIVE holds the last URL built.
	 */
	private static String K_LINK_GLIVE_TEMPLATE = "https://portal.example/glive3d/?udid=UDID&lg=LANG&d=DEVICE_ANDROID&f=FIRMWARE_ANDROID&apptype=_html5&GGI=GGI_GAME&game_ver=GAMEVERSION&height=HEIGHT&width=WIDTH&leftframe=yes";
	private static String K_LINK_GLIVE= "";
	static String K_LINK_CONFIG 	  = "https://portal.example/scripts/settings.php?udid=UDID&lg=LANG&d=DEVICE_ANDROID&f=FIRMWARE_ANDROID&version=1.0.1";
	static String K_LINK_CHECKLOGIN	  = "https://portal.example/scripts/ckecklogin.php?identifier=UDID&lg=LANG&version=1.0.1&username=_USER_&password=_PASS_&GGI=GGI_GAME";
	static String K_LINK_POPUP_TROPHY = "https://portal.example/scripts/unlock.php?trophy=NUMTROPHY&identifier=UDID&lg=LANG&d=DEVICE_ANDROID&f=FIRMWARE_ANDROID&GGI=GGI_GAME&igp_code=GLIA&game_ver=GAMEVERSION&username=_USER_&password=_PASS_";
	
	/**
	 * While false, onCreate takes the language from the device locale and ignores the intent's
	 * language extra.
	 */
	private static boolean useGameLanguage = false;
	static int currentLanguage	= 0;				// index into TXT_GLLIVE_LANGUAGES
	static String GGI_Game		= "";
	static String GameVersion	= "1.5.4";
	static String UserName = "";
	static String Password = "";
	static String UserId   = "";
	/**
	 * Copied from the launching intent's trophies extra and URL-encoded into every portal load.
	 */
	private static String TrophyNotifyString = "";
	/**
	 * Set true by onCreate and onResume; the non-dialog path of exitGLive clears it and sets
	 * gIsGoBackFromGLLive instead.
	 */
	public static boolean gIsRunning = false;
	public static boolean gIsGoBackFromGLLive = false;

	static MessageQueueThread messageQueueThread = new MessageQueueThread();

	static boolean isFirstRun = true;
	
	/**
	 * Registers this activity with SUtils.setContext before onCreate runs; the cache and
	 * credential helpers read it back through SUtils.getContext.
	 */
	public GLLiveActivity(){
		SUtils.setContext(this);
	}
	
	SoftKeyboard	mKeyboard;

	private GLiveWebViewClient myWebViewClient;
	
	/**
	 * Eleven codes; the index chosen in onCreate selects the same position in every TXT_ table, so
	 * all tables must keep this order and length.
	 */
	static String TXT_GLLIVE_LANGUAGES[] = {"EN","FR","DE","IT","SP","JP","KR","CN","BR","RU","ZT"};
	/**
	 * Per-language resource ids, read as TXT_x[currentLanguage] and passed to getString.
	 */
	static int TXT_GLIVE_LOADING[] = {	2131230845, 2131230846, 2131230847, 2131230848, 2131230849, 2131230850,
										2131230851, 2131230852, 2131230853, 2131230854, 2131230855
									};
	
			
	static int TXT_GLIVE_NET_ERROR[] = {2131230856, 2131230857, 2131230858, 2131230859, 2131230860, 2131230861,
										2131230862, 2131230863, 2131230864, 2131230865, 2131230866
									};
	
	private static int TXT_GLIVE_YES[]=
									{	
									2131230779, 2131230780, 2131230781, 2131230782, 2131230783, 2131230784,
									2131230785, 2131230786, 2131230787, 2131230788, 2131230789
								};

	private static int TXT_GLIVE_NO[]=
									{
									2131230790, 2131230791, 2131230792, 2131230793, 2131230794, 2131230795,
									2131230796, 2131230797, 2131230798, 2131230799, 2131230800
								};

	private static int TXT_GLIVE_BUY_OK[]=
									{
									2131230801, 2131230802, 2131230803, 2131230804, 2131230805, 2131230806,
									2131230807, 2131230808, 2131230809, 2131230810, 2131230811
								};

	private static int TXT_GLIVE_BUY_FAIL[]=
									{
									2131230812, 2131230813, 2131230814, 2131230815, 2131230816, 2131230817,
									2131230818, 2131230819, 2131230820, 2131230821, 2131230822
								};

	private static int TXT_GLIVE_OK[]=
									{
									2131230823, 2131230824, 2131230825, 2131230826, 2131230827, 2131230828,
									2131230829, 2131230830, 2131230831, 2131230832, 2131230833
								};

	private static int TXT_GLIVE_EXIT_CONFIRM[]=
											{
											2131230867, 2131230868, 2131230869, 2131230870, 2131230871,
											2131230872, 2131230873, 2131230874, 2131230875, 2131230876, 2131230877
										};
		private static int TXT_GLIVE_B2G_CONFIRM[]=
													{ 
													2131230878, 2131230879, 2131230880, 2131230881, 2131230882,
													2131230883, 2131230884, 2131230885, 2131230886, 2131230887, 2131230888
												};
		private static int TXT_GLIVE_INSTALL_GAME[]=
												{
													2131230889, 2131230890, 2131230891, 2131230892, 2131230893,
													2131230894, 2131230895, 2131230896, 2131230897, 2131230898, 2131230899
													};
		private static int TXT_GLIVE_PROCESSING[]=
											{
											2131230900, 2131230901, 2131230902, 2131230903, 2131230904, 2131230905,
											2131230906, 2131230907, 2131230908, 2131230909, 2131230910
										};	
		
	static	int TXT_GLIVE_RETRY[] = {	2131230911, 2131230912, 2131230913, 2131230914, 2131230915, 2131230916, 2131230917,
										2131230918, 2131230919, 2131230920, 2131230921
									};
	static 	int TXT_GLIVE_EXIT[] = {	2131230922, 2131230923, 2131230924, 2131230925, 2131230926, 2131230927, 2131230928,
										2131230929, 2131230930, 2131230931, 2131230932
									};

	/**
	 * When non-empty, a failed LaunchApp offers an install dialog; when empty, the failure is
	 * silent.
	 */
	String gameid_to_launch="";
	String LAST_RES_URL	=	"";
	boolean didCloseButtonLoad = false ;
	/**
	 * Set only by a stop that happens with the screen on; onStart uses it to decide on a reload.
	 */
	private boolean isStopped = false;
	
	boolean isInBilling		= false;
	/**
	 * True after startGLive received non-null credentials, even empty ones.
	 */
	boolean wasAutoLoggedIn = false;	 
	int configOrientation = 0;
	private int currentOrientation = 0;
	
	/**
	 * Starts another installed app by package name; any failure falls into the catch, which asks
	 * about installing the game only when gameid_to_launch is set.
	 */
	final void LaunchApp(String package_name)
	{
		try
		{
			Intent intent = new Intent(Intent.ACTION_MAIN);
			// getLaunchIntentForPackage returns null for a package with no launcher entry, so
			// addCategory throws and control reaches the catch.
			intent = getPackageManager().getLaunchIntentForPackage(package_name);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			startActivity(intent);
		}
		catch (Exception e)
		{
			if(!gameid_to_launch.equals(""))	{
				DialogInterface.OnClickListener confirm_handler = new InstallGameClickListener(this);
		
				new AlertDialog.Builder(mThis)
				.setNegativeButton(getString(TXT_GLIVE_NO[currentLanguage]), 	confirm_handler)
				.setPositiveButton(getString(TXT_GLIVE_YES[currentLanguage]), 	confirm_handler)
				.setTitle("Arcade LIVE!")
				.setMessage(getString(TXT_GLIVE_INSTALL_GAME[currentLanguage]))
				.setOnKeyListener(new InstallGameKeyListener(this))
				.show();
			}
		}	
	}
	
	 /**
     * Load and save bitmap to cache directory
     */
	static boolean existsInCache(String filename)
    {
   	 // Files are addressed by bare name inside the app cache directory, so equal names from
   	 // different URLs share one entry.
   	 File cacheDir = SUtils.getContext().getCacheDir();
   	 File cacheFile = new File(cacheDir, filename);
   	 return cacheFile.exists();
    }
	
    static Bitmap readFromCache(String filename)
    {
    	// Returns null when the file is missing, cannot be decoded or the read throws.
    	Bitmap bmp = null;
    	try{

    	 File cacheDir = SUtils.getContext().getCacheDir();
    	 File cacheFile = new File(cacheDir, filename);
    	 if(cacheFile.exists()){
    		 FileInputStream input = new FileInputStream(cacheFile);
    		 bmp = BitmapFactory.decodeStream(input);
    		 input.close();
    	 }
    	 }catch (Exception ex)
    	 {
    	 }
    	return bmp;
    }
    
    static public Activity getActivityContext()
    {
    	return mThis;
    }
    
    /**
     * Writes the bitmap as PNG; errors are dropped, so a failed write only shows up later as
     * existsInCache returning false.
     */
    static void saveToCache(Bitmap bmp, String filename)
    {
    	try{
	   	 File cacheDir = SUtils.getContext().getCacheDir();
	   	 File cacheFile = new File(cacheDir, filename);
	   	 FileOutputStream output = new FileOutputStream(cacheFile);
	   	 bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
	   	 output.close();
    	}catch (Exception ex)
   	 	{
   	 	}
    }
	
    /**
     * Blocking download; returns null on a malformed URL or an I/O error, and decodeStream yields
     * null for data it cannot decode.
     */
    static Bitmap fetchImage(String url)
    {
        try
        {
            URL mImageUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) mImageUrl.openConnection();  
            conn.setDoInput(true);  
            conn.connect();  
            InputStream input = conn.getInputStream();
            Bitmap bmp = BitmapFactory.decodeStream(input);  
            input.close();
            conn.disconnect();
            return bmp;
        }
        catch (MalformedURLException mex)
        {
        }
        catch (IOException ioex)
        {
        }
        return null;
    }
	
	/**
	 * Blocking GET, so callers run it on worker threads. HTTP error statuses are not checked,
	 * their body comes back as text. Each line gets a newline appended, so a non-null result ends
	 * with one; any exception gives null, and the reader is closed in finally.
	 */
	static String getHttpResponse(String requestUrl)
    {
		BufferedReader reader = null;
		try { 
            DefaultHttpClient client = new DefaultHttpClient();  
            HttpGet getRequest = new HttpGet(requestUrl);   

            HttpResponse getResponse = client.execute(getRequest);
            HttpEntity getResponseEntity = getResponse.getEntity();
            
            reader = new BufferedReader(new InputStreamReader(getResponseEntity.getContent()));
            StringBuffer sb = new StringBuffer("");
            
            for (String line = null; (line = reader.readLine()) != null;)
                sb.append(line + "\n");
            
            return sb.toString();
        } 
        catch (Exception e) { 
            return null;
        }
        finally{
          if(reader!=null)
          	try {reader.close();} catch (Exception e){}
        }
    }
	
    /**
     * Null or empty URLs are ignored; a missing handler or other exception is swallowed.
     */
    final void OpenBrowser(String url){
    	try{
    		if(url!=null && url.length()>0){
    			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    		}
    	}
    	catch(Exception ex){
    	}
    }
    
    /**
     * If no activity handles the given URI, the vnd.youtube: prefix is stripped and the remainder
     * becomes the v parameter of the web watch page, e.g. vnd.youtube:abc123 gives v=abc123.
     */
    final void startYoutube(String url){
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		if (getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() == 0) {
			
			url=url.replace("vnd.youtube:", "");
			
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v="+url));
		}
		startActivity(intent);	
    }
    
    /**
     * Back key path shows a yes/no dialog whose listeners decide what happens; the other path
     * leaves at once.
     */
    final void exitGLive(boolean fromBackKey){
    	
		if(fromBackKey){
			
			DialogInterface.OnClickListener onClickListener = new ExitConfirmClickListener(this);
		    AlertDialog dialog = new AlertDialog.Builder(mThis)
					    		.setNegativeButton(getString(TXT_GLIVE_NO[currentLanguage]),  onClickListener)
					    		.setPositiveButton(getString(TXT_GLIVE_YES[currentLanguage]), onClickListener)
					    		.setTitle("Arcade LIVE!")
					    		.setMessage( mThis.getPackageName().equals(GLivePackageName) ? getString(TXT_GLIVE_EXIT_CONFIRM[currentLanguage]):getString(TXT_GLIVE_B2G_CONFIRM[currentLanguage]))
					    		.setOnCancelListener(new ExitConfirmCancelListener(this))
						.setOnKeyListener(new ExitConfirmKeyListener(this))
							    		.create();
	    	dialog.setCanceledOnTouchOutside(true);
	        dialog.show();
			
		}else{
    		// Removes every WebView cookie, so the next session starts without any.
    		CookieManager.getInstance().removeAllCookie();
    		// bring the game back if it runs as a single instance
    			try 
    			{
    				// If the game activity is declared singleInstance it is started explicitly; a
    				// NameNotFoundException skips this and the activity still finishes.
    				if (getPackageManager().getActivityInfo(new ComponentName("com.solsatra.android.ANMP.GloftR2HM", "com.solsatra.android.ANMP.GloftR2HM.Game"), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE) 
    				{
    					Intent localIntent = new Intent(this, Game.class);
    					this.startActivity(localIntent);
    				}
    			} 
    			catch (PackageManager.NameNotFoundException e) {}
    		finish();
    		gIsRunning = false;
			gIsGoBackFromGLLive = true;
    			
		}
    }
    
	/**
	 * Decrypts the stored value and strips all spaces; returns an empty string when nothing is
	 * stored or decryption throws. Uses the SUtils context; the overload below takes one
	 * explicitly.
	 */
	public static String getUsername()
	{
		String r="";
		try
		{
			String stored = SUtils.getContext().getSharedPreferences(GLLiveActivity.STRING_SHARED_PREFS, Context.MODE_PRIVATE).getString("username", null);
			r = (stored != null) ? Encrypter.decrypt(stored).replaceAll(" ","") : "";
		}catch(Exception ex){}
        return r;
	}
	public static String getUserId_2()
	{
        // Returns the static field as is; nothing in this class reads it from preferences.
        return UserId;
	}
	
	/**
	 * Same lookup as getUsername, but spaces in the password are kept.
	 */
	public static String getPassword()
	{
		String r="";
		try
		{
			String stored = SUtils.getContext().getSharedPreferences(GLLiveActivity.STRING_SHARED_PREFS, Context.MODE_PRIVATE).getString("password", null);
			r = (stored != null) ? Encrypter.decrypt(stored) : "";
		}catch(Exception ex){}
        return r;
	}
	
	
	public static String getUsername(Context ctx)
	{
		String r="";
		
		try
		{
			String stored = ctx.getSharedPreferences(GLLiveActivity.STRING_SHARED_PREFS, Context.MODE_PRIVATE).getString("username", null);
			r = (stored != null) ? Encrypter.decrypt(stored).replaceAll(" ","") : "";
			}catch(Exception ex){}
        return r;
	}
	
	public static String getPassword(Context ctx)
	{
		String r="";
		try
		{
			String stored = ctx.getSharedPreferences(GLLiveActivity.STRING_SHARED_PREFS, Context.MODE_PRIVATE).getString("password", null);
			r = (stored != null) ? Encrypter.decrypt(stored) : "";
		}catch(Exception ex){}
        return r;
	}
	
	/**
	 * Stores encrypted empty credentials and mplogout=yes; startGLive then adds ismplogout=yes to
	 * every later load. commit writes synchronously.
	 */
	static public void setMPLogout()
	{
		Context ctx = SUtils.getContext();
		SharedPreferences settings = ctx.getSharedPreferences(STRING_SHARED_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("username", Encrypter.crypt(""));
        editor.putString("password", Encrypter.crypt(""));
        editor.putString("mplogout", "yes");
        editor.commit();
	}
	
    @Override
	public void onStart() 
	{
		super.onStart();
		// Reloads only after a screen-on stop, hiding the WebView and keyboard first; the page
		// then loads with popup=no.
		if (isStopped) 
		{
			if(configOrientation == SENSOR)
				mWebView.setLayoutParams(new RelativeLayout.LayoutParams(SCR_W, SCR_H));
			mWebView.setVisibility(View.INVISIBLE);
			mKeyboard.hide();
			startGLive("&popup=no");
		}
		isStopped =  false;
	}

	@Override
	public void onStop() {
		super.onStop();
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// A stop caused by the screen turning off leaves isStopped false, so turning the screen
		// back on does not reload the page.
		boolean isScreenOn = pm.isScreenOn();

		if (isScreenOn){
			isStopped =  true;
			// Dismisses a pending load-error dialog and resets didLoadingFail, so the reload in
			// onStart starts clean.
			if (myWebViewClient.errorDialog != null)
			{
				myWebViewClient.errorDialog.dismiss();
				myWebViewClient.errorDialog = null;
				myWebViewClient.didLoadingFail = false;
			}
		}
	}
    
    /**
     * Builds the portal URL and loads it. Credentials are appended only when both are non-null and
     * non-empty. After them come the trophy text, the caller's extra, the type and the logout
     * flag. Every call overwrites K_LINK_GLIVE.
     */
    private void startGLive(String extra,String user,String pass)
    {
    	wasAutoLoggedIn = false;
    	
    	String usr = "";
    	String pwd = "";
    	if (user != null && pass != null)
    	{
    		wasAutoLoggedIn = true;
    		usr = user;
    		pwd = pass;
    	}
    	
    	// Starts again from the template each time, because replace consumes the placeholders.
    	K_LINK_GLIVE = K_LINK_GLIVE_TEMPLATE;    	
    	K_LINK_GLIVE = K_LINK_GLIVE.replace("UDID",Device.getDeviceId());
        K_LINK_GLIVE = K_LINK_GLIVE.replace("LANG", TXT_GLLIVE_LANGUAGES[currentLanguage]);
        K_LINK_GLIVE = K_LINK_GLIVE.replace("DEVICE_ANDROID", Build.MANUFACTURER +"_"+Build.MODEL);
        K_LINK_GLIVE = K_LINK_GLIVE.replace("FIRMWARE_ANDROID", Build.VERSION.RELEASE);
        K_LINK_GLIVE = K_LINK_GLIVE.replace("GGI_GAME", GGI_Game); 
        K_LINK_GLIVE = K_LINK_GLIVE.replace("GAMEVERSION", GameVersion);  
        K_LINK_GLIVE = K_LINK_GLIVE.replace("WIDTH", String.valueOf(SCR_W)); 
        K_LINK_GLIVE = K_LINK_GLIVE.replace("HEIGHT", String.valueOf(SCR_H));

    	// Both must be non-empty; otherwise no credential parameters are sent and the page handles
    	// login itself.
    	if (!usr.equals("") && !pwd.equals("")){
    		try {
    			K_LINK_GLIVE += "&username="+URLEncoder.encode(usr, "UTF-8");
    			K_LINK_GLIVE += "&password="+URLEncoder.encode(pwd, "UTF-8");
    		} catch (UnsupportedEncodingException e) {
    		}
        }

    	String trofNotif="";
		try {
			// An empty TrophyNotifyString still produces an empty trophies= parameter.
			trofNotif = URLEncoder.encode(TrophyNotifyString, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
		}  
		
    	K_LINK_GLIVE += "&trophies="+ trofNotif;
    	
    	// extra must begin with & to form a parameter, e.g. &popup=no or &scrollto=mywall.
    	if( extra!=null )
    		K_LINK_GLIVE += extra;
    	
    	K_LINK_GLIVE += "&type=GOOGLEMP";
    	
        SharedPreferences settings = getSharedPreferences(STRING_SHARED_PREFS, Context.MODE_PRIVATE);
        String hasBeenMPLogoutAfterLogin = settings.getString("mplogout", "");
        // The flag written by setMPLogout persists in preferences, so it is sent on every load
        // after it is set.
        if(hasBeenMPLogoutAfterLogin.equals("yes"))
        	K_LINK_GLIVE += "&ismplogout=yes";
        
        // Removes raw spaces such as those in Build.MODEL, e.g. maker Acme and model X 1 give
        // Acme_X1; encoded values are unaffected because URLEncoder turns spaces into +.
        K_LINK_GLIVE = K_LINK_GLIVE.replaceAll(" ","");
        
    	// mWebView and myWebViewClient must already exist, so onCreate sets both up before the
    	// first call.
    	mWebView.loadUrl(K_LINK_GLIVE);
    	myWebViewClient.ShowProgress();
    }
    
    final void startGLive(){
    	startGLive("",null,null);    	
    }
    
    /**
     * A single String argument is the URL suffix; the two-String overload below takes credentials.
     */
    private void startGLive(String extra){
    	startGLive(extra,null,null);    	
    }

    
    private void startGLive(String username,String password){
    	startGLive("",username,password);    	
    }

    final void readConfigScript(){
    	// Fetches settings on a separate thread so onCreate is not blocked.
    	new Thread(new ReadConfigTask(this)).start();
    	
    }
    
    static void showPopupMessage(final Activity act,final RelativeLayout section,final String text,final boolean positive,final Bitmap  icon, final Bitmap notifyBG ){
    	
    	// Work runs in PopupMessageTask on a new thread; the caller returns at once.
    	new Thread(new PopupMessageTask(act, icon, notifyBG, positive, text, section)).start();

    }

    /**
     * With an interface the work goes to PopupTrophyTask. Otherwise a thread fetches the trophy
     * JSON, resolves a cached icon, builds a background showing the XP, and shows a popup only
     * when the response status is 200.
     */
    static public void popupTrophy(final Activity act, final RelativeLayout section ,final int trophy_id,final NotifyTrophyInterface ntInterface)
    {
        if(ntInterface!=null){
            new Thread(new PopupTrophyTask(trophy_id, act, section, ntInterface)).start();
            return;
        }
        new Thread(new Runnable() {
		    public void run() {		    	
		    	String K_LINK			=	K_LINK_POPUP_TROPHY.replace("NUMTROPHY", String.valueOf(trophy_id)); 
		    	K_LINK = K_LINK.replace("UDID",Device.getDeviceId());
		    	K_LINK = K_LINK.replace("LANG", TXT_GLLIVE_LANGUAGES[currentLanguage]);
		    	K_LINK = K_LINK.replace("DEVICE_ANDROID", Build.MANUFACTURER +"_"+Build.MODEL);
		    	K_LINK = K_LINK.replace("FIRMWARE_ANDROID", Build.VERSION.RELEASE);
		    	K_LINK = K_LINK.replace("GGI_GAME", GGI_Game);
		    	K_LINK = K_LINK.replace("GAMEVERSION", GameVersion);
		    	try {
		    		// Fills credentials from the static UserName and Password fields, not from
		    		// preferences.
		    		K_LINK = K_LINK.replace("_USER_", URLEncoder.encode(UserName, "UTF-8"));
		    		K_LINK = K_LINK.replace("_PASS_", URLEncoder.encode(Password, "UTF-8"));
		    	} catch (UnsupportedEncodingException e) {
		    	}
		    	K_LINK = K_LINK.replaceAll(" ","");
		    	    	
		    	//find the icon
		    	Bitmap	trophyIcon		=	null;  
		    	Bitmap 	notifyMessageBK	=	null;
		    	String trophy_title = "";
		    	String trophy_message= "";
		    	String trophy_xp = "";
		    	
		    	boolean trophy_found = false;
		    	String[] file_ext = {".png",".jpg",".gif"};
		    	String cached_file = "";
		    	int retry = 0;
		    	final String resp = getHttpResponse(K_LINK);
		    	
		    	if (resp != null){
		    		try {
		    		      // Semicolons are removed before parsing, because the response text can
		    		      // carry them around the JSON.
		    		      JSONObject jsons = new JSONObject(resp.replace(";", ""));
		    		      if(Integer.parseInt(jsons.getString("m_responseStatus")) == 200){
		    		    	  JSONObject 	trophy_obj = jsons.getJSONObject("m_trophies");
			    		      trophy_found = true;
			    		      trophy_title	 = trophy_obj.getString("title");
			    		      trophy_message = trophy_obj.getString("contains");
			    		      trophy_xp = trophy_obj.getString("points");
			    		  	  String plIcon = trophy_obj.getString("pathImage");

			    		  	  //first see if we can get that small image
			    		  	for(int i=0; i< file_ext.length; ++i  ){
			    		      	if( plIcon.contains( file_ext[i]) ){
			    		      		int start  = plIcon.indexOf(file_ext[i])-1;
			    		      		int stop 	= plIcon.indexOf(file_ext[i]); 
		    						// An extension at the start of the path has no name before it,
		    						// so the next extension is tried.
		    						if(start<=0) continue;
		    		      			
							    	char mchar; 
							    	int d =0;
							    	while ((mchar = plIcon.charAt(start-d) ) != '/' )
							    	{
							    		// If no slash turns up within about 100 characters, the
							    		// thread ends without showing any popup.
							    		if(d>100)return;
							    		cached_file = mchar + cached_file; 
							    		++d;
							    	} 
							    	cached_file += plIcon.substring(start+1, stop+4);
							    	cached_file = "small_icon_" + cached_file;							    	
							    	break;
			    		      }
			    		 	}
			    		  	
			    		  	// When the derived name is not cached, it is rebuilt from the text
			    		  	// before the last dot of the path.
			    		  	if(!existsInCache(cached_file)){
			    		  		// fall back to the plain file name of the image
						    	char mchar;
						    	cached_file= "";
						    	int start  = plIcon.lastIndexOf(".")-1;
				    		      	int d =0;
				    		      	while ((mchar = plIcon.charAt(start-d) ) != '/' )
				    		      	{
				    		      	  cached_file = mchar + cached_file;
				    		      		++d;
				    		      	}  	    		      	   
				    		      	cached_file += plIcon.substring(start+1, start+3);
				    			}

			    	  		retry = 0;
			    	  		trophyIcon = readFromCache(cached_file);
			    	  		// Up to four download attempts while nothing is cached under that
			    	  		// name; each attempt swaps retina and iphone in the path, so the tries
			    	  		// alternate between the two variants.
			    	  		while(retry<4 && !(existsInCache(cached_file)) ){
				    	  		++retry;
				    	  		plIcon = plIcon.replace("https://", "http://");
				    	  		plIcon = plIcon.replace("http://", "https://");		    		  				
			    	    		if(plIcon.contains("retina"))
			    	    			plIcon = plIcon.replace("retina", "iphone");
			    	    		else
			    	    			plIcon = plIcon.replace("iphone", "retina");
	
				    	        trophyIcon = fetchImage(plIcon);
				    	        if(trophyIcon!=null){
									// A successful download is cached, which ends the loop on the
									// next check.
									saveToCache(trophyIcon, cached_file);
				    	        }

				    	        if(trophyIcon == null){
				    	    		// On failure the icon falls back to a cached question_qmark
				    	    		// bitmap, which may itself be null.
				    	    		trophyIcon = readFromCache("question_qmark");
				    	        }
			    	        }
			    	      }else{
					    		  trophy_found = false;
				    		      trophyIcon =  readFromCache("question_qmark");
		    		     }
		    			  if(trophy_found){				    			  				    				    		
					    	  // The background is built once and cached as notify_message, then
					    	  // reused for later trophies.
					    	  notifyMessageBK = readFromCache("notify_message");
					    	  if(notifyMessageBK == null){
					    		    // popup width: the longer screen side
					    		    Display display = act.getWindowManager().getDefaultDisplay();
					    		    // Width is the longer screen side, so the bar spans the screen
					    		    // in either orientation.
					    		    int header_width = Math.max(display.getWidth(), display.getHeight());
							    	Matrix mMatrix = new Matrix();
							    	mGLHeader = BitmapFactory.decodeResource(act.getResources(), R.drawable.r2_hm_t_notificator_bg);
							     	// Scale factors stretch the drawable to header_width by
							     	// headerHeight, e.g. an 800 px wide drawable on a 1280 px
							     	// screen gives sx 1.6.
							     	float sx = (float)header_width/(float)mGLHeader.getWidth();
							     	float sy = (float)headerHeight/(float)mGLHeader.getHeight();	
							     	mMatrix.reset();
							     	mMatrix.postScale(sx, sy, 0 , 0);
							     	notifyMessageBK = Bitmap.createBitmap(mGLHeader, 0, 0, mGLHeader.getWidth(), mGLHeader.getHeight(),mMatrix,true);	
							     	
									Paint paint = new Paint();
									paint.setTextSize(20);
									paint.setColor(act.getResources().getColor(R.color.gl_welcome_user_text));
									Bitmap mBMP = notifyMessageBK.copy(Bitmap.Config.ARGB_8888, true);	 	
									Canvas canvas = new Canvas(mBMP);
									// Draws the XP text 80 px left of the right edge at half
									// height, on a mutable ARGB copy, because the scaled bitmap
									// may not be mutable.
									canvas.drawText(" "+trophy_xp, canvas.getWidth()-80, canvas.getHeight()/2, paint);					
									saveToCache(mBMP, "notify_message");
									notifyMessageBK =mBMP; 	
					    	  }
					    	                   
	    		      		act.runOnUiThread(new Runnable() { public void run() {try{Thread.sleep(1000);}catch (Exception ex) {} }});
	    		      		
	    		      		String popup_msg = act.getString(R.string.message_popup_trophy);
	    		      		
	    		      		// The string resource holds TITLE, CONTENT and XP tokens, replaced
	    		      		// with the trophy fields.
	    		      		final String message = popup_msg.replace("TITLE", trophy_title)
	    		      		.replace("CONTENT", trophy_message)
	    		      		.replace("XP", trophy_xp);
	    		      		
	    		      		showPopupMessage(act,section, message,true, trophyIcon,notifyMessageBK);
	    			}
		    	
	    		}
		    		catch (JSONException e)	{ } 
			    }  	    						
		    }
		 }).start();    	
    }
    
    static public void popupWelcomeUser(final Activity act, final RelativeLayout section)
    {
    	// Work runs in WelcomeUserTask on a new thread.
    	new Thread(new WelcomeUserTask(act, section)).start();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
    	// Without a game instance the activity starts the game and closes; super.onCreate must
    	// still run before finish.
    	if (Game.m_sInstance == null)
    	{
            Log.d("GLIVE", "*************||**** onCreate() ****** >>>>>>>>>>>>>>>> m_sInstance = null");
            super.onCreate(savedInstanceState);
            startActivity(new Intent(this, Game.class));
            finish();
            return;
        }
    	
        super.onCreate(savedInstanceState);
        mThis = this;
        
        gIsRunning = true;
        gIsGoBackFromGLLive = false;
        
        Intent t_intent = getIntent();
        
        TrophyNotifyString = t_intent.getStringExtra("trophies");
        if(TrophyNotifyString==null) TrophyNotifyString="";
        
        // With useGameLanguage false this is the locale language upper-cased, e.g. es becomes ES.
        String game_language = useGameLanguage?t_intent.getStringExtra("language"):Locale.getDefault().getLanguage().toUpperCase();

        if (game_language != null)
        {
        	// ES is renamed SP so the loop finds index 4; codes not in the list keep the previous
        	// currentLanguage.
        	if (game_language.equals("ES")) game_language = "SP";
        	for (int i = 0; i < TXT_GLLIVE_LANGUAGES.length; i++)
        	{
        		if (game_language.equals(TXT_GLLIVE_LANGUAGES[i]))
        		{
        			currentLanguage = i;
        			break;
        		}
        	}
        }

        // This is for Portugal which doesn't have the same language code in WebApp 
        if(game_language.equals("PT")){
			currentLanguage = 8;
		}
        
        if (game_language.equals("ES"))
			currentLanguage = 4;
		else if (game_language.equals("JA"))
			currentLanguage = 5;
		else if (game_language.equals("KO"))
			currentLanguage = 6;
		if (game_language.equals("CH") || game_language.equals("ZH"))
			currentLanguage = 7;
        
        // Chinese outside China and Portuguese outside Brazil fall back to English
        if((Locale.getDefault().getISO3Language().equalsIgnoreCase("zho") && !Locale.getDefault().getCountry().equalsIgnoreCase("cn")) ||
        		(Locale.getDefault().getISO3Language().equalsIgnoreCase("por") && !Locale.getDefault().getCountry().equalsIgnoreCase("br")))
        	currentLanguage = 0;
        
        Log.i("GLiveHTML", "!!!!!!!! Arcade Live HTML5 language: " + TXT_GLLIVE_LANGUAGES[currentLanguage]);

        GGI_Game = t_intent.getStringExtra("gginame");
        // Fallback game id used when the intent carries none.
        if(GGI_Game==null) GGI_Game="50168";
        
        // only myfriends, mywall and mytrophies are kept as scroll targets
        boolean createAccount = t_intent.getBooleanExtra("createaccount", false);
        // createaccount wins over goto_page. Any goto_page other than the three scroll targets is
        // dropped, except createaccount, which switches account creation on, e.g. goto_page=shop
        // gives no scroll and no account page.
        String  scrollTo = !createAccount ? t_intent.getStringExtra("goto_page") : null;
        if(scrollTo != null && !scrollTo.equals("myfriends") && !scrollTo.equals("mywall") && !scrollTo.equals("mytrophies"))
        {
        	if(scrollTo.equals("createaccount"))
        		createAccount = true;
        	scrollTo = null;
        }
        String username = t_intent.getStringExtra("username");
        String password = t_intent.getStringExtra("password");
        
        display 	= ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
        // Raw display size at creation, not yet ordered by the longer side as
        // onConfigurationChanged does.
        SCR_W 	  			= display.getWidth(); 
        SCR_H 	  			= display.getHeight();
        
        readConfigScript();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        
       	float density = getResources().getDisplayMetrics().density; 
       	headerHeight = (int)(60*density);
        
		GLLiveActivity.mView = new InputLayout(this,this);
		mView.setBackgroundResource(R.drawable.gl_background);
		// WebView set-up
		mWebView = new WebView(this);		
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setFocusable(true);
		mWebView.setBackgroundColor(Color.TRANSPARENT);
		
		mWebView.setVisibility(View.INVISIBLE); 
		// JavaScript must be on for the GLIVE interface; caching is turned off and cleared so
		// every load comes from the network.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSavePassword(false);
		
		mWebView.getSettings().setAppCacheEnabled(false);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.clearCache(true);					

		// The client is created before any startGLive call, since startGLive calls its
		// ShowProgress.
		myWebViewClient 	= 	new GLiveWebViewClient(this);
		mWebView.setWebViewClient(myWebViewClient);	
		mWebView.addJavascriptInterface(new GLiveJavascriptInterface(this), "GLIVE");
		mWebView.setWebChromeClient(new WebChromeClient());
		

		InputMethodManager inputMethodManager = (InputMethodManager)mThis.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(mWebView.getWindowToken(), 0);

		RelativeLayout.LayoutParams params_webview;
		// SENSOR fills the parent; other modes get a fixed size that onConfigurationChanged
		// updates when it reloads.
		if(configOrientation == SENSOR) 
			params_webview = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		else
			params_webview = new RelativeLayout.LayoutParams(SCR_W, SCR_H);
		
		params_webview.addRule(RelativeLayout.CENTER_IN_PARENT);
        mView.addView(mWebView,params_webview);	
	    setContentView(mView);
	    
        // mKeyboard must exist before startGLive and before onStart or onConfigurationChanged call
        // hide on it.
        mKeyboard = new SoftKeyboard(this, mThis, mView);
		// One load only: account creation, else a scroll target, else a plain load, each with the
		// intent's credentials.
		if(createAccount){
			startGLive("&createaccount=yes",username,password); 
		}
		else if(scrollTo!=null){
			startGLive("&scrollto="+scrollTo,username,password);
		}
		else{
			startGLive(username,password);	
		}
        
    }
    
    
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
		boolean handled = false;
		
		// startTracking lets a long MENU press reach onKeyLongPress, which consumes it; the CALL
		// key is swallowed.
		if (keyCode == KeyEvent.KEYCODE_MENU){
			event.startTracking();
		  	handled = true;
		}
		else if(keyCode == KeyEvent.KEYCODE_CALL){
			handled = true;
		}
		else{
			handled = super.onKeyDown(keyCode,event);
		}
		
	    return handled;
    }
	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
		  return true;
		}
		return super.onKeyLongPress(keyCode, event);
    }	
	@Override
    public boolean onKeyUp(int code, KeyEvent event)
    {
    	boolean ret = false;
    	switch(code)
    	{
			// BACK is handled on key up and always opens the exit confirmation instead of closing
			// the activity.
			case KeyEvent.KEYCODE_BACK:
				ret = true;
				exitGLive(true);
				break;
			case KeyEvent.KEYCODE_CALL:
				ret = true;
				break;
			default:
				ret = super.onKeyUp(code, event);
  		} 
    	return ret;
    }
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		// Re-reads the display and orders the size so SCR_W is the longer side.
		display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();

        SCR_W = display.getWidth();
        SCR_H = display.getHeight();
        
        // keep SCR_W as the longer side
        if (SCR_W < SCR_H)
        {
        	// Swap without a temporary, e.g. 480x800: W=1280, H=480, W=800.
        	SCR_W += SCR_H;
        	SCR_H = SCR_W - SCR_H;
        	SCR_W = SCR_W - SCR_H;
        }
        
		// Reload only when the orientation actually flips from PORTRAIT, the activity is not
		// stopped and configOrientation allows landscape; currentOrientation is updated either
		// way.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			if ((!isStopped) && (currentOrientation == PORTRAIT) && (configOrientation == LANDSCAPE || configOrientation == SENSOR))
			{
				mKeyboard.hide();
				mWebView.setVisibility(View.INVISIBLE);
		    	
		    	mWebView.setLayoutParams(new RelativeLayout.LayoutParams(SCR_W, SCR_H));
		    	
		    	startGLive("&popup=no");
			}

			currentOrientation = LANDSCAPE;
		}
		else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			// Mirror of the landscape case for a switch back to portrait.
			if ((!isStopped) && (currentOrientation == LANDSCAPE) && (configOrientation == PORTRAIT || configOrientation == SENSOR))
			{	
				mKeyboard.hide();
		    	mWebView.setLayoutParams(new RelativeLayout.LayoutParams(SCR_W, SCR_H));
				mWebView.setVisibility(View.INVISIBLE);
		    	startGLive("&popup=no");
			}

			currentOrientation = PORTRAIT;
		}
		super.onConfigurationChanged(newConfig);
	}
    
    @Override 
    public void onResume()
    {
		// Restores the running flags in case an earlier exit cleared them.
		gIsRunning = true;
        gIsGoBackFromGLLive = false;
        
    	super.onResume();
    }	
    
    @Override
    public void onDestroy() {
    super.onDestroy();
    }

    @Override
    public void onPause() 
    {
    	super.onPause();
    }
    
}
