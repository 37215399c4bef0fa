/*
 * Serializable topic detail with activity times, sharing flag, category, cover, link, publisher,
 * summary, title, send range and type. It also holds comment and read counts, each as an int plus
 * simplified text, and a list of CommentsBean. CommentsBean is one comment with author identity,
 * content, praise state and count, reply count and a list of new repliers. Its getTimeStamp parses
 * the formatted time with one shared formatter and returns epoch milliseconds. All other members
 * store or return references as given, so lists passed to setters are shared, not copied.
 */
package com.dortefen.mobile.firmim.logic.topic.detail.model;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TopicBean implements Serializable{

    /**
     * Both activity times are kept as strings; nothing in this class parses them.
     */
    private String activityEndTime;

    private String activityStartTime;

    /**
     * Sharing permission is an int flag; its allowed values are not defined here.
     */
    private int allowShared;

    private String categoryId;

    /**
     * commentNum and commentNumSimple are independent fields; setting one never updates the other.
     */
    private int commentNum;


    private String commentNumSimple;

    /**
     * Null until setComments runs; getComments returns the same list object.
     */
    private List<CommentsBean> comments;

    private String cover;

    private String createdTime;

    private String id;

    private String infoPublisher;

    private String linkUrl;

    /**
     * readedNum and readedNumSimple are likewise independent.
     */
    private int readedNum;

    private String readedNumSimple;

    /**
     * sendRange and type are ints whose meanings this class does not define.
     */
    private int sendRange;

    private String summary;

    private String title;

    private int type;

    public String getActivityEndTime() {
        return activityEndTime;
    }

    public String getActivityStartTime() {
        return activityStartTime;
    }

    public int getAllowShared() {
        return allowShared;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public String getCommentNumSimple() {
        return commentNumSimple;
    }

    public List<CommentsBean> getComments() {
        return comments;
    }

    public String getCover() {
        return cover;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public String getId() {
        return id;
    }

    public String getInfoPublisher() {
        return infoPublisher;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public int getReadedNum() {
        return readedNum;
    }

    public String getReadedNumSimple() {
        return readedNumSimple;
    }

    public int getSendRange() {
        return sendRange;
    }

    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public void setActivityEndTime(String activityEndTime) {
        this.activityEndTime = activityEndTime;
    }

    public void setActivityStartTime(String activityStartTime) {
        this.activityStartTime = activityStartTime;
    }

    public void setAllowShared(int allowShared) {
        this.allowShared = allowShared;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public void setCommentNumSimple(String commentNumSimple) {
        this.commentNumSimple = commentNumSimple;
    }

    public void setComments(List<CommentsBean> comments) {
        this.comments = comments;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInfoPublisher(String infoPublisher) {
        this.infoPublisher = infoPublisher;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setReadedNum(int readedNum) {
        this.readedNum = readedNum;
    }

    public void setReadedNumSimple(String readedNumSimple) {
        this.readedNumSimple = readedNumSimple;
    }

    public void setSendRange(int sendRange) {
        this.sendRange = sendRange;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public static class CommentsBean implements Serializable{
        /**
         * Static, so every comment shares it and it is not written when a bean is serialized. It
         * parses in the default locale and time zone, so the same text can give different
         * millisecond values on devices set to different zones.
         */
        private static final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());


        /**
         * 该评论的id
         */
            private String id;
        /**
         * 微聊号
         */
            private String bspId;
        /**
         * 员工号
         */
            private String oaName;
        /**
         * 实名
         */
            private String realName;
        /**
         * 头像地址
         */
            private String headPicture;
        /**
         * 发送时间（格式化后的时间）
         */
            private String time;
        /**
         * 发送时间（简化后的时间）
         */
            private String timeSimple;
        /**
         * 点赞数目
         */
            private String praiseNum;
        /**
         * 点赞数目（简化后的点赞数目）
         */
            private String praiseNumSimple;
        /**
         * 评论内容
         */
            private String content;
        /**
         * 是否已经点赞
         */
            private String hasPraised;
        /**
         * 回复数目
         */
            private int replyNum;
        /**
         * 回复数目（简化后的回复数目）
         */
            private String replyNumSimple;
            /**
             * List of strings stored by reference; null until set.
             */
            private List<String> newReplyer;


            /**
             * Leaves every field null or 0 for the setters to fill.
             */
            public CommentsBean(){}

        /**
         * Assigns all fourteen instance fields in parameter order; praiseNum is a String here,
         * unlike the int count in ReplyBean and ReplyExtraBean.
         */
        public CommentsBean(String id, String bspId, String oaName, String realName, String headPicture, String time, String timeSimple, String praiseNum, String praiseNumSimple, String content, String hasPraised, int replyNum, String replyNumSimple, List<String> newReplyer) {
            this.id = id;
            this.bspId = bspId;
            this.oaName = oaName;
            this.realName = realName;
            this.headPicture = headPicture;
            this.time = time;
            this.timeSimple = timeSimple;
            this.praiseNum = praiseNum;
            this.praiseNumSimple = praiseNumSimple;
            this.content = content;
            this.hasPraised = hasPraised;
            this.replyNum = replyNum;
            this.replyNumSimple = replyNumSimple;
            this.newReplyer = newReplyer;
        }

        public String getBspId() {
            return bspId;
        }

        public String getContent() {
            return content;
        }

        /**
         * Praise state is a string, not a boolean.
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
         * Returns the stored list itself, so changes made through it affect this comment.
         */
        public List<String> getNewReplyer() {
            return newReplyer;
        }

        public String getOaName() {
            return oaName;
        }

        public String getPraiseNum() {
            return praiseNum;
        }

        public String getPraiseNumSimple() {
            return praiseNumSimple;
        }

        public String getRealName() {
            return realName;
        }

        /**
         * replyNum is an int while praiseNum is a String; replyNumSimple is a separate field and
         * is not derived here.
         */
        public int getReplyNum() {
            return replyNum;
        }

        public String getReplyNumSimple() {
            return replyNumSimple;
        }

        public String getTime() {
            return time;
        }

        public String getTimeSimple() {
            return timeSimple;
        }

        /**
         * Starts from the current time as the fallback. If time parses as year-month-day
         * hour:minute:second, its epoch milliseconds in the default zone replace it. On
         * ParseException the stack trace is printed and the current time is returned, so a bad
         * string reads as now. The formatter is lenient by default, so an out-of-range field such
         * as minute 75 rolls over into the next hour instead of failing.
         */
        public long getTimeStamp() {
                Date date = new Date();
                try {
                    date = simpleDateFormat.parse(time);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                return date.getTime();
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

        public void setNewReplyer(List<String> newReplyer) {
            this.newReplyer = newReplyer;
        }

        public void setOaName(String oaName) {
            this.oaName = oaName;
        }

        public void setPraiseNum(String praiseNum) {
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

        public void setTime(String time) {
            this.time = time;
        }

        public void setTimeSimple(String timeSimple) {
            this.timeSimple = timeSimple;
        }
    }
}
