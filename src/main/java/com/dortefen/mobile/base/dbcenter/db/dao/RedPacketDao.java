/*
 * Persists RedPacket objects in a SQLite table through greenDAO's AbstractDao, using a Long id
 * mapped to the _id column as an auto-incremented primary key. An insert binds seven parameters in
 * the order declared by Properties and createTable. When id is null, SQLite chooses the key, and
 * updateKeyAfterInsert writes that row id back into the entity so later updates and deletes can
 * find the row. readEntity reads the same seven columns from a cursor starting at offset and turns
 * NULL columns into null fields.
 */
package com.dortefen.mobile.base.dbcenter.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dortefen.mobile.base.dbcenter.db.bean.RedPacket;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "RED_PACKET" of RedPacket rows, keyed by id.
 */
public class RedPacketDao extends AbstractDao<RedPacket, Long> {

    public static final String TABLENAME = "RED_PACKET";

    /**
     * Properties of entity RedPacket. Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The column is named _id, not ID, and true marks it as the key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * money is a Double stored in a REAL column, so amounts are kept as floating-point values.
         */
        public final static Property Money = new Property(1, Double.class, "money", false, "MONEY");
        public final static Property ToType = new Property(2, Integer.class, "toType", false, "TO_TYPE");
        public final static Property ToTargetId = new Property(3, String.class, "toTargetId", false, "TO_TARGET_ID");
        public final static Property Number = new Property(4, Integer.class, "number", false, "NUMBER");
        public final static Property Description = new Property(5, String.class, "description", false, "DESCRIPTION");
        public final static Property RedpacketId = new Property(6, String.class, "redpacketId", false, "REDPACKET_ID");
    }

    public RedPacketDao(DaoConfig config) {
        super(config);
    }

    public RedPacketDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // INTEGER PRIMARY KEY makes _id the SQLite row id, and AUTOINCREMENT stops the ids of
        // deleted rows from being handed out again.
        db.execSQL("CREATE TABLE " + constraint + "\"RED_PACKET\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"MONEY\" REAL ," +
                "\"TO_TYPE\" INTEGER ," +
                "\"TO_TARGET_ID\" TEXT ," +
                "\"NUMBER\" INTEGER ," +
                "\"DESCRIPTION\" TEXT ," +
                "\"REDPACKET_ID\" TEXT );");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RED_PACKET\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RedPacket entity) {
        // Clearing matters most for parameter 1: a previous entity's id left bound would make a
        // new RedPacket with a null id reuse that id.
        stmt.clearBindings();
        Long id_ = entity.getId();
        // A null id stays unbound, that is NULL, which lets SQLite pick the next row id; a
        // non-null id is inserted as given, and a plain insert fails if that row already exists.
        if (id_ != null) {
            stmt.bindLong(1, id_);
        }
        Double money_ = entity.getMoney();
        if (money_ != null) {
            // bindDouble keeps the value as REAL, and readEntity reads it back with getDouble.
            stmt.bindDouble(2, money_);
        }
        Integer toType_ = entity.getToType();
        if (toType_ != null) {
            stmt.bindLong(3, toType_);
        }
        String toTargetId_ = entity.getToTargetId();
        if (toTargetId_ != null) {
            stmt.bindString(4, toTargetId_);
        }
        Integer number_ = entity.getNumber();
        if (number_ != null) {
            stmt.bindLong(5, number_);
        }
        String description_ = entity.getDescription();
        if (description_ != null) {
            stmt.bindString(6, description_);
        }
        String redpacketId_ = entity.getRedpacketId();
        if (redpacketId_ != null) {
            stmt.bindString(7, redpacketId_);
        }
    }

    /**
     * Applies the same seven bindings to Android's SQLiteStatement, so the index order must match
     * the DatabaseStatement overload.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, RedPacket entity) {
        stmt.clearBindings();
        Long id_ = entity.getId();
        if (id_ != null) {
            stmt.bindLong(1, id_);
        }
        Double money_ = entity.getMoney();
        if (money_ != null) {
            stmt.bindDouble(2, money_);
        }
        Integer toType_ = entity.getToType();
        if (toType_ != null) {
            stmt.bindLong(3, toType_);
        }
        String toTargetId_ = entity.getToTargetId();
        if (toTargetId_ != null) {
            stmt.bindString(4, toTargetId_);
        }
        Integer number_ = entity.getNumber();
        if (number_ != null) {
            stmt.bindLong(5, number_);
        }
        String description_ = entity.getDescription();
        if (description_ != null) {
            stmt.bindString(6, description_);
        }
        String redpacketId_ = entity.getRedpacketId();
        if (redpacketId_ != null) {
            stmt.bindString(7, redpacketId_);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is numeric here, so it is read with getLong, and a NULL _id gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public RedPacket readEntity(Cursor cursor, int offset) {
        // Example: with offset 0, column 1 gives money, columns 2 and 4 give toType and number
        // through getInt, and column 6 gives redpacketId.
        return new RedPacket(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getDouble(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6)
        );
    }

    @Override
    public void readEntity(Cursor cursor, RedPacket entity, int offset) {
        // Refills an existing RedPacket in place, including its id, in the same column order as
        // the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMoney(cursor.isNull(offset + 1) ? null : cursor.getDouble(offset + 1));
        entity.setToType(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setToTargetId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNumber(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setDescription(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setRedpacketId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    /**
     * Example: inserting a RedPacket with a null id that SQLite stores as row 42 sets the entity's
     * id to 42 and returns 42 as the key.
     */
    @Override
    protected final Long updateKeyAfterInsert(RedPacket entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(RedPacket entity) {
        // Returns null both for a null entity and for one whose id has not yet been assigned.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(RedPacket entity) {
        // Returns false before the first insert while id is null, and requires a non-null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
