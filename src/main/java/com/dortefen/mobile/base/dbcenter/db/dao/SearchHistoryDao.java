/*
 * Maps SearchHistory objects to the three-column SEARCH_HISTORY table for greenDAO and serves the
 * query that lists one user's history rows. The bind and read methods share the column order of
 * Properties: id, userId, then time. Entities that pass through attachEntity receive the
 * DaoSession stored by the two-argument constructor. _queryUser_SearchHistory builds its query
 * once, caches it in a field, and on each call hands the user id to a copy owned by the calling
 * thread.
 */
package com.dortefen.mobile.base.dbcenter.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dortefen.mobile.base.dbcenter.db.bean.SearchHistory;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

/**
 * DAO for table "SEARCH_HISTORY" of SearchHistory rows, keyed by id.
 */
public class SearchHistoryDao extends AbstractDao<SearchHistory, String> {

    public static final String TABLENAME = "SEARCH_HISTORY";

    /**
     * Properties of entity SearchHistory. Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal doubles as a cursor offset and, plus one, as a bind position: for example,
         * time is ordinal 2, so it is bound at 3 and read from offset + 2.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property Time = new Property(2, Long.class, "time", false, "TIME");
    }

    /**
     * Only the two-argument constructor sets this field. With the other constructor it stays null,
     * and every attached entity then receives null as its session.
     */
    private DaoSession daoSession;

    /**
     * Built on first use and then shared by all threads; the lock on this DAO guards the build.
     */
    private Query<SearchHistory> user_SearchHistoryQuery;

    public SearchHistoryDao(DaoConfig config) {
        super(config);
    }

    public SearchHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // ID is TEXT PRIMARY KEY NOT NULL, so an entity without an id cannot be inserted. IF NOT
        // EXISTS lets this run against a table that is already there.
        db.execSQL("CREATE TABLE " + constraint + "\"SEARCH_HISTORY\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," +
                "\"USER_ID\" TEXT ," +
                "\"TIME\" INTEGER );");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SEARCH_HISTORY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SearchHistory entity) {
        // Clearing first makes the fields skipped as null below become SQL NULL, not values left
        // over from the last bound entity.
        stmt.clearBindings();
        String id_ = entity.getId();
        if (id_ != null) {
            stmt.bindString(1, id_);
        }
        String userId_ = entity.getUserId();
        if (userId_ != null) {
            stmt.bindString(2, userId_);
        }
        Long time_ = entity.getTime();
        if (time_ != null) {
            stmt.bindLong(3, time_);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SearchHistory entity) {
        // Must keep the same positions and null handling as the DatabaseStatement overload.
        stmt.clearBindings();
        String id_ = entity.getId();
        if (id_ != null) {
            stmt.bindString(1, id_);
        }
        String userId_ = entity.getUserId();
        if (userId_ != null) {
            stmt.bindString(2, userId_);
        }
        Long time_ = entity.getTime();
        if (time_ != null) {
            stmt.bindLong(3, time_);
        }
    }

    @Override
    protected final void attachEntity(SearchHistory entity) {
        // The base class attaches the entity first; only then is it given the stored session.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public SearchHistory readEntity(Cursor cursor, int offset) {
        // The arguments follow the column order; NULL columns become Java null, and time is read
        // as a long.
        return new SearchHistory(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2)
        );
    }

    @Override
    public void readEntity(Cursor cursor, SearchHistory entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTime(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
    }

    @Override
    protected final String updateKeyAfterInsert(SearchHistory entity, long rowId) {
        // rowId is ignored because the key is the text id the caller set.
        return entity.getId();
    }

    @Override
    public String getKey(SearchHistory entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(SearchHistory entity) {
        // Expects a non-null entity and is true only when an id is set.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve the to-many relationship of User. */
    public List<SearchHistory> _queryUser_SearchHistory(String userId) {
        // The lock covers only the lazy build, so two first callers cannot both build the query
        // and overwrite the field.
        synchronized (this) {
            if (user_SearchHistoryQuery == null) {
                QueryBuilder<SearchHistory> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter slot 0 for USER_ID; setParameter supplies the
                // real value on each call.
                queryBuilder.where(Properties.UserId.eq(null));
                user_SearchHistoryQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a copy owned by the calling thread, so setting the parameter
        // here does not disturb a query that another thread is running.
        Query<SearchHistory> query = user_SearchHistoryQuery.forCurrentThread();
        query.setParameter(0, userId);
        // Returns every row whose USER_ID equals userId, in no order set here.
        return query.list();
    }
}
