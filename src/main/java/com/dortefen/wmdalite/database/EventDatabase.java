/*
 * Keeps statistics in SQLite until they are reported. Events are added as JSON rows, network use
 * as typed rows that are summed per type on read, and usage counts in one row with _id 1, which
 * each update reads and then replaces. A report reads the events with queryEvents. Once the server
 * takes it, rows up to the returned id are removed with deleteUpTo and the counts with
 * clearAppUsed, so rows added in the meantime stay.
 */
package com.dortefen.wmdalite.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dortefen.wmdalite.datastruct.bean.FullHeader;
import com.dortefen.wmdalite.datastruct.bean.UpdateAppUsedInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The statistics kept until they are reported: events (t_event, JSON text), network use
 * (t_netstate) and the usage counts (t_appused, one row).
 */
public class EventDatabase extends SQLiteOpenHelper {

    /**
     * Table names are put into SQL as text, not bound as ? arguments, so table() lets only these
     * three through.
     */
    private static final List<String> TABLES = Arrays.asList("t_event", "t_netstate", "t_appused");

    public EventDatabase(Context context) {
        // Schema version 1 with an empty onUpgrade: raising the version leaves the existing tables
        // as they are.
        super(context, "wmdalite.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS t_event (_id INTEGER PRIMARY KEY AUTOINCREMENT, data TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS t_netstate (_id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT, used INTEGER)");
        // _id has no AUTOINCREMENT; every write in this class uses _id 1, so the table keeps a
        // single usage row.
        db.execSQL("CREATE TABLE IF NOT EXISTS t_appused (_id INTEGER PRIMARY KEY, otimes INTEGER, used INTEGER, pv INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private static String table(String name) {
        if (!TABLES.contains(name)) {
            throw new IllegalArgumentException("no table " + name);
        }
        return name;
    }

    public long insertEvent(String json) {
        ContentValues values = new ContentValues();
        values.put("data", json);
        return getWritableDatabase().insert("t_event", null, values);
    }

    public long insertNetStat(FullHeader.NetStat netStat) {
        ContentValues values = new ContentValues();
        values.put("type", netStat.type);
        values.put("used", netStat.used);
        return getWritableDatabase().insert("t_netstate", null, values);
    }

    /**
     * Adds the change to the one usage row; 1 when stored.
     */
    public long updateAppUsedInfo(UpdateAppUsedInfo change) {
        // The stored counts plus the change: otimes 3, used 120, pv 5 with open = true, used 30,
        // pageView = false become 4, 150, 5.
        FullHeader.AppUsedInfo now = queryAppUsedInfo();
        ContentValues values = new ContentValues();
        values.put("_id", 1);
        values.put("otimes", now.getOtimes() + (change.open ? 1 : 0));
        values.put("used", now.getUsed() + change.used);
        values.put("pv", now.getPv() + (change.pageView ? 1 : 0));
        // CONFLICT_REPLACE creates row 1 the first time and replaces it after that; insert's -1 on
        // failure maps to 0.
        return getWritableDatabase().insertWithOnConflict("t_appused", null, values,
                SQLiteDatabase.CONFLICT_REPLACE) >= 0 ? 1 : 0;
    }

    public FullHeader.AppUsedInfo queryAppUsedInfo() {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT otimes, used, pv FROM t_appused WHERE _id = ?", new String[]{"1"})) {
            // With no row yet, or after clearTable, all counts are zero.
            return c.moveToFirst() ? new FullHeader.AppUsedInfo(c.getInt(0), c.getLong(1), c.getLong(2))
                    : new FullHeader.AppUsedInfo(0, 0, 0);
        }
    }

    /**
     * The stored events' JSON, oldest first, followed by the highest row id; null when there is
     * none.
     */
    public ArrayList<String> queryEvents() {
        ArrayList<String> events = new ArrayList<>();
        long maxId = -1;
        // Ordered by _id, so the last row read holds the highest id. For rows 7 and 9 the result
        // is [json7, json9, "9"], and callers must take the last element off before using the
        // JSON.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT _id, data FROM t_event ORDER BY _id", null)) {
            while (c.moveToNext()) {
                maxId = c.getLong(0);
                events.add(c.getString(1));
            }
        }
        // With no rows, maxId stays -1, so an empty table gives null and not an empty list.
        if (maxId < 0) {
            return null;
        }
        events.add(String.valueOf(maxId));
        return events;
    }

    public ArrayList<FullHeader.NetStat> queryNetStats() {
        ArrayList<FullHeader.NetStat> stats = new ArrayList<>();
        // Rows are summed per type: wifi 100 and wifi 50 give one NetStat wifi 150.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT type, SUM(used) FROM t_netstate GROUP BY type", null)) {
            while (c.moveToNext()) {
                stats.add(new FullHeader.NetStat(c.getString(0), c.getLong(1)));
            }
        }
        return stats;
    }

    public int deleteUpTo(String tableName, String lastId) {
        // Only ids up to the reported one are deleted, so events stored after queryEvents ran are
        // kept.
        return getWritableDatabase().delete(table(tableName), "_id <= ?", new String[]{lastId});
    }

    /**
     * Zeroes openings and time, and takes the reported page views off the count.
     */
    public void clearAppUsed(long reportedPv) {
        // Page views are lowered by the reported amount rather than zeroed, so views counted after
        // the report stay; pv 8 with 5 reported gives 3, and MAX stops it at 0.
        getWritableDatabase().execSQL("UPDATE t_appused SET otimes = 0, used = 0, pv = MAX(pv - ?, 0)",
                new Object[]{reportedPv});
    }

    public void clearTable(String tableName) {
        // table() throws IllegalArgumentException for a name not in TABLES, here and in
        // getRowCount.
        getWritableDatabase().delete(table(tableName), null, null);
    }

    public long getRowCount(String tableName) {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + table(tableName), null)) {
            return c.moveToFirst() ? c.getLong(0) : 0;
        }
    }

    /**
     * Stored events and network records together.
     */
    public int getDataCount() {
        return (int) (getRowCount("t_event") + getRowCount("t_netstate"));
    }
}
