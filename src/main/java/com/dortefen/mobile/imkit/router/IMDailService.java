/*
 * Routes a dial request straight to MisPhoneUtil.dial with the caller's context and phone number;
 * init does nothing.
 */
package com.dortefen.mobile.imkit.router;

import android.content.Context;

import com.dortefen.mobile.annotation.Route;
import com.dortefen.mobile.imkit.utils.MisPhoneUtil;
import com.dortefen.mobile.router_base.im.IDailService;

@Route(path = "/mis/im/dail")
public class IMDailService implements IDailService {
    @Override
    public void init() {

    }

    @Override
    public void dail(Context context, String phone) {
        MisPhoneUtil.dial(context, phone);
    }
}
