package com.dortefen.mobile.router_base.addressbook;

/**
 * Kind of an address book entry; its ordinal is what IContact.getType returns.
 */
public enum ItemType {
    CONTACT, GROUP, DEPT, HEAD
}
