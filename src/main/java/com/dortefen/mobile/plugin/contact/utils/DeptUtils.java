/*
 * Supplies a cached resource URI for the default department icon and rewrites the display names of
 * a breadcrumb list of department entries from one full path string. Both setDeptPath overloads
 * split the path on "-" and write the segments into the list entries in order, so list position i
 * ends up labelled with the i-th path level.
 */
package com.dortefen.mobile.plugin.contact.utils;

import android.content.ContentResolver;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.plugin.contact.adapter.create.ContactModel;
import com.dortefen.mobile.plugin.contact.bean.Department;
import com.dortefen.mobile.plugin.contact.select.R;
import com.dortefen.mobile.router_base.addressbook.IContact;

import java.util.ArrayList;
import java.util.List;

public class DeptUtils {

    public static String getDeptDefaultHeadUrl() {
        if (!TextUtils.isEmpty(headUrl)) {
            return headUrl;
        }
        Resources resources = BaseApplication.getAppContext().getResources();
        int defaultUrl = R.mipmap.ico_wenjianjia;
        String uriPath = ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                + resources.getResourcePackageName(defaultUrl) + "/"
                + resources.getResourceTypeName(defaultUrl) + "/"
                + resources.getResourceEntryName(defaultUrl);
        headUrl = Uri.parse(uriPath).toString();
        return headUrl;
    }

    /**
     * Shared cache for the default icon URI; any non-empty value written here is returned as-is by
     * the getter.
     */
    public static String headUrl;

    /**
     * Acts only when the target is a ContactModel, and every list entry is cast to ContactModel; a
     * list longer than the path is left unchanged.
     */
    public static void setDeptPath(ArrayList<IContact> contactModels, IContact iContact) {
        if (iContact instanceof ContactModel) {
            String[] names = ((ContactModel) iContact).getDepartFullName().split("-");
            if (contactModels.size() == names.length) {
                for (int i = 0; i < names.length; i++) {
                    ContactModel item = (ContactModel) contactModels.get(i);
                    item.setOaName(names[i]);
                    item.setName(names[i]);
                }
            } else if (contactModels.size() < names.length) {
                int itemCount = Math.abs(contactModels.size() - names.length);
                String stringBuffer = "";
                for (int i = names.length - 1; i >= 0; i--) {
                    if (i - itemCount > 0) {
                        ContactModel item = ((ContactModel) contactModels.get(i - itemCount));
                        item.setOaName(names[i]);
                        item.setName(names[i]);
                    } else {
                        if (!TextUtils.isEmpty(stringBuffer)) {
                            stringBuffer = names[i] + "-" + stringBuffer;
                        } else {
                            stringBuffer = names[i];
                        }
                        if (i == 0) {
                            ContactModel item = ((ContactModel) contactModels.get(0));
                            item.setOaName(stringBuffer);
                            item.setName(stringBuffer);
                        }
                    }
                }
            }
        }
    }


    /**
     * Same mapping as the ContactModel overload, writing only deptName on each Department entry.
     */
    public static void setDeptPath(List<Department> contactModels, Department department) {
        String[] names = department.departfullname.split("-");
        if (contactModels.size() == names.length) {
            for (int i = 0; i < names.length; i++) {
                Department item = (contactModels.get(i));
                item.deptName = names[i];
            }
        } else if (contactModels.size() < names.length) {
            int itemCount = Math.abs(contactModels.size() - names.length);
            String stringBuffer = "";
            for (int i = names.length - 1; i >= 0; i--) {
                if (i - itemCount > 0) {
                    Department item = (contactModels.get(i - itemCount));
                    item.deptName = names[i];
                } else {
                    if (!TextUtils.isEmpty(stringBuffer)) {
                        stringBuffer = names[i] + "-" + stringBuffer;
                    } else {
                        stringBuffer = names[i];
                    }
                    if (i == 0) {
                        Department item = (contactModels.get(0));
                        item.deptName = stringBuffer;
                    }
                }
            }
        }
    }
}
