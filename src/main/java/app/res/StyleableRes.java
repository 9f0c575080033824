/*
 * Holds attribute tables for custom views. Each int array lists the attribute resource ids one
 * view reads, and the int fields after it are positions in that array. They are the index form
 * passed to TypedArray getters after obtainStyledAttributes with the same array. In each block the
 * index fields follow their attribute names in alphabetical order, and the ids rise in that same
 * order, so a field's value must match its id's position.
 */
package app.res;

public final class StyleableRes {

    /**
     * Twelve ids, so the AppToolBar indices run from 0 to 11; adding an attribute means inserting
     * its id in order and renumbering the fields after it.
     */
    public static int[] AppToolBar = {
            2130968637, 2130968638, 2130968639, 2130968640, 2130968641, 2130968642, 2130968643,
            2130968644, 2130968645, 2130968646, 2130968647, 2130968648
    };
    public static int AppToolBar_atb_back_src = 0;
    public static int AppToolBar_atb_cust_bg = 1;
    public static int AppToolBar_atb_exit_src = 2;
    public static int AppToolBar_atb_more_src = 3;
    public static int AppToolBar_atb_more_src2 = 4;
    public static int AppToolBar_atb_more_str = 5;
    public static int AppToolBar_atb_more_str_color = 6;
    public static int AppToolBar_atb_show_back = 7;
    public static int AppToolBar_atb_show_bottom = 8;
    public static int AppToolBar_atb_show_exit = 9;
    public static int AppToolBar_atb_title_color = 10;
    public static int AppToolBar_atb_title_str = 11;

    /**
     * Eight ids match indices 0 through 7; caiv_clear_2 takes position 0 because its name sorts
     * first.
     */
    public static int[] ClickAndInputView = {
            2130968747, 2130968748, 2130968749, 2130968750, 2130968751, 2130968752, 2130968753,
            2130968754
    };
    public static int ClickAndInputView_caiv_clear_2 = 0;
    public static int ClickAndInputView_caiv_click = 1;
    public static int ClickAndInputView_caiv_hint = 2;
    public static int ClickAndInputView_caiv_max_line = 3;
    public static int ClickAndInputView_caiv_single_line = 4;
    public static int ClickAndInputView_caiv_star = 5;
    public static int ClickAndInputView_caiv_text_length = 6;
    public static int ClickAndInputView_caiv_title = 7;

    /**
     * Ten ids with indices 0 to 9; a field past 9 would fall outside this array.
     */
    public static int[] ColorPickerView = {
            2130968961, 2130968962, 2130968963, 2130968964, 2130968965, 2130968966, 2130968967,
            2130968968, 2130968969, 2130968970
    };
    public static int ColorPickerView_cpv_alphaBarHeight = 0;
    public static int ColorPickerView_cpv_alphaThumbRadius = 1;
    public static int ColorPickerView_cpv_gapHeight = 2;
    public static int ColorPickerView_cpv_hueBarHeight = 3;
    public static int ColorPickerView_cpv_hueThumbRadius = 4;
    public static int ColorPickerView_cpv_panelBorderColor = 5;
    public static int ColorPickerView_cpv_panelBorderWidth = 6;
    public static int ColorPickerView_cpv_panelCornerRadius = 7;
    public static int ColorPickerView_cpv_panelHeight = 8;
    public static int ColorPickerView_cpv_thumbRadius = 9;

    /**
     * csb_max is index 0 and csb_min index 1 because the names sort that way, not because of any
     * numeric meaning.
     */
    public static int[] CustomSeekbar = {
            2130969034, 2130969035, 2130969036
    };
    public static int CustomSeekbar_csb_max = 0;
    public static int CustomSeekbar_csb_min = 1;
    public static int CustomSeekbar_csb_name = 2;

    public static int[] CustomTabSelectView = {
            2130969083, 2130969084, 2130969085, 2130969086, 2130969087, 2130969088, 2130969089,
            2130969090
    };
    public static int CustomTabSelectView_ctsv_select_bo = 0;
    public static int CustomTabSelectView_ctsv_select_img = 1;
    public static int CustomTabSelectView_ctsv_select_item_bg = 2;
    public static int CustomTabSelectView_ctsv_select_main_bg = 3;
    public static int CustomTabSelectView_ctsv_split_height = 4;
    public static int CustomTabSelectView_ctsv_text = 5;
    public static int CustomTabSelectView_ctsv_text_color = 6;
    public static int CustomTabSelectView_ctsv_text_size = 7;

    public static int[] DragHeightLayout = {
            2130969122, 2130969123, 2130969124, 2130969125, 2130969126
    };
    public static int DragHeightLayout_dhl_collapsed_height = 0;
    public static int DragHeightLayout_dhl_expanded_height = 1;
    public static int DragHeightLayout_dhl_initial_height = 2;
    public static int DragHeightLayout_dhl_settle_duration = 3;
    public static int DragHeightLayout_dhl_snap_fraction = 4;

    /**
     * Fourteen ids, the longest table here, so indices run from 0 to 13.
     */
    public static int[] EditorInputView = {
            2130969181, 2130969182, 2130969183, 2130969184, 2130969185, 2130969186, 2130969187,
            2130969188, 2130969189, 2130969190, 2130969191, 2130969192, 2130969193, 2130969194
    };
    public static int EditorInputView_eiv_clear_src = 0;
    public static int EditorInputView_eiv_clear_visible_when_empty = 1;
    public static int EditorInputView_eiv_hint = 2;
    public static int EditorInputView_eiv_hint_color = 3;
    public static int EditorInputView_eiv_input_padding_bottom = 4;
    public static int EditorInputView_eiv_input_padding_end = 5;
    public static int EditorInputView_eiv_input_padding_start = 6;
    public static int EditorInputView_eiv_input_padding_top = 7;
    public static int EditorInputView_eiv_max_length = 8;
    public static int EditorInputView_eiv_max_lines = 9;
    public static int EditorInputView_eiv_single_line = 10;
    public static int EditorInputView_eiv_text = 11;
    public static int EditorInputView_eiv_text_color = 12;
    public static int EditorInputView_eiv_text_size = 13;

    /**
     * The last id does not follow on from the first four, yet rotationSpeed is still index 4,
     * since an index is a position in the array and not an offset from the first id.
     */
    public static int[] LoadingView = {
            2130969736, 2130969737, 2130969738, 2130969739, 2130969780
    };
    public static int LoadingView_progressColorEnd = 0;
    public static int LoadingView_progressColorStart = 1;
    public static int LoadingView_progressSize = 2;
    public static int LoadingView_progressWidth = 3;
    public static int LoadingView_rotationSpeed = 4;

    /**
     * Three ids with indices 0 to 2.
     */
    public static int[] LoginInputView = {
            2130969500, 2130969501, 2130969502
    };
    public static int LoginInputView_liv_hint_tip = 0;
    public static int LoginInputView_liv_max_length = 1;
    public static int LoginInputView_liv_type = 2;

    public static int[] SelectAndInputView = {
            2130969783, 2130969784, 2130969785, 2130969786
    };
    public static int SelectAndInputView_saiv_check = 0;
    public static int SelectAndInputView_saiv_select_list = 1;
    public static int SelectAndInputView_saiv_star = 2;
    public static int SelectAndInputView_saiv_title = 3;

    public static int[] StretchHeightLayout = {
            2130969814, 2130969815, 2130969816, 2130969817, 2130969818, 2130969819
    };
    public static int StretchHeightLayout_shl_child_scroll_before_expanded_enabled = 0;
    public static int StretchHeightLayout_shl_collapsed_height = 1;
    public static int StretchHeightLayout_shl_expanded_height = 2;
    public static int StretchHeightLayout_shl_initial_height = 3;
    public static int StretchHeightLayout_shl_settle_duration = 4;
    public static int StretchHeightLayout_shl_snap_fraction = 5;

    /**
     * A single-attribute table: the array still has to be passed whole, and its one entry is read
     * at index 0.
     */
    public static int[] RalriroCropOverlayView = {
            2130970033
    };
    public static int RalriroCropOverlayView_ralriro_enable_drag_resize = 0;
}
