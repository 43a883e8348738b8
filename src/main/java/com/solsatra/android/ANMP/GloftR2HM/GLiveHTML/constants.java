package com.solsatra.android.ANMP.GloftR2HM.GLiveHTML;

/**
 * Settings of the hub's popups: whether bitmaps are scaled to the popup, and how long (ms) a
 * popup stays.
 */
class constants {
	static final boolean RESIZE_PLS_BMP_2_ACT = true;
	static final int popup_message_sleep = 4000;
}
