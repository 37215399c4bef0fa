package com.dortefen.mobile.imkit.chat.callback;

import com.dortefen.mobile.imlib.model.message.MisQuoteContent;

/**
 * desc   : 重新编辑监听
 */
public interface ReEditListener {

    /**
     * 当需要重新编辑的时候
     */
    void onShouldReEdit(String msg, MisQuoteContent quote);

}
