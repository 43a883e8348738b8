package com.solsatra.android.ANMP.GloftR2HM.GLiveHTML;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.widget.RelativeLayout;

import com.solsatra.android.ANMP.GloftR2HM.GLUtils.Device;

/**
 * Fetches the configuration from K_LINK_CONFIG with its device, language, firmware and game
 * placeholders filled in, then reads the reply line by line. Portrait and Landscape lines set two
 * flags that choose the requested orientation. Icon and Header lines download images into the
 * static mGLIcon and mGLHeader fields and the cache. configOrientation records the result as 2 for
 * both orientations, 1 for portrait only and 0 otherwise, and only 2 posts FillParentTask to the
 * UI thread through GLLiveActivity.mThis.
 */
class ReadConfigTask
implements Runnable {
    final GLLiveActivity activity;

    ReadConfigTask(GLLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String lang = GLLiveActivity.TXT_GLLIVE_LANGUAGES[GLLiveActivity.currentLanguage];
        String device_id = Device.getDeviceId();
        String url_config = GLLiveActivity.K_LINK_CONFIG.replace("UDID", device_id).replace("LANG", lang).replace("DEVICE_ANDROID", Build.MANUFACTURER + "_" + Build.MODEL).replace("FIRMWARE_ANDROID", Build.VERSION.RELEASE).replace("GGI_GAME", GLLiveActivity.GGI_Game).replaceAll(" ", "");
        String response_config = GLLiveActivity.getHttpResponse(url_config);
        if (response_config == null) {
            // The placeholder text has no recognised prefix after spaces are removed, so a missing
            // reply leaves both flags false and ends in landscape.
            response_config = "null | no response | no connection";
        }
        // Dropping the "Orientation:" heading and every space turns "Portrait: YES" into
        // "Portrait:YES", which the exact comparisons below expect.
        String jsonStr = response_config.replace("Orientation:\n", "").replaceAll(" ", "");
        String[] lines = jsonStr.split("\n");
        boolean orientationPort = false;
        boolean orientationLand = false;
        int i = 0;
        while (i < lines.length) {
            if (lines[i].startsWith("Portrait:")) {
                // Any value other than YES or NO leaves the flag unchanged, and each flag starts
                // false.
                if (lines[i].replace("Portrait:", "").equals("NO")) {
                    orientationPort = false;
                } else if (lines[i].replace("Portrait:", "").equals("YES")) {
                    orientationPort = true;
                }
            } else if (lines[i].startsWith("Landscape:")) {
                if (lines[i].replace("Landscape:", "").equals("NO")) {
                    orientationLand = false;
                } else if (lines[i].replace("Landscape:", "").equals("YES")) {
                    orientationLand = true;
                }
            } else if (lines[i].startsWith("Icon:")) {
                // Always downloaded, with no cache check. A failed fetch stores null in the static
                // field and skips the cache write.
                GLLiveActivity.mGLIcon = GLLiveActivity.fetchImage(lines[i].replace("Icon:", ""));
                if (GLLiveActivity.mGLIcon != null) {
                    GLLiveActivity.saveToCache(GLLiveActivity.mGLIcon, "GLIcon.png");
                }
            } else if (lines[i].startsWith("Header:")) {
                GLLiveActivity.mGLHeader = GLLiveActivity.fetchImage(lines[i].replace("Header:", ""));
                if (GLLiveActivity.mGLHeader != null) {
                    GLLiveActivity.saveToCache(GLLiveActivity.mGLHeader, "GLHeader.png");
                }
            }
            ++i;
        }
        // Example: Portrait YES with Landscape YES gives 2 and sensor rotation. Portrait YES with
        // Landscape NO gives 1 and fixed portrait. Every other pair gives 0 and landscape.
        if (orientationLand && orientationPort) {
            this.activity.configOrientation = 2;
            this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else if (!orientationLand && orientationPort) {
            this.activity.configOrientation = 1;
            this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (orientationLand && !orientationPort) {
            this.activity.configOrientation = 0;
            // Sensor landscape exists only from API level 9, so older systems get fixed landscape.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                System.out.println("orientation : SCREEN_ORIENTATION_SENSOR_LANDSCAPE");
                this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else {
            // Reached when both flags are false, including when the reply was missing, and treated
            // the same as landscape only.
            this.activity.configOrientation = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
        // Only when both orientations are allowed is the web view resized to fill its parent.
        if (this.activity.configOrientation == 2) {
            GLLiveActivity.mThis.runOnUiThread(new FillParentTask(this));
        }
    }

    /**
     * Makes the web view fill its parent after both orientations are allowed.
     */
    static class FillParentTask
    implements Runnable {
        final ReadConfigTask task;

        FillParentTask(ReadConfigTask task) {
            this.task = task;
        }

        @Override
        public void run() {
            GLLiveActivity.mWebView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }
    }
}
