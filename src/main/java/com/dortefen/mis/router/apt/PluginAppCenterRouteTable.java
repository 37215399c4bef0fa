/*
 * Registers two slash-path routes, /mis/app/service and /appcenter/index, each mapped to its class
 * in the router map passed to handle.
 */
package com.dortefen.mis.router.apt;

import com.dortefen.mobile.middle.mis.base.route.table.RouteTable;
import com.dortefen.mobile.pluginappcenter.data.local.AppsServiceImp;
import com.dortefen.mobile.pluginappcenter.ui.AppCenterActivity;

import java.util.Map;

public class PluginAppCenterRouteTable implements RouteTable {
    @Override
    public void handle(Map<String, Class<?>> map) {
        map.put("/mis/app/service", AppsServiceImp.class);   
        map.put("/appcenter/index", AppCenterActivity.class);   
    }
}
