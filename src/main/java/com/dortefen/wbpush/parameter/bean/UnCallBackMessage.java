package com.dortefen.wbpush.parameter.bean;

/**
 * A message kept until a listener can take it.
 */
public class UnCallBackMessage {
    public PushMessageModel pushMessageModel;
}
