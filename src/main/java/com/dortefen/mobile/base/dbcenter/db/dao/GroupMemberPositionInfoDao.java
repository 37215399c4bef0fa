/*
 * Maps GroupMemberPositionInfo objects to rows of a SQLite table through greenDAO's AbstractDao,
 * with targetId as a text primary key chosen by the caller. createTable and dropTable manage the
 * schema. The two bindValues overloads copy the six fields into statement parameters for writes,
 * and readKey and readEntity rebuild objects from cursor rows. The Properties ordinals, the CREATE
 * TABLE column list, the 1-based bind indexes and the cursor offsets all follow one column order,
 * so adding or moving a column means changing every one of them together.
 */
package com.dortefen.mobile.base.dbcenter.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dortefen.mobile.base.dbcenter.db.bean.GroupMemberPositionInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "GROUP_MEMBER_POSITION_INFO" of GroupMemberPositionInfo rows, keyed by targetId.
 */
public class GroupMemberPositionInfoDao extends AbstractDao<GroupMemberPositionInfo, String> {

    public static final String TABLENAME = "GROUP_MEMBER_POSITION_INFO";

    /**
     * Properties of entity GroupMemberPositionInfo. Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column's position relative to the cursor offset used in
         * readEntity, and the true flag marks this column as the primary key.
         */
        public final static Property TargetId = new Property(0, String.class, "targetId", true, "TARGET_ID");
        public final static Property MemberPots = new Property(1, String.class, "memberPots", false, "MEMBER_POTS");
        public final static Property MemberJoin = new Property(2, String.class, "memberJoin", false, "MEMBER_JOIN");
        public final static Property Interval1 = new Property(3, Integer.class, "interval1", false, "INTERVAL1");
        public final static Property Interval2 = new Property(4, String.class, "interval2", false, "INTERVAL2");
        public final static Property Version = new Property(5, String.class, "version", false, "VERSION");
    }

    public GroupMemberPositionInfoDao(DaoConfig config) {
        super(config);
    }

    public GroupMemberPositionInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so it runs
        // without error on a database that already holds the table.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // TARGET_ID is NOT NULL, so SQLite refuses a row whose targetId is null rather than
        // storing it.
        db.execSQL("CREATE TABLE " + constraint + "\"GROUP_MEMBER_POSITION_INFO\" (" +
                "\"TARGET_ID\" TEXT PRIMARY KEY NOT NULL ," +
                "\"MEMBER_POTS\" TEXT ," +
                "\"MEMBER_JOIN\" TEXT ," +
                "\"INTERVAL1\" INTEGER ," +
                "\"INTERVAL2\" TEXT ," +
                "\"VERSION\" TEXT );");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUP_MEMBER_POSITION_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GroupMemberPositionInfo entity) {
        // SQLite keeps earlier bindings on a statement until they are cleared, so without this a
        // null field here would carry the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
        String targetId_ = entity.getTargetId();
        // A field left unbound is written as SQL NULL; parameter 1 is the first column, so each
        // index is the Property ordinal plus one.
        if (targetId_ != null) {
            stmt.bindString(1, targetId_);
        }
        String memberPots_ = entity.getMemberPots();
        if (memberPots_ != null) {
            stmt.bindString(2, memberPots_);
        }
        String memberJoin_ = entity.getMemberJoin();
        if (memberJoin_ != null) {
            stmt.bindString(3, memberJoin_);
        }
        Integer interval1_ = entity.getInterval1();
        // The Integer is widened to a long for binding, and readEntity reads it back with getInt.
        if (interval1_ != null) {
            stmt.bindLong(4, interval1_);
        }
        String interval2_ = entity.getInterval2();
        if (interval2_ != null) {
            stmt.bindString(5, interval2_);
        }
        String version_ = entity.getVersion();
        if (version_ != null) {
            stmt.bindString(6, version_);
        }
    }

    /**
     * Binds the same values for Android's plain SQLiteStatement; both overloads must keep
     * identical parameter indexes.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, GroupMemberPositionInfo entity) {
        stmt.clearBindings();
        String targetId_ = entity.getTargetId();
        if (targetId_ != null) {
            stmt.bindString(1, targetId_);
        }
        String memberPots_ = entity.getMemberPots();
        if (memberPots_ != null) {
            stmt.bindString(2, memberPots_);
        }
        String memberJoin_ = entity.getMemberJoin();
        if (memberJoin_ != null) {
            stmt.bindString(3, memberJoin_);
        }
        Integer interval1_ = entity.getInterval1();
        if (interval1_ != null) {
            stmt.bindLong(4, interval1_);
        }
        String interval2_ = entity.getInterval2();
        if (interval2_ != null) {
            stmt.bindString(5, interval2_);
        }
        String version_ = entity.getVersion();
        if (version_ != null) {
            stmt.bindString(6, version_);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only TARGET_ID, found at offset, which is where this entity's columns begin in a
        // possibly wider cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public GroupMemberPositionInfo readEntity(Cursor cursor, int offset) {
        // The isNull guards keep NULL columns as null fields; getInt on a NULL would give 0, so
        // interval1 would otherwise come back as 0. Example: with offset 3, MEMBER_JOIN is read
        // from cursor column 5.
        return new GroupMemberPositionInfo(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5)
        );
    }

    @Override
    public void readEntity(Cursor cursor, GroupMemberPositionInfo entity, int offset) {
        entity.setTargetId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setMemberPots(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMemberJoin(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setInterval1(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setInterval2(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setVersion(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    /**
     * The key is the targetId the caller already set, so the SQLite rowId is ignored and the
     * entity is left unchanged.
     */
    @Override
    protected final String updateKeyAfterInsert(GroupMemberPositionInfo entity, long rowId) {
        return entity.getTargetId();
    }

    /**
     * Returns null for a null entity, whereas hasKey below dereferences its argument and expects a
     * non-null entity.
     */
    @Override
    public String getKey(GroupMemberPositionInfo entity) {
        return entity != null ? entity.getTargetId() : null;
    }

    @Override
    public boolean hasKey(GroupMemberPositionInfo entity) {
        return entity.getTargetId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
