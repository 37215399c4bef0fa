/*
 * Static entry point for biometric records. It wraps each DAO call in openDb and closeDb on one
 * cached DBManager. The manager is built lazily from the application context and rebuilt when a
 * call brings a different application context. If DBManager offers no DAO, reads answer an empty
 * list or null and writes do nothing.
 */
package com.dortefen.loginsdk.db;

import android.content.Context;

import com.dortefen.loginsdk.database.dao.biometric.BiometricDao;
import com.dortefen.loginsdk.database.dao.biometric.UserBiometricBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The biometric users, read and written through DBManager (opened and closed per call).
 */
public final class BiometricRecords {

    private static DBManager manager;
    private static Context managerContext;

    private BiometricRecords() {
    }

    private static synchronized DBManager manager(Context context) {
        // Compares by identity: any context of the same app resolves to the same application
        // context, so the cached manager is reused.
        if (manager == null || managerContext != context.getApplicationContext()) {
            managerContext = context.getApplicationContext();
            manager = new DBManager(managerContext);
        }
        return manager;
    }

    public static List<UserBiometricBean> queryAll(Context context, int sceneId) {
        DBManager db = manager(context);
        db.openDb();
        try {
            BiometricDao dao = db.getBiometricDao();
            // A missing DAO gives a new empty list rather than null, so callers can iterate
            // without a null check.
            return dao == null ? new ArrayList<UserBiometricBean>() : dao.queryAll(sceneId);
        } finally {
            // closeDb sits in finally, so it runs even when the DAO throws and each openDb is
            // paired with one closeDb.
            db.closeDb();
        }
    }

    public static UserBiometricBean query(Context context, String uid, int sceneId) {
        DBManager db = manager(context);
        db.openDb();
        try {
            BiometricDao dao = db.getBiometricDao();
            return dao == null ? null : dao.query(uid, sceneId);
        } finally {
            db.closeDb();
        }
    }

    public static void save(Context context, UserBiometricBean bean) {
        DBManager db = manager(context);
        db.openDb();
        try {
            BiometricDao dao = db.getBiometricDao();
            if (dao != null) {
                dao.save(bean);
            }
        } finally {
            db.closeDb();
        }
    }

    public static void delete(Context context, String uid, int sceneId) {
        DBManager db = manager(context);
        db.openDb();
        try {
            BiometricDao dao = db.getBiometricDao();
            if (dao != null) {
                dao.delete(uid, sceneId);
            }
        } finally {
            db.closeDb();
        }
    }
}
