/*
 * Fetches a group's QR code image in two requests and serves the save and share actions of the QR
 * screen. onStart asks for the QR address of the current conversation, and its success handler
 * turns the address into a file name and asks for a download token. qrCodeCallback then loads the
 * image with that token as the Authorization header and hands the bitmap to the view. Save and
 * in-app forward both use qrCodeBitmap, which the view refreshes from its layout through
 * clipBitmap just before each use, while WeChat sharing passes the layout view to OnekeyShare.
 * setArgs must be called before onStart so userTag is set.
 */
package com.dortefen.mobile.imkit.chat.detail.group.orcode;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.JsonObject;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.app.support.mvp.BaseView;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.base.common.utils.Log4Utils;
import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.chat.forward.ForwardActivity;
import com.dortefen.mobile.imkit.chat.view.ShareItem;
import com.dortefen.mobile.imkit.conversation.ConManager;
import com.dortefen.mobile.imkit.utils.Utils;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.util.FileUtils;
import com.dortefen.mobile.immanager.IMClient;
import com.dortefen.mobile.lib.analysis.AnalysisCenter;
import com.dortefen.mobile.libdownloader.DownloadUtil;
import com.dortefen.mobile.libdownloader.MisDownloader;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class QRCodePresenter implements QRCodeContract.Presenter {
    private final static String TAG = QRCodePresenter.class.getSimpleName();

    /**
     * Request ids that qrCodeCallback compares to tell an address result from a token result.
     */
    private final static String REQUEST_QRCODE_ID = "request_qrcode_id";
    private final static String REQUEST_TOKEN_ID = "request_token_id";

    /**
     * Gallery subfolders: saves go under MIS_DIR, and forwards first write a copy under TEMP_DIR.
     */
    private final static String MIS_DIR = "mis";
    private final static String TEMP_DIR = "temp";

    private QRCodeContract.View view;

    private IRequestUICallBack callback;
    private String userTag;
    private String groupId;

    private Bitmap qrCodeBitmap;
    private String token;
    /**
     * Set by the address step and read again when the token arrives, since the image load needs
     * both.
     */
    private String qrCodeUrl;

    /**
     * A fixed-size list whose order is the order handed to the share window.
     */
    private List<ShareItem> shareItems = Arrays.asList(ShareItem.MIS, ShareItem.WECHAT);

    @Override
    public void attach(BaseView baseView) {
        this.view = (QRCodeContract.View) baseView;
    }

    @Override
    public void detach() {

    }

    @Override
    public void onStart() {
        // 查看当前本地 active IConversation
        IConversation iConversation = ConManager.getInstance().getCurrentConversation();
        // 获取群二维码
        callback = new IRequestUICallBack() {
            @Override
            public void onUIThreadSuccess(String requestId, Object result, HashMap contentMap) {
                // Only a String result continues the chain; any other result type stops here with
                // no view update.
                if (result instanceof String) {
                    qrCodeUrl = (String) result;
                    requestDownloadToken(qrCodeUrl);
                }
            }

            @Override
            public void onUIThreadFail(String requestId, String errCode, String errContent, HashMap contentMap) {
                // A failed address request is only logged, so the screen gets no failure message.
                Log4Utils.e(TAG, "获取二维码地址失败");
            }
        };

        // userTag is null here unless setArgs ran first, and the groupId from setArgs is not part
        // of this request.
        IMClient.groupAdapter.getGroupQRCode(REQUEST_QRCODE_ID, TAG, iConversation, userTag, callback);
    }

    @Override
    public void clipBitmap(Context context, ViewGroup layout) {
        // Replaces the previous bitmap on every call, so each save or forward uses the layout as
        // drawn at that moment.
        qrCodeBitmap = Utils.getCacheBitmapFromView(layout);
    }

    @Override
    public void onSaveClick(Context context) {
        // Clipping comes first: it goes through the activity back into clipBitmap synchronously,
        // so qrCodeBitmap is current on the next line.
        view.clipTargetView();
        String filePath = FileUtils.saveToGallery(context, qrCodeBitmap, MIS_DIR);
        // An empty or null path from saveToGallery is reported as a failed save.
        view.showSaveResult(!TextUtils.isEmpty(filePath));
        AnalysisCenter.onEvent(context, "im_group_qrcode_save");

    }

    @Override
    public void onShareClick(Context context) {
        view.showSharePlatform(shareItems);
        AnalysisCenter.onEvent(context, "im_group_grcode_share");
    }

    @Override
    public void onShareEvent(Context context, ShareItem shareItem) {
        // WeChat goes through the view to get its layout, which comes back into onWeChatShare.
        if (shareItem == ShareItem.WECHAT) {
            view.shareClipView();
        } else if (shareItem == ShareItem.MIS) {
            view.clipTargetView();
            forwardQRCodeImage(context);
        }
        // The window is dismissed after either branch and also for any other item.
        view.dismissSharePlatform();
    }

    @Override
    public void onWeChatShare(final Context context, View layout) {
        final OnekeyShare oks = new OnekeyShare();
        oks.setViewToShare(layout);

        oks.setPlatform(Wechat.NAME);
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int actionId, HashMap<String, Object> hashMap) {

            }

            @Override
            public void onError(Platform platform, int actionId, Throwable throwable) {
                // Only a missing WeChat client produces a message; other errors, completion and
                // cancel are ignored.
                if (throwable instanceof WechatClientNotExistException) {
                    view.shareFailed(context.getString(R.string.wechat_not_exist));
                }
            }

            @Override
            public void onCancel(Platform platform, int actionId) {

            }
        });
        // 启动分享
        oks.show(context);
        // Logged once show returns, whether or not the share later succeeds.
        AnalysisCenter.onEvent(context, "im_group_qrcode_share_wechat");
    }

    @Override
    public void setArgs(Bundle argument) {
        groupId = argument.getString("groupId");
        userTag = argument.getString("userTag");
    }

    private void requestDownloadToken(String url) {
        // The token is requested for the file name taken from the URL, and the result returns
        // through qrCodeCallback under REQUEST_TOKEN_ID.
        String name = DownloadUtil.getFileName(url);
        MisDownloader.getInstance().getDownloadToken(REQUEST_TOKEN_ID,
                TAG, name, qrCodeCallback);
    }

    private final IRequestUICallBack qrCodeCallback = new IRequestUICallBack() {
        @Override
        public void onUIThreadSuccess(String requestId, Object result, HashMap contentMap) {
            if (TextUtils.equals(requestId, REQUEST_QRCODE_ID)) {
                JsonObject object = (JsonObject) result;
                qrCodeUrl = object.get("url").getAsString();
                requestDownloadToken(qrCodeUrl);
            } else if (TextUtils.equals(requestId, REQUEST_TOKEN_ID)) {
                // Pairs the new token with the qrCodeUrl field set by the earlier address step.
                token = (String) result;
                loadQRCodeImage(token, qrCodeUrl);
            }
        }

        @Override
        public void onUIThreadFail(String requestId, String errCode, String errContent, HashMap contentMap) {
            // Only address failures reach the view, so a failed token request shows nothing.
            if (TextUtils.equals(requestId, REQUEST_QRCODE_ID)) {
                view.showQRFailed();
            }
        }
    };

    private void loadQRCodeImage(String token, String qrCodeUrl) {
        // The token travels as the Authorization header, leaving the URL itself unchanged.
        GlideUrl glideUrl = new GlideUrl(qrCodeUrl, new LazyHeaders.Builder().addHeader("Authorization", token).build());
        // Loading with the application context keeps the request independent of the activity, and
        // the bitmap reaches the view through the target rather than straight into an ImageView.
        Glide.with(BaseApplication.getAppContext())
                .asBitmap()
                .load(glideUrl)
                .placeholder(R.drawable.icon_chat_sticker_holder)
                .error(R.drawable.icon_chat_sticker_error)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // The error drawable is not shown anywhere here; the failure becomes a
                        // toast through showQRFailed.
                        view.showQRFailed();
                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        view.showQRCodeView(resource);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
    }

    private void forwardQRCodeImage(Context context) {
        // Without a usable bitmap nothing is written, no screen opens and no event is logged.
        if (qrCodeBitmap == null || qrCodeBitmap.isRecycled()) {
            return;
        }
        // ForwardActivity receives the image as a file path, so it is written under TEMP_DIR
        // first; an empty path skips the forward, but the event below is still logged.
        String filePath = FileUtils.saveToGallery(context, qrCodeBitmap, TEMP_DIR);
        if (!TextUtils.isEmpty(filePath)) {
            Intent intent = new Intent(context, ForwardActivity.class);
            intent.putExtra("imagePath", filePath);
            context.startActivity(intent);
        }
        AnalysisCenter.onEvent(context, "im_group_qrcode_share_mis");
    }
}
