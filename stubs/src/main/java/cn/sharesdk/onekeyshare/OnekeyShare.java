// Stand-in for ShareSDK's OnekeyShare panel (not served): show() hands the title, text and URL to
// the system's share chooser; the custom logo entry is kept and can be run by clickCustomer().
// A share aimed at WeChat (setPlatform) fails at once with WechatClientNotExistException to the
// callback, as WeChat is not installed here.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

public class OnekeyShare {
    private String title;
    private String text;
    private String url;
    private View.OnClickListener customerListener;
    private String platform;
    private PlatformActionListener callback;

    public void setViewToShare(View view) {
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSiteUrl(String siteUrl) {
    }

    public void setSite(String site) {
    }

    public void setImageUrl(String imageUrl) {
    }

    public void setCustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
        this.customerListener = listener;
    }

    public void clickCustomer(View view) {
        if (customerListener != null) {
            customerListener.onClick(view);
        }
    }

    public void show(Context context) {
        Wechat wechat = new Wechat();
        if (wechat.getName().equals(platform) && !wechat.isClientValid()) {
            if (callback != null) {
                callback.onError(wechat, 9, new WechatClientNotExistException());
            }
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, (text == null ? "" : text + " ") + (url == null ? "" : url));
        Intent chooser = Intent.createChooser(send, title);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
