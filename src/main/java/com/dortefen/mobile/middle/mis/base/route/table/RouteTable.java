package com.dortefen.mobile.middle.mis.base.route.table;

import java.util.Map;

/**
 * A module's route table: puts its routes (route string to page or service class) into the
 * router's map. Router.init loads the tables of com.dortefen.mis.router.apt.
 */
public interface RouteTable {

    void handle(Map<String, Class<?>> map);
}
