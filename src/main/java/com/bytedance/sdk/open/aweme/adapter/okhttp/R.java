package com.bytedance.sdk.open.aweme.adapter.okhttp;

public final class R {
    private R() {
    }

    public static final class attr {
        private attr() {
        }

        public static int left_bottom_radius = 2130969476;
        public static int left_top_radius = 2130969477;
        public static int radius = 2130969752;
        public static int right_bottom_radius = 2130969768;
        public static int right_top_radius = 2130969769;
    }

    public static final class color {
        private color() {
        }

        public static int aweme_loading_view_background = 2131099677;
        public static int aweme_loading_view_text_color = 2131099678;
        public static int aweme_network_error_button_color = 2131099679;
        public static int aweme_network_error_content_color = 2131099680;
        public static int aweme_network_error_dialog_bg = 2131099681;
        public static int aweme_network_error_title_color = 2131099682;
        public static int aweme_open_loading_color1 = 2131099683;
        public static int aweme_open_loading_color2 = 2131099684;

        public static int open_platform_common_System_Primary = 2131100456;
    }

    public static final class dimen {
        private dimen() {
        }

        public static int default_loading_side = 2131165279;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int aweme_open_common_retry_bg = 2131230873;
        public static int icon_web_authorize_titlebar_back = 2131231390;
        public static int openplatform_auth_backpress_icon = 2131231539;
        public static int openplatform_open_custom_dialog_bg = 2131231540;
        public static int selector_web_authorize_titlebar_back = 2131231629;
    }

    public static final class id {
        private id() {
        }

        public static int auth_title_tv = 2131296345;
        public static int auth_top_divider = 2131296346;
        public static int aweme_web_auth_content_webview = 2131296351;
        public static int cancel = 2131296380;
        public static int click_ll = 2131296437;
        public static int confirm = 2131296450;
        public static int content_fl = 2131296456;
        public static int content_tv = 2131296457;
        public static int custom_dialog_fl = 2131296539;
        public static int double_loading_view = 2131296591;
        public static int error_retry_click = 2131296640;
        public static int error_tips = 2131296641;
        public static int horizontal_divide = 2131296772;
        public static int open_header_view = 2131297294;
        public static int open_loading_group = 2131297295;
        public static int open_rl_container = 2131297296;
        public static int progressBarLayout = 2131297344;
        public static int statusbar_image_view_offset = 2131297483;
        public static int statusbar_status_bar_view = 2131297484;
        public static int tv_confirm = 2131297580;
        public static int tv_content = 2131297581;
        public static int tv_title = 2131297818;
        public static int vertical_divide = 2131298102;
    }

    public static final class layout {
        private layout() {
        }

        public static int aweme_open_loading_layout = 2131492942;
        public static int layout_aweme_open_common_error = 2131493106;
        public static int layout_open_loading_view = 2131493179;
        public static int layout_open_network_error_dialog = 2131493180;
        public static int layout_open_web_authorize = 2131493181;
        public static int openplatform_open_custom_dialog = 2131493339;
    }

    public static final class string {
        private string() {
        }

        public static int aweme_loading = 2131820731;
        public static int aweme_open_auth_title = 2131820732;
        public static int aweme_open_dialog_cancel = 2131820733;
        public static int aweme_open_dialog_confirm = 2131820734;
        public static int aweme_open_error_tips_cancel = 2131820735;
        public static int aweme_open_network_error_confirm = 2131820736;
        public static int aweme_open_network_error_tips = 2131820737;
        public static int aweme_open_network_error_title = 2131820738;
        public static int aweme_open_request_click_to_retry = 2131820739;
        public static int aweme_open_request_error = 2131820740;
        public static int aweme_open_ssl_cancel = 2131820741;
        public static int aweme_open_ssl_continue = 2131820742;
        public static int aweme_open_ssl_error = 2131820743;
        public static int aweme_open_ssl_expired = 2131820744;
        public static int aweme_open_ssl_mismatched = 2131820745;
        public static int aweme_open_ssl_notyetvalid = 2131820746;
        public static int aweme_open_ssl_ok = 2131820747;
        public static int aweme_open_ssl_untrusted = 2131820748;
        public static int aweme_open_ssl_warning = 2131820749;
        public static int aweme_open_web_auth_cancel = 2131820750;
    }

    public static final class style {
        private style() {
        }

        public static int custom_dialog = 2131887249;
    }

    public static final class styleable {
        private styleable() {
        }

        public static int[] RoundCornerImageView = {2130969476, 2130969477, 2130969752, 2130969768, 2130969769};
        public static int RoundCornerImageView_left_bottom_radius = 0;
        public static int RoundCornerImageView_left_top_radius = 1;
        public static int RoundCornerImageView_radius = 2;
        public static int RoundCornerImageView_right_bottom_radius = 3;
        public static int RoundCornerImageView_right_top_radius = 4;
    }
}
