/*
 * Drives the in-app web hub's page loads and decides where each link and resource goes. It shows a
 * spinner when a page starts and hides it when the page finishes. If a load reported an error, it
 * shows a retry/exit dialog instead of the page. Links are sent to the activity, which can open
 * the browser, launch an app, start YouTube or exit, or they are reloaded in the same view. The
 * didLoadingFail flag is shared between the error callback and onPageFinished. The activity's
 * LAST_RES_URL carries the previously loaded resource into the next onLoadResource call.
 */
package com.solsatra.android.ANMP.GloftR2HM.GLiveHTML;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solsatra.android.ANMP.GloftR2HM.GLUtils.Encrypter;

class GLiveWebViewClient extends WebViewClient {
   final GLLiveActivity activity;
   ProgressDialog dialog = null;
   AlertDialog errorDialog = null;
   /**
    * Set by onReceivedError. onPageFinished reads it to choose between showing the page and
    * showing the error dialog.
    */
   boolean didLoadingFail = false;

   GLiveWebViewClient(GLLiveActivity activity) {
      this.activity = activity;
   }

   /**
    * Any exception from dismiss is ignored. The field is then cleared so that the next
    * ShowProgress builds a fresh dialog.
    */
   public void HideProgress() {
      if(this.dialog != null) {
         try {
            this.dialog.dismiss();
         } catch (Exception e) {
            ;
         }

         this.dialog = null;
      }

   }

   public void ShowProgress() {
      // Only one spinner exists at a time, and none is created while the activity is in billing.
      // An exception from show is swallowed.
      if(this.dialog == null && !this.activity.isInBilling) {
         this.dialog = new ProgressDialog(GLLiveActivity.mThis);
         this.dialog.setCanceledOnTouchOutside(false);
         this.dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
         this.dialog.setMessage(this.activity.getString(GLLiveActivity.TXT_GLIVE_LOADING[GLLiveActivity.currentLanguage]));
         this.dialog.setOnCancelListener(new StopLoadCancelListener(this));
         this.dialog.setOnKeyListener(new SearchKeyListener(this));

         try {
            this.dialog.show();
         } catch (Exception e) {
            ;
         }
      }

   }

   public void onLoadResource(WebView view, String url) {
      // Resources from the shortener and ad-redirect hosts skip these checks. Any other URL either
      // leaves the view for the browser or only sets the close-button flag.
      if (!url.startsWith("http://short.example/") && !url.startsWith("http://ads.example/redir/")) {
         if (url.startsWith("http://shop.example")
                 && this.activity.LAST_RES_URL.startsWith("http://ads.example/redir/")) {
            view.stopLoading();
            this.activity.OpenBrowser(this.activity.LAST_RES_URL);
            this.activity.LAST_RES_URL = url;
         } else if (url.startsWith("http://downloads.example")) {
            view.stopLoading();
            this.activity.OpenBrowser(url);
         } else if (url.startsWith("link:")) {
            view.stopLoading();
            this.activity.OpenBrowser(url.replace("link:", ""));
         } else if (url.startsWith("market://")) {
            view.stopLoading();
            this.activity.OpenBrowser(url);
         } else if (url.contains("close_but.png")) {
            this.activity.didCloseButtonLoad = true;
         }
      } else if (url.contains("ctg=PLAY")) {
         // take the value of the "gameid" parameter, up to the next '&' or the end of the url
         try {
            // For example, "...?ctg=PLAY&gameid=42&x=1" yields "42". With no "gameid", indexOf
            // gives -1, substring throws, and the id becomes "".
            this.activity.gameid_to_launch = url
                  .substring(url.indexOf("gameid"),
                        url.indexOf("&", url.indexOf("gameid")) == -1 ?
                              url.length() :
                              url.indexOf("&", url.indexOf("gameid"))).replace("gameid=", "");
         } catch (StringIndexOutOfBoundsException e) {
            this.activity.gameid_to_launch = "";
         }
      } else {
         // A shortener or redirect URL without ctg=PLAY is stopped and handed to the browser.
         view.stopLoading();
         this.activity.OpenBrowser(url);
      }

      // Records every resource URL, so the shop check above compares against the one loaded just
      // before it.
      this.activity.LAST_RES_URL = url;
   }

   public void onPageFinished(WebView view, String url) {
      // While an error dialog is open, no second one is built and visibility is left unchanged.
      if(this.errorDialog == null) {
         if(this.didLoadingFail) {
            // A failed page is hidden behind the dialog.
            view.setVisibility(View.INVISIBLE);
            DialogInterface.OnClickListener listener = new RetryClickListener(this);
            this.errorDialog = (new AlertDialog.Builder(GLLiveActivity.mThis)).setTitle("Online Hub!")
                  .setPositiveButton(this.activity.getString(GLLiveActivity.TXT_GLIVE_RETRY[GLLiveActivity.currentLanguage]), listener)
                  .setNegativeButton(this.activity.getString(GLLiveActivity.TXT_GLIVE_EXIT[GLLiveActivity.currentLanguage]), listener)
                  .setMessage(this.activity.getString(GLLiveActivity.TXT_GLIVE_NET_ERROR[GLLiveActivity.currentLanguage]))
                  .setOnCancelListener(new ExitCancelListener(this))
                  .setOnKeyListener(new SearchKeyDialogListener(this)).show();
         } else {
            view.setVisibility(View.VISIBLE);
            this.didLoadingFail = false;
         }
      }

      this.HideProgress();
      // Runs script in the page, passing its sUserName and sUserId variables to window.GLIVE.
      view.loadUrl("javascript:window.GLIVE.getUserName(sUserName)");
      view.loadUrl("javascript:window.GLIVE.getUserId(sUserId)");
      SharedPreferences prefs = this.activity.getSharedPreferences(GLLiveActivity.STRING_SHARED_PREFS, Context.MODE_PRIVATE);
      String username = prefs.getString("username", "");
      if(!username.equals("")) {
         username = Encrypter.decrypt(username).replaceAll(" ", "");
      }

      // If the finished URL contains "&" plus the decrypted, space-stripped stored username, the
      // stored username and password are overwritten with encrypted empty strings. For example,
      // the name "bob" matches ".../home?a=1&bob".
      if(!username.equals("") && url.toLowerCase().contains("&" + username)) {
         SharedPreferences.Editor editor = prefs.edit();
         editor.putString("username", Encrypter.crypt(""));
         editor.putString("password", Encrypter.crypt(""));
         editor.commit();
      }

   }

   public void onPageStarted(WebView view, String url, Bitmap favicon) {
      this.ShowProgress();
   }

   public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
      // Only records the failure. The dialog appears when onPageFinished runs for the same load.
      this.didLoadingFail = true;
   }

   public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
      // Every SSL error cancels that load.
      handler.cancel();
   }

   /**
    * Always returns true, so the WebView never navigates by itself. Ordinary URLs are reloaded
    * explicitly at the end, and buy:, user: and game: URLs are consumed with no action.
    */
   public boolean shouldOverrideUrlLoading(WebView view, String url) {
      if (!url.startsWith("buy:")) {
         if (url.startsWith("vnd.youtube:")) {
            this.activity.startYoutube(url);
         } else if (url.startsWith("exit:")) {
            this.activity.exitGLive(true);
         } else if (url.startsWith("play:")) {
            String app = url.replace("play:", "");

            try {
               // "play:com.a.b?ref=1" gives "com.a.b". Without a '?', substring throws, the
               // exception is ignored, and the whole remainder is kept.
               app = app.substring(0, app.indexOf('?'));
            } catch (Exception e) {
               ;
            }

            this.activity.LaunchApp(app);
         } else if (url.startsWith("link:")) {
            this.activity.OpenBrowser(url.replace("link:", ""));
         } else if (url.startsWith("http://shop.example")) {
            this.activity.OpenBrowser(url);
         } else if (!url.startsWith("user:") && !url.startsWith("game:")) {
            if (url.startsWith("market://")) {
               this.activity.OpenBrowser(url);
            } else if (url.startsWith("amzn://")) {
               this.activity.OpenBrowser(url);
            } else if (url.startsWith("cstore://")) {
               this.activity.OpenBrowser(url);
            } else {
               url.startsWith("skt:");
               view.loadUrl(url);
            }
         }
      }

      return true;
   }
}
