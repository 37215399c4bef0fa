/*
 * Serializable page of replies: a list of ContentBean entries, an end count kept as text, and a
 * ReplyExtraBean with extra data. Every member is a plain getter or setter that stores or returns
 * references as given, so the list passed to setContent is shared with the caller. ContentBean is
 * one reply, with author identity, text, formatted and simplified times, praise state, a deleted
 * flag and numeric ids.
 */
package com.dortefen.mobile.firmim.logic.topic.detail.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ReplyBean implements Serializable {

    /**
     * Null until setContent runs; getContent hands back this same list, so edits made through it
     * change the bean.
     */
    private ArrayList<ContentBean> content;

    /**
     * Kept as a string; nothing here parses or checks it.
     */
    private String endCount;

    private  ReplyExtraBean mReplyExtraBean;

    public ArrayList<ContentBean> getContent() {
        return content;
    }

    public String getEndCount() {
        return endCount;
    }

    /**
     * Returns the field named mReplyExtraBean; the accessor names drop the m prefix.
     */
    public ReplyExtraBean getReplyExtraBean() {
        return mReplyExtraBean;
    }

    public void setContent(ArrayList<ContentBean> content) {
        this.content = content;
    }

    public void setEndCount(String endCount) {
        this.endCount = endCount;
    }

    public void setReplyExtraBean(ReplyExtraBean replyExtraBean) {
        mReplyExtraBean = replyExtraBean;
    }


    /**
     * Each string field is null and each numeric field is 0 until its setter runs; there is no
     * constructor with arguments.
     */
    public static class ContentBean implements Serializable {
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
         * 评论的评论的id
         */
        private long pid;

        /**
         * Unlike id, which is a String, pid, rootId and taiId are longs, so they read 0 when
         * unset.
         */
        private long rootId;

        /**
         * 资源id
         */
        private long taiId;

        /**
         * 微聊号
         */
        private String bspId;

        public String getBspId() {
            return bspId;
        }

        public String getContent() {
            return content;
        }

        /**
         * Praise state is a string, not a boolean, and this class defines no values for it.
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
         * Deleted state is an int; which values mean deleted is not defined in this class.
         */
        public int getIsDeleted() {
            return isDeleted;
        }

        public String getOaName() {
            return oaName;
        }

        public long getPid() {
            return pid;
        }

        /**
         * The int count and praiseNumSimple are separate fields; setting one never updates the
         * other.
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

        public long getRootId() {
            return rootId;
        }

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

        public void setPid(long pid) {
            this.pid = pid;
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

        public void setRootId(long rootId) {
            this.rootId = rootId;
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
}
