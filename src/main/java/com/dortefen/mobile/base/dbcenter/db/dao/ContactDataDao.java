/*
 * Maps ContactData objects to the CONTACT_DATA table for greenDAO's AbstractDao. The table has
 * fourteen columns, thirteen of them text and one integer, and is keyed by the string dataID.
 * Writes go from the entity through bindValues into statement slots 1 to 14. Reads go from a
 * cursor through readEntity, either into a new ContactData or into an existing one. The property
 * ordinal, table column position and cursor offset must stay in step, with bind slots one higher.
 * Unlike ContactDao, this DAO keeps no session field and does not override attachEntity, so it
 * does not hand a session to its entities.
 */
package com.dortefen.mobile.base.dbcenter.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dortefen.mobile.base.dbcenter.db.bean.ContactData;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CONTACT_DATA" of ContactData rows, keyed by dataID.
 */
public class ContactDataDao extends AbstractDao<ContactData, String> {

    /**
     * createTable and dropTable spell out the table name themselves rather than reading this
     * constant, so a rename needs all three changed.
     */
    public static final String TABLENAME = "CONTACT_DATA";

    /**
     * Properties of entity ContactData. Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag set to true. readKey relies on the key being the
         * first column.
         */
        public final static Property DataID = new Property(0, String.class, "dataID", true, "DATA_ID");
        public final static Property CellPhone = new Property(1, String.class, "cellPhone", false, "CELL_PHONE");
        public final static Property WorkPhone = new Property(2, String.class, "workPhone", false, "WORK_PHONE");
        public final static Property Email = new Property(3, String.class, "email", false, "EMAIL");
        public final static Property WorkerID = new Property(4, String.class, "workerID", false, "WORKER_ID");
        public final static Property Position = new Property(5, String.class, "position", false, "POSITION");
        public final static Property DutyID = new Property(6, String.class, "dutyID", false, "DUTY_ID");
        public final static Property DutyName = new Property(7, String.class, "dutyName", false, "DUTY_NAME");
        public final static Property Manager = new Property(8, String.class, "manager", false, "MANAGER");
        public final static Property ManagerName = new Property(9, String.class, "managerName", false, "MANAGER_NAME");
        public final static Property DepartID = new Property(10, String.class, "departID", false, "DEPART_ID");
        public final static Property DepartName = new Property(11, String.class, "departName", false, "DEPART_NAME");
        public final static Property DepartFullName = new Property(12, String.class, "departFullName", false, "DEPART_FULL_NAME");
        /**
         * This is the last ordinal, 13, and the only Long property. It maps to the INTEGER column
         * and is bound at slot 14.
         */
        public final static Property DataVersion = new Property(13, Long.class, "dataVersion", false, "DATA_VERSION");
    }

    public ContactDataDao(DaoConfig config) {
        super(config);
    }

    /**
     * The session goes to the base class only; unlike ContactDao, this constructor does not store
     * it.
     */
    public ContactDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS carries its own trailing space so the concatenated SQL stays valid when
        // the flag is true. When the flag is false the clause is simply absent.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Columns appear in ordinal order 0 to 13. Adding or moving a column here means matching
        // changes in Properties, in both bindValues overloads and in both readEntity methods.
        // DATA_ID is NOT NULL, so a ContactData with a null dataID cannot be inserted.
        db.execSQL("CREATE TABLE " + constraint + "\"CONTACT_DATA\" (" +
                "\"DATA_ID\" TEXT PRIMARY KEY NOT NULL ," +
                "\"CELL_PHONE\" TEXT ," +
                "\"WORK_PHONE\" TEXT ," +
                "\"EMAIL\" TEXT ," +
                "\"WORKER_ID\" TEXT ," +
                "\"POSITION\" TEXT ," +
                "\"DUTY_ID\" TEXT ," +
                "\"DUTY_NAME\" TEXT ," +
                "\"MANAGER\" TEXT ," +
                "\"MANAGER_NAME\" TEXT ," +
                "\"DEPART_ID\" TEXT ," +
                "\"DEPART_NAME\" TEXT ," +
                "\"DEPART_FULL_NAME\" TEXT ," +
                "\"DATA_VERSION\" INTEGER );");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, the statement raises an error when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONTACT_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ContactData entity) {
        // Reset first, because skipped null fields would otherwise keep values bound for a
        // previous entity if the statement is reused.
        stmt.clearBindings();
        // Each field goes to slot ordinal + 1: email (ordinal 3) goes to slot 4 and departFullName
        // (ordinal 12) to slot 13. A null field is left unbound and stored as NULL.
        String dataID_ = entity.getDataID();
        if (dataID_ != null) {
            stmt.bindString(1, dataID_);
        }
        String cellPhone_ = entity.getCellPhone();
        if (cellPhone_ != null) {
            stmt.bindString(2, cellPhone_);
        }
        String workPhone_ = entity.getWorkPhone();
        if (workPhone_ != null) {
            stmt.bindString(3, workPhone_);
        }
        String email_ = entity.getEmail();
        if (email_ != null) {
            stmt.bindString(4, email_);
        }
        String workerID_ = entity.getWorkerID();
        if (workerID_ != null) {
            stmt.bindString(5, workerID_);
        }
        String position_ = entity.getPosition();
        if (position_ != null) {
            stmt.bindString(6, position_);
        }
        String dutyID_ = entity.getDutyID();
        if (dutyID_ != null) {
            stmt.bindString(7, dutyID_);
        }
        String dutyName_ = entity.getDutyName();
        if (dutyName_ != null) {
            stmt.bindString(8, dutyName_);
        }
        String manager_ = entity.getManager();
        if (manager_ != null) {
            stmt.bindString(9, manager_);
        }
        String managerName_ = entity.getManagerName();
        if (managerName_ != null) {
            stmt.bindString(10, managerName_);
        }
        String departID_ = entity.getDepartID();
        if (departID_ != null) {
            stmt.bindString(11, departID_);
        }
        String departName_ = entity.getDepartName();
        if (departName_ != null) {
            stmt.bindString(12, departName_);
        }
        String departFullName_ = entity.getDepartFullName();
        if (departFullName_ != null) {
            stmt.bindString(13, departFullName_);
        }
        // dataVersion is unboxed to long for bindLong only after the null check, because unboxing
        // a null Long would throw.
        Long dataVersion_ = entity.getDataVersion();
        if (dataVersion_ != null) {
            stmt.bindLong(14, dataVersion_);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ContactData entity) {
        // Mirrors the DatabaseStatement overload for Android's SQLiteStatement. Both must bind the
        // same fields to the same slots.
        stmt.clearBindings();
        String dataID_ = entity.getDataID();
        if (dataID_ != null) {
            stmt.bindString(1, dataID_);
        }
        String cellPhone_ = entity.getCellPhone();
        if (cellPhone_ != null) {
            stmt.bindString(2, cellPhone_);
        }
        String workPhone_ = entity.getWorkPhone();
        if (workPhone_ != null) {
            stmt.bindString(3, workPhone_);
        }
        String email_ = entity.getEmail();
        if (email_ != null) {
            stmt.bindString(4, email_);
        }
        String workerID_ = entity.getWorkerID();
        if (workerID_ != null) {
            stmt.bindString(5, workerID_);
        }
        String position_ = entity.getPosition();
        if (position_ != null) {
            stmt.bindString(6, position_);
        }
        String dutyID_ = entity.getDutyID();
        if (dutyID_ != null) {
            stmt.bindString(7, dutyID_);
        }
        String dutyName_ = entity.getDutyName();
        if (dutyName_ != null) {
            stmt.bindString(8, dutyName_);
        }
        String manager_ = entity.getManager();
        if (manager_ != null) {
            stmt.bindString(9, manager_);
        }
        String managerName_ = entity.getManagerName();
        if (managerName_ != null) {
            stmt.bindString(10, managerName_);
        }
        String departID_ = entity.getDepartID();
        if (departID_ != null) {
            stmt.bindString(11, departID_);
        }
        String departName_ = entity.getDepartName();
        if (departName_ != null) {
            stmt.bindString(12, departName_);
        }
        String departFullName_ = entity.getDepartFullName();
        if (departFullName_ != null) {
            stmt.bindString(13, departFullName_);
        }
        Long dataVersion_ = entity.getDataVersion();
        if (dataVersion_ != null) {
            stmt.bindLong(14, dataVersion_);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset marks where this entity's columns begin in the cursor, and the key sits at offset
        // + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public ContactData readEntity(Cursor cursor, int offset) {
        // Reads fourteen consecutive columns starting at offset. With offset 0, the last one,
        // DATA_VERSION, is column 13 and is read with getLong. Every column is checked with
        // isNull, so NULL columns become null fields rather than empty strings or 0.
        return new ContactData(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7),
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8),
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9),
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10),
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11),
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12),
                cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13)
        );
    }

    @Override
    public void readEntity(Cursor cursor, ContactData entity, int offset) {
        // Uses the same mapping as the constructor form, but writes into an existing instance and
        // overwrites every field, including the key.
        entity.setDataID(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCellPhone(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setWorkPhone(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEmail(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setWorkerID(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPosition(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDutyID(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDutyName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setManager(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setManagerName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setDepartID(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setDepartName(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setDepartFullName(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setDataVersion(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
    }

    @Override
    protected final String updateKeyAfterInsert(ContactData entity, long rowId) {
        // dataID is assigned by the caller, so the row id produced by the insert is not used as
        // the key.
        return entity.getDataID();
    }

    @Override
    public String getKey(ContactData entity) {
        // Returns null for a null entity instead of throwing.
        return entity != null ? entity.getDataID() : null;
    }

    @Override
    public boolean hasKey(ContactData entity) {
        // Expects a non-null entity and reports whether its dataID is set.
        return entity.getDataID() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows in-place refresh of loaded instances through the three-argument
        // readEntity.
        return true;
    }
}
