package com.dortefen.loginsdk.database.dao.biometric;

import java.util.List;

/**
 * The users with biometric login, per scene.
 */
public interface BiometricDao {
    List<UserBiometricBean> queryAll(int sceneId);

    UserBiometricBean query(String uid, int sceneId);

    void save(UserBiometricBean bean);

    void delete(String uid, int sceneId);
}
