/*
 * Serializable top-level push record grouping a name, an Alert and a CustomInfo payload.
 */
package com.dortefen.mobile.imlib.push.model;

import java.io.Serializable;

/**
 * 离线消息推送模型
 */
public class MisPushModel implements Serializable {

    public String name;
    public Alert alert;
    public CustomInfo custom_info;
}
