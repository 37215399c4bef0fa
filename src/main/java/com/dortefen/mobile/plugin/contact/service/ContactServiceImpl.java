/*
 * A routed contact service that builds a recommended-contact list and runs a paged user-or-group
 * keyword search. getRecommendContact merges the current user's manager with recommended
 * conversations. searchJustUserOrGroup sends a search through ContactCenter and hands the caller a
 * single list on the UI-thread callback. No state is kept between calls.
 */
package com.dortefen.mobile.plugin.contact.service;

import android.text.TextUtils;

import com.dortefen.mobile.annotation.Route;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.imlib.util.helper.IMUserHelper;
import com.dortefen.mobile.lib.net.ParamsArrayList;
import com.dortefen.mobile.plugin.contact.RecommendMgr;
import com.dortefen.mobile.plugin.contact.bean.search.SearchRes;
import com.dortefen.mobile.plugin.contact.request.ContactCenter;
import com.dortefen.mobile.plugin.login.UserManager;
import com.dortefen.mobile.router_base.IRouterResult;
import com.dortefen.mobile.router_base.contact.IContactService;
import com.dortefen.mobile.router_base.search.ISearchBean;
import com.dortefen.mobile.router_base.search.SearchBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Description 人员选择服务
 */
@Route(path = "/mis/contact")
public class ContactServiceImpl implements IContactService {
    @Override
    public void init() {

    }

    /**
     * The manager entry, if any, comes first. Each recommended conversation follows in
     * RecommendMgr order, except the one whose target id matches the manager's searchId, so the
     * manager is not listed twice. Example: manager u1 and conversations u2, u1, u3 give manager,
     * u2, u3. With no current user and no conversations the list is empty, never null.
     */
    @Override
    public List<ISearchBean> getRecommendContact() {
        ArrayList<IConversation> recommendCon = RecommendMgr.getRecommendCon();
        List<ISearchBean> searchBeans = new ArrayList<>();
        SearchBean searchLux = null;
        if (UserManager.getInstance().getCurrentUser() != null) {
            String manager = UserManager.getInstance().getCurrentUser().manager;
            IMUser luxManagerUser = IMUserHelper.getInstance().getIMUser(manager);
            // The manager is added only when found with a non-empty username, id and portrait URI.
            // The bean's name is then overwritten with the username.
            if (luxManagerUser != null && !TextUtils.isEmpty(luxManagerUser.username) && !TextUtils.isEmpty(luxManagerUser.id) && !TextUtils.isEmpty(luxManagerUser.portraituri)) {
                searchLux = luxManagerUser.getSearchBean();
                searchLux.name = luxManagerUser.username;
                searchBeans.add(searchLux);
            }
        }

        if (recommendCon != null && recommendCon.size() != 0) {
            for (IConversation iConversation : recommendCon) {
                boolean isIgnoreLux = searchLux != null && searchLux.searchId.equals(iConversation.getTargetId());
                if (!isIgnoreLux) {
                    ISearchBean searchBean = iConversation.getSearchBean();
                    searchBeans.add(searchBean);
                }
            }
        }

        return searchBeans;
    }

    /**
     * A failure and a null result both give the caller null. On success the user list is returned
     * when it is present and non-empty, otherwise the group list, which may itself be null or
     * empty.
     */
    @Override
    public void searchJustUserOrGroup(String keyword, String pageSize, String pageId, String queryType, IRouterResult callback) {
        ParamsArrayList paramsArrayList = new ParamsArrayList();
        paramsArrayList.addString("keywords", keyword);
        // The list type is fixed to "2", and keyword and queryType come from the caller. pageSize
        // and pageId travel as separate arguments.
        paramsArrayList.addString("listType", "2");
        paramsArrayList.addString("queryType", queryType);

        ContactCenter.getInstance().searchUserAndGroupName(pageSize, pageId, null, paramsArrayList, new IRequestUICallBack() {
            @Override
            public void onUIThreadFail(String tag, String errorCode, String errorMsg, HashMap extras) {
                callback.onResultOk(null);
            }

            @Override
            public void onUIThreadSuccess(String tag, Object result, HashMap extras) {
                SearchRes searchRes = (SearchRes) result;
                if (searchRes != null) {
                    boolean isNull = searchRes.userlist != null;
                    callback.onResultOk(isNull && !searchRes.userlist.isEmpty() ? searchRes.userlist : searchRes.grouplist);
                } else {
                    callback.onResultOk(null);
                }
            }
        });
    }
}
