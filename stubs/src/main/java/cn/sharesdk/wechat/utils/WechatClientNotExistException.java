// Stand-in for ShareSDK's WechatClientNotExistException (not served): a share to WeChat without
// the WeChat client on the device.
package cn.sharesdk.wechat.utils;

public class WechatClientNotExistException extends Exception {
}
