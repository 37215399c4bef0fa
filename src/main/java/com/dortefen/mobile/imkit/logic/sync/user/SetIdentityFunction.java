/*
 * Identity function that returns the entry set it is given, so flatMapIterable in
 * SyncUserManager.clean can emit that set one map entry at a time; one shared instance is exposed.
 */
package com.dortefen.mobile.imkit.logic.sync.user;

import io.reactivex.functions.Function;

import java.util.List;
import java.util.Map;
import java.util.Set;

public final class SetIdentityFunction implements Function<Set<Map.Entry<String, List<ISyncUserCallBack>>>, Set<Map.Entry<String, List<ISyncUserCallBack>>>> {

    public static final SetIdentityFunction INSTANCE = new SetIdentityFunction();

    private SetIdentityFunction() {
    }

    @Override
    public final Set<Map.Entry<String, List<ISyncUserCallBack>>> apply(Set<Map.Entry<String, List<ISyncUserCallBack>>> entries) throws Exception {
        return entries;
    }
}
