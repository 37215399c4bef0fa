/*
 * Reports failure to one pending callback by calling onUIThreadFail with an empty message;
 * SyncUserManager.clean applies it to every queued callback.
 */
package com.dortefen.mobile.imkit.logic.sync.user;

import io.reactivex.functions.Consumer;

public final class ThrowingErrorConsumer implements Consumer<ISyncUserCallBack> {

    public static final ThrowingErrorConsumer INSTANCE = new ThrowingErrorConsumer();

    private ThrowingErrorConsumer() {
    }

    @Override
    public final void accept(ISyncUserCallBack callback) throws Exception {
        callback.onUIThreadFail("");
    }
}
