package com.dortefen.mis.router.apt;

import com.dortefen.mobile.middle.mis.base.route.table.RouteTable;
import com.dortefen.mobile.search.screen.type.InitScreenLabelActivity;
import com.dortefen.mobile.search.ui.SearchActivityV2;
import com.dortefen.mobile.search.ui.main.SearchMainActivity;

import java.util.Map;

public class SearchRouteTable implements RouteTable {
    @Override
    public void handle(Map<String, Class<?>> map) {
        map.put("mis://search/main", SearchMainActivity.class);   
        map.put("mis://search/checkLabel", InitScreenLabelActivity.class);   
        map.put("mis://search/mainV2", SearchActivityV2.class);   
    }
}
