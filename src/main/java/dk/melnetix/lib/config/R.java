package dk.melnetix.lib.config;

/**
 * String resource ids for this library
 */
public final class R {
    public static final class string {

        public static final int not_public = 2131230908;

        public static final int prefs_developer_mode_server_url = 2131230911;
        public static final int prefs_fogbugz_scout_submit_url = 2131230912;
        public static final int prefs_images_web_service_base_url = 2131230913;
        public static final int prefs_production_mode_server_url = 2131230914;
        public static final int prefs_melnetix_api_key = 2131230915;

        public static final int configuration_preferences = 2131230898;

    }
}
