/*
 * Converts between one stored draft string and a parsed draft made of text, a quoted message id
 * and a mention-list JSON string, and carries the draft across Android Parcels. parseOriginDraft
 * splits a stored string with DraftUtil, and toOriginDraft builds one back. Plain text with no
 * quote and no mentions passes through unchanged: "hi" parses to text "hi" with id -1, and
 * toOriginDraft returns "hi". A quote id of -1 means the draft quotes no message.
 */
package com.dortefen.mobile.imlib.model.message;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dortefen.mobile.imlib.util.DraftUtil;

import java.util.Objects;

public class MisDraft implements Parcelable {
    private String draft;
    /**
     * Id of the quoted message, or -1 when nothing is quoted; hasQuoteMessage and toOriginDraft
     * test for that value.
     */
    private long quoteOriginMessageId;
    private String mentionListJsonString;

    public MisDraft(String draft, long quoteOriginMessageId) {
        this.draft = draft;
        this.quoteOriginMessageId = quoteOriginMessageId;
    }

    public MisDraft(String draft, long quoteOriginMessageId, String mentionListJsonString) {
        this.draft = draft;
        this.quoteOriginMessageId = quoteOriginMessageId;
        this.mentionListJsonString = mentionListJsonString;
    }

    /**
     * DraftUtil decides whether the string carries a quote. If it does, the string is read as a
     * URI whose query parameters content, originMessageId and mentionListJsonString fill the
     * fields, and a missing or non-numeric id is caught and left as -1. If no URI can be built,
     * the result is an empty draft with id -1. An unquoted string becomes the draft text as it is.
     */
    public static MisDraft parseOriginDraft(String originDraft) {
        if (DraftUtil.isDraftHasQuote(originDraft)) {
            Uri uri = DraftUtil.parseDraftWithQuote(originDraft);
            if (uri != null) {
                String content = uri.getQueryParameter("content");
                String originMessageIdStr = uri.getQueryParameter("originMessageId");
                String mentionListJsonString = uri.getQueryParameter("mentionListJsonString");
                long originMessageId = -1;
                if (!TextUtils.isEmpty(originMessageIdStr)) {
                    try {
                        originMessageId = Long.parseLong(originMessageIdStr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return new MisDraft(content, originMessageId, mentionListJsonString);
            }
            return new MisDraft("", -1, "");
        } else {
            return new MisDraft(originDraft, -1, "");
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        MisDraft draft1 = (MisDraft) o;
        // Equality and hashCode use the same two fields, the text and the quote id, so equal
        // drafts hash alike.
        return quoteOriginMessageId == draft1.quoteOriginMessageId && Objects.equals(draft, draft1.draft);
    }

    public String getDraftContent() {
        return draft;
    }

    public String getMentionListJsonString() {
        return mentionListJsonString;
    }

    public long getQuoteOriginMessageId() {
        return quoteOriginMessageId;
    }

    public boolean hasQuoteMessage() {
        return quoteOriginMessageId != -1;
    }

    @Override
    public int hashCode() {
        return Objects.hash(draft, quoteOriginMessageId);
    }

    public void readFromParcel(Parcel source) {
        draft = source.readString();
        quoteOriginMessageId = source.readLong();
    }

    public String toOriginDraft() {
        // Only a draft with no quote and no mentions is stored as bare text; any other draft goes
        // through DraftUtil so that parseOriginDraft can split it again.
        if (quoteOriginMessageId == -1 && TextUtils.isEmpty(mentionListJsonString)) {
            return draft;
        } else {
            return DraftUtil.generateDraft(draft, quoteOriginMessageId, mentionListJsonString);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the Parcel constructor and readFromParcel, which read
        // the text and then the id.
        dest.writeString(this.draft);
        dest.writeLong(this.quoteOriginMessageId);
    }

    protected MisDraft(Parcel in) {
        this.draft = in.readString();
        this.quoteOriginMessageId = in.readLong();
    }

    public static final Creator<MisDraft> CREATOR = new Creator<MisDraft>() {
        @Override
        public MisDraft createFromParcel(Parcel source) {
            return new MisDraft(source);
        }

        @Override
        public MisDraft[] newArray(int size) {
            return new MisDraft[size];
        }
    };
}
