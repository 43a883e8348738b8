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
	
	private static final int LANDSCAPE = 0;
	private static final int PORTRAIT = 1;
	private static final int SENSOR = 2;
	public static final String STRING_SHARED_PREFS="GLPrefsFile";
	private Display display;
	static InputLayout mView;	
	static int SCR_W;
	private static int SCR_H;
	static WebView mWebView;
	private String GLivePackageName = "com.solsatra.android.GLiveHTML";

	static Bitmap	mGLIcon = null;
	static Bitmap	mGLHeader = null;
	static GLLiveActivity mThis;
	static int      headerHeight = 70;
	private static String K_LINK_GLIVE_TEMPLATE = "https://portal.example/glive3d/?udid=UDID&lg=LANG&d=DEVICE_ANDROID&f=FIRMWARE_ANDROID&apptype=_html5&GGI=GGI_GAME&game_ver=GAMEVERSION&height=HEIGHT&width=WIDTH&leftframe=yes";
	private static String K_LINK_GLIVE= "";
	static String K_LINK_CONFIG 	  = "https://portal.example/scripts/settings.php?udid=UDID&lg=LANG&d=DEVICE_ANDROID&f=FIRMWARE_ANDROID&version=1.0.1";
	static String K_LINK_CHECKLOGIN	  = "https://portal.example/scripts/ckecklogin.php?identifier=UDID&lg=LANG&version=1.0.1&username=_USER_&password=_PASS_&GGI=GGI_GAME";
	static String K_LINK_POPUP_TROPHY = "https://portal.example/scripts/unlock.php?trophy=NUMTROPHY&identifier=UDID&lg=LANG&d=DEVICE_ANDROID&f=FIRMWARE_ANDROID&GGI=GGI_GAME&igp_code=GLIA&game_ver=GAMEVERSION&username=_USER_&password=_PASS_";
	
	private static boolean useGameLanguage = false;
	static int currentLanguage	= 0;				// index into TXT_GLLIVE_LANGUAGES
	static String GGI_Game		= "";
	static String GameVersion	= "1.5.4";
	static String UserName = "";
	static String Password = "";
	static String UserId   = "";
	private static String TrophyNotifyString = "";
	public static boolean gIsRunning = false;
	public static boolean gIsGoBackFromGLLive = false;

	static MessageQueueThread messageQueueThread = new MessageQueueThread();

	static boolean isFirstRun = true;
	
	public GLLiveActivity(){
		SUtils.setContext(this);
	}
	
	SoftKeyboard	mKeyboard;

	private GLLiveActivity$glWebViewClient myWebViewClient;
	
	static String TXT_GLLIVE_LANGUAGES[] = {"EN","FR","DE","IT","SP","JP","KR","CN","BR","RU","ZT"};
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

	String gameid_to_launch="";
	String LAST_RES_URL	=	"";
	boolean didCloseButtonLoad = false ;
	private boolean isStopped = false;
	
	boolean isInBilling		= false;
	boolean wasAutoLoggedIn = false;	 
	int configOrientation = 0;
	private int currentOrientation = 0;
	
	final void LaunchApp(String package_name)
	{
		try
		{
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent = getPackageManager().getLaunchIntentForPackage(package_name);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			startActivity(intent);
		}
		catch (Exception e)
		{
			if(!gameid_to_launch.equals(""))	{
				DialogInterface.OnClickListener confirm_handler =
				new DialogInterface.OnClickListener() {					
					public void onClick(DialogInterface dialog, int btn) {
						dialog.cancel();			
						if(btn == DialogInterface.BUTTON_POSITIVE) {
							try{ startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(gameid_to_launch.replace("market://","market://details?"))));} catch(Exception ex) {}
						} 
					}
				};
		
				new AlertDialog.Builder(mThis)
				.setNegativeButton(getString(TXT_GLIVE_NO[currentLanguage]), 	confirm_handler)
				.setPositiveButton(getString(TXT_GLIVE_YES[currentLanguage]), 	confirm_handler)
				.setTitle("Arcade LIVE!")
				.setMessage(getString(TXT_GLIVE_INSTALL_GAME[currentLanguage]))
				.setOnKeyListener(new DialogInterface.OnKeyListener() { 
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0) {
				        	return true;
				        }
						return false; 
					}
				})
				.show();
			}
		}	
	}
	
	 /**
     * Load and save bitmap to cache directory
     */
	static boolean existsInCache(String filename)
    {
   	 File cacheDir = SUtils.getContext().getCacheDir();
   	 File cacheFile = new File(cacheDir, filename);
   	 return cacheFile.exists();
    }
	
    static Bitmap readFromCache(String filename)
    {
    	Bitmap bmp = null;
    	try{

    	 File cacheDir = SUtils.getContext().getCacheDir();
    	 File cacheFile = new File(cacheDir, filename);
    	 if(cacheFile.exists()){
    		 bmp = BitmapFactory.decodeStream(new FileInputStream(cacheFile));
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
    
    static void saveToCache(Bitmap bmp, String filename)
    {
    	try{
	   	 File cacheDir = SUtils.getContext().getCacheDir();
	   	 File cacheFile = new File(cacheDir, filename);
	   	 FileOutputStream output = new FileOutputStream(cacheFile);
	   	 bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
    	}catch (Exception ex)
   	 	{
   	 	}
    }
	
    static Bitmap fetchImage(String url)
    {
        try
        {
            URL mImageUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) mImageUrl.openConnection();  
            conn.setDoInput(true);  
            conn.connect();  
            Bitmap bmp = BitmapFactory.decodeStream(conn.getInputStream());  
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
	
    final void OpenBrowser(String url){
    	try{
    		if(url!=null && url.length()>0){
    			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    		}
    	}
    	catch(Exception ex){
    	}
    }
    
    final void startYoutube(String url){
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		if (getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() == 0) {
			
			url=url.replace("vnd.youtube:", "");
			
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v="+url));
		}
		startActivity(intent);	
    }
    
    final void exitGLive(boolean fromBackKey){
    	
		if(fromBackKey){
			
			DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int btn) {
		        if (btn == DialogInterface.BUTTON_POSITIVE)
		        {
		        	//YES TO EXIT
		        	exitGLive(false);
				}
		        else if(btn == DialogInterface.BUTTON_NEGATIVE)
		        	dialog.cancel();
		      }
		    };
		    AlertDialog dialog = new AlertDialog.Builder(mThis)
					    		.setNegativeButton(getString(TXT_GLIVE_NO[currentLanguage]),  onClickListener)
					    		.setPositiveButton(getString(TXT_GLIVE_YES[currentLanguage]), onClickListener)
					    		.setTitle("Arcade LIVE!")
					    		.setMessage( mThis.getPackageName().equals(GLivePackageName) ? getString(TXT_GLIVE_EXIT_CONFIRM[currentLanguage]):getString(TXT_GLIVE_B2G_CONFIRM[currentLanguage]))
					    		.setOnCancelListener(new DialogInterface.OnCancelListener() {
									public void onCancel(DialogInterface dialog) {
										finish();
						        		gIsRunning = false;
										gIsGoBackFromGLLive = true;
									}
								})
						.setOnKeyListener(new DialogInterface.OnKeyListener() {
							public boolean onKey(DialogInterface dialog,int keyCode, KeyEvent event) {
								return false;
							}
						})							    		
							    		.create();
	    	dialog.setCanceledOnTouchOutside(true);
	        dialog.show();
			
		}else{
    		CookieManager.getInstance().removeAllCookie();
    		// bring the game back if it runs as a single instance
    			try 
    			{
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
    
	public static String getUsername()
	{
		String r="";
		try
		{
			String stored = SUtils.getContext().getSharedPreferences(GLLiveActivity.STRING_SHARED_PREFS, 0).getString("username", null);
			r = (stored != null) ? Encrypter.decrypt(stored).replaceAll(" ","") : "";
		}catch(Exception ex){}
        return r;
	}
	public static String getUserId_2()
	{
        return UserId;
	}
	
	public static String getPassword()
	{
		String r="";
		try
		{
			String stored = SUtils.getContext().getSharedPreferences(GLLiveActivity.STRING_SHARED_PREFS, 0).getString("password", null);
			r = (stored != null) ? Encrypter.decrypt(stored).replaceAll(" ","") : "";
		}catch(Exception ex){}
        return r;
	}
	
	
	public static String getUsername(Context ctx)
	{
		String r="";
		
		try
		{
			String stored = ctx.getSharedPreferences(GLLiveActivity.STRING_SHARED_PREFS, 0).getString("username", null);
			r = (stored != null) ? Encrypter.decrypt(stored).replaceAll(" ","") : "";
			}catch(Exception ex){}
        return r;
	}
	
	public static String getPassword(Context ctx)
	{
		String r="";
		try
		{
			String stored = ctx.getSharedPreferences(GLLiveActivity.STRING_SHARED_PREFS, 0).getString("password", null);
			r = (stored != null) ? Encrypter.decrypt(stored).replaceAll(" ","") : "";
		}catch(Exception ex){}
        return r;
	}
	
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
		boolean isScreenOn = pm.isScreenOn();

		if (isScreenOn){
			isStopped =  true;
			if (myWebViewClient.errorDialog != null)
			{
				myWebViewClient.errorDialog.cancel();
				myWebViewClient.errorDialog = null;
				myWebViewClient.didLoadingFail = false;
			}
		}
	}
    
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
    	
    	K_LINK_GLIVE = K_LINK_GLIVE_TEMPLATE;    	
    	K_LINK_GLIVE = K_LINK_GLIVE.replace("UDID",Device.getDeviceId());
        K_LINK_GLIVE = K_LINK_GLIVE.replace("LANG", TXT_GLLIVE_LANGUAGES[currentLanguage]);
        K_LINK_GLIVE = K_LINK_GLIVE.replace("DEVICE_ANDROID", Build.MANUFACTURER +"_"+Build.MODEL);
        K_LINK_GLIVE = K_LINK_GLIVE.replace("FIRMWARE_ANDROID", Build.VERSION.RELEASE);
        K_LINK_GLIVE = K_LINK_GLIVE.replace("GGI_GAME", GGI_Game); 
        K_LINK_GLIVE = K_LINK_GLIVE.replace("GAMEVERSION", GameVersion);  
        K_LINK_GLIVE = K_LINK_GLIVE.replace("WIDTH", String.valueOf(SCR_W)); 
        K_LINK_GLIVE = K_LINK_GLIVE.replace("HEIGHT", String.valueOf(SCR_H + 0));

    	if (!usr.equals("") && !pwd.equals("")){
    		K_LINK_GLIVE += "&username="+usr;
            K_LINK_GLIVE += "&password="+pwd;
        }

    	String trofNotif="";
		try {
			trofNotif = URLEncoder.encode(TrophyNotifyString, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
		}  
		
    	K_LINK_GLIVE += "&trophies="+ trofNotif;
    	
    	if( extra!=null )
    		K_LINK_GLIVE += extra;
    	
    	K_LINK_GLIVE += "&type=GOOGLEMP";
    	
        SharedPreferences settings = getSharedPreferences(STRING_SHARED_PREFS, Context.MODE_PRIVATE);
        String hasBeenMPLogoutAfterLogin = settings.getString("mplogout", "");
        if(hasBeenMPLogoutAfterLogin.equals("yes"))
        	K_LINK_GLIVE += "&ismplogout=yes";
        
        K_LINK_GLIVE = K_LINK_GLIVE.replaceAll(" ","");
        
    	mWebView.loadUrl(K_LINK_GLIVE);
    	myWebViewClient.ShowProgress();
    }
    
    final void startGLive(){
    	startGLive("",null,null);    	
    }
    
    private void startGLive(String extra){
    	startGLive(extra,null,null);    	
    }

    
    private void startGLive(String username,String password){
    	startGLive("",username,password);    	
    }

    final void readConfigScript(){
    	new Thread(new Runnable() {
		    public void run() {		
		    	String result = getHttpResponse(K_LINK_CONFIG);
		    	if (result != null){
		    		try {
		    		      JSONObject jsons = new JSONObject(result.replace(";", ""));
			    		  boolean isIabEnabled = jsons.getInt("m_bIsBillingEnabled") == 1 ? true: false;
			    		  long lastModify =  jsons.getLong("m_lastModify");
			    		  int frqH = jsons.getInt("m_frequencyHours");
			    		  // these settings are read but not used yet
		    		 }
		    		catch (JSONException e) {} 		
		    	}
		    }
		 }).start();   	
    	
    }
    
    static void showPopupMessage(final Activity act,final RelativeLayout section,final String text,final boolean positive,final Bitmap  icon, final Bitmap notifyBG ){
    	
    	 new Thread(new Runnable() {public void run() {
    		Display display = (act.getWindowManager()).getDefaultDisplay();
    		int screen_width = display.getWidth();
		
		 	// use the longer screen side as width
		 	if (screen_width<display.getHeight())
				screen_width += display.getHeight() - screen_width;	
		    	
		    	float density = act.getResources().getDisplayMetrics().density; 	
		    	
		    	int offset_X 		= (int)(10*density);
		    	int offset_Y 		= (int)(10*density);
		    	
		    	int header_width 	= screen_width -(offset_X*2);
		    	int header_padding 	= (int)(10*density);
		    	
		    	LinearLayout notification_popup = new LinearLayout(act);
		    	notification_popup.setOrientation(LinearLayout.HORIZONTAL);
		    	notification_popup.setMinimumWidth(header_width);
		    	notification_popup.setMinimumHeight(headerHeight);
		    	RelativeLayout.LayoutParams params_notification_popup = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		    	params_notification_popup.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		    	params_notification_popup.addRule(RelativeLayout.CENTER_HORIZONTAL);
		    	params_notification_popup.setMargins(offset_X, offset_Y, offset_X, 0);
				notification_popup.setPadding(header_padding,0,header_padding, 0);	 
				if(notifyBG!=null && constants.RESIZE_PLS_BMP_2_ACT) {
					
					Matrix mMatrix = new Matrix();
					mMatrix.reset();
					float sx = (float)notifyBG.getWidth() /(float)header_width; 
					float sy = (float)notifyBG.getHeight()/(float)headerHeight;	
			    	mMatrix.postScale(sx, sy, 0, 0);
			    	Bitmap bmp = Bitmap.createBitmap(notifyBG, 0, 0, notifyBG.getWidth(), notifyBG.getHeight(),	mMatrix,	true);
			    	if(bmp!=null)
			    	{
			    		notification_popup.setBackgroundDrawable(new BitmapDrawable(bmp));	
			    	}else{
			    		notification_popup.setBackgroundResource(R.drawable.r2_hm_t_heador_trophy_bg);
			    	}
				}else{
					notification_popup.setBackgroundResource(R.drawable.r2_hm_t_heador_trophy_bg);
				}		
				LinearLayout.LayoutParams params_text = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT,0.80f); 
				LinearLayout.LayoutParams params_icon = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT,0.20f);
				notification_popup.setGravity(Gravity.LEFT);
				
				TextView messageTextView = new TextView(act); 
				messageTextView.setSingleLine(false);
				messageTextView.setTextColor(Color.WHITE);  
				messageTextView.setTextScaleX(1.08f);
				messageTextView.setTextSize(13);
				messageTextView.setText(text);
				params_text.setMargins(12, 0, 0, 0);
				messageTextView.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
				notification_popup.addView(messageTextView,params_text);
				
				ImageView iconView = new ImageView(act); 
				if( constants.RESIZE_PLS_BMP_2_ACT &&  icon!=null)
				{
					int W = (params_icon.width<params_icon.height) ? params_icon.width:params_icon.height;
					   Matrix mMatrix = new Matrix();
				     	float sx = (float)W/(float)icon.getWidth();
				     	float sy = (float)W/(float)icon.getHeight();	
				     	mMatrix.reset();
				     	mMatrix.postScale(sx, sy, 0, 0);
				     	Bitmap bmp  = Bitmap.createBitmap(icon, 0, 0, icon.getWidth(), icon.getHeight(),mMatrix,true);		
				     	iconView.setImageBitmap(bmp);	
					
				}else if (icon!=null ){
					iconView.setImageBitmap(icon);					
				}else{
					iconView.setImageResource(R.drawable.r2_hm_t_icon_trophy);
				}
				params_icon.setMargins(0, 0, 0, 10);
				notification_popup.addView(iconView,params_icon);

				section.addView(notification_popup, params_notification_popup);
		    	
		    	Animation anim = AnimationUtils.loadAnimation(act, R.anim.bounce);
		    	anim.setDuration(350);
		    	notification_popup.startAnimation(anim);
		    	
		    	try
		    	{	    		
		    		Thread.sleep(constants.popup_message_sleep);
		    		act.runOnUiThread(new Runnable() { public void run() {try{section.removeAllViews();} catch(Exception ex){}}});
		    	}catch(InterruptedException iex) {}
    	 }}).start();

    }

    static public void popupTrophy(final Activity act, final RelativeLayout section ,final int trophy_id,final NotifyTrophyInterface ntInterface)
    {
        new Thread(new GLLiveActivity$3(trophy_id, act, section, ntInterface)).start();
    }
    
    static public void popupWelcomeUser(final Activity act, final RelativeLayout section)
    {
    	new Thread(new Runnable() {
		    public void run() {		    	
		    	try
		    	{	    		
		    		Thread.sleep(9000);
		    		act.runOnUiThread(new Runnable() { public void run() {try{section.removeAllViews();} catch(Exception ex){}}});
		    	}catch(InterruptedException iex) {}
		    }
		 }).start();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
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
        
        String game_language = useGameLanguage?t_intent.getStringExtra("language"):Locale.getDefault().getLanguage().toUpperCase();

        if (game_language != null)
        {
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
        if(GGI_Game==null) GGI_Game="50168";
        
        // only myfriends, mywall and mytrophies are kept as scroll targets
        boolean createAccount = t_intent.getBooleanExtra("createaccount", false);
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
        SCR_W 	  			= display.getWidth(); 
        SCR_H 	  			= display.getHeight();
        
        readConfigScript();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        
       	float density = getResources().getDisplayMetrics().density; 
       	headerHeight = (int)(60*density);
        
		GLLiveActivity.mView = new InputLayout(this,this);
		mView.setBackgroundResource(2130837525);
		// WebView set-up
		mWebView = new WebView(this);		
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setFocusable(true);
		mWebView.setBackgroundColor(Color.TRANSPARENT);
		
		mWebView.setVisibility(View.INVISIBLE); 
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSavePassword(false);
		
		mWebView.getSettings().setAppCacheEnabled(false);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.clearCache(true);					

		myWebViewClient 	= 	new GLLiveActivity$glWebViewClient(this);
		mWebView.setWebViewClient(myWebViewClient);	
		mWebView.addJavascriptInterface(new GLiveJavascriptInterface(this), "GLIVE");
		mWebView.setWebChromeClient(new WebChromeClient());
		

		InputMethodManager localInputMethodManager = (InputMethodManager)mThis.getSystemService("input_method");
		localInputMethodManager.hideSoftInputFromWindow(mWebView.getWindowToken(), 0);

		RelativeLayout.LayoutParams params_webview;
		if(configOrientation == SENSOR) 
			params_webview = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		else
			params_webview = new RelativeLayout.LayoutParams(SCR_W, SCR_H);
		
		params_webview.addRule(RelativeLayout.CENTER_IN_PARENT);
        mView.addView(mWebView,params_webview);	
	    setContentView(mView);
	    
        mKeyboard = new SoftKeyboard(this, mThis, mView);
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
		display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();

        SCR_W = display.getWidth();
        SCR_H = display.getHeight();
        
        // keep SCR_W as the longer side
        if (SCR_W < SCR_H)
        {
        	SCR_W += SCR_H;
        	SCR_H = SCR_W - SCR_H;
        	SCR_W = SCR_W - SCR_H;
        }
        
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
