/*
 * Carries a generic business command: a name plus a JSON data string. Setting data also parses it
 * and fills client, tokenTag, userTag and timeStamp from the JSON, so those four fields follow the
 * most recent setData call unless their own setters run afterwards. setBodyType tags the body
 * "MIS:cmd" and the digest is a fixed system-message label.
 */
package com.dortefen.mobile.imlib.model.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.imlib.model.message.base.IMessageBody;

/**
 * 通用业务命令信息， 抽象参考 {@link IMessageBody}
 */
public class IMessageCommandBody extends IMessageBody {

    private static final String CLIENT_NAME = "mobile";

    protected String name; // 业务名字

    protected String data; // 业务模块json数据

    private String client; // 客户端名字

    private long timeStamp; // 时间戳

    private String tokenTag; // 消息合并

    private String userTag; // 消息合并

    @Override
    protected void setBodyType() {
        bodyType = "MIS:cmd";
    }

    @Override
    protected String getMessageDigest() {
        return "[系统消息]";
    }

    public String getName() {
        return name;
    }

    public String getData() {
        return data;
    }

    /**
     * Unlike setData, setting the name triggers no parsing.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * data is stored before parsing, so the raw string is kept even when the JSON is invalid and
     * the derived fields stay as they were.
     */
    public void setData(String data) {
        this.data = data;
        parseData(data);
    }

    public String getClient() {
        return client;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getTokenTag() {
        return tokenTag;
    }

    public void setTokenTag(String tokenTag) {
        this.tokenTag = tokenTag;
    }

    public String getUserTag() {
        return userTag;
    }

    public void setUserTag(String userTag) {
        this.userTag = userTag;
    }

    public IMessageCommandBody() {
    }

    /**
     * When Gson returns an object, all four fields are overwritten, with null or 0 for missing
     * keys: {"client":"x","ptime":5} gives client "x", timeStamp 5, and tokenTag and userTag null.
     * A null result, as for null input, leaves them untouched.
     */
    protected void parseData(String jsonData) {
        try {
            Data data = GSonHelper.getGSon().fromJson(jsonData, Data.class);
            if (data != null) {
                client = data.client;
                tokenTag = data.tokenTag;
                timeStamp = data.ptime;
                userTag = data.userTag;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static final Parcelable.Creator<IMessageCommandBody> CREATOR = new Parcelable.Creator<IMessageCommandBody>() {
        @Override
        public IMessageCommandBody createFromParcel(Parcel source) {
            return new IMessageCommandBody(source);
        }

        @Override
        public IMessageCommandBody[] newArray(int size) {
            return new IMessageCommandBody[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes name, data, client, tokenTag, timeStamp and userTag, so they survive a round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.data);
        dest.writeString(this.client);
        dest.writeString(this.tokenTag);
        dest.writeLong(this.timeStamp);
        dest.writeString(this.userTag);
    }

    /**
     * Reads in writeToParcel's order. data is assigned directly without parseData, so the fields
     * derived from it are read back from the parcel instead.
     */
    protected IMessageCommandBody(Parcel in) {
        this.name = in.readString();
        this.data = in.readString();
        this.client = in.readString();
        this.tokenTag = in.readString();
        this.timeStamp = in.readLong();
        this.userTag = in.readString();
    }

    /**
     * Gson target for parseData; its JSON key ptime is copied into timeStamp, while the other keys
     * match the body's field names.
     */
    private static class Data {
        String client; // 客户端名字
        long ptime; // 发送时间戳
        String tokenTag; // 合并标签
        String userTag; // 合并标签
    }
}
