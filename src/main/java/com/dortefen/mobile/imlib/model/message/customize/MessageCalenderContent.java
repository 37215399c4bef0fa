/*
 * Converts a calendar push card to and from JSON: an id, reminder text, topic, start and end
 * times, a participant list, two integer codes and a link. Unlike the guarded decoders, decode
 * reads every scalar unconditionally, so missing strings become empty and missing numbers become
 * zero. Participants are rebuilt through IMCalendarUser.fromJson and written back through
 * IMCalendarUser.toJson. Sending uses the same payload as storage.
 */
package com.dortefen.mobile.imlib.model.message.customize;

import com.dortefen.mobile.imlib.model.user.IMCalendarUser;
import com.dortefen.wchat.lib.msg.MessageContent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @desc: 日程推送卡片
 */
public class MessageCalenderContent extends MessageContent {
    /**
     * 日程id
     */
    public long calendarId;
    /**
     * 日程提醒
     */
    public String calendarReminder;
    /**
     * 主题
     */
    public String topic;
    /**
     * 开始时间
     */
    public long startTime;
    /**
     * 结束时间
     */
    public long endTime;
    /**
     * 参与人
     */
    public List<IMCalendarUser> partUserList;
    /**
     * 日程类型
     */
    public int calendarType;
    /**
     * 操作标示
     */
    public int operationType;
    /**
     * 查看更多事件链接地址
     */
    public String eventURL;

    public MessageCalenderContent() {
        super("MIS:Calendar");
    }

    @Override
    public void decode(JSONObject contentJson) {
        // Missing keys take defaults here: optLong gives 0 for calendarId, startTime and endTime,
        // and optString gives "" for the text fields rather than null.
        calendarId = contentJson.optLong("calendarId");
        calendarReminder = contentJson.optString("calendarReminder");
        topic = contentJson.optString("topic");
        startTime = contentJson.optLong("startTime");
        endTime = contentJson.optLong("endTime");
        // The list is replaced only when the key is present, and its value is read as a JSON
        // array. Without the key, partUserList keeps its previous value, which is null on a fresh
        // instance.
        if (contentJson.has("partUserList")) {
            JSONArray mPartUserArray = contentJson.optJSONArray("partUserList");
            partUserList = new ArrayList<>();
            final int size = mPartUserArray.length();
            for (int i = 0; i < size; i++) {
                IMCalendarUser user = IMCalendarUser.fromJson(mPartUserArray.optJSONObject(i));
                // Entries that fromJson maps to null are dropped, so the list can be shorter than
                // the JSON array; for example, three elements with one mapped to null give a list
                // of two.
                if (user != null) {
                    partUserList.add(user);
                }
            }
        }
        calendarType = contentJson.optInt("calendarType");
        operationType = contentJson.optInt("operationType");
        eventURL = contentJson.optString("eventURL");
    }

    @Override
    public void encode(JSONObject contentJson) {
        try {
            contentJson.put("calendarId", calendarId);
            contentJson.put("calendarReminder", calendarReminder);
            contentJson.put("topic", topic);
            contentJson.put("startTime", startTime);
            contentJson.put("endTime", endTime);
            // A null or empty list writes no partUserList key at all. After a round trip, an empty
            // list therefore comes back as null, because decode then skips the key.
            if (partUserList != null && partUserList.size() > 0) {
                JSONArray mPartUserArray = new JSONArray();
                for (IMCalendarUser user : partUserList) {
                    mPartUserArray.put(IMCalendarUser.toJson(user));
                }
                contentJson.put("partUserList", mPartUserArray);
            }
            contentJson.put("calendarType", calendarType);
            contentJson.put("operationType", operationType);
            contentJson.put("eventURL", eventURL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void encodeForSending(JSONObject contentJson) {
        encode(contentJson);
    }

    @Override
    public String getPlainText() {
        return "[日程小助手]";
    }

}
