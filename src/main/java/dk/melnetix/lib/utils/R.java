package dk.melnetix.lib.utils;

public final class R {
    public static final class string {
        public static final int configuration_preferences = 0x7f0800b2;
        public static final int not_public = 0x7f0800bc;
        public static final int prefs_developer_mode_server_url = 0x7f0800bf;
        public static final int prefs_fogbugz_scout_submit_url = 0x7f0800c0;
        public static final int prefs_images_web_service_base_url = 0x7f0800c1;
        public static final int prefs_production_mode_server_url = 0x7f0800c2;
        public static final int prefs_melnetix_api_key = 0x7f0800c3;
    }
}
