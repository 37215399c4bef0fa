/*
 * Holds a contact remark (display name, its spelling, phone, info, description, nickname and a
 * business source) and converts it to and from JSON and an Android Parcel. parseFromJsonString
 * fills the fields from server JSON and keeps the raw text in remark. getRemark builds a new JSON
 * string from the current field values.
 */
package com.dortefen.wchat.lib.user;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dortefen.wchat.lib.utils.GLog;

import org.json.JSONException;
import org.json.JSONObject;

public class Remark implements Parcelable {

    private static final String TAG = Remark.class.getSimpleName();

    public int business_source;
    public String remark_name;
    /**
     * Raw JSON text last given to parseFromJsonString; getRemark does not read it and
     * writeToParcel does not write it.
     */
    public String remark;
    public String remark_spell;
    public String remark_telephone;
    public String remark_info;
    public String description;
    public String nick_name;

    private int getByteLength(String s) {
        byte[] bytes = s.getBytes();
        return bytes.length;
    }

    public String getRemark() {

        JSONObject jsonObject = new JSONObject();
        try {
            // Null or empty fields are set to "" on this object itself, so later reads see ""
            // instead of null and the JSON always carries all seven keys.
            remark_name = TextUtils.isEmpty(remark_name) ? "" : remark_name;
            remark_spell = TextUtils.isEmpty(remark_spell) ? "" : remark_spell;
            remark_telephone = TextUtils.isEmpty(remark_telephone) ? "" : remark_telephone;
            remark_info = TextUtils.isEmpty(remark_info) ? "" : remark_info;
            description = TextUtils.isEmpty(description) ? "" : description;
            nick_name = TextUtils.isEmpty(nick_name) ? "" : nick_name;
            jsonObject.put("business_source", business_source);
            jsonObject.put("remark_name", remark_name);
            jsonObject.put("remark_spell", remark_spell);
            jsonObject.put("remark_telephone", remark_telephone);
            jsonObject.put("remark_info", remark_info);
            jsonObject.put("description", description);
            jsonObject.put("nick_name", nick_name);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    public void parseFromJsonString(String remark) {
        // Null or empty input, or text that is not a JSON object, leaves every parsed field as it
        // was. A parse failure only logs the text, and remark has already been set by then.
        if (TextUtils.isEmpty(remark)) return;

        this.remark = remark;

        JSONObject remarkJson = null;
        try {
            remarkJson = new JSONObject(remark);
        } catch (Exception e) {
            GLog.e(TAG, "remark error:" + remark);
        }
        if (remarkJson == null) return;

        this.business_source = remarkJson.optInt("business_source", 0);

        // Missing keys become "" and business_source becomes 0. Only remark name and spelling are
        // trimmed, so " Bob " is stored as "Bob".
        this.remark_name = remarkJson.optString("remark_name", "").trim();
        this.remark_spell = remarkJson.optString("remark_spell", "").trim();
        this.remark_telephone = remarkJson.optString("remark_telephone", "");
        this.remark_info = remarkJson.optString("remark_info", "");
        this.description = remarkJson.optString("description", "");
        this.nick_name = remarkJson.optString("nick_name", "");
    }

    public Remark() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in Remark(Parcel); the raw remark field is not
        // carried across.
        dest.writeInt(this.business_source);
        dest.writeString(this.remark_name);
        dest.writeString(this.remark_spell);
        dest.writeString(this.remark_telephone);
        dest.writeString(this.remark_info);
        dest.writeString(this.description);
        dest.writeString(this.nick_name);
    }

    private Remark(Parcel in) {
        this.business_source = in.readInt();
        this.remark_name = in.readString();
        this.remark_spell = in.readString();
        this.remark_telephone = in.readString();
        this.remark_info = in.readString();
        this.description = in.readString();
        this.nick_name = in.readString();
    }

    public static final Creator<Remark> CREATOR = new Creator<Remark>() {
        @Override
        public Remark createFromParcel(Parcel source) {
            return new Remark(source);
        }

        @Override
        public Remark[] newArray(int size) {
            return new Remark[size];
        }
    };
}
