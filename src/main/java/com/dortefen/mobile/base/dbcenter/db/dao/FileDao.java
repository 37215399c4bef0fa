/*
 * Maps File objects to rows of the FILE table for greenDAO's AbstractDao, which calls these
 * methods when it writes, loads and keys entities. createTable and dropTable manage the schema.
 * bindValues writes an entity's eleven fields into a prepared statement in column order, and the
 * two readEntity methods rebuild or refill an entity from a cursor in that same order. The
 * Properties ordinals, the CREATE TABLE column list, the bind indexes and the cursor offsets all
 * describe one column layout and must change together; the key is a text id that the caller sets,
 * not one the database generates.
 */
package com.dortefen.mobile.base.dbcenter.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dortefen.mobile.base.dbcenter.db.bean.File;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "FILE" of File rows, keyed by id.
 */
public class FileDao extends AbstractDao<File, String> {

    /**
     * Table name; it must match the quoted name used in createTable and dropTable.
     */
    public static final String TABLENAME = "FILE";

    /**
     * Properties of entity File. Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal: bindValues binds it at index ordinal + 1 and
         * readEntity reads it at offset + ordinal, so ID is bind index 1 and cursor column offset
         * + 0. The boolean marks the primary key, and the last argument is the SQL column name.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
        public final static Property Path = new Property(2, String.class, "path", false, "PATH");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Type = new Property(4, String.class, "type", false, "TYPE");
        public final static Property Operate = new Property(5, Integer.class, "operate", false, "OPERATE");
        public final static Property State = new Property(6, Integer.class, "state", false, "STATE");
        public final static Property StartTime = new Property(7, Long.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(8, Long.class, "endTime", false, "END_TIME");
        public final static Property UserID = new Property(9, String.class, "userID", false, "USER_ID");
        public final static Property ContactID = new Property(10, String.class, "contactID", false, "CONTACT_ID");
    }

    /**
     * Builds the DAO without a session; this class keeps no session, so both constructors behave
     * alike here.
     */
    public FileDao(DaoConfig config) {
        super(config);
    }

    public FileDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, calling this again when the table already exists does nothing
        // instead of raising an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // ID is TEXT PRIMARY KEY NOT NULL, so an entity whose id is null cannot be inserted: its
        // ID parameter stays unbound and the NULL is rejected. Every other column allows NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"FILE\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," +
                "\"URL\" TEXT ," +
                "\"PATH\" TEXT ," +
                "\"NAME\" TEXT ," +
                "\"TYPE\" TEXT ," +
                "\"OPERATE\" INTEGER ," +
                "\"STATE\" INTEGER ," +
                "\"START_TIME\" INTEGER ," +
                "\"END_TIME\" INTEGER ," +
                "\"USER_ID\" TEXT ," +
                "\"CONTACT_ID\" TEXT );");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FILE\"";
        db.execSQL(sql);
    }

    /**
     * Fills an insert or update statement from the entity. Bindings are cleared first so values
     * left from the previous entity on the same reused statement cannot carry over; a null field
     * is skipped, which leaves that parameter NULL. Integer and Long fields both go through
     * bindLong.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, File entity) {
        stmt.clearBindings();
        String id_ = entity.getId();
        if (id_ != null) {
            stmt.bindString(1, id_);
        }
        String url_ = entity.getUrl();
        if (url_ != null) {
            stmt.bindString(2, url_);
        }
        String path_ = entity.getPath();
        if (path_ != null) {
            stmt.bindString(3, path_);
        }
        String name_ = entity.getName();
        if (name_ != null) {
            stmt.bindString(4, name_);
        }
        String type_ = entity.getType();
        if (type_ != null) {
            stmt.bindString(5, type_);
        }
        Integer operate_ = entity.getOperate();
        if (operate_ != null) {
            stmt.bindLong(6, operate_);
        }
        Integer state_ = entity.getState();
        if (state_ != null) {
            stmt.bindLong(7, state_);
        }
        Long startTime_ = entity.getStartTime();
        if (startTime_ != null) {
            stmt.bindLong(8, startTime_);
        }
        Long endTime_ = entity.getEndTime();
        if (endTime_ != null) {
            stmt.bindLong(9, endTime_);
        }
        String userID_ = entity.getUserID();
        if (userID_ != null) {
            stmt.bindString(10, userID_);
        }
        String contactID_ = entity.getContactID();
        if (contactID_ != null) {
            stmt.bindString(11, contactID_);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, but for the raw Android SQLiteStatement; any
     * column change must be made in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, File entity) {
        stmt.clearBindings();
        String id_ = entity.getId();
        if (id_ != null) {
            stmt.bindString(1, id_);
        }
        String url_ = entity.getUrl();
        if (url_ != null) {
            stmt.bindString(2, url_);
        }
        String path_ = entity.getPath();
        if (path_ != null) {
            stmt.bindString(3, path_);
        }
        String name_ = entity.getName();
        if (name_ != null) {
            stmt.bindString(4, name_);
        }
        String type_ = entity.getType();
        if (type_ != null) {
            stmt.bindString(5, type_);
        }
        Integer operate_ = entity.getOperate();
        if (operate_ != null) {
            stmt.bindLong(6, operate_);
        }
        Integer state_ = entity.getState();
        if (state_ != null) {
            stmt.bindLong(7, state_);
        }
        Long startTime_ = entity.getStartTime();
        if (startTime_ != null) {
            stmt.bindLong(8, startTime_);
        }
        Long endTime_ = entity.getEndTime();
        if (endTime_ != null) {
            stmt.bindLong(9, endTime_);
        }
        String userID_ = entity.getUserID();
        if (userID_ != null) {
            stmt.bindString(10, userID_);
        }
        String contactID_ = entity.getContactID();
        if (contactID_ != null) {
            stmt.bindString(11, contactID_);
        }
    }

    /**
     * Reads only the primary key. offset is where this entity's columns start in the cursor, which
     * is nonzero when they follow other columns in the row.
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /**
     * Builds a new File from one cursor row and maps each SQL NULL to a Java null instead of a
     * default such as 0. The arguments follow column order, so they must stay in step with the
     * File constructor's parameters.
     */
    @Override
    public File readEntity(Cursor cursor, int offset) {
        return new File(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5),
                cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6),
                cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7),
                cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8),
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9),
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10)
        );
    }

    /**
     * Refills a File already held by the caller, with the same null handling, instead of creating
     * a new object.
     */
    @Override
    public void readEntity(Cursor cursor, File entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setOperate(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setState(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setStartTime(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setEndTime(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setUserID(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setContactID(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
    }

    /**
     * The key is the caller's text id, so the SQLite rowId from the insert is ignored and the
     * entity is left unchanged.
     */
    @Override
    protected final String updateKeyAfterInsert(File entity, long rowId) {
        return entity.getId();
    }

    @Override
    public String getKey(File entity) {
        // A null entity gives a null key rather than an exception.
        return entity != null ? entity.getId() : null;
    }

    /**
     * Unlike getKey, this dereferences the entity, so a null argument throws NullPointerException.
     */
    @Override
    public boolean hasKey(File entity) {
        return entity.getId() != null;
    }

    /**
     * Tells the base class that File entities are mutable, which matches the setter-based
     * readEntity above.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
