/*
 * A DefaultConfig variant that installs a SimpleCheckWebLogic when built from a Builder, replacing
 * whatever logic the builder carried. The no-arg and Parcel constructors keep DefaultConfig's
 * behaviour, and its own CREATOR makes Parcel restores produce this subclass.
 */
package com.dortefen.mobile.plugin.weblib.webview.commonconfig;

import android.os.Parcel;
import android.os.Parcelable;

import com.dortefen.mobile.plugin.weblib.weblogic.SimpleCheckWebLogic;

public class SimpleCheckConfig extends DefaultConfig implements Parcelable {

    public SimpleCheckConfig() {
    }

    public SimpleCheckConfig(Builder builder) {
        super(builder);
        // Set after the parent copies the builder, so it always wins over a logic given through
        // setWebLogic.
        this.mWebLogic = new SimpleCheckWebLogic();
    }

    /**
     * Uses DefaultConfig's Parcel layout unchanged, so mWebLogic is whatever was parcelled.
     */
    public SimpleCheckConfig(Parcel in) {
        super(in);
    }

    public static final Creator<SimpleCheckConfig> CREATOR = new Creator<SimpleCheckConfig>() {
        @Override
        public SimpleCheckConfig createFromParcel(Parcel in) {
            return new SimpleCheckConfig(in);
        }

        @Override
        public SimpleCheckConfig[] newArray(int size) {
            return new SimpleCheckConfig[size];
        }
    };
}
