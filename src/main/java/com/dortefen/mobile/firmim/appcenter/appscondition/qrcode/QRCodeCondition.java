/*
 * A native condition that always grants permission. It gives the native project a map of login and
 * session values read from SpHelper, plus the current user's portrait URI. checkCondition answers
 * at once through the listener. getParams builds a new map on each call, so the values are
 * whatever is stored at that moment.
 */
package com.dortefen.mobile.firmim.appcenter.appscondition.qrcode;

import androidx.collection.ArrayMap;

import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.firmim.appcenter.condition.NativeCondition;
import com.dortefen.mobile.firmim.appcenter.condition.OnCheckPermissionListener;
import com.dortefen.mobile.imkit.unit.UserHelper;
import com.dortefen.mobile.imlib.model.user.IMUser;

public class QRCodeCondition implements NativeCondition {
    //key
    private static final String PERMISSION_KEY = "permission";

    private String tag;

    @Override
    public void checkCondition(String permission, OnCheckPermissionListener listener) {
        // Permission is granted without a check: the permission string is ignored and noPermission
        // is never called here.
        listener.havePermission();
    }

    @Override
    public ArrayMap<String, Object> getParams() {
        ArrayMap<String,Object> map=new ArrayMap () ;
        SpHelper spHelper = SpHelper.getInstance(BaseApplication.getAppContext());
        // These four reads default to an empty string when the key is missing. The last three map
        // entries instead use SpHelper's one-argument getString.
        String loginName = spHelper.getString("loginName", "");
        String security = spHelper.getString("token", "");
        // The value stored under "sec" is put back into the map under the same key; only the local
        // variable name differs.
        String device_id = spHelper.getString("sec", "");
        String bspId = spHelper.getString("userTag", "");
        map.put("host", AppConstant.NetConfig.IP);
        map.put("userName",loginName);
        map.put("token",security);
        map.put("sec",device_id);
        map.put("userTag",bspId);
        map.put("headImg",getHeadImg());
        map.put("dunCookie", SpHelper.getInstance().getString("dunCookie"));
        map.put("TGC", SpHelper.getInstance().getString("ssoCookie"));
        map.put("dunXxzlsid", SpHelper.getInstance().getString("dunDeviceId"));
        return map;
    }

    /**
     * Returns the current IMUser's portraituri. It returns an empty string when there is no
     * current user or the field is null, so callers never get null.
     */
    public static String getHeadImg() {
        String headImg = "";
        IMUser imUser = UserHelper.getInstance().getCurrentUser();
        if(imUser != null){
            headImg = imUser.portraituri;
        }
        if(headImg == null)
            headImg = "";
        return headImg;
    }

}
