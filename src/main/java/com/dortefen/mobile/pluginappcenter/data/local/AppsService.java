package com.dortefen.mobile.pluginappcenter.data.local;

import com.dortefen.mobile.pluginappcenter.model.AppModel;

import java.util.List;

/**
 * 应用数据服务接口
 */
public interface AppsService {

    /**
     * 获取全部应用
     */
    List<AppModel> getAllApps();

    /**
     * 获取应用
     */
    AppModel getAppModel(String appId);

    /**
     * 获取应用中心首页显示的应用
     */
    List<AppModel> getHomeApps();

    /**
     * 获取我的应用
     */
    List<AppModel> getMeApps(int limit);

    /**
     * 获取个人应用
     */
    List<AppModel> getPersonalApps();

    /**
     * 获取平台推荐
     */
    List<AppModel> getPlatformRecommendApps();

    /**
     * 获取最近使用的应用
     * @param limit 要几条
     */
    List<AppModel> getRecentApps(int limit);

    /**
     * 获取推荐的应用
     */
    List<AppModel> getRecommendApps();

    /**
     * 获取指定个数的推荐应用
     */
    List<AppModel> getRecommendApps(int limit);

    /**
     * 根据搜索关键字查询应用
     */
    List<AppModel> getSerchApps(String word);

    /**
     * 删除全部应用
     */
    void removeAllApp();

    /**
     * 保存应用
     */
    void saveApp(AppModel appModel);

    /**
     * 将应用设置为最近使用的应用
     */
    void saveCommonApps(AppModel appModel);

    /**
     * 保存我的应用
     * @param apps 要保存的应用
     */
    void saveMeApps(List<AppModel> apps);

    /**
     * 获取不在排除列表中的应用
     *
     * @param excludeAppIds 要排除的应用id
     * @param limit 要几条应用
     */
    List<AppModel> getNonDumplicate(String[] excludeAppIds,int limit);
}
