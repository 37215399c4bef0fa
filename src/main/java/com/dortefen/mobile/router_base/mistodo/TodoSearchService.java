package com.dortefen.mobile.router_base.mistodo;

import com.dortefen.mobile.middle.mis.base.route.IProvider;
import com.dortefen.mobile.router_base.IRouterResult;
import com.dortefen.mobile.router_base.search.ISearchBean;

import java.util.HashMap;
import java.util.List;

public interface TodoSearchService extends IProvider {

    void todoServiceData(String keyword, HashMap<String,Object> filterMap, String source, String id, String tag , IRouterResult<List<ISearchBean>> serviceRouterResult);

}
