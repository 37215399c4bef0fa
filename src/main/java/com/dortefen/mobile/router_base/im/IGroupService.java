/*
 * Router service for group membership: one call adds the current user to a group, the other adds
 * contacts, both driven by Bundle data.
 */
package com.dortefen.mobile.router_base.im;

import android.content.Context;
import android.os.Bundle;

import com.dortefen.mobile.middle.mis.base.route.IProvider;

public interface IGroupService extends IProvider {
    /**
     *  当前用户直接加入某个群
     */
    void addGroupMemb(Context mApplicationContext, Bundle bundle);


    /**
     * 添加群联系人
     * @param context 上下文
     * @param bundle 数据
     */
    void addToGroupMembers(Context context, Bundle bundle);
}
