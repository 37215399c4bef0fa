/*
 * SQLite access to the user_biometric table through an open SQLiteDatabase passed in by the
 * caller. Both reads share one query helper that maps rows to UserBiometricBean. save replaces any
 * row that has the same key.
 */
package com.dortefen.loginsdk.database.dao.biometric;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The user_biometric table.
 */
public class BiometricDaoImpl implements BiometricDao {

    private final SQLiteDatabase database;

    public BiometricDaoImpl(SQLiteDatabase database) {
        this.database = database;
    }

    @Override
    public List<UserBiometricBean> queryAll(int sceneId) {
        return query("scene = ?", new String[]{String.valueOf(sceneId)});
    }

    @Override
    public UserBiometricBean query(String uid, int sceneId) {
        List<UserBiometricBean> beans = query("uid = ? AND scene = ?", new String[]{uid, String.valueOf(sceneId)});
        // (uid, scene) is the table's primary key, so at most one row matches; no match gives
        // null.
        return beans.isEmpty() ? null : beans.get(0);
    }

    private List<UserBiometricBean> query(String where, String[] args) {
        List<UserBiometricBean> beans = new ArrayList<>();
        // Rows come back in rowid order, which is the order they were inserted. try-with-resources
        // closes the cursor even if mapping a row throws.
        try (Cursor cursor = database.query("user_biometric", new String[]{"uid", "scene", "type", "name"}, where, args, null, null, "rowid")) {
            while (cursor.moveToNext()) {
                // Column indexes follow the projection: 0 uid, 1 scene, 2 type, 3 name.
                beans.add(new UserBiometricBean(cursor.getString(0), cursor.getInt(1), cursor.getInt(2), cursor.getString(3)));
            }
        }
        return beans;
    }

    @Override
    public void save(UserBiometricBean bean) {
        ContentValues values = new ContentValues();
        values.put("uid", bean.getUid());
        values.put("scene", bean.getBiometricSceneId());
        values.put("type", bean.getBiometricType());
        values.put("name", bean.getUserName());
        // CONFLICT_REPLACE deletes an existing row with the same uid and scene before inserting.
        // Saving a user again therefore updates type and name, and the row gets a new rowid, which
        // moves it to the end of queryAll's order.
        database.insertWithOnConflict("user_biometric", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Override
    public void delete(String uid, int sceneId) {
        database.delete("user_biometric", "uid = ? AND scene = ?", new String[]{uid, String.valueOf(sceneId)});
    }
}
