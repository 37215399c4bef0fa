/*
 * Builds a per-request key by putting a random value, an adjusted timestamp, the target URL and
 * the token into a JSON object and AES-encrypting it with the stored key. getMsKey also
 * URL-encodes the cipher text for use in a query string, while getRealMsKey returns it unencoded.
 * Both return null if building or encrypting throws. The class is Parcelable so it can be passed
 * between components.
 */
package com.dortefen.mobile.plugin.weblib;

import android.os.Parcel;
import android.os.Parcelable;

import com.dortefen.mobile.base.common.utils.AES;
import com.dortefen.mobile.base.common.utils.RandomUtils;

import java.net.URLEncoder;

import org.json.JSONObject;

public class MsKey implements Parcelable {
    public long time;
    public String token;
    public String aes;

    public MsKey(String token, long time, String aes) {
        this.token = token;
        this.time = time;
        this.aes = aes;
    }

    public String getMsKey(String url) {
        String rand = RandomUtils.createRandom(false, 5);
        // The stored time is added to the local clock: a time of 0 sends the device time
        // unchanged, and a value of 5000 sends a timestamp five seconds ahead.
        long timestamp = System.currentTimeMillis() + time;
        JSONObject jsonObject = new JSONObject();
        String strMsKey = null;
        try {
            jsonObject.put("rand", rand);
            jsonObject.put("time", timestamp);
            jsonObject.put("url", url);
            jsonObject.put("token", token);

            String json = jsonObject.toString();

            strMsKey = AES.encrypt(json, aes);
            // If encoding throws after encryption succeeded, strMsKey already holds the unencoded
            // cipher text, and that is what gets returned.
            strMsKey = URLEncoder.encode(strMsKey, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strMsKey;
    }

    public String getRealMsKey(String url) {
        String rand = RandomUtils.createRandom(false, 5);
        long timestamp = System.currentTimeMillis() + time;
        JSONObject jsonObject = new JSONObject();
        String strMsKey = null;
        try {
            jsonObject.put("rand", rand);
            jsonObject.put("time", timestamp);
            jsonObject.put("url", url);
            jsonObject.put("token", token);

            String json = jsonObject.toString();

            strMsKey = AES.encrypt(json, aes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strMsKey;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written as time, token, aes, which is not the public constructor's argument
        // order; the Parcel constructor must read them back in this same order.
        dest.writeLong(this.time);
        dest.writeString(this.token);
        dest.writeString(this.aes);
    }

    protected MsKey(Parcel in) {
        this.time = in.readLong();
        this.token = in.readString();
        this.aes = in.readString();
    }

    public static final Creator<MsKey> CREATOR = new Creator<MsKey>() {
        @Override
        public MsKey createFromParcel(Parcel source) {
            return new MsKey(source);
        }

        @Override
        public MsKey[] newArray(int size) {
            return new MsKey[size];
        }
    };

    public static void main(String[] args) throws Exception {
    }
}
