/*
 * Plain data record for one conversation in the recent-talk list, holding its sort and update
 * times, unread counts, last message and the other party's ids and contact details; the numeric
 * markers that default to -1 or 0 start in a known state when a Talk is built in Java.
 */
package com.dortefen.wchat.api.bean;

import com.dortefen.wchat.api.Define;

public class Talk {
    public String talk_id;              // uid+appId+用户username
    public int talk_type;               // 1,单聊 2 群聊
    public String draft;                // 草稿文字
    public String session_info;         //业务自定义透传数据，内部不操作
    public long unread_msg_count;       // 未读消息数量
    public long talk_sort_time;         // 精确到微妙的时间戳，带有市场数据排序功能
    public long talk_update_time;       // talk状态时间戳，尤其是未读，有新变化则触发更新，精确到毫秒
    public long last_msg_id;            //最新消息的msg_id
    public Define.Msg last_msg;         // 最后一条消息
    /**
     * Starts at 0, so a Talk built without setting this field counts as not deleted.
     */
    public int is_deleted = 0;          // 是否已经删除；0，正常；1，已删除
    /**
     * The -1 default lies outside the packed timestamp layout described here, so it can mark the
     * case where no unread @ has been recorded.
     */
    public long unread_at = -1;         //最后单聊未读@：15位时间戳（14位） + 1位@类型（1是单聊，2是群聊@，4是群聊@all）+1位@方向（1是接收，2是发送）
    public long last_showed_msg_id = -1;     //表明当前userId最后一个显示的msgid，处理成不连续
    public long other_last_showed_msg_id = -1;//表明other最后一个显示的msgid，处理成不连续
    public long latest_msg_extension_update_time = -1;//表明最后一条消息扩展信息更新时间，13位时间戳，-1表示本地时间，0表示未更新，其他为服务器时间
    public String other_id;//会话other_id，和contact的id一致，单聊或群聊时为consumer_id
    public int other_source;//会话other_id的source
    public String shop_id;//会话shop_id，和contact的shop id一致，企业号可用
    public int shop_source;//会话shop_source
    public ContactInfo contact_info;//会话成员信息
}
