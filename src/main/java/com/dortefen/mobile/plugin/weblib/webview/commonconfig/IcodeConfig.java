/*
 * Parcelable config that reuses SimpleConfig's state and Parcel layout. Its Builder constructor
 * first lets SimpleConfig copy the builder, then sets an IcodeWebLogic on that builder.
 */
package com.dortefen.mobile.plugin.weblib.webview.commonconfig;

import android.os.Parcel;
import android.os.Parcelable;

import com.dortefen.mobile.plugin.weblib.weblogic.IcodeWebLogic;

public class IcodeConfig extends SimpleConfig implements Parcelable {

    /**
     * Restores produce an IcodeConfig using the layout the parent reads.
     */
    public static final Creator<IcodeConfig> CREATOR = new Creator<IcodeConfig>() {
        @Override
        public IcodeConfig createFromParcel(Parcel in) {
            return new IcodeConfig(in);
        }

        @Override
        public IcodeConfig[] newArray(int size) {
            return new IcodeConfig[size];
        }
    };

    public IcodeConfig(Parcel in) {
        super(in);

    }

    public IcodeConfig(Builder builder) {
        super(builder);
        builder.setWebLogic(new IcodeWebLogic());
    }
}
