package com.dortefen.android.wrtckit.delegate;

import android.content.Context;

import com.dortefen.android.wrtckit.model.State;
import com.dortefen.android.wrtckit.util.ToastUtil;

/**
 * What the screen that showed a call does when the call ends: it tells the user why, when the
 * call carries a message.
 */
public class FinishDelegate {

    public static void finishWithState(Context context, State state) {
        if (state != null) {
            ToastUtil.showToast(state.errorMessage);
        }
    }
}
