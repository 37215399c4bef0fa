/*
 * Maps Conversation objects to the CONVERSATION table for greenDAO's AbstractDao, keyed by the
 * string ID. Three of its five properties are Booleans that SQLite stores as INTEGER. bindValues
 * writes true as 1 and false as 0, and readEntity turns any non-zero value back into true. A null
 * Boolean is stored as NULL and read back as null, so each flag has three possible states. Column
 * position, property ordinal and cursor offset stay in step, with bind slots one higher.
 */
package com.dortefen.mobile.base.dbcenter.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dortefen.mobile.base.dbcenter.db.bean.Conversation;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CONVERSATION" of Conversation rows, keyed by ID.
 */
public class ConversationDao extends AbstractDao<Conversation, String> {

    /**
     * createTable and dropTable spell out the table name themselves rather than reading this
     * constant.
     */
    public static final String TABLENAME = "CONVERSATION";

    /**
     * Properties of entity Conversation. Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The property, the field and the column are all named ID. The true flag makes it the
         * primary key, which readKey reads at offset + 0.
         */
        public final static Property ID = new Property(0, String.class, "ID", true, "ID");
        public final static Property IsTop = new Property(1, Boolean.class, "isTop", false, "IS_TOP");
        public final static Property IsMsgDisturb = new Property(2, Boolean.class, "isMsgDisturb", false, "IS_MSG_DISTURB");
        public final static Property IsInTheGroup = new Property(3, Boolean.class, "isInTheGroup", false, "IS_IN_THE_GROUP");
        public final static Property UserId = new Property(4, String.class, "userId", false, "USER_ID");
    }

    public ConversationDao(DaoConfig config) {
        super(config);
    }

    public ConversationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // IS_TOP, IS_MSG_DISTURB and IS_IN_THE_GROUP are INTEGER columns that hold 0, 1 or NULL.
        // ID is NOT NULL, so a Conversation with a null ID cannot be inserted.
        db.execSQL("CREATE TABLE " + constraint + "\"CONVERSATION\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," +
                "\"IS_TOP\" INTEGER ," +
                "\"IS_MSG_DISTURB\" INTEGER ," +
                "\"IS_IN_THE_GROUP\" INTEGER ," +
                "\"USER_ID\" TEXT );");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONVERSATION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Conversation entity) {
        // Cleared first so that a skipped null field is stored as NULL, rather than a value left
        // from an earlier bind on a reused statement.
        stmt.clearBindings();
        String ID_ = entity.getID();
        if (ID_ != null) {
            stmt.bindString(1, ID_);
        }
        Boolean isTop_ = entity.getIsTop();
        if (isTop_ != null) {
            // The Boolean becomes 1L or 0L. The null check comes first because unboxing a null
            // Boolean would throw.
            stmt.bindLong(2, isTop_ ? 1L : 0L);
        }
        Boolean isMsgDisturb_ = entity.getIsMsgDisturb();
        if (isMsgDisturb_ != null) {
            stmt.bindLong(3, isMsgDisturb_ ? 1L : 0L);
        }
        Boolean isInTheGroup_ = entity.getIsInTheGroup();
        if (isInTheGroup_ != null) {
            stmt.bindLong(4, isInTheGroup_ ? 1L : 0L);
        }
        String userId_ = entity.getUserId();
        if (userId_ != null) {
            stmt.bindString(5, userId_);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Conversation entity) {
        // Uses the same encoding and slots as the DatabaseStatement overload, so keep both in
        // step.
        stmt.clearBindings();
        String ID_ = entity.getID();
        if (ID_ != null) {
            stmt.bindString(1, ID_);
        }
        Boolean isTop_ = entity.getIsTop();
        if (isTop_ != null) {
            stmt.bindLong(2, isTop_ ? 1L : 0L);
        }
        Boolean isMsgDisturb_ = entity.getIsMsgDisturb();
        if (isMsgDisturb_ != null) {
            stmt.bindLong(3, isMsgDisturb_ ? 1L : 0L);
        }
        Boolean isInTheGroup_ = entity.getIsInTheGroup();
        if (isInTheGroup_ != null) {
            stmt.bindLong(4, isInTheGroup_ ? 1L : 0L);
        }
        String userId_ = entity.getUserId();
        if (userId_ != null) {
            stmt.bindString(5, userId_);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public Conversation readEntity(Cursor cursor, int offset) {
        // Flags are read with getShort and compared to 0. A stored 1 gives true and 0 gives false,
        // and any other non-zero value, such as 2, also gives true.
        return new Conversation(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0,
                cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0,
                cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0,
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4)
        );
    }

    @Override
    public void readEntity(Cursor cursor, Conversation entity, int offset) {
        // Refreshes an existing instance field by field, using the same decoding as the
        // constructor form.
        entity.setID(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setIsTop(cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0);
        entity.setIsMsgDisturb(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
        entity.setIsInTheGroup(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setUserId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected final String updateKeyAfterInsert(Conversation entity, long rowId) {
        // ID is supplied by the caller, so the row id returned by the insert is ignored.
        return entity.getID();
    }

    @Override
    public String getKey(Conversation entity) {
        // A null entity gives a null key rather than an exception.
        return entity != null ? entity.getID() : null;
    }

    @Override
    public boolean hasKey(Conversation entity) {
        // Dereferences entity, so the entity must be non-null. It is true once ID is set.
        return entity.getID() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class reload a Conversation in place through the
        // three-argument readEntity.
        return true;
    }
}
