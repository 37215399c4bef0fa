/*
 * Maps StickerGroup objects to the eight-column STICKER_GROUP table for greenDAO, keyed by a
 * groupId the caller supplies. Schema creation, the two bindValues overloads and both readEntity
 * methods follow the column order of Properties. That order mixes text columns with integer ones,
 * read back as an int (sortNumber) or a long (updatedTime, checkVersion). Entities that pass
 * through attachEntity are given the DaoSession kept by the two-argument constructor.
 */
package com.dortefen.mobile.base.dbcenter.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dortefen.mobile.base.dbcenter.db.bean.StickerGroup;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "STICKER_GROUP" of StickerGroup rows, keyed by groupId.
 */
public class StickerGroupDao extends AbstractDao<StickerGroup, String> {

    public static final String TABLENAME = "STICKER_GROUP";

    /**
     * Properties of entity StickerGroup. Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag makes groupId the key, read by readKey from offset +
         * 0.
         */
        public final static Property GroupId = new Property(0, String.class, "groupId", true, "GROUP_ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Icon = new Property(2, String.class, "icon", false, "ICON");
        public final static Property ZipUrl = new Property(3, String.class, "zipUrl", false, "ZIP_URL");
        /**
         * Stored as INTEGER. bindValues widens it with bindLong, and the readEntity methods narrow
         * it back with getInt.
         */
        public final static Property SortNumber = new Property(4, Integer.class, "sortNumber", false, "SORT_NUMBER");
        public final static Property UpdatedTime = new Property(5, Long.class, "updatedTime", false, "UPDATED_TIME");
        public final static Property DefaultLoading = new Property(6, String.class, "defaultLoading", false, "DEFAULT_LOADING");
        /**
         * Ordinal 7 is the last column, so it is bound at position 8 and read from offset + 7.
         */
        public final static Property CheckVersion = new Property(7, Long.class, "checkVersion", false, "CHECK_VERSION");
    }

    /**
     * Only the two-argument constructor sets this field. With the one-argument constructor it
     * stays null, and attached entities then receive null.
     */
    private DaoSession daoSession;

    public StickerGroupDao(DaoConfig config) {
        super(config);
    }

    public StickerGroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // GROUP_ID is TEXT PRIMARY KEY NOT NULL, so a group without an id cannot be inserted. With
        // ifNotExists true, running this against an existing table does nothing.
        db.execSQL("CREATE TABLE " + constraint + "\"STICKER_GROUP\" (" +
                "\"GROUP_ID\" TEXT PRIMARY KEY NOT NULL ," +
                "\"NAME\" TEXT ," +
                "\"ICON\" TEXT ," +
                "\"ZIP_URL\" TEXT ," +
                "\"SORT_NUMBER\" INTEGER ," +
                "\"UPDATED_TIME\" INTEGER ," +
                "\"DEFAULT_LOADING\" TEXT ," +
                "\"CHECK_VERSION\" INTEGER );");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, execSQL fails when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STICKER_GROUP\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, StickerGroup entity) {
        // Null fields are skipped below. Clearing first makes them SQL NULL instead of values left
        // from the previous entity bound to this statement.
        stmt.clearBindings();
        String groupId_ = entity.getGroupId();
        if (groupId_ != null) {
            stmt.bindString(1, groupId_);
        }
        String name_ = entity.getName();
        if (name_ != null) {
            stmt.bindString(2, name_);
        }
        String icon_ = entity.getIcon();
        if (icon_ != null) {
            stmt.bindString(3, icon_);
        }
        String zipUrl_ = entity.getZipUrl();
        if (zipUrl_ != null) {
            stmt.bindString(4, zipUrl_);
        }
        Integer sortNumber_ = entity.getSortNumber();
        if (sortNumber_ != null) {
            // The Integer is unboxed and widened to a long for binding.
            stmt.bindLong(5, sortNumber_);
        }
        Long updatedTime_ = entity.getUpdatedTime();
        if (updatedTime_ != null) {
            stmt.bindLong(6, updatedTime_);
        }
        String defaultLoading_ = entity.getDefaultLoading();
        if (defaultLoading_ != null) {
            stmt.bindString(7, defaultLoading_);
        }
        Long checkVersion_ = entity.getCheckVersion();
        if (checkVersion_ != null) {
            stmt.bindLong(8, checkVersion_);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, StickerGroup entity) {
        // Must keep the same eight positions and null handling as the DatabaseStatement overload.
        stmt.clearBindings();
        String groupId_ = entity.getGroupId();
        if (groupId_ != null) {
            stmt.bindString(1, groupId_);
        }
        String name_ = entity.getName();
        if (name_ != null) {
            stmt.bindString(2, name_);
        }
        String icon_ = entity.getIcon();
        if (icon_ != null) {
            stmt.bindString(3, icon_);
        }
        String zipUrl_ = entity.getZipUrl();
        if (zipUrl_ != null) {
            stmt.bindString(4, zipUrl_);
        }
        Integer sortNumber_ = entity.getSortNumber();
        if (sortNumber_ != null) {
            stmt.bindLong(5, sortNumber_);
        }
        Long updatedTime_ = entity.getUpdatedTime();
        if (updatedTime_ != null) {
            stmt.bindLong(6, updatedTime_);
        }
        String defaultLoading_ = entity.getDefaultLoading();
        if (defaultLoading_ != null) {
            stmt.bindString(7, defaultLoading_);
        }
        Long checkVersion_ = entity.getCheckVersion();
        if (checkVersion_ != null) {
            stmt.bindLong(8, checkVersion_);
        }
    }

    @Override
    protected final void attachEntity(StickerGroup entity) {
        // The base class attaches the entity first; only then does the entity receive the stored
        // session.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first of the entity's columns, at offset, where its columns begin in the
        // cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public StickerGroup readEntity(Cursor cursor, int offset) {
        // The arguments follow the column order, and each NULL becomes Java null. For example,
        // with offset 0, groupId comes from column 0, sortNumber from column 4 through getInt, and
        // checkVersion from column 7 through getLong.
        return new StickerGroup(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5),
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),
                cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7)
        );
    }

    @Override
    public void readEntity(Cursor cursor, StickerGroup entity, int offset) {
        // Refreshes an existing instance in place, using the same offsets and getters as the
        // constructing overload.
        entity.setGroupId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIcon(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setZipUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSortNumber(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setUpdatedTime(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setDefaultLoading(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCheckVersion(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
    }

    @Override
    protected final String updateKeyAfterInsert(StickerGroup entity, long rowId) {
        // rowId is ignored because the key is the groupId the caller set.
        return entity.getGroupId();
    }

    @Override
    public String getKey(StickerGroup entity) {
        // Gives null both for a null entity and for a group without a groupId.
        return entity != null ? entity.getGroupId() : null;
    }

    @Override
    public boolean hasKey(StickerGroup entity) {
        // Expects a non-null entity and is true only when a groupId is set.
        return entity.getGroupId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True because the entity has setters, so the three-argument readEntity can refresh it in
        // place.
        return true;
    }
}
