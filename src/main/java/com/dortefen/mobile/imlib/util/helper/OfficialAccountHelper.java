/*
 * Classifies account ids by fixed prefixes and exact names, and fills in display data for notice
 * conversations. isOffice, isOfficeNotice, isFunctionAccount and isServiceAccount first turn ':'
 * into '_', so "MIS:..." and "MIS_..." forms match alike; the other checks compare the raw id.
 * setUserInfo picks a name and icon from the last message's body type. Through
 * fillConversationUser it sets them on the conversation and caches the user via IMUserHelper.
 */
package com.dortefen.mobile.imlib.util.helper;

import android.text.TextUtils;

import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.message.IMessageTopicNoticeBody;
import com.dortefen.mobile.imlib.model.user.IMUser;

/**
 * 公众号帮助类
 */

public class OfficialAccountHelper {

    //公众号、普通服务号、功能号 -父类
    private static final String OFFICIAL_PREFIX = "MIS_Official";

    // 公众号成员号
    private static final String OFFICIAL_USER_PREFIX = "MIS_OfficialUsr_";

    // 公众号通知号
    private static final String OFFICIAL_MSG_PREFIX = "MIS_OfficialMsg_";

    //功能号子号
    private static final String FUNCTION_PREFIX = "MIS_Function_";

    //功能号父号
    public static final String FUNCTION_PARENT_ID = "MIS_Function";

    //功能号子号 默认入口
    public static final String FUNCTION_DEFAULT_ID = "MIS_Function_001";

    //功能号子号 通知
    public static final String FUNCTION_RPT_ID = "MIS_Function_Rpt";

    //神奇家通知呼
    private static final String TOPIC_NOTICE_PREFIX = "MIS_TopicNotificationMsg_";

    // 服务类呼
    private static final String SERVICE_PREFIX = "MIS_SERVICE_";

    // 外呼监控服务号
    private static final String MONITOR_ACCOUNT = "MIS_58monitor";

    // 安全服务号
    private static final String SEC_ACCOUNT = "MIS_58sec";

    /**
     * An exact-match account, checked only by isServiceAccount, along with the two accounts above
     * it.
     */
    private static final String APPROVE_ACCOUNT = "MIS_meishi_approve";


    //公众号、普通服务号、功能号 -父类
    public static boolean isOffice(String id) {
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        // Example: "MIS:Function_001" becomes "MIS_Function_001" and matches FUNCTION_PREFIX. Ids
        // that start with OFFICIAL_USER_PREFIX or OFFICIAL_MSG_PREFIX also pass, because both
        // begin with OFFICIAL_PREFIX.
        String replace = id.replace(":", "_");
        return replace.startsWith(OFFICIAL_PREFIX)
                || replace.startsWith(TOPIC_NOTICE_PREFIX)
                || replace.startsWith(FUNCTION_PREFIX);
    }

    //是否为公众号通知号或神奇家通知呼
    public static boolean isOfficeNotice(String id) {
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        String replace = id.replace(":", "_");
        return replace.startsWith(OFFICIAL_MSG_PREFIX)
                || replace.startsWith(TOPIC_NOTICE_PREFIX);
    }

    // 功能号
    public static boolean isFunctionAccount(String id) {
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        return id.replace(":", "_").startsWith(FUNCTION_PREFIX);
    }

    //功能号-父公众号
    public static boolean isFunctionParentAccount(String id) {
        // Exact match only. FUNCTION_PREFIX ends with '_', so this id itself matches neither
        // isFunctionAccount nor isOffice.
        return FUNCTION_PARENT_ID.equals(id);
    }

    //功能号子会话：非父账号,即子账号,以FUNCTION_PREFIX开头
    public static boolean isFunctionChildAccount(String id) {
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        // Here ':' is not replaced, so "MIS:Function_001" is not a child account even though
        // isFunctionAccount accepts it.
        return id.startsWith(FUNCTION_PREFIX) && !FUNCTION_PARENT_ID.equals(id);
    }

    //神奇家通知呼
    public static boolean isMagicHomeNotice(String id) {
        return id != null && id.startsWith(TOPIC_NOTICE_PREFIX);
    }

    // 服务呼
    public static boolean isServiceAccount(String id) {
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        String replace = id.replace(":", "_");
        // SERVICE_PREFIX is matched as a prefix and the three fixed accounts as exact names, all
        // after ':' becomes '_'.
        return replace.startsWith(SERVICE_PREFIX) || replace.equals(MONITOR_ACCOUNT) || replace.equals(SEC_ACCOUNT) || replace.equals(APPROVE_ACCOUNT);
    }

    //是否是公众号通知号
    public static boolean isSpecialOfficeNotice(String id) {
        return id != null && id.startsWith(OFFICIAL_MSG_PREFIX);
    }

    //是否是公众号成员号
    public static boolean isOfficeUser(String id) {
        return id != null && id.startsWith(OFFICIAL_USER_PREFIX);
    }

    public static void setUserInfo(IConversation conversation) {
        if (conversation == null) {
            return;
        }
        // The last message must be present. Its body type alone chooses the branch, and any type
        // other than 90 or 100 leaves the conversation unchanged.
        IMessage lastMessage = conversation.getLastMessage();

        String portraituri = null;
        String name = null;
        String evaToken = "";
        int type = lastMessage.getMessageBodyType();
        if (type == 90) {
            portraituri = "https://images.example/notice.png" + evaToken;
            name = "通知";
            fillConversationUser(conversation, conversation.getTargetId(), name, portraituri);
        } else if (type == 100) {
            // A type 100 body is cast to IMessageTopicNoticeBody, and its topic name and avatar
            // are used. The single fixed topic id checked below gets fixed values instead. Both
            // cases use the last message's target id, not the conversation's.
            IMessageTopicNoticeBody body = (IMessageTopicNoticeBody) lastMessage.getMessageBody();
            name = body.topicName;
            portraituri = body.topicAvatar;
            String id = conversation.getTargetId();
            if (!"MIS:TopicNotificationMsg_0001".equals(id)) {
                fillConversationUser(conversation, lastMessage.getTargetId(), name, portraituri);
            } else {
                portraituri = "https://images.example/magic_home_notice.png" + evaToken;
                name = "神奇家通知";
                fillConversationUser(conversation, lastMessage.getTargetId(), name, portraituri);
            }
        }
    }

    /**
     * Starts from the known user, from the cache or the database, so its other fields are kept.
     * The id and name are always overwritten; the icon is overwritten only when non-empty. The
     * user is cached, not written to the database.
     */
    private static void fillConversationUser(IConversation conversation, String id, String username, String iconUri) {
        IMUser user = IMUserHelper.getInstance().getIMUser(id);
        if (user == null) {
            user = new IMUser();
        }
        user.id = id;
        user.username = username;
        if (!TextUtils.isEmpty(iconUri)) {
            user.portraituri = iconUri;
        }
        conversation.setFromUser(user);
        IMUserHelper.getInstance().put(user);
    }

    /**
     * Copies the name and portrait from the message body's user onto the given user, which must
     * not be null. Nothing changes when the message or its body is missing.
     */
    public static void setFunctionUserInfo(IMUser user, IMessage message) {
        if (message != null && message.getMessageBody() != null) {
            IMUser imUser = message.getMessageBody().getImUser();
            user.username = imUser.username;
            user.portraituri = imUser.portraituri;
        }
    }

}
