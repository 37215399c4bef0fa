/*
 * Reports a cancel click on a file message, along with its file path.
 */
package com.dortefen.mobile.imkit.chat.callback;

import com.dortefen.mobile.imlib.model.message.IMessage;

public interface FileCancelClickListener {

    void onFileMessageCancelClicked(IMessage fileMsg, String filePath);
}
