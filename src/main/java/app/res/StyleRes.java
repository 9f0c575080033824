/*
 * Maps style and theme names to int identifiers through 54 public static, non-final fields, which
 * callers read and pass wherever a style identifier is expected. Values rise strictly in
 * declaration order but with wide gaps, for example from 2131886093 at AppTheme to 2131886370 at
 * BaseActivityTheme, so no field can be reached from another by adding an offset.
 */
package app.res;

public final class StyleRes {
    public static int AiGenTheme = 2131886080;
    public static int AiPersonTheme = 2131886081;
    public static int AppTheme = 2131886093;
    public static int BaseActivityTheme = 2131886370;
    public static int CreateEmptyTheme = 2131886374;
    public static int DesignCoverDialogTheme = 2131886375;
    public static int DesignCoverTheme = 2131886376;
    public static int FullScreenTheme = 2131886377;
    public static int H5Theme = 2131886378;
    public static int HeadPhotoTheme = 2131886379;
    public static int HomeTheme = 2131886380;
    public static int IDPhotoTheme = 2131886381;
    public static int ImportTheme = 2131886382;
    public static int LinkTheme = 2131886383;
    public static int LoginTheme = 2131886384;
    public static int MainTheme = 2131886391;
    public static int MinePointBuyDialogTheme = 2131886412;
    public static int MineTheme = 2131886413;
    public static int MineTheme1 = 2131886414;
    public static int MineTransitionTheme = 2131886415;
    public static int NoAnimateActivityTheme = 2131886416;
    public static int NoAnimateActivityThemeNull = 2131886417;
    public static int OneDayTheme = 2131886418;
    public static int OtherTheme = 2131886419;
    public static int PhotoSelectTheme = 2131886420;
    public static int PngTheme = 2131886435;
    public static int PointTheme = 2131886436;
    public static int SplashTheme = 2131886516;
    /**
     * Follows SplashTheme out of name order, yet its value 2131886858 still exceeds SplashTheme's
     * 2131886516, so the values keep ascending.
     */
    public static int RalriroEditorTheme = 2131886858;
    public static int VIPTheme = 2131886859;
    /**
     * The 24 fields from here on start with a lowercase letter, and every one has a larger value
     * than each of the 30 capitalised theme names above. Within them, 2131887249 and 2131887270
     * have no field; they fall just before dialog_ai_loading_tip and loading_dialog.
     */
    public static int bottom_dialog_bg_style = 2131887246;
    public static int bottom_dialog_create_doc_style = 2131887247;
    public static int bottom_dialog_privacy_protocol = 2131887248;
    public static int dialog_ai_loading_tip = 2131887250;
    public static int dialog_camera_and_photo = 2131887251;
    public static int dialog_color_picker = 2131887252;
    public static int dialog_color_plate = 2131887253;
    public static int dialog_common_theme = 2131887254;
    public static int dialog_custom_tip = 2131887255;
    public static int dialog_design_cover_extra = 2131887256;
    public static int dialog_input_code_tip = 2131887257;
    public static int dialog_modify_photo_tip = 2131887258;
    public static int dialog_partner_vip_tip = 2131887259;
    public static int dialog_pay = 2131887260;
    public static int dialog_photo_example_tip = 2131887261;
    public static int dialog_photo_fail_tip = 2131887262;
    public static int dialog_post_editor = 2131887263;
    public static int dialog_print_tip = 2131887264;
    public static int dialog_share = 2131887265;
    public static int dialog_show_1 = 2131887266;
    public static int dialog_version_status_tip = 2131887267;
    public static int dialog_vip_1 = 2131887268;
    public static int eChartTheme = 2131887269;
    public static int loading_dialog = 2131887271;
}
