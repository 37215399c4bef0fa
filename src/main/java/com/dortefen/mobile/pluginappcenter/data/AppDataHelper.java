/*
 * Reads and writes the AppData table through the greenDAO session that DaoManager returns for the
 * application context. Queries run synchronously on the calling thread. List results are turned
 * into AppBean objects and handed to an IRequestUICallBack, which gets success for a non-empty
 * list and failure otherwise. Writes either insert-or-replace a batch of rows in one transaction
 * or update a single row by id, built from an AppModel. The lazily created singleton keeps no
 * other state.
 */
package com.dortefen.mobile.pluginappcenter.data;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.base.dbcenter.db.DaoManager;
import com.dortefen.mobile.base.dbcenter.db.bean.AppData;
import com.dortefen.mobile.base.dbcenter.db.dao.AppDataDao;
import com.dortefen.mobile.pluginappcenter.model.AppBean;
import com.dortefen.mobile.pluginappcenter.model.AppModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.query.QueryBuilder;

public class AppDataHelper {

    private static AppDataHelper instance = null;

    private AppDataHelper() {

    }

    /**
     * Double-checked creation: the outer null test skips the lock once the instance exists, and
     * the inner test stops a thread that waited on the lock from building a second one.
     */
    public static AppDataHelper getInstance() {
        if (instance == null) {
            synchronized (AppDataHelper.class) {
                if (instance == null) {
                    instance = new AppDataHelper();
                }
            }
        }
        return instance;
    }



    /**
     * True when at least one row is flagged new, is not added, and has an ActualVersion at or
     * above the running app's version code; for example, with version code 120 a row at 121 counts
     * and one at 119 does not.
     */
    public boolean appCenterIsNew() {
        AppDataDao dao = DaoManager.getDaoSession(BaseApplication.getAppContext()).getAppDataDao();
        QueryBuilder<AppData> builder = dao.queryBuilder();
        builder.where(AppDataDao.Properties.IsNew.eq(1));

        //我的页面下的应用是新应用则不显示标记
        builder.where(AppDataDao.Properties.IsAdd.eq(0));
        //根据版本号 进行过滤，当前显示的应用不是新应用
        builder.where(AppDataDao.Properties.ActualVersion.ge(AppStateHelper.getInstance().getAppVersionCode()));
        List<AppData> commonList = builder.build().list();

        if (commonList != null && commonList.size() > 0)
            return true;
        else
            return false;
    }

    public void deleteApp(AppData appData) {
        DaoManager.getDaoSession(BaseApplication.getAppContext())
                .getAppDataDao().delete(appData);
    }

    public void getAllApps(String tag, IRequestUICallBack mCallBack) {
        AppDataDao dao = DaoManager.getDaoSession(BaseApplication.getAppContext()).getAppDataDao();
        List<AppData> list = dao.loadAll();
        ArrayList<AppBean> appBeans = AppBean.toAppBean(list);

        if (appBeans != null && appBeans.size() > 0) {
            if (mCallBack != null) {
                HashMap<String, String> extraParams = new HashMap<>(1);
                // Marks the result as read from the local database; getCommonApps passes null
                // extra parameters instead.
                extraParams.put("from", "local");
                mCallBack.onUIThreadSuccess(tag, appBeans, extraParams);
            }
        } else {
            if (mCallBack != null) {
                mCallBack.onUIThreadFail(tag,null, null, null);
            }
        }
    }

    public void getCommonApps(String tag,IRequestUICallBack mCallback) {
        AppDataDao dao = DaoManager.getDaoSession(BaseApplication.getAppContext()).getAppDataDao();
        QueryBuilder<AppData> builder = dao.queryBuilder();
        // Only added apps, in ascending SortId order.
        builder.where(AppDataDao.Properties.IsAdd.eq(1));
        builder.orderAsc(AppDataDao.Properties.SortId);
        List<AppData> list = builder.build().list();
        ArrayList<AppBean> mAppList = AppBean.toAppBean(list);

        if (mAppList != null && mAppList.size() > 0) {
            if (mCallback != null) {
                mCallback.onUIThreadSuccess(tag, mAppList,null);
            }
        } else {
            if (mCallback != null) {
                mCallback.onUIThreadFail(tag,null, null, null);
            }
        }
    }

    public void updateInDB(List<AppData> appDataList) {
        // Null or empty input returns before the session is touched, so no transaction is opened.
        if (appDataList == null || appDataList.size() == 0) {
            return;
        }

        AppDataDao dao = DaoManager.getDaoSession(BaseApplication.getAppContext()).getAppDataDao();
        dao.insertOrReplaceInTx(appDataList);
    }



    /**
     * 更新数据库数据
     */
    public boolean updateInDB(AppModel appData) {
        if (appData == null)
            return false;

        AppData tmpAppData = AppModel.toDBAppData(appData);
        // The row id comes from palaceHolderId, so update targets that existing row; the method
        // returns false only for a null model.
        tmpAppData.setId(appData.palaceHolderId);
        AppDataDao dao = DaoManager.getDaoSession(BaseApplication.getAppContext()).getAppDataDao();
        dao.update(tmpAppData);
        return true;
    }
}
