/*
 * Contract that each body-specific translator implements: one IMessage in, one sync message out.
 */
package com.dortefen.mobile.immanager.sync.transform;

import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.immanager.sync.bean.SyncMessage;

interface SyncTranslate {
    SyncMessage translate(IMessage message);
}
