/*
 * Carries one launch request between pages: an operate code plus a Bundle of page settings,
 * written to and read from a Parcel in that order. Builder gathers the settings under SDK-prefixed
 * keys, starting from operate 1. create hands each Request its own copy of the bundle.
 */
package com.dortefen.loginsdk.external;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * What LoginClient.launch is asked to open: an operate code and the page's settings.
 * Operates: 1 default login, 20 find password, 21 phone login, 22 web page, 33 gateway,
 * 35 account login, 44 biometric, 2 register, 11/24/25 WeChat/QQ/Weibo.
 */
public class Request implements Parcelable {

    /**
     * Private, so the jump URL is set only through setJumpLoginUrl and read only through
     * getJumpLoginUrl.
     */
    private static final String KEY_JUMP_URL = "com.dortefen:loginsdk:jump_login_url";
    public static final String KEY_CLOSE_BUTTON = "com.dortefen:loginsdk:close_button_enable";

    private final int operate;
    private final Bundle params;

    private Request(int operate, Bundle params) {
        this.operate = operate;
        this.params = params;
    }

    public int getOperate() {
        return operate;
    }

    /**
     * Returns the live bundle, so changes made to it show up in this Request.
     */
    public Bundle getParams() {
        return params;
    }

    /**
     * Null when the builder never set a URL.
     */
    public String getJumpLoginUrl() {
        return params.getString(KEY_JUMP_URL);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // createFromParcel reads the int and then the bundle, so this write order must stay the
        // same.
        dest.writeInt(operate);
        dest.writeBundle(params);
    }

    public static final Creator<Request> CREATOR = new Creator<Request>() {
        @Override
        public Request createFromParcel(Parcel source) {
            // Passing the SDK's class loader lets the bundle read back parcelable values of SDK
            // classes.
            return new Request(source.readInt(), source.readBundle(Request.class.getClassLoader()));
        }

        @Override
        public Request[] newArray(int size) {
            return new Request[size];
        }
    };

    public static class Builder {
        private int operate = 1;
        private final Bundle params = new Bundle();

        public Builder setOperate(int operate) {
            this.operate = operate;
            return this;
        }

        /**
         * Merges the extras into what was set so far, and a key set both ways keeps whichever call
         * came last. For example, setCloseButtonEnable(false) followed by extras holding that key
         * as true gives true. A null bundle changes nothing.
         */
        public Builder setExtra(Bundle extra) {
            if (extra != null) {
                params.putAll(extra);
            }
            return this;
        }

        public Builder setJumpLoginUrl(String url) {
            params.putString(KEY_JUMP_URL, url);
            return this;
        }

        public Builder setLogoResId(int resId) {
            params.putInt("com.dortefen:loginsdk:logo_res_id", resId);
            return this;
        }

        public Builder setForgetPwdEnable(boolean enable) {
            params.putBoolean("com.dortefen:loginsdk:forget_pwd_enable", enable);
            return this;
        }

        public Builder setRegistEnable(boolean enable) {
            params.putBoolean("com.dortefen:loginsdk:regist_enable", enable);
            return this;
        }

        public Builder setAccountLoginSwitchEnable(boolean enable) {
            params.putBoolean("com.dortefen:loginsdk:account_switch_enable", enable);
            return this;
        }

        public Builder setCloseButtonEnable(boolean enable) {
            params.putBoolean(KEY_CLOSE_BUTTON, enable);
            return this;
        }

        public Request create() {
            // The copy keeps the Request unchanged if this builder is used again afterwards.
            return new Request(operate, new Bundle(params));
        }
    }
}
