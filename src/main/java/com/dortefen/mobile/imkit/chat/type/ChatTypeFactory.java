/*
 * Chooses the ChatType subclass for a conversation. Any conversation whose type is not PRIVATE
 * becomes a GroupType. For private conversations the checks run in a fixed order and the first
 * match wins: official accounts (function accounts before plain official ones), then the file
 * helper, the calendar helper and service accounts, with SingleType as the fallback.
 */
package com.dortefen.mobile.imkit.chat.type;

import androidx.annotation.NonNull;

import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.conversation.IConversationType;
import com.dortefen.mobile.imlib.util.ConversationUtil;
import com.dortefen.mobile.imlib.util.helper.OfficialAccountHelper;

public class ChatTypeFactory {
    public static ChatType checkType(@NonNull IConversation conversation) {
        String targetId = conversation.getTargetId();
        //群聊
        if (conversation.getConversationType() != IConversationType.PRIVATE) {
            return new GroupType(conversation);
        } else {
            // Official-account checks come first, so a target id that also matched a later helper
            // check would still get an official type.
            if (OfficialAccountHelper.isOffice(targetId)) { //公众号
                if (OfficialAccountHelper.isFunctionAccount(targetId)) {
                    return new FunctionAccountType(conversation);
                } else {
                    return new OfficialType(conversation);
                }
            }

            if (ConversationUtil.isMisFileHelper(targetId)) {
                return new MisFileType(conversation);
            }

            if (ConversationUtil.isCalendarHelper(targetId)) {
                return new CalendarHelperType(conversation);
            }

            if (OfficialAccountHelper.isServiceAccount(targetId)) { //客服
                return new ServiceAccountType(conversation);
            }

            return new SingleType(conversation);
        }
    }
}
