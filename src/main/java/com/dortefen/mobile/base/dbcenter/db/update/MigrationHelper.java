/*
 * Migrates each given DAO's table in turn, using only the database passed in as shared state. The
 * table name comes from greenDAO's DaoConfig, and an existing table is renamed to NAME_TEMP. The
 * DAO's static createTable(Database, boolean) is then called by reflection with false, and the
 * columns that both the old and the new table have are copied back before the temp table is
 * dropped. The rename has to come before createTable so that the name is free when the new table
 * is created.
 */
package com.dortefen.mobile.base.dbcenter.db.update;

import android.database.Cursor;
import android.text.TextUtils;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Upgrades the tables of the given DAOs to their current columns and keeps their rows: each table
 * is copied aside, created anew, and the columns both versions have are copied back.
 */
public class MigrationHelper {

    private static final MigrationHelper INSTANCE = new MigrationHelper();

    public static MigrationHelper getInstance() {
        return INSTANCE;
    }

    @SafeVarargs
    public final void migrate(Database db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            String table = new DaoConfig(db, daoClass).tablename;
            if (exists(db, table)) {
                // Drops any temp table left by an earlier run that stopped partway, because the
                // rename below would fail if that name were already taken.
                db.execSQL("DROP TABLE IF EXISTS \"" + table + "_TEMP\"");
                db.execSQL("ALTER TABLE \"" + table + "\" RENAME TO \"" + table + "_TEMP\"");
            }
            callStatic(daoClass, "createTable", db, false);
            // The temp table exists only if the old table was renamed above, so a brand-new table
            // skips the copy.
            if (exists(db, table + "_TEMP")) {
                // The list is copied into an ArrayList because the one from Arrays.asList is
                // fixed-size and retainAll would throw when it removes anything. For example, old
                // columns A,B,C and new columns A,C,D leave A,C.
                List<String> kept = new ArrayList<>(columns(db, table + "_TEMP"));
                kept.retainAll(columns(db, table));
                // With no shared column nothing is copied and the new table starts empty.
                if (!kept.isEmpty()) {
                    String list = "\"" + TextUtils.join("\",\"", kept) + "\"";
                    db.execSQL("INSERT INTO \"" + table + "\" (" + list + ") SELECT " + list + " FROM \"" + table + "_TEMP\"");
                }
                db.execSQL("DROP TABLE \"" + table + "_TEMP\"");
            }
        }
    }

    private static boolean exists(Database db, String table) {
        // Counts the rows in sqlite_master that name a table, so a view or an index with the same
        // name does not count.
        try (Cursor cursor = db.rawQuery("SELECT count(*) FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{table})) {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        }
    }

    private static List<String> columns(Database db, String table) {
        // LIMIT 0 yields the column names without reading any rows.
        try (Cursor cursor = db.rawQuery("SELECT * FROM \"" + table + "\" LIMIT 0", null)) {
            return Arrays.asList(cursor.getColumnNames());
        }
    }

    /**
     * Any reflection failure, such as a missing method or an exception inside createTable, is
     * rethrown unchecked, which ends migrate at that DAO.
     */
    private static void callStatic(Class<?> daoClass, String method, Database db, boolean flag) {
        try {
            daoClass.getMethod(method, Database.class, boolean.class).invoke(null, db, flag);
        } catch (Exception e) {
            throw new IllegalStateException("cannot " + method + " of " + daoClass.getName(), e);
        }
    }
}
