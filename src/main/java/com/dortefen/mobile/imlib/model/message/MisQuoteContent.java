/*
 * Holds a message quoted inside another message: the quoted message id, its content body and type,
 * the quoted user's id, display name and source, and two integer states. canClick combines the two
 * states to decide whether the quote can be opened. toString builds a log string from the fields.
 */
package com.dortefen.mobile.imlib.model.message;

import com.dortefen.mobile.imlib.model.message.base.IMessageBody;

public class MisQuoteContent {
    /**
     * Kept alongside the parsed fields, reached only through its getter and setter, and left out
     * of toString.
     */
    private Object originalQuoteContent;

    private long quoteMessageId;
    private int quoteMessageState;
    /**
     * Starts at 1, so a new instance cannot be clicked until a caller sets the load state to 2.
     */
    private int quoteMessageLoadState = 1;
    private String quotedContentType;
    private IMessageBody quotedContent;
    private String quotedUserShowName;
    private int quotedUserSource;
    private String quotedUserId;

    /**
     * True only when the load state is 2 and the message state is 0; for example, load state 1
     * with message state 0 returns false.
     */
    public boolean canClick() {
        return quoteMessageLoadState == 2 && quoteMessageState == 0;
    }

    public Object getOriginalQuoteContent() {
        return originalQuoteContent;
    }

    public long getQuoteMessageId() {
        return quoteMessageId;
    }

    public int getQuoteMessageLoadState() {
        return quoteMessageLoadState;
    }

    public int getQuoteMessageState() {
        return quoteMessageState;
    }

    public IMessageBody getQuotedContent() {
        return quotedContent;
    }

    public String getQuotedContentType() {
        return quotedContentType;
    }

    public String getQuotedUserId() {
        return quotedUserId;
    }

    public String getQuotedUserShowName() {
        return quotedUserShowName;
    }

    public int getQuotedUserSource() {
        return quotedUserSource;
    }

    public void setOriginalQuoteContent(Object originalQuoteContent) {
        this.originalQuoteContent = originalQuoteContent;
    }

    public void setQuoteMessageId(long quoteMessageId) {
        this.quoteMessageId = quoteMessageId;
    }

    public void setQuoteMessageLoadState(int quoteMessageLoadState) {
        this.quoteMessageLoadState = quoteMessageLoadState;
    }

    public void setQuoteMessageState(int quoteMessageState) {
        this.quoteMessageState = quoteMessageState;
    }

    public void setQuotedContent(IMessageBody quotedContent) {
        this.quotedContent = quotedContent;
    }

    public void setQuotedContentType(String quotedContentType) {
        this.quotedContentType = quotedContentType;
    }

    public void setQuotedUserId(String quotedUserId) {
        this.quotedUserId = quotedUserId;
    }

    public void setQuotedUserShowName(String quotedUserShowName) {
        this.quotedUserShowName = quotedUserShowName;
    }

    public void setQuotedUserSource(int quotedUserSource) {
        this.quotedUserSource = quotedUserSource;
    }

    @Override
    public String toString() {
        // A null quotedContent is printed as an empty string, while other null fields print as
        // "null".
        return "MisQuoteContent{" +
                "quotedContent=" + (quotedContent == null ? "" : quotedContent) +
                ", quoteMessageState=" + quoteMessageState +
                ", quoteMessageLoadState=" + quoteMessageLoadState +
                ", quotedContentType='" + quotedContentType + '\'' +
                ", quotedUserShowName='" + quotedUserShowName + '\'' +
                ", quotedUserSource=" + quotedUserSource +
                ", quotedUserId='" + quotedUserId + '\'' +
                ", quoteMessageId=" + quoteMessageId +
                '}';
    }
}
