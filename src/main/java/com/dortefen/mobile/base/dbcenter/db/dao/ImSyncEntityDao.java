/*
 * Stores ImSyncEntity objects in a SQLite table through greenDAO's AbstractDao, keyed by a text
 * messageId supplied by the caller. Entities enter the database through the two bindValues
 * overloads, which fill parameters 1 to 6 in the column order declared by Properties and
 * createTable. They come back out through readEntity, which reads the same six columns starting at
 * a cursor offset. Three Integer fields and the Long insertTime share SQLite's INTEGER storage,
 * and content is free text.
 */
package com.dortefen.mobile.base.dbcenter.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dortefen.mobile.base.dbcenter.db.bean.ImSyncEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "IM_SYNC_ENTITY" of ImSyncEntity rows, keyed by messageId.
 */
public class ImSyncEntityDao extends AbstractDao<ImSyncEntity, String> {

    public static final String TABLENAME = "IM_SYNC_ENTITY";

    /**
     * Properties of entity ImSyncEntity. Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 together with the primary-key flag makes this the column that readKey reads
         * and the value that getKey returns.
         */
        public final static Property MessageId = new Property(0, String.class, "messageId", true, "MESSAGE_ID");
        public final static Property EntityWay = new Property(1, Integer.class, "entityWay", false, "ENTITY_WAY");
        public final static Property ContentType = new Property(2, Integer.class, "contentType", false, "CONTENT_TYPE");
        public final static Property OperatorType = new Property(3, Integer.class, "operatorType", false, "OPERATOR_TYPE");
        /**
         * Held as a Long, so the full 64-bit range survives a write and read, while the three
         * Integer fields above are read back with getInt.
         */
        public final static Property InsertTime = new Property(4, Long.class, "insertTime", false, "INSERT_TIME");
        public final static Property Content = new Property(5, String.class, "content", false, "CONTENT");
    }

    public ImSyncEntityDao(DaoConfig config) {
        super(config);
    }

    public ImSyncEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Empty when ifNotExists is false, which gives a plain CREATE TABLE that throws if the
        // table is already there.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"IM_SYNC_ENTITY\" (" +
                "\"MESSAGE_ID\" TEXT PRIMARY KEY NOT NULL ," +
                "\"ENTITY_WAY\" INTEGER ," +
                "\"CONTENT_TYPE\" INTEGER ," +
                "\"OPERATOR_TYPE\" INTEGER ," +
                "\"INSERT_TIME\" INTEGER ," +
                "\"CONTENT\" TEXT );");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist raises an SQL error instead of
        // doing nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"IM_SYNC_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ImSyncEntity entity) {
        // Clearing first matters because a reused statement would otherwise carry a value bound
        // for the previous entity into this entity's null field.
        stmt.clearBindings();
        String messageId_ = entity.getMessageId();
        if (messageId_ != null) {
            stmt.bindString(1, messageId_);
        }
        Integer entityWay_ = entity.getEntityWay();
        if (entityWay_ != null) {
            stmt.bindLong(2, entityWay_);
        }
        Integer contentType_ = entity.getContentType();
        if (contentType_ != null) {
            stmt.bindLong(3, contentType_);
        }
        Integer operatorType_ = entity.getOperatorType();
        if (operatorType_ != null) {
            stmt.bindLong(4, operatorType_);
        }
        Long insertTime_ = entity.getInsertTime();
        if (insertTime_ != null) {
            // bindLong takes the whole Long value, so an insertTime of 123456789012 is stored and
            // read back by getLong unchanged.
            stmt.bindLong(5, insertTime_);
        }
        String content_ = entity.getContent();
        if (content_ != null) {
            stmt.bindString(6, content_);
        }
    }

    /**
     * Mirrors the DatabaseStatement overload for Android's SQLiteStatement, so each field's index
     * must match in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ImSyncEntity entity) {
        stmt.clearBindings();
        String messageId_ = entity.getMessageId();
        if (messageId_ != null) {
            stmt.bindString(1, messageId_);
        }
        Integer entityWay_ = entity.getEntityWay();
        if (entityWay_ != null) {
            stmt.bindLong(2, entityWay_);
        }
        Integer contentType_ = entity.getContentType();
        if (contentType_ != null) {
            stmt.bindLong(3, contentType_);
        }
        Integer operatorType_ = entity.getOperatorType();
        if (operatorType_ != null) {
            stmt.bindLong(4, operatorType_);
        }
        Long insertTime_ = entity.getInsertTime();
        if (insertTime_ != null) {
            stmt.bindLong(5, insertTime_);
        }
        String content_ = entity.getContent();
        if (content_ != null) {
            stmt.bindString(6, content_);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public ImSyncEntity readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the column order. For example, with offset 0, cursor column
        // 4 supplies insertTime and column 5 supplies content, and any NULL column becomes a null
        // argument.
        return new ImSyncEntity(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5)
        );
    }

    @Override
    public void readEntity(Cursor cursor, ImSyncEntity entity, int offset) {
        // Updates an existing instance through its setters instead of allocating a new one, using
        // the same offsets and null handling as the constructor form.
        entity.setMessageId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setEntityWay(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setContentType(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setOperatorType(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setInsertTime(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setContent(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    /**
     * The caller sets messageId before insert, so the row id that SQLite returns is not used as
     * the key.
     */
    @Override
    protected final String updateKeyAfterInsert(ImSyncEntity entity, long rowId) {
        return entity.getMessageId();
    }

    @Override
    public String getKey(ImSyncEntity entity) {
        return entity != null ? entity.getMessageId() : null;
    }

    @Override
    public boolean hasKey(ImSyncEntity entity) {
        // Expects a non-null entity. It reports false when messageId is unset, and such an entity
        // would fail the NOT NULL primary key on insert.
        return entity.getMessageId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
