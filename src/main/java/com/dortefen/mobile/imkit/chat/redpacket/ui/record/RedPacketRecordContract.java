/*
 * Pairs the record screen's view callbacks with the abstract presenter operations the activity
 * calls: loading records and bind status, checking the password, binding and unbinding WeChat, and
 * reporting.
 */
package com.dortefen.mobile.imkit.chat.redpacket.ui.record;

import android.content.Context;

import com.dortefen.mobile.base.app.support.base.BaseMvpPresenter;
import com.dortefen.mobile.base.app.support.base.BaseMvpView;

public interface RedPacketRecordContract {

    interface RedPacketRecordView extends BaseMvpView {

        void unbindWechat();

        void bindWeChat();
        //显示提示信息
        void showToast(String msg);

        void showToast(int resId);
        //设置绑定的微信号信息
        void setWechatData(String data);
        //隐藏验证身份dialog
        void dismissValidateDialog();

        void showLoading();

        void dismissLoading();
    }

    /**
     * Its abstract methods are package-private, so a subclass must be in this package to implement
     * them.
     */
    abstract class RedPacketRecordPresenter extends BaseMvpPresenter<RedPacketRecordContract.RedPacketRecordView> {
        //获取用户相关数据
        abstract void loadBindStatus(Context context);
        //加载收到的红包记录
        abstract void loadReceiveRecords(Context context);
        //加载发出的红包记录
        abstract void loadSendRecords(Context context);
        //校验密码
        abstract void verifyPassword(String password, int type);

        //解除绑定微信
        abstract void unbindWeChat(Context context);
        //微信绑定
        abstract void bindWeChat(Context context);
        //微信绑定回调
        abstract void bindWeChat(String nick);

        // 验证手机是否安装了微信
        abstract boolean isWeChatInstalled(Context context);
        //行为打点
        abstract void reportAction(Context context,String content);
        //页面打点
        abstract void reportPage(Context context,String content);

        abstract void clearState();
    }
}
