/*
 * Opens contact pickers and turns a picked set of users and departments into a chat. Each entry
 * point adds the signed-in user to the preselected list before starting a screen. The two
 * WanShiTong flows pass picks through the confirm listener into createConversation, which opens a
 * single chat or asks the IM group adapter to create a group and then reports back through the
 * picker's callback.
 */
package com.dortefen.mobile.imkit.unit.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortefen.mobile.base.app.chat.IImUserInterface;
import com.dortefen.mobile.base.app.chat.IUserConversationInterface;
import com.dortefen.mobile.imkit.chat.ChatUtil;
import com.dortefen.mobile.imkit.unit.UserHelper;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.immanager.IMClient;
import com.dortefen.mobile.plugin.contact.OnConfirmListener;
import com.dortefen.mobile.plugin.contact.WanShiTong;
import com.dortefen.mobile.plugin.contact.activity.create.CreateChatActivity;
import com.dortefen.mobile.plugin.contact.activity.select.SelectCompanyContactActivity;
import com.dortefen.mobile.plugin.contact.bean.select.ContactBaseModel;
import com.dortefen.mobile.plugin.contact.transfer.ContactModelTransfer;
import com.dortefen.mobile.plugin.contact.utils.LargeBundleUtil;
import com.dortefen.mobile.router_base.im.CreateGroupListener;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class UserInfoUtil {

    public static UserInfoUtil instance;

    private UserInfoUtil() {
    }

    public static UserInfoUtil getInstance() {
        if (instance == null) {
            synchronized (UserInfoUtil.class) {
                if (instance == null) {
                    instance = new UserInfoUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Passes the users as a parcelable list extra; the signed-in user is always appended last.
     */
    public void toCreateChat(Context context, @Nullable List<IMUser> selected) {
        Intent intent = new Intent(context, CreateChatActivity.class);
        ArrayList<IMUser> users = new ArrayList<>();
        if (selected != null) {
            users.addAll(selected);
        }
        users.add(UserHelper.getInstance().getCurrentUser());
        intent.putParcelableArrayListExtra("users", users);
        intent.putExtra("extra_select_search_person", true);
        intent.putExtra("isSearchUser", true);
        context.startActivity(intent);
    }

    public void toSelectContacts(Context context, @Nullable List<IMUser> selected) {
        Intent intent = new Intent(context, SelectCompanyContactActivity.class);
        ArrayList<IMUser> users = new ArrayList<>();
        if (selected != null) {
            users.addAll(selected);
        }
        users.add(UserHelper.getInstance().getCurrentUser());
        // Hands the list over through LargeBundleUtil under "bundle_key_users" instead of as an
        // intent extra.
        LargeBundleUtil.getInstance().saveDate("bundle_key_users", users);
        intent.putExtra("extra_select_search_person", true);
        context.startActivity(intent);
    }

    public void toSelectContacts2(final Activity activity, @Nullable List<IMUser> selected) {
        if (activity == null) return;
        // A null list is replaced by a new one; a given list has the current user appended to it,
        // so the caller's list changes too.
        if (selected == null)
            selected = new ArrayList<>(1);
        selected.add(UserHelper.getInstance().getCurrentUser());

        new WanShiTong.Builder()
                .setSelectedContact(ContactModelTransfer.toContacts(selected))
                .setOnConfirmListener(new OnConfirmListener() {

                    @Override
                    public void onConfirmClick(@NotNull List<? extends ContactBaseModel> list, int totalNum, @NotNull Callback callback) {
                        List<IMUser> ims = ContactModelTransfer.toIMUser(list);
                        List<String> departmentIds = ContactModelTransfer.getDepartmentIds(list);
                        createConversation(activity, ims, departmentIds, callback);
                    }
                }).build().start(activity);

    }

    /**
     * Preselects the signed-in user and the peer of the single chat.
     */
    public void toSelectContactsFromSingleChat(final Activity activity, @NonNull final IMUser imUser) {
        if (activity == null) return;
        List<IMUser> selected = new ArrayList<>(2);
        selected.add(UserHelper.getInstance().getCurrentUser());
        selected.add(imUser);

        new WanShiTong.Builder()
                .setSelectedContact(ContactModelTransfer.toContacts(selected))
                .setOnConfirmListener(new OnConfirmListener() {

                    @Override
                    public void onConfirmClick(@NotNull List<? extends ContactBaseModel> list, int totalNum, @NotNull Callback callback) {
                        List<IMUser> imUsers = ContactModelTransfer.toIMUser(list);
                        // The peer is added to the converted picks again before a chat is created.
                        imUsers.add(imUser);
                        List<String> departmentIds = ContactModelTransfer.getDepartmentIds(list);
                        createConversation(activity, imUsers, departmentIds, callback);
                    }
                }).build().start(activity);
    }

    private void createConversation(@NonNull final Activity activity, List<IMUser> users, List<String> departmentIds, @NotNull final OnConfirmListener.Callback callback) {
        // Returns without calling the callback when there are neither users nor departments.
        if ((users == null || users.size() == 0) && (departmentIds == null || departmentIds.size() == 0)) return;
        // One user and no departments opens a single chat; for example, one user with one
        // department, or two users, go to group creation instead.
        if (departmentIds.size() == 0 && users.size() == 1) {//单聊
            ChatUtil.createSingleConversationAndGo(activity, users.get(0));
            callback.onSuccess();
            return;
        }
        // Every outcome the adapter reports, failure, group success or a single chat, calls the
        // picker callback exactly once.
        IMClient.groupAdapter.createGroupConversation(users, departmentIds, new CreateGroupListener() {

            @Override
            public void onCreateGroupFail(@NonNull String msg) {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                callback.onFail();
            }

            @Override
            public void onCreateGroupSuccess(@NonNull IUserConversationInterface users) {
                // The conversation's from-user is cast to IMUser and used as the group to open.
                ChatUtil.createGroupConversationAndGo(activity, (IMUser) users.getFromUser());
                callback.onSuccess();
            }

            @Override
            public void onCreateSingle(@NonNull IImUserInterface user) {
                ChatUtil.createSingleConversationAndGo(activity, (IMUser) user);
                callback.onSuccess();
            }
        });
    }
}
