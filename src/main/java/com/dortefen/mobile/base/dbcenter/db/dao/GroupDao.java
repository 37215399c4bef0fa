/*
 * Maps Group objects to the GROUP table for greenDAO's AbstractDao, keyed by a text groupID that
 * the caller sets. Besides binding statements and reading cursors, it keeps the DaoSession passed
 * to its two-argument constructor. It hands that session to each Group the base class attaches,
 * through __setDaoSession. The Properties ordinals, the column list, the bind indexes and the
 * cursor offsets share one column layout and must change together.
 */
package com.dortefen.mobile.base.dbcenter.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dortefen.mobile.base.dbcenter.db.bean.Group;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "GROUP" of Group rows, keyed by groupID.
 */
public class GroupDao extends AbstractDao<Group, String> {

    /**
     * GROUP is an SQL keyword, which is why every statement below puts the table name in double
     * quotes; SQL written by hand against this table needs the quotes too.
     */
    public static final String TABLENAME = "GROUP";

    /**
     * Properties of entity Group. Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property GroupID = new Property(0, String.class, "groupID", true, "GROUP_ID");
        public final static Property CategoryID = new Property(1, String.class, "categoryID", false, "CATEGORY_ID");
        public final static Property GroupName = new Property(2, String.class, "groupName", false, "GROUP_NAME");
        /**
         * The count fields are Strings and TEXT columns, not numbers, so a query ordered by them
         * compares text: "10" sorts before "9".
         */
        public final static Property OnlineCount = new Property(3, String.class, "onlineCount", false, "ONLINE_COUNT");
        public final static Property MemberCount = new Property(4, String.class, "memberCount", false, "MEMBER_COUNT");
        public final static Property AdminID = new Property(5, String.class, "adminID", false, "ADMIN_ID");
        public final static Property PortraitURL = new Property(6, String.class, "portraitURL", false, "PORTRAIT_URL");
        public final static Property CreateTime = new Property(7, Long.class, "createTime", false, "CREATE_TIME");
        public final static Property AddressBook = new Property(8, String.class, "addressBook", false, "ADDRESS_BOOK");
        public final static Property DataVersion = new Property(9, Long.class, "dataVersion", false, "DATA_VERSION");
    }

    /**
     * Set only by the two-argument constructor and passed to attached entities; it stays null when
     * the one-argument constructor is used.
     */
    private DaoSession daoSession;

    public GroupDao(DaoConfig config) {
        super(config);
    }

    public GroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS makes a repeat creation do nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // GROUP_ID is TEXT PRIMARY KEY NOT NULL, so a Group with a null groupID cannot be
        // inserted. CREATE_TIME and DATA_VERSION are the only INTEGER columns.
        db.execSQL("CREATE TABLE " + constraint + "\"GROUP\" (" +
                "\"GROUP_ID\" TEXT PRIMARY KEY NOT NULL ," +
                "\"CATEGORY_ID\" TEXT ," +
                "\"GROUP_NAME\" TEXT ," +
                "\"ONLINE_COUNT\" TEXT ," +
                "\"MEMBER_COUNT\" TEXT ," +
                "\"ADMIN_ID\" TEXT ," +
                "\"PORTRAIT_URL\" TEXT ," +
                "\"CREATE_TIME\" INTEGER ," +
                "\"ADDRESS_BOOK\" TEXT ," +
                "\"DATA_VERSION\" INTEGER );");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUP\"";
        db.execSQL(sql);
    }

    /**
     * Binds the ten fields at indexes 1 to 10 after clearing the bindings left by the previous use
     * of the statement; null fields stay unbound and are written as NULL.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Group entity) {
        stmt.clearBindings();
        String groupID_ = entity.getGroupID();
        if (groupID_ != null) {
            stmt.bindString(1, groupID_);
        }
        String categoryID_ = entity.getCategoryID();
        if (categoryID_ != null) {
            stmt.bindString(2, categoryID_);
        }
        String groupName_ = entity.getGroupName();
        if (groupName_ != null) {
            stmt.bindString(3, groupName_);
        }
        String onlineCount_ = entity.getOnlineCount();
        if (onlineCount_ != null) {
            stmt.bindString(4, onlineCount_);
        }
        String memberCount_ = entity.getMemberCount();
        if (memberCount_ != null) {
            stmt.bindString(5, memberCount_);
        }
        String adminID_ = entity.getAdminID();
        if (adminID_ != null) {
            stmt.bindString(6, adminID_);
        }
        String portraitURL_ = entity.getPortraitURL();
        if (portraitURL_ != null) {
            stmt.bindString(7, portraitURL_);
        }
        Long createTime_ = entity.getCreateTime();
        if (createTime_ != null) {
            stmt.bindLong(8, createTime_);
        }
        String addressBook_ = entity.getAddressBook();
        if (addressBook_ != null) {
            stmt.bindString(9, addressBook_);
        }
        Long dataVersion_ = entity.getDataVersion();
        if (dataVersion_ != null) {
            stmt.bindLong(10, dataVersion_);
        }
    }

    /**
     * Same binding for the raw SQLiteStatement; any column change must be mirrored in both
     * overloads.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Group entity) {
        stmt.clearBindings();
        String groupID_ = entity.getGroupID();
        if (groupID_ != null) {
            stmt.bindString(1, groupID_);
        }
        String categoryID_ = entity.getCategoryID();
        if (categoryID_ != null) {
            stmt.bindString(2, categoryID_);
        }
        String groupName_ = entity.getGroupName();
        if (groupName_ != null) {
            stmt.bindString(3, groupName_);
        }
        String onlineCount_ = entity.getOnlineCount();
        if (onlineCount_ != null) {
            stmt.bindString(4, onlineCount_);
        }
        String memberCount_ = entity.getMemberCount();
        if (memberCount_ != null) {
            stmt.bindString(5, memberCount_);
        }
        String adminID_ = entity.getAdminID();
        if (adminID_ != null) {
            stmt.bindString(6, adminID_);
        }
        String portraitURL_ = entity.getPortraitURL();
        if (portraitURL_ != null) {
            stmt.bindString(7, portraitURL_);
        }
        Long createTime_ = entity.getCreateTime();
        if (createTime_ != null) {
            stmt.bindLong(8, createTime_);
        }
        String addressBook_ = entity.getAddressBook();
        if (addressBook_ != null) {
            stmt.bindString(9, addressBook_);
        }
        Long dataVersion_ = entity.getDataVersion();
        if (dataVersion_ != null) {
            stmt.bindLong(10, dataVersion_);
        }
    }

    /**
     * Called by the base class for each Group it attaches. The super call runs first, then the
     * stored session is injected; with the one-argument constructor the injected session is null.
     */
    @Override
    protected final void attachEntity(Group entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /**
     * Reads only the text key at offset + 0, without building the entity.
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /**
     * Builds a Group from a row whose columns start at offset and turns SQL NULL into Java null.
     * The arguments run in column order and must match the Group constructor's parameter order.
     */
    @Override
    public Group readEntity(Cursor cursor, int offset) {
        return new Group(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),
                cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7),
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8),
                cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9)
        );
    }

    /**
     * Refills an existing Group in place. The session is not set here; it is set only through
     * attachEntity.
     */
    @Override
    public void readEntity(Cursor cursor, Group entity, int offset) {
        entity.setGroupID(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCategoryID(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGroupName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setOnlineCount(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMemberCount(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAdminID(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPortraitURL(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCreateTime(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setAddressBook(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDataVersion(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
    }

    /**
     * The key is the caller's groupID, so the rowId SQLite reports for the insert is discarded and
     * the entity is not modified.
     */
    @Override
    protected final String updateKeyAfterInsert(Group entity, long rowId) {
        return entity.getGroupID();
    }

    @Override
    public String getKey(Group entity) {
        // A null entity gives a null key.
        return entity != null ? entity.getGroupID() : null;
    }

    /**
     * This dereferences the entity, so passing null throws, unlike getKey.
     */
    @Override
    public boolean hasKey(Group entity) {
        return entity.getGroupID() != null;
    }

    /**
     * Group entities are mutable, which matches the setter-based readEntity.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
