/*
 * Routed provider contract for topics: launching one by category and function code, and keyword
 * search returning ISearchBean items through a callback.
 */
package com.dortefen.mobile.router_base.topic;

import com.dortefen.mobile.middle.mis.base.route.IProvider;
import com.dortefen.mobile.router_base.IRouterResult;
import com.dortefen.mobile.router_base.search.ISearchBean;

import java.util.List;

public interface ITopicService extends IProvider{
    void launchTopic(String category, int funCode);
    void searchTopic(String keyWord, int functionType, IRouterResult<List<ISearchBean>> listener);
}
