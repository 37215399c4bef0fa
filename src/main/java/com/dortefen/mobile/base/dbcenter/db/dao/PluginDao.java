/*
 * Saves and loads Plugin records (id, name, integer version code, version name, url and content)
 * in a SQLite table through greenDAO's AbstractDao. Writes go through the bindValues overloads,
 * which fill six parameters in the order fixed by Properties and createTable. Reads go through
 * readEntity, which builds or refills a Plugin from six consecutive cursor columns starting at
 * offset. The caller-supplied pluginId is the primary key, so a plain insert of a second Plugin
 * with the same pluginId is refused by the constraint.
 */
package com.dortefen.mobile.base.dbcenter.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dortefen.mobile.base.dbcenter.db.bean.Plugin;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PLUGIN" of Plugin rows, keyed by pluginId.
 */
public class PluginDao extends AbstractDao<Plugin, String> {

    /**
     * Matches the table name written out in createTable and dropTable, so all three must agree.
     */
    public static final String TABLENAME = "PLUGIN";

    /**
     * Properties of entity Plugin. Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property PluginId = new Property(0, String.class, "pluginId", true, "PLUGIN_ID");
        public final static Property PluginName = new Property(1, String.class, "pluginName", false, "PLUGIN_NAME");
        /**
         * versionCode is the one numeric column; it is stored as INTEGER and read back with
         * getInt.
         */
        public final static Property VersionCode = new Property(2, Integer.class, "versionCode", false, "VERSION_CODE");
        public final static Property VersionName = new Property(3, String.class, "versionName", false, "VERSION_NAME");
        public final static Property Url = new Property(4, String.class, "url", false, "URL");
        public final static Property Content = new Property(5, String.class, "content", false, "CONTENT");
    }

    public PluginDao(DaoConfig config) {
        super(config);
    }

    public PluginDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true and PLUGIN already exists, the resulting CREATE TABLE IF NOT
        // EXISTS does nothing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"PLUGIN\" (" +
                "\"PLUGIN_ID\" TEXT PRIMARY KEY NOT NULL ," +
                "\"PLUGIN_NAME\" TEXT ," +
                "\"VERSION_CODE\" INTEGER ," +
                "\"VERSION_NAME\" TEXT ," +
                "\"URL\" TEXT ," +
                "\"CONTENT\" TEXT );");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PLUGIN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Plugin entity) {
        // A statement keeps its bindings between executions, so this reset is what lets a null
        // field below end up as NULL instead of an earlier Plugin's value.
        stmt.clearBindings();
        String pluginId_ = entity.getPluginId();
        if (pluginId_ != null) {
            stmt.bindString(1, pluginId_);
        }
        String pluginName_ = entity.getPluginName();
        if (pluginName_ != null) {
            stmt.bindString(2, pluginName_);
        }
        Integer versionCode_ = entity.getVersionCode();
        if (versionCode_ != null) {
            // The Integer is widened to long for binding, so a versionCode of 12 is bound as 12L.
            stmt.bindLong(3, versionCode_);
        }
        String versionName_ = entity.getVersionName();
        if (versionName_ != null) {
            stmt.bindString(4, versionName_);
        }
        String url_ = entity.getUrl();
        if (url_ != null) {
            stmt.bindString(5, url_);
        }
        String content_ = entity.getContent();
        if (content_ != null) {
            stmt.bindString(6, content_);
        }
    }

    /**
     * Mirrors the DatabaseStatement binding for Android's SQLiteStatement, so the parameter
     * indexes must stay identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Plugin entity) {
        stmt.clearBindings();
        String pluginId_ = entity.getPluginId();
        if (pluginId_ != null) {
            stmt.bindString(1, pluginId_);
        }
        String pluginName_ = entity.getPluginName();
        if (pluginName_ != null) {
            stmt.bindString(2, pluginName_);
        }
        Integer versionCode_ = entity.getVersionCode();
        if (versionCode_ != null) {
            stmt.bindLong(3, versionCode_);
        }
        String versionName_ = entity.getVersionName();
        if (versionName_ != null) {
            stmt.bindString(4, versionName_);
        }
        String url_ = entity.getUrl();
        if (url_ != null) {
            stmt.bindString(5, url_);
        }
        String content_ = entity.getContent();
        if (content_ != null) {
            stmt.bindString(6, content_);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads just PLUGIN_ID; offset is where this entity's columns begin in a possibly wider
        // cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public Plugin readEntity(Cursor cursor, int offset) {
        // Each isNull guard turns a NULL column into a null field; without it a NULL VERSION_CODE
        // would come back from getInt as 0.
        return new Plugin(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5)
        );
    }

    @Override
    public void readEntity(Cursor cursor, Plugin entity, int offset) {
        // The setters follow the column order, so offset + 4 is URL and offset + 5 is CONTENT.
        entity.setPluginId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setPluginName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setVersionCode(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setVersionName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setContent(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    @Override
    protected final String updateKeyAfterInsert(Plugin entity, long rowId) {
        // The stored key is the entity's own pluginId, and rowId is not copied into the entity.
        return entity.getPluginId();
    }

    @Override
    public String getKey(Plugin entity) {
        return entity != null ? entity.getPluginId() : null;
    }

    @Override
    public boolean hasKey(Plugin entity) {
        // Requires a non-null entity, and returns false when pluginId has not been set.
        return entity.getPluginId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
