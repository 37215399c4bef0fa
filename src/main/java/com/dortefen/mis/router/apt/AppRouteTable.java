package com.dortefen.mis.router.apt;

import com.dortefen.mobile.firmim.logic.home.MainActivity;
import com.dortefen.mobile.firmim.logic.home.home.childapps.ChildAppsActivity;
import com.dortefen.mobile.firmim.logic.home.me.MeSaasActivity;
import com.dortefen.mobile.firmim.logic.search.SearchActivity;
import com.dortefen.mobile.firmim.logic.search.SearchRecordActivity;
import com.dortefen.mobile.firmim.logic.setting.FeedbackActivity;
import com.dortefen.mobile.firmim.logic.setting.SettingMainActivity;
import com.dortefen.mobile.firmim.logic.topic.MagicHomeActivity;
import com.dortefen.mobile.firmim.logic.topic.TopicService;
import com.dortefen.mobile.firmim.logic.topic.detail.TopicDetailActivity;
import com.dortefen.mobile.firmim.push.DispatchActivity;
import com.dortefen.mobile.firmim.router.AppRouterService;
import com.dortefen.mobile.middle.mis.base.route.table.RouteTable;

import java.util.Map;

public class AppRouteTable implements RouteTable {
    /**
     * This method only adds entries. It never reads, removes or clears the map, so entries under
     * other keys survive, and Map.put replaces the value of any equal key already present.
     */
    @Override
    public void handle(Map<String, Class<?>> map) {
        map.put("mis://search/record", SearchRecordActivity.class);   
        map.put("mis://search/home", SearchActivity.class);   
        map.put("/mis/app/topic", TopicService.class);   
        map.put("mis://authCheck/list", ChildAppsActivity.class);   
        map.put("/mis/main", MainActivity.class);   
        map.put("mis://setting/main", SettingMainActivity.class);   
        // The #push suffix is part of the key string itself, so an exact lookup must include it.
        map.put("mis://magicHome/categories#push", MagicHomeActivity.class);   
        map.put("mis://appcenters/router", AppRouterService.class);   
        map.put("mis://home/me", MeSaasActivity.class);   
        map.put("mis://dispatchActivity", DispatchActivity.class);   
        map.put("mis://setting/feedback", FeedbackActivity.class);   
        map.put("mis://mis.58.com/topic/detail", TopicDetailActivity.class);   
    }
}
