/*
 * Checks AppsServiceImp against apps fetched from the server into the local table. The search goes
 * through the routed IAppSearchService with a shared callback that records each result as
 * "name/appId", or each error as "error msg". The home list is read straight from a new
 * AppsServiceImp, and its order is checked against chosen, plain and recommended apps.
 */
package com.dortefen.mobile.pluginappcenter.data.local;

import static org.junit.Assert.assertEquals;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.pluginappcenter.AppCenterTestSupport;
import com.dortefen.mobile.pluginappcenter.model.AppModel;
import com.dortefen.mobile.router_base.IRouterResult;
import com.dortefen.mobile.router_base.appcenters.IAppSearchService;
import com.dortefen.mobile.router_base.search.ISearchBean;
import com.dortefen.mobile.router_base.search.SearchBean;
import com.dortefen.stubserver.pluginappcenter.AppCenterHandler;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class AppsServiceImpTest extends AppCenterTestSupport {

    /**
     * Filled by the callback across all searches in one test, so its order is the order of the
     * calls.
     */
    private final List<String> found = new ArrayList<>();

    private final IRouterResult<List<ISearchBean>> result = new IRouterResult<List<ISearchBean>>() {
        public void onResultOk(List<ISearchBean> data) {
            for (ISearchBean bean : data) {
                // The callback casts each bean to SearchBean and its extra to AppModel, so any
                // other types would throw ClassCastException.
                SearchBean searchBean = (SearchBean) bean;
                found.add(searchBean.name + "/" + ((AppModel) searchBean.extra).appId);
            }
        }

        public void onResultError(String msg) {
            found.add("error " + msg);
        }
    };

    @Test
    public void theRouterServiceFindsAppsByNameAndPinyin() {
        serverHolds(app("1", "kaoqin", "考勤", "办公", 1, 2), app("2", "workbench", "工作台", "办公", 1, 1),
                app("3", "crm", "客户", "销售", 2, 2));
        homeFetchesApps(3);

        // The service is looked up through its route path, not built directly.
        IAppSearchService service = Router.build("/mis/app/service").navigation(app);
        // Four queries: "kq" is the initials of kaoqin, "工作" is part of a name, "kehu" is a full
        // pinyin, and the last matches no app.
        service.searchApps("kq", result);
        service.searchApps("工作", result);
        service.searchApps("kehu", result);
        service.searchApps("无此应用", result);

        // Exactly one entry per matching query, in call order. The query with no match adds
        // neither a result nor an error.
        assertEquals("[考勤/kaoqin, 工作台/workbench, 客户/crm]", found.toString());
    }

    @Test
    public void homeAppsAreMyAppsThenOthersThenRecommended() {
        // The two recommended apps differ only in updatedTime. Recommended apps are expected last,
        // the later time first.
        JsonObject firstPick = app("5", "r1", "推荐一", "办公", 1, 2);
        firstPick.addProperty("isRecommend", 1);
        firstPick.addProperty("updatedTime", "2026-12-01");
        JsonObject secondPick = app("6", "r2", "推荐二", "办公", 1, 2);
        secondPick.addProperty("isRecommend", 1);
        secondPick.addProperty("updatedTime", "2026-12-09");
        // An app with only the platform-recommend flag is expected to be left out of the home
        // list.
        JsonObject platform = app("7", "p1", "平台推荐", "办公", 1, 2);
        platform.addProperty("isPlatformRecommend", 1);
        serverHolds(app("1", "a", "甲", "办公", 1, 2), app("2", "b", "乙", "办公", 1, 2),
                app("3", "c", "丙", "办公", 1, 2), app("4", "d", "丁", "办公", 1, 2),
                firstPick, secondPick, platform);
        // The user's chosen set lists c before a, the reverse of their ids.
        JsonArray mine = new JsonArray();
        for (String id : new String[]{"c", "a"}) {
            JsonObject chosen = new JsonObject();
            chosen.addProperty("appId", id);
            mine.add(chosen);
        }
        server.store().put(AppCenterHandler.KEY_APP_SET, mine);
        // All 7 apps are stored locally, the recommended ones included.
        homeFetchesApps(7);

        List<String> home = new ArrayList<>();
        for (AppModel model : new AppsServiceImp().getHomeApps()) {
            home.add(model.appId);
        }
        // The chosen apps come first, in the set's order (c, a). Then come the other plain apps
        // (b, d), then the recommended ones, r2 first for its later updatedTime. p1 is absent.
        assertEquals("[c, a, b, d, r2, r1]", home.toString());
    }
}
