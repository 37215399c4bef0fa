/*
 * Queues this module's chat server calls: fetching a Rong token, fetching a Wchat token for a
 * user, and posting a directional message. Each public method builds its URL or body parameters on
 * the calling thread. It then wraps the work in a MyRequestRunnable2, which it hands to the
 * inherited execute together with the caller's tag. Only when that runnable runs does it create
 * the matching request object, with the caller's callback. A single shared instance is reached
 * through getInstance.
 */
package com.dortefen.mobile.imlib.chat.mis;

import com.google.gson.Gson;
import com.dortefen.mobile.base.app.request.BaseRequestCenter;
import com.dortefen.mobile.base.common.callback.IRequestTaskCallBack;
import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.imlib.chat.mis.request.GetRongToken;
import com.dortefen.mobile.imlib.chat.mis.request.GetWchatToken;
import com.dortefen.mobile.imlib.chat.mis.request.SendDirectionalMessage;
import com.dortefen.mobile.imlib.chat.mis.request.model.DirectionalMessageModel;
import com.dortefen.mobile.lib.net.MyRequestRunnable2;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.ArrayList;

public class ChatRequestCenter extends BaseRequestCenter implements IChatCenter {

    /**
     * volatile lets the double-checked lazy creation below publish a fully built instance to other
     * threads.
     */
    private static volatile ChatRequestCenter instance;

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private ChatRequestCenter() {}

    public static ChatRequestCenter getInstance() {
        // The first null check skips locking once the instance exists; the second, under the class
        // lock, stops two racing threads from each creating one.
        if (instance == null) {
            synchronized (ChatRequestCenter.class) {
                if (instance == null) {
                    instance = new ChatRequestCenter();
                }
            }
        }
        return instance;
    }

    /**
     * No URL or body parameters are passed; the request carries only its ID and tag.
     */
    public void getRongToken(final String requestID, final String tag, IRequestTaskCallBack callback) {
        execute(tag, new MyRequestRunnable2(requestID, tag, null, null, callback) {
            @Override
            public void run() {
                GetRongToken request = new GetRongToken(callback);
                request.execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    public void getWchatToken(final String requestId, final String tag, String userId, IRequestTaskCallBack callback) {
        ParamsArrayList urlParams = new ParamsArrayList();
        urlParams.addString("userId", userId);
        // clientType is fixed to "app", the same value WConnection.init puts in the SDK options.
        urlParams.addString("clientType", "app");
        execute(tag, new MyRequestRunnable2(requestId, tag, urlParams, null, callback) {
            @Override
            public void run() {
                GetWchatToken request = new GetWchatToken(callback);
                request.execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    @Override
    public void sendDirectionalMessage(final String requestId, final String tag,
                                       ArrayList<DirectionalMessageModel> msgs, IRequestTaskCallBack callback) {
        ParamsArrayList bodyParams = new ParamsArrayList();
        Gson gson = GSonHelper.getGSon();
        // Only the first model of the list is serialized into messageBody, so the list must hold
        // at least one element; an empty list throws IndexOutOfBoundsException here, before
        // anything is queued.
        bodyParams.addString("messageBody", gson.toJson(msgs.get(0)));
        execute(tag, new MyRequestRunnable2(requestId, tag, null, bodyParams, callback) {
            @Override
            public void run() {
                SendDirectionalMessage request = new SendDirectionalMessage(callback);
                request.execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    /**
     * Takes an already serialized message body, for callers that build the JSON themselves rather
     * than through DirectionalMessageModel.
     */
    public void sendDirectionalMessage(final String requestId, final String tag, String msg,
                                       IRequestTaskCallBack callback) {
        ParamsArrayList bodyParams = new ParamsArrayList();
        bodyParams.addString("messageBody", msg);
        execute(tag, new MyRequestRunnable2(requestId, tag, null, bodyParams, callback) {
            @Override
            public void run() {
                SendDirectionalMessage request = new SendDirectionalMessage(callback);
                request.execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }
}
