/*
 * Contract for biometric login. The device checks answer at once, while the per-user reads and
 * deletes report through ILoginCallback, keyed by user id and biometric scene id.
 */
package com.dortefen.loginsdk.biometric;

import com.dortefen.loginsdk.database.dao.biometric.UserBiometricBean;
import com.dortefen.loginsdk.external.ILoginCallback;
import com.dortefen.loginsdk.model.PassportCommonBean;

import java.util.List;

/**
 * Biometric login: what the device supports and the users who turned it on.
 */
public interface IBiometricService {

    /** 0 unsupported, 1 fingerprint, 2 face. */
    int getBiometricSupportType();

    boolean isSupportBiometric();

    /**
     * Takes the error code as a nullable Integer, so a caller can pass a missing code.
     */
    boolean isBiometricLocked(Integer code);

    void getAllUserBiometricInfo(int biometricSceneId, ILoginCallback<List<UserBiometricBean>> callback);

    void getUserBiometricByUid(String userId, int biometricSceneId, ILoginCallback<UserBiometricBean> callback);

    /**
     * One of two ways to delete the same record: from a bean that holds uid and scene, or from the
     * two values directly.
     */
    void deleteUserBiometricInfo(UserBiometricBean userBiometricBean, ILoginCallback<PassportCommonBean> callback);

    void deleteUserBiometricInfo(String userId, int biometricSceneId, ILoginCallback<PassportCommonBean> callback);
}
