/*
 * Groups a red packet's sender, amount and description with the people who grabbed it;
 * luckersTotalNumber is a stored field, not computed from the list size.
 */
package com.dortefen.mobile.imkit.chat.redpacket.domain;

import java.io.Serializable;
import java.util.List;

public class Luckers implements Serializable {

    public int luckersTotalNumber;
    public String senderRealName;
    public String senderPortrait;
    public String randomMoney;
    public String redpacketDesc;
    public String bottom;
    public String header;
    public List<Lucker> luckers;

}
