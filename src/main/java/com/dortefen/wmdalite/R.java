package com.dortefen.wmdalite;

public final class R {
    private R() {
    }

    public static final class string {

        public static final int wmdalite_key = 2131822045;

        public static final int wmdalite_report_url = 2131822050;

        public static final int wmdalite_get_device_id_url = 2131822044;

        public static final int wmdalite_pull_auto_event_url = 2131822049;

        public static final int wmdalite_no_location = 2131822047;

        public static final int wmdalite_network_error = 2131822046;

        public static final int wmdalite_permission_deny = 2131822048;

        private string() {
        }
    }


}
