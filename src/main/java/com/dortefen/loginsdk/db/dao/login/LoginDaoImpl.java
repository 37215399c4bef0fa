/*
 * LoginDao declares no methods, so this class only keeps the database it is given.
 */
package com.dortefen.loginsdk.db.dao.login;

import android.database.sqlite.SQLiteDatabase;

/**
 * LoginDao on the SDK's database.
 */
public class LoginDaoImpl implements LoginDao {

    private final SQLiteDatabase database;

    public LoginDaoImpl(SQLiteDatabase database) {
        this.database = database;
    }
}
