/*
 * Maps CallRecords objects to and from rows of the CALL_RECORDS SQLite table for greenDAO's
 * AbstractDao base class, which runs inserts, loads and updates through the overrides here.
 * createTable and dropTable manage the schema. The two bindValues methods write an entity's twelve
 * fields into statement parameters 1 to 12 in column order, and readKey and the readEntity methods
 * read them back from cursor columns offset+0 to offset+11. The Properties ordinals, the CREATE
 * TABLE column order, the bind indices and the cursor offsets must all stay aligned, so a column
 * change means editing all four. Rows are keyed by the callId string rather than by SQLite's
 * rowid.
 */
package com.dortefen.mobile.base.dbcenter.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dortefen.mobile.base.dbcenter.db.bean.CallRecords;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CALL_RECORDS" of CallRecords rows, keyed by callId.
 */
public class CallRecordsDao extends AbstractDao<CallRecords, String> {

    /**
     * createTable and dropTable spell the quoted table name out literally instead of using this
     * constant, so a rename must be made in all three places.
     */
    public static final String TABLENAME = "CALL_RECORDS";

    /**
     * Properties of entity CallRecords. Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * CallId is the only property flagged as primary key, and its ordinal 0 matches cursor
         * column offset+0 and bind index 1, since each bind index is the ordinal plus one.
         */
        public final static Property CallId = new Property(0, String.class, "callId", true, "CALL_ID");
        public final static Property AppId = new Property(1, String.class, "appId", false, "APP_ID");
        public final static Property UserId = new Property(2, String.class, "userId", false, "USER_ID");
        public final static Property CallNo = new Property(3, String.class, "callNo", false, "CALL_NO");
        public final static Property CalledNo = new Property(4, String.class, "calledNo", false, "CALLED_NO");
        public final static Property BeginTime = new Property(5, String.class, "beginTime", false, "BEGIN_TIME");
        public final static Property EndTime = new Property(6, String.class, "endTime", false, "END_TIME");
        public final static Property CallDurationTime = new Property(7, String.class, "callDurationTime", false, "CALL_DURATION_TIME");
        public final static Property CallState = new Property(8, String.class, "callState", false, "CALL_STATE");
        public final static Property RingTime = new Property(9, String.class, "ringTime", false, "RING_TIME");
        /**
         * CallType is the only non-String column; it is stored as INTEGER, bound with bindLong
         * from the unboxed Integer, and read back with getInt.
         */
        public final static Property CallType = new Property(10, Integer.class, "callType", false, "CALL_TYPE");
        public final static Property CallWay = new Property(11, String.class, "callWay", false, "CALL_WAY");
    }

    /**
     * Passes only the config to AbstractDao, so no DaoSession is attached to this instance.
     */
    public CallRecordsDao(DaoConfig config) {
        super(config);
    }

    /**
     * Attaches the DAO to a DaoSession in addition to the table configuration.
     */
    public CallRecordsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this against an existing table does nothing instead of
        // raising an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // CALL_ID is declared TEXT PRIMARY KEY NOT NULL, so an insert with a null callId is
        // rejected, and a second row with an existing callId conflicts with the key; every other
        // column accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"CALL_RECORDS\" (" +
                "\"CALL_ID\" TEXT PRIMARY KEY NOT NULL ," +
                "\"APP_ID\" TEXT ," +
                "\"USER_ID\" TEXT ," +
                "\"CALL_NO\" TEXT ," +
                "\"CALLED_NO\" TEXT ," +
                "\"BEGIN_TIME\" TEXT ," +
                "\"END_TIME\" TEXT ," +
                "\"CALL_DURATION_TIME\" TEXT ," +
                "\"CALL_STATE\" TEXT ," +
                "\"RING_TIME\" TEXT ," +
                "\"CALL_TYPE\" INTEGER ," +
                "\"CALL_WAY\" TEXT );");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CALL_RECORDS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CallRecords entity) {
        // Statements are reused across entities, and a null field skips its bind call; clearing
        // first resets every parameter to NULL so that a previous entity's value cannot remain in
        // a skipped slot.
        stmt.clearBindings();
        String callId_ = entity.getCallId();
        if (callId_ != null) {
            stmt.bindString(1, callId_);
        }
        String appId_ = entity.getAppId();
        if (appId_ != null) {
            stmt.bindString(2, appId_);
        }
        String userId_ = entity.getUserId();
        if (userId_ != null) {
            stmt.bindString(3, userId_);
        }
        String callNo_ = entity.getCallNo();
        if (callNo_ != null) {
            stmt.bindString(4, callNo_);
        }
        String calledNo_ = entity.getCalledNo();
        if (calledNo_ != null) {
            stmt.bindString(5, calledNo_);
        }
        String beginTime_ = entity.getBeginTime();
        if (beginTime_ != null) {
            stmt.bindString(6, beginTime_);
        }
        String endTime_ = entity.getEndTime();
        if (endTime_ != null) {
            stmt.bindString(7, endTime_);
        }
        String callDurationTime_ = entity.getCallDurationTime();
        if (callDurationTime_ != null) {
            stmt.bindString(8, callDurationTime_);
        }
        String callState_ = entity.getCallState();
        if (callState_ != null) {
            stmt.bindString(9, callState_);
        }
        String ringTime_ = entity.getRingTime();
        if (ringTime_ != null) {
            stmt.bindString(10, ringTime_);
        }
        Integer callType_ = entity.getCallType();
        if (callType_ != null) {
            // The Integer is unboxed and widened to long, so callType 2 is bound as 2L and stored
            // as INTEGER.
            stmt.bindLong(11, callType_);
        }
        String callWay_ = entity.getCallWay();
        if (callWay_ != null) {
            stmt.bindString(12, callWay_);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CallRecords entity) {
        // Same binding as the DatabaseStatement overload, but for the raw Android SQLiteStatement;
        // the two must bind identical indices and types.
        stmt.clearBindings();
        String callId_ = entity.getCallId();
        if (callId_ != null) {
            stmt.bindString(1, callId_);
        }
        String appId_ = entity.getAppId();
        if (appId_ != null) {
            stmt.bindString(2, appId_);
        }
        String userId_ = entity.getUserId();
        if (userId_ != null) {
            stmt.bindString(3, userId_);
        }
        String callNo_ = entity.getCallNo();
        if (callNo_ != null) {
            stmt.bindString(4, callNo_);
        }
        String calledNo_ = entity.getCalledNo();
        if (calledNo_ != null) {
            stmt.bindString(5, calledNo_);
        }
        String beginTime_ = entity.getBeginTime();
        if (beginTime_ != null) {
            stmt.bindString(6, beginTime_);
        }
        String endTime_ = entity.getEndTime();
        if (endTime_ != null) {
            stmt.bindString(7, endTime_);
        }
        String callDurationTime_ = entity.getCallDurationTime();
        if (callDurationTime_ != null) {
            stmt.bindString(8, callDurationTime_);
        }
        String callState_ = entity.getCallState();
        if (callState_ != null) {
            stmt.bindString(9, callState_);
        }
        String ringTime_ = entity.getRingTime();
        if (ringTime_ != null) {
            stmt.bindString(10, ringTime_);
        }
        Integer callType_ = entity.getCallType();
        if (callType_ != null) {
            stmt.bindLong(11, callType_);
        }
        String callWay_ = entity.getCallWay();
        if (callWay_ != null) {
            stmt.bindString(12, callWay_);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the key column; offset is where this entity's columns begin in the cursor,
        // for example 0 for a plain query on this table.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public CallRecords readEntity(Cursor cursor, int offset) {
        // Arguments must follow the CallRecords constructor's parameter order, which matches
        // column order here; any SQL NULL column becomes a null field.
        return new CallRecords(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7),
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8),
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9),
                cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10),
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11)
        );
    }

    /**
     * Overwrites every field of an existing instance in place, callId included, instead of
     * allocating a new object.
     */
    @Override
    public void readEntity(Cursor cursor, CallRecords entity, int offset) {
        entity.setCallId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setAppId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCallNo(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCalledNo(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBeginTime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setEndTime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCallDurationTime(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCallState(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setRingTime(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        // getInt is used only when the column is non-NULL, so a missing call type stays null
        // rather than becoming 0.
        entity.setCallType(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setCallWay(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
    }

    /**
     * rowId is ignored because the key is the caller-assigned callId string; inserting an entity
     * with callId "c1" returns "c1" whatever rowid SQLite assigns.
     */
    @Override
    protected final String updateKeyAfterInsert(CallRecords entity, long rowId) {
        return entity.getCallId();
    }

    @Override
    public String getKey(CallRecords entity) {
        // Null-safe: a null entity yields a null key rather than an exception.
        return entity != null ? entity.getCallId() : null;
    }

    @Override
    public boolean hasKey(CallRecords entity) {
        // Expects a non-null entity and reports only whether its callId has been set.
        return entity.getCallId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows greenDAO to run update and refresh operations on this table's
        // entities.
        return true;
    }
}
