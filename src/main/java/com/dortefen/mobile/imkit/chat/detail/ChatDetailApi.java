/*
 * Opens the detail page for a chat target by picking a route from the conversation type and the
 * kind of account the id belongs to, then navigating through Router.
 */
package com.dortefen.mobile.imkit.chat.detail;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dortefen.mobile.imlib.model.conversation.IConversationType;
import com.dortefen.mobile.imlib.util.helper.OfficialAccountHelper;
import com.dortefen.mobile.middle.mis.base.route.Router;

public class ChatDetailApi {
    /**
     * Treats the id as a private chat target.
     */
    public static void goToDetail(@NonNull Context context, @NonNull String userId) {
        goToDetail(context, userId, IConversationType.PRIVATE);
    }

    public static void goToDetail(@NonNull Context context, @NonNull String id, int conversationType) {
        String routUrl = null;
        switch (conversationType) {
            case IConversationType.PRIVATE : {
                // Official ids split into function accounts and other official accounts; other ids
                // split into service accounts and ordinary single chats.
                if (OfficialAccountHelper.isOffice(id)) {
                    if (OfficialAccountHelper.isFunctionAccount(id)) {
                        routUrl = "mis://im/functionAccountDetail";
                    } else {
                        routUrl = "mis://im/officialDetail";
                    }
                } else {
                    if (OfficialAccountHelper.isServiceAccount(id)) {
                        routUrl = "mis://im/serviceaccount/detail";
                    } else {
                        routUrl = "mis://im/singleChatDetail";
                    }
                }
                break;
            }
            case IConversationType.GROUP : {
                routUrl = "mis://im/chatGroupDetail";
                break;
            }
            // Any other conversation type leaves routUrl null, so nothing is opened.
            default:
                break;
        }
        if (routUrl != null) {
            Router.build(routUrl).go(context);
        }
    }
}
