/*
 * Converts user records with public fields into IMUser objects, one at a time or for a whole list.
 * The list form calls the single form for each element and drops the ones it rejects.
 */
package com.dortefen.mobile.imkit.sdkcore.model;

import android.text.TextUtils;

import com.dortefen.mobile.imlib.model.user.IMUser;

import java.util.ArrayList;
import java.util.List;

/**
 * 适配 IMLib 的 类 IMUser
 */

public class DIMUser {

    public String userName;
    public String realName;
    public String portraitURL;
    public String userTag;
    public String oaName;
    public String userStatus;

    /**
     * Returns null unless the record exists and has both a non-empty userTag and a non-empty
     * realName. userTag becomes the id and realName becomes the username, while userName is not
     * copied.
     */
    public static IMUser toIMUser(DIMUser tou){
        IMUser user = null;
        if(tou != null
                && !TextUtils.isEmpty(tou.userTag)
                && !TextUtils.isEmpty(tou.realName)){

            user = new IMUser();
            user.id = tou.userTag;
            user.oaname = tou.oaName;
            user.username = tou.realName;
            user.portraituri = tou.portraitURL;
            user.userStatus = tou.userStatus;
        }

        return user;
    }

    /**
     * Always returns a list, which is empty for null or empty input. For example, three records
     * where one lacks realName give a list of two.
     */
    public static ArrayList<IMUser> toIMUser(List<DIMUser> tous){
        ArrayList<IMUser> users = new ArrayList<>();
        if(tous != null && tous.size() > 0){
            for (int i = 0; i < tous.size(); i++){
                IMUser u = DIMUser.toIMUser(tous.get(i));
                if(u != null){
                    users.add(u);
                }

            }
        }

        return users;
    }

}
