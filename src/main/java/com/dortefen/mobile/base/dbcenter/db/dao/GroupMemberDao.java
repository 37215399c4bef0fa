/*
 * Maps GroupMember rows, each pairing a CONTACT_ID with a GROUP_ID, to the GROUP_MEMBER table
 * under an auto-incremented integer key. Like GroupDao, it stores the DaoSession and injects it
 * into attached entities. _queryGroup_GroupMember fetches the members of one group by GROUP_ID. It
 * builds its Query once and caches it in a field that every thread shares, then gives each caller
 * a per-thread copy before setting the parameter.
 */
package com.dortefen.mobile.base.dbcenter.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dortefen.mobile.base.dbcenter.db.bean.GroupMember;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

/**
 * DAO for table "GROUP_MEMBER" of GroupMember rows, keyed by id.
 */
public class GroupMemberDao extends AbstractDao<GroupMember, Long> {

    public static final String TABLENAME = "GROUP_MEMBER";

    /**
     * Properties of entity GroupMember. Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Integer key column named _id; SQLite assigns its value on insert when the entity's id is
         * null.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ContactID = new Property(1, String.class, "contactID", false, "CONTACT_ID");
        /**
         * GROUP_ID holds a Group's groupID. The table definition declares no foreign key, so the
         * link rests only on the values written.
         */
        public final static Property GroupID = new Property(2, String.class, "groupID", false, "GROUP_ID");
    }

    /**
     * Null unless the two-argument constructor was used.
     */
    private DaoSession daoSession;

    /**
     * Built on the first _queryGroup_GroupMember call, assigned under this DAO's monitor, and
     * reused on every later call.
     */
    private Query<GroupMember> group_GroupMemberQuery;

    public GroupMemberDao(DaoConfig config) {
        super(config);
    }

    public GroupMemberDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id INTEGER PRIMARY KEY AUTOINCREMENT gives each inserted member a new id. Nothing in
        // the schema stops the same contact and group pair from appearing twice.
        db.execSQL("CREATE TABLE " + constraint + "\"GROUP_MEMBER\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"CONTACT_ID\" TEXT ," +
                "\"GROUP_ID\" TEXT );");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUP_MEMBER\"";
        db.execSQL(sql);
    }

    /**
     * Binds id, contact and group at indexes 1 to 3. A null id leaves parameter 1 NULL so that
     * SQLite generates one.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, GroupMember entity) {
        stmt.clearBindings();
        Long id_ = entity.getId();
        if (id_ != null) {
            stmt.bindLong(1, id_);
        }
        String contactID_ = entity.getContactID();
        if (contactID_ != null) {
            stmt.bindString(2, contactID_);
        }
        String groupID_ = entity.getGroupID();
        if (groupID_ != null) {
            stmt.bindString(3, groupID_);
        }
    }

    /**
     * Same binding for the raw SQLiteStatement; keep both overloads in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, GroupMember entity) {
        stmt.clearBindings();
        Long id_ = entity.getId();
        if (id_ != null) {
            stmt.bindLong(1, id_);
        }
        String contactID_ = entity.getContactID();
        if (contactID_ != null) {
            stmt.bindString(2, contactID_);
        }
        String groupID_ = entity.getGroupID();
        if (groupID_ != null) {
            stmt.bindString(3, groupID_);
        }
    }

    /**
     * Injects the stored session after the base class attaches the entity; the session is null
     * when none was given.
     */
    @Override
    protected final void attachEntity(GroupMember entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GroupMember readEntity(Cursor cursor, int offset) {
        return new GroupMember(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2)
        );
    }

    @Override
    public void readEntity(Cursor cursor, GroupMember entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setContactID(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGroupID(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    /**
     * Copies SQLite's new rowId into the entity. After a member with a null id is inserted, getId
     * returns the generated value and hasKey becomes true.
     */
    @Override
    protected final Long updateKeyAfterInsert(GroupMember entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GroupMember entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(GroupMember entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve the to-many relationship of Group. */
    public List<GroupMember> _queryGroup_GroupMember(String groupID) {
        // The synchronized block makes sure only one Query is built even when two threads arrive
        // at once. The eq(null) condition is a placeholder that becomes parameter 0.
        synchronized (this) {
            if (group_GroupMemberQuery == null) {
                QueryBuilder<GroupMember> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.GroupID.eq(null));
                group_GroupMemberQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a Query owned by the calling thread, so setting parameter 0
        // here cannot change the groupID another thread is using. The result lists each member
        // whose GROUP_ID equals groupID, in no set order.
        Query<GroupMember> query = group_GroupMemberQuery.forCurrentThread();
        query.setParameter(0, groupID);
        return query.list();
    }
}
