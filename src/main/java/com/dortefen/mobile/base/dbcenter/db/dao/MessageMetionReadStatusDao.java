/*
 * Persists MessageMetionReadStatus pairs of messageId and content in a two-column SQLite table
 * through greenDAO's AbstractDao. bindValues puts messageId in parameter 1 and content in
 * parameter 2, and readEntity reads them back from offset and offset + 1. createTable declares the
 * columns in that same order, so all three must change together, and the caller-chosen messageId
 * serves as the primary key.
 */
package com.dortefen.mobile.base.dbcenter.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dortefen.mobile.base.dbcenter.db.bean.MessageMetionReadStatus;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MESSAGE_METION_READ_STATUS" of MessageMetionReadStatus rows, keyed by messageId.
 */
public class MessageMetionReadStatusDao extends AbstractDao<MessageMetionReadStatus, String> {

    public static final String TABLENAME = "MESSAGE_METION_READ_STATUS";

    /**
     * Properties of entity MessageMetionReadStatus. Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal 0 is the position relative to the cursor offset, and true marks this column
         * as the primary key.
         */
        public final static Property MessageId = new Property(0, String.class, "messageId", true, "MESSAGE_ID");
        public final static Property Content = new Property(1, String.class, "content", false, "CONTENT");
    }

    public MessageMetionReadStatusDao(DaoConfig config) {
        super(config);
    }

    public MessageMetionReadStatusDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The schema is two TEXT columns, and a plain insert with a messageId already present is
        // refused by the PRIMARY KEY constraint.
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE_METION_READ_STATUS\" (" +
                "\"MESSAGE_ID\" TEXT PRIMARY KEY NOT NULL ," +
                "\"CONTENT\" TEXT );");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE_METION_READ_STATUS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MessageMetionReadStatus entity) {
        // Resets both parameters, so a null content on a reused statement is stored as NULL and
        // not as the last entity's text.
        stmt.clearBindings();
        String messageId_ = entity.getMessageId();
        if (messageId_ != null) {
            stmt.bindString(1, messageId_);
        }
        String content_ = entity.getContent();
        if (content_ != null) {
            stmt.bindString(2, content_);
        }
    }

    /**
     * Binds the same two parameters at the same indexes for Android's SQLiteStatement.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MessageMetionReadStatus entity) {
        stmt.clearBindings();
        String messageId_ = entity.getMessageId();
        if (messageId_ != null) {
            stmt.bindString(1, messageId_);
        }
        String content_ = entity.getContent();
        if (content_ != null) {
            stmt.bindString(2, content_);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public MessageMetionReadStatus readEntity(Cursor cursor, int offset) {
        // Example: with offset 2, messageId comes from cursor column 2 and content from column 3,
        // and a NULL column yields a null field.
        return new MessageMetionReadStatus(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1)
        );
    }

    @Override
    public void readEntity(Cursor cursor, MessageMetionReadStatus entity, int offset) {
        entity.setMessageId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setContent(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected final String updateKeyAfterInsert(MessageMetionReadStatus entity, long rowId) {
        // The caller-chosen messageId stays the key, and rowId is ignored.
        return entity.getMessageId();
    }

    @Override
    public String getKey(MessageMetionReadStatus entity) {
        // Returns null for a null entity, while hasKey below needs a non-null one.
        return entity != null ? entity.getMessageId() : null;
    }

    @Override
    public boolean hasKey(MessageMetionReadStatus entity) {
        return entity.getMessageId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
