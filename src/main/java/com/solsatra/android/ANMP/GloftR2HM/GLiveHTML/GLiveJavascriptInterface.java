/*
 * Bridge methods that page JavaScript calls through the WebView. These calls arrive off the UI
 * thread, so ShowKeyboard posts a ShowKeyboardTask to the UI thread, which opens the activity's
 * SoftKeyboard. getUserId and getUserName write the activity's static user fields. getUserName may
 * also save the name, and a password taken from the current URL, to shared preferences before it
 * reports the login to native code. showPopupMessage loads the cached header and icon bitmaps once
 * and then shows a popup.
 */
package com.solsatra.android.ANMP.GloftR2HM.GLiveHTML;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.solsatra.android.ANMP.GloftR2HM.GLUtils.Encrypter;
import com.solsatra.android.ANMP.GloftR2HM.Game;

import java.net.URLDecoder;

final class GLiveJavascriptInterface {
	final GLLiveActivity activity;

	GLiveJavascriptInterface(GLLiveActivity activity) {
		this.activity = activity;
	}

	@JavascriptInterface
	public final void ShowKeyboard(String elementId, String value, String hint) {
		GLLiveActivity.mThis.runOnUiThread(new ShowKeyboardTask(this, elementId, value, hint));
	}

	@JavascriptInterface
	public final void getUserId(String id) {
		GLLiveActivity.UserId = id;
	}

	@JavascriptInterface
	public final void getUserName(String name) {
		// The name is lowercased before it is stored; an empty name stops here, so neither
		// preferences nor the native login callback are touched.
		GLLiveActivity.UserName = name.toLowerCase();
		if (GLLiveActivity.UserName.equals(""))
			return;
		int i = 0;
		String url = GLLiveActivity.mWebView.getUrl();
		// Credentials are saved only when the URL contains the kpmilog marker or the activity
		// logged in automatically; otherwise control goes straight to the native callback.
		if (((url.contains("kpmilog=kmpli")) || (this.activity.wasAutoLoggedIn))) {
			SharedPreferences.Editor editor = this.activity.getSharedPreferences(GLLiveActivity.STRING_SHARED_PREFS, Context.MODE_PRIVATE).edit();
			editor.putString("username", Encrypter.crypt(GLLiveActivity.UserName));
			// Password is reset first, so a value from an earlier login is not reused when this
			// URL carries none.
			GLLiveActivity.Password = "";
			if (url.contains("&password=")) {
				// Splits the URL on '&' and takes the first parameter that starts with password=;
				// for example "...&user=a&password=p%40ss" yields "p%40ss", which URL decoding
				// turns into "p@ss". If decoding throws, the undecoded text is kept.
				String[] params = url.split("&");
				for (i = 0; ; i++) {
					if (i >= params.length)
						break;
					if (!params[i].startsWith("password="))
						continue;
					GLLiveActivity.Password = params[i].replace("password=", "");
					try {
						GLLiveActivity.Password = URLDecoder.decode(GLLiveActivity.Password, "UTF-8");
					} catch (Exception e) {
					}
					break;
				}
			}
			editor.putString("password", Encrypter.crypt(GLLiveActivity.Password));
			// mplogout is cleared, and commit writes all three entries synchronously before native
			// code is told about the login.
			editor.putString("mplogout", "");
			editor.commit();
		}
		Log.i("GLLiveActivity", "--------------------Send Login ET");
		// Native code is notified for every non-empty name, whether or not credentials were saved.
		Game.nativeLoginGLLiveSuccess();
	}

	@JavascriptInterface
	public final void showPopupMessage(String message, boolean showIcon) {
		// Each bitmap is read from cache only while its static field is null, so later popups
		// reuse the loaded images.
		if (GLLiveActivity.mGLIcon == null)
			GLLiveActivity.mGLIcon = GLLiveActivity.readFromCache("GLIcon.png");
		if (GLLiveActivity.mGLHeader == null)
			GLLiveActivity.mGLHeader = GLLiveActivity.readFromCache("GLHeader.png");
		GLLiveActivity.showPopupMessage(GLLiveActivity.getActivityContext(), GLLiveActivity.mView, message, showIcon, GLLiveActivity.mGLIcon, GLLiveActivity.mGLHeader);
	}

	/**
	 * Opens mKeyboard for a page element from the JavaScript interface.
	 */
	static class ShowKeyboardTask
	implements Runnable {
		final GLiveJavascriptInterface javascriptInterface;
		final String input;
		final String label;
		final String elementid;

		/**
		 * The constructor takes ShowKeyboard's arguments in their order: elementid, input (the value), label.
		 */
		ShowKeyboardTask(GLiveJavascriptInterface javascriptInterface, String elementid, String input, String label) {
			this.javascriptInterface = javascriptInterface;
			this.elementid = elementid;
			this.input = input;
			this.label = label;
		}

		@Override
		public void run() {
			// show takes the value, then the element id, then the hint, which differs from the
			// constructor's order.
			this.javascriptInterface.activity.mKeyboard.show(this.input, this.elementid, this.label);
		}
	}
}
