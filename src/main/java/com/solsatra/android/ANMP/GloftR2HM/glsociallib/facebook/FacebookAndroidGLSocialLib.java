/*
 * Connects native game code to the Facebook SDK through static entry points that all act on the
 * single instance stored in s_instance, and reports every outcome back through the native
 * callbacks declared near the end. The order of setup matters: the constructor sets s_instance and
 * calls nativeInit, SetAppId must store the id, and Init must then build m_facebook and
 * m_asyncRunner before any login, request or post can run. Graph requests go through
 * m_asyncRunner, and their raw JSON goes to nativeOnFBDataLoad or ends in nativeOnFBFailWithError;
 * dialogs report nativeOnFBDialogDidComplete or nativeOnFBDialogDidNotComplete. The session token
 * and expiry are kept in the "facebook-session" preferences file by SaveAuth, LoadAuth and
 * ClearAuth. Login_facade, Logout and PostToWall_facade post their work to the main looper instead
 * of running it on the caller's thread.
 */
package com.solsatra.android.ANMP.GloftR2HM.glsociallib.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.solsatra.android.ANMP.GloftR2HM.Game;
import com.solsatra.android.ANMP.GloftR2HM.glsociallib.facebook.AsyncFacebookRunner.RequestListener;
import com.solsatra.android.ANMP.GloftR2HM.glsociallib.facebook.Facebook.DialogListener;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class FacebookAndroidGLSocialLib 
{
	static String userName="";
	/**
	 * KEY names the SharedPreferences file that SaveAuth, LoadAuth and ClearAuth share, and TOKEN
	 * and EXPIRES are the two keys stored in it.
	 */
	private static final String KEY = "facebook-session";
    private static final String TOKEN = "access_token";
    private static final String EXPIRES = "expires_in";
	private Activity m_activity;
	Context m_context;
	/**
	 * Static and null until SetAppId runs; Init reads it to build the Facebook object, and the
	 * posting methods copy it into "app_id".
	 */
	static private String s_appId;
	Facebook m_facebook;
	private AsyncFacebookRunner m_asyncRunner;
	private String[] m_permissions;
	
	/**
	 * Holds the most recently constructed instance. Every static method dereferences it, so a call
	 * made before the constructor throws NullPointerException, and a call made before Init fails
	 * on the null m_facebook or m_asyncRunner.
	 */
	public static FacebookAndroidGLSocialLib s_instance;
	
	/**
	 * s_instance is assigned before nativeInit, so a static method that native code calls from
	 * inside nativeInit already sees this instance, although m_facebook stays null until Init.
	 */
	public FacebookAndroidGLSocialLib(Activity activity, Context context)
	{
		this.m_activity = activity;
		this.m_context = context;
		s_instance = this;
		nativeInit();
	}
	
	/**
	 * Passes the activity result on to m_facebook so that a single sign-on started by Login can
	 * finish; it needs Init to have run first.
	 */
	public static void AuthorizeSSOCallback(int requestCode, int resultCode, Intent data)
	{
		Log.d("FacebookAndroidGLSocialLib", "AuthorizeSSOCallback()");
		s_instance.m_facebook.authorizeCallback(requestCode, resultCode, data);
	}
	
	/**
	 * This removes the token and expiry that SaveAuth wrote to preferences, so that LoadAuth finds
	 * no session after a logout.
	 */
	static void ClearAuth()
	{
		Log.d("FacebookAndroidGLSocialLib", "ClearAuth()");
		// clear() empties the whole preferences file, not only the two keys, and commit() writes
		// it synchronously, so a LoadAuth that follows finds no token.
		s_instance.m_context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit().clear().commit();
		Log.d("FacebookAndroidGLSocialLib", "ClearAuth() end");
	}
	
	/**
	 * Returns nothing; the stored id only appears in the log.
	 */
	public static void GetAppId()
	{
		Log.d("FacebookAndroidGLSocialLib", "GetAppId():" + s_appId);
	}
	
	public static void GetFriendsInGame()
	{
		Log.d("FacebookAndroidGLSocialLib","Inside GetFriendsInGame");
		
		Bundle params = new Bundle();
        // This FQL query selects the uids of the current user's friends who are also app users. It
        // is sent with an explicit "GET" through the four-argument request overload.
        params.putString("query", "SELECT uid FROM user WHERE is_app_user AND uid IN (SELECT uid2 FROM friend WHERE uid1 = me())");

        // The listener sends the raw response string to nativeOnFBDataLoad when the parsed object
        // has no "error" key, and every transport or API failure goes to nativeOnFBFailWithError.
        s_instance.m_asyncRunner.request("fql.query", params, "GET",new RequestListener() {

			@Override
			public void onComplete(String response, Object state) {
				Log.i("FacebookAndroidGLSocialLib", "Received Response = " + response);
				try {

					JSONTokener jsonTokener = new JSONTokener(response);
					// Only the presence of the "error" key is checked here; native code receives
					// the unparsed response text, not this JSONObject.
					JSONObject jObj = (JSONObject) jsonTokener.nextValue();
					if (!jObj.has("error")) {
						nativeOnFBDataLoad(response);
					} else {
						Log.w("FacebookAndroidGLSocialLib","Error in GetFriendsInGame Request: " + jObj.getString("error"));
						nativeOnFBFailWithError();
					}

				} catch (JSONException e) {
					// This catch handles text that does not tokenize, and also a
					// getString("error") whose value cannot be read as a string.
					Log.w("FacebookAndroidGLSocialLib","Error when tokenizing json response: " + e.toString());
					nativeOnFBFailWithError();
				}
				
			}

			@Override
			public void onIOException(IOException e, Object state) {
				Log.w("FacebookAndroidGLSocialLib", "IOException in GetFriendsInGame");
				nativeOnFBFailWithError();
			}

			@Override
			public void onFileNotFoundException(FileNotFoundException e, Object state) {
				Log.w("FacebookAndroidGLSocialLib", "FileNotFoundException in GetFriendsInGame");
				nativeOnFBFailWithError();
				
			}

			@Override
			public void onMalformedURLException(MalformedURLException e, Object state) {
				Log.w("FacebookAndroidGLSocialLib", "MalformedURLException in GetFriendsInGame");
				nativeOnFBFailWithError();
				
			}

			@Override
			public void onFacebookError(FacebookError e, Object state) {
				Log.w("FacebookAndroidGLSocialLib", "FacebookError in GetFriendsInGame:" + e.toString());
				nativeOnFBFailWithError();
				
			} 
        	
		}, null);
		
	}

	// Downloads the whole resource; returns a single zero byte on failure.
	public static byte[] GetBytesUrl(String url)
   	{
   		byte[] buffer = {0};
   	    InputStream is = null;
   	    // MalformedURLException is a subclass of IOException, so a url that cannot be parsed also
   	    // lands in the catch below and returns the one-byte default.
   	    try {
   	        URL urlvar = new URL(url);
   	        URLConnection ucon = urlvar.openConnection();  	    
   	        is = ucon.getInputStream();
   	        BufferedInputStream bis = new BufferedInputStream(is);
   	        ByteArrayOutputStream baf = new ByteArrayOutputStream();
   	        int current = 0;
   	        // Reads one byte per call, and the BufferedInputStream keeps these calls from reaching
   	        // the network each time; -1 marks end of stream. The whole body is held in memory
   	        // before it is returned.
   	        while ((current = bis.read()) != -1) {
   	        	baf.write(current);
   	        }		 
   	        // Closing bis also closes is, and closing a stream that is already closed has no
   	        // effect, so the second close below is harmless.
   	        bis.close();
   	        if (is != null) {
   	            is.close();
   	        }
   	        // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns
   	        // everything written.
   	        baf.close();
   	        return baf.toByteArray();
   	    } catch (IOException e) {
   	        Log.d("ImageManager", "Error: " + e);
   	        if (is != null) {
   	            try {
   	                is.close();
   	            } catch (IOException e2) {
   	            }
   	        }
   	    }
   	 
   	  return buffer;
   	}

	public static void GetMyFriends()
	{
		// The token is read from the in-memory session when the call is made, so this needs a
		// Login or a LoadAuth that succeeded beforehand.
		String access_token = s_instance.m_facebook.getAccessToken(); 
		Bundle params = new Bundle();
        params.putString("access_token", access_token);
        // Asks for id, name, picture and installed for each friend in a single me/friends call.
        params.putString("fields", "id,name,picture,installed");
        Log.i("FacebookAndroidGLSocialLib", "GetMyFriends");

        s_instance.m_asyncRunner.request("me/friends", params, new RequestListener() {

			@Override
			public void onComplete(String response, Object state) {
				Log.i("FacebookAndroidGLSocialLib", "Received Response = " + response);
				try {

					JSONTokener jsonTokener = new JSONTokener(response);
					JSONObject jObj = (JSONObject) jsonTokener.nextValue();
					if (!jObj.has("error")) {
						nativeOnFBDataLoad(response);
					} else {
						Log.w("FacebookAndroidGLSocialLib","Error in GetMyInfo Request: " + jObj.getString("error"));
						nativeOnFBFailWithError();
					}

				} catch (JSONException e) {
					Log.w("FacebookAndroidGLSocialLib","Error when tokenizing json response: " + e.toString());
					nativeOnFBFailWithError();
				}
				
			}

			@Override
			public void onIOException(IOException e, Object state) {
				Log.w("FacebookAndroidGLSocialLib", "IOException in getMyInfo");
				nativeOnFBFailWithError();
			}

			@Override
			public void onFileNotFoundException(FileNotFoundException e, Object state) {
				Log.w("FacebookAndroidGLSocialLib", "FileNotFoundException in getMyInfo");
				nativeOnFBFailWithError();
				
			}

			@Override
			public void onMalformedURLException(MalformedURLException e, Object state) {
				Log.w("FacebookAndroidGLSocialLib", "MalformedURLException in getMyInfo");
				nativeOnFBFailWithError();
				
			}

			@Override
			public void onFacebookError(FacebookError e, Object state) {
				Log.w("FacebookAndroidGLSocialLib", "FacebookError in getMyInfo:" + e.toString());
				nativeOnFBFailWithError();
				
			} 
        	
		}, null);
		
	}
	/**
	 * Makes no Facebook call itself and hands off to Game.FacebookGetMyInfo; the request on "me"
	 * in this class is GetMyInfo_1.
	 */
	public static void GetMyInfo() {
		Game.FacebookGetMyInfo();
	}
	public static void GetMyInfo_1()
	{
		
		String access_token = s_instance.m_facebook.getAccessToken(); 
		Bundle params = new Bundle();
        params.putString("access_token", access_token);
        Log.i("FacebookAndroidGLSocialLib", "GetMyInfo");

        // No "fields" parameter is sent, so the response holds the default field set for "me",
        // from which "name" is read below.
        s_instance.m_asyncRunner.request("me", params, new RequestListener() {

			@Override
			public void onComplete(String response, Object state) {
				Log.i("FacebookAndroidGLSocialLib", "Received Response = " + response);
				try {

					JSONTokener jsonTokener = new JSONTokener(response);
					JSONObject jObj = (JSONObject) jsonTokener.nextValue();
					if (!jObj.has("error")) {
						nativeOnFBDataLoad(response);
						// If "name" is missing, getString throws after nativeOnFBDataLoad has
						// already run, so native code receives both the data and
						// nativeOnFBFailWithError for one request.
						// This static is the only writer of userName. PostToWall reads it, so a
						// post made before this succeeds formats with an empty name.
						userName = jObj.getString("name");
					} else {
						Log.w("FacebookAndroidGLSocialLib","Error in GetMyInfo Request: " + jObj.getString("error"));
						nativeOnFBFailWithError();
					}

				} catch (JSONException e) {
					Log.w("FacebookAndroidGLSocialLib","Error when tokenizing json response: " + e.toString());
					nativeOnFBFailWithError();
				}
				
			}

			@Override
			public void onIOException(IOException e, Object state) {
				Log.w("FacebookAndroidGLSocialLib", "IOException in getMyInfo");
				nativeOnFBFailWithError();
			}

			@Override
			public void onFileNotFoundException(FileNotFoundException e, Object state) {
				Log.w("FacebookAndroidGLSocialLib", "FileNotFoundException in getMyInfo");
				nativeOnFBFailWithError();
				
			}

			@Override
			public void onMalformedURLException(MalformedURLException e, Object state) {
				Log.w("FacebookAndroidGLSocialLib", "MalformedURLException in getMyInfo");
				nativeOnFBFailWithError();
				
			}

			@Override
			public void onFacebookError(FacebookError e, Object state) {
				Log.w("FacebookAndroidGLSocialLib", "FacebookError in getMyInfo:" + e.toString());
				nativeOnFBFailWithError();
				
			} 
        	
		}, null);
	}
	public static void GetPicture()
	{
		// Unlike GetMyInfo_1 and GetUserData, no access_token is put into params here; only
		// fields=picture is requested on "me".
		Bundle params = new Bundle();
        params.putString("fields", "picture");
        Log.i("FacebookAndroidGLSocialLib", "GetPicture");

        s_instance.m_asyncRunner.request("me", params, new RequestListener() {

			@Override
			public void onComplete(String response, Object state)
			{
				Log.i("FacebookAndroidGLSocialLib", "Received Response = " + response);
				try {

					JSONTokener jsonTokener = new JSONTokener(response);
					JSONObject jObj = (JSONObject) jsonTokener.nextValue();
					if (!jObj.has("error")) {
						nativeOnFBDataLoad(response);
					} else {
						Log.w("FacebookAndroidGLSocialLib","Error in GetPicture Request: " + jObj.getString("error"));
						nativeOnFBFailWithError();
					}

				} catch (JSONException e) {
					Log.w("FacebookAndroidGLSocialLib","Error when tokenizing json response: " + e.toString());
					nativeOnFBFailWithError();
				}
				
			}

			@Override
			public void onIOException(IOException e, Object state) {
				Log.w("FacebookAndroidGLSocialLib", "IOException in GetPicture");
				nativeOnFBFailWithError();
			}

			@Override
			public void onFileNotFoundException(FileNotFoundException e, Object state) {
				Log.w("FacebookAndroidGLSocialLib", "FileNotFoundException in GetPicture");
				nativeOnFBFailWithError();
				
			}

			@Override
			public void onMalformedURLException(MalformedURLException e, Object state) {
				Log.w("FacebookAndroidGLSocialLib", "MalformedURLException in GetPicture");
				nativeOnFBFailWithError();
				
			}

			@Override
			public void onFacebookError(FacebookError e, Object state) {
				Log.w("FacebookAndroidGLSocialLib", "FacebookError in GetPicture:" + e.toString());
				nativeOnFBFailWithError();
				
			} 
        	
		}, null);
		

	}
	public static void GetUserData(String uid)
	{	
		String access_token = s_instance.m_facebook.getAccessToken(); 
		Bundle params = new Bundle();
        params.putString("access_token", access_token);
        params.putString("fields", "id,name,picture");
        Log.i("FacebookAndroidGLSocialLib", "GetUserData");

        // uid is used as the whole graph path, so a uid of "12345" requests id, name and picture
        // of the object "12345".
        s_instance.m_asyncRunner.request(uid, params, new RequestListener() {

			@Override
			public void onComplete(String response, Object state) {
				Log.i("FacebookAndroidGLSocialLib", "Received Response = " + response);
				try {
					JSONTokener jsonTokener = new JSONTokener(response);
					JSONObject jObj = (JSONObject) jsonTokener.nextValue();
					if (!jObj.has("error")) {
						nativeOnFBDataLoad(response);
					} else {
						Log.w("FacebookAndroidGLSocialLib","Error in GetMyInfo Request: " + jObj.getString("error"));
						nativeOnFBFailWithError();
					}

				} catch (JSONException e) {
					Log.w("FacebookAndroidGLSocialLib","Error when tokenizing json response: " + e.toString());
					nativeOnFBFailWithError();
				}

			}

			@Override
			public void onIOException(IOException e, Object state) {
				Log.w("FacebookAndroidGLSocialLib", "IOException in getMyInfo");
				nativeOnFBFailWithError();
			}

			@Override
			public void onFileNotFoundException(FileNotFoundException e, Object state) {
				Log.w("FacebookAndroidGLSocialLib", "FileNotFoundException in getMyInfo");
				nativeOnFBFailWithError();

			}

			@Override
			public void onMalformedURLException(MalformedURLException e, Object state) {
				Log.w("FacebookAndroidGLSocialLib", "MalformedURLException in getMyInfo");
				nativeOnFBFailWithError();

			}

			@Override
			public void onFacebookError(FacebookError e, Object state) {
				Log.w("FacebookAndroidGLSocialLib", "FacebookError in getMyInfo:" + e.toString());
				nativeOnFBFailWithError();

			} 
        	
		}, null);
		}
	
	/**
	 * SetAppId must have run before this, because the Facebook object is built from s_appId.
	 */
	public static void Init() {
		Log.d("FacebookAndroidGLSocialLib", "Init JAVA()");
		s_instance.m_facebook = new Facebook(s_appId);
		Log.w("FacebookAndroidGLSocialLib",
				"s_instance.m_facebook = new Facebook(s_instance.s_appId); OK");
		s_instance.m_permissions = new String[] {};
		Log.w("FacebookAndroidGLSocialLib",
				"s_instance.m_permissions = new String[] {}; OK");
		// The runner wraps the same Facebook object, so its requests use whatever token that
		// object currently holds.
		s_instance.m_asyncRunner = new AsyncFacebookRunner(s_instance.m_facebook);
		Log.w("FacebookAndroidGLSocialLib",
				"s_instance.m_asyncRunner = new AsyncFacebookRunner(s_instance.m_facebook);\tOK");

		// LoadAuth copies the saved token and expiry into m_facebook even when they are not valid.
		// ClearAuth then deletes the stored entry, but the in-memory values stay as they were
		// loaded.
		if (!LoadAuth()) {
			ClearAuth();
		}
	}
	
	/**
	 * The answer comes only from the in-memory token and expiry, which LoadAuth, Init or a
	 * completed authorize put there; preferences are not read again here.
	 */
	public static boolean IsLoggedIn()
	{
		System.out.println("jdjjdjddjdjjdjddjdj in IsLoggedIn");
		boolean ret = s_instance.m_facebook.isSessionValid();
		System.out.println("jdjjdjddjdjjdjddjdj in IsLoggedIn 11111");
		return ret;
	}
	
	private static boolean LoadAuth()
	{
		Log.d("FacebookAndroidGLSocialLib", "LoadAuth()");
		// With nothing saved, getString falls back to null and getLong to 0, and isSessionValid
		// then judges that empty session.
		SharedPreferences savedSession = s_instance.m_context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		s_instance.m_facebook.setAccessToken(savedSession.getString(TOKEN, null));
        s_instance.m_facebook.setAccessExpires(savedSession.getLong(EXPIRES, 0));
		return s_instance.m_facebook.isSessionValid();
	}

	public static void Login() {
		// When a valid session is restored, native code gets DidComplete at once and no
		// authorization dialog is shown.
		if (LoadAuth()) {
			Log.i("FacebookAndroidGLSocialLib", "Loaded session.");
			nativeOnFBDialogDidComplete();
		} else {
			Log.d("FacebookAndroidGLSocialLib", "Login()");
			String permissions[] = new String[] { "publish_stream",
					"offline_access", "read_stream" };
			// Requests three permissions of its own; m_permissions, set in Init, is not passed
			// here.
			s_instance.m_facebook.authorize(s_instance.m_activity, permissions,
					-1,
					new Facebook.DialogListener() {

						@Override
						public void onCancel()
						{
							Log.i("FacebookAndroidGLSocialLib",
									"User Canceled Authorization");
							nativeOnFBDialogDidNotComplete();
						}

						@Override
						public void onComplete(Bundle values) {
							// The token is only checked for logging. SaveAuth and
							// nativeOnFBDialogDidComplete run even when it is null.
							String token = values.getString("access_token");
							if (token != null) {
								Log.i("FacebookAndroidGLSocialLib",
										"ACCESS_TOKEN received");
							}
							Log.i("FacebookAndroidGLSocialLib",
									"Authorization successful.");
							// SaveAuth stores the token that authorize left in m_facebook. If
							// saving fails, that is only logged, and native code is still told the
							// login completed.
							if (SaveAuth()) {
								Log.i("FacebookAndroidGLSocialLib",
										"Authorization saved.");
							} else {
								Log.w("FacebookAndroidGLSocialLib",
										"Could not save authorization.");
							}
							nativeOnFBDialogDidComplete();
						}

						@Override
						public void onError(DialogError e) {
							Log.w("FacebookAndroidGLSocialLib",
									"DialogError while authorizing:"
											+ e.toString());
							nativeOnFBDialogDidNotComplete();
						}

						@Override
						public void onFacebookError(FacebookError e) {
							Log.w("FacebookAndroidGLSocialLib",
									"FacebookError while authorizing:"
											+ e.toString());
							nativeOnFBDialogDidNotComplete();
						}

					});

		}
	}
	
	/**
	 * Returns as soon as the Runnable is queued, so the "3333" log line can appear before Login
	 * runs, and the outcome reaches native code only through the dialog callbacks.
	 */
	public static void Login_facade()
	{
		{
			Log.d("FacebookAndroidGLSocialLib", "Login_facade()");
			Handler handler = new Handler(Looper.getMainLooper());
			
			handler.post(new Runnable() {
				   @Override
				   public void run() {
					   Log.d("FacebookAndroidGLSocialLib", "Login_facade(111)");
					   Login();
					   Log.d("FacebookAndroidGLSocialLib", "Login_facade(222)");
				   }
				});
			Log.d("FacebookAndroidGLSocialLib", "Login_facade(3333)");
		}
		
	}
	/**
	 * Implemented in native code; nativeInit runs from the constructor, and the four methods after
	 * it are the only ways results reach native code.
	 */
	public native static void nativeInit();
	
	public native static void nativeOnFBFailWithError();
	
	public native static void nativeOnFBDataLoad(String response);
	
	public native static void nativeOnFBDialogDidComplete();
	
	public native static void nativeOnFBDialogDidNotComplete();
	
	/**
	 * Queued on the main looper, so the method returns before the session is cleared, and no
	 * native callback reports the logout.
	 */
	public static void Logout() {
		Log.d("FacebookAndroidGLSocialLib", "Logout_facade()");
		
		Handler handler = new Handler(Looper.getMainLooper());
		
		handler.post(new Runnable() {
		   @Override
		   public void run() 
		   {
			   	Log.d("FacebookAndroidGLSocialLib", "Logout()");
				// ClearAuth runs before m_facebook.logout, so the stored session is gone even when
				// logout throws. Both exceptions are only logged, and the success line is logged
				// after them anyway.
				ClearAuth();
				try {
					s_instance.m_facebook.logout(s_instance.m_context);
				} catch (MalformedURLException e) {
					Log.e("Error", "onCancel-MURLE");
				} catch (IOException e) {
					Log.e("Error", "onCancel-IOE");
				}
				Log.d("FacebookAndroidGLSocialLib", "Logged out successfully");
		   }
		});

	}
	
	/**
	 * Copies the token and expiry now held by m_facebook into preferences and returns commit's
	 * result, true when the write succeeded. It runs after each completed dialog in this class.
	 */
	static boolean SaveAuth() {
        Log.d("FacebookAndroidGLSocialLib", "SaveAuth()");
		SharedPreferences savedSession = s_instance.m_context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		
        SharedPreferences.Editor editor = savedSession.edit();
        editor.putString(TOKEN, s_instance.m_facebook.getAccessToken());
        editor.putLong(EXPIRES, s_instance.m_facebook.getAccessExpires());
        return editor.commit();
	}
	
	public static void PostToFriendsWall(String uid, String msg, String link,
			String title, String pictureUrl, String description) {
		Log.d("FacebookAndroidGLSocialLib", "PostToWall_facade()");
		// Routes to PostToFriendsWall_2, the direct graph POST, not to the dialog in
		// PostToFriendsWall_1.
		PostToFriendsWall_2(uid,msg,link,title,pictureUrl,description);
	}
	
	public static void PostToFriendsWall_1(final String uid, final String msg, final String link,
			final String title, final String pictureUrl, final String description) {
		Log.d("FacebookAndroidGLSocialLib", "postToWall()");
		Log.d("FacebookAndroidGLSocialLib", "postToWall() msg: " + msg);
		Log.d("FacebookAndroidGLSocialLib", "postToWall() link: " + link);
		Log.d("FacebookAndroidGLSocialLib", "postToWall() title: " + title);
		Log.d("FacebookAndroidGLSocialLib", "postToWall() pictureUrl: " + pictureUrl);
		Log.d("FacebookAndroidGLSocialLib", "postToWall() description: " + description);

				   	Bundle params = new Bundle();
					params.putString("app_id", s_appId);
					params.putString("link", link); 
					params.putString("name", title); 
					params.putString("picture", pictureUrl);  
					params.putString("caption", "by Solsatra"); 
					params.putString("description", description); 
					params.putString("message", msg); 
					
					// Opens the feed dialog for uid's wall on the caller's thread. Any completed
					// dialog saves the session and reports DidComplete, without reading the
					// returned values.
					s_instance.m_facebook.dialog(s_instance.m_context, uid+"/feed",params,
							new DialogListener() {

								@Override
								public void onCancel()
								{
									Log.i("FacebookAndroidGLSocialLib",
											"User Canceled Authorization");
									nativeOnFBDialogDidNotComplete();
								}

								@Override
								public void onComplete(Bundle values) {
									Log.i("FacebookAndroidGLSocialLib",
											"Authorization successful.");
									if (SaveAuth()) {
										Log.i("FacebookAndroidGLSocialLib",
												"Authorization saved.");
									} else {
										Log.w("FacebookAndroidGLSocialLib",
												"Could not save authorization.");
									}
									nativeOnFBDialogDidComplete();
								}

								@Override
								public void onError(DialogError e) {
									Log.w("FacebookAndroidGLSocialLib",
											"DialogError while authorizing:"
													+ e.toString());
									nativeOnFBDialogDidNotComplete();
								}

								@Override
								public void onFacebookError(FacebookError e) {
									Log.w("FacebookAndroidGLSocialLib",
											"FacebookError while authorizing:"
													+ e.toString());
									nativeOnFBDialogDidNotComplete();
								}

							});
		
	}

	
	public static void PostToFriendsWall_2(String uid, String msg, String link,
			String title, String pictureUrl, String description) {
		Log.d("FacebookAndroidGLSocialLib", "PostToFriendsWall() fuckfuckfuck");
		Log.d("FacebookAndroidGLSocialLib", "PostToFriendsWall() uid: " + uid);
		Log.d("FacebookAndroidGLSocialLib", "PostToFriendsWall() msg: " + msg);
		Log.d("FacebookAndroidGLSocialLib", "PostToFriendsWall() link: " + link);
		Log.d("FacebookAndroidGLSocialLib", "PostToFriendsWall() title: " + title);
		Log.d("FacebookAndroidGLSocialLib", "PostToFriendsWall() pictureUrl: " + pictureUrl);
		Log.d("FacebookAndroidGLSocialLib", "PostToFriendsWall() description: " + description);

		// As in the other direct requests, the token is read when the call is made, so a session
		// must already be loaded or authorized.
		String access_token = s_instance.m_facebook.getAccessToken();
		Bundle params = new Bundle();
                
        params.putString("access_token", access_token);
        		
		params.putString("app_id", s_appId);
		System.out.println("app_id:" + s_appId);
		
		params.putString("link", link); 
		System.out.println("link:" + link);
		
		params.putString("name", title); 
		System.out.println("name:" + title);
		
		params.putString("picture", pictureUrl);
		System.out.println("picture:" + pictureUrl);
		
		params.putString("caption", "by Solsatra"); 
		
		params.putString("description", description); 
		System.out.println("description:" + description);
		
		params.putString("message", msg); 
		System.out.println("message:" + msg);

		System.out.println("app_id" + s_appId);

        // POSTs to uid + "/feed". A response object without "error" goes to nativeOnFBDataLoad as
        // raw text, and every other outcome goes to nativeOnFBFailWithError.
        s_instance.m_asyncRunner.request(uid + "/feed", params, "POST", new RequestListener(){
            	@Override
   				public void onComplete(String response, Object state) {
    				Log.i("fuck", "Received Response = " + response);
    				try {

    					JSONTokener jsonTokener = new JSONTokener(response);
    					JSONObject jObj = (JSONObject) jsonTokener.nextValue();
    					if (!jObj.has("error")) {
    						nativeOnFBDataLoad(response);
    					} else {
    						Log.w("fuck","Error in GetPicture Request: " + jObj.getString("error"));
    						nativeOnFBFailWithError();
    					}

    				} catch (JSONException e) {
    					Log.w("fuck","Error when tokenizing json response: " + e.toString());
    					nativeOnFBFailWithError();
    				}
    				
   				}

   				@Override
   				public void onIOException(IOException e, Object state) {
   					Log.w("fuck", "IOException in PostToFriendsWall");
   					nativeOnFBFailWithError();
   				}

   				@Override
   				public void onFileNotFoundException(FileNotFoundException e, Object state) {
   					Log.w("fuck", "FileNotFoundException in PostToFriendsWall");
   					nativeOnFBFailWithError();
   					
   				}

   				@Override
   				public void onMalformedURLException(MalformedURLException e, Object state) {
   					Log.w("fuck", "MalformedURLException in PostToFriendsWall");
   					nativeOnFBFailWithError();
   					
   				}

   				@Override
   				public void onFacebookError(FacebookError e, Object state) {
   					Log.w("fuck", "FacebookError in PostToFriendsWall:" + e.toString());
   					nativeOnFBFailWithError();
   					
   				} 
            	
	   			}, null);
	}
		
	public static void PostToWall(String msg, String link, final String title,
			String pictureUrl, String format) {
		// The format is applied to userName, so "%s scored" with userName "Ann" gives "Ann
		// scored", and before GetMyInfo_1 has set a name it gives " scored". A conversion such as
		// "%d" throws IllegalFormatConversionException here, before any dialog opens.
		final String description = String.format(format, userName);
		
		Log.d("FacebookAndroidGLSocialLib", "postToWall()");
		Log.d("FacebookAndroidGLSocialLib", "postToWall() msg: " + msg);
		Log.d("FacebookAndroidGLSocialLib", "postToWall() link: " + link);
		Log.d("FacebookAndroidGLSocialLib", "postToWall() title: " + title);
		Log.d("FacebookAndroidGLSocialLib", "postToWall() pictureUrl: " + pictureUrl);
		Log.d("FacebookAndroidGLSocialLib", "postToWall() description: " + description);

		Bundle params = new Bundle();
		params.putString("app_id", s_appId);
		params.putString("link", link); 
		params.putString("name", title); 
		params.putString("picture", pictureUrl);  
		params.putString("caption", "by Solsatra"); 
		params.putString("description", description); 
		params.putString("message", msg); 
		// post on user's wall.

		
		s_instance.m_facebook.dialog(s_instance.m_context, "feed",params,
						new DialogListener() {

							@Override
							public void onCancel()
							{
								Log.i("FacebookAndroidGLSocialLib",
										"User Canceled Authorization");
								nativeOnFBDialogDidNotComplete();
							}

							// The dialog's returned values are not read, so every dialog that
							// reaches onComplete is reported as DidComplete after the session is
							// saved again.
							@Override
							public void onComplete(Bundle values) {
								Log.i("FacebookAndroidGLSocialLib",
										"Authorization successful.");
								
								if (SaveAuth()) {
									Log.i("FacebookAndroidGLSocialLib",
											"Authorization saved.");
								} else {
									Log.w("FacebookAndroidGLSocialLib",
											"Could not save authorization.");
								}
								nativeOnFBDialogDidComplete();
							}

							@Override
							public void onError(DialogError e) {
								Log.w("FacebookAndroidGLSocialLib",
										"DialogError while authorizing:"
												+ e.toString());
								nativeOnFBDialogDidNotComplete();
							}

							@Override
							public void onFacebookError(FacebookError e) {
								Log.w("FacebookAndroidGLSocialLib",
										"FacebookError while authorizing:"
												+ e.toString());
								nativeOnFBDialogDidNotComplete();
							}

						});
		
	}
	
	/**
	 * The parameters are final so the Runnable can capture them. The description is formatted when
	 * the Runnable runs, so it uses the userName that holds at that moment.
	 */
	public static void PostToWall_facade(final String msg,final String link, final String title,
			final String pictureUrl, final String format)
	{
		{
			Log.d("FacebookAndroidGLSocialLib", "PostToWall_facade()");
			Log.d("FacebookAndroidGLSocialLib", "PostToWall_facade()11111");
			Handler handler = new Handler(Looper.getMainLooper());
			
			handler.post(new Runnable() {
				   @Override
				   public void run() {
					   PostToWall(msg, link, title, pictureUrl, format);
				   }
				});
			
		}
		
	}
	/**
	 * Unlike the other posting paths, no "app_id" is sent here. onComplete reports success only for
	 * a response body without an "error" key.
	 */
	public static void PostToWall_facade_WithoutDialog(final String uid, final String msg, final String link,
			final String title, final String pictureUrl, final String description, final String fangxing)
	{

				// Runs on the caller's thread, with no Handler, and the token comes from the
				// in-memory session when the call is made.
				String access_token = s_instance.m_facebook.getAccessToken();
				Bundle params = new Bundle();
                params.putString("access_token", access_token);
                params.putString("link", link); 
				params.putString("name", title); 
				params.putString("picture", pictureUrl);
				params.putString("caption", "by Solsatra");  
				params.putString("description", description); 
				params.putString("message", msg); 
                
                // post on the wall of uid.
                
                s_instance.m_asyncRunner.request(uid + "/feed", params, "POST", new RequestListener(){
                    @Override
 				    public void onComplete(String response, Object state) 
                	{
                    	boolean failed;
                    	try {
                    		// new JSONObject throws for any text that is not a JSON object, such
                    		// as "true" or an array, and that case also counts as failure. Success
                    		// is reported through nativeOnFBDialogDidComplete, and the response
                    		// body is not passed on.
                    		failed = new JSONObject(response).has("error");
                    	} catch (JSONException e) {
                    		failed = true;
                    	}
                    	if (failed) {
                    		nativeOnFBFailWithError();
                    	} else {
                    		nativeOnFBDialogDidComplete();
                    	}
                    }

                    // Every transport and API error ends in the same failure callback, with
                    // nothing logged.
                    @Override
                    public void onIOException(IOException e, Object state) {
                    	nativeOnFBFailWithError();
                    	
                    }

                    @Override
                    public void onFileNotFoundException(FileNotFoundException e, Object state) {
                    	nativeOnFBFailWithError();
                    	
                    }

                    @Override
                    public void onMalformedURLException(MalformedURLException e, Object state) {
                    	nativeOnFBFailWithError();
                    	
                    }

                    @Override
                    public void onFacebookError(FacebookError e, Object state) {
                    	nativeOnFBFailWithError();
                    	
                    } 
                	
	    			}, null);
		
		
	}

	/**
	 * Must run before Init to take effect for the Facebook object. A later call changes only the
	 * "app_id" that the posting methods send.
	 */
	public static void SetAppId(String appId)
	{
		Log.d("FacebookAndroidGLSocialLib", "SetAppId()" + appId);
		s_appId = appId;
	}
	
}
