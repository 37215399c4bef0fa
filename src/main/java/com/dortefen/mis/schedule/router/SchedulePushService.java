/*
 * Receives a schedule push whose params is a JSON string, parses it with Gson into a RemindPush,
 * and opens the schedule helper route with that object attached under the remind key, started from
 * the given context; init does nothing.
 */
package com.dortefen.mis.schedule.router;

import android.content.Context;

import com.google.gson.Gson;
import com.dortefen.mis.schedule.constants.AppConstants;
import com.dortefen.mis.schedule.model.RemindPush;
import com.dortefen.mobile.annotation.Route;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.router_base.schedule.ISchedulePushService;

@Route(path = "mis://schedule/push")
public class SchedulePushService implements ISchedulePushService {
    @Override
    public void init() {

    }

    @Override
    public void onSchedulePush(Context context, String params) {
        Gson gson = new Gson();
        RemindPush remindSchedule = gson.fromJson(
                params, RemindPush.class);

        Router.build("mis://schedule/helper").with(AppConstants.KEY_SCHEDULE_REMIND, remindSchedule).go(context);
    }
}
