/*
 * Holds one user attribute entry whose order is kept as a string, and copies entries field by
 * field into IMUserAttribute objects; entries sort by that order parsed as an integer.
 */
package com.dortefen.mobile.imlib.model;

import com.dortefen.mobile.imlib.model.user.IMUserAttribute;

import java.util.ArrayList;
import java.util.List;

public class DAttribute implements Comparable {

    public int isCall;
    /**
     * 能否编辑
     */
    public int isedit;
    public String id;
    public String name;
    public String order;
    public String value;

    /**
     * Returns null, not an empty list, when the input is null or empty; otherwise it returns one
     * converted attribute per entry, in input order.
     */
    public static List<IMUserAttribute> toIMUserAttributes(List<DAttribute> dAttributes) {
        List<IMUserAttribute> userAttributes = null;
        if (dAttributes != null && dAttributes.size() > 0) {
            userAttributes = new ArrayList<>();
            for (DAttribute dAttribute : dAttributes) {
                userAttributes.add(dAttribute.toIMUserAttribute());
            }
        }
        return userAttributes;
    }

    @Override
    public int compareTo(Object o) {
        DAttribute dAttribute = (DAttribute) o;
        return Integer.parseInt(this.order) - Integer.parseInt(dAttribute.order);
    }


    public IMUserAttribute toIMUserAttribute() {
        IMUserAttribute userAttribute = new IMUserAttribute();
        userAttribute.isCall = isCall;
        userAttribute.isedit = isedit;
        userAttribute.id = id;
        userAttribute.name = name;
        userAttribute.order = order;
        userAttribute.value = value;
        return userAttribute;
    }
}
