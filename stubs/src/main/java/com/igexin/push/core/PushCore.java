// Stand-in for the Getui SDK (not served): the Getui core's runtime, whose database holds the received messages (kept in memory here).
package com.igexin.push.core;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class PushCore {
    public static final Runtime runtime = new Runtime();

    public static class Runtime {
        public final Database database = new Database();

        public Runtime getInstance() {
            return this;
        }
    }

    public static class Database {
        private SQLiteDatabase db;

        public synchronized Cursor query(String table, String[] columns, String[] selectionArgs, String orderBy) {
            if (db == null) {
                db = SQLiteDatabase.create(null);
                db.execSQL("CREATE TABLE message (id INTEGER PRIMARY KEY, msgid TEXT, content TEXT)");
            }
            return db.query(table, columns, null, selectionArgs, null, null, orderBy);
        }
    }
}
