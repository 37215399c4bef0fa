/*
 * Converts voice messages between body and audio content, and supplies a plain text message
 * carrying the body's digest for forwarding.
 */
package com.dortefen.mobile.imlib.model.message.translator;

import android.text.TextUtils;

import com.dortefen.mobile.imlib.model.message.IMessageVoiceBody;
import com.dortefen.wchat.lib.msg.content.AudioMsgContent;
import com.dortefen.wchat.lib.msg.content.TextMsgContent;

class VoiceTranslator implements Translate<IMessageVoiceBody, AudioMsgContent>,
        ForwardTranslate<IMessageVoiceBody, TextMsgContent> {

    @Override
    public AudioMsgContent bodyToContent(IMessageVoiceBody body) {
        // This returns null, not an empty object, when there is no body or its file path is empty,
        // so callers must check the result.
        if (body == null || TextUtils.isEmpty(body.getFilePath())) {
            return null;
        }
        return new AudioMsgContent(body.getFilePath(), body.getLength(), null);
    }

    @Override
    public TextMsgContent bodyToForwardContent(IMessageVoiceBody body) {
        // body must be non-null here.
        return new TextMsgContent(body.getDigest());
    }

    @Override
    public IMessageVoiceBody contentToBody(AudioMsgContent c) {
        IMessageVoiceBody body = new IMessageVoiceBody();
        body.setUrl(c.mUrl);
        body.setFilePath(c.mLocalUrl);
        body.setLength((int) c.mDuration);
        return body;
    }
}
