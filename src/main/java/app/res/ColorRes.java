/*
 * Integer identifiers for colour-related resources, one public static int per name, for code that
 * passes an id to resource lookups. The fields are not final, so they are not compile-time
 * constants: they cannot be switch case labels, and each read sees whatever value the field holds
 * at that moment.
 */
package app.res;

public final class ColorRes {

    /**
     * Values rise as the names sort as text (uppercase before underscore, digits before letters),
     * not one by one: blue_text is 2131099690 but colorAccent is 2131099705, so one id cannot be
     * worked out from a neighbour's.
     */
    public static int black = 2131099689;
    public static int blue_text = 2131099690;
    public static int colorAccent = 2131099705;
    public static int colorPrimary = 2131099706;
    public static int colorPrimaryDark = 2131099707;
    public static int color_0e0e10 = 2131099708;
    public static int color_111822 = 2131099709;
    public static int color_17181a = 2131099710;
    public static int color_1f2023 = 2131099711;
    public static int color_2b2d31 = 2131099712;
    public static int color_2b2e32 = 2131099713;
    public static int color_34383d = 2131099714;
    public static int color_3f4349 = 2131099715;
    public static int color_4698ff = 2131099716;
    public static int color_5a6169 = 2131099717;
    public static int color_5f3b1c = 2131099718;
    public static int color_7e7ac8 = 2131099719;
    public static int color_80000000 = 2131099720;
    public static int color_947fff = 2131099721;
    public static int color_9599a0 = 2131099722;
    public static int color_9d4d07 = 2131099723;
    public static int color_ebeef4 = 2131099724;
    public static int color_f2c56e = 2131099725;
    public static int color_fde2b5 = 2131099726;
    public static int color_ffd169 = 2131099727;
    public static int color_ffd98f = 2131099728;
    public static int color_ffdd00 = 2131099729;
    public static int color_ffe29a = 2131099730;
    public static int color_ffe4a4 = 2131099731;
    public static int color_fff468 = 2131099732;
    public static int color_primary_gray_333 = 2131099733;
    public static int color_primary_gray_bgd = 2131099734;
    public static int color_primary_gray_bgl = 2131099735;
    public static int color_primary_gray_btn = 2131099736;
    public static int color_primary_gray_disable = 2131099737;
    public static int color_primary_gray_disable2 = 2131099738;
    public static int color_primary_gray_disable3 = 2131099739;
    public static int color_primary_gray_input = 2131099740;
    public static int color_primary_gray_normal = 2131099741;
    public static int color_primary_gray_split = 2131099742;
    public static int color_primary_gray_text_hi = 2131099743;
    public static int color_primary_gray_title = 2131099744;
    public static int color_primary_sub = 2131099745;
    public static int color_primary_title = 2131099746;
    /**
     * Numbering jumps from color_primary_title at 2131099746 to primary_orange_normal at
     * 2131100461, and no field in this class takes a value in between.
     */
    public static int primary_orange_normal = 2131100461;
    public static int primary_orange_press = 2131100462;
    public static int primary_red2_normal = 2131100463;
    public static int primary_red3_normal = 2131100464;
    public static int primary_red_normal = 2131100465;
    /**
     * Text ordering also places selector_color_text10 through selector_color_text19 between text1
     * and text2, so 2131100479 is text1 and 2131100480 is text10.
     */
    public static int selector_code_color_text = 2131100477;
    public static int selector_color_text = 2131100478;
    public static int selector_color_text1 = 2131100479;
    public static int selector_color_text10 = 2131100480;
    public static int selector_color_text11 = 2131100481;
    public static int selector_color_text12 = 2131100482;
    public static int selector_color_text13 = 2131100483;
    public static int selector_color_text14 = 2131100484;
    public static int selector_color_text15 = 2131100485;
    public static int selector_color_text16 = 2131100486;
    public static int selector_color_text17 = 2131100487;
    public static int selector_color_text18 = 2131100488;
    public static int selector_color_text19 = 2131100489;
    public static int selector_color_text2 = 2131100490;
    public static int selector_color_text3 = 2131100491;
    public static int selector_color_text4 = 2131100492;
    public static int selector_color_text5 = 2131100493;
    public static int selector_color_text6 = 2131100494;
    public static int selector_color_text7 = 2131100495;
    public static int selector_color_text8 = 2131100496;
    public static int selector_color_text9 = 2131100497;
    public static int selector_color_text_highlight_pill = 2131100498;
    public static int selector_mine_material_text = 2131100499;
    public static int selector_mine_sign_in_text = 2131100500;
    public static int selector_press_gray = 2131100501;
    public static int selector_press_orange = 2131100502;
    public static int selector_style_color_text = 2131100503;
    public static int selector_ralriro_collage_editor_ratio_text = 2131100504;
    public static int selector_ralriro_collage_start_text = 2131100505;
    /**
     * translucent and white close the list at 2131100514 and 2131100515, the highest values in the
     * class.
     */
    public static int translucent = 2131100514;
    public static int white = 2131100515;
}
