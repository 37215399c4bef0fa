package com.dortefen.mobile.imlib.util;

import android.net.Uri;
import android.text.TextUtils;

import com.dortefen.mobile.imlib.model.message.MisDraft;

public class DraftUtil {


    private static final String SCHEME = "draft://";
    private static final String HOST = "com.dortefen.mismobile";

    private static final String QUERY_KEY_CONTENT = "content";
    private static final String QUERY_KEY_ORIGIN_MESSAGE_ID = "originMessageId";
    private static final String QUERY_KEY_MENTION_LIST_JSON_STRING = "mentionListJsonString";

    public static final String DRAFT_QUOTE_MESSAGE_IDENTIFICATION = "MISANDROID1626777677394%5%6-";

    /**
     * The content parameter is always added. The quoted-message id is left out when it is -1 and
     * the mention list when it is empty, so readers must treat both as optional. Uri.Builder
     * percent-encodes every value.
     */
    public static String generateDraft(String draftContent, long originMessageId, String mentionList) {
        Uri.Builder builder = Uri.parse(SCHEME + HOST).buildUpon();
        builder.appendQueryParameter(QUERY_KEY_CONTENT, draftContent);
        if (originMessageId != -1) {
            builder.appendQueryParameter(QUERY_KEY_ORIGIN_MESSAGE_ID, originMessageId + "");
        }
        if (!TextUtils.isEmpty(mentionList)) {
            builder.appendQueryParameter(QUERY_KEY_MENTION_LIST_JSON_STRING, mentionList);
        }
        return DRAFT_QUOTE_MESSAGE_IDENTIFICATION + builder.build().toString();
    }

    /**
     * 草稿是否包含引用消息，仅判断是否存在特殊前缀
     */
    public static boolean isDraftHasQuote(String draft) {
        return !TextUtils.isEmpty(draft) && draft.startsWith(DRAFT_QUOTE_MESSAGE_IDENTIFICATION);
    }

    public static boolean isShowDraftNotice(MisDraft misDraft) {
        return misDraft != null && (misDraft.hasQuoteMessage() || !TextUtils.isEmpty(misDraft.getDraftContent()));
    }

    public static Uri parseDraftWithQuote(String message) {
        if (TextUtils.isEmpty(message) || !message.startsWith(DRAFT_QUOTE_MESSAGE_IDENTIFICATION)) {
            return null;
        }
        // replace strips every occurrence of the prefix, not just the leading one, and a message
        // made of the prefix alone yields null.
        String json = message.replace(DRAFT_QUOTE_MESSAGE_IDENTIFICATION, "");
        if (!TextUtils.isEmpty(json)) {
            return Uri.parse(json);
        }
        return null;
    }
}
