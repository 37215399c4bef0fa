/*
 * Tracks how many members of a group have read one message and turns that into a percentage for
 * display. getReadProgress computes the current percent, and isNeedRefreshItem compares it with
 * mShowedPercent, the value last recorded through setShowedPercent, to decide whether the item
 * must be redrawn.
 */
package com.dortefen.mobile.imlib.model.message;

import java.util.List;

//IM群消息已读未读状态
public class IMessageGroupMemberReadStatus {
    private long mMessageId;      //消息、短文ID
    private int mReadedSize;      //已读数量
    private int mReadTotal;       //群成员总人数
    /**
     * Starts at -1, which getReadProgress cannot return for non-negative counts, so the first
     * refresh check reports a change.
     */
    private float mShowedPercent = -1.0f;  //已显示的进度

    private String  mVersion = null;             //消息体版本号

    private List<String> mMemberReaded = null;        //已读成员
    private List<String> mMemberUnreaded = null;      //未读成员

    public float getReadProgress() {
        // A total of 0 or less gives 0 instead of dividing; for example 3 read of 8 gives 0.375,
        // then 37.5 after scaling, and 10 of 8 would be capped at 100.
        float progress = mReadTotal > 0? ((float) mReadedSize / mReadTotal): 0f;
        progress = Float.isNaN(progress) ? 0f : progress;
        return Math.min(progress * 100, 100);
    }

    public int getReadedSize() {
        return mReadedSize;
    }

    public int getReadTotal() {
        return mReadTotal;
    }

    public int getUnReadedSize(){
        // No clamping: a read count above the total yields a negative result.
        return mReadTotal - mReadedSize;
    }

    public List<String> getMemberReaded() {
        return mMemberReaded;
    }

    public List<String> getMemberUnreaded() {
        return mMemberUnreaded;
    }

    public long getMessageId() {
        return mMessageId;
    }

    public void setReadedSize(int size) {
        mReadedSize = size;
    }

    public void setReadTotal(int size) {
        mReadTotal = size;
    }

    public void setMemberReaded(List<String> list) {
        mMemberReaded = list;
    }

    public void setMemberUnreaded(List<String> list) {
        mMemberUnreaded = list;
    }

    public void setMessageId(long msgId) {
        mMessageId = msgId;
    }


    public float getShowedPercent() {
        return mShowedPercent;
    }

    public void setShowedPercent(float showedPercent) {
        mShowedPercent = showedPercent;
    }

    public String getVersion() {
        return mVersion;
    }

    public void setVersion(String mVersion) {
        this.mVersion = mVersion;
    }

    private boolean isComplete() {
        return mReadedSize == mReadTotal;
    }

    // 最新的进度，是否需要刷新
    public boolean isNeedRefreshItem() {
        float newShowPercent = getReadProgress();
        // Nothing is updated here, so this keeps returning true until the caller stores the new
        // value with setShowedPercent.
        if (mShowedPercent != newShowPercent) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return "IMessageGroupMemberReadStatus{" +
                "mMessageId=" + mMessageId +
                ", mReadedSize=" + mReadedSize +
                ", mReadTotal=" + mReadTotal +
                ", mShowedPercent=" + mShowedPercent +
                ", mVersion='" + mVersion + '\'' +
                '}';
    }
}
