/*
 * Stores and reads the user's nickname and face URL in AppConfig2.prefs. Before AppConfig2.init it
 * stores nothing and reads an empty nickname.
 */
package com.dortefen.loginsdk.data;

import com.dortefen.loginsdk.model.LoginBasicInfoBean;

/**
 * The logged-in user's basic info (nickname, face), kept in the SDK's prefs.
 */
public final class UserInfoStore {

    private static final UserInfoStore INSTANCE = new UserInfoStore();

    public static UserInfoStore getInstance() {
        return INSTANCE;
    }

    public void saveBasicInfo(LoginBasicInfoBean bean) {
        if (AppConfig2.prefs != null && bean != null) {
            // Both keys go into one edit, so they are written together.
            AppConfig2.prefs.edit().putString("user_nickname", bean.getNickName())
                    .putString("user_face", bean.getFaceUrl()).apply();
        }
    }

    public String getNickName() {
        return AppConfig2.prefs == null ? "" : AppConfig2.prefs.getString("user_nickname", "");
    }
}
