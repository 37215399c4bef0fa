/*
 * Channel codes 1 and 2 for conversations, with a source-only IntDef Type so lint checks annotated
 * int parameters against them.
 */
package com.dortefen.mobile.imlib.model.conversation;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class IConversationWay {

    public static final int WAY_RONG = 1;

    public static final int WAY_WCHAT = 2;


    @IntDef({WAY_RONG, WAY_WCHAT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type{

    }
}
