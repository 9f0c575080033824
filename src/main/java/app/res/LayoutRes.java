/*
 * Maps layout names to int identifiers through public static fields. The fields are grouped by
 * prefix into activity_, dialog_, fragment_ and layout_ blocks, followed by a single view_ entry,
 * 338 fields in all. Nothing here computes, checks or looks up a value; callers read a field by
 * name and pass the int wherever a layout identifier is expected. Values rise strictly from the
 * first field to the last, so declaration order, not name order, sets the order of the numbers.
 * The fields are static but not final, so they are not compile-time constants: every reader loads
 * the field at run time and sees any later assignment to it.
 */
package app.res;

/**
 * Final, with no declared constructor and no instance members, so the class only holds its static
 * fields; an instance, which the implicit public constructor still allows, carries no state of its
 * own.
 */
public final class LayoutRes {
    /**
     * The 49 activity_ fields run without a gap from 2131492892 here to 2131492940 at
     * activity_vip_page_view, each value one more than the field above it. That adjacency holds
     * only inside a block: activity_ai_gen_view minus activity_ai_gen_process_view is 1, but
     * dialog_ai_loading_tip_view minus activity_vip_page_view is 2131492961 - 2131492940 = 21, so
     * deriving one identifier from another by adding an offset lands on the wrong field once it
     * crosses a block boundary.
     */
    public static int activity_ai_gen_process_view = 2131492892;
    public static int activity_ai_gen_view = 2131492893;
    public static int activity_ai_person_adjust_view = 2131492894;
    public static int activity_ai_person_again_view = 2131492895;
    public static int activity_ai_person_editor_view = 2131492896;
    public static int activity_ai_person_recent_view = 2131492897;
    public static int activity_ai_person_tip_view = 2131492898;
    public static int activity_ai_person_view = 2131492899;
    public static int activity_ai_person_year_share_view = 2131492900;
    public static int activity_ai_person_year_view = 2131492901;
    public static int activity_create_empty_view = 2131492902;
    public static int activity_design_cover_crop_view = 2131492903;
    public static int activity_design_cover_extra_view = 2131492904;
    public static int activity_design_cover_generate_view = 2131492905;
    public static int activity_design_cover_title_input_view = 2131492906;
    public static int activity_design_cover_view = 2131492907;
    public static int activity_e_chart_view = 2131492908;
    public static int activity_editor_merge_history_view = 2131492909;
    public static int activity_editor_png_view = 2131492910;
    public static int activity_geng = 2131492911;
    public static int activity_h5_jump_hd_view = 2131492912;
    public static int activity_h5_view = 2131492913;
    public static int activity_head_photo_editor_view = 2131492914;
    public static int activity_head_photo_mine_view = 2131492915;
    public static int activity_head_photo_view = 2131492916;
    public static int activity_id_photo_editor_view = 2131492917;
    public static int activity_id_photo_gen_view = 2131492918;
    public static int activity_id_photo_mine_view = 2131492919;
    public static int activity_id_photo_size_view = 2131492920;
    public static int activity_id_photo_view = 2131492921;
    public static int activity_login_view = 2131492922;
    public static int activity_main = 2131492923;
    public static int activity_mine_feedback_view = 2131492924;
    public static int activity_mine_point_buy_view = 2131492925;
    public static int activity_mine_second_view = 2131492926;
    public static int activity_mine_view = 2131492927;
    public static int activity_one_day_editor_view = 2131492928;
    public static int activity_one_day_view = 2131492929;
    public static int activity_pay_dialog_view = 2131492930;
    public static int activity_pay_privacy_dialog_view = 2131492931;
    public static int activity_photo_preview_view = 2131492932;
    public static int activity_photo_selector_view = 2131492933;
    public static int activity_point_page_view = 2131492934;
    public static int activity_shang_view = 2131492935;
    public static int activity_splash_view = 2131492936;
    /**
     * Sits after activity_splash_view although its name does not sort there, yet its value
     * 2131492937 directly follows that field's 2131492936. The numbers track declaration position,
     * so a search that assumes alphabetical name order will miss the three activity_ralriro
     * entries.
     */
    public static int activity_ralriro_collage = 2131492937;
    public static int activity_ralriro_collage_editor = 2131492938;
    public static int activity_ralriro_view = 2131492939;
    public static int activity_vip_page_view = 2131492940;
    /**
     * The dialog_ block starts at 2131492961, so the 20 values 2131492941 through 2131492960 have
     * no field in this class. From here the 21 dialog_ fields run consecutively up to 2131492981
     * at dialog_vip_1_view.
     */
    public static int dialog_ai_loading_tip_view = 2131492961;
    public static int dialog_camera_photo_view = 2131492962;
    public static int dialog_custom_tip_view = 2131492963;
    public static int dialog_go_remark_view = 2131492964;
    public static int dialog_input_code_done_view = 2131492965;
    public static int dialog_input_code_fill_view = 2131492966;
    public static int dialog_input_code_gen_view = 2131492967;
    public static int dialog_loading_new_view = 2131492968;
    public static int dialog_loading_view = 2131492969;
    public static int dialog_modify_photo_view = 2131492970;
    public static int dialog_photo_example_view = 2131492971;
    public static int dialog_photo_gen_fail_view = 2131492972;
    public static int dialog_print_tip_view = 2131492973;
    public static int dialog_privacy_protocol_view = 2131492974;
    public static int dialog_share_view = 2131492975;
    public static int dialog_show_1_view = 2131492976;
    public static int dialog_show_2_view = 2131492977;
    public static int dialog_thanks_companion_vip_3_view = 2131492978;
    public static int dialog_thanks_companion_vip_5_view = 2131492979;
    public static int dialog_version_status_tip_view = 2131492980;
    public static int dialog_vip_1_view = 2131492981;
    /**
     * fragment_ entries begin at 2131492982, one past dialog_vip_1_view, and continue without a
     * gap through fragment_ralriro_view at 2131493091: 110 fields over 110 values.
     */
    public static int fragment_ai_gen_editor_view = 2131492982;
    public static int fragment_ai_gen_image_view = 2131492983;
    public static int fragment_ai_gen_pic_preview_view = 2131492984;
    public static int fragment_ai_gen_view = 2131492985;
    public static int fragment_ai_person_adjust_view = 2131492986;
    public static int fragment_ai_person_again_show_view = 2131492987;
    public static int fragment_ai_person_create_view = 2131492988;
    public static int fragment_ai_person_editor_view = 2131492989;
    public static int fragment_ai_person_face_view = 2131492990;
    public static int fragment_ai_person_list2_view = 2131492991;
    public static int fragment_ai_person_logo_view = 2131492992;
    public static int fragment_ai_person_new_year_avatar_show_view = 2131492993;
    public static int fragment_ai_person_new_year_editor2_view = 2131492994;
    public static int fragment_ai_person_new_year_ele_view = 2131492995;
    public static int fragment_ai_person_new_year_share_view = 2131492996;
    public static int fragment_ai_person_new_year_show_view = 2131492997;
    public static int fragment_ai_person_new_year_style_view = 2131492998;
    public static int fragment_ai_person_new_year_view = 2131492999;
    public static int fragment_ai_person_recent_preview = 2131493000;
    public static int fragment_ai_person_recent_view = 2131493001;
    public static int fragment_ai_person_show2_view = 2131493002;
    public static int fragment_ai_person_tip_view = 2131493003;
    public static int fragment_ai_person_view = 2131493004;
    public static int fragment_album_selector = 2131493005;
    public static int fragment_album_selector2 = 2131493006;
    public static int fragment_code_input_view = 2131493007;
    public static int fragment_design_cover_generate_view = 2131493008;
    public static int fragment_design_cover_image_crop = 2131493009;
    public static int fragment_design_cover_image_popup = 2131493010;
    public static int fragment_design_cover_think_view = 2131493011;
    public static int fragment_design_cover_title_input_view = 2131493012;
    public static int fragment_design_cover_view = 2131493013;
    public static int fragment_e_chart_editor_view = 2131493014;
    public static int fragment_e_chart_tab = 2131493015;
    public static int fragment_e_chart_view = 2131493016;
    public static int fragment_editor_fabric_view = 2131493017;
    public static int fragment_editor_png_view = 2131493018;
    public static int fragment_h5_base_view = 2131493019;
    public static int fragment_head_photo_ai_view = 2131493020;
    public static int fragment_head_photo_editor_1_view = 2131493021;
    public static int fragment_head_photo_editor_2_view = 2131493022;
    public static int fragment_head_photo_editor_3_view = 2131493023;
    public static int fragment_head_photo_hot_1_view = 2131493024;
    public static int fragment_head_photo_hot_2_view = 2131493025;
    public static int fragment_head_photo_hot_view = 2131493026;
    public static int fragment_head_photo_mine_1_view = 2131493027;
    public static int fragment_head_photo_mine_2_view = 2131493028;
    public static int fragment_head_photo_mine_view = 2131493029;
    public static int fragment_head_photo_view = 2131493030;
    public static int fragment_id_photo_editor_view = 2131493031;
    public static int fragment_id_photo_gen_view = 2131493032;
    public static int fragment_id_photo_mine_preview_view = 2131493033;
    public static int fragment_id_photo_mine_view = 2131493034;
    public static int fragment_id_photo_photo_view = 2131493035;
    public static int fragment_id_photo_size_view = 2131493036;
    public static int fragment_id_photo_view = 2131493037;
    public static int fragment_id_photo_work_view = 2131493038;
    public static int fragment_merge_history_gen = 2131493039;
    public static int fragment_merge_history_preview = 2131493040;
    public static int fragment_mine_about_view = 2131493041;
    public static int fragment_mine_feedback_view = 2131493042;
    public static int fragment_mine_photo_modify_view = 2131493043;
    public static int fragment_mine_pic_preview_view = 2131493044;
    public static int fragment_mine_point_buy_view = 2131493045;
    public static int fragment_mine_safe_view = 2131493046;
    public static int fragment_mine_setting_view = 2131493047;
    public static int fragment_mine_sticker_list = 2131493048;
    public static int fragment_mine_text_modify_view = 2131493049;
    public static int fragment_mine_unregister_view = 2131493050;
    public static int fragment_mine_view = 2131493051;
    public static int fragment_one_day_editor_view = 2131493052;
    public static int fragment_one_day_show_view = 2131493053;
    public static int fragment_one_day_view = 2131493054;
    public static int fragment_pay_dialog_view = 2131493055;
    public static int fragment_pay_privacy_dialog_view = 2131493056;
    public static int fragment_photo_ablum_selector = 2131493057;
    public static int fragment_photo_preview = 2131493058;
    public static int fragment_photo_preview_2 = 2131493059;
    public static int fragment_photo_selector = 2131493060;
    public static int fragment_photo_selector_2 = 2131493061;
    /**
     * The fragment_second_ entries from here to fragment_second_text_style_shadow take the 25
     * consecutive values 2131493062 through 2131493086.
     */
    public static int fragment_second_crop_ai_kuotu = 2131493062;
    public static int fragment_second_crop_crop = 2131493063;
    public static int fragment_second_crop_crop_base = 2131493064;
    public static int fragment_second_crop_rotate = 2131493065;
    public static int fragment_second_erase_2 = 2131493066;
    public static int fragment_second_hd_ultra = 2131493067;
    public static int fragment_second_ip_merge = 2131493068;
    public static int fragment_second_keyboard_view = 2131493069;
    public static int fragment_second_matting_intelligent = 2131493070;
    public static int fragment_second_pic_ai_gen = 2131493071;
    public static int fragment_second_pic_material = 2131493072;
    public static int fragment_second_pic_material_pic = 2131493073;
    public static int fragment_second_pic_photo = 2131493074;
    public static int fragment_second_pic_photo_album = 2131493075;
    public static int fragment_second_pic_photo_photo = 2131493076;
    public static int fragment_second_sigined_signed = 2131493077;
    public static int fragment_second_signed = 2131493078;
    public static int fragment_second_text_align = 2131493079;
    public static int fragment_second_text_font = 2131493080;
    public static int fragment_second_text_font_font = 2131493081;
    public static int fragment_second_text_highlight = 2131493082;
    public static int fragment_second_text_modify2 = 2131493083;
    public static int fragment_second_text_style = 2131493084;
    public static int fragment_second_text_style_color = 2131493085;
    public static int fragment_second_text_style_shadow = 2131493086;
    /**
     * As in the activity_ block, the fragment_ralriro entries are placed at the end of the block,
     * after fragment_second_text_style_shadow, rather than at their name position. Their values
     * 2131493087 to 2131493091 still continue the run unbroken.
     */
    public static int fragment_ralriro_collage = 2131493087;
    public static int fragment_ralriro_collage_editor = 2131493088;
    public static int fragment_ralriro_collage_editor_menu = 2131493089;
    public static int fragment_ralriro_preview_view = 2131493090;
    public static int fragment_ralriro_view = 2131493091;
    /**
     * The layout_ entries start at 2131493092, one past fragment_ralriro_view at 2131493091.
     */
    public static int layout_about_item = 2131493092;
    /**
     * From 2131493092 to 2131493253, the layout_ block holds 157 fields over a span of 162 values.
     * The five values with no field are 2131493106, 2131493179, 2131493180, 2131493181 and
     * 2131493243, so a count of fields and a difference of values disagree inside this block.
     */
    public static int layout_account_photo_item = 2131493093;
    public static int layout_action_bar = 2131493094;
    public static int layout_ai_gen_num_size_item = 2131493095;
    public static int layout_ai_gen_num_size_item2 = 2131493096;
    public static int layout_ai_gen_process_item = 2131493097;
    public static int layout_ai_gen_style_item = 2131493098;
    public static int layout_ai_gen_tip_item = 2131493099;
    public static int layout_ai_gen_tip_item2 = 2131493100;
    public static int layout_ai_person_editor_add = 2131493101;
    public static int layout_ai_person_editor_item = 2131493102;
    public static int layout_album_selector_item = 2131493103;
    public static int layout_album_selector_item2 = 2131493104;
    public static int layout_album_selector_item3 = 2131493105;
    /**
     * The value 2131493106, between layout_album_selector_item3 at 2131493105 and this field at
     * 2131493107, has no field here. A neighbour's value plus one is therefore not always the next
     * field in the layout_ block.
     */
    public static int layout_banner_mp4_item = 2131493107;
    public static int layout_banner_pic_item = 2131493108;
    public static int layout_camera_selector_item = 2131493109;
    public static int layout_camera_selector_item2 = 2131493110;
    public static int layout_click_and_input_view = 2131493111;
    public static int layout_color_plate_view = 2131493112;
    public static int layout_cover_placeholder_input = 2131493113;
    public static int layout_cover_quick_input = 2131493114;
    public static int layout_cover_text_view = 2131493115;
    public static int layout_custom_seekbar = 2131493116;
    public static int layout_design_cover_home_template_item = 2131493117;
    public static int layout_design_cover_result_item = 2131493118;
    public static int layout_design_cover_tab_item = 2131493119;
    public static int layout_design_cover_template_item = 2131493120;
    public static int layout_dialog_ai_person_add = 2131493121;
    public static int layout_dialog_ai_person_rename = 2131493122;
    public static int layout_dialog_btn = 2131493123;
    public static int layout_dialog_btn_2 = 2131493124;
    public static int layout_dialog_btn_3 = 2131493125;
    public static int layout_e_chart_content_item = 2131493126;
    public static int layout_e_chart_tab_item = 2131493127;
    public static int layout_editor_image_text = 2131493128;
    public static int layout_editor_modify_ai_person = 2131493129;
    public static int layout_editor_tool_head_item = 2131493130;
    public static int layout_editor_tool_text = 2131493131;
    public static int layout_editor_tool_text_signed = 2131493132;
    public static int layout_geng_content_item = 2131493133;
    public static int layout_head_photo_ai_item = 2131493134;
    public static int layout_head_photo_ai_item2 = 2131493135;
    public static int layout_head_photo_ai_item_self = 2131493136;
    public static int layout_head_photo_hot_item = 2131493137;
    public static int layout_head_photo_mine_1_item = 2131493138;
    public static int layout_head_photo_mine_2_item = 2131493139;
    public static int layout_head_photo_mine_tab_item = 2131493140;
    public static int layout_home_tag_item = 2131493141;
    public static int layout_id_photo_color_item = 2131493142;
    public static int layout_id_photo_content_item = 2131493143;
    public static int layout_id_photo_example = 2131493144;
    public static int layout_id_photo_history_item = 2131493145;
    public static int layout_id_photo_mine_item = 2131493146;
    public static int layout_id_photo_tab_item = 2131493147;
    public static int layout_image_text_view = 2131493148;
    public static int layout_ip_merge_item = 2131493149;
    public static int layout_item_erase_btn = 2131493150;
    public static int layout_item_highlight_btn = 2131493151;
    public static int layout_item_highlight_color = 2131493152;
    public static int layout_item_highlight_style = 2131493153;
    public static int layout_item_text_imgage_view = 2131493154;
    public static int layout_login_input_view = 2131493155;
    public static int layout_main_banner_item_pic = 2131493156;
    public static int layout_main_banner_item_video = 2131493157;
    public static int layout_main_btn_item = 2131493158;
    public static int layout_merge_history_item = 2131493159;
    public static int layout_mine_content_item = 2131493160;
    public static int layout_mine_feedback_pic = 2131493161;
    public static int layout_mine_material_item = 2131493162;
    public static int layout_mine_point_buy_package_item = 2131493163;
    public static int layout_mine_sticker_content_item = 2131493164;
    public static int layout_mine_sticker_month_item = 2131493165;
    public static int layout_mine_tab_item = 2131493166;
    public static int layout_mine_tab_item2 = 2131493167;
    public static int layout_mine_user = 2131493168;
    public static int layout_my_person_again_pic_item = 2131493169;
    public static int layout_my_person_new_year_post_item = 2131493170;
    public static int layout_my_person_new_year_tpl_item = 2131493171;
    public static int layout_my_person_new_year_tpl_tab = 2131493172;
    public static int layout_my_person_pic_item = 2131493173;
    public static int layout_my_person_try_item = 2131493174;
    public static int layout_my_person_type_item = 2131493175;
    public static int layout_net_error_view = 2131493176;
    public static int layout_one_day_item = 2131493177;
    public static int layout_one_day_pic_item = 2131493178;
    /**
     * Follows layout_one_day_pic_item at 2131493178 with a jump of four, so the three values
     * 2131493179 to 2131493181 are unassigned here.
     */
    public static int layout_pay_type_item = 2131493182;
    public static int layout_person_btn2_item = 2131493183;
    public static int layout_person_btn_item = 2131493184;
    public static int layout_person_card2_add = 2131493185;
    public static int layout_person_card2_item = 2131493186;
    public static int layout_person_card_add = 2131493187;
    public static int layout_person_card_item = 2131493188;
    public static int layout_person_er_recent_item = 2131493189;
    public static int layout_person_er_recent_tab_item = 2131493190;
    public static int layout_person_my_item = 2131493191;
    public static int layout_person_print_tip_item = 2131493192;
    public static int layout_person_show2_history_item = 2131493193;
    public static int layout_person_tip3_item = 2131493194;
    public static int layout_person_tip4_item = 2131493195;
    public static int layout_photo_1_view = 2131493196;
    public static int layout_photo_2_view = 2131493197;
    public static int layout_photo_3_view = 2131493198;
    public static int layout_photo_4_view = 2131493199;
    public static int layout_photo_5_view = 2131493200;
    public static int layout_photo_head_card_item = 2131493201;
    public static int layout_photo_selector_item = 2131493202;
    public static int layout_photo_selector_item2 = 2131493203;
    public static int layout_photo_selector_item3 = 2131493204;
    /**
     * Placed after layout_photo_selector_item3 although its name sorts elsewhere; its value
     * 2131493205 is still the next one after that field's 2131493204.
     */
    public static int layout_photo_ralriro_item = 2131493205;
    public static int layout_post_editor_item = 2131493206;
    public static int layout_pre_pic_item = 2131493207;
    public static int layout_pre_pic_item2 = 2131493208;
    public static int layout_restrict_vip_1_view = 2131493209;
    public static int layout_second_tool_crop = 2131493210;
    public static int layout_second_tool_erase = 2131493211;
    public static int layout_second_tool_hd = 2131493212;
    public static int layout_second_tool_head = 2131493213;
    public static int layout_second_tool_head_item = 2131493214;
    public static int layout_second_tool_head_text = 2131493215;
    public static int layout_second_tool_ip_merge = 2131493216;
    public static int layout_second_tool_matting = 2131493217;
    public static int layout_second_tool_modify_text = 2131493218;
    public static int layout_second_tool_pic = 2131493219;
    public static int layout_second_tool_signed = 2131493220;
    public static int layout_second_tool_template = 2131493221;
    public static int layout_second_tool_text = 2131493222;
    /**
     * Comes after layout_second_tool_text at 2131493222 and takes 2131493223, closing the run of
     * 14 layout_second_tool_ values that starts at 2131493210.
     */
    public static int layout_second_tool_ralriro = 2131493223;
    public static int layout_select_and_input_item = 2131493224;
    public static int layout_select_and_input_view = 2131493225;
    public static int layout_select_tab_view = 2131493226;
    public static int layout_shang_content2_item = 2131493227;
    public static int layout_shang_content_item = 2131493228;
    public static int layout_share_item = 2131493229;
    public static int layout_signed_selector_item = 2131493230;
    public static int layout_size_style_item = 2131493231;
    public static int layout_size_style_item2 = 2131493232;
    public static int layout_sticker_selector_item = 2131493233;
    public static int layout_text_area_item = 2131493234;
    public static int layout_text_image_view = 2131493235;
    /**
     * The seven layout_ralriro entries from here to layout_ralriro_style_item2 come after
     * layout_text_image_view at 2131493235 and take 2131493236 to 2131493242 in order. Searching
     * by name order near other layout_r entries will not find them.
     */
    public static int layout_ralriro_collage_editor_category_tab_item = 2131493236;
    public static int layout_ralriro_collage_editor_menu_grid_item = 2131493237;
    public static int layout_ralriro_collage_editor_primary_tab_item = 2131493238;
    public static int layout_ralriro_collage_grid_item = 2131493239;
    public static int layout_ralriro_collage_selected_item = 2131493240;
    public static int layout_ralriro_style_item = 2131493241;
    public static int layout_ralriro_style_item2 = 2131493242;
    /**
     * 2131493243 is skipped before this entry, because layout_ralriro_style_item2 is 2131493242.
     */
    public static int layout_tool_color_item = 2131493244;
    public static int layout_tool_font_item = 2131493245;
    public static int layout_tool_item_first = 2131493246;
    public static int layout_tool_item_second = 2131493247;
    public static int layout_tool_item_text = 2131493248;
    public static int layout_vp_font = 2131493249;
    public static int layout_year_editor2_content_item = 2131493250;
    public static int layout_year_editor2_content_split_item = 2131493251;
    public static int layout_year_editor2_ele_content_item = 2131493252;
    public static int layout_year_editor2_ele_tag_item = 2131493253;
    /**
     * The only view_ field, and the largest value in the class. It sits 91 above
     * layout_year_editor2_ele_tag_item at 2131493253, so the 90 values 2131493254 through
     * 2131493343 have no field here.
     */
    public static int view_editor_input = 2131493344;
}
