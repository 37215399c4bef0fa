/*
 * Both non-parcel constructors install a new SimpleWebLogic as mWebLogic, the logic that runs the
 * page for this config; the Builder one first copies the builder's values through DefaultConfig.
 */
package com.dortefen.mobile.plugin.weblib.webview.commonconfig;

import android.os.Parcel;
import android.os.Parcelable;

import com.dortefen.mobile.plugin.weblib.weblogic.SimpleWebLogic;

/**
 * The config of a plain web page: DefaultConfig's values run by SimpleWebLogic. Subclasses
 * (IcodeConfig, TopicConfig) build on it.
 */
public class SimpleConfig extends DefaultConfig implements Parcelable {

    public SimpleConfig() {
        this.mWebLogic = new SimpleWebLogic();
    }

    public SimpleConfig(Builder builder) {
        super(builder);
        this.mWebLogic = new SimpleWebLogic();
    }

    /**
     * Unlike the other constructors, this one doesn't assign mWebLogic itself; it keeps whatever
     * DefaultConfig(Parcel) leaves.
     */
    public SimpleConfig(Parcel in) {
        super(in);
    }

    public static final Creator<SimpleConfig> CREATOR = new Creator<SimpleConfig>() {
        @Override
        public SimpleConfig createFromParcel(Parcel in) {
            return new SimpleConfig(in);
        }

        @Override
        public SimpleConfig[] newArray(int size) {
            return new SimpleConfig[size];
        }
    };
}
