package com.dortefen.mis.router.apt;

import com.dortefen.mis.schedule.router.ReplyInvitationService;
import com.dortefen.mis.schedule.router.SchedulePushService;
import com.dortefen.mis.schedule.ui.add.RemindTimeSelectActivity;
import com.dortefen.mis.schedule.ui.add.RepeatScheduleActivity;
import com.dortefen.mis.schedule.ui.add.ScheduleBookSelectActivity;
import com.dortefen.mis.schedule.ui.add.ScheduleDescActivity;
import com.dortefen.mis.schedule.ui.book.ScheduleBookColorSelectorActivity;
import com.dortefen.mis.schedule.ui.book.ScheduleBookDescActivity;
import com.dortefen.mis.schedule.ui.book.ScheduleBookDetailActivity;
import com.dortefen.mis.schedule.ui.book.ScheduleBookListActivity;
import com.dortefen.mis.schedule.ui.book.ScheduleBookMemberManageActivity;
import com.dortefen.mis.schedule.ui.book.ScheduleBookPublicityActivity;
import com.dortefen.mis.schedule.ui.book.ScheduleBookSearchActivity;
import com.dortefen.mis.schedule.ui.conflict.ScheduleConflictActivity;
import com.dortefen.mis.schedule.ui.detail.ScheduleDetailActivity;
import com.dortefen.mis.schedule.ui.helper.ScheduleHelperCard;
import com.dortefen.mis.schedule.ui.main.test.ScheduleActivity;
import com.dortefen.mis.schedule.ui.make.ScheduleMakeActivity;
import com.dortefen.mis.schedule.ui.map.LocationMapActivity;
import com.dortefen.mis.schedule.ui.meeting.ReserveMeetingActivity;
import com.dortefen.mis.schedule.ui.show.ShowScheduleActivity;
import com.dortefen.mobile.middle.mis.base.route.table.RouteTable;

import java.util.Map;

public class ScheduleRouteTable implements RouteTable {
    /**
     * All keys here are distinct, so the order of the puts does not matter within this table. A
     * key already placed in the map by another table is replaced by the value put here.
     */
    @Override
    public void handle(Map<String, Class<?>> map) {
        map.put("mis://schedule/conflict", ScheduleConflictActivity.class);   
        map.put("mis://schedule/book/list", ScheduleBookListActivity.class);   
        map.put("mis://schedule/repeatSchedule", RepeatScheduleActivity.class);   
        map.put("mis://schedule/bookselect", ScheduleBookSelectActivity.class);   
        map.put("mis://schedule/createSchedule", ScheduleMakeActivity.class);   
        map.put("mis://schedule/bookDetail", ScheduleBookDetailActivity.class);   
        map.put("mis://schedule/calender", ScheduleActivity.class);   
        // The route the conversation list's schedule button builds.
        map.put("mis://schedule/main", ScheduleActivity.class);
        map.put("mis://schedule/remindSchedule", RemindTimeSelectActivity.class);   
        map.put("mis://schedule/showOtherPersonSchedule", ShowScheduleActivity.class);   
        map.put("mis://schedule/book/member/manage", ScheduleBookMemberManageActivity.class);   
        map.put("mis://schedule/editDesc", ScheduleDescActivity.class);   
        map.put("mis://schedule/scheduleDetail", ScheduleDetailActivity.class);   
        map.put("mis://schedule/locationMap", LocationMapActivity.class);   
        map.put("mis://schedule/bookDesc", ScheduleBookDescActivity.class);   
        // Like book/member/manage and book/search, this key has extra path segments. Lookups need
        // the whole string, since nothing here splits the key into parts.
        map.put("mis://schedule/color/selector", ScheduleBookColorSelectorActivity.class);   
        map.put("mis://schedule/replyInvitation", ReplyInvitationService.class);   
        map.put("mis://schedule/book/search", ScheduleBookSearchActivity.class);   
        map.put("mis://schedule/reserveMeeting", ReserveMeetingActivity.class);   
        map.put("mis://schedule/helper", ScheduleHelperCard.class);   
        map.put("mis://schedule/push", SchedulePushService.class);   
        map.put("mis://schedule/book/publicity", ScheduleBookPublicityActivity.class);   
    }
}
