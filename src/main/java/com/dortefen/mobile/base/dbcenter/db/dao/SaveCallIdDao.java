/*
 * Maps SaveCallId objects to rows of the SAVE_CALL_ID SQLite table for greenDAO, whose AbstractDao
 * calls the methods here when it inserts, updates and loads. createTable and dropTable manage the
 * schema. The two bindValues overloads write an entity's seven fields into a prepared statement,
 * and readKey and the readEntity methods rebuild fields from a cursor row. All of them rely on one
 * column order, given by the ordinals in Properties: the create statement, the bind positions
 * (ordinal + 1) and the cursor columns (offset + ordinal) must change together. The key is a text
 * callId that the caller sets, never a generated row id.
 */
package com.dortefen.mobile.base.dbcenter.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dortefen.mobile.base.dbcenter.db.bean.SaveCallId;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SAVE_CALL_ID" of SaveCallId rows, keyed by callId.
 */
public class SaveCallIdDao extends AbstractDao<SaveCallId, String> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "SAVE_CALL_ID";

    /**
     * Properties of entity SaveCallId. Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the true primary-key flag make callId the key column. Each later ordinal
         * doubles as a cursor offset and, plus one, as a bind position: for example, Date is
         * ordinal 6, so it is bound at 7 and read from offset + 6.
         */
        public final static Property CallId = new Property(0, String.class, "callId", true, "CALL_ID");
        public final static Property AgentId = new Property(1, Long.class, "agentId", false, "AGENT_ID");
        public final static Property SaleId = new Property(2, String.class, "saleId", false, "SALE_ID");
        public final static Property CallNumber = new Property(3, String.class, "callNumber", false, "CALL_NUMBER");
        public final static Property CityId = new Property(4, Integer.class, "cityId", false, "CITY_ID");
        public final static Property CallType = new Property(5, Integer.class, "callType", false, "CALL_TYPE");
        public final static Property Date = new Property(6, String.class, "date", false, "DATE");
    }

    public SaveCallIdDao(DaoConfig config) {
        super(config);
    }

    public SaveCallIdDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // With ifNotExists true the statement does nothing on an existing table, so it can run
        // repeatedly. CALL_ID is declared NOT NULL, so SQLite rejects an insert of an entity whose
        // callId is null.
        db.execSQL("CREATE TABLE " + constraint + "\"SAVE_CALL_ID\" (" +
                "\"CALL_ID\" TEXT PRIMARY KEY NOT NULL ," +
                "\"AGENT_ID\" INTEGER ," +
                "\"SALE_ID\" TEXT ," +
                "\"CALL_NUMBER\" TEXT ," +
                "\"CITY_ID\" INTEGER ," +
                "\"CALL_TYPE\" INTEGER ," +
                "\"DATE\" TEXT );");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, execSQL fails when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SAVE_CALL_ID\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SaveCallId entity) {
        // Null fields are skipped below rather than bound. Clearing first turns them into SQL NULL
        // and keeps values left from the previously bound entity out of this row.
        stmt.clearBindings();
        String callId_ = entity.getCallId();
        if (callId_ != null) {
            stmt.bindString(1, callId_);
        }
        Long agentId_ = entity.getAgentId();
        if (agentId_ != null) {
            stmt.bindLong(2, agentId_);
        }
        String saleId_ = entity.getSaleId();
        if (saleId_ != null) {
            stmt.bindString(3, saleId_);
        }
        String callNumber_ = entity.getCallNumber();
        if (callNumber_ != null) {
            stmt.bindString(4, callNumber_);
        }
        Integer cityId_ = entity.getCityId();
        if (cityId_ != null) {
            // bindLong widens the Integer to a long; readEntity narrows it back with getInt.
            stmt.bindLong(5, cityId_);
        }
        Integer callType_ = entity.getCallType();
        if (callType_ != null) {
            stmt.bindLong(6, callType_);
        }
        String date_ = entity.getDate();
        if (date_ != null) {
            stmt.bindString(7, date_);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SaveCallId entity) {
        // Same positions and null handling as the DatabaseStatement overload. When a column is
        // added or moved, both overloads must change in step.
        stmt.clearBindings();
        String callId_ = entity.getCallId();
        if (callId_ != null) {
            stmt.bindString(1, callId_);
        }
        Long agentId_ = entity.getAgentId();
        if (agentId_ != null) {
            stmt.bindLong(2, agentId_);
        }
        String saleId_ = entity.getSaleId();
        if (saleId_ != null) {
            stmt.bindString(3, saleId_);
        }
        String callNumber_ = entity.getCallNumber();
        if (callNumber_ != null) {
            stmt.bindString(4, callNumber_);
        }
        Integer cityId_ = entity.getCityId();
        if (cityId_ != null) {
            stmt.bindLong(5, cityId_);
        }
        Integer callType_ = entity.getCallType();
        if (callType_ != null) {
            stmt.bindLong(6, callType_);
        }
        String date_ = entity.getDate();
        if (date_ != null) {
            stmt.bindString(7, date_);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, found at offset, the cursor column where
        // they begin (0 for a plain select of this table).
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public SaveCallId readEntity(Cursor cursor, int offset) {
        // The constructor arguments follow the column order. The isNull checks turn SQL NULL into
        // Java null instead of relying on what the numeric getters return for NULL. For example,
        // with offset 2, callId comes from column 2 and date from column 8.
        return new SaveCallId(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5),
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6)
        );
    }

    @Override
    public void readEntity(Cursor cursor, SaveCallId entity, int offset) {
        // Refreshes an existing instance in place, using the same offsets as the overload that
        // builds a new entity.
        entity.setCallId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setAgentId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setSaleId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCallNumber(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCityId(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setCallType(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setDate(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    @Override
    protected final String updateKeyAfterInsert(SaveCallId entity, long rowId) {
        // rowId is ignored because the key is the callId the caller set, so insert returns that
        // value unchanged.
        return entity.getCallId();
    }

    @Override
    public String getKey(SaveCallId entity) {
        // Gives null both for a null entity and for an entity without a callId.
        return entity != null ? entity.getCallId() : null;
    }

    @Override
    public boolean hasKey(SaveCallId entity) {
        // Expects a non-null entity and is true only once a callId is set.
        return entity.getCallId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True because the entity has setters, which lets the three-argument readEntity refresh an
        // existing instance.
        return true;
    }
}
