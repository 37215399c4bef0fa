/*
 * Reads a topic notice into IMessageTopicNoticeBody by copying each field directly. The outgoing
 * direction returns null, so this type is only converted inbound.
 */
package com.dortefen.mobile.imlib.model.message.translator;

import com.dortefen.mobile.imlib.model.message.IMessageTopicNoticeBody;
import com.dortefen.mobile.imlib.model.message.customize.MessageTopicContent;
import com.dortefen.wchat.lib.msg.MessageContent;

class MagicHomeTranslator implements Translate<IMessageTopicNoticeBody, MessageContent> {

    @Override
    public IMessageTopicNoticeBody contentToBody(MessageContent content) {
        // Precondition: content is a non-null MessageTopicContent. Any other subtype throws
        // ClassCastException, and null fails on the first field read.
        MessageTopicContent topicNoticeContent = (MessageTopicContent) content;
        IMessageTopicNoticeBody topicNoticeBody = new IMessageTopicNoticeBody();

        topicNoticeBody.senderId = topicNoticeContent.senderId;
        topicNoticeBody.topicName = topicNoticeContent.topicName;
        topicNoticeBody.topicAvatar = topicNoticeContent.topicAvatar;
        topicNoticeBody.bspId = topicNoticeContent.bspId;
        topicNoticeBody.oaName = topicNoticeContent.oaName;
        topicNoticeBody.realName = topicNoticeContent.realName;
        topicNoticeBody.headPicture = topicNoticeContent.headPicture;
        topicNoticeBody.noticeTitle = topicNoticeContent.noticeTitle;
        topicNoticeBody.noticeType = topicNoticeContent.noticeType;
        topicNoticeBody.time = topicNoticeContent.time;
        topicNoticeBody.replyComment = topicNoticeContent.replyComment;
        topicNoticeBody.replyCommentId = topicNoticeContent.replyCommentId;
        topicNoticeBody.rootComment = topicNoticeContent.rootComment;
        topicNoticeBody.rootCommentId = topicNoticeContent.rootCommentId;

        // The four tai fields finish the copy. A field added to MessageTopicContent reaches the
        // body only if it is also assigned here.
        topicNoticeBody.taiId = topicNoticeContent.taiId;
        topicNoticeBody.taiType = topicNoticeContent.taiType;
        topicNoticeBody.taiTitle = topicNoticeContent.taiTitle;
        topicNoticeBody.taiCover = topicNoticeContent.taiCover;

        return topicNoticeBody;
    }

    @Override
    public MessageContent bodyToContent(IMessageTopicNoticeBody body) {
        return null;
    }
}
