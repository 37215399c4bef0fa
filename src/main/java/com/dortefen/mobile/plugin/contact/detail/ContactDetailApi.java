/*
 * Opens the contact detail activity for one user id, passing the id as the extra_im_user_id intent
 * extra.
 */
package com.dortefen.mobile.plugin.contact.detail;

import android.content.Context;
import android.content.Intent;

import com.dortefen.mobile.plugin.contact.activity.ContactDetailActivity;

/**
 * Description: 提供联系人详情页面相关跳转能力
 */
public class ContactDetailApi {

    /**
     * 跳转联系人详情界面
     *
     * @param context
     * @param mUserId
     */
    public static void open(Context context, String mUserId) {
        Intent intent = new Intent(context, ContactDetailActivity.class);
        intent.putExtra("extra_im_user_id", mUserId);
        context.startActivity(intent);
    }

}
