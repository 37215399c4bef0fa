/*
 * Holds order parameters as string key-value pairs in a HashMap, with public constants giving the
 * key names. Values go in through setParameter, which drops any pair with an empty key or value,
 * and come out through getParameter. The class is Serializable, so the map travels with it.
 */
package com.telnetor.sdk.order;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 类 描述 ：获取支付前端处理的订单对象
 */

public class Order implements Serializable {

    protected static final String AND = "&";

    /**
     * The string value, not the constant's name, is the map key, so setParameter(PAY_ID, v) stores
     * v under "payid".
     */
    public static final String REQUEST_VERSION = "reqVs";

    public static final String APP_ID = "appid";

    public static final String TIME_STAMP = "timeStamp";

    public static final String NONCE_STR = "nonceStr";

    public static final String PAY_ID = "payid";

    public static final String PLAT_FROM = "platfrom";

    public static final String USER_ID = "userid";

    public static final String CHANNEL_ID = "channelId";

    public static final String TOKEN = "token";

    public static final String BASE_SIGN = "baseSign";

    public static final String SIGN = "sign";

    public static final String ORDER_ID = "orderId";

    public static final String PRODUCT_NAME = "productName";

    public static final String PRODUCT_DESC = "productDesc";

    public static final String ORDER_MONEY = "orderMoney";

    public static final String GIFT_MONEY = "giftMoney";

    public static final String NOTIFY_URL = "notifyUrl";

    public static final String EXTENSION_INFO = "extensionInfo";

    public static final String USER_CRE_ID = "userCreId";

    public static final String VALID_PAY_TIME = "validPayTime";

    public static final String USER_TRUE_NAME = "userTrueName";

    public static final String SIGN_MONEY = "signMoney";

    public static final String TRANS_TYPE = "transType";

    public static final String CITY_ID = "cityId";

    public static final String CASH_EXPIRY_DATE = "cashExpiryDate";

    public static final String RETURN_APP = "returnApp";

    public static final String MER_ID = "merid";

    public static final String FINANCE_CO = "financeCo";

    public static final String PAY_WAY_PAY_ID = "payWayPayId";

    public static final String PAY_RESULT_VIEW_VISIBLE = "pay_result_view_visible";

    public static final String BALANCE_PAID = "balancePaid";

    public static final String BUY_ACCOUNT_ID = "buyAccountId";

    public static final String PAY_FROM = "payfrom";

    public static final String MER_CHANT_FROM = "merchantFrom";

    public static final String SDK_FROM = "sdkFrom";

    public static final String USASOURCE = "usaSource";

    public static final String SUBWALLETIDENTIFICATION = "subWalletIdentification";

    public static final String CONTRACT_CODE = "contractCode";

    public static final String CONTRACT_NOTIFY_URL = "contractNotifyUrl";

    public static final String CONTRACT_NO = "contractNo";

    public static final String USASESSIONID = "usaSessionId";

    public static final String EXPIRE_DATE = "expireDate";

    public static final String PLAN_ID = "planId";

    public static final String LIMIT_PAY = "limitPay";

    public static final String ACCOUNT_NAME = "accountName";
    public static final String ACCOUNT_TYPE = "accountType";
    public static final String ACCOUNT_PAY = "accountpay";

    public static final String START_TIME = "starttime";
    public static final String END_TIME = "endtime";

    public static final String COOKIE = "cookie";

    public static final String V1 = "v1";
    public static final String V2 = "v2";
    public static final String V3 = "v3";

    /**
     * Kept fixed so that serialized instances still match this class while its fields stay
     * compatible.
     */
    private static final long serialVersionUID = -7060210544600464481L;
    /**
     * Protected so subclasses can reach it. The constructor always sets it, so only a subclass can
     * leave it null, and getParameter guards against that.
     */
    protected HashMap<String, String> mOrder = null;

    public Order() {
        mOrder = new HashMap<>();
    }

    public String getParameter(String key) {
        // Returns null both for a missing key and when mOrder is null.
        return mOrder != null ? mOrder.get(key) : null;
    }

    public void setParameter(String key, String value) {
        // An empty value never overwrites anything: setParameter("payid", "") leaves an earlier
        // payid in place, and no method here removes an entry.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            mOrder.put(key, value);
        }
    }

    private String emptyIfNull(String val) {
        // Maps null and "" alike to "" and returns any other value unchanged.
        return TextUtils.isEmpty(val) ? "" : val;
    }

}
