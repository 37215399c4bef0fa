/*
 * Codes 1 to 3 naming what a sync covers: messages, conversations or red direct messages. The
 * IntDef Type is source-retained, so it only guides lint and has no runtime effect.
 */
package com.dortefen.mobile.imlib.model.conversation;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ISyncContentType {

    /**
     * 会话消息同步
     * */
    public static final int TYPE_MESSAGE = 1;

    /**
     * 会话同步
     * */
    public static final int TYPE_CONVERSATION = 2;

    /**
     * 红直消息同步
     * */
    public static final int TYPE_RED_DIRECT_MSG = 3;


    @IntDef({TYPE_MESSAGE, TYPE_CONVERSATION, TYPE_RED_DIRECT_MSG})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type{

    }
}
