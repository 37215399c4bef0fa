/*
 * Contract for service providers, which Warehouse files under providerRoutes.
 */
package com.dortefen.mobile.middle.mis.base.route;

public interface IProvider {
    void init();
}
