/*
 * Creates the SDK's SQLite schema at version 1, with the single user_biometric table.
 */
package com.dortefen.loginsdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SDK's database: the users with biometric login.
 */
class DbOpenHelper extends SQLiteOpenHelper {

    DbOpenHelper(Context context, String name) {
        super(context, name, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created. The composite primary key on uid and
        // scene is what BiometricDaoImpl's replace-on-conflict save relies on.
        db.execSQL("CREATE TABLE user_biometric (uid TEXT NOT NULL, scene INTEGER NOT NULL, type INTEGER, name TEXT, PRIMARY KEY (uid, scene))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
