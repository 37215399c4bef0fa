/*
 * Maps AppData to the 38-column APP_DATA table, keyed by the text ID column. Each Property ordinal
 * is at once the column's place in createTable, its cursor offset in readKey and readEntity, and,
 * plus one, its bind index in the two bindValues overloads. All four must stay in step. Null
 * fields are written as NULL and read back as null, and the Boolean fields are stored as INTEGER 1
 * or 0. Because the key is a text column and not the SQLite row id, the row id from an insert is
 * ignored.
 */
package com.dortefen.mobile.base.dbcenter.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dortefen.mobile.base.dbcenter.db.bean.AppData;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "APP_DATA" of AppData rows, keyed by id.
 */
public class AppDataDao extends AbstractDao<AppData, String> {

    /**
     * createTable and dropTable write "APP_DATA" out in their SQL text instead of using this
     * constant, so renaming the table means changing all three.
     */
    public static final String TABLENAME = "APP_DATA";

    /**
     * Properties of entity AppData. Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the only property with the primary-key flag set to true. That is why
         * readKey reads offset + 0 and bindValues binds the id at index 1.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        /**
         * From here on every property is an ordinary column (primary-key flag false), and its
         * ordinal equals its position in createTable.
         */
        public final static Property Alias = new Property(1, String.class, "alias", false, "ALIAS");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Image = new Property(3, String.class, "image", false, "IMAGE");
        public final static Property Description = new Property(4, String.class, "description", false, "DESCRIPTION");
        public final static Property LockImage = new Property(5, String.class, "lockImage", false, "LOCK_IMAGE");
        public final static Property LockNotice = new Property(6, String.class, "lockNotice", false, "LOCK_NOTICE");
        /**
         * The first numeric column. Integer properties are stored as INTEGER, written with
         * bindLong and read back with getInt.
         */
        public final static Property Type = new Property(7, Integer.class, "type", false, "TYPE");
        public final static Property H5EntranceUrl = new Property(8, String.class, "h5EntranceUrl", false, "H5_ENTRANCE_URL");
        /**
         * Long properties are stored as INTEGER as well; they are written with bindLong and read
         * with getLong.
         */
        public final static Property ActualVersion = new Property(9, Long.class, "actualVersion", false, "ACTUAL_VERSION");
        public final static Property DisplayVersion = new Property(10, String.class, "displayVersion", false, "DISPLAY_VERSION");
        public final static Property IsForceUpdate = new Property(11, Integer.class, "isForceUpdate", false, "IS_FORCE_UPDATE");
        public final static Property SortId = new Property(12, Integer.class, "sortId", false, "SORT_ID");
        public final static Property CategoryId = new Property(13, String.class, "categoryId", false, "CATEGORY_ID");
        public final static Property CategorySort = new Property(14, String.class, "categorySort", false, "CATEGORY_SORT");
        public final static Property CategoryName = new Property(15, String.class, "categoryName", false, "CATEGORY_NAME");
        public final static Property IsLock = new Property(16, Integer.class, "isLock", false, "IS_LOCK");
        public final static Property BadgeNumber = new Property(17, Integer.class, "badgeNumber", false, "BADGE_NUMBER");
        public final static Property IsRecommend = new Property(18, Integer.class, "isRecommend", false, "IS_RECOMMEND");
        public final static Property IsPersonal = new Property(19, Integer.class, "isPersonal", false, "IS_PERSONAL");
        public final static Property IsPlatformRecommend = new Property(20, Integer.class, "isPlatformRecommend", false, "IS_PLATFORM_RECOMMEND");
        public final static Property PlatformRecommendIconUrl = new Property(21, String.class, "platformRecommendIconUrl", false, "PLATFORM_RECOMMEND_ICON_URL");
        public final static Property PlatformRecommendSeq = new Property(22, Integer.class, "platformRecommendSeq", false, "PLATFORM_RECOMMEND_SEQ");
        /**
         * Kept as TEXT although the other time fields are numbers, so sorting on this column
         * compares text, where "9" comes after "10".
         */
        public final static Property UpdatedTime = new Property(23, String.class, "updatedTime", false, "UPDATED_TIME");
        public final static Property IsSumMsgPId = new Property(24, Integer.class, "isSumMsgPId", false, "IS_SUM_MSG_PID");
        public final static Property IsDisplay = new Property(25, Integer.class, "isDisplay", false, "IS_DISPLAY");
        public final static Property IosMinVersion = new Property(26, Long.class, "iosMinVersion", false, "IOS_MIN_VERSION");
        public final static Property AndroidMinVersion = new Property(27, Long.class, "androidMinVersion", false, "ANDROID_MIN_VERSION");
        public final static Property IsDisplayMsgNum = new Property(28, Integer.class, "isDisplayMsgNum", false, "IS_DISPLAY_MSG_NUM");
        public final static Property ParentId = new Property(29, String.class, "parentId", false, "PARENT_ID");
        /**
         * Boolean properties map to INTEGER columns that hold 1 for true and 0 for false.
         */
        public final static Property IsNew = new Property(30, Boolean.class, "isNew", false, "IS_NEW");
        public final static Property IsAdd = new Property(31, Boolean.class, "isAdd", false, "IS_ADD");
        public final static Property Sorting = new Property(32, Integer.class, "sorting", false, "SORTING");
        public final static Property ClickTime = new Property(33, Long.class, "clickTime", false, "CLICK_TIME");
        public final static Property OldVersion = new Property(34, String.class, "oldVersion", false, "OLD_VERSION");
        public final static Property RecommendClickTime = new Property(35, Long.class, "recommendClickTime", false, "RECOMMEND_CLICK_TIME");
        public final static Property FullSpelling = new Property(36, String.class, "fullSpelling", false, "FULL_SPELLING");
        /**
         * The last ordinal is 37, so there are 38 columns. A new property needs ordinal 38, a
         * column appended at the end of createTable, bind index 39 in both bindValues and read
         * offset + 38.
         */
        public final static Property ShortSpelling = new Property(37, String.class, "shortSpelling", false, "SHORT_SPELLING");
    }

    public AppDataDao(DaoConfig config) {
        super(config);
    }

    /**
     * Gives the DAO the session that created it.
     */
    public AppDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this again on an existing table does nothing. With false,
        // SQLite raises an error when the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The column order must follow the Property ordinals. ID is declared NOT NULL, so
        // inserting an entity whose id is null fails, because bindValues leaves index 1 as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"APP_DATA\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," +
                "\"ALIAS\" TEXT ," +
                "\"NAME\" TEXT ," +
                "\"IMAGE\" TEXT ," +
                "\"DESCRIPTION\" TEXT ," +
                "\"LOCK_IMAGE\" TEXT ," +
                "\"LOCK_NOTICE\" TEXT ," +
                "\"TYPE\" INTEGER ," +
                "\"H5_ENTRANCE_URL\" TEXT ," +
                "\"ACTUAL_VERSION\" INTEGER ," +
                "\"DISPLAY_VERSION\" TEXT ," +
                "\"IS_FORCE_UPDATE\" INTEGER ," +
                "\"SORT_ID\" INTEGER ," +
                "\"CATEGORY_ID\" TEXT ," +
                "\"CATEGORY_SORT\" TEXT ," +
                "\"CATEGORY_NAME\" TEXT ," +
                "\"IS_LOCK\" INTEGER ," +
                "\"BADGE_NUMBER\" INTEGER ," +
                "\"IS_RECOMMEND\" INTEGER ," +
                "\"IS_PERSONAL\" INTEGER ," +
                "\"IS_PLATFORM_RECOMMEND\" INTEGER ," +
                "\"PLATFORM_RECOMMEND_ICON_URL\" TEXT ," +
                "\"PLATFORM_RECOMMEND_SEQ\" INTEGER ," +
                "\"UPDATED_TIME\" TEXT ," +
                "\"IS_SUM_MSG_PID\" INTEGER ," +
                "\"IS_DISPLAY\" INTEGER ," +
                "\"IOS_MIN_VERSION\" INTEGER ," +
                "\"ANDROID_MIN_VERSION\" INTEGER ," +
                "\"IS_DISPLAY_MSG_NUM\" INTEGER ," +
                "\"PARENT_ID\" TEXT ," +
                "\"IS_NEW\" INTEGER ," +
                "\"IS_ADD\" INTEGER ," +
                "\"SORTING\" INTEGER ," +
                "\"CLICK_TIME\" INTEGER ," +
                "\"OLD_VERSION\" TEXT ," +
                "\"RECOMMEND_CLICK_TIME\" INTEGER ," +
                "\"FULL_SPELLING\" TEXT ," +
                "\"SHORT_SPELLING\" TEXT );");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes SQLite raise an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"APP_DATA\"";
        db.execSQL(sql);
    }

    /**
     * Overload for greenDAO's Database statement wrapper. It must bind exactly like the
     * SQLiteStatement overload below, field for field.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, AppData entity) {
        // Statements can be reused for many entities. Without clearing, a field that is null now
        // would keep the value bound for the previous entity instead of becoming NULL.
        stmt.clearBindings();
        // Each field below is bound at its ordinal plus one, because SQL bind indexes start at 1
        // while the ordinals start at 0.
        String id_ = entity.getId();
        if (id_ != null) {
            stmt.bindString(1, id_);
        }
        String alias_ = entity.getAlias();
        if (alias_ != null) {
            stmt.bindString(2, alias_);
        }
        String name_ = entity.getName();
        if (name_ != null) {
            stmt.bindString(3, name_);
        }
        String image_ = entity.getImage();
        if (image_ != null) {
            stmt.bindString(4, image_);
        }
        String description_ = entity.getDescription();
        if (description_ != null) {
            stmt.bindString(5, description_);
        }
        String lockImage_ = entity.getLockImage();
        if (lockImage_ != null) {
            stmt.bindString(6, lockImage_);
        }
        String lockNotice_ = entity.getLockNotice();
        if (lockNotice_ != null) {
            stmt.bindString(7, lockNotice_);
        }
        // Integer values widen to long for bindLong, so type 3 is stored as 3.
        Integer type_ = entity.getType();
        if (type_ != null) {
            stmt.bindLong(8, type_);
        }
        String h5EntranceUrl_ = entity.getH5EntranceUrl();
        if (h5EntranceUrl_ != null) {
            stmt.bindString(9, h5EntranceUrl_);
        }
        // A Long is bound as is. The null check is still needed, because unboxing a null Long
        // would throw.
        Long actualVersion_ = entity.getActualVersion();
        if (actualVersion_ != null) {
            stmt.bindLong(10, actualVersion_);
        }
        String displayVersion_ = entity.getDisplayVersion();
        if (displayVersion_ != null) {
            stmt.bindString(11, displayVersion_);
        }
        Integer isForceUpdate_ = entity.getIsForceUpdate();
        if (isForceUpdate_ != null) {
            stmt.bindLong(12, isForceUpdate_);
        }
        Integer sortId_ = entity.getSortId();
        if (sortId_ != null) {
            stmt.bindLong(13, sortId_);
        }
        String categoryId_ = entity.getCategoryId();
        if (categoryId_ != null) {
            stmt.bindString(14, categoryId_);
        }
        String categorySort_ = entity.getCategorySort();
        if (categorySort_ != null) {
            stmt.bindString(15, categorySort_);
        }
        String categoryName_ = entity.getCategoryName();
        if (categoryName_ != null) {
            stmt.bindString(16, categoryName_);
        }
        Integer isLock_ = entity.getIsLock();
        if (isLock_ != null) {
            stmt.bindLong(17, isLock_);
        }
        Integer badgeNumber_ = entity.getBadgeNumber();
        if (badgeNumber_ != null) {
            stmt.bindLong(18, badgeNumber_);
        }
        Integer isRecommend_ = entity.getIsRecommend();
        if (isRecommend_ != null) {
            stmt.bindLong(19, isRecommend_);
        }
        Integer isPersonal_ = entity.getIsPersonal();
        if (isPersonal_ != null) {
            stmt.bindLong(20, isPersonal_);
        }
        Integer isPlatformRecommend_ = entity.getIsPlatformRecommend();
        if (isPlatformRecommend_ != null) {
            stmt.bindLong(21, isPlatformRecommend_);
        }
        String platformRecommendIconUrl_ = entity.getPlatformRecommendIconUrl();
        if (platformRecommendIconUrl_ != null) {
            stmt.bindString(22, platformRecommendIconUrl_);
        }
        Integer platformRecommendSeq_ = entity.getPlatformRecommendSeq();
        if (platformRecommendSeq_ != null) {
            stmt.bindLong(23, platformRecommendSeq_);
        }
        // Bound as text, matching the TEXT column created for it.
        String updatedTime_ = entity.getUpdatedTime();
        if (updatedTime_ != null) {
            stmt.bindString(24, updatedTime_);
        }
        Integer isSumMsgPId_ = entity.getIsSumMsgPId();
        if (isSumMsgPId_ != null) {
            stmt.bindLong(25, isSumMsgPId_);
        }
        Integer isDisplay_ = entity.getIsDisplay();
        if (isDisplay_ != null) {
            stmt.bindLong(26, isDisplay_);
        }
        Long iosMinVersion_ = entity.getIosMinVersion();
        if (iosMinVersion_ != null) {
            stmt.bindLong(27, iosMinVersion_);
        }
        Long androidMinVersion_ = entity.getAndroidMinVersion();
        if (androidMinVersion_ != null) {
            stmt.bindLong(28, androidMinVersion_);
        }
        Integer isDisplayMsgNum_ = entity.getIsDisplayMsgNum();
        if (isDisplayMsgNum_ != null) {
            stmt.bindLong(29, isDisplayMsgNum_);
        }
        String parentId_ = entity.getParentId();
        if (parentId_ != null) {
            stmt.bindString(30, parentId_);
        }
        // true is stored as 1 and false as 0; a null Boolean leaves the column NULL, as a third
        // state.
        Boolean isNew_ = entity.getIsNew();
        if (isNew_ != null) {
            stmt.bindLong(31, isNew_ ? 1L : 0L);
        }
        Boolean isAdd_ = entity.getIsAdd();
        if (isAdd_ != null) {
            stmt.bindLong(32, isAdd_ ? 1L : 0L);
        }
        Integer sorting_ = entity.getSorting();
        if (sorting_ != null) {
            stmt.bindLong(33, sorting_);
        }
        Long clickTime_ = entity.getClickTime();
        if (clickTime_ != null) {
            stmt.bindLong(34, clickTime_);
        }
        String oldVersion_ = entity.getOldVersion();
        if (oldVersion_ != null) {
            stmt.bindString(35, oldVersion_);
        }
        Long recommendClickTime_ = entity.getRecommendClickTime();
        if (recommendClickTime_ != null) {
            stmt.bindLong(36, recommendClickTime_);
        }
        String fullSpelling_ = entity.getFullSpelling();
        if (fullSpelling_ != null) {
            stmt.bindString(37, fullSpelling_);
        }
        // Index 38 is the last placeholder, one for each of the 38 columns.
        String shortSpelling_ = entity.getShortSpelling();
        if (shortSpelling_ != null) {
            stmt.bindString(38, shortSpelling_);
        }
    }

    /**
     * The same mapping for a plain Android SQLiteStatement. Any change in one bindValues must be
     * made in the other, or rows will be written differently depending on the statement type.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, AppData entity) {
        // Cleared for the same reason as in the overload above, so no value from an earlier entity
        // is carried over.
        stmt.clearBindings();
        String id_ = entity.getId();
        if (id_ != null) {
            stmt.bindString(1, id_);
        }
        String alias_ = entity.getAlias();
        if (alias_ != null) {
            stmt.bindString(2, alias_);
        }
        String name_ = entity.getName();
        if (name_ != null) {
            stmt.bindString(3, name_);
        }
        String image_ = entity.getImage();
        if (image_ != null) {
            stmt.bindString(4, image_);
        }
        String description_ = entity.getDescription();
        if (description_ != null) {
            stmt.bindString(5, description_);
        }
        String lockImage_ = entity.getLockImage();
        if (lockImage_ != null) {
            stmt.bindString(6, lockImage_);
        }
        String lockNotice_ = entity.getLockNotice();
        if (lockNotice_ != null) {
            stmt.bindString(7, lockNotice_);
        }
        Integer type_ = entity.getType();
        if (type_ != null) {
            stmt.bindLong(8, type_);
        }
        String h5EntranceUrl_ = entity.getH5EntranceUrl();
        if (h5EntranceUrl_ != null) {
            stmt.bindString(9, h5EntranceUrl_);
        }
        Long actualVersion_ = entity.getActualVersion();
        if (actualVersion_ != null) {
            stmt.bindLong(10, actualVersion_);
        }
        String displayVersion_ = entity.getDisplayVersion();
        if (displayVersion_ != null) {
            stmt.bindString(11, displayVersion_);
        }
        Integer isForceUpdate_ = entity.getIsForceUpdate();
        if (isForceUpdate_ != null) {
            stmt.bindLong(12, isForceUpdate_);
        }
        Integer sortId_ = entity.getSortId();
        if (sortId_ != null) {
            stmt.bindLong(13, sortId_);
        }
        String categoryId_ = entity.getCategoryId();
        if (categoryId_ != null) {
            stmt.bindString(14, categoryId_);
        }
        String categorySort_ = entity.getCategorySort();
        if (categorySort_ != null) {
            stmt.bindString(15, categorySort_);
        }
        String categoryName_ = entity.getCategoryName();
        if (categoryName_ != null) {
            stmt.bindString(16, categoryName_);
        }
        Integer isLock_ = entity.getIsLock();
        if (isLock_ != null) {
            stmt.bindLong(17, isLock_);
        }
        Integer badgeNumber_ = entity.getBadgeNumber();
        if (badgeNumber_ != null) {
            stmt.bindLong(18, badgeNumber_);
        }
        Integer isRecommend_ = entity.getIsRecommend();
        if (isRecommend_ != null) {
            stmt.bindLong(19, isRecommend_);
        }
        Integer isPersonal_ = entity.getIsPersonal();
        if (isPersonal_ != null) {
            stmt.bindLong(20, isPersonal_);
        }
        Integer isPlatformRecommend_ = entity.getIsPlatformRecommend();
        if (isPlatformRecommend_ != null) {
            stmt.bindLong(21, isPlatformRecommend_);
        }
        String platformRecommendIconUrl_ = entity.getPlatformRecommendIconUrl();
        if (platformRecommendIconUrl_ != null) {
            stmt.bindString(22, platformRecommendIconUrl_);
        }
        Integer platformRecommendSeq_ = entity.getPlatformRecommendSeq();
        if (platformRecommendSeq_ != null) {
            stmt.bindLong(23, platformRecommendSeq_);
        }
        String updatedTime_ = entity.getUpdatedTime();
        if (updatedTime_ != null) {
            stmt.bindString(24, updatedTime_);
        }
        Integer isSumMsgPId_ = entity.getIsSumMsgPId();
        if (isSumMsgPId_ != null) {
            stmt.bindLong(25, isSumMsgPId_);
        }
        Integer isDisplay_ = entity.getIsDisplay();
        if (isDisplay_ != null) {
            stmt.bindLong(26, isDisplay_);
        }
        Long iosMinVersion_ = entity.getIosMinVersion();
        if (iosMinVersion_ != null) {
            stmt.bindLong(27, iosMinVersion_);
        }
        Long androidMinVersion_ = entity.getAndroidMinVersion();
        if (androidMinVersion_ != null) {
            stmt.bindLong(28, androidMinVersion_);
        }
        Integer isDisplayMsgNum_ = entity.getIsDisplayMsgNum();
        if (isDisplayMsgNum_ != null) {
            stmt.bindLong(29, isDisplayMsgNum_);
        }
        String parentId_ = entity.getParentId();
        if (parentId_ != null) {
            stmt.bindString(30, parentId_);
        }
        Boolean isNew_ = entity.getIsNew();
        if (isNew_ != null) {
            stmt.bindLong(31, isNew_ ? 1L : 0L);
        }
        Boolean isAdd_ = entity.getIsAdd();
        if (isAdd_ != null) {
            stmt.bindLong(32, isAdd_ ? 1L : 0L);
        }
        Integer sorting_ = entity.getSorting();
        if (sorting_ != null) {
            stmt.bindLong(33, sorting_);
        }
        Long clickTime_ = entity.getClickTime();
        if (clickTime_ != null) {
            stmt.bindLong(34, clickTime_);
        }
        String oldVersion_ = entity.getOldVersion();
        if (oldVersion_ != null) {
            stmt.bindString(35, oldVersion_);
        }
        Long recommendClickTime_ = entity.getRecommendClickTime();
        if (recommendClickTime_ != null) {
            stmt.bindLong(36, recommendClickTime_);
        }
        String fullSpelling_ = entity.getFullSpelling();
        if (fullSpelling_ != null) {
            stmt.bindString(37, fullSpelling_);
        }
        String shortSpelling_ = entity.getShortSpelling();
        if (shortSpelling_ != null) {
            stmt.bindString(38, shortSpelling_);
        }
    }

    /**
     * offset is the cursor column where this entity's columns begin, which lets them sit after
     * other columns in a joined query. The key is the first of them.
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public AppData readEntity(Cursor cursor, int offset) {
        // Each column is read at offset plus its ordinal and passed to the constructor in that
        // order, 0 to 37. isNull is tested first because getInt and getLong return 0 for a NULL
        // column, which would turn null into 0.
        return new AppData(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),
                cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7),
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8),
                cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9),
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10),
                cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11),
                cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12),
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13),
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14),
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15),
                cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16),
                cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17),
                cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18),
                cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19),
                cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20),
                cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21),
                cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22),
                cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23),
                cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24),
                cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25),
                cursor.isNull(offset + 26) ? null : cursor.getLong(offset + 26),
                cursor.isNull(offset + 27) ? null : cursor.getLong(offset + 27),
                cursor.isNull(offset + 28) ? null : cursor.getInt(offset + 28),
                cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29),
                cursor.isNull(offset + 30) ? null : cursor.getShort(offset + 30) != 0,
                cursor.isNull(offset + 31) ? null : cursor.getShort(offset + 31) != 0,
                cursor.isNull(offset + 32) ? null : cursor.getInt(offset + 32),
                cursor.isNull(offset + 33) ? null : cursor.getLong(offset + 33),
                cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34),
                cursor.isNull(offset + 35) ? null : cursor.getLong(offset + 35),
                cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36),
                cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37)
        );
    }

    /**
     * Refills an existing entity in place with the same column mapping. Every setter is called, so
     * a field that is NULL in the row is set back to null instead of keeping its old value.
     */
    @Override
    public void readEntity(Cursor cursor, AppData entity, int offset) {
        // The key is refreshed together with the other fields, so the entity takes the id of the
        // row read.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setAlias(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setImage(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDescription(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLockImage(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLockNotice(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // A NULL type becomes null, not 0, so a missing value and a stored 0 stay distinct.
        entity.setType(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setH5EntranceUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setActualVersion(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setDisplayVersion(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setIsForceUpdate(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setSortId(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setCategoryId(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setCategorySort(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setCategoryName(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setIsLock(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
        entity.setBadgeNumber(cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17));
        entity.setIsRecommend(cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18));
        entity.setIsPersonal(cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19));
        entity.setIsPlatformRecommend(cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20));
        entity.setPlatformRecommendIconUrl(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setPlatformRecommendSeq(cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22));
        entity.setUpdatedTime(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setIsSumMsgPId(cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24));
        entity.setIsDisplay(cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25));
        entity.setIosMinVersion(cursor.isNull(offset + 26) ? null : cursor.getLong(offset + 26));
        entity.setAndroidMinVersion(cursor.isNull(offset + 27) ? null : cursor.getLong(offset + 27));
        entity.setIsDisplayMsgNum(cursor.isNull(offset + 28) ? null : cursor.getInt(offset + 28));
        entity.setParentId(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        // Any nonzero stored value reads back as true, for example 1 gives true and 0 gives false.
        entity.setIsNew(cursor.isNull(offset + 30) ? null : cursor.getShort(offset + 30) != 0);
        entity.setIsAdd(cursor.isNull(offset + 31) ? null : cursor.getShort(offset + 31) != 0);
        entity.setSorting(cursor.isNull(offset + 32) ? null : cursor.getInt(offset + 32));
        entity.setClickTime(cursor.isNull(offset + 33) ? null : cursor.getLong(offset + 33));
        entity.setOldVersion(cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34));
        entity.setRecommendClickTime(cursor.isNull(offset + 35) ? null : cursor.getLong(offset + 35));
        entity.setFullSpelling(cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36));
        // Offset + 37, the last column, matching bind index 38.
        entity.setShortSpelling(cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37));
    }

    /**
     * The row id SQLite returns is not the key, so the entity's own text id is returned unchanged.
     */
    @Override
    protected final String updateKeyAfterInsert(AppData entity, long rowId) {
        return entity.getId();
    }

    /**
     * A null entity gives a null key instead of an exception.
     */
    @Override
    public String getKey(AppData entity) {
        return entity != null ? entity.getId() : null;
    }

    /**
     * An entity whose id is still null counts as having no key.
     */
    @Override
    public boolean hasKey(AppData entity) {
        return entity.getId() != null;
    }

    /**
     * Updates match rows by the ID column, so entities read through this DAO can be written back
     * in place.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
