/*
 * Serializable record for one extra reply item. It holds author identity, text, formatted and
 * simplified send times, praise state, a deleted flag, a topic id and a type code. It also holds
 * praise and reply counts, each both as an int and as simplified text. It has only getters and
 * setters that store values as given, with no checks and nothing linking the paired fields.
 */
package com.dortefen.mobile.firmim.logic.topic.detail.model;

import java.io.Serializable;

public class ReplyExtraBean implements Serializable {
        /**
         * 内容
         */
        private String content;

        /**
         * 头像地址
         */
        private String headPicture;

        /**
         * id
         */
        private String id;

        /**
         * oaName
         */
        private String oaName;

        /**
         * 实名
         */
        private String realName;

        /**
         * 发送时间（格式化后的时间）
         */
        private String time;

        /**
         * 发送时间（简化后的时间）
         */
        private String timeSimple;
        /**
         * 是否已点赞
         */
        private String hasPraised;
        /**
         * 点赞数目
         */
        private int praiseNum;
        /**
         * 点赞数目（简化后的点赞数目）
         */
        private String praiseNumSimple;

        /**
         * 是否被删除
         */
        private int isDeleted;
        /**
         * 回复数目
         */
        private int replyNum;

        /**
         * 回复数目 （简化后的回复数目）
         */
        private String replyNumSimple;

        /**
         * 话题id
         */
        private long taiId;

        /**
         * 微聊号
         */
        private String bspId;

        /**
         * 类型
         */
        private int type;

        /**
         * The type code is an int whose meanings are not defined in this class; it reads 0 when
         * unset.
         */
        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * Every getter returns its field unchanged, and every setter stores its argument without
         * checks.
         */
        public String getBspId() {
        return bspId;
    }

    public String getContent() {
        return content;
    }

    /**
     * Praise state is held as a string rather than a boolean.
     */
    public String getHasPraised() {
        return hasPraised;
    }

    public String getHeadPicture() {
        return headPicture;
    }

    public String getId() {
        return id;
    }

    /**
     * Deleted state is an int with no values defined here.
     */
    public int getIsDeleted() {
        return isDeleted;
    }

    public String getOaName() {
        return oaName;
    }

    /**
     * praiseNum and praiseNumSimple are set separately; changing one leaves the other as it was.
     */
    public int getPraiseNum() {
        return praiseNum;
    }

    public String getPraiseNumSimple() {
        return praiseNumSimple;
    }

    public String getRealName() {
        return realName;
    }

    /**
     * The same holds for replyNum and replyNumSimple: the simplified text is never derived here
     * from the int.
     */
    public int getReplyNum() {
        return replyNum;
    }

    public String getReplyNumSimple() {
        return replyNumSimple;
    }

    /**
     * taiId is a long while id is a String; taiId reads 0 when unset.
     */
    public long getTaiId() {
        return taiId;
    }

    public String getTime() {
        return time;
    }

    public String getTimeSimple() {
        return timeSimple;
    }

    public void setBspId(String bspId) {
        this.bspId = bspId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setHasPraised(String hasPraised) {
        this.hasPraised = hasPraised;
    }

    public void setHeadPicture(String headPicture) {
        this.headPicture = headPicture;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsDeleted(int isDeleted) {
        this.isDeleted = isDeleted;
    }

    public void setOaName(String oaName) {
        this.oaName = oaName;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public void setPraiseNumSimple(String praiseNumSimple) {
        this.praiseNumSimple = praiseNumSimple;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setReplyNum(int replyNum) {
        this.replyNum = replyNum;
    }

    public void setReplyNumSimple(String replyNumSimple) {
        this.replyNumSimple = replyNumSimple;
    }

    public void setTaiId(long taiId) {
        this.taiId = taiId;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTimeSimple(String timeSimple) {
        this.timeSimple = timeSimple;
    }
}
