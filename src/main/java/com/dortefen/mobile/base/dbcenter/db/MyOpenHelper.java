/*
 * Opens a greenDAO database under a given file name. On a schema upgrade it picks, from the old
 * schema version, which DAO table classes to hand to MigrationHelper. The older the stored
 * version, the more classes are passed: version 32 passes one and version 28 passes five.
 */
package com.dortefen.mobile.base.dbcenter.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dortefen.mobile.base.dbcenter.db.dao.AppDataDao;
import com.dortefen.mobile.base.dbcenter.db.dao.ContactDao;
import com.dortefen.mobile.base.dbcenter.db.dao.DaoMaster;
import com.dortefen.mobile.base.dbcenter.db.dao.GroupMemberPositionInfoDao;
import com.dortefen.mobile.base.dbcenter.db.dao.ImSyncEntityDao;
import com.dortefen.mobile.base.dbcenter.db.dao.MessageMetionReadStatusDao;
import com.dortefen.mobile.base.dbcenter.db.update.MigrationHelper;

import org.greenrobot.greendao.database.Database;

class MyOpenHelper extends DaoMaster.OpenHelper {

    MyOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // Each case lists the classes passed for that old version. Any version outside 28 to 32
        // falls to default, which passes the same five classes as 28. newVersion is not read.
        Class[] tables = null;
        switch (oldVersion) {
            case 32:
                tables = new Class[]{MessageMetionReadStatusDao.class};
                break;
            case 31:
                tables = new Class[]{GroupMemberPositionInfoDao.class, MessageMetionReadStatusDao.class};
                break;
            case 30:
                tables = new Class[]{AppDataDao.class, GroupMemberPositionInfoDao.class, MessageMetionReadStatusDao.class};
                break;
            case 29:
                tables = new Class[]{ContactDao.class, AppDataDao.class, GroupMemberPositionInfoDao.class, MessageMetionReadStatusDao.class};
                break;
            case 28:
                tables = new Class[]{ImSyncEntityDao.class, AppDataDao.class, ContactDao.class, GroupMemberPositionInfoDao.class, MessageMetionReadStatusDao.class};
                break;
            default:
                tables = new Class[]{ImSyncEntityDao.class, AppDataDao.class, ContactDao.class, GroupMemberPositionInfoDao.class, MessageMetionReadStatusDao.class};
        }

        // Receives one array per upgrade, so a class left out of a case is not passed when
        // upgrading from that version.
        MigrationHelper.getInstance().migrate(db, tables);

    }

}
