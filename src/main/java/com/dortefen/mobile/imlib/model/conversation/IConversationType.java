/*
 * Defines the int codes 0 to 9 for conversation kinds. ConversationType is a source-only IntDef,
 * so lint flags any other int passed to a parameter annotated with it. isGroup and isPrivate each
 * test for one code.
 */
package com.dortefen.mobile.imlib.model.conversation;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class IConversationType {

    public static final int NONE = 0;

    public static final int PRIVATE = 1;

    /**
     * 讨论组
     */
    public static final int DISCUSSION = 2;

    /**
     * 微聊群聊
     */
    public static final int GROUP = 3;

    /**
     * 聊天室
     */
    public static final int CHATROOM = 4;

    /**
     * 客服
     */
    public static final int CUSTOMER_SERVICE = 5;

    /**
     * 系统会话
     */
    public static final int SYSTEM = 6;

    public static final int APP_PUBLIC_SERVICE = 7;
    /**
     * 公共服务号
     */
    public static final int PUBLIC_SERVICE = 8;

    /**
     * 推送会话
     */
    public static final int PUSH_SERVICE = 9;

    /**
     * A new code must be listed here as well, or lint rejects it at annotated call sites.
     */
    @IntDef({NONE, PRIVATE, DISCUSSION, GROUP, CHATROOM, CUSTOMER_SERVICE, SYSTEM, APP_PUBLIC_SERVICE, PUBLIC_SERVICE, PUSH_SERVICE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ConversationType{

    }

    /**
     * Only GROUP (3) counts, so DISCUSSION (2) and CHATROOM (4) return false.
     */
    public static boolean isGroup(@ConversationType int type){
        if (type == GROUP){
            return true;
        }
        return false;
    }

    public static boolean isPrivate(@ConversationType int type){
        if (type == PRIVATE){
            return true;
        }
        return false;
    }
}
