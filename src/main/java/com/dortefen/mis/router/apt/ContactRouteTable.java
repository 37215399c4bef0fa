/*
 * Adds the contact screens and the contact service class to the router map, keyed by route
 * strings. No objects are created here; only Class references are stored.
 */
package com.dortefen.mis.router.apt;

import com.dortefen.mobile.middle.mis.base.route.table.RouteTable;
import com.dortefen.mobile.plugin.contact.activity.ContactDetailActivity;
import com.dortefen.mobile.plugin.contact.activity.ContactDetailShellActivity;
import com.dortefen.mobile.plugin.contact.activity.create.CreateChatActivity;
import com.dortefen.mobile.plugin.contact.activity.select.BatchSelectActivity;
import com.dortefen.mobile.plugin.contact.activity.select.SelectCompanyContactActivity;
import com.dortefen.mobile.plugin.contact.activity.select.SelectContactActivity2;
import com.dortefen.mobile.plugin.contact.service.ContactServiceImpl;

import java.util.Map;

public class ContactRouteTable implements RouteTable {
    /**
     * A null map throws NullPointerException at the first put. If the map already holds one of
     * these keys, the new class replaces the old value.
     */
    @Override
    public void handle(Map<String, Class<?>> map) {
        map.put("/im/batchSelectActivity", BatchSelectActivity.class);   
        map.put("/im/selectActivity", SelectCompanyContactActivity.class);   
        map.put("mis://im/contact/detail", ContactDetailActivity.class);   
        map.put("/contact/SelectContactActivity", SelectContactActivity2.class);   
        map.put("/mis/contact", ContactServiceImpl.class);   
        map.put("mis://user/detail", ContactDetailShellActivity.class);   
        map.put("/im/createChatActivity", CreateChatActivity.class);   
    }
}
