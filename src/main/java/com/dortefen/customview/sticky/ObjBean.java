/*
 * Holds one list entry whose section letter comes from its name: getSortWord converts name through
 * the shared CharacterParser, keeps the uppercase first letter in sortWord, and getSection turns
 * that letter into a char code. Entries are passed as Parcelable objects, with six strings written
 * in a fixed order and read back in that order by the Parcel constructor, which also reattaches
 * the parser.
 */
package com.dortefen.customview.sticky;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

@SuppressLint("DefaultLocale")
public class ObjBean implements SortedEntry, Parcelable {
    /** ID */
    public String id;
    /** 姓名 */
    public String name;
    /** 部门 */
    public String post;
    /** 类别 */
    public String typex;
    public String oppIds;
    public String sortName;
    /** 排序需要的 首字母 */
    public String sortWord;
    public boolean isHasContact = false;
    public boolean isContact = false;
    public boolean isAllAgent = false;
    private CharacterParser mParser;

    /**
     * Returns the parser's full conversion of name, or "~" when name is empty or the parser
     * throws.
     */
    public String getLetter() {
        String result = "~";
        try {
            // 将要排序的 转化成拼音
            if (!TextUtils.isEmpty(name)) {
                result = mParser.getSelling(name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public int getSection() {
        // This is the char code of the sort word's first character, such as 65 for "A". An empty
        // sort word falls into the "#" section.
        String word = getSortWord();
        return TextUtils.isEmpty(word) ? '#' : word.charAt(0);
    }

    @Override
    public String getSortWord() {
        try {
            // Computed only once, because a non-empty sortWord is returned unchanged; an empty
            // name leaves sortWord as it was, possibly null.
            if (!TextUtils.isEmpty(name) && TextUtils.isEmpty(sortWord)) {
                // 将要排序的 转化成拼音
                sortWord = mParser.getSelling(name).substring(0, 1).toUpperCase();
                // 处理+-*#(中文或英文..)开头的字符都显示#
                if (!sortWord.matches("[A-Z]")) {
                    // For example, a conversion starting with "3" yields "3", which fails [A-Z]
                    // and becomes "#".
                    sortWord = "#";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sortWord;
    }

    public ObjBean() {
        super();
        mParser = CharacterParser.getInstance();
    }

    @Override
    public int getHeadID() {
        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the reads in ObjBean(Parcel); sortWord is not written, so it is rebuilt
        // from name on the first getSortWord call.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(post);
        dest.writeString(typex);
        dest.writeString(oppIds);
        dest.writeString(sortName);

    }

    public ObjBean(Parcel source) {
        id = source.readString();
        name = source.readString();
        post = source.readString();
        typex = source.readString();
        oppIds = source.readString();
        sortName = source.readString();
        mParser = CharacterParser.getInstance();
    }

    public static final Parcelable.Creator<ObjBean> CREATOR = new Parcelable.Creator<ObjBean>() {
        public ObjBean createFromParcel(Parcel source) {
            return new ObjBean(source);
        }

        public ObjBean[] newArray(int size) {
            return new ObjBean[size];
        }
    };
}
