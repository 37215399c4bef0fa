/*
 * Declares the list-based directional message send that ChatRequestCenter implements; being
 * package-private, the interface is visible only inside this package.
 */
package com.dortefen.mobile.imlib.chat.mis;

import com.dortefen.mobile.base.common.callback.IRequestTaskCallBack;
import com.dortefen.mobile.imlib.chat.mis.request.model.DirectionalMessageModel;

import java.util.ArrayList;

interface IChatCenter {

    void sendDirectionalMessage(final String requestId, final String tag,
                                ArrayList<DirectionalMessageModel> msgs, IRequestTaskCallBack callback);
}
