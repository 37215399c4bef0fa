/*
 * Maps one Flutter host activity route and two service routes to their classes in the supplied
 * router map.
 */
package com.dortefen.mis.router.apt;

import com.dortefen.crm.plugin.fluttermodule.FlutterModuleActivity;
import com.dortefen.crm.plugin.fluttermodule.router.AnalysisService;
import com.dortefen.crm.plugin.fluttermodule.router.LoginUserService;
import com.dortefen.mobile.middle.mis.base.route.table.RouteTable;

import java.util.Map;

public class FluttermoduleRouteTable implements RouteTable {
    @Override
    public void handle(Map<String, Class<?>> map) {
        map.put("mis://flutter/main", FlutterModuleActivity.class);   
        map.put("/mis/flutter/analysis", AnalysisService.class);   
        // Evaluating a class literal does not run that class's static initializers, so registering
        // these entries triggers no static setup.
        map.put("/mis/flutter/loginUser", LoginUserService.class);   
    }
}
