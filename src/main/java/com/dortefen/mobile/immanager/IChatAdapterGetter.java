/*
 * Supplies the chat adapter chosen for an integer IM type code.
 */
package com.dortefen.mobile.immanager;

import com.dortefen.mobile.immanager.chat.IChatAdapter;

public  interface IChatAdapterGetter {
        IChatAdapter getChapterAdapter(int type);
}
