/*
 * Reads and updates the local app table through a greenDAO AppDataDao taken from the DaoManager
 * session on each call, and converts the rows to AppModel lists; it also answers app searches
 * routed through IAppSearchService. Flags on each row (IsAdd for my apps, IsRecommend,
 * IsPlatformRecommend, IsPersonal) and the Sorting, SortId, UpdatedTime and ClickTime columns
 * decide which rows each query returns and in what order. The home page list is built from three
 * of these queries in sequence. A search first fills in pinyin spellings once, guarded by a
 * shared-preferences flag, so that keywords can match the spelling columns as well as name and
 * description.
 */
package com.dortefen.mobile.pluginappcenter.data.local;

import com.dortefen.mobile.annotation.Route;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.utils.PinyinUtils;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.base.dbcenter.db.DaoManager;
import com.dortefen.mobile.base.dbcenter.db.bean.AppData;
import com.dortefen.mobile.base.dbcenter.db.dao.AppDataDao;
import com.dortefen.mobile.pluginappcenter.model.AppModel;
import com.dortefen.mobile.router_base.IRouterResult;
import com.dortefen.mobile.router_base.appcenters.IAppSearchService;
import com.dortefen.mobile.router_base.search.ISearchBean;
import com.dortefen.mobile.router_base.search.SearchBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered under this route path so other modules can reach it by path; it holds no fields, so
 * all state lives in the database and in preferences.
 */
@Route(path = "/mis/app/service")
public class AppsServiceImp implements AppsService, IAppSearchService {

    /**
     * 过滤排除列表
     * @param excludeAppIds 要排除的服务项
     * @param size 要获取的size
     * @return 不在排除列表中的推荐应用列表
     */
    private List<AppModel> getRecommendAppsExcluding(String[] excludeAppIds, int size) {

        // Same filters and order as getRecommendApps(int), but rows whose Alias appears in
        // excludeAppIds are also dropped.
        return AppModel.toAppModels(DaoManager.getDaoSession(BaseApplication.getAppContext()).getAppDataDao().queryBuilder()
                .where(AppDataDao.Properties.Alias.notIn(excludeAppIds))
                .where(AppDataDao.Properties.IsRecommend.eq(1))//推荐应用
                .where(AppDataDao.Properties.IsPlatformRecommend.notEq("1"))//非平台推荐
                .where(AppDataDao.Properties.IsAdd.notEq(1))//非我的应用
                .orderDesc(AppDataDao.Properties.UpdatedTime)//按照更新时间降序排列
                .limit(size)//取size个
                .list());
    }

    public static void main(String[] args) {
        AppsService service = new AppsServiceImp();
        service.getPlatformRecommendApps();
        service.removeAllApp();
    }

    @Override
    public void init() {

    }

    /**
     * 获取所有应用
     */
    @Override
    public List<AppModel> getAllApps() {
        // Loads every row with no filter or ordering; searchApps passes this list to
        // initAppsSpell.
        return AppModel.toAppModels( DaoManager.getDaoSession(BaseApplication.getAppContext()).getAppDataDao().loadAll());
    }

    /**
     * 根据alias唯一ID获取应用
     */
    @Override
    public AppModel getAppModel(String alias) {
        // unique() yields null when no row has this alias, and that null is handed on to
        // toAppModel.
        return AppModel.toAppModel(DaoManager.getDaoSession(BaseApplication.getAppContext()).getAppDataDao().queryBuilder().where(AppDataDao.Properties.Alias.eq(alias)).build().unique());
    }

    /**
     *
     *   我的应用最多取8个，推荐应用最多取2个；
     *   两者合计不足10个时，补充不在其中的非推荐应用，
     *   仍不足10个时按 10 - 补充个数 重新取推荐应用
     */
    @Override
    public List<AppModel> getHomeApps() {
        List<AppModel> appModels = new ArrayList<>();
        List<AppModel> meApps = getMeApps(8);//我的应用最多取8个
        List<AppModel> filterDumplicateApps = new ArrayList<>();
        List<AppModel> recommentApps = getRecommendApps();//推荐应用最多取2个
        // Worked example: 3 my apps and 2 recommended apps give matchCount 5, so 5 ids are
        // excluded and up to 10 - 5 = 5 fillers are requested.
        int matchCount = meApps.size() + recommentApps.size();
        if (matchCount < 10) {

            List<String> excludeAppIds = new ArrayList<>();
            for (AppModel meApp :
                    meApps) {
                excludeAppIds.add(meApp.appId);
            }
            for (AppModel recomment :
                    recommentApps) {
                excludeAppIds.add(recomment.appId);
            }
            // The ids are appId values, checked against the Alias column; the limit is what is
            // left of the ten slots.
            filterDumplicateApps = getNonDumplicate(excludeAppIds.toArray(new String[0]),10 - excludeAppIds.size());

            // If the fillers still leave a gap, e.g. 3 + 2 + 2 = 7, the recommended list is read
            // again with limit 10 - 2 = 8 and replaces the two-item list, so the result can hold
            // more than ten entries when enough recommended apps exist.
            if (matchCount + filterDumplicateApps.size() < 10) {
                int matchFinal = 10 -  filterDumplicateApps.size();
                recommentApps = getRecommendApps(matchFinal);
            }
        }

        // Order of the result: my apps, then the non-recommended fillers, then the recommended
        // apps.
        appModels.addAll(meApps);
        appModels.addAll(filterDumplicateApps);
        appModels.addAll(recommentApps);
        return appModels;
    }

    /**
     * 获取我的应用
     */
    @Override
    public List<AppModel> getMeApps(int limit) {
        // IsAdd = 1 marks my apps; Sorting is the user order written by saveMeApps.
        return AppModel.toAppModels( DaoManager.getDaoSession(BaseApplication.getAppContext()).getAppDataDao().
                queryBuilder()
                .where(AppDataDao.Properties.IsAdd.eq(1))//我的应用
                .orderAsc(AppDataDao.Properties.Sorting)//按照sorting升序排列
                .limit(limit)//取指定个数
                .list());
    }

    /**
     * 获取不重复的应用
     */
    @Override
    public List<AppModel> getNonDumplicate(String[] excludeAppIds,int limit) {
        // Fillers exclude both kinds of recommendation, so they never overlap the recommended
        // lists; UpdatedTime only breaks ties within the same SortId.
        return AppModel.toAppModels(DaoManager.getDaoSession(BaseApplication.getAppContext()).getAppDataDao().queryBuilder()
                .where(AppDataDao.Properties.Alias.notIn(excludeAppIds))
                .where(AppDataDao.Properties.IsPlatformRecommend.notEq("1"))//非平台推荐
                .where(AppDataDao.Properties.IsRecommend.notEq(1))//非推荐应用
                .orderAsc(AppDataDao.Properties.SortId)//按sort_id 升序
                .orderDesc(AppDataDao.Properties.UpdatedTime)//按照更新时间降序排列
                .limit(limit)//取指定个数
                .list());
    }

    /**
     * 获取个人应用
     */
    @Override
    public List<AppModel> getPersonalApps() {
        // No limit is applied here: every row with IsPersonal "1" is returned.
        return AppModel.toAppModels(DaoManager.getDaoSession(BaseApplication.getAppContext()).getAppDataDao().queryBuilder()
                .where(AppDataDao.Properties.IsPersonal.eq("1"))//个人应用
                .orderAsc(AppDataDao.Properties.SortId)//按sort_id 升序
                .orderDesc(AppDataDao.Properties.UpdatedTime).list());
    }

    /**
     * 获取平台推荐
     */
    @Override
    public List<AppModel> getPlatformRecommendApps() {
        // No limit or exclusion is applied; the order comes only from PlatformRecommendSeq.
        return AppModel.toAppModels(DaoManager.getDaoSession(BaseApplication.getAppContext()).getAppDataDao().queryBuilder()
                .where(AppDataDao.Properties.IsPlatformRecommend.eq(1))//平台推荐
                .orderAsc(AppDataDao.Properties.PlatformRecommendSeq)//平台推荐序号
                .list());
    }

    /**
     * 根据点击时间获取最近使用的应用
     */
    @Override
    public List<AppModel> getRecentApps(int limit) {
        // A ClickTime of "0" marks an app that has never been opened; saveCommonApps sets it to
        // the current millis, so the newest click comes first.
        return AppModel.toAppModels(DaoManager.getDaoSession(BaseApplication.getAppContext()).getAppDataDao().queryBuilder()
                .where(AppDataDao.Properties.ClickTime.notEq("0"))    //点击时间不为0
                .where(AppDataDao.Properties.IsPlatformRecommend.notEq("1"))// 排除平台推荐
                .limit(limit)
                .orderDesc(AppDataDao.Properties.ClickTime)
                .list());
    }

    /**
     * 获取推荐应用
     * 选取推荐的前2个应用
     */
    @Override
    public List<AppModel> getRecommendApps() {
        // The fixed cap of two is what getHomeApps uses for its first pass; rows flagged as my
        // apps are left out so they are not listed twice.
        return AppModel.toAppModels(DaoManager.getDaoSession(BaseApplication.getAppContext()).getAppDataDao().queryBuilder()
                    .where(AppDataDao.Properties.IsRecommend.eq(1))//推荐应用
                    .where(AppDataDao.Properties.IsPlatformRecommend.notEq("1"))//非平台推荐
                    .where(AppDataDao.Properties.IsAdd.notEq(1))//非我的应用
                    .orderDesc(AppDataDao.Properties.UpdatedTime)//按照更新时间降序排列
                    .limit(2)//最多取2个
                    .list());
    }

    /**
     * 获取推荐应用
     * 选取指定个数的推荐应用
     */
    @Override
    public List<AppModel> getRecommendApps(int size) {
        // Same query as the no-argument version, but with a cap supplied by the caller.
        return AppModel.toAppModels(DaoManager.getDaoSession(BaseApplication.getAppContext()).getAppDataDao().queryBuilder()
                    .where(AppDataDao.Properties.IsRecommend.eq(1))//推荐应用
                    .where(AppDataDao.Properties.IsPlatformRecommend.notEq("1"))//非平台推荐
                    .where(AppDataDao.Properties.IsAdd.notEq(1))//非我的应用
                    .orderDesc(AppDataDao.Properties.UpdatedTime)//按照更新时间降序排列
                    .limit(size)//取size个
                    .list());
    }

    @Override
    public List<AppModel> getSerchApps(String keywords) {
        // Matches the keyword anywhere in the name, description, full pinyin or pinyin initials; a
        // match in any one of these columns is enough.
        return AppModel.toAppModels( DaoManager.getDaoSession(BaseApplication.getAppContext()).getAppDataDao().queryBuilder()
                .whereOr(AppDataDao.Properties.Name.like("%" + keywords + "%"),
                        AppDataDao.Properties.Description.like("%" + keywords + "%"),
                        AppDataDao.Properties.FullSpelling.like("%" + keywords + "%"),
                        AppDataDao.Properties.ShortSpelling.like("%" + keywords + "%")
                ).list());
    }

    public void initAppsSpell(List<AppModel> appModels) {
        // Once the flag is true, later calls skip the loop entirely.
        boolean isInitSpelling = SpHelper.getInstance().getBoolean("init_app_spelling", false);
        if (!isInitSpelling) {
            AppDataDao appDataDao = DaoManager.getDaoSession(BaseApplication.getAppContext()).getAppDataDao();
            for (AppModel appModel : appModels) {
                // Models are matched by appId against Alias; a model with no matching row is
                // skipped.
                AppData appData = appDataDao.queryBuilder().where(AppDataDao.Properties.Alias.eq(appModel.appId)).build().unique();
                if (appData != null) {
                    appData.setFullSpelling(PinyinUtils.getPinYin(appModel.title));
                    appData.setShortSpelling(PinyinUtils.getPinYinHeadChar(appModel.title));
                    appDataDao.update(appData);
                }
            }
        }

        // The flag is set even when the loop was skipped or found no rows.
        SpHelper.getInstance().put("init_app_spelling", true, true);
    }

    @Override
    public void removeAllApp() {
        AppDataDao appDataDao = DaoManager.getDaoSession(BaseApplication.getAppContext()).getAppDataDao();
        // Clears the whole app table, including my-app flags and click times.
        appDataDao.deleteAll();
    }

    /**
     * 插入或替换应用
     */
    @Override
    public void saveApp(AppModel appModel) {
        AppData db_appData = AppModel.toDBAppData(appModel);
        // insertOrReplace replaces any row with the same primary key, so every stored column comes
        // from what toDBAppData produced.
        DaoManager.getDaoSession(BaseApplication.getAppContext()).getAppDataDao().insertOrReplace(db_appData);
    }

    /**
     * 记录应用的点击时间
     */
    @Override
    public void saveCommonApps(AppModel appModel) {
        AppDataDao appDataDao = DaoManager.getDaoSession(BaseApplication.getAppContext()).getAppDataDao();
        // detachAll drops the DAO's cached entities, so the query below reads the row fresh from
        // the database before its click time is set.
        appDataDao.detachAll();
        AppData appdata = appDataDao.queryBuilder().where(AppDataDao.Properties.Alias.eq(appModel.appId)).build().unique();
        if (appdata != null) {
            // A non-zero click time makes the app eligible for getRecentApps.
            appdata.setClickTime(System.currentTimeMillis());
            appDataDao.update(appdata);
        }
    }

    /**
     * 保存我的应用
     */
    @Override
    public void saveMeApps(List<AppModel> appModels) {
        AppDataDao appDataDao = DaoManager.getDaoSession(BaseApplication.getAppContext()).getAppDataDao();
        for (AppModel appModel : appModels) {
            AppData appData = appDataDao.queryBuilder().where(AppDataDao.Properties.Alias.eq(appModel.appId)).build().unique();
            if (appData != null) {
                // Only IsAdd and Sorting are copied; other columns keep their stored values, and
                // ids with no row are ignored.
                appData.setIsAdd(appModel.isAdd);
                appData.setSorting(appModel.sorting);
                appDataDao.update(appData);
            }
        }

    }

    @Override
    public void searchApps(String keywords, IRouterResult<List<ISearchBean>> result) {
        List<ISearchBean> searchBeans = new ArrayList<>();
        // All apps are loaded first so that initAppsSpell can fill the spelling columns before the
        // LIKE query reads them.
        List<AppModel> appModels = getAllApps();
        initAppsSpell(appModels);

        if (getSerchApps(keywords) != null) {
            // Each getSerchApps call runs the query again; the loop reads the size and each item
            // from separate calls.
            for (int i = 0; i < getSerchApps(keywords).size(); i++) {
                AppModel appModel = getSerchApps(keywords).get(i);
                SearchBean searchBean = new SearchBean(appModel.appId);
                searchBean.avatarPath = appModel.iconPath;
                searchBean.name = appModel.title;
                searchBean.content = appModel.description;
                // The full AppModel goes in extra for the receiver of the result.
                searchBean.extra = appModel;
                searchBeans.add(searchBean);
            }
        }

        // Always called, with an empty list when nothing matches.
        result.onResultOk(searchBeans);
    }
}
