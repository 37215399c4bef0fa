/*
 * Opens list, detail and reply screens through implicit intent actions, passing ids and text as
 * extras. startActivity throws ActivityNotFoundException when nothing handles the action.
 */
package com.dortefen.mobile.imkit.plugin;

import android.content.Context;
import android.content.Intent;

public class MagicHomeApi {
    public void startMagicHomeList(Context context) {
        Intent intent = new Intent("mis.intent.action.MAGIC_HOME");
        context.startActivity(intent);
    }

    public void startMagicHomeDetail(Context context, String currentTaiId,
                                     int currentNewCommentCount) {
        Intent intent = new Intent();
        intent.putExtra("topicId", currentTaiId);
        // The comment count is stored under the extra key "type".
        intent.putExtra("type", currentNewCommentCount);
        intent.setAction("mis.intent.action.MAGIC_HOME_DETAIL");
        context.startActivity(intent);
    }

    public void startMagicHomeReplyList(Context context, String rootCommentId, String realName, String text,
                                        String photoUrl, String containerCommentId, String currentTaiId) {
        Intent intent = new Intent();
        intent.putExtra("realName", realName);
        intent.putExtra("taiCover", photoUrl);
        // The keys do not match the parameter names: containerCommentId goes under
        // "rootCommentId", and rootCommentId goes under "commentId".
        intent.putExtra("rootCommentId", containerCommentId);
        intent.putExtra("taiTitle", text);
        intent.putExtra("taiId", currentTaiId);
        intent.putExtra("commentId", rootCommentId);
        intent.setAction("mis.intent.action.MAGIC_HOME_REPLY");
        context.startActivity(intent);
    }
}
