/*
 * Holds string names only: the manifest meta-data keys under which the WMDA app id and app key are
 * stored, and, in User, the key names for user attributes such as id, role, team, gender, location
 * and work data.
 */
package com.dortefen.mobile.lib.analysis;

public class AnalysisConfig {

    //wmda统计的appid在meta-data中的key
    public static String WMDA_APP_ID_META = "wmda_app_id";

    //wmda统计的appkey在meta-data中的key
    public static String WMDA_APP_KEY_META = "wmda_app_key";

    public static class User {
        //初始化userid
        public static final String USER_ID = "user_id";

        /**
         * 上报注入角色
         */
        public static final String USER_POSITION_ID = "user_position_id";
        /**
         * Role and team each come as a pair of keys, one for the id and one for the name.
         */
        public static final String USER_POSITION_NAME = "user_position_name";

        /**
         * 上报注入班组
         */
        public static final String USER_DEPARTMENT_ID = "user_department_id";
        public static final String USER_DEPARTMENT_NAME = "user_department_name";

        /**
         * 用户性别
         */
        public static final String USER_GENDER = "user_gender";

        /**
         * 用户坐班地点
         */
        public static final String USER_LOCATION = "user_location";

        /**
         * 用户入职时长
         */
        public static final String USER_ENTRY_DAY = "user_entry_day";

        /**
         * 用户工时
         */
        public static final String USER_WORK_TIME = "user_work_time";
    }
}
