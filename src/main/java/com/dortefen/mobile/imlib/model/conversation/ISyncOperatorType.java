/*
 * Two operation codes, 0 for an ordinary sync and 1 for removing a conversation, checked by lint
 * through the source-only IntDef Type.
 */
package com.dortefen.mobile.imlib.model.conversation;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 同步消息操作类型
 * */
public class ISyncOperatorType {

    /**
     * 默认操作，非删除
     * */
    public static final int TYPE_DEFAULT = 0;

    /**
     * 会话删除
     * */
    public static final int TYPE_REMOVE_CONVERSATION = 1;

    @IntDef({TYPE_DEFAULT, TYPE_REMOVE_CONVERSATION})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type{

    }
}
