/*
 * Sends a verify-code request through HttpRequester2 and reports the result to the registered
 * actions. The voice flag chosen earlier is passed along, and the current request is kept so
 * detach can cancel it.
 */
package com.dortefen.loginsdk.login;

import android.content.Context;
import android.util.Pair;

import com.dortefen.loginsdk.model.VerifyMsgBean;
import com.dortefen.loginsdk.mvp.UIAction;
import com.dortefen.loginsdk.network.HttpRequester2;
import com.dortefen.loginsdk.network.ResponseCallback;
import com.dortefen.loginsdk.network.WuBaRequest;

import java.util.ArrayList;

/**
 * Asks the passport server to send a verify code (SMS, or a voice call after changeToVoiceType).
 * The actions get (true, answer) when the server sent it, else (false, answer or null).
 */
public class PhoneCodeSenderPresenter {

    private final Context context;
    private final ArrayList<UIAction<Pair<Boolean, VerifyMsgBean>>> actions = new ArrayList<>();
    private Object view;
    /**
     * Once changeToVoiceType sets it, every later request asks for a voice code; nothing sets it
     * back.
     */
    private boolean voice;
    private WuBaRequest<VerifyMsgBean> request;

    public PhoneCodeSenderPresenter(Context context) {
        this.context = context;
    }

    public void attach(Object view) {
        this.view = view;
    }

    /** No action runs after detach. */
    public void detach() {
        view = null;
        actions.clear();
        // The actions are cleared before the cancel, so a reply that still arrives reaches no one.
        if (request != null) {
            request.cancel();
        }
    }

    public void changeToVoiceType() {
        voice = true;
    }

    public void addSMSCodeSentAction(UIAction<Pair<Boolean, VerifyMsgBean>> action) {
        actions.add(action);
    }

    public void requestPhoneCode(String mobile, String type) {
        request = HttpRequester2.getPhoneCode(mobile, type, voice, new ResponseCallback<VerifyMsgBean>() {
            @Override
            public void onSuccess(VerifyMsgBean response) {
                // A reply counts as sent only when its code is 0. A null reply or any other code
                // gives false, with the reply attached.
                notifyActions(new Pair<>(response != null && response.getCode() == 0, response));
            }

            @Override
            public void onError(Exception e) {
                notifyActions(new Pair<Boolean, VerifyMsgBean>(false, null));
            }
        }).execute();
    }

    private void notifyActions(Pair<Boolean, VerifyMsgBean> result) {
        // Loops over a copy, so an action that adds actions or detaches the presenter while being
        // told doesn't break the loop.
        for (UIAction<Pair<Boolean, VerifyMsgBean>> action : new ArrayList<>(actions)) {
            action.onUpdateUIElements(result);
        }
    }
}
