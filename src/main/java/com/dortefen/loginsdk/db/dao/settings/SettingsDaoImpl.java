/*
 * SettingsDao declares no methods, so this class only keeps the database it is given.
 */
package com.dortefen.loginsdk.db.dao.settings;

import android.database.sqlite.SQLiteDatabase;

/**
 * SettingsDao on the SDK's database.
 */
public class SettingsDaoImpl implements SettingsDao {

    private final SQLiteDatabase database;

    public SettingsDaoImpl(SQLiteDatabase database) {
        this.database = database;
    }
}
