/*
 * Loads pages after syncing the config's dunCookie, passing each URL through utils.getMisUrl with
 * the config. It records the current history top as the reload target, and otherwise keeps
 * DefaultWebLogic's behaviour.
 */
package com.dortefen.mobile.plugin.weblib.weblogic;

import android.os.Parcel;
import android.os.Parcelable;

import com.dortefen.mobile.plugin.weblib.utils.utils;

public class SimpleCheckWebLogic extends DefaultWebLogic {

    @Override
    public void loadUrl(String url) {
        utils.syncSSOCookies(webView, getConfig().dunCookie);
        if (loadHistoryUrls.size() > 0) {
            // Takes the last history entry, if any, as the reload target before the new load
            // starts.
            reloadUrl = loadHistoryUrls.get(loadHistoryUrls.size() - 1);
        }
        webView.loadUrl(utils.getMisUrl(url, getConfig()));
    }


    public static final Parcelable.Creator<SimpleCheckWebLogic> CREATOR =
            new Parcelable.Creator<SimpleCheckWebLogic>() {
                @Override
                public SimpleCheckWebLogic createFromParcel(Parcel parcel) {
                    return new SimpleCheckWebLogic(parcel);
                }

                @Override
                public SimpleCheckWebLogic[] newArray(int i) {
                    return new SimpleCheckWebLogic[i];
                }
            };

    public SimpleCheckWebLogic() {
    }


    private SimpleCheckWebLogic(Parcel in) {
        // Restores only the state the parent wrote to the parcel.
        super(in);
    }

}
