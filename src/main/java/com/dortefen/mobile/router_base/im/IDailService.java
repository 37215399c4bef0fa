package com.dortefen.mobile.router_base.im;

import android.content.Context;

import com.dortefen.mobile.middle.mis.base.route.IProvider;

/**
 * Router service that starts a phone call to the given number from a context.
 */
public interface IDailService extends IProvider{
        /**
         * 打电话
         * @param context context
         * @param phone 电话号
         */
        void dail(Context context, String phone);
}
