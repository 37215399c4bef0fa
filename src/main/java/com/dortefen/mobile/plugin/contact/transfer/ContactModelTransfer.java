/*
 * Converts between IMUser objects and the contact-selection models. IMUser lists become
 * ContactPersonModel lists, detailed or simple depending on which fields are filled, and person
 * models convert back to IMUser. Department models are only read for their ids. Every public
 * method accepts null and then returns an empty list rather than null.
 */
package com.dortefen.mobile.plugin.contact.transfer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.plugin.contact.bean.select.ContactBaseModel;
import com.dortefen.mobile.plugin.contact.bean.select.ContactDepartmentModel;
import com.dortefen.mobile.plugin.contact.bean.select.ContactPersonModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 转换 mis im 人员模版对象
 */
public class ContactModelTransfer {

    /**
     * 获取部门id
     */
    private static String getDepartmentId(ContactBaseModel model) {
        // Any model that is not a department, including a person model, yields null so callers can
        // skip it.
        if (model instanceof ContactDepartmentModel) {
            return ((ContactDepartmentModel) model).getId();
        }
        return null;
    }

    /**
     * 获取列表中所有部门id
     */
    public static ArrayList<String> getDepartmentIds(List<? extends ContactBaseModel> models) {
        if (models == null) {
            return new ArrayList<>();
        }

        // Order follows the input. Person models and departments whose id is null are left out, so
        // [dept A, person, dept B] gives [A, B].
        ArrayList<String> departIds = new ArrayList<>();
        for (ContactBaseModel grandsonModel : models) {
            String departmentId = getDepartmentId(grandsonModel);
            if (departmentId != null) {
                departIds.add(departmentId);
            }
        }
        return departIds;
    }

    /**
     * 转换数据
     */
    @NonNull
    private static ContactBaseModel toContact(IMUser user) {
        // 详细版本
        if (user.mobile != null && user.departId != null) {
            // The detailed model is used only when both mobile and departId are non-null;
            // otherwise only id, oaname and portrait are kept. departFullname is passed for two
            // consecutive constructor arguments.
            return new ContactPersonModel(user.id, user.chat, user.oaname, user.mobile, user.username,
                    user.getGender(), user.portraituri, user.dutyName, user.departId, user.departFullname,
                    user.departFullname, user.userStatus, true);
        } else {
            return toSimpleContact(user);
        }
    }

    /**
     * 转换数据
     */
    @NonNull
    public static List<? extends ContactBaseModel> toContacts(@Nullable List<IMUser> users) {
        if (users == null) {
            return new ArrayList<>();
        }

        // The output keeps input order and size, with one model per user, and the list is sized up
        // front.
        ArrayList<ContactBaseModel> contacts = new ArrayList<>(users.size());
        for (IMUser user : users) {
            contacts.add(toContact(user));
        }
        return contacts;
    }

    @NonNull
    public static List<IMUser> toIMUser(@Nullable List<? extends ContactBaseModel> models) {
        if (models == null) {
            return new ArrayList<>();
        }

        // Models that are not ContactPersonModel, such as departments, are dropped, so the result
        // can be shorter than the input.
        ArrayList<IMUser> users = new ArrayList<>();
        for (ContactBaseModel model : models) {
            IMUser user = toIMUser(model);
            if (user != null) {
                users.add(user);
            }
        }
        return users;
    }

    /**
     * 转换数据
     */
    @NonNull
    private static ContactBaseModel toSimpleContact(IMUser user) {
        return new ContactPersonModel(user.id, user.oaname, user.portraituri);
    }

    @Nullable
    private static IMUser toIMUser(ContactBaseModel model) {
        if (model instanceof ContactPersonModel) {
            // The IMUser is built from getName(), and then each field is copied from the person
            // model. Gender goes through String.valueOf into sexual.
            IMUser imUser = new IMUser(model.getName());
            ContactPersonModel personModel = (ContactPersonModel) model;
            imUser.id = personModel.getId();
            imUser.chat = personModel.getChat();
            imUser.oaname = personModel.getOaName();
            imUser.mobile = personModel.getMobilePhone();
            imUser.username = personModel.getRealName();
            imUser.sexual = String.valueOf(personModel.getGender());
            imUser.portraituri = personModel.getPortraituri();
            imUser.dutyName = personModel.getDutyname();
            imUser.departId = personModel.getDepartid();
            imUser.departFullname = personModel.getDepartfullname();
            imUser.userStatus = personModel.getUserStatus();
            return imUser;
        }
        return null;
    }
}
