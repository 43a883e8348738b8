package com.solsatra.android.ANMP.GloftR2HM.GLiveHTML;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.RelativeLayout;

import com.solsatra.android.ANMP.GloftR2HM.GLUtils.Device;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Checks the stored login against K_LINK_CHECKLOGIN and, for any reply other than "0", parses it
 * into header, icon and message and shows them at once with GLLiveActivity.showPopupMessage. It
 * reports nothing back, uses no cache and does not check for missing parts, so the popup may carry
 * null images or an empty message.
 */
final class WelcomeUserTask
implements Runnable {
    final Activity activity;
    final RelativeLayout anchor;

    WelcomeUserTask(Activity activity, RelativeLayout anchor) {
        this.activity = activity;
        this.anchor = anchor;
    }

    @Override
    public final void run() {
        String lang = GLLiveActivity.TXT_GLLIVE_LANGUAGES[GLLiveActivity.currentLanguage].toUpperCase();
        String device_id = Device.getDeviceId();
        String username = GLLiveActivity.getUsername();
        String password = GLLiveActivity.getPassword();
        // The username and password go in URL-encoded, so stripping spaces after substitution
        // leaves them whole.
        try {
            username = URLEncoder.encode(username, "UTF-8");
            password = URLEncoder.encode(password, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        // Spaces are stripped before GGI_GAME is filled in, and the value put in its place has no
        // spaces, so the order changes nothing.
        String url_CheckLogin = GLLiveActivity.K_LINK_CHECKLOGIN.replace("UDID", device_id).replace("LANG", lang).replace("_USER_", username).replace("_PASS_", password).replaceAll(" ", "").replace("GGI_GAME", "27872");
        String response_checkLogin = GLLiveActivity.getHttpResponse(url_CheckLogin);
        if (response_checkLogin == null) {
            // A missing reply is treated like "0", so no popup is shown.
            response_checkLogin = "0";
        }
        if (!response_checkLogin.replaceAll("\n", "").equals("0")) {
            String[] lines = response_checkLogin.split("\\n");
            Bitmap header = null;
            Bitmap icon = null;
            String mesage = "";
            int i = 0;
            while (i < lines.length) {
                if (lines[i].startsWith("Header:")) {
                    // The image is downloaded on every call, without reading or updating the
                    // cache.
                    header = GLLiveActivity.fetchImage(lines[i].replaceAll(" ", "").replaceAll("Header:", ""));
                } else if (lines[i].startsWith("Icon:")) {
                    icon = GLLiveActivity.fetchImage(lines[i].replaceAll(" ", "").replaceAll("Icon:", ""));
                } else if (lines[i].startsWith("Message:")) {
                    // Same message assembly as PopupTrophyTask: "Message: Hi" followed by "there"
                    // gives "Hi\nthere".
                    mesage = lines[i].startsWith("Message: ") ? mesage + lines[i].replace("Message: ", "") : mesage + lines[i].replace("Message:", "");
                } else {
                    mesage = mesage + "\n" + lines[i];
                }
                ++i;
            }
            // Shown directly rather than queued on messageQueueThread.
            GLLiveActivity.showPopupMessage(this.activity, this.anchor, mesage, true, icon, header);
        }
    }
}
