package com.dortefen.mis.router.apt;

import com.dortefen.mobile.middle.mis.base.route.table.RouteTable;
import com.dortefen.mobile.plugin.qrcode.display.activity.MisQrActivity;

import java.util.Map;

public class PluginQRCodeRouteTable implements RouteTable {
    @Override
    public void handle(Map<String, Class<?>> map) {
        // The "#push" suffix is part of the key and must appear in any lookup.
        map.put("mis://scan/qrcode#push", MisQrActivity.class);   
    }
}
