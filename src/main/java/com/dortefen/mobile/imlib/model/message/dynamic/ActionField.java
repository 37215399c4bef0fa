/*
 * Models one clickable element of a card's action section. Instances are built by Gson in
 * Card.parseActionSection, filled through setters, or rebuilt from a Parcel. writeToParcel, the
 * Parcel constructor and readFromParcel handle the same eight fields in one fixed order, so a new
 * field must go into all three at the same position. The nested MultiUrl and Confirm values travel
 * as Parcelables and are read back with their own class loaders.
 */
package com.dortefen.mobile.imlib.model.message.dynamic;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class ActionField extends CardField implements Parcelable {
    String actionType; //点击事件类型
    String text; //按钮文本内容
    boolean isSelected;
    MultiUrl openUrl;
    String callUrl;
    /**
     * String map carried with the action; after any Parcel read it is a non-null HashMap, possibly
     * empty.
     */
    Map<String, String> data;
    Confirm confirm; //二次确认文案
    boolean needSendCard;

    public String getActionType() {
        return actionType;
    }

    public String getCallUrl() {
        return callUrl;
    }

    public Confirm getConfirm() {
        return confirm;
    }

    public Map<String, String> getData() {
        return data;
    }

    public MultiUrl getOpenUrl() {
        return openUrl;
    }

    public String getText() {
        return text;
    }

    public boolean isNeedSendCard() {
        return needSendCard;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public ActionField() {
    }

    /**
     * Refills this existing instance in the same order as the Parcel constructor. A Parcel written
     * in any other order would shift every later field.
     */
    public void readFromParcel(Parcel in) {
        actionType = in.readString();
        text = in.readString();
        isSelected = in.readByte() != 0;
        openUrl = in.readParcelable(MultiUrl.class.getClassLoader());
        callUrl = in.readString();
        // A fresh map is created first because readMap fills the map it is given instead of
        // returning one.
        data = new HashMap<>();
        in.readMap(data, getClass().getClassLoader());
        confirm = in.readParcelable(Confirm.class.getClassLoader());
        needSendCard = in.readByte() != 0;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public void setCallUrl(String callUrl) {
        this.callUrl = callUrl;
    }

    public void setConfirm(Confirm confirm) {
        this.confirm = confirm;
    }

    public void setData(Map<String, String> data) {
        this.data = data;
    }

    public void setNeedSendCard(boolean needSendCard) {
        this.needSendCard = needSendCard;
    }

    public void setOpenUrl(MultiUrl openUrl) {
        this.openUrl = openUrl;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(actionType);
        parcel.writeString(text);
        // Booleans travel as one byte, 1 for true and 0 for false; reading treats any non-zero
        // byte as true.
        parcel.writeByte((byte) (isSelected ? 1 : 0));
        parcel.writeParcelable(openUrl, i);
        parcel.writeString(callUrl);
        parcel.writeMap(data);
        parcel.writeParcelable(confirm, i);
        parcel.writeByte((byte) (needSendCard ? 1 : 0));
    }

    public static final Creator<ActionField> CREATOR = new Creator<ActionField>() {
        @Override
        public ActionField createFromParcel(Parcel in) {
            return new ActionField(in);
        }

        @Override
        public ActionField[] newArray(int size) {
            return new ActionField[size];
        }
    };

    /**
     * Used by CREATOR; repeats readFromParcel step for step, and both must stay in step with
     * writeToParcel.
     */
    protected ActionField(Parcel in) {
        actionType = in.readString();
        text = in.readString();
        isSelected = in.readByte() != 0;
        openUrl = in.readParcelable(MultiUrl.class.getClassLoader());
        callUrl = in.readString();
        data = new HashMap<>();
        in.readMap(data, getClass().getClassLoader());
        confirm = in.readParcelable(Confirm.class.getClassLoader());
        needSendCard = in.readByte() != 0;
    }
}
