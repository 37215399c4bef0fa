package com.dortefen.mis.router.apt;

import com.dortefen.mobile.lib.apm.SetttingActivity;
import com.dortefen.mobile.middle.mis.base.route.table.RouteTable;

import java.util.Map;

/**
 * One route only: the key says config and the class is SetttingActivity, spelled as declared.
 */
public class MatrixModleLibRouteTable implements RouteTable {
    @Override
    public void handle(Map<String, Class<?>> map) {
        map.put("mis://apm/config", SetttingActivity.class);   
    }
}
