/*
 * ResultManager is a lazily created singleton that holds the callbacks Pay58 registers and fans
 * results out to them. Ordinary results go through resultCallback to the current and deprecated
 * listeners and then reset Pay58's balance type; WeChat results go through wxResultCallback to a
 * separate pair of listeners. Each setter replaces the earlier listener of its kind, so only the
 * latest one of each kind is called.
 */
package com.telnetor.sdk.api;

import com.telnetor.sdk.base.common.PayResult;

public final class ResultManager {
    /**
     * volatile lets the double-checked locking in getIstance publish a fully built instance to
     * other threads.
     */
    private volatile static ResultManager instance = null;

    private com.telnetor.sdk.base.api.Pay58ResultCallback resultListener;
    private com.telnetor.sdk.base.api.Pay58ResultCallback wxResultListener;
    private Pay58ResultCallback deprecatedResultListener;
    private Pay58ResultCallback deprecatedWxResultListener;

    private Pay58ChallengeCallback challengeCallback;

    private ResultManager() {

    }

    public static ResultManager getIstance() {
        if (instance == null) {
            synchronized (ResultManager.class) {
                if (instance == null) {
                    instance = new ResultManager();
                }
            }
        }
        return instance;
    }

    public Pay58ChallengeCallback getchanllengecallback() {
        return challengeCallback;
    }

    /**
     * When both listeners are set, the current one is called before the deprecated one; release()
     * runs afterwards even if neither is set.
     */
    public void resultCallback(PayResult result) {
        if (resultListener != null) {
            resultListener.pay58ResultCallback(result);
        }
        if (deprecatedResultListener != null) {
            deprecatedResultListener.pay58ResultCallback(result);
        }
        Pay58.getInstance().release();
    }

    @Deprecated
    public void setDeprecatedWXResultListener(Pay58ResultCallback wxResultListener) {
        this.deprecatedWxResultListener = wxResultListener;
    }

    public void setResultListener(Pay58ChallengeCallback callback) {
        // Kept only for getchanllengecallback(); neither result method calls it.
        this.challengeCallback = callback;
    }

    @Deprecated
    public void setResultListener(Pay58ResultCallback resultListener) {
        this.deprecatedResultListener = resultListener;
    }

    public void setResultListener(com.telnetor.sdk.base.api.Pay58ResultCallback resultListener) {
        this.resultListener = resultListener;
    }

    public void setWXResultListener(com.telnetor.sdk.base.api.Pay58ResultCallback wxResultListener) {
        this.wxResultListener = wxResultListener;
    }

    /**
     * Unlike resultCallback, this does not call Pay58.release().
     */
    public void wxResultCallback(PayResult result) {
        if (wxResultListener != null) {
            wxResultListener.pay58ResultCallback(result);
        }
        if (deprecatedWxResultListener != null) {
            deprecatedWxResultListener.pay58ResultCallback(result);
        }
    }

}
