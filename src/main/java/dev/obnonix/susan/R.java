package dev.obnonix.susan;

public final class R {
    private R() {}
    public static final class anim {
        private anim() {}
        public static int slide_in_right = 2130771968;
        public static int slide_out_left = 2130771969;
    }
    public static final class color {
        private color() {}
        public static int black = 2130968578;
        public static int ic_launcher_background = 2130968588;
        public static int purple_200 = 2130968593;
        public static int purple_500 = 2130968594;
        public static int purple_700 = 2130968595;
        public static int teal_200 = 2130968597;
        public static int teal_700 = 2130968598;
        public static int white = 2130968601;
    }
    public static final class drawable {
        private drawable() {}
        public static int baseline_history_24 = 2131099649;
        public static int baseline_link_24 = 2131099650;
        public static int baseline_remove_24 = 2131099651;
        public static int baseline_system_update_24 = 2131099652;
        public static int baseline_volume_off_24 = 2131099653;
        public static int baseline_volume_up_24 = 2131099654;
        public static int ic_launcher_background = 2131099742;
        public static int ic_launcher_foreground = 2131099743;
        public static int icon_arrow_upward_24px = 2131099744;
    }
    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 2131427328;
        public static int ic_launcher_round = 2131427329;
    }
    public static final class string {
        private string() {}
        public static int api_url = 2131558401;
        public static int app_name = 2131558402;
        public static int detail_api = 2131558414;
        public static int latest_release_api = 2131558470;
        public static int scroll_to_top = 2131558532;
        public static int search_api = 2131558533;
        public static int search_hint = 2131558534;
        public static int video_link_error_hint = 2131558541;
        public static int video_link_input_placeholder = 2131558542;
    }
    public static final class style {
        private style() {}
        public static int Theme_Susan = 2131623981;
    }
    public static final class xml {
        private xml() {}
        public static int backup_rules = 2131755008;
        public static int data_extraction_rules = 2131755009;
        public static int file_paths = 2131755010;
    }
}
