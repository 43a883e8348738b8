/*
 * Fills the placeholders of K_LINK_POPUP_TROPHY, encrypts only the query part with
 * Encrypter.crypt, sends it, and reads the reply line by line into a header bitmap, an icon bitmap
 * and a message. The images come from the cache unless it lacks them or GLLiveActivity.isFirstRun
 * is set, and are written back after each read. Each of the four nested Runnables carries one
 * outcome (success, incomplete reply, no reply, exception) to ntInterface, so every path through
 * run ends in exactly one callback.
 */
package com.solsatra.android.ANMP.GloftR2HM.GLiveHTML;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.widget.RelativeLayout;

import com.solsatra.android.ANMP.GloftR2HM.GLUtils.Device;
import com.solsatra.android.ANMP.GloftR2HM.GLUtils.Encrypter;

import java.net.URLEncoder;

/**
 * Requests the popup for trophyIdx, queues it for display and reports success or failure to
 * ntInterface, always through runOnUiThread.
 */
final class PopupTrophyTask
implements Runnable {
    final Activity activity;
    final RelativeLayout anchor;
    final NotifyTrophyInterface ntInterface;
    final int trophyIdx;

    PopupTrophyTask(int trophyIdx, Activity activity, RelativeLayout anchor, NotifyTrophyInterface ntInterface) {
        this.trophyIdx = trophyIdx;
        this.activity = activity;
        this.anchor = anchor;
        this.ntInterface = ntInterface;
    }

    @Override
    public final void run() {
        try {
            // Upper-cased here, while ReadConfigTask uses the language code as stored.
            String lang = GLLiveActivity.TXT_GLLIVE_LANGUAGES[GLLiveActivity.currentLanguage].toUpperCase();
            String device_id = Device.getDeviceId();
            // UTF-8 URL encoding escapes '&', '=' and '?' and turns spaces into '+', so the
            // credentials can neither split the query nor be altered by the later space removal.
            String username = URLEncoder.encode(GLLiveActivity.getUsername(), "UTF-8");
            String password = URLEncoder.encode(GLLiveActivity.getPassword(), "UTF-8");
            // Every space is removed after substitution, so a model name "X 10" is sent as "X10".
            // Splitting on '?' gives the base URL in [0] and the query in [1]; a template without
            // '?' makes [1] throw, and the catch reports it as an exception.
            String[] urlParts = GLLiveActivity.K_LINK_POPUP_TROPHY.replace("NUMTROPHY", String.valueOf(this.trophyIdx)).replace("UDID", device_id).replace("LANG", lang).replace("DEVICE_ANDROID", Build.MANUFACTURER + "_" + Build.MODEL).replace("FIRMWARE_ANDROID", Build.VERSION.RELEASE).replace("GGI_GAME", "27872").replace("GAMEVERSION", GLLiveActivity.GameVersion).replace("_USER_", username).replace("_PASS_", password).replace("IGP_CODE", "R2HM").replaceAll(" ", "").split("[?]");
            // the query part is sent encrypted
            String urltrophydata = urlParts[1];
            String data = Encrypter.crypt(urltrophydata);
            // Example: base "h/p" with query "a=1" becomes "h/p?data=" + crypt("a=1") +
            // "&enc=1&type=android".
            String url_popupTrophy = urlParts[0] + "?data=" + data + "&enc=1&type=android";
            String response_trophy = GLLiveActivity.getHttpResponse(url_popupTrophy);
            // A null reply becomes the text "null", so it takes the same no-reply branch as a "0"
            // reply.
            if (response_trophy == null) {
                response_trophy = "null";
            }
            // A reply of "0\n" loses its newline and equals "0", so it is reported as no reply
            // rather than parsed.
            if (!response_trophy.replaceAll("\n", "").equals("0") && !response_trophy.equals("null")) {
                String[] lines = response_trophy.split("\\n");
                Bitmap header = null;
                Bitmap icon = null;
                String message = "";
                int i = 0;
                while (i < lines.length) {
                    if (lines[i].startsWith("Header:")) {
                        // Spaces and the prefix are stripped to get the image URL. A bitmap read
                        // from the cache is saved again under the same name, which leaves the file
                        // unchanged.
                        header = !GLLiveActivity.existsInCache("GLTrophyHeader.png") || GLLiveActivity.isFirstRun ? GLLiveActivity.fetchImage(lines[i].replaceAll(" ", "").replaceAll("Header:", "")) : GLLiveActivity.readFromCache("GLTrophyHeader.png");
                        if (header != null) {
                            GLLiveActivity.saveToCache(header, "GLTrophyHeader.png");
                        }
                    } else if (lines[i].startsWith("Icon:")) {
                        icon = !GLLiveActivity.existsInCache("GLTrophyIcon.png") || GLLiveActivity.isFirstRun ? GLLiveActivity.fetchImage(lines[i].replaceAll(" ", "").replaceAll("Icon:", "")) : GLLiveActivity.readFromCache("GLTrophyIcon.png");
                        if (icon != null) {
                            GLLiveActivity.saveToCache(icon, "GLTrophyIcon.png");
                        }
                    } else if (lines[i].startsWith("Message:")) {
                        // Example: lines "Message: Well done" and "Keep going" give "Well
                        // done\nKeep going". A "Message:" prefix without the space is also
                        // accepted.
                        message = lines[i].startsWith("Message: ") ? message + lines[i].replace("Message: ", "") : message + lines[i].replace("Message:", "");
                    } else {
                        // Any line without a known prefix is appended after a newline, even one
                        // that comes before the Message line, which leaves the message starting
                        // with "\n".
                        message = message + "\n" + lines[i];
                    }
                    ++i;
                }
                // A message made only of newlines and spaces counts as empty, and the popup is not
                // queued.
                if (icon == null || header == null || message.replaceAll("\n", "").replaceAll(" ", "").equals("")) {
                    this.activity.runOnUiThread(new ReportIncompleteTask(this));
                    return;
                }
                // Cleared only here, so after a failed attempt the next call still downloads both
                // images instead of reading the cache.
                GLLiveActivity.isFirstRun = false;
                GLLiveActivity.messageQueueThread.addMessage(this.activity, this.anchor, message, true, icon, header);
                this.activity.runOnUiThread(new ReportSuccessTask(this));
                return;
            }
            this.activity.runOnUiThread(new ReportNoReplyTask(this));
            return;
        }
        catch (Exception e) {
            // Any failure, from encoding, the URL split, the request or parsing, is reported with
            // the exception's message.
            this.activity.runOnUiThread(new ReportExceptionTask(this, e));
            return;
        }
    }

    static class ReportSuccessTask
    implements Runnable {
        final PopupTrophyTask task;

        ReportSuccessTask(PopupTrophyTask task) {
            this.task = task;
        }

        @Override
        public void run() {
            this.task.ntInterface.onTrophyNotifySuccess(this.task.trophyIdx);
        }
    }

    static class ReportIncompleteTask
    implements Runnable {
        final PopupTrophyTask task;

        ReportIncompleteTask(PopupTrophyTask task) {
            this.task = task;
        }

        @Override
        public void run() {
            this.task.ntInterface.onTrophyNotifyFailed(this.task.trophyIdx, "Error parsing response: header, icon or message missing");
        }
    }

    static class ReportNoReplyTask
    implements Runnable {
        final PopupTrophyTask task;

        ReportNoReplyTask(PopupTrophyTask task) {
            this.task = task;
        }

        @Override
        public void run() {
            this.task.ntInterface.onTrophyNotifyFailed(this.task.trophyIdx, "Error: response \"0\" or null");
        }
    }

    static class ReportExceptionTask
    implements Runnable {
        final Exception e;
        final PopupTrophyTask task;

        ReportExceptionTask(PopupTrophyTask task, Exception e) {
            this.task = task;
            this.e = e;
        }

        @Override
        public void run() {
            this.task.ntInterface.onTrophyNotifyFailed(this.task.trophyIdx, "Error: Unexpected exception occured( " + this.e.getMessage() + " )");
        }
    }
}
