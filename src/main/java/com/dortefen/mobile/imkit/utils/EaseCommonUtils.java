/*
 * Builds the one-line preview text for a chat message and gives each user an index letter.
 * getMessageDigest picks either a localized label or the body's own text by body type, and puts
 * the sender's name in front for group conversations. setUserInitialLetter uses the inner
 * GetInitialLetter to turn a name's first character into an uppercase A–Z letter, falling back to
 * "#". A shared instance is created lazily by getInstance.
 */
package com.dortefen.mobile.imkit.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.unit.UserHelper;
import com.dortefen.mobile.imlib.model.conversation.IConversationType;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.message.IMessageNoticeBody;
import com.dortefen.mobile.imlib.model.message.IMessageRecallBody;
import com.dortefen.mobile.imlib.model.message.IMessageRedPacketReceiveBody;
import com.dortefen.mobile.imlib.model.message.IMessageShakeBody;
import com.dortefen.mobile.imlib.model.message.IMessageStickerBody;
import com.dortefen.mobile.imlib.model.message.IMessageSystemBody;
import com.dortefen.mobile.imlib.model.message.IMessageTextBody;
import com.dortefen.mobile.imlib.model.message.IMessageTopicNoticeBody;
import com.dortefen.mobile.imlib.model.message.base.IMessageBodyType;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.imlib.util.HanziToPinyin;

import java.util.ArrayList;

public class EaseCommonUtils {

    /**
     * Created on the first getInstance call; because the field is public, it can be read directly
     * and is null before that.
     */
    public static EaseCommonUtils instance = null;

    public static EaseCommonUtils getInstance() {
        if (instance == null) {
            synchronized (EaseCommonUtils.class) {
                if (instance == null) {
                    instance = new EaseCommonUtils();
                }
            }
        }
        return instance;
    }

    /**
     * A null message or body returns a single space, not an empty string. Each case casts the body
     * to the class for its type constant, so a mismatched body throws ClassCastException.
     */
    public String getMessageDigest(IMessage message, Context context) {
        if (message == null || message.getMessageBody() == null) {
            return " ";
        }
        Resources resources = context.getApplicationContext().getResources();
        String digest = "";
        String senderPrefix = "";
        // 会话类型 3 时在摘要前加上发送者名称
        if (message.getConversationType() == IConversationType.GROUP
                && message.getMessageBody() != null && message.getMessageBody().getImUser() != null && message.getMessageBody().getImUser().username != null) {
            // Example: a group message from username "u1" gives the prefix "u1: ", which most
            // cases below put in front of their label.
            senderPrefix = message.getMessageBody().getImUser().username + ": ";
        }

        switch (message.getMessageBodyType()) {
            case IMessageBodyType.MESSAGE_SYSTEM_TYPE:
                // 系统消息
                if (message.getMessageBody() instanceof IMessageSystemBody) {
                    digest = senderPrefix + ((IMessageSystemBody) message.getMessageBody()).getContent();
                } else {
                    // A system type whose body is not an IMessageSystemBody gets the unknown-type
                    // label instead of throwing.
                    digest = resources.getString(R.string.unknow_type);
                }
                break;
            case IMessageBodyType.MESSAGE_TEXT_TYPE:
                // 文本消息
                IMessageTextBody txtBody = (IMessageTextBody) message.getMessageBody();
                // Newlines are replaced after the prefix is added, so "hi\nthere" from "u1" gives
                // "u1: hi there". A missing body or content gives the plain text label without a
                // prefix.
                digest = (txtBody != null && txtBody.getContent() != null) ? (senderPrefix + txtBody.getContent()).replaceAll("\\n", " ") : resources.getString(R.string.txt);
                break;
            case IMessageBodyType.MESSAGE_IMAGE_TYPE:
                // 图片消息
                digest = senderPrefix + resources.getString(R.string.picture);
                break;
            case IMessageBodyType.MESSAGE_LOCATION_TYPE:
                // 位置消息
                digest = senderPrefix + resources.getString(R.string.location_prefix);
                break;
            case IMessageBodyType.MESSAGE_VOICE_TYPE:
                // 语音消息
                digest = senderPrefix + resources.getString(R.string.voice_prefix);
                break;
            case IMessageBodyType.MESSAGE_FILE_TYPE:
                // 文件消息
                digest = senderPrefix + resources.getString(R.string.file);
                break;
            case IMessageBodyType.MESSAGE_CARD_TYPE:
                // 名片消息
                digest = senderPrefix + resources.getString(R.string.contact_card_prefix);
                break;
            case IMessageBodyType.MESSAGE_RED_PACKET:
                // 红包消息
                digest = senderPrefix + resources.getString(R.string.contact_red_packet_prefix);
                break;
            case IMessageBodyType.MESSAGE_RED_PACKET_RECEIVE:
                // 红包领取的通知消息
                digest = senderPrefix + ((IMessageRedPacketReceiveBody) message.getMessageBody()).getMessage();
                break;
            // =======自定义会话：群通知或话题通知===========
            case IMessageBodyType.MESSAGE_NOTICE_TYPE:
                // Notice and topic-notice digests come straight from the body, with no sender
                // prefix.
                digest = ((IMessageNoticeBody) message.getMessageBody()).getDigest();
                break;
            case IMessageBodyType.MESSAGE_TOPIC_NOTICE_TYPE:
                digest = ((IMessageTopicNoticeBody) message.getMessageBody()).getDigest();
                break;
            // ==========end====================
            case IMessageBodyType.MESSAGE_SHAKE_TYPE:
                IMessageShakeBody shakeBody = (IMessageShakeBody) message.getMessageBody();
                // Compares against the current user's name, so the user who shook sees the "me"
                // text and others see the text formatted with that user's name. Neither gets a
                // prefix.
                if (TextUtils.equals(shakeBody.getUserName(), UserHelper.getInstance().getCurrentUser().username)) {
                    digest = resources.getString(R.string.im_chat_row_shake_me_no_time);
                } else {
                    digest = resources.getString(R.string.im_chat_row_shake_you_no_time, shakeBody.getUserName());
                }
                break;
            case IMessageBodyType.MESSAGE_RECALL_TYPE:
                IMessageRecallBody recallBody = (IMessageRecallBody) message.getMessageBody();
                // A recall digest is also taken as-is, without a prefix.
                digest = recallBody.getDigest();
                break;
            case IMessageBodyType.MESSAGE_STICKER_TYPE:
                IMessageStickerBody stickerBody = (IMessageStickerBody) message.getMessageBody();
                digest = senderPrefix + stickerBody.getDigest();
                break;
            default:
                // Any unlisted body type shows the unknown-type label.
                digest = resources.getString(R.string.unknow_type);
        }
        return digest;
    }

    /**
     * 设置用户首字母
     *
     * @param user 用户
     */
    public void setUserInitialLetter(IMUser user) {
        // The user must be non-null; a non-empty name is converted, and the else branch stores
        // "#".
        if (!TextUtils.isEmpty(user.username)) {
            final String pyi = new GetInitialLetter().toInitialLetter(user.username);
            user.setInitialLetter(pyi);
        } else {
            user.setInitialLetter(!TextUtils.isEmpty(user.username) ? new GetInitialLetter().toInitialLetter(user.username) : "#");
        }
    }

    /**
     * An inner, non-static class, so each use creates a new helper tied to an EaseCommonUtils
     * instance.
     */
    final class GetInitialLetter {

        /**
         * Looks only at the first character: empty input or a leading digit gives "#"; otherwise
         * that character goes through HanziToPinyin.
         */
        String toInitialLetter(String src) {
            if (TextUtils.isEmpty(src))
                return "#";
            if (Character.isDigit(src.toLowerCase().charAt(0))) {
                return "#";
            }

            ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(src.substring(0, 1));
            // Uses the first token's g string. If it is empty, or no token is returned, the result
            // is "#".
            if (tokens != null && tokens.size() > 0 && tokens.get(0).g.length() > 0) {
                final String initialLetter = tokens.get(0).g.substring(0, 1).toUpperCase();
                char ch = initialLetter.charAt(0);
                // Example: a g starting with "z" gives "Z"; one starting with "_" falls outside
                // A–Z and gives "#".
                if (ch < 'A' || ch > 'Z') {
                    return "#";
                }
                return initialLetter;
            }
            return "#";
        }
    }
}
