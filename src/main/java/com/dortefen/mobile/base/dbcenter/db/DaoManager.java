/*
 * Holds one process-wide greenDAO master and session for the current user's database, plus a
 * separate cached raw SQLite handle for a per-user storage file. init opens the database named
 * from a user id, saves that id in shared preferences and builds the session. Otherwise
 * getDaoMaster and getDaoSession open lazily from the saved id. unregisterDaoManager drops both
 * and saves an empty id. The raw handle from getRCDB is cached per user key and replaced when the
 * key changes.
 */
package com.dortefen.mobile.base.dbcenter.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.base.dbcenter.db.dao.DaoMaster;
import com.dortefen.mobile.base.dbcenter.db.dao.DaoSession;

import java.io.File;

public class DaoManager {
    /**
     * Cached copy of the saved id. Null means preferences have not been read yet; an empty string,
     * as left by unregisterDaoManager, is kept and not re-read.
     */
    private static String userId;

    private static volatile DaoMaster daoMaster;

    private static volatile DaoSession daoSession;

    private static String getCurrentUserId(Context context) {
        return SpHelper.getInstance(context).getString("db_current_user_id", "");
    }

    /**
     * Builds the file name from the id, so id "u1" opens "u1_firmIM.db". With an empty saved id
     * the name becomes "_firmIM.db".
     */
    public static synchronized DaoMaster getDaoMaster(Context context) {
        if (userId == null) {
            userId = getCurrentUserId(context);
        }
        if (daoMaster == null) {

            String tempDbName = userId + "_firmIM.db";
            MyOpenHelper helper = new MyOpenHelper(context, tempDbName, null);
            daoMaster = new DaoMaster(helper.getWritableDatabase());
        }
        return daoMaster;
    }

    /**
     * Synchronized like getDaoMaster. The nested call re-enters the same class lock, so both
     * fields are created under one lock.
     */
    public static synchronized DaoSession getDaoSession(Context context) {
        if (daoSession == null) {
            if (daoMaster == null) {
                daoMaster = getDaoMaster(context);
            }
            daoSession = daoMaster.newSession();
        }
        return daoSession;
    }

    private static SQLiteDatabase mRCdb;
    private static String userKey;

    /**
     * Not synchronized, unlike the DAO getters. It returns null for an empty id, because the
     * thrown exception is caught, and null when no file exists for the id. A changed id closes the
     * previous handle first.
     */
    public static SQLiteDatabase getRCDB(String userID) {

        try {
            if (TextUtils.isEmpty(userID))
                throw new Exception("user ID is null!");

            if (TextUtils.isEmpty(userKey) || !userID.equals(userKey)) {
                if (mRCdb != null) mRCdb.close();
                mRCdb = null;
                userKey = userID;
            }
            // When the file is missing, mRCdb stays null, so the next call with the same id checks
            // the disk again.
            if (mRCdb == null) {
                String RCPath = getRCPath(userKey);
                File file = new File(RCPath);
                if (file.exists()) {
                    mRCdb = SQLiteDatabase.openOrCreateDatabase(RCPath, null);
                    return mRCdb;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return mRCdb;
    }

    private static String getRCPath(String userKey) {
        String user = "25wehl3wjydqw";
        return "/data/data/com.dortefen.mobile.firmim/files/" + user + "/" + userKey + "/storage";
    }

    /**
     * Replaces any existing master and session without checking, so callers that already hold the
     * old session keep it.
     */
    public static void init(Context context, String userId) {

        String tempDbName = userId + "_firmIM.db";
        MyOpenHelper helper = new MyOpenHelper(context, tempDbName, null);
        daoMaster = new DaoMaster(helper.getWritableDatabase());
        daoSession = daoMaster.newSession();
        setCurrentUserId(context, userId);
    }

    private static DaoMaster obtainMaster(Context context, String dbName) {
        MyOpenHelper helper = new MyOpenHelper(context, dbName, null);
        return new DaoMaster(helper.getWritableDatabase());
    }

    private static void setCurrentUserId(Context context, String userId) {
        DaoManager.userId = userId;
        SpHelper.getInstance(context).put("db_current_user_id", userId, true);
    }

    /**
     * Leaves userId as "" rather than null, so a later getDaoMaster skips the preference read.
     */
    public static void unregisterDaoManager(Context context) {
        daoSession = null;
        daoMaster = null;
        setCurrentUserId(context, "");
    }
}
