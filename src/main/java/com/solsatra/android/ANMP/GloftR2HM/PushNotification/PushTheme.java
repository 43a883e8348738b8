package com.solsatra.android.ANMP.GloftR2HM.PushNotification;

import android.content.Context;
import android.graphics.Color;

/**
 * The look of the push notification's custom view (layout notification): the game's icon, and the text's
 * colour and size (sp).
 */
public class PushTheme {

    static int mIcon;

    public static void init(Context context) {
        mIcon = context.getApplicationInfo().icon;
    }

    public static int getIcon() {
        return mIcon;
    }

    public static int getTextColor() {
        return Color.WHITE;
    }

    public static float getTextSize() {
        return 14f;
    }
}
