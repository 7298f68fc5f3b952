package com.velmelio.boostm.google.resources;

public final class R {

    public static final class drawable {
        public static final int ic_launcher = 2131099687;
        private drawable() {
        }
    }

    public static final class string {
        public static final int default_web_client_id = 2131558420;

        public static final int firebase_database_url = 2131558425;
        public static final int gcm_defaultSenderId = 2131558434;
        public static final int google_api_key = 2131558435;
        public static final int google_app_id = 2131558436;
        public static final int google_crash_reporting_api_key = 2131558437;
        public static final int google_storage_bucket = 2131558438;
        public static final int project_id = 2131558470;

        private string() {
        }
    }
    public static final class xml {
        public static final int network_security_config = 2131755008;
        private xml() {
        }
    }

    private R() {
    }
}
