/*
 * Shares one SQLite database file through a reference count. openDb opens it for the first caller
 * and counts every call, and closeDb counts down and closes it when the count reaches zero. The
 * DAO getters wrap the current database and return null when it is not open, so callers call
 * openDb first and closeDb afterwards. Both counting methods synchronize on lock.
 */
package com.dortefen.loginsdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dortefen.loginsdk.database.dao.biometric.BiometricDao;
import com.dortefen.loginsdk.database.dao.biometric.BiometricDaoImpl;
import com.dortefen.loginsdk.db.dao.login.LoginDao;
import com.dortefen.loginsdk.db.dao.login.LoginDaoImpl;
import com.dortefen.loginsdk.db.dao.settings.SettingsDao;
import com.dortefen.loginsdk.db.dao.settings.SettingsDaoImpl;
import com.dortefen.loginsdk.log.LOGGER;

public class DBManager {

    private final String tag = "DBManager";

    private static final String DB_NAME = "login_user.db";

    private Context context;

    private DbOpenHelper openHelper;
    private SQLiteDatabase database;

    // Number of openDb() calls not yet matched by closeDb(); the database is closed when it reaches zero.
    private volatile int openCount = 0;
    private final Object lock = new Object();

    /**
     * If the helper cannot be created, the error is only logged and later openDb calls just log a
     * failure.
     */
    public DBManager(Context context){
        this.context = context;
        try {
            openHelper = new DbOpenHelper(this.context, DB_NAME);
        } catch (Exception e) {
            LOGGER.d(tag, "openDB-error", e);
        }
    }

    public void closeDb() {
        synchronized (lock) {
            // The count never goes below zero. For example, two openDb calls give 2; the first
            // closeDb leaves 1 and keeps the database open, and the second reaches 0 and closes
            // it.
            if (openCount>0) {
                openCount--;
            }
            if (openCount==0) {
                try {
                    if(database!=null && database.isOpen()) {
                        database.close();
                    }
                } catch (Exception e) {
                    LOGGER.d(tag, "closeDB-error", e);
                }
            }
        }
    }



    /**
     * Each call returns a new DAO over the shared database, or null when no openDb call has opened
     * it.
     */
    BiometricDao getBiometricDao() {
        if (database == null || !database.isOpen()) {
            return null;
        }
        return new BiometricDaoImpl(database);
    }

    LoginDao getLoginDao() {
        if (database == null || !database.isOpen()) {
            return null;
        }
        return new LoginDaoImpl(database);
    }

    SettingsDao getSettingsDao() {
        if (database == null || !database.isOpen()) {
            return null;
        }
        return new SettingsDaoImpl(database);
    }

    public void openDb() {
        synchronized (lock) {
            if (openCount == 0 ) {
                try {
                    // Only the first caller opens the database; later callers reuse it, and the
                    // count rises even if opening failed.
                    database = openHelper.getReadableDatabase();
                    LOGGER.d(tag, "getOldversion:" + database.getVersion());
                } catch (Exception e) {
                    LOGGER.d(tag, "openDB-error", e);
                }
            }
            openCount++;
        }
    }
}
