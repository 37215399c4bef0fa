package com.telnetor.sdk.core.model;

/** The host's challenge answer: code "0" lets the digital currency payment start. */
public class ChallengeInfoModel {
    public String sessionid;
    public String code;
}
