/*
 * Names each view identifier as an int, 0x7f090000 plus an index; layouts assign these to views,
 * and code passes them to findViewById to get the views back. findViewById searches only the
 * current view tree, so an identifier from a layout that is not inflated returns null instead of
 * failing at compile time. The fields cover indices 0 to 110, from progressBar1 at 2131296256 to
 * progress_indicator at 2131296366, but the file orders them by name rather than by value. All are
 * compile-time constants and are inlined into the classes that read them.
 */
package com.solsatra.android.ANMP.GloftR2HM;

public final class R$id {
    /**
     * CancelBtn is index 109 and DownloadBtn is 108; uppercase names sort before lowercase ones,
     * which is why they head the file despite their high indices.
     */
    public static final int CancelBtn = 2131296365;
    public static final int DownloadBtn = 2131296364;
    public static final int FrameLayout01 = 2131296278;
    public static final int ImageView01 = 2131296356;
    public static final int ImageView_notif = 2131296281;
    public static final int ItemDetail = 2131296326;
    public static final int LinearLayout00 = 2131296346;
    public static final int LinearLayout01 = 2131296287;
    public static final int LinearLayout02 = 2131296348;
    public static final int LinearLayout03 = 2131296363;
    public static final int OkButton = 2131296294;
    public static final int RelativeLayout01 = 2131296349;
    /**
     * RelativeLayout01 (index 93) and RelativeLayout01_vg (index 73) are distinct identifiers, so
     * using one in place of the other makes findViewById look for a different view.
     */
    public static final int RelativeLayout01_vg = 2131296329;
    public static final int RelativeLayout02 = 2131296354;
    public static final int RelativeLayout02_vg = 2131296337;
    public static final int RetryDetailBtn = 2131296336;
    public static final int ScrollLayout = 2131296342;
    public static final int Store = 2131296304;
    public static final int StoreLayout = 2131296310;
    public static final int StoreNoDataText = 2131296306;
    public static final int StoreProgress = 2131296305;
    public static final int StoreTable = 2131296311;
    public static final int VGAcquiredMsgText = 2131296361;
    public static final int VGDetailFooterLeft = 2131296344;
    public static final int VGDetailGetMoreBtn = 2131296345;
    public static final int VGFooterLeft = 2131296313;
    public static final int VGGetMoreBtn = 2131296314;
    public static final int VGTabHost = 2131296303;
    public static final int VGYourItemFooterLeft = 2131296324;
    public static final int VGYourItemGetMoreBtn = 2131296325;
    public static final int VirtualGoodItemNameText = 2131296362;
    public static final int YourItem = 2131296315;
    public static final int YourItemLayout = 2131296321;
    public static final int YourItemNoDataText = 2131296317;
    public static final int YourItemProgress = 2131296316;
    public static final int YourItemTable = 2131296322;
    public static final int browserBackButton = 2131296298;
    public static final int browserCloseButton = 2131296301;
    public static final int browserForwardButton = 2131296299;
    public static final int browserRefreshButton = 2131296300;
    public static final int buttonsLayout = 2131296261;
    /**
     * The data_downloader_ identifiers fill indices 4 to 21, with other names mixed in, such as
     * buttonsLayout at 5, titleLayout at 12 and toast_layout at 17.
     */
    public static final int data_downloader_cancel = 2131296267;
    public static final int data_downloader_cancel_frame = 2131296266;
    public static final int data_downloader_linear_progress_bar = 2131296269;
    public static final int data_downloader_main_text = 2131296260;
    public static final int data_downloader_no = 2131296265;
    public static final int data_downloader_no_frame = 2131296264;
    public static final int data_downloader_progress_bar = 2131296272;
    public static final int data_downloader_progress_text = 2131296270;
    public static final int data_downloader_toast_message = 2131296277;
    public static final int data_downloader_toast_title = 2131296276;
    public static final int data_downloader_webview = 2131296271;
    public static final int data_downloader_yes = 2131296263;
    public static final int data_downloader_yes_frame = 2131296262;
    public static final int frameLayout1 = 2131296288;
    public static final int frameLayout2 = 2131296291;
    public static final int gi_solsatra_logo = 2131296279;
    public static final int image = 2131296257;
    public static final int imageView1 = 2131296275;
    public static final int imageView2 = 2131296274;
    /**
     * This inputname (index 39) is a view identifier, not R$layout.inputname; the two classes
     * share the name but hold different values.
     */
    public static final int inputname = 2131296295;
    public static final int inputname_w = 2131296296;
    public static final int linearLayout1 = 2131296282;
    public static final int linearLayout2 = 2131296293;
    public static final int linearLayout4 = 2131296290;
    public static final int myItemsHeader = 2131296318;
    public static final int myItemsHeaderLeftTitle = 2131296319;
    public static final int myItemsHeaderRightTitle = 2131296320;
    public static final int notification_progress = 2131296285;
    /**
     * Index 0 and the base of the range: 2131296256 − 2131296256.
     */
    public static final int progressBar1 = 2131296256;
    /**
     * progress_indicator holds the highest index, 110, so the identifier range ends here.
     */
    public static final int progress_indicator = 2131296366;
    public static final int relativeLayout1 = 2131296297;
    /**
     * someID is index 24 (2131296280 − 2131296256), between gi_solsatra_logo at 23 and
     * ImageView_notif at 25.
     */
    public static final int someID = 2131296280;
    public static final int storeHeader = 2131296307;
    public static final int storeHeaderLeftTitle = 2131296308;
    public static final int storeHeaderRightTitle = 2131296309;
    public static final int text = 2131296258;
    public static final int textLayout = 2131296259;
    public static final int textView1 = 2131296292;
    public static final int titleLayout = 2131296268;
    public static final int title_notif = 2131296283;
    public static final int toast_layout = 2131296273;
    public static final int txDownloading_notif = 2131296284;
    public static final int txtTittle = 2131296289;
    /**
     * vg_background at index 46 opens a run up to index 106, where vg_, Store, YourItem and VG
     * names mix with generic ones such as LinearLayout00 at 90.
     */
    public static final int vg_background = 2131296302;
    public static final int vg_detail_action_button = 2131296340;
    public static final int vg_detail_currency_text = 2131296339;
    public static final int vg_detail_desc = 2131296341;
    public static final int vg_detail_download_status_text = 2131296333;
    public static final int vg_detail_error_icon = 2131296335;
    public static final int vg_detail_footer = 2131296343;
    public static final int vg_detail_header = 2131296327;
    public static final int vg_detail_info = 2131296328;
    public static final int vg_detail_item_icon = 2131296330;
    public static final int vg_detail_item_name_text = 2131296331;
    public static final int vg_detail_item_type_text = 2131296332;
    public static final int vg_detail_points_text = 2131296338;
    public static final int vg_detail_progress_bar = 2131296334;
    public static final int vg_item_footer = 2131296323;
    public static final int vg_row_attribute = 2131296353;
    public static final int vg_row_download_status_text = 2131296357;
    public static final int vg_row_error_icon = 2131296359;
    public static final int vg_row_index = 2131296350;
    public static final int vg_row_item_icon = 2131296347;
    public static final int vg_row_name = 2131296352;
    public static final int vg_row_points_text = 2131296355;
    public static final int vg_row_progress_bar = 2131296358;
    public static final int vg_row_retry_button = 2131296360;
    public static final int vg_row_type = 2131296351;
    public static final int vg_store_footer = 2131296312;
    /**
     * webView (index 30) and data_downloader_webview (index 15) differ only by prefix and case,
     * and each resolves to its own view.
     */
    public static final int webView = 2131296286;
}
