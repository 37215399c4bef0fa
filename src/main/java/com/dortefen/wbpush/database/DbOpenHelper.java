/*
 * Creates the push SDK's SQLite schema of six tables: device tokens, unreported messages, alive
 * reports, messages waiting for a listener, the device id reply and received history. No table
 * declares a primary key or constraint, so duplicate rows are kept out only by whoever writes
 * them. onUpgrade is empty, so existing databases are left as they are.
 */
package com.dortefen.wbpush.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The push SDK's database: the tables DBOperator reads and writes.
 */
class DbOpenHelper extends SQLiteOpenHelper {
    /**
     * onCreate runs only when no database file of this name exists yet, so a changed schema in
     * onCreate does not reach databases already created at this version.
     */
    private static final int VERSION = 1;

    DbOpenHelper(Context context, String name) {
        // name picks the database file; a null factory gives the default cursors.
        super(context, name, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS keeps onCreate from failing when a table is already present.
        db.execSQL("CREATE TABLE IF NOT EXISTS TokenParameter (appid TEXT, version INTEGER, devid TEXT, tokens TEXT,"
                + " brand TEXT, imei TEXT, mac TEXT, appver TEXT, devtmodel TEXT, osver TEXT, pn TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS UnReportMessage (msgid TEXT, data TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS AliveReportParameter (appid TEXT, version INTEGER, devid TEXT,"
                + " userid TEXT, time TEXT)");
        // Columns mirror PushMessageModel and its MessageInfo. Booleans such as passthrough and
        // isReceiver are stored as INTEGER, since SQLite has no boolean type.
        db.execSQL("CREATE TABLE IF NOT EXISTS UnCallBackMessage (userid TEXT, source TEXT, msgid TEXT, customer TEXT,"
                + " passthrough INTEGER, intent_uri TEXT, web_uri TEXT, custom_info_type INTEGER, appid TEXT,"
                + " channel_id TEXT, channel_name TEXT, isReceiver INTEGER, pushType TEXT, messageType INTEGER,"
                + " title TEXT, description TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS DeviceResponseInfo (devid TEXT, msgCode INTEGER, msgdesc TEXT,"
                + " accessinfo TEXT, binduser INTEGER)");
        // receivertime is an INTEGER so it can hold HistoryMessage's long timestamp.
        db.execSQL("CREATE TABLE IF NOT EXISTS HistoryMessage (msgid TEXT, customer TEXT, passthrough INTEGER,"
                + " receivertime INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
