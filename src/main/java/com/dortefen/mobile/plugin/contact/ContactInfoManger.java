/*
 * A lazily created singleton opens ContactDetailActivity for a contact. It passes either the whole
 * IMUser under "extra_im_user" or only an id under "extra_im_user_id".
 */
package com.dortefen.mobile.plugin.contact;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.plugin.contact.activity.ContactDetailActivity;

public class ContactInfoManger {
    private static ContactInfoManger instance = null;

    private ContactInfoManger() {
    }

    public static ContactInfoManger getInstance() {
        // Double-checked locking: the outer check skips the lock once an instance exists, and the
        // inner one stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (ContactInfoManger.class) {
                if (instance == null) {
                    instance = new ContactInfoManger();
                }
            }
        }
        return instance;
    }

    public void checkContactInfo(@NonNull Context context, @NonNull IMUser iUser) {
        Intent intent = new Intent(context, ContactDetailActivity.class);
        intent.putExtra("extra_im_user", iUser);
        context.startActivity(intent);
    }

    public void checkContactInfo(Context context, String userId) {
        Intent intent = new Intent(context, ContactDetailActivity.class);
        intent.putExtra("extra_im_user_id", userId);
        context.startActivity(intent);
    }

}
