/*
 * Router service that searches apps by keyword and hands the resulting ISearchBean list to an
 * IRouterResult callback instead of returning it.
 */
package com.dortefen.mobile.router_base.appcenters;

import com.dortefen.mobile.middle.mis.base.route.IProvider;
import com.dortefen.mobile.router_base.IRouterResult;
import com.dortefen.mobile.router_base.search.ISearchBean;

import java.util.List;

public interface IAppSearchService extends IProvider {


    /**
     * 搜索应用
     *
     * @param key 关键字
     * @param callBack 结果回调
     */
    void searchApps(String key, IRouterResult<List<ISearchBean>> callBack);
}
