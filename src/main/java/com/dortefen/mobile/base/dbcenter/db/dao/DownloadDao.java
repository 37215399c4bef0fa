/*
 * Maps Download objects to the DOWNLOAD table for greenDAO's AbstractDao, keyed by the string
 * fileId. Four Integer properties are stored in INTEGER columns. bindValues widens each one to
 * long for bindLong, and readEntity reads them back with getInt, turning NULL into null. Because
 * the key is fileId alone, the table holds at most one row per fileId, whatever threadId says.
 * Column position, property ordinal and cursor offset stay in step, with bind slots one higher.
 */
package com.dortefen.mobile.base.dbcenter.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dortefen.mobile.base.dbcenter.db.bean.Download;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DOWNLOAD" of Download rows, keyed by fileId.
 */
public class DownloadDao extends AbstractDao<Download, String> {

    /**
     * Not used by the SQL below, which names the table directly.
     */
    public static final String TABLENAME = "DOWNLOAD";

    /**
     * Properties of entity Download. Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * This is the only primary-key property. Its ordinal is 0, so readKey reads it at offset +
         * 0.
         */
        public final static Property FileId = new Property(0, String.class, "fileId", true, "FILE_ID");
        /**
         * ThreadId, StartPos, EndPos and CompeleteSize are Integer, so an unset value stays null
         * instead of defaulting to 0.
         */
        public final static Property ThreadId = new Property(1, Integer.class, "threadId", false, "THREAD_ID");
        public final static Property StartPos = new Property(2, Integer.class, "startPos", false, "START_POS");
        public final static Property EndPos = new Property(3, Integer.class, "endPos", false, "END_POS");
        public final static Property CompeleteSize = new Property(4, Integer.class, "compeleteSize", false, "COMPELETE_SIZE");
        public final static Property Url = new Property(5, String.class, "url", false, "URL");
    }

    public DownloadDao(DaoConfig config) {
        super(config);
    }

    public DownloadDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Four INTEGER columns sit between the key and URL. This order fixes the slots in
        // bindValues and the offsets in readEntity.
        db.execSQL("CREATE TABLE " + constraint + "\"DOWNLOAD\" (" +
                "\"FILE_ID\" TEXT PRIMARY KEY NOT NULL ," +
                "\"THREAD_ID\" INTEGER ," +
                "\"START_POS\" INTEGER ," +
                "\"END_POS\" INTEGER ," +
                "\"COMPELETE_SIZE\" INTEGER ," +
                "\"URL\" TEXT );");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWNLOAD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Download entity) {
        // Cleared so that a null field leaves its slot NULL, instead of a value from an earlier
        // entity on a reused statement.
        stmt.clearBindings();
        String fileId_ = entity.getFileId();
        if (fileId_ != null) {
            stmt.bindString(1, fileId_);
        }
        Integer threadId_ = entity.getThreadId();
        if (threadId_ != null) {
            // The Integer is unboxed and widened to long, and the null check guards the unboxing.
            stmt.bindLong(2, threadId_);
        }
        Integer startPos_ = entity.getStartPos();
        if (startPos_ != null) {
            stmt.bindLong(3, startPos_);
        }
        Integer endPos_ = entity.getEndPos();
        if (endPos_ != null) {
            stmt.bindLong(4, endPos_);
        }
        Integer compeleteSize_ = entity.getCompeleteSize();
        if (compeleteSize_ != null) {
            stmt.bindLong(5, compeleteSize_);
        }
        String url_ = entity.getUrl();
        if (url_ != null) {
            stmt.bindString(6, url_);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Download entity) {
        // Binds the same slots as the DatabaseStatement overload, so keep both in step.
        stmt.clearBindings();
        String fileId_ = entity.getFileId();
        if (fileId_ != null) {
            stmt.bindString(1, fileId_);
        }
        Integer threadId_ = entity.getThreadId();
        if (threadId_ != null) {
            stmt.bindLong(2, threadId_);
        }
        Integer startPos_ = entity.getStartPos();
        if (startPos_ != null) {
            stmt.bindLong(3, startPos_);
        }
        Integer endPos_ = entity.getEndPos();
        if (endPos_ != null) {
            stmt.bindLong(4, endPos_);
        }
        Integer compeleteSize_ = entity.getCompeleteSize();
        if (compeleteSize_ != null) {
            stmt.bindLong(5, compeleteSize_);
        }
        String url_ = entity.getUrl();
        if (url_ != null) {
            stmt.bindString(6, url_);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public Download readEntity(Cursor cursor, int offset) {
        // With offset 0, START_POS is column 2 and URL is column 5. Each isNull check keeps a NULL
        // position distinct from a stored 0.
        return new Download(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5)
        );
    }

    @Override
    public void readEntity(Cursor cursor, Download entity, int offset) {
        // Overwrites every field of an existing Download, using the same mapping as the
        // constructor form.
        entity.setFileId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setThreadId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setStartPos(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setEndPos(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setCompeleteSize(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    @Override
    protected final String updateKeyAfterInsert(Download entity, long rowId) {
        // fileId is assigned by the caller, so rowId is not used.
        return entity.getFileId();
    }

    @Override
    public String getKey(Download entity) {
        // A null entity gives a null key rather than an exception.
        return entity != null ? entity.getFileId() : null;
    }

    @Override
    public boolean hasKey(Download entity) {
        // Needs a non-null entity and is true once fileId is set.
        return entity.getFileId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class refresh a loaded Download in place through the
        // three-argument readEntity.
        return true;
    }
}
