/*
 * Holds one interactive card: a title, a text section, an action section, link and push fields,
 * and flags for click state, text replacement and forwarding. It has two separate encodings.
 * encodeCard and parseCard map it to and from org.json, using Gson for the title and the section
 * contents, while writeToParcel, readFromParcel and the Parcel constructor carry it across a
 * Parcel. The two formats order fields differently, and each reader only has to match its own
 * writer. Section timestamps read from JSON default to "0", and getActionTime and getTextTime turn
 * them into longs.
 */
package com.dortefen.mobile.imlib.model.message.dynamic;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.imlib.util.TypeUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class Card implements Parcelable {
    private Title title;
    private Section<TextField> textSect;
    private Section<ActionField> actionSect;
    private boolean stateless;
    private String topicId;
    private String url;
    /**
     * This click state is the default both here and when parseCard finds no clickState key.
     */
    private static final int NORMAL = 1; //正常状态
    private String pushTitle;
    private String pushData;
    private int clickState = NORMAL;
    private int replaceText;
    /**
     * canForward() is true only when canForward equals this value; any other number, including the
     * default 0, means the card cannot be forwarded.
     */
    private static final int CAN_FORWARD = 1;
    private String androidUrl;
    /**
     * No setter exists, so only parseCard and the Parcel readers change this value.
     */
    private int canForward = 0;

    public Card() {
    }

    public String getTopicId() {
        return topicId;
    }

    public Title getTitle() {
        return title;
    }

    /**
     * Returns 0 when there is no action section; otherwise the section's timestamp string is
     * converted by TypeUtils.stringToLong.
     */
    public long getActionTime() {
        if (actionSect != null) {
            return TypeUtils.stringToLong(actionSect.getTimestamp());
        }
        return 0;
    }

    public long getTextTime() {
        if (textSect != null) {
            return TypeUtils.stringToLong(textSect.getTimestamp());
        }
        return 0;
    }

    public Section<TextField> getTextSect() {
        return textSect;
    }

    /**
     * Returns an empty string instead of null when no title is set, but a title whose own text is
     * null still yields null.
     */
    public String getTitleText() {
        if (title == null) {
            return "";
        } else {
            return title.getText();
        }
    }

    public Section<ActionField> getActionSect() {
        return actionSect;
    }

    /**
     * The Android-specific link wins when it is non-empty: with androidUrl "" and url "a", "a" is
     * returned; with androidUrl "b", "b" is returned.
     */
    public String getUrl() {
        return TextUtils.isEmpty(androidUrl) ? url : androidUrl;
    }

    public boolean getStateless() {
        return stateless;
    }

    public String getPushTitle() {
        return pushTitle;
    }

    public String getPushData() {
        return pushData;
    }

    public int getClickState() {
        return clickState;
    }

    public int getReplaceText() {
        return replaceText;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public void setTitle(Title title) {
        this.title = title;
    }

    public void setTextSect(Section<TextField> textSect) {
        this.textSect = textSect;
    }

    public void setActionSect(Section<ActionField> actionSect) {
        this.actionSect = actionSect;
    }

    public void setStateless(boolean stateless) {
        this.stateless = stateless;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPushTitle(String pushTitle) {
        this.pushTitle = pushTitle;
    }

    public void setPushData(String pushData) {
        this.pushData = pushData;
    }

    public void setClickState(int clickState) {
        this.clickState = clickState;
    }

    public void setReplaceText(int replaceText) {
        this.replaceText = replaceText;
    }

    public void setAndroidUrl(String androidUrl) {
        this.androidUrl = androidUrl;
    }

    public boolean canForward() {
        return canForward == CAN_FORWARD;
    }

    /**
     * Builds a JSON object that parseCard can read back. The title is stored as a JSON string
     * produced by Gson, and each section is stored as a nested JSONObject. This matches parseCard,
     * which reads the title with optString and the sections with optJSONObject. Any exception is
     * only logged, so the caller may get an object holding just the keys put before the failure.
     */
    public JSONObject encodeCard() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("stateless", stateless);
            obj.put("topicId", topicId);
            obj.put("url", url);
            obj.put("androidUrl", androidUrl);
            if (title != null) {
                Type titleType = new TypeToken<Title>() {
                }.getType();
                String titleStr = GSonHelper.getGSon().toJson(title, titleType);
                obj.put("title", titleStr);
            }
            if (textSect != null) {
                // The anonymous TypeToken keeps the full generic type Section<TextField>, which a
                // plain class literal would lose to erasure.
                Type textSectType = new TypeToken<Section<TextField>>() {
                }.getType();
                String textSectStr = GSonHelper.getGSon().toJson(textSect, textSectType);
                // The Gson output is reparsed into a JSONObject so the section nests as an object
                // instead of an escaped string.
                JSONObject sectObj = new JSONObject(textSectStr);
                obj.put("textSect", sectObj);
            }
            if (actionSect != null) {
                Type actionSectType = new TypeToken<Section<ActionField>>() {
                }.getType();
                String actionSectStr = GSonHelper.getGSon().toJson(actionSect, actionSectType);
                JSONObject actionSectObj = new JSONObject(actionSectStr);
                obj.put("actionSect", actionSectObj);
            }
            obj.put("pushTitle", pushTitle);
            obj.put("pushData", pushData);
            obj.put("clickState", clickState);
            obj.put("replaceText", replaceText);
            obj.put("canForward", canForward);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Fills this card from JSON shaped like encodeCard's output. A missing string key becomes an
     * empty string through optString. A missing clickState becomes 1, and a missing replaceText or
     * canForward becomes 0. The title and the sections are only replaced when their keys are
     * present, so earlier values survive when a key is absent.
     */
    public void parseCard(JSONObject jsonObject) {
        setStateless(jsonObject.optBoolean("stateless"));
        setTopicId(jsonObject.optString("topicId"));
        setUrl(jsonObject.optString("url"));
        String titleString = jsonObject.optString("title");
        // Gson is skipped when the key is absent or empty, which leaves any existing title in
        // place.
        if (!TextUtils.isEmpty(titleString)) {
            Title title = GSonHelper.getGSon().fromJson(titleString, Title.class);
            setTitle(title);
        }
        JSONObject textSectJson = jsonObject.optJSONObject("textSect");
        if (textSectJson != null) {
            Section<TextField> textSect = new Section<>();
            parseTextSection(textSectJson, textSect);
            setTextSect(textSect);
        }
        JSONObject actionSectJson = jsonObject.optJSONObject("actionSect");
        if (actionSectJson != null) {
            Section<ActionField> actionSect = new Section<>();
            parseActionSection(actionSectJson, actionSect);
            setActionSect(actionSect);
        }

        setPushTitle(jsonObject.optString("pushTitle"));
        setPushData(jsonObject.optString("pushData"));
        setClickState(jsonObject.optInt("clickState", 1));
        setReplaceText(jsonObject.optInt("replaceText", 0));

        // These are assigned directly; canForward has no setter.
        androidUrl = jsonObject.optString("androidUrl");
        canForward = jsonObject.optInt("canForward", 0);
    }

    /**
     * Copies layout, default state and timestamp into the given section, with the timestamp
     * defaulting to "0". The mutableElems value, whether stored as a nested object or as text, is
     * taken as a string and given to Gson as a map from key to a list of ActionField. When the key
     * is absent the string is empty, Gson yields null, and the section's map is null.
     */
    public void parseActionSection(JSONObject actionSectJson, Section<ActionField> actionSect) {
        String defaultState = actionSectJson.optString("defaultState");
        actionSect.setDefaultState(defaultState);

        String layout = actionSectJson.optString("layout");
        actionSect.setLayout(layout);
        actionSect.setTimestamp(actionSectJson.optString("timestamp", "0"));

        String mutableElems = actionSectJson.optString("mutableElems");
        Type type = new TypeToken<Map<String, ArrayList<ActionField>>>() {
        }.getType();
        Map<String, ArrayList<ActionField>> mutableElemsMap = GSonHelper.getGSon().fromJson(mutableElems, type);
        actionSect.setMutableElems(mutableElemsMap);
    }

    /**
     * Same steps as parseActionSection, with TextField as the element type; both must keep to the
     * section shape that encodeCard writes.
     */
    public void parseTextSection(JSONObject textSectJson, Section<TextField> textSect) {
        String defaultState = textSectJson.optString("defaultState");
        textSect.setDefaultState(defaultState);

        String layout = textSectJson.optString("layout");
        textSect.setLayout(layout);
        textSect.setTimestamp(textSectJson.optString("timestamp", "0"));

        String mutableElems = textSectJson.optString("mutableElems");
        Type type = new TypeToken<Map<String, ArrayList<TextField>>>() {
        }.getType();
        Map<String, ArrayList<TextField>> mutableElemsMap = GSonHelper.getGSon().fromJson(mutableElems, type);
        textSect.setMutableElems(mutableElemsMap);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes twelve values. readFromParcel and the Parcel constructor read them in exactly this
     * order, which is independent of the JSON key order.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(topicId);
        parcel.writeByte((byte) (stateless ? 1 : 0));
        parcel.writeParcelable(title, i);
        parcel.writeParcelable(textSect, i);
        parcel.writeParcelable(actionSect, i);
        parcel.writeString(url);
        parcel.writeString(pushTitle);
        parcel.writeString(pushData);
        parcel.writeInt(clickState);
        parcel.writeInt(replaceText);
        parcel.writeString(androidUrl);
        parcel.writeInt(canForward);
    }

    public void readFromParcel(Parcel in) {
        topicId = in.readString();
        stateless = in.readByte() != 0;
        title = in.readParcelable(Title.class.getClassLoader());
        // Both sections load through Section's class loader, whatever their element type.
        textSect = in.readParcelable(Section.class.getClassLoader());
        actionSect = in.readParcelable(Section.class.getClassLoader());
        url = in.readString();
        pushTitle = in.readString();
        pushData = in.readString();
        clickState = in.readInt();
        replaceText = in.readInt();
        androidUrl = in.readString();
        canForward = in.readInt();
    }

    public static final Creator<Card> CREATOR = new Creator<Card>() {
        @Override
        public Card createFromParcel(Parcel in) {
            return new Card(in);
        }

        @Override
        public Card[] newArray(int size) {
            return new Card[size];
        }
    };

    /**
     * Used by CREATOR; it duplicates readFromParcel, so a change to the field order must be made
     * here, there and in writeToParcel.
     */
    protected Card(Parcel in) {
        topicId = in.readString();
        stateless = in.readByte() != 0;
        title = in.readParcelable(Title.class.getClassLoader());
        textSect = in.readParcelable(Section.class.getClassLoader());
        actionSect = in.readParcelable(Section.class.getClassLoader());
        url = in.readString();
        pushTitle = in.readString();
        pushData = in.readString();
        clickState = in.readInt();
        replaceText = in.readInt();
        androidUrl = in.readString();
        canForward = in.readInt();
    }
}
