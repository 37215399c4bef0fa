package com.dortefen.mobile.router_base.addressbook;

import android.os.Parcelable;

/**
 * A chosen address book entry (person, group or department) handed between the parts.
 */
public interface IContact extends Parcelable {

    String getId();

    String getHeadUrl();

    String getName();

    String getStatus();

    int getGender();

    String getDeptId();

    String getOaName();

    int getSize();

    /**
     * An ItemType ordinal.
     */
    int getType();

    Object extra();

    Object getModel();
}
