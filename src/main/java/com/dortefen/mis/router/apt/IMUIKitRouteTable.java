/*
 * Registers the chat UI routes by putting route-string-to-class pairs into the map the router
 * passes in. The routes cover chat, group detail and notices, forwarding, red packets, urgent
 * messages, recording, files, and the classes under /mis/im and /im. Nothing is instantiated here.
 * Every key in this table is distinct, so the order of the puts does not change the resulting map.
 */
package com.dortefen.mis.router.apt;

import com.dortefen.mobile.imkit.chat.ChatActivity2;
import com.dortefen.mobile.imkit.chat.audiocall.AudioCallSelectedActivity;
import com.dortefen.mobile.imkit.chat.detail.function.FunctionAccountDetailActivity;
import com.dortefen.mobile.imkit.chat.detail.group.ChatGroupDetailActivity;
import com.dortefen.mobile.imkit.chat.detail.group.GroupManageActivity;
import com.dortefen.mobile.imkit.chat.detail.group.orcode.GroupQRCodeActivity;
import com.dortefen.mobile.imkit.chat.detail.notice.GroupNoticeActivity;
import com.dortefen.mobile.imkit.chat.detail.notice.edit.NoticeEditActivity;
import com.dortefen.mobile.imkit.chat.detail.notice.list.GroupNoticeListActivity;
import com.dortefen.mobile.imkit.chat.detail.notice.oneKey.OneKeySendNoticeActivity;
import com.dortefen.mobile.imkit.chat.detail.official.OfficialDetailActivity;
import com.dortefen.mobile.imkit.chat.detail.serviceaccount.ServiceAccountDetailActivity;
import com.dortefen.mobile.imkit.chat.detail.single.SingleChatDetailActivity;
import com.dortefen.mobile.imkit.chat.file.ChatFileActivity;
import com.dortefen.mobile.imkit.chat.forward.BatchFowardMessageViewerActivity;
import com.dortefen.mobile.imkit.chat.forward.ForwardActivity;
import com.dortefen.mobile.imkit.chat.forward.ForwardScheduleShareActivity;
import com.dortefen.mobile.imkit.chat.record.WBEditorVideoActivity;
import com.dortefen.mobile.imkit.chat.record.WBRecorderActivityEx;
import com.dortefen.mobile.imkit.chat.redpacket.ui.detail.RedPacketDetailActivity;
import com.dortefen.mobile.imkit.chat.redpacket.ui.record.RedPacketRecordActivity;
import com.dortefen.mobile.imkit.chat.redpacket.ui.send.group.RedPacketGroupActivity;
import com.dortefen.mobile.imkit.chat.redpacket.ui.send.single.RedPacketPrivateActivity;
import com.dortefen.mobile.imkit.chat.urgent.UrgentSelectReceiverActivity;
import com.dortefen.mobile.imkit.chat.urgent.UrgentStackListActivity;
import com.dortefen.mobile.imkit.chat.widget.dynamiccard.CardInPushHelper;
import com.dortefen.mobile.imkit.router.DefaultDoubleIMSdkService;
import com.dortefen.mobile.imkit.router.IMBusinessResultService;
import com.dortefen.mobile.imkit.router.IMChatGroupMemberService;
import com.dortefen.mobile.imkit.router.IMConversationService;
import com.dortefen.mobile.imkit.router.IMDailService;
import com.dortefen.mobile.imkit.router.IMFunctionService;
import com.dortefen.mobile.imkit.router.IMGroupMemberService;
import com.dortefen.mobile.imkit.router.IMScheduleShareService;
import com.dortefen.mobile.imkit.router.IMSearchServiceImp;
import com.dortefen.mobile.imkit.router.IMUserInfoService;
import com.dortefen.mobile.imkit.router.ImConnectService;
import com.dortefen.mobile.imkit.router.ImGroupService;
import com.dortefen.mobile.imkit.router.ImMockMessageService;
import com.dortefen.mobile.imkit.utils.ShareService;
import com.dortefen.mobile.middle.mis.base.route.table.RouteTable;

import java.util.Map;

public class IMUIKitRouteTable implements RouteTable {
    /**
     * Each call writes all 40 entries again. Repeating it on the same map leaves the map
     * unchanged, because each put replaces an equal key with the same class.
     */
    @Override
    public void handle(Map<String, Class<?>> map) {
        map.put("mis://urgent/select/receiver", UrgentSelectReceiverActivity.class);   
        map.put("/mis/im/dail", IMDailService.class);   
        map.put("/mis/im/conversation", IMConversationService.class);   
        map.put("/im/getGroupMembers", IMGroupMemberService.class);   
        map.put("mis://chat/group/member", IMChatGroupMemberService.class);
        // /im/dualsdk/config and /im/dualsdk/mock share a prefix but are separate exact keys. A
        // lookup of the prefix alone matches neither.
        map.put("/im/dualsdk/config", DefaultDoubleIMSdkService.class);   
        map.put("/mis/im/startIm", ImConnectService.class);   
        map.put("/im/dualsdk/mock", ImMockMessageService.class);   
        map.put("mis://mis.58.com/RedEnvelope/Result", RedPacketDetailActivity.class);   
        map.put("mis://im/forward", ForwardActivity.class);   
        map.put("mis://im/officialDetail", OfficialDetailActivity.class);   
        map.put("/mis/im/userinfo", IMUserInfoService.class);   
        map.put("/im/group/manage", GroupManageActivity.class);   
        map.put("mis://Forward/ScheduleShare", ForwardScheduleShareActivity.class);   
        map.put("mis://im/serviceaccount/detail", ServiceAccountDetailActivity.class);   
        map.put("/im/group/qrcode", GroupQRCodeActivity.class);   
        map.put("mis://im/chatGroupDetail", ChatGroupDetailActivity.class);   
        map.put("/im/addGroup", ImGroupService.class);   
        // The #push suffix belongs to the key string, so a lookup without it does not find
        // ChatFileActivity. The same holds for the RedEnvelope/Record#push entry further down.
        map.put("mis://im/file#push", ChatFileActivity.class);   
        map.put("/im/group/onekey", OneKeySendNoticeActivity.class);   
        map.put("/mis/im/function", IMFunctionService.class);   
        map.put("/editor/preview/WBEditorVideoActivity", WBEditorVideoActivity.class);   
        map.put("mis://dynamic/card/inPush/helper", CardInPushHelper.class);   
        map.put("/im/audioCallSelectedActivity", AudioCallSelectedActivity.class);   
        // /im/group/groupNotice/edit and /im/group/groupNotice are independent keys. With exact
        // matching, the longer one is not reached through the shorter.
        map.put("/im/group/groupNotice/edit", NoticeEditActivity.class);   
        map.put("mis://im/chat", ChatActivity2.class);   
        map.put("/im/group/groupNotice", GroupNoticeActivity.class);   
        map.put("mis://im/functionAccountDetail", FunctionAccountDetailActivity.class);   
        map.put("/mis/im/search", IMSearchServiceImp.class);   
        map.put("mis://im/singleChatDetail", SingleChatDetailActivity.class);   
        // The group and private red packet routes differ only in their last segment and register
        // two separate classes.
        map.put("/im/redpacket/group", RedPacketGroupActivity.class);   
        map.put("/im/redpacket/private", RedPacketPrivateActivity.class);   
        map.put("mis://im/batchForward", BatchFowardMessageViewerActivity.class);   
        map.put("mis://RedEnvelope/Record#push", RedPacketRecordActivity.class);   
        map.put("/mis/im/business/result", IMBusinessResultService.class);   
        // The key text ends in WBRecorderActivity but registers WBRecorderActivityEx. Callers
        // depend on the key, not the class name, so the class can change without touching callers.
        map.put("/recorder/view/WBRecorderActivity", WBRecorderActivityEx.class);   
        map.put("/im/group/groupNoticeHistoryList", GroupNoticeListActivity.class);   
        map.put("/im/scheduleShare", IMScheduleShareService.class);   
        map.put("mis://urgent/stack/list", UrgentStackListActivity.class);   
        // This key has a single colon and no slashes after the scheme, so callers must use exactly
        // this spelling to reach ShareService.
        map.put("mis:function/share", ShareService.class);   
    }
}
