/*
 * A lazily created singleton that lets code outside this package reach TopicRequestCenter, whose
 * own getInstance is package-private.
 */
package com.dortefen.mobile.firmim.logic.topic.request;

import com.dortefen.mobile.base.app.request.BaseRequestCenter;

public class MagicHomeRequestCenter extends BaseRequestCenter {
    private static MagicHomeRequestCenter instance;

    private MagicHomeRequestCenter() {

    }

    public static MagicHomeRequestCenter getInstance() {
        if (instance == null) {
            // The lock is taken only while instance is still null, and the second check stops two
            // threads from each creating an instance.
            synchronized (MagicHomeRequestCenter.class) {
                if (instance == null) {
                    instance = new MagicHomeRequestCenter();
                }
            }
        }
        return instance;
    }

    public TopicRequestCenter getTopicRequestCenter() {
        return TopicRequestCenter.getInstance();
    }
}
