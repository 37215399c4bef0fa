/*
 * Location message content holding an address, coordinates, map source and trade type. decode
 * converts the coordinates with convertCoordinate when the source is "google", and encode writes
 * the stored values back under the same keys.
 */
package com.dortefen.wchat.lib.msg.content;

import android.text.TextUtils;

import com.dortefen.wchat.lib.msg.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 位置消息内容。
 */
public class LocationMsgContent extends MessageContent {
    /**
     * 位置名
     */
    public String mAddress;
    /**
     * 地图来源（包括百度：baidu，和谷歌：google）
     */
    public String mFromMapType = "baidu";
    /**
     * 经度
     */
    public double mLongitude;
    /**
     * 纬度
     */
    public double mLatitude;
    /**
     * 交易类型
     */
    public int mTradeType;

    public LocationMsgContent() {
        super("location");
    }

    public LocationMsgContent(double longitude, double latitude, String address, String extra) {
        super("location");
        mAddress = address;
        mLongitude = longitude;
        mLatitude = latitude;
        this.extra = extra;
    }

    /**
     * 将谷歌地图坐标转换为百度地图坐标
     */
    private double[] convertCoordinate(double lat, double lng) {
        // The point is scaled by a term based on sin(lat·pi) and turned by a term based on
        // cos(lng·pi), then shifted by 0.0065 in longitude and 0.006 in latitude. For example, (0,
        // 0) gives z = 0, so the result is (0.006, 0.0065) after the shift.
        final double pi = 3.14159265358979324;
        double x = lng, y = lat;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * pi);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * pi);
        double gcjLng = z * Math.cos(theta);
        double gcjLat = z * Math.sin(theta);

        double bdLng = gcjLng + 0.0065;
        double bdLat = gcjLat + 0.006;
        // Returns latitude first, in the same order as the parameters.
        return new double[]{bdLat, bdLng};
    }

    @Override
    public boolean checkDataValidity() {
        // Only the address decides validity; coordinates of 0 are accepted.
        return !TextUtils.isEmpty(mAddress);
    }

    @Override
    public void decode(JSONObject jsonObject) {
        mAddress = jsonObject.optString("address");
        // A missing map source is taken as "baidu", and the coordinates are then used as given.
        mFromMapType = jsonObject.optString("map_source", "baidu");
        extra = jsonObject.optString("extra");

        // Missing coordinates default to 0.
        double longitude = jsonObject.optDouble("longitude", 0);
        double latitude = jsonObject.optDouble("latitude", 0);
        // Only a "google" source is converted; mFromMapType itself keeps the value read.
        if (mFromMapType.equals("google")) {
            double[] baiduLatLong = convertCoordinate(latitude, longitude);
            mLatitude = baiduLatLong[0];
            mLongitude = baiduLatLong[1];
        } else {
            mLongitude = longitude;
            mLatitude = latitude;
        }

        mTradeType = jsonObject.optInt("tradeType");
    }

    @Override
    public void encode(JSONObject jsonObject) {
        try {
            jsonObject.put("address", mAddress);
            jsonObject.put("map_source", mFromMapType);
            jsonObject.put("longitude", mLongitude);
            jsonObject.put("latitude", mLatitude);
            jsonObject.put("tradeType", mTradeType);
            jsonObject.put("extra", extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void encodeForSending(JSONObject jsonObject) {
        // Sending uses the same full encoding as storage.
        encode(jsonObject);
    }

    @Override
    public String getPlainText() {
        return "[位置]";
    }
}
