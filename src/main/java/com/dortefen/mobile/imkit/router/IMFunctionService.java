/*
 * Implements IDailService under the "/mis/im/function" route, handing the context and phone number
 * to MisPhoneUtil.dial; init does nothing.
 */
package com.dortefen.mobile.imkit.router;

import android.content.Context;

import com.dortefen.mobile.annotation.Route;
import com.dortefen.mobile.imkit.utils.MisPhoneUtil;
import com.dortefen.mobile.router_base.im.IDailService;

@Route(path = "/mis/im/function")
public class IMFunctionService implements IDailService{
    @Override
    public void init() {

    }

    @Override
    public void dail(Context context, String phone) {
        MisPhoneUtil.dial(context,phone);
    }
}
