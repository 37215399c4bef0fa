/*
 * Maps server DContact records onto IMUser objects, one at a time or as a list. The list form
 * applies the single form to each element and collects only the results that pass its checks.
 */
package com.dortefen.mobile.plugin.contact.transfer;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.dortefen.mobile.base.app.bean.DContact;
import com.dortefen.mobile.imlib.model.user.IMUser;

import java.util.ArrayList;
import java.util.List;

class DContactToIMUser {

    @Nullable
    static IMUser translate(DContact contact) {
        // Both id and name must be non-null and non-empty; otherwise no IMUser is produced.
        if (TextUtils.isEmpty(contact.id) || TextUtils.isEmpty(contact.name)) {
            return null;
        }
        IMUser demo = new IMUser(contact.name);
        demo.id = contact.id;
        demo.sexual = contact.gender;
        demo.portraituri = contact.portraituri;
        // username takes precedence over oaname when filling IMUser.oaname.
        if (!TextUtils.isEmpty(contact.username)) {
            demo.oaname = contact.username;
        } else {
            demo.oaname = contact.oaname;
        }
        demo.mobile = contact.cellphone;
        demo.dutyId = contact.duty_id;
        demo.dutyName = contact.dutyname;
        demo.departId = contact.departid;
        demo.departFullname = contact.departfullname;
        demo.chat = contact.chat;
        demo.userStatus = contact.userStatus;
        demo.position = contact.position;
        demo.onBoardDays = contact.onBoardDays;
        demo.thisYear = contact.thisYear;
        demo.exchange = contact.exchange;
        demo.needMagicPoint = contact.needMagicPoint;
        demo.magicPoint = contact.magicPoint;
        demo.needVouchers = contact.needVouchers;
        demo.vouchers = contact.vouchers;
        demo.workerid = contact.workerid;
        demo.onBoardTime = contact.onBoardTime;
        demo.dutyType = contact.dutyType;
        demo.sinature = contact.sinature;
        demo.state = contact.state;

        return demo;
    }

    @Nullable
    static List<IMUser> translate(List<DContact> contacts) {
        List<IMUser> users = null;
        // Null or empty input returns null, not an empty list. Null elements and contacts rejected
        // by the single-item translate are skipped, so three contacts with one null and one
        // lacking a name yield a one-item list.
        if (contacts != null && contacts.size() > 0) {
            users = new ArrayList<>();
            for (DContact contact : contacts) {
                if (contact != null) {
                    IMUser translate = translate(contact);
                    if (translate != null) users.add(translate);
                }
            }
        }
        return users;
    }
}
