/*
 * Maps Gesture objects to the GESTURE table for greenDAO's AbstractDao, which calls these methods
 * to write, load and key entities. The key is an auto-incremented integer. When an entity is saved
 * with a null id, SQLite assigns the id, and updateKeyAfterInsert copies that rowId back onto the
 * object. The two Boolean fields are stored as INTEGER 1 or 0 and decoded on read. The Properties
 * ordinals, the column list, the bind indexes and the cursor offsets share one layout and must
 * change together.
 */
package com.dortefen.mobile.base.dbcenter.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dortefen.mobile.base.dbcenter.db.bean.Gesture;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "GESTURE" of Gesture rows, keyed by id.
 */
public class GestureDao extends AbstractDao<Gesture, Long> {

    public static final String TABLENAME = "GESTURE";

    /**
     * Properties of entity Gesture. Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key column is named _id rather than ID; SQL written by hand must use that name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Bspid = new Property(1, String.class, "bspid", false, "BSPID");
        public final static Property GesturePwd = new Property(2, String.class, "gesturePwd", false, "GESTURE_PWD");
        public final static Property GestureErrorTimes = new Property(3, Integer.class, "gestureErrorTimes", false, "GESTURE_ERROR_TIMES");
        public final static Property GestureErrorLastTime = new Property(4, Long.class, "gestureErrorLastTime", false, "GESTURE_ERROR_LAST_TIME");
        /**
         * Boolean properties have no SQL type of their own and are kept in INTEGER columns.
         */
        public final static Property GesturePath = new Property(5, Boolean.class, "gesturePath", false, "GESTURE_PATH");
        public final static Property GestureOpen = new Property(6, Boolean.class, "gestureOpen", false, "GESTURE_OPEN");
    }

    public GestureDao(DaoConfig config) {
        super(config);
    }

    public GestureDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT. When the ID parameter is left NULL, SQLite
        // picks an id larger than any it has used in this table, so ids of deleted rows are not
        // handed out again.
        db.execSQL("CREATE TABLE " + constraint + "\"GESTURE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"BSPID\" TEXT ," +
                "\"GESTURE_PWD\" TEXT ," +
                "\"GESTURE_ERROR_TIMES\" INTEGER ," +
                "\"GESTURE_ERROR_LAST_TIME\" INTEGER ," +
                "\"GESTURE_PATH\" INTEGER ," +
                "\"GESTURE_OPEN\" INTEGER );");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GESTURE\"";
        db.execSQL(sql);
    }

    /**
     * Binds in column order. A null id leaves parameter 1 NULL so the insert gets a generated id.
     * Booleans are written as 1L for true and 0L for false, and a null Boolean leaves its column
     * NULL.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Gesture entity) {
        stmt.clearBindings();
        Long id_ = entity.getId();
        if (id_ != null) {
            stmt.bindLong(1, id_);
        }
        String bspid_ = entity.getBspid();
        if (bspid_ != null) {
            stmt.bindString(2, bspid_);
        }
        String gesturePwd_ = entity.getGesturePwd();
        if (gesturePwd_ != null) {
            stmt.bindString(3, gesturePwd_);
        }
        Integer gestureErrorTimes_ = entity.getGestureErrorTimes();
        if (gestureErrorTimes_ != null) {
            stmt.bindLong(4, gestureErrorTimes_);
        }
        Long gestureErrorLastTime_ = entity.getGestureErrorLastTime();
        if (gestureErrorLastTime_ != null) {
            stmt.bindLong(5, gestureErrorLastTime_);
        }
        Boolean gesturePath_ = entity.getGesturePath();
        if (gesturePath_ != null) {
            stmt.bindLong(6, gesturePath_ ? 1L : 0L);
        }
        Boolean gestureOpen_ = entity.getGestureOpen();
        if (gestureOpen_ != null) {
            stmt.bindLong(7, gestureOpen_ ? 1L : 0L);
        }
    }

    /**
     * Same binding for the raw SQLiteStatement; keep both overloads in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Gesture entity) {
        stmt.clearBindings();
        Long id_ = entity.getId();
        if (id_ != null) {
            stmt.bindLong(1, id_);
        }
        String bspid_ = entity.getBspid();
        if (bspid_ != null) {
            stmt.bindString(2, bspid_);
        }
        String gesturePwd_ = entity.getGesturePwd();
        if (gesturePwd_ != null) {
            stmt.bindString(3, gesturePwd_);
        }
        Integer gestureErrorTimes_ = entity.getGestureErrorTimes();
        if (gestureErrorTimes_ != null) {
            stmt.bindLong(4, gestureErrorTimes_);
        }
        Long gestureErrorLastTime_ = entity.getGestureErrorLastTime();
        if (gestureErrorLastTime_ != null) {
            stmt.bindLong(5, gestureErrorLastTime_);
        }
        Boolean gesturePath_ = entity.getGesturePath();
        if (gesturePath_ != null) {
            stmt.bindLong(6, gesturePath_ ? 1L : 0L);
        }
        Boolean gestureOpen_ = entity.getGestureOpen();
        if (gestureOpen_ != null) {
            stmt.bindLong(7, gestureOpen_ ? 1L : 0L);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Decodes each Boolean as getShort != 0, so any nonzero value reads as true. A stored 1 or 2
     * both give true, 0 gives false, and NULL stays null, which keeps the three states apart.
     */
    @Override
    public Gesture readEntity(Cursor cursor, int offset) {
        return new Gesture(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0,
                cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0
        );
    }

    /**
     * Refills an existing Gesture in place with the same decoding, including the three-state
     * Booleans.
     */
    @Override
    public void readEntity(Cursor cursor, Gesture entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBspid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGesturePwd(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGestureErrorTimes(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setGestureErrorLastTime(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setGesturePath(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setGestureOpen(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
    }

    /**
     * rowId is the id SQLite gave the inserted row. Writing it into the entity makes hasKey true
     * afterwards. For example, the first entity inserted with a null id into a never-used table
     * gets id 1.
     */
    @Override
    protected final Long updateKeyAfterInsert(Gesture entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Gesture entity) {
        return entity != null ? entity.getId() : null;
    }

    /**
     * A null entity throws here, unlike getKey. A Gesture that has not been inserted yet has a
     * null id and reports no key.
     */
    @Override
    public boolean hasKey(Gesture entity) {
        return entity.getId() != null;
    }

    /**
     * Gesture entities are mutable, as the setter-based readEntity needs.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
