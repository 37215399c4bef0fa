package com.dortefen.mobile.router_base.contact;

import com.dortefen.mobile.middle.mis.base.route.IProvider;
import com.dortefen.mobile.router_base.IRouterResult;
import com.dortefen.mobile.router_base.search.ISearchBean;

import java.util.List;

/**
 * 通讯录service
 *
 */

public interface IContactService extends IProvider {

    /**
     * 获取通讯录推荐联系人
     */
    List<ISearchBean> getRecommendContact();


    /**
     * 搜索用户或群组
     *
     * @param key            关键字
     * @param callBack       结果回调
     */
    void searchJustUserOrGroup(String key, String spid, String tcateid, String searchPosition, IRouterResult<List<ISearchBean>> callBack);

}
