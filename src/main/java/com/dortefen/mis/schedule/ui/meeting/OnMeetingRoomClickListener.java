/*
 * Callback for a tap on a meeting room, giving its position and its bean.
 */
package com.dortefen.mis.schedule.ui.meeting;

import com.dortefen.mis.schedule.model.meeting.MeetingBean;

/**
 * @name     OnMeetingRoomClickListener
 * @description
 *      点击会议室回调
 */
public interface OnMeetingRoomClickListener {
    void onMeetingRoom(int position, MeetingBean bean);
}
