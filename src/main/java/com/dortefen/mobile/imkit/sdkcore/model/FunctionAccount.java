/*
 * Holds a function account's id, name, icon and description, and converts it to IMUser either
 * alone or for a whole list. The instance method delegates to the static single-item form, and the
 * list form also calls that form for each element.
 */
package com.dortefen.mobile.imkit.sdkcore.model;

import android.text.TextUtils;

import com.dortefen.mobile.imlib.model.user.IMUser;

import java.util.ArrayList;
import java.util.List;

public class FunctionAccount {

    private String funIcon;
    private String funId;
    private String describe;
    private String funName;

    public String getDescribe() {
        return describe;
    }

    public String getFunIcon() {
        return funIcon;
    }

    public String getFunId() {
        return funId;
    }

    public String getFunName() {
        return funName;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setFunIcon(String funIcon) {
        this.funIcon = funIcon;
    }

    public void setFunId(String funId) {
        this.funId = funId;
    }

    public void setFunName(String funName) {
        this.funName = funName;
    }

    /**
     * Gives the same result as the static form applied to this object. Since this is never null,
     * the result is null only when funId is empty.
     */
    public IMUser toIMUser() {
        return toIMUser(this);
    }

    /**
     * Returns null for a null account or an empty funId. Otherwise funId, funName and funIcon fill
     * the id, username and portrait, and describe is not carried over.
     */
    public static IMUser toIMUser(FunctionAccount mis) {
        IMUser user = null;
        if (mis != null && !TextUtils.isEmpty(mis.getFunId())) {
            user = new IMUser();
            user.id = mis.getFunId();
            user.username = mis.getFunName();
            user.portraituri = mis.getFunIcon();
        }
        return user;
    }

    /**
     * Unlike DIMUser's list form, this returns null rather than an empty list for null or empty
     * input. Otherwise the list is presized to the input and skips rejected items, so two accounts
     * where one has a blank funId give a one-element list.
     */
    public static List<IMUser> toIMUser(List<FunctionAccount> mis) {
        ArrayList<IMUser> im = null;
        if(mis != null && mis.size() != 0){
            im = new ArrayList<>(mis.size());
            for (int i = 0; i < mis.size(); i++) {
                IMUser user = toIMUser(mis.get(i));
                if (user != null) {
                    im.add(user);
                }
            }
        }
        return im;
    }

}
