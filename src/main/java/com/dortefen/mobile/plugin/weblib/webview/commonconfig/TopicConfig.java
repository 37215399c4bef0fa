/*
 * A SimpleConfig variant whose Builder constructor swaps in a TopicWebLogic. The Parcel
 * constructor and CREATOR reuse the parent's layout but return a TopicConfig.
 */
package com.dortefen.mobile.plugin.weblib.webview.commonconfig;

import android.os.Parcel;
import android.os.Parcelable;

import com.dortefen.mobile.plugin.weblib.weblogic.TopicWebLogic;

public class TopicConfig extends SimpleConfig implements Parcelable {

    public static final Creator<TopicConfig> CREATOR = new Creator<TopicConfig>() {
        @Override
        public TopicConfig createFromParcel(Parcel in) {
            return new TopicConfig(in);
        }

        @Override
        public TopicConfig[] newArray(int size) {
            return new TopicConfig[size];
        }
    };

    public TopicConfig() {
    }

    public TopicConfig(Builder builder) {
        super(builder);
        // Set after the parent copies the builder, so it replaces any logic the builder carried.
        this.mWebLogic = new TopicWebLogic();
    }

    public TopicConfig(Parcel in) {
        super(in);
    }
}
