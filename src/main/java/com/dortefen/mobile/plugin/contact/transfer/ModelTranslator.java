/*
 * A public entry point for model conversions. Contact forwards DContact-to-IMUser calls to the
 * package-private DContactToIMUser and passes its null results through unchanged.
 */
package com.dortefen.mobile.plugin.contact.transfer;

import com.dortefen.mobile.base.app.bean.DContact;
import com.dortefen.mobile.imlib.model.user.IMUser;

import java.util.List;

/**
 * 用来转换各个对象的
 */
public class ModelTranslator {
    public static class Contact {
        public static IMUser translate(DContact contact) {
            return DContactToIMUser.translate(contact);
        }

        public static List<IMUser> translate(List<DContact> contacts) {
            return DContactToIMUser.translate(contacts);
        }
    }
}
