/*
 * Gives each dimension resource an int identifier, written in decimal, which Android calls such as
 * Resources.getDimensionPixelSize turn into a size scaled for the device. Each value is a
 * compile-time constant, so Java copies it into any class that reads it; changing one here without
 * recompiling those classes leaves them holding the old number. The identifiers run from
 * 2131034112 to 2131034170, that is 0x7f050000 plus an entry index from 0 to 58, one index per
 * field.
 */
package com.solsatra.android.ANMP.GloftR2HM;

public final class R$dimen {
    /**
     * This is entry 6 (2131034118 − 2131034112). The data_downloader_button group spans entries 6
     * to 12, and padding_bottom, entry 12, is declared second.
     */
    public static final int data_downloader_button_height = 2131034118;
    public static final int data_downloader_button_padding_bottom = 2131034124;
    public static final int data_downloader_button_padding_left = 2131034121;
    public static final int data_downloader_button_padding_right = 2131034122;
    public static final int data_downloader_button_padding_top = 2131034123;
    public static final int data_downloader_button_text_size = 2131034120;
    public static final int data_downloader_button_width = 2131034119;
    /**
     * The progessbar spelling is part of the identifier, and every reference must use it exactly;
     * the width is entry 23 and the height entry 24.
     */
    public static final int data_downloader_horizontal_progessbar_height = 2131034136;
    public static final int data_downloader_horizontal_progessbar_width = 2131034135;
    public static final int data_downloader_main_text_frame_padding_side = 2131034125;
    public static final int data_downloader_main_text_frame_padding_top = 2131034126;
    public static final int data_downloader_main_text_padding_bottom = 2131034128;
    public static final int data_downloader_main_text_padding_left = 2131034129;
    public static final int data_downloader_main_text_padding_right = 2131034130;
    public static final int data_downloader_main_text_padding_top = 2131034127;
    public static final int data_downloader_main_text_size = 2131034131;
    public static final int data_downloader_progress_bar_padding_top = 2131034133;
    public static final int data_downloader_progress_spin_padding = 2131034134;
    public static final int data_downloader_progress_text_size = 2131034132;
    /**
     * This is entry index 0 (2131034112 − 2131034112). The fields are listed by name rather than
     * by index, so neighbours in the file are not neighbours in value.
     */
    public static final int data_downloader_title_height = 2131034112;
    public static final int data_downloader_title_logo_paddingBottom = 2131034115;
    public static final int data_downloader_title_logo_paddingLeft = 2131034116;
    public static final int data_downloader_title_logo_paddingRight = 2131034117;
    public static final int data_downloader_title_logo_paddingTop = 2131034114;
    public static final int data_downloader_title_text_size = 2131034113;
    /**
     * This is entry 31. The gi_ group fills entries 25 to 55, apart from progress_bar_indet_gap,
     * which takes entry 42 in the middle of that range.
     */
    public static final int gi_button_width = 2131034143;
    public static final int gi_downloading_pading_h = 2131034150;
    public static final int gi_downloading_pading_lr = 2131034151;
    public static final int gi_downloading_pading_tb = 2131034152;
    public static final int gi_logo_tittle_gap = 2131034147;
    public static final int gi_main_layout_padding = 2131034160;
    public static final int gi_menu_bottom = 2131034141;
    public static final int gi_menu_bottom_lr_margin = 2131034149;
    public static final int gi_menu_center_buttons_height = 2131034139;
    public static final int gi_menu_center_message_height = 2131034138;
    public static final int gi_menu_softkey = 2131034142;
    public static final int gi_menu_top = 2131034140;
    public static final int gi_menu_top_padding = 2131034137;
    public static final int gi_notif_toast_image_padding = 2131034162;
    public static final int gi_notif_toast_image_size = 2131034163;
    public static final int gi_notif_toast_sizeH = 2131034161;
    public static final int gi_notif_toast_sizeW = 2131034164;
    public static final int gi_notif_toast_text_size = 2131034166;
    public static final int gi_notif_toast_text_sizeH = 2131034165;
    public static final int gi_notif_toast_title_size = 2131034167;
    public static final int gi_small_text_gap = 2131034153;
    public static final int gi_small_text_size = 2131034145;
    public static final int gi_text_size = 2131034144;
    public static final int gi_text_tittle_size = 2131034148;
    public static final int gi_textview_pading_botton = 2131034157;
    public static final int gi_textview_pading_lr = 2131034155;
    public static final int gi_textview_pading_top = 2131034156;
    public static final int gi_tittle_bar_size_h = 2131034146;
    public static final int gi_webview_padding_b = 2131034159;
    public static final int gi_webview_padding_t = 2131034158;
    /**
     * The iab_dialog pair takes entries 56 and 57, and vg_stroke_width below holds 58, the highest
     * index in this class.
     */
    public static final int iab_dialog_button_height = 2131034168;
    public static final int iab_dialog_button_width = 2131034169;
    public static final int progress_bar_indet_gap = 2131034154;
    public static final int vg_stroke_width = 2131034170;
}
