package com.dortefen.wchat.api.bean;

/**
 * The settings of one native client, handed to init.
 */
public class InitParams {
    public String app_data_dir;
    public String client_type;
    public String app_version;
    public String app_id;
    public int talk_limit;
}
