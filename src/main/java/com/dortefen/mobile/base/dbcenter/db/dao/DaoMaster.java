/*
 * Describes schema version 33 of a greenDAO SQLite database and the DAO classes in it, and builds
 * sessions on top of it. OpenHelper passes that version to the platform open helper and creates
 * every table when the database is first made. DevOpenHelper handles an upgrade by dropping and
 * recreating every table, so stored rows are lost. A DaoMaster wraps an open database and
 * registers each DAO class into the inherited daoConfigMap. newSession then hands that map to a
 * DaoSession, which needs every DAO it looks up to be registered here first.
 */
package com.dortefen.mobile.base.dbcenter.db.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 33): 管理数据库的主类，告诉 GreenDAO 您的 DaoSession 类需要生成其数据库
 * Master of DAO (schema version 33): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * The open helper stores this number, and opening a database written with a lower one triggers
     * onUpgrade. A change to any table's columns only reaches existing databases when this number
     * rises.
     */
    public static final int SCHEMA_VERSION = 33;

    /**
     * Runs each DAO's CREATE TABLE; with ifNotExists true each statement gets IF NOT EXISTS, so
     * tables already present are skipped rather than failing. A DAO added to the constructor's
     * registrations needs a line here and in dropAllTables too, or its table is never made.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        DownloadDao.createTable(db, ifNotExists);
        PluginDao.createTable(db, ifNotExists);
        UserDao.createTable(db, ifNotExists);
        ContactDataDao.createTable(db, ifNotExists);
        ContactDao.createTable(db, ifNotExists);
        SearchHistoryDao.createTable(db, ifNotExists);
        FileDao.createTable(db, ifNotExists);
        RedPacketDao.createTable(db, ifNotExists);
        GestureDao.createTable(db, ifNotExists);
        ConversationDao.createTable(db, ifNotExists);
        GroupDao.createTable(db, ifNotExists);
        GroupMemberDao.createTable(db, ifNotExists);
        AppDataDao.createTable(db, ifNotExists);
        StickerGroupDao.createTable(db, ifNotExists);
        DBSyncMessageDao.createTable(db, ifNotExists);
        StickerDao.createTable(db, ifNotExists);
        CallRecordsDao.createTable(db, ifNotExists);
        SaveCallIdDao.createTable(db, ifNotExists);
        ImSyncEntityDao.createTable(db, ifNotExists);
        GroupMemberPositionInfoDao.createTable(db, ifNotExists);
        MessageMetionReadStatusDao.createTable(db, ifNotExists);
    }

    /**
     * Mirrors createAllTables: ifExists true turns each statement into DROP TABLE IF EXISTS, so a
     * table absent from an older schema does not abort the sequence.
     */
    public static void dropAllTables(Database db, boolean ifExists) {
        DownloadDao.dropTable(db, ifExists);
        PluginDao.dropTable(db, ifExists);
        UserDao.dropTable(db, ifExists);
        ContactDataDao.dropTable(db, ifExists);
        ContactDao.dropTable(db, ifExists);
        SearchHistoryDao.dropTable(db, ifExists);
        FileDao.dropTable(db, ifExists);
        RedPacketDao.dropTable(db, ifExists);
        GestureDao.dropTable(db, ifExists);
        ConversationDao.dropTable(db, ifExists);
        GroupDao.dropTable(db, ifExists);
        GroupMemberDao.dropTable(db, ifExists);
        AppDataDao.dropTable(db, ifExists);
        StickerGroupDao.dropTable(db, ifExists);
        DBSyncMessageDao.dropTable(db, ifExists);
        StickerDao.dropTable(db, ifExists);
        CallRecordsDao.dropTable(db, ifExists);
        SaveCallIdDao.dropTable(db, ifExists);
        ImSyncEntityDao.dropTable(db, ifExists);
        GroupMemberPositionInfoDao.dropTable(db, ifExists);
        MessageMetionReadStatusDao.dropTable(db, ifExists);
    }

    /**
     * WARNING: Drops all tables on upgrade.
     */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        /**
         * On an upgrade, e.g. stored 32 against SCHEMA_VERSION 33, every table is dropped and
         * onCreate recreates them with plain CREATE TABLE. That works only because the drop
         * emptied the schema first, and all rows are gone afterwards.
         */
        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            String message = "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables";
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    /**
     * Binds every helper to SCHEMA_VERSION; each subclass supplies onUpgrade, which decides
     * whether an upgrade keeps data.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        /**
         * Runs when the database is first created, so no table exists yet and plain CREATE TABLE
         * (ifNotExists false) is used; an existing table would make it throw.
         */
        @Override
        public void onCreate(Database db) {
            createAllTables(db, false);
        }
    }

    /**
     * Opens a writable database through DevOpenHelper, creating or upgrading it as needed, and
     * returns a session with the default Session identity scope.
     */
    public static DaoSession newDevSession(Context context, String name) {
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    /**
     * Wraps the platform SQLiteDatabase in greenDAO's StandardDatabase adapter so both
     * constructors reach the same registration code.
     */
    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    /**
     * Each registerDaoClass builds a DaoConfig from the DAO class and stores it in daoConfigMap
     * keyed by that class. DaoSession looks each one up by the same key, so a DAO left out here
     * fails the session constructor.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(DownloadDao.class);
        registerDaoClass(PluginDao.class);
        registerDaoClass(UserDao.class);
        registerDaoClass(ContactDataDao.class);
        registerDaoClass(ContactDao.class);
        registerDaoClass(SearchHistoryDao.class);
        registerDaoClass(FileDao.class);
        registerDaoClass(RedPacketDao.class);
        registerDaoClass(GestureDao.class);
        registerDaoClass(ConversationDao.class);
        registerDaoClass(GroupDao.class);
        registerDaoClass(GroupMemberDao.class);
        registerDaoClass(AppDataDao.class);
        registerDaoClass(StickerGroupDao.class);
        registerDaoClass(DBSyncMessageDao.class);
        registerDaoClass(StickerDao.class);
        registerDaoClass(CallRecordsDao.class);
        registerDaoClass(SaveCallIdDao.class);
        registerDaoClass(ImSyncEntityDao.class);
        registerDaoClass(GroupMemberPositionInfoDao.class);
        registerDaoClass(MessageMetionReadStatusDao.class);
    }

    /**
     * The default Session scope means that, within one session, loading the same key twice returns
     * the same entity object.
     */
    @Override
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    /**
     * Lets the caller choose the scope, e.g. IdentityScopeType.None so every load builds a fresh
     * entity from the cursor.
     */
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
