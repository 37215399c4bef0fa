package com.dortefen.mobile.firmim.router.utils;

import android.content.Context;

import com.dortefen.mobile.firmim.router.model.ShareBean;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

/**
 * Opens the share panel for a page that a web page asks to share (ShareNode).
 */
public class ShareUtil {

    public static void showShare(ShareBean shareBean, Context context) {
        ShareSDK.initSDK(context);
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setTitle(shareBean.title);
        oks.setText(shareBean.summary);
        oks.setUrl(shareBean.webUrl);
        oks.setSiteUrl(shareBean.webUrl);
        oks.setSite(shareBean.title);
        oks.setImageUrl(shareBean.imgUrl);
        oks.show(context);
    }
}
