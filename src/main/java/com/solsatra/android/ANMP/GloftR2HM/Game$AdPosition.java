package com.solsatra.android.ANMP.GloftR2HM;

/**
 * Only CUSTOM, CUSTOM_TOP_RIGHT and NORMAL_HORIZONTAL get a computed position in AdLayoutRefresher
 * and AdPositionSetter. The other values leave banners where they are.
 */
public enum Game$AdPosition {
    CUSTOM,
    NORMAL_VERTICAL,
    REVERSE_VERTICAL,
    NORMAL_HORIZONTAL,
    REVERSE_HORIZONTAL,
    CUSTOM_TOP_RIGHT
}
