/*
 * Maps User objects to the USER table, which has five text columns, for greenDAO and keys them by
 * an id the caller supplies. createTable, the two bindValues overloads and the two readEntity
 * methods share the column order of Properties, so a column's bind position is its ordinal + 1 and
 * its cursor column is offset + ordinal. Entities that pass through attachEntity are handed the
 * DaoSession that the two-argument constructor stored.
 */
package com.dortefen.mobile.base.dbcenter.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dortefen.mobile.base.dbcenter.db.bean.User;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "USER" of User rows, keyed by id.
 */
public class UserDao extends AbstractDao<User, String> {

    /**
     * Must match the quoted name in createTable and dropTable.
     */
    public static final String TABLENAME = "USER";

    /**
     * Properties of entity User. Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag makes the text id the key. For example, PortraitUri
         * at ordinal 4 is bound at 5 and read from offset + 4.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Gender = new Property(2, String.class, "gender", false, "GENDER");
        public final static Property DepartFullName = new Property(3, String.class, "departFullName", false, "DEPART_FULL_NAME");
        public final static Property PortraitUri = new Property(4, String.class, "portraitUri", false, "PORTRAIT_URI");
    }

    /**
     * Only the two-argument constructor sets this field. Otherwise it stays null, and attached
     * users then receive null as their session.
     */
    private DaoSession daoSession;

    public UserDao(DaoConfig config) {
        super(config);
    }

    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // ID is TEXT PRIMARY KEY NOT NULL, so a user without an id cannot be inserted. With
        // ifNotExists true, an existing table is left as it is.
        db.execSQL("CREATE TABLE " + constraint + "\"USER\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," +
                "\"NAME\" TEXT ," +
                "\"GENDER\" TEXT ," +
                "\"DEPART_FULL_NAME\" TEXT ," +
                "\"PORTRAIT_URI\" TEXT );");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER\"";
        // With ifExists false, execSQL fails when the table is absent.
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, User entity) {
        // Null fields are skipped below. Clearing first turns them into SQL NULL instead of values
        // left from a previously bound user.
        stmt.clearBindings();
        String id_ = entity.getId();
        if (id_ != null) {
            stmt.bindString(1, id_);
        }
        String name_ = entity.getName();
        if (name_ != null) {
            stmt.bindString(2, name_);
        }
        String gender_ = entity.getGender();
        if (gender_ != null) {
            stmt.bindString(3, gender_);
        }
        String departFullName_ = entity.getDepartFullName();
        if (departFullName_ != null) {
            stmt.bindString(4, departFullName_);
        }
        String portraitUri_ = entity.getPortraitUri();
        if (portraitUri_ != null) {
            stmt.bindString(5, portraitUri_);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, User entity) {
        // Must keep the same five positions and null handling as the DatabaseStatement overload.
        stmt.clearBindings();
        String id_ = entity.getId();
        if (id_ != null) {
            stmt.bindString(1, id_);
        }
        String name_ = entity.getName();
        if (name_ != null) {
            stmt.bindString(2, name_);
        }
        String gender_ = entity.getGender();
        if (gender_ != null) {
            stmt.bindString(3, gender_);
        }
        String departFullName_ = entity.getDepartFullName();
        if (departFullName_ != null) {
            stmt.bindString(4, departFullName_);
        }
        String portraitUri_ = entity.getPortraitUri();
        if (portraitUri_ != null) {
            stmt.bindString(5, portraitUri_);
        }
    }

    @Override
    protected final void attachEntity(User entity) {
        // The base class attaches the user first; only then does the user receive the stored
        // session.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first of the user's columns, at offset, where they begin in the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public User readEntity(Cursor cursor, int offset) {
        // The arguments follow the column order, and NULL columns become Java null. For example,
        // with offset 3, id is read from column 3 and portraitUri from column 7.
        return new User(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4)
        );
    }

    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        // Refreshes an existing instance in place, with the same offsets as the constructing
        // overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGender(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDepartFullName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPortraitUri(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected final String updateKeyAfterInsert(User entity, long rowId) {
        // rowId is ignored because the key is the text id the caller set.
        return entity.getId();
    }

    @Override
    public String getKey(User entity) {
        // Gives null both for a null entity and for a user without an id.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(User entity) {
        // Expects a non-null entity and is true only when an id is set.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True because the entity has setters, which lets the three-argument readEntity refresh it
        // in place.
        return true;
    }
}
