/*
 * Lists drawable resource identifiers, each 0x7f020000 plus an index, which Android calls such as
 * Resources.getDrawable or ImageView.setImageResource resolve into images drawn at runtime. Values
 * run from 2130837504 for bkgrnd (index 0) to 2130837564 for window_sp (index 60), and the fields
 * appear in increasing index order, each one above the last. Because they are compile-time
 * constants, these numbers are copied into the classes that read them, so every change here
 * requires recompiling those classes.
 */
package com.solsatra.android.ANMP.GloftR2HM;

public final class R$drawable {
    public static final int bkgrnd = 2130837504;
    public static final int chd_background = 2130837505;
    public static final int close = 2130837506;
    public static final int close_but = 2130837507;
    public static final int close_button_normal = 2130837508;
    public static final int close_button_pressed = 2130837509;
    public static final int data_downloader_background = 2130837510;
    public static final int data_downloader_button_focus = 2130837511;
    public static final int data_downloader_button_normal = 2130837512;
    public static final int data_downloader_button_pressed = 2130837513;
    /**
     * Indices 7 to 10 sit together: focus, normal, pressed and selector each differ by one, so
     * 2130837514 − 2130837504 gives 10 for the selector.
     */
    public static final int data_downloader_button_selector = 2130837514;
    public static final int data_downloader_main_text_image = 2130837515;
    public static final int data_downloader_progressbar = 2130837516;
    public static final int data_downloader_spash_logo = 2130837517;
    public static final int data_downloader_title_background = 2130837518;
    public static final int data_downloader_title_logo = 2130837519;
    public static final int data_downloader_toast_background = 2130837520;
    public static final int default_video_poster = 2130837521;
    public static final int facebook_icon = 2130837522;
    public static final int gi_background = 2130837523;
    public static final int gi_logo_tittle_horiz = 2130837524;
    public static final int gl_background = 2130837525;
    public static final int iab_button_gradient = 2130837526;
    public static final int icon = 2130837527;
    public static final int icon_big = 2130837528;
    public static final int leftarrow = 2130837529;
    public static final int pgbar_color = 2130837530;
    public static final int pn_status_icon = 2130837531;
    public static final int progress_background = 2130837532;
    public static final int progress_foreground = 2130837533;
    public static final int refresh = 2130837534;
    public static final int rightarrow = 2130837535;
    /**
     * The tapjoy_ group occupies indices 32 to 37 without gaps, in name order.
     */
    public static final int tapjoy_buttonnormal = 2130837536;
    public static final int tapjoy_buttonselected = 2130837537;
    public static final int tapjoy_gradientline = 2130837538;
    public static final int tapjoy_tablerowstates = 2130837539;
    public static final int tapjoy_virtualgoods_error = 2130837540;
    public static final int tapjoy_virtualgoods_row_bg = 2130837541;
    public static final int unleftarrow = 2130837542;
    public static final int unrightarrow = 2130837543;
    public static final int window_br = 2130837544;
    public static final int window_cn = 2130837545;
    public static final int window_de = 2130837546;
    /**
     * Each language suffix appears twice, once plain and once with window_portrait_, and the two
     * get different indices; for example window_en is 43 and window_portrait_en is 52.
     */
    public static final int window_en = 2130837547;
    public static final int window_fr = 2130837548;
    /**
     * window_ipad_jp has no portrait counterpart, and it sits at index 45, between window_fr and
     * window_it, because entries follow name order.
     */
    public static final int window_ipad_jp = 2130837549;
    public static final int window_it = 2130837550;
    public static final int window_jp = 2130837551;
    public static final int window_kr = 2130837552;
    public static final int window_portrait_br = 2130837553;
    public static final int window_portrait_cn = 2130837554;
    public static final int window_portrait_de = 2130837555;
    public static final int window_portrait_en = 2130837556;
    public static final int window_portrait_fr = 2130837557;
    public static final int window_portrait_it = 2130837558;
    public static final int window_portrait_jp = 2130837559;
    public static final int window_portrait_kr = 2130837560;
    public static final int window_portrait_ru = 2130837561;
    public static final int window_portrait_sp = 2130837562;
    public static final int window_ru = 2130837563;
    public static final int window_sp = 2130837564;
}
