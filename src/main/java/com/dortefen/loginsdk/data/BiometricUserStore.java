/*
 * Moves every biometric-record read and write off the calling thread. Each method posts a named
 * task to ThreadUtils, and that task calls BiometricRecords with AppConfig2.context. Reads hand
 * their result to the ICallback; save and delete report nothing, so a caller cannot tell when they
 * finish. AppConfig2.init must have run first, because BiometricRecords calls
 * getApplicationContext on the context it receives.
 */
package com.dortefen.loginsdk.data;

import com.dortefen.loginsdk.database.dao.biometric.UserBiometricBean;
import com.dortefen.loginsdk.db.BiometricRecords;
import com.dortefen.loginsdk.handler.NamedRunnable;
import com.dortefen.loginsdk.handler.ThreadUtils;
import com.dortefen.loginsdk.task.callback.ICallback;

import java.util.List;

/**
 * The users with biometric login, read and written on the SDK's task thread; callbacks run there.
 */
public final class BiometricUserStore {

    private static final BiometricUserStore INSTANCE = new BiometricUserStore();

    public static BiometricUserStore getInstance() {
        return INSTANCE;
    }

    public void queryAll(final int sceneId, final ICallback<List<UserBiometricBean>> callback) {
        ThreadUtils.postTask(new NamedRunnable("biometricQueryAll") {
            @Override
            public void run() {
                // Hands over whatever BiometricRecords returns, which is an empty list when no DAO
                // is available.
                callback.call(BiometricRecords.queryAll(AppConfig2.context, sceneId));
            }
        });
    }

    public void queryByUid(final String uid, final int sceneId, final ICallback<UserBiometricBean> callback) {
        ThreadUtils.postTask(new NamedRunnable("biometricQueryByUid") {
            @Override
            public void run() {
                // A null uid answers null without opening the database.
                callback.call(uid == null ? null : BiometricRecords.query(AppConfig2.context, uid, sceneId));
            }
        });
    }

    /** Turning biometric login on for a user keeps the user here. */
    public void save(final UserBiometricBean bean) {
        ThreadUtils.postTask(new NamedRunnable("biometricSave") {
            @Override
            public void run() {
                BiometricRecords.save(AppConfig2.context, bean);
            }
        });
    }

    public void delete(final String uid, final int sceneId) {
        ThreadUtils.postTask(new NamedRunnable("biometricDelete") {
            @Override
            public void run() {
                // BiometricRequest calls this once the server accepts turning biometric login off
                // for the user.
                BiometricRecords.delete(AppConfig2.context, uid, sceneId);
            }
        });
    }
}
