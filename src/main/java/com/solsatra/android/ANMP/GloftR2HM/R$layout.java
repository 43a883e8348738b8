/*
 * Holds layout resource identifiers, each 0x7f030000 plus an index from 0 to 22, which
 * setContentView or LayoutInflater.inflate turn into view trees at runtime. The fields run in name
 * order with consecutive values, from background1 at 2130903040 to video_loading_progress at
 * 2130903062.
 */
package com.solsatra.android.ANMP.GloftR2HM;

public final class R$layout {
    public static final int background1 = 2130903040;
    public static final int custom_notification_layout = 2130903041;
    public static final int data_downloader_buttons_layout = 2130903042;
    public static final int data_downloader_linear_progressbar_layout = 2130903043;
    public static final int data_downloader_progressbar_layout = 2130903044;
    public static final int gi_layout_download_toast_message = 2130903045;
    public static final int gi_layout_logo = 2130903046;
    public static final int gi_main = 2130903047;
    public static final int gi_notification_message = 2130903048;
    public static final int gi_notification_progress_bar = 2130903049;
    public static final int glcommunity = 2130903050;
    public static final int iab_dialog_single_button = 2130903051;
    /**
     * inputname (index 12) and inputname_w (index 13) are layouts, separate from the view
     * identifiers of the same names in R$id.
     */
    public static final int inputname = 2130903052;
    public static final int inputname_w = 2130903053;
    public static final int main = 2130903054;
    public static final int mraid_browser = 2130903055;
    public static final int pgbar = 2130903056;
    public static final int tapjoy_virtualgoods = 2130903057;
    public static final int tapjoy_virtualgoods_purchaseitems_row = 2130903058;
    public static final int tapjoy_virtualgoods_reconnectvirtualgoods = 2130903059;
    public static final int tapjoy_virtualgoods_row = 2130903060;
    public static final int title_layout = 2130903061;
    public static final int video_loading_progress = 2130903062;
}
