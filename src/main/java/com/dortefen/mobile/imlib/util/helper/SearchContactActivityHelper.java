/*
 * Tracks the activities opened during contact search so that finishAll can close them together. It
 * keeps strong references to them until finishAll or removeActivity is called. The same activity
 * can be added more than once.
 */
package com.dortefen.mobile.imlib.util.helper;

import android.app.Activity;

import java.util.ArrayList;

/*
 * 搜索联系人界面需要的ActivityHelper
 * */
public class SearchContactActivityHelper {

    private ArrayList<Activity> activities = new ArrayList<>();
    private static SearchContactActivityHelper instance;

    private SearchContactActivityHelper() {

    }

    public static SearchContactActivityHelper getInstance() {

        if (instance == null) {
            synchronized (SearchContactActivityHelper.class) {
                if (instance == null) {
                    instance = new SearchContactActivityHelper();
                }
            }
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void finishAll() {
        // Activities already finishing are skipped. The list is cleared afterwards so that
        // finished activities are not kept.
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        if (activities != null) {
            activities.clear();
        }
    }

    public void removeActivity(Activity activity) {
        if (activities != null && activities.size() > 0) {
            // ArrayList.remove(Object) removes only the first equal entry.
            activities.remove(activity);
        }
    }
}
