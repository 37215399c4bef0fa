/*
 * Carries the five strings of an in-push notification (icon, app name, title, content and the URL
 * to open) between Android components as a Parcelable. writeToParcel writes the fields in a fixed
 * order, and the Parcel constructor reads them back in that same order. CREATOR is the hook the
 * framework calls to rebuild instances. The constructor is protected, so outside code gets
 * instances only from a Parcel, through CREATOR.
 */
package com.dortefen.mobile.imlib.model.message.dynamic.inpush;

import android.os.Parcel;
import android.os.Parcelable;

public class InPushData implements Parcelable {
    private String icon;
    private String appName;
    private String pushTitle;
    private String pushContent;
    private String openUrl;

    /**
     * Parcel strings carry no names, so this read order must mirror writeToParcel exactly;
     * swapping two lines on either side puts each value into the wrong field.
     */
    protected InPushData(Parcel in) {
        icon = in.readString();
        appName = in.readString();
        pushTitle = in.readString();
        pushContent = in.readString();
        openUrl = in.readString();
    }

    public static final Creator<InPushData> CREATOR = new Creator<InPushData>() {
        @Override
        public InPushData createFromParcel(Parcel in) {
            return new InPushData(in);
        }

        @Override
        public InPushData[] newArray(int size) {
            return new InPushData[size];
        }
    };

    public String getAppName() {
        return appName;
    }

    public String getIcon() {
        return icon;
    }

    public String getOpenUrl() {
        return openUrl;
    }

    public String getPushContent() {
        return pushContent;
    }

    public String getPushTitle() {
        return pushTitle;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setOpenUrl(String openUrl) {
        this.openUrl = openUrl;
    }

    public void setPushContent(String pushContent) {
        this.pushContent = pushContent;
    }

    public void setPushTitle(String pushTitle) {
        this.pushTitle = pushTitle;
    }


    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(icon);
        dest.writeString(appName);
        dest.writeString(pushTitle);
        dest.writeString(pushContent);
        dest.writeString(openUrl);
    }
}
