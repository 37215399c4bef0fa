/*
 * Package-private base giving subclasses toJson(), which serializes the runtime subclass's fields
 * through GSonHelper's shared Gson.
 */
package com.dortefen.mobile.imlib.request.model;

import com.dortefen.mobile.base.common.json.GSonHelper;

class BaseRequestModel {

    public String toJson() {
        return GSonHelper.getGSon().toJson(this);
    }
}
