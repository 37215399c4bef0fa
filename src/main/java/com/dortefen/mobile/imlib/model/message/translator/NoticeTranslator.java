/*
 * Reads an official-account notice into IMessageNoticeBody. The outgoing direction returns null,
 * so this type is only converted inbound.
 */
package com.dortefen.mobile.imlib.model.message.translator;

import com.dortefen.mobile.imlib.model.message.IMessageNoticeBody;
import com.dortefen.mobile.imlib.model.message.customize.MessageNoticeContent;
import com.dortefen.wchat.lib.msg.MessageContent;

class NoticeTranslator implements Translate<IMessageNoticeBody, MessageContent> {

    @Override
    public IMessageNoticeBody contentToBody(MessageContent content) {
        IMessageNoticeBody messageNoticeBody = new IMessageNoticeBody();
        if (content != null) {
            // A non-null content must be a MessageNoticeContent or the cast throws; a null content
            // gives an empty body.
            MessageNoticeContent messageNoticeContent = (MessageNoticeContent) content;
            // The names differ on each side: officialUserId becomes the account id,
            // officialPortrait the avatar, picCover the cover URL, abstracts the summary and
            // linkUrl the original URL.
            messageNoticeBody.setOfficialAccountId(messageNoticeContent.officialUserId);
            messageNoticeBody.setOfficialName(messageNoticeContent.officialName);
            messageNoticeBody.setOfficialAvatar(messageNoticeContent.officialPortrait);
            messageNoticeBody.setTitle(messageNoticeContent.title);
            messageNoticeBody.setCoverUrl(messageNoticeContent.picCover);
            messageNoticeBody.setAuthor(messageNoticeContent.author);
            messageNoticeBody.setPublishTime(messageNoticeContent.publishTime);
            messageNoticeBody.setSummary(messageNoticeContent.abstracts);
            messageNoticeBody.setOriginalUrl(messageNoticeContent.linkUrl);
        }
        return messageNoticeBody;
    }

    @Override
    public MessageContent bodyToContent(IMessageNoticeBody body) {
        return null;
    }
}
