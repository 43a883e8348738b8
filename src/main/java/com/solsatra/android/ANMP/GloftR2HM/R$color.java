/*
 * Maps color names to hex resource identifiers, which Android calls such as Resources.getColor
 * resolve to actual colors. Every value shares the prefix 0x7f06, and its low bits give an entry
 * index from 0x0000 to 0x000e, one per field.
 */
package com.solsatra.android.ANMP.GloftR2HM;

public final class R$color {
    public static final int data_downloader_button_text_color = 0x7f060001;
    public static final int data_downloader_main_text_color = 0x7f060002;
    public static final int data_downloader_progress_text_color = 0x7f060003;
    /**
     * This is the lowest entry, 0x0000, though it is declared fourth, because the fields follow
     * name order rather than value.
     */
    public static final int data_downloader_title_text_color = 0x7f060000;
    public static final int error_message = 0x7f06000a;
    public static final int gi_black = 0x7f060008;
    public static final int gi_button_text = 0x7f060005;
    public static final int gi_solsatra_logo_background_color = 0x7f060004;
    public static final int gi_info_text = 0x7f060006;
    public static final int gi_tittle_text = 0x7f060007;
    public static final int screen_background = 0x7f060009;
    public static final int vg_shadow_color = 0x7f06000e;
    public static final int virtual_goods_button_color_stroke = 0x7f06000b;
    public static final int virtual_goods_details_text_color = 0x7f06000d;
    public static final int virtual_goods_text_color = 0x7f06000c;
}
