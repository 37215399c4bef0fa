package com.dortefen.mobile.firmim.logic.request.model;

import java.io.Serializable;

/**
 * Implements Serializable, so every field must stay serializable; all current fields are
 * primitives or strings.
 */
public class DVersionInfo implements Serializable {
    public long checkVersion;
    public String clientType;
    public String dataCreateTime;
    public int dataStatus;
    public String dataUpdateTime;
    public String downloadVersionCode;
    public int forceUpdate;
    public long id;
    public String qrURL;
    public String releaseTime;
    public String releaseTimeFormat;
    public String showVersion;
    public String sourceFileURL;
    public String storeURL;
    public String upgradeContent;
    public String upgradeDESC;

}
