/*
 * Forward screen variant for sharing a schedule card. It reads appId, topicId, data and pushTitle
 * from the launching intent and wraps appId, topicId and pushTitle into a dynamic-card message. It
 * then installs a ForwardScheduleStrategy carrying these values, the message and the media files.
 */
package com.dortefen.mobile.imkit.chat.forward;

import android.content.Intent;

import com.dortefen.mobile.annotation.Route;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.message.dynamic.Card;
import com.dortefen.mobile.imlib.model.message.dynamic.IMessageDynamicCardBody;
import com.dortefen.mobile.immanager.IMConfigManager;
import com.dortefen.mobile.plat.compo.ForwardScheduleStrategy;

/**
 * 日程分享
 */
@Route(path = "mis://Forward/ScheduleShare")
public class ForwardScheduleShareActivity extends ForwardActivity {

    private String appId;
    private String topicId;
    private String data;
    private String pushTitle;

    @Override
    protected void initData(Intent intent) {
        // Conversation loading starts before the extras are read. With a null intent, the fields
        // stay null and forwardMessage is not set here.
        presenter.getConversations();
        if (null != intent) {
            appId = intent.getStringExtra("appId");
            topicId = intent.getStringExtra("topicId");
            data = intent.getStringExtra("data");
            pushTitle = intent.getStringExtra("pushTitle");

            IMessageDynamicCardBody body = new IMessageDynamicCardBody();
            body.setAppId(appId);
            Card card = new Card();
            card.setTopicId(topicId);
            card.setPushData(pushTitle);
            body.setCard(card);
            forwardMessage = IMessage.make(1, "0", 0, body, IMConfigManager.getMessageWay());
        }
    }

    @Override
    protected void initStrategy() {
        // An existing strategy is kept. The new one uses the fields set in initData, so they are
        // null if initData has not run yet.
        if (chooser.getStrategy() == null) {
            ForwardScheduleStrategy strategy = new ForwardScheduleStrategy();
            strategy.setAppId(appId);
            strategy.setTopicId(topicId);
            strategy.setData(data);
            strategy.setTargetMessage(forwardMessage);
            strategy.setSrcContext(this);
            // Passes 9 as the maximum selection size.
            strategy.setMaxSize(9);
            strategy.setMediaFiles(mediaFiles);
            chooser.setStrategy(strategy);
        }
    }
}
