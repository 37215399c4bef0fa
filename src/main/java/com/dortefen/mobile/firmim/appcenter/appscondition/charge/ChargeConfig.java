/*
 * DefaultConfig subclass for the charge web view. It is Parcelable through CREATOR, so it can be
 * rebuilt from a Parcel. It clears aiCustomerUrl before the base URL setup runs. After a payment
 * result it trims the page history and loads the payment result URL.
 */
package com.dortefen.mobile.firmim.appcenter.appscondition.charge;

import android.os.Parcel;
import android.os.Parcelable;
import android.widget.Toast;

import com.dortefen.mobile.plugin.weblib.sdk.service.wxpayservice.Global;
import com.dortefen.mobile.plugin.weblib.webview.commonconfig.DefaultConfig;

import java.util.ArrayList;

public class ChargeConfig extends DefaultConfig implements Parcelable {

    public static final Creator<ChargeConfig> CREATOR = new Creator<ChargeConfig>() {
        @Override
        public ChargeConfig createFromParcel(Parcel in) {
            return new ChargeConfig(in);
        }

        @Override
        public ChargeConfig[] newArray(int size) {
            return new ChargeConfig[size];
        }
    };

    /**
     * Package-private constructor, used by ChargeCondition.
     */
    ChargeConfig(Builder builder) {
        super(builder);
    }

    @Override
    public void initUrl(String s) {
        // Cleared before the base initialisation runs, so that step sees an empty value.
        aiCustomerUrl = "";
        super.initUrl(s);
    }

    //支付完成回调
    @Override
    public void serviceCallBack(int resCode) {
        // On success with more than one history entry, only the first is kept, for example [home,
        // order, pay] becomes [home].
        if(resCode == 0 && loadHistoryUrls.size() > 1){
            ArrayList<String> finalHistoryUrls = new ArrayList<String>();
            finalHistoryUrls.add(loadHistoryUrls.get(0));
            loadHistoryUrls = finalHistoryUrls;
        }
        // On failure only the last entry is dropped, for example [home, order, pay] becomes [home,
        // order], and a "payment failed" toast is shown.
        if(resCode != 0) {
            if(loadHistoryUrls.size() > 1) {
                loadHistoryUrls.remove(loadHistoryUrls.size() - 1);
            }
            Toast.makeText(mWebView.getContext(), "支付失败", Toast.LENGTH_SHORT).show();
        }
        // Both outcomes end by loading Global.PayResURL.
        loadURL(Global.PayResURL);
    }

    protected ChargeConfig(Parcel in) {
        super(in);
    }
}
