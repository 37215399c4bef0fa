/*
 * Builds the route table's name-to-node map once per table. Each name, such as "crm" or "pay",
 * maps to a new node whose execute handles that group's actions. The names "setting", "photo",
 * "system" and "route" each get their own SystemNode instance. route only defers to the base
 * class, so lookup works as RouteTable defines it.
 */
package com.dortefen.mobile.firmim.router;

import com.dortefen.mobile.firmim.router.node.AddressBookNode;
import com.dortefen.mobile.firmim.router.node.AppsNode;
import com.dortefen.mobile.firmim.router.node.CrmNode;
import com.dortefen.mobile.firmim.router.node.MobileAnalytics;
import com.dortefen.mobile.firmim.router.node.NavbarNode;
import com.dortefen.mobile.firmim.router.node.PayNode;
import com.dortefen.mobile.firmim.router.node.SystemNode;
import com.dortefen.mobile.firmim.router.node.UserNode;
import com.dortefen.mobile.middle.mis.protocol.router.IRouteNode;
import com.dortefen.mobile.middle.mis.protocol.router.RouteTable;

import java.util.HashMap;

public class MisRouterTable extends RouteTable {

    public MisRouterTable(){
        // HashMap keys are exact, case-sensitive strings; a later put with the same name would
        // replace the earlier node.
        routeNodes = new HashMap<>();
        routeNodes.put("setting", new SystemNode());
        routeNodes.put("photo", new SystemNode());
        routeNodes.put("user", new UserNode());
        routeNodes.put("addressBook", new AddressBookNode());
        routeNodes.put("system",new SystemNode());
        routeNodes.put("route",new SystemNode());
        routeNodes.put("apps",new AppsNode());
        routeNodes.put("MobileAnalitics", new MobileAnalytics());
        routeNodes.put("navbar",new NavbarNode());
        routeNodes.put("crm",new CrmNode());
        routeNodes.put("pay",new PayNode());
    }

    @Override
    public IRouteNode route(String key) {
        return super.route(key);
    }
}
