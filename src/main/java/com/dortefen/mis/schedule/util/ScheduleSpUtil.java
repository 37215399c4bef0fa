/*
 * Reads and writes the selected book id string in shared preferences under a key prefixed with the
 * stored "userTag", so each tag keeps its own value; reading gives "" when nothing is stored.
 */
package com.dortefen.mis.schedule.util;

import com.dortefen.mis.schedule.constants.AppConstants;
import com.dortefen.mobile.base.common.utils.SpHelper;

public class ScheduleSpUtil {

    public static String getBookIds() {
        String userTag = SpHelper.getInstance().getString("userTag");
        return SpHelper.getInstance().getString(userTag + AppConstants.KEY_SELECT_BOOK_IDS, "");
    }

    public static void saveBookIds(String ids) {
        String userTag = SpHelper.getInstance().getString("userTag");
        SpHelper.getInstance().put(userTag + AppConstants.KEY_SELECT_BOOK_IDS, ids, true);
    }

}
