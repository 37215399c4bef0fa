package com.dortefen.loginsdk.database.dao.biometric;

/**
 * A user who turned on biometric login for a scene, with the kind of biometric (1 fingerprint,
 * 2 face).
 */
public class UserBiometricBean {
    private String uid;
    private int biometricSceneId;
    private int biometricType;
    private String userName;

    public UserBiometricBean(String uid, int biometricSceneId, int biometricType, String userName) {
        this.uid = uid;
        this.biometricSceneId = biometricSceneId;
        this.biometricType = biometricType;
        this.userName = userName;
    }

    public String getUid() { return uid; }
    public int getBiometricSceneId() { return biometricSceneId; }
    public int getBiometricType() { return biometricType; }
    public String getUserName() { return userName; }
}
