/*
 * Sync-way codes 1 to 4 kept as plain ints. The source-retained IntDef Type lets lint reject any
 * other int passed where a sync way is annotated.
 */
package com.dortefen.mobile.imlib.model.conversation;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ISyncMessageType {

    //发-收
    public static final int MESSAGE_SYNC_WAY_WR = 1;
    //发-收-已读
    public static final int MESSAGE_SYNC_WAY_RW = 2;
    public static final int MESSAGE_SYNC_WAY_R = 3;
    public static final int MESSAGE_SYNC_WAY_W = 4;




    @IntDef({MESSAGE_SYNC_WAY_WR, MESSAGE_SYNC_WAY_RW, MESSAGE_SYNC_WAY_R, MESSAGE_SYNC_WAY_W})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type{

    }
}
