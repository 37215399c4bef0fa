/*
 * Routed share service that sends content to WeChat as a webpage message, or to the in-app
 * ForwardActivity as a meeting card, a file path or a text message. init must run before
 * onShareWeChat, because that method treats a missing WXAPI handle the same as WeChat not being
 * installed. onShareMis copies bundle strings into a card body, and shareToMis turns a
 * MisShareBean of type "file" or "text" into either a path list or an IMessage. On the WeChat
 * path, Glide loads the cover first. The thumbnail is scaled and encoded on the IO executor, and
 * the request is then sent from the main handler.
 */
package com.dortefen.mobile.imkit.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.dortefen.mobile.annotation.Route;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.imkit.chat.forward.ForwardActivity;
import com.dortefen.mobile.imlib.model.message.BaseMeetingCardBody;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.message.IMessageBlendCardBody;
import com.dortefen.mobile.imlib.model.message.IMessageTextBody;
import com.dortefen.mobile.imlib.util.ExecutorUtil;
import com.dortefen.mobile.immanager.IMConfigManager;
import com.dortefen.mobile.lib.log.MisLog;
import com.dortefen.mobile.plugin.weblib.sdk.Global;
import com.dortefen.mobile.router_base.im.IShareService;
import com.dortefen.mobile.router_base.im.MisShareBean;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

@Route(path = "mis:function/share")
public class ShareService implements IShareService {

    private static final String TAG = "ShareService";
    /**
     * Null until init runs, and onShareWeChat stops with a toast while it is null.
     */
    private IWXAPI wxApi;

    /**
     * Built with the looper of the thread that constructs the service. Any message it receives
     * shows the not-installed toast, and returning false lets the handler's own handleMessage run
     * as well.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Toast.makeText(BaseApplication.getAppContext(), "微信客户端未安装", Toast.LENGTH_SHORT).show();
            return false;
        }
    });

    /**
     * Appends the current time in milliseconds to type, so "text" at 123 ms gives "text123" and a
     * null type gives "123". Two calls in the same millisecond with the same type return equal
     * ids.
     */
    private final String buildTransactionId(String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    public void init() {
        // Uses the application-wide context and the app id from Global, not the context of any
        // caller.
        wxApi = WXAPIFactory.createWXAPI(BaseApplication.getAppContext(), Global.MIS_WX_PAY_APPID);
    }

    @Override
    public void onShareMis(Context context, Bundle bundle) {
        // Declared as the base meeting-card type but built as a blend card. Each field comes
        // straight from the bundle, so a missing key leaves that field null, and the bundle itself
        // must not be null.
        BaseMeetingCardBody messageBlendCardBody = new IMessageBlendCardBody();
        String title = bundle.getString("title");
        String summary = bundle.getString("summary");
        String eventURL = bundle.getString("eventUrl");
        String headerImage = bundle.getString("cover");
        String eventTitle = bundle.getString("eventTitle");
        String meetingId = bundle.getString("meetingId");
        String meetingTitle = bundle.getString("meetingTitle");
        String meetingDate = bundle.getString("meetingDate");
        String meetingDetail = bundle.getString("meetingDetail");
        messageBlendCardBody.setTitle(title);
        messageBlendCardBody.setHeaderImage(headerImage);
        messageBlendCardBody.setDetailContent(summary);
        messageBlendCardBody.setEventTitle(eventTitle);
        messageBlendCardBody.setEventURL(eventURL);
        messageBlendCardBody.setMeetingId(meetingId);
        messageBlendCardBody.setMeetingTitle(meetingTitle);
        messageBlendCardBody.setMeetingDate(meetingDate);
        messageBlendCardBody.setMeetingDetail(meetingDetail);

        // The card travels as the extra_message_body extra, while shareToMis's text path sends a
        // full IMessage under extra_message instead.
        Intent intent = new Intent(context, ForwardActivity.class);
        intent.putExtra("extra_message_body", messageBlendCardBody);
        context.startActivity(intent);
    }

    @Override
    public void onShareWeChat(Context context, Bundle bundleInfo) {
        String url = bundleInfo.getString("url");
        String title = bundleInfo.getString("title");
        String summary = bundleInfo.getString("summary");
        String cover = bundleInfo.getString("cover");

        // Built before the install check and captured by both Glide callbacks below, so both of
        // them share the same URL.
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = url;

        // Returns before any image load, so nothing reaches WeChat when init has not run or the
        // client is missing.
        if (wxApi == null || !wxApi.isWXAppInstalled()) {
            Toast.makeText(context, "微信客户端未安装", Toast.LENGTH_SHORT).show();
            return;
        }

        // Sending waits for the cover load. On failure, the message goes without a thumbnail. On
        // success, a thumbnail is attached only if its JPEG encoding is small enough.
        Glide.with(context)
                .asBitmap()
                .load(cover)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // Builds the same chat-session request as the success path, minus the
                        // thumbnail, and sends it directly on the callback thread.
                        super.onLoadFailed(errorDrawable);

                        MisLog.d(TAG, "onShareWeChat 图片下载失败");
                        WXMediaMessage msg = new WXMediaMessage(webpageObject);
                        msg.title = title;
                        msg.description = summary;

                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = buildTransactionId("text");
                        req.message = msg;
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                        wxApi.sendReq(req);
                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {

                        // Scaling and JPEG encoding run off the main thread. The message is then
                        // assembled and sent from the main handler, so sendReq is always called
                        // from there.
                        ExecutorUtil.getIOExecutor().execute(() -> {
                            // The thumbnail is always 100x100, whatever the source aspect ratio.
                            // resource stays owned by Glide and is not recycled here.
                            Bitmap thumbBmp = Bitmap.createScaledBitmap(resource, 100, 100, true);

                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            // At quality 100 the byte count is used only to measure size. The
                            // message receives thumbBmp itself, not these bytes.
                            thumbBmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                            byte[] thumbData = baos.toByteArray();

                            // This local variable shadows the handler field. It posts to the main
                            // thread's handler from ExecutorUtil, not to the field's callback.
                            Handler handler = ExecutorUtil.getMainHandler();
                            handler.post(() -> {
                                WXMediaMessage msg = new WXMediaMessage(webpageObject);
                                msg.title = title;
                                msg.description = summary;
                                // For example, a thumbnail that encodes to 35,000 bytes exceeds 30
                                // * 1000 = 30,000 and is left out, while one of 12,000 bytes is
                                // attached.
                                if (thumbData.length < 30 * 1000) { // 缩略图数据过大时不设置缩略图
                                    msg.setThumbImage(thumbBmp);
                                }
                                SendMessageToWX.Req req = new SendMessageToWX.Req();
                                req.transaction = buildTransactionId("text");
                                req.message = msg;
                                // WXSceneSession sends the message to a chat conversation rather
                                // than to moments or favourites.
                                req.scene = SendMessageToWX.Req.WXSceneSession;
                                wxApi.sendReq(req);
                            });
                        });
                    }
                });
    }

    @Override
    public void shareToMis(Activity activity, MisShareBean shareBean) {
        // A null bean, an empty file or text, an unknown type and any Exception in the try block
        // all end in a toast, never a thrown error.
        if (shareBean == null) {
            Toast.makeText(activity, "分享内容不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        MisLog.d(TAG, "shareToMis type=" + shareBean.getType() + " content:" + shareBean.getContent() + " fileUri:" + shareBean.getFileUri());
        try {
            String type = shareBean.getType();
            if ("file".equals(type)) {
                // 文件信息
                Uri uri = shareBean.getFileUri();
                if (uri == null) {
                    Toast.makeText(activity, "文件路径为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A size of zero or less stops the share before any path lookup or copy is
                // attempted.
                long sharedFileSize = IMFileUtils.getFileSize(activity, uri);
                if (sharedFileSize <= 0) {
                    Toast.makeText(activity, "文件为空或不存在", Toast.LENGTH_SHORT).show();
                    return;
                }
                // 处理系统分享文件
                String sharedFilePath = IMFileUtils.getFilePathByUri(activity, uri);// 处理文件uri获取路径
                String fileExt = "";
                String uriStr = uri.toString();
                int index = uriStr.lastIndexOf(".");
                if (index >= 0 && uriStr.length() > index + 1) {
                    String uriFileExt = uriStr.substring(index + 1);
                    if (MimeTypeMap.getSingleton().hasExtension(uriFileExt)) {
                        fileExt = uriFileExt;
                    }
                }
                MisLog.d(TAG, "processSystemShare , filePath=" + sharedFilePath);
                // An empty path means the URI did not map to a file, so the content is copied
                // locally, up to 314572800 bytes, which is 300 * 1024 * 1024.
                if (TextUtils.isEmpty(sharedFilePath)) {
                    //非 file://
                    if (sharedFileSize > 314572800L) {
                        Toast.makeText(activity, "分享文件不能超过300兆", Toast.LENGTH_SHORT).show();
                    } else {
                        String fileName = IMFileUtils.getRealFileName(activity, uri, fileExt);
                        // The fallback name is "shareFile." plus the extension, which gives just
                        // "shareFile." when fileExt is empty.
                        if (TextUtils.isEmpty(fileName)) {
                            fileName = "shareFile." + fileExt;
                        }
                        sharedFilePath = IMFileUtils.copyFileFormUri(activity, uri, fileName);
                    }
                }
                // After the size rejection above, sharedFilePath is still empty, so the "share
                // failed" toast follows the size toast. A copy that returns an empty path ends the
                // same way.
                if (!TextUtils.isEmpty(sharedFilePath)) {
                    ArrayList<String> paths = new ArrayList<>();
                    paths.add(sharedFilePath);
                    ForwardActivity.start(activity, paths);
                } else {
                    Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
                }
            } else if ("text".equals(type)) {
                // 分享文本
                String content = shareBean.getContent();
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(activity, "分享内容不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The text is wrapped in a text body inside a complete IMessage, with the message
                // way read from IMConfigManager, unlike onShareMis, which sends only a body.
                Intent forwardIntent = new Intent(activity, ForwardActivity.class);
                // 封装文本消息
                IMessage message = IMessage.make(
                        1,
                        "0",
                        0,
                        IMessageTextBody.make(content),
                        IMConfigManager.getMessageWay()
                );
                forwardIntent.putExtra("extra_message", message);
                activity.startActivity(forwardIntent);
            } else {
                // 未知类型
                Toast.makeText(activity, "未知分享类型", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            MisLog.d(TAG, e.getMessage());
            Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
        }
    }
}
