/*
 * Carries a public list of ConListTopItem entries as a plain data holder.
 */
package com.dortefen.mobile.immanager.sync.bean;

import com.dortefen.mobile.imlib.model.conversation.top.ConListTopItem;

import java.util.List;

public class ConTopResponse {

    public List<ConListTopItem> topList;

}
