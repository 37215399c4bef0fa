/*
 * Gives chat request models a toJson that serializes the actual subclass instance with the shared
 * Gson from GSonHelper.
 */
package com.dortefen.mobile.imlib.chat.mis.request.model;

import com.google.gson.Gson;
import com.dortefen.mobile.base.common.json.GSonHelper;

class BaseChatRequestModel {

    public String toJson() {
        Gson gson = GSonHelper.getGSon();
        return gson.toJson(this);
    }
}
