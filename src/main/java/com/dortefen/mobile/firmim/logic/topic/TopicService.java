/*
 * Implements ITopicService and is registered through @Route at the path /mis/app/topic.
 * launchTopic starts TopicDetailActivity from whichever activity AppManager reports as current.
 * searchTopic forwards a keyword and type to the topic request center and hands either the raw
 * result list or the error message to the caller's IRouterResult.
 */
package com.dortefen.mobile.firmim.logic.topic;

import android.app.Activity;
import android.content.Intent;

import com.dortefen.mobile.annotation.Route;
import com.dortefen.mobile.base.app.AppManager;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.firmim.logic.request.AppRequestCenter;
import com.dortefen.mobile.firmim.logic.topic.detail.TopicDetailActivity;
import com.dortefen.mobile.router_base.IRouterResult;
import com.dortefen.mobile.router_base.search.ISearchBean;
import com.dortefen.mobile.router_base.topic.ITopicService;

import java.util.HashMap;
import java.util.List;

@Route(path = "/mis/app/topic")
public class TopicService implements ITopicService {

    @Override
    public void init() {

    }

    @Override
    public void launchTopic(String id, int type) {
        // The launch is dropped silently when there is no current activity or it is finishing.
        // Unlike the in-app launches, no link URL is passed.
        Activity resumedActivity = AppManager.getInstance().getCurrentActivity();
        if (resumedActivity != null && !resumedActivity.isFinishing()) {
            Intent intent = new Intent(resumedActivity, TopicDetailActivity.class);
            intent.putExtra("topicId", id);
            intent.putExtra("type", type);
            resumedActivity.startActivity(intent);
        }
    }

    @Override
    public void searchTopic(String key, int type, final IRouterResult<List<ISearchBean>> result) {
        // The action tag ends with the current time in milliseconds, so separate calls get
        // different tags while all share the "TopicService" group tag.
        String hashCode = "TopicService" + System.currentTimeMillis() + "";
        AppRequestCenter.getInstance().getTopicCenter().searchTopic(hashCode, "TopicService", key, type, new IRequestUICallBack(){
            @Override
            public void onUIThreadFail(String s, String s1, String s2, HashMap hashMap) {
                // Only the message argument reaches the caller; the error code is not passed on.
                result.onResultError(s2);
            }

            @Override
            public void onUIThreadSuccess(String s, Object o, HashMap hashMap) {
                // The success payload is cast to a raw List and passed on with no null or element
                // check.
                result.onResultOk((List)o);
            }
        });
    }
}
