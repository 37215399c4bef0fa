// Stand-in for ShareSDK's WeChat app-extend object (not served): the app's own data in a message.
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
    public String extInfo;
}
