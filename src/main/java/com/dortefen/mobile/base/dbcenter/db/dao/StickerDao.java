/*
 * Maps Sticker objects to the STICKER table for greenDAO and lists the stickers that share a group
 * id. All seven columns are text. createTable, both bindValues overloads and both readEntity
 * methods follow the column order of Properties, so a column's bind position is its ordinal + 1
 * and its cursor column is offset + ordinal. The group lookup builds one query with a placeholder,
 * caches it, and on each call fills the group id into a copy owned by the calling thread. This DAO
 * keeps no DaoSession of its own.
 */
package com.dortefen.mobile.base.dbcenter.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dortefen.mobile.base.dbcenter.db.bean.Sticker;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

/**
 * DAO for table "STICKER" of Sticker rows, keyed by id.
 */
public class StickerDao extends AbstractDao<Sticker, String> {

    public static final String TABLENAME = "STICKER";

    /**
     * Properties of entity Sticker. Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the true primary-key flag make the text id the key, which readKey reads
         * from offset + 0.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        /**
         * This is the column that _queryStickerGroup_Stickers filters on.
         */
        public final static Property GroupId = new Property(1, String.class, "groupId", false, "GROUP_ID");
        public final static Property Url = new Property(2, String.class, "url", false, "URL");
        public final static Property IconStatic = new Property(3, String.class, "iconStatic", false, "ICON_STATIC");
        public final static Property FileName = new Property(4, String.class, "fileName", false, "FILE_NAME");
        public final static Property Introduction = new Property(5, String.class, "introduction", false, "INTRODUCTION");
        public final static Property LocalPath = new Property(6, String.class, "localPath", false, "LOCAL_PATH");
    }

    /**
     * Built on first use and then shared by all threads; the lock on this DAO guards the build.
     */
    private Query<Sticker> stickerGroup_StickerQuery;

    public StickerDao(DaoConfig config) {
        super(config);
    }

    public StickerDao(DaoConfig config, DaoSession daoSession) {
        // The session goes only to the base class. It is not stored here, and no attachEntity
        // override hands it to entities.
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // ID is TEXT PRIMARY KEY NOT NULL, so a sticker without an id cannot be inserted. With
        // ifNotExists true, a table that already exists is left alone.
        db.execSQL("CREATE TABLE " + constraint + "\"STICKER\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," +
                "\"GROUP_ID\" TEXT ," +
                "\"URL\" TEXT ," +
                "\"ICON_STATIC\" TEXT ," +
                "\"FILE_NAME\" TEXT ," +
                "\"INTRODUCTION\" TEXT ," +
                "\"LOCAL_PATH\" TEXT );");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STICKER\"";
        // With ifExists false, execSQL fails when the table is absent.
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Sticker entity) {
        // Null fields are skipped below. Clearing first turns them into SQL NULL rather than
        // values kept from a previous entity.
        stmt.clearBindings();
        String id_ = entity.getId();
        if (id_ != null) {
            stmt.bindString(1, id_);
        }
        String groupId_ = entity.getGroupId();
        if (groupId_ != null) {
            stmt.bindString(2, groupId_);
        }
        String url_ = entity.getUrl();
        if (url_ != null) {
            stmt.bindString(3, url_);
        }
        String iconStatic_ = entity.getIconStatic();
        if (iconStatic_ != null) {
            stmt.bindString(4, iconStatic_);
        }
        String fileName_ = entity.getFileName();
        if (fileName_ != null) {
            stmt.bindString(5, fileName_);
        }
        String introduction_ = entity.getIntroduction();
        if (introduction_ != null) {
            stmt.bindString(6, introduction_);
        }
        String localPath_ = entity.getLocalPath();
        if (localPath_ != null) {
            stmt.bindString(7, localPath_);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Sticker entity) {
        // Must keep the same seven positions and null handling as the DatabaseStatement overload.
        stmt.clearBindings();
        String id_ = entity.getId();
        if (id_ != null) {
            stmt.bindString(1, id_);
        }
        String groupId_ = entity.getGroupId();
        if (groupId_ != null) {
            stmt.bindString(2, groupId_);
        }
        String url_ = entity.getUrl();
        if (url_ != null) {
            stmt.bindString(3, url_);
        }
        String iconStatic_ = entity.getIconStatic();
        if (iconStatic_ != null) {
            stmt.bindString(4, iconStatic_);
        }
        String fileName_ = entity.getFileName();
        if (fileName_ != null) {
            stmt.bindString(5, fileName_);
        }
        String introduction_ = entity.getIntroduction();
        if (introduction_ != null) {
            stmt.bindString(6, introduction_);
        }
        String localPath_ = entity.getLocalPath();
        if (localPath_ != null) {
            stmt.bindString(7, localPath_);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the entity's first column, at offset, which is where its columns begin in the
        // cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public Sticker readEntity(Cursor cursor, int offset) {
        // The arguments follow the column order, and each NULL column becomes Java null. For
        // example, with offset 7, id is read from column 7 and localPath from column 13.
        return new Sticker(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6)
        );
    }

    @Override
    public void readEntity(Cursor cursor, Sticker entity, int offset) {
        // Refreshes an existing instance in place, with the same offsets as the constructing
        // overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setGroupId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIconStatic(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFileName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIntroduction(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLocalPath(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    @Override
    protected final String updateKeyAfterInsert(Sticker entity, long rowId) {
        // rowId is ignored because the key is the text id the caller set.
        return entity.getId();
    }

    @Override
    public String getKey(Sticker entity) {
        // Gives null both for a null entity and for a sticker without an id.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(Sticker entity) {
        // Expects a non-null entity and is true only when an id is set.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve the to-many relationship of StickerGroup. */
    public List<Sticker> _queryStickerGroup_Stickers(String groupId) {
        // Only the first call builds the query; the lock stops two first callers from both
        // building it and overwriting the field.
        synchronized (this) {
            if (stickerGroup_StickerQuery == null) {
                QueryBuilder<Sticker> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter slot 0 for GROUP_ID; the group id is set on
                // each call.
                queryBuilder.where(Properties.GroupId.eq(null));
                stickerGroup_StickerQuery = queryBuilder.build();
            }
        }
        // The copy belongs to the calling thread, so setting its parameter does not disturb
        // another thread's use of the shared query.
        Query<Sticker> query = stickerGroup_StickerQuery.forCurrentThread();
        query.setParameter(0, groupId);
        // Returns every sticker whose GROUP_ID equals groupId, in no order set here.
        return query.list();
    }
}
