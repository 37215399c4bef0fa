package com.dortefen.loginsdk.model;

/**
 * A protocol shown on the login pages: its name and the link that opens it.
 */
public class ProtocolBean {
    public String protocolName;
    public String protocolLink;
}
