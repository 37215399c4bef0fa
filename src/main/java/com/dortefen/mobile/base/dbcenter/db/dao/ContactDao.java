/*
 * Maps Contact objects to rows of the CONTACT table through greenDAO's AbstractDao, which calls
 * these methods when it writes, loads or refreshes rows. Four orderings must agree: the column
 * order in createTable, the ordinals in Properties, the 1-based bind slots in bindValues and the
 * cursor offsets in readEntity. For any column n, that means property n, bind slot n + 1 and
 * cursor position offset + n. The string contactID is the key, so the key never comes from
 * SQLite's row id. Entities attached by a DAO that was built with a session receive that session
 * in attachEntity.
 */
package com.dortefen.mobile.base.dbcenter.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dortefen.mobile.base.dbcenter.db.bean.Contact;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CONTACT" of Contact rows, keyed by contactID.
 */
public class ContactDao extends AbstractDao<Contact, String> {

    /**
     * createTable and dropTable write the quoted table name themselves and do not read this
     * constant, so a rename must change all three.
     */
    public static final String TABLENAME = "CONTACT";

    /**
     * Properties of entity Contact. Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The fourth argument, true, marks this as the only primary-key property. Its ordinal 0 is
         * also the column that readKey and readEntity read at offset + 0.
         */
        public final static Property ContactID = new Property(0, String.class, "contactID", true, "CONTACT_ID");
        public final static Property OaName = new Property(1, String.class, "oaName", false, "OA_NAME");
        public final static Property RealName = new Property(2, String.class, "realName", false, "REAL_NAME");
        public final static Property Sex = new Property(3, String.class, "sex", false, "SEX");
        public final static Property Chat = new Property(4, String.class, "chat", false, "CHAT");
        public final static Property PortraitURL = new Property(5, String.class, "portraitURL", false, "PORTRAIT_URL");
        public final static Property AddressBook = new Property(6, String.class, "addressBook", false, "ADDRESS_BOOK");
        /**
         * DATA_VERSION is the only non-string column here. It is declared Long so that a missing
         * value stays null rather than 0, and it is written with bindLong and read with getLong.
         */
        public final static Property DataVersion = new Property(7, Long.class, "dataVersion", false, "DATA_VERSION");
        public final static Property Sinature = new Property(8, String.class, "sinature", false, "SINATURE");
    }

    /**
     * Only the two-argument constructor sets this. With the one-argument constructor it stays
     * null, and attachEntity then passes null to each entity.
     */
    private DaoSession daoSession;

    public ContactDao(DaoConfig config) {
        super(config);
    }

    public ContactDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The clause keeps its own trailing space so the concatenated statement stays valid. The
        // empty string gives a plain CREATE TABLE, which fails if the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order must match the Properties ordinals. CONTACT_ID is NOT NULL, so a Contact
        // with a null contactID leaves slot 1 unbound (NULL), and the insert fails on the
        // constraint.
        db.execSQL("CREATE TABLE " + constraint + "\"CONTACT\" (" +
                "\"CONTACT_ID\" TEXT PRIMARY KEY NOT NULL ," +
                "\"OA_NAME\" TEXT ," +
                "\"REAL_NAME\" TEXT ," +
                "\"SEX\" TEXT ," +
                "\"CHAT\" TEXT ," +
                "\"PORTRAIT_URL\" TEXT ," +
                "\"ADDRESS_BOOK\" TEXT ," +
                "\"DATA_VERSION\" INTEGER ," +
                "\"SINATURE\" TEXT );");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONTACT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Contact entity) {
        // Bindings are cleared first so that a skipped null field leaves its slot NULL. Otherwise,
        // if the statement is reused, the slot would keep the value bound for a previous entity.
        stmt.clearBindings();
        // Each slot is one more than the property ordinal: contactID (ordinal 0) goes to slot 1
        // and sinature (ordinal 8) to slot 9. A null value is simply not bound.
        String contactID_ = entity.getContactID();
        if (contactID_ != null) {
            stmt.bindString(1, contactID_);
        }
        String oaName_ = entity.getOaName();
        if (oaName_ != null) {
            stmt.bindString(2, oaName_);
        }
        String realName_ = entity.getRealName();
        if (realName_ != null) {
            stmt.bindString(3, realName_);
        }
        String sex_ = entity.getSex();
        if (sex_ != null) {
            stmt.bindString(4, sex_);
        }
        String chat_ = entity.getChat();
        if (chat_ != null) {
            stmt.bindString(5, chat_);
        }
        String portraitURL_ = entity.getPortraitURL();
        if (portraitURL_ != null) {
            stmt.bindString(6, portraitURL_);
        }
        String addressBook_ = entity.getAddressBook();
        if (addressBook_ != null) {
            stmt.bindString(7, addressBook_);
        }
        Long dataVersion_ = entity.getDataVersion();
        if (dataVersion_ != null) {
            stmt.bindLong(8, dataVersion_);
        }
        String sinature_ = entity.getSinature();
        if (sinature_ != null) {
            stmt.bindString(9, sinature_);
        }
    }

    /**
     * This does the same binding as the DatabaseStatement overload, but on Android's
     * SQLiteStatement directly. Any column change must be made in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Contact entity) {
        stmt.clearBindings();
        String contactID_ = entity.getContactID();
        if (contactID_ != null) {
            stmt.bindString(1, contactID_);
        }
        String oaName_ = entity.getOaName();
        if (oaName_ != null) {
            stmt.bindString(2, oaName_);
        }
        String realName_ = entity.getRealName();
        if (realName_ != null) {
            stmt.bindString(3, realName_);
        }
        String sex_ = entity.getSex();
        if (sex_ != null) {
            stmt.bindString(4, sex_);
        }
        String chat_ = entity.getChat();
        if (chat_ != null) {
            stmt.bindString(5, chat_);
        }
        String portraitURL_ = entity.getPortraitURL();
        if (portraitURL_ != null) {
            stmt.bindString(6, portraitURL_);
        }
        String addressBook_ = entity.getAddressBook();
        if (addressBook_ != null) {
            stmt.bindString(7, addressBook_);
        }
        Long dataVersion_ = entity.getDataVersion();
        if (dataVersion_ != null) {
            stmt.bindLong(8, dataVersion_);
        }
        String sinature_ = entity.getSinature();
        if (sinature_ != null) {
            stmt.bindString(9, sinature_);
        }
    }

    @Override
    protected final void attachEntity(Contact entity) {
        // The base class registers the entity first, and then the entity is given this DAO's
        // session, which is null if the DAO was built without one.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, for example 0 for a plain
        // query. The key is the first of them.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public Contact readEntity(Cursor cursor, int offset) {
        // Builds a new Contact from nine consecutive columns starting at offset. With offset 4,
        // for example, DATA_VERSION is read from column 11. Each column is checked with isNull, so
        // SQL NULL becomes a Java null instead of an empty string or 0.
        return new Contact(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),
                cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7),
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8)
        );
    }

    @Override
    public void readEntity(Cursor cursor, Contact entity, int offset) {
        // Overwrites every field of an existing instance, key included, using the same column
        // mapping as the constructor form above.
        entity.setContactID(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setOaName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setRealName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSex(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setChat(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPortraitURL(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAddressBook(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDataVersion(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setSinature(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
    }

    @Override
    protected final String updateKeyAfterInsert(Contact entity, long rowId) {
        // The key is a caller-supplied string, not the SQLite row id, so rowId is ignored and the
        // existing contactID is returned unchanged.
        return entity.getContactID();
    }

    @Override
    public String getKey(Contact entity) {
        // A null entity gives a null key instead of an exception.
        return entity != null ? entity.getContactID() : null;
    }

    @Override
    public boolean hasKey(Contact entity) {
        // Unlike getKey, this dereferences entity directly, so it expects a non-null Contact. It
        // is true only once contactID has been set.
        return entity.getContactID() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class refresh loaded Contact instances in place through the
        // three-argument readEntity.
        return true;
    }
}
