/*
 * Turns a chat action (text, group notice, image, video, file, voice, card, location, sticker, red
 * packet, shake, forward) into an IMessage for the current conversation, hands it to
 * IMClient.chatAdapter, and reports analytics events. Body-based sends go through sendBody or
 * sendMockBody into sendMessage. Its listener copies the adapter's saved, sent or failed message
 * back into the caller's instance and broadcasts it on MyEventBus. The conversation must be set,
 * by constructor or setSendInfo, before any send, because message building reads its type, target
 * id and source. Mentions gather in atUsers through setAtUser and setAtUserList, are pruned by
 * checkMention, and are used up and cleared when buildMentionInfo builds a text or group notice
 * body.
 */
package com.dortefen.mobile.imkit.chat.helper;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.orhanobut.logger.Logger;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.callback.IAbstractMainThreadCallback;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.base.common.utils.FileUtils;
import com.dortefen.mobile.base.common.utils.Log4Utils;
import com.dortefen.mobile.base.common.utils.NetworkUtils;
import com.dortefen.mobile.imkit.chat.callback.SendMessageCallback;
import com.dortefen.mobile.imkit.chat.data.quote.QuotedMessageManager;
import com.dortefen.mobile.imkit.chat.record.util.VideoTransCodingCompressUtil;
import com.dortefen.mobile.imkit.conversation.ConManager;
import com.dortefen.mobile.imkit.unit.UserHelper;
import com.dortefen.mobile.imlib.chat.ChatInterface;
import com.dortefen.mobile.imlib.event.MyEventBus;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.conversation.IConversationType;
import com.dortefen.mobile.imlib.model.message.IMentionedInfo;
import com.dortefen.mobile.imlib.model.message.IMentionedUser;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.message.IMessageCardBody;
import com.dortefen.mobile.imlib.model.message.IMessageFileBody;
import com.dortefen.mobile.imlib.model.message.IMessageGroupNoticeBody;
import com.dortefen.mobile.imlib.model.message.IMessageImageBody;
import com.dortefen.mobile.imlib.model.message.IMessageLocationBody;
import com.dortefen.mobile.imlib.model.message.IMessageRedPacketBody;
import com.dortefen.mobile.imlib.model.message.IMessageShakeBody;
import com.dortefen.mobile.imlib.model.message.IMessageStickerBody;
import com.dortefen.mobile.imlib.model.message.IMessageTextBody;
import com.dortefen.mobile.imlib.model.message.IMessageVideoBody;
import com.dortefen.mobile.imlib.model.message.IMessageVoiceBody;
import com.dortefen.mobile.imlib.model.message.MisQuoteContent;
import com.dortefen.mobile.imlib.model.message.base.IMessageBody;
import com.dortefen.mobile.imlib.model.message.base.IMessageBodyType;
import com.dortefen.mobile.imlib.model.message.internal.IMFile;
import com.dortefen.mobile.imlib.model.message.internal.IMLocation;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.imlib.util.IMLogger;
import com.dortefen.mobile.imlib.util.ToastUtils;
import com.dortefen.mobile.imlib.util.TypeUtils;
import com.dortefen.mobile.immanager.IMClient;
import com.dortefen.mobile.immanager.IMConfigManager;
import com.dortefen.mobile.lib.analysis.AnalysisCenter;
import com.dortefen.mobile.libupload.MisUploader;
import com.dortefen.mobile.sticker.model.StickerModel;
import com.dortefen.wchat.lib.WChatClient;
import com.zhihu.matisse.internal.utils.PhotoMetadataUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;

/**
 * 封装各类消息的构建、发送与统计上报。
 */
public class SendMessageHelper {
    private static final String TAG = "SendMessageHelper";
    /**
     * Source of the target type, id and source for every message built here; also used by the
     * interceptor checks and by setAtUnotherTargetId. Null until the two-argument constructor or
     * setSendInfo runs, so any send before that throws NullPointerException.
     */
    private IConversation conversation;

    /**
     * 发送消息的结果回调
     */
    private SendMessageCallback callback;
    /**
     * 每次发消息的来源。
     */
    private String source;

    public SendMessageHelper() {
    }

    /**
     * Leaves conversation null, so setSendInfo is needed before sending. A non-empty source only
     * suppresses the action_send_general_message event in sendMessage.
     */
    public SendMessageHelper(String source) {
        this.source = source;
    }

    public SendMessageHelper(IConversation conversation, SendMessageCallback callback) {
        this.conversation = conversation;
        this.callback = callback;
    }

    /**
     * Marks the message SENDING and stores progress on the message, narrowed to int. File and
     * image bodies also get the full long value; other body types only get the message-level
     * value.
     */
    private void updateSendProgress(long progress, IMessage message) {
        message.setSentStatus(IMessage.SentStatus.SENDING);
        message.setProgress((int) progress);
        IMessageBody messageBody = message.getMessageBody();
        if (messageBody != null) {
            if (messageBody instanceof IMessageFileBody) {
                ((IMessageFileBody) messageBody).setSendProgress(progress);
            } else if (messageBody instanceof IMessageImageBody) {
                ((IMessageImageBody) messageBody).setSendProgress(progress);
            }
        }
    }

    /**
     * Builds a message with no body for the conversation; only sendForwardMessage uses it, and the
     * adapter supplies the content via onSave. Unlike sendBody, it sets no anotherTargetId, status
     * or sender id.
     */
    private IMessage createMessage() {
        IMessage msg = IMessage.make(conversation.getConversationType(),
                conversation.getTargetId(),
                conversation.getTargetSource(),
                null,
                IMConfigManager.getMessageWay());
        msg.setUser(UserHelper.getInstance().getCurrentUser());
        return msg;
    }

    /**
     * Size is read from disk when the body is built; File.length() gives 0 for a missing file
     * rather than throwing. Name and extension come from the path.
     */
    private void sendFileBody(String filePath) {
        IMessageFileBody body = new IMessageFileBody();
        File file = new File(filePath);
        body.setLocalPath(filePath);
        body.setFileName(FileUtils.getFileName(filePath));
        body.setFileSize(file.length());
        body.setType(FileUtils.getFileExtension(file));

        sendBody(body);


    }

    /**
     * 废弃的方法：发送下载目录中的文件，返回该文件的本地路径。
     */
    @Deprecated
    @NotNull
    private String sendDownloadedFile(IMFile imFile) {
        // The path is downloadFilePath with the file name appended directly; no separator is
        // inserted. Size comes from imFile, not from disk.
        IMessageFileBody body = new IMessageFileBody();
        String filePath = AppConstant.FileConstant.downloadFilePath + imFile.fileName;
        body.setLocalPath(filePath);
        body.setFileName(imFile.fileName);
        body.setFileSize(imFile.fileSize);
        body.setType(FileUtils.getFileExtension(filePath));
        sendBody(body);
        return filePath;
    }

    /**
     * One analytics entry per forwarded message; fastjson writes the field under key "a", holding
     * the message's wchat type as a string.
     */
    public static class AnalysisForward {
        @JSONField(name = "a")
        public String type;

        public AnalysisForward(String type) {
            this.type = type;
        }
    }

    /**
     * 构建转发的 json 串
     */
    private String buildForwardJson(List<IMessage> messages) {
        // Null messages are skipped, so three messages with one null produce a two-element array
        // while the "total" property in sendForwardMessage still says 3.
        List<AnalysisForward> forwardList = new ArrayList<>();
        for (IMessage message : messages) {
            if (message != null) {
                AnalysisForward forward = new AnalysisForward("" + message.getWchatType());
                forwardList.add(forward);
            }
        }
        return JSON.toJSONString(forwardList);
    }

    /**
     * Forwards several messages as one new message built by createMessage. Unlike sendMessage,
     * this path skips the interceptor check, quote handling and reportSendStats. The caller's
     * callback is notified on the UI thread only from onSend and onError.
     */
    public void sendForwardMessage(@androidx.annotation.NonNull final List<IMessage> messages, final String msgStr, final IAbstractMainThreadCallback callback) {
        final IMessage msg = createMessage();
        IMClient.chatAdapter.sendForwardMessages(messages, msg, "", new ChatInterface.OnSendMessageListener() {
            @Override
            public void onSave(IMessage saveMsg) {
                // The body's user is set after the copy, so the saved message carries the current
                // user whatever the adapter's copy held.
                msg.copyOf(saveMsg);
                msg.getMessageBody().setImUser(UserHelper.getInstance().getCurrentUser());
                MyEventBus.getInstance().saveMessage(msg);
            }

            @Override
            public void onSend(IMessage sendMsg) {
                Logger.d(TAG, "onSend messageid:" + sendMsg.getMessageId());
                msg.copyOf(sendMsg);
                MyEventBus.getInstance().sendMessageOver(msg);
                if (callback != null) {
                    callback.onUIThreadSuccess("", sendMsg, null);
                }
            }

            @Override
            public void onUpdate(long progress) {
                updateSendProgress(progress, msg);
                MyEventBus.getInstance().updateMessageStatus(msg);
            }

            @Override
            public void onError(IMessage imMessage, int errorCode, String errorMessage) {
                // On failure, status, id and body are set one by one instead of copying the whole
                // message; the failure is then broadcast, passed to the callback and reported.
                msg.setSentStatus(IMessage.SentStatus.FAILED);
                msg.setMessageId(imMessage.getMessageId());
                msg.setMessageBody(imMessage.getMessageBody());
                MyEventBus.getInstance().sendMessageOver(msg);
                if (callback != null) {
                    callback.onUIThreadFail("", "" + errorCode, errorMessage, null);
                }
                reportSendFail(msg);
            }
        });
        // Analytics fires right after the hand-off and only for a non-empty list, so it counts
        // attempts, not successful forwards.
        if (messages != null && messages.size() > 0) {
            Properties properties = new Properties();
            properties.setProperty("messageType", "msg_batch_forward_card");
            properties.setProperty("total", "" + messages.size());
            properties.setProperty("messages", buildForwardJson(messages));

            AnalysisCenter.onEvent(BaseApplication.getAppContext(), "action_forward_detial", properties);
            Log4Utils.d("sendForwardMessage", JSON.toJSONString(properties));
        }
    }

    public void setSendInfo(IConversation conversation) {
        this.conversation = conversation;
    }

    public void setSendMessageCallback(SendMessageCallback callback) {
        this.callback = callback;
    }

    /**
     * Writes onto the shared conversation object; sendBody and sendMockBody copy it onto every
     * message built afterwards.
     */
    public void setAnotherTargetId(String targetId) {
        this.conversation.setAnotherTargetId(targetId);
    }

    /**
     * Common send path for body-based messages. If the interceptor blocks the target, it returns
     * with no callback, event or analytics. Otherwise the callback and MyEventBus report progress
     * and outcome, and reportSendStats runs immediately after the hand-off.
     */
    public void sendMessage(@androidx.annotation.NonNull final IMessage msg, final IAbstractMainThreadCallback callback) {
        if (MessageInterceptor.getInstance().isIntercepted(conversation.getTargetId())) {
            return;
        }

        //上报 action_send_general_message 事件，统计发单条消息件数
        if(TextUtils.isEmpty(source)) {
            // msg.getWchatType() becomes the messageType property.
            Properties properties = new Properties();
            properties.setProperty("messageType", msg.getWchatType());
            AnalysisCenter.onEvent(BaseApplication.getAppContext(), "action_send_general_message", properties);
        }

        // All four callbacks mutate the msg passed in rather than a new instance, so anyone
        // holding that reference sees each status change.
        ChatInterface.OnSendMessageListener listener = new ChatInterface.OnSendMessageListener() {

            @Override
            public void onSave(IMessage saveMsg) {
                IMLogger.d(TAG, "sendMessage , onSave", msg);
                // Copy first, then set the current user on the body and update quote state before
                // the save event, so listeners see the finished message.
                msg.copyOf(saveMsg);
                msg.getMessageBody().setImUser(UserHelper.getInstance().getCurrentUser());

                // 设置引用数据
                QuotedMessageManager.onMessageSend(msg);
                MyEventBus.getInstance().saveMessage(msg);
            }

            @Override
            public void onSend(IMessage sendMsg) {
                IMLogger.d(TAG, "sendMessage , onSend", msg);
                msg.copyOf(sendMsg);

                // 更新引用消息
                QuotedMessageManager.onMessageSend(msg);

                MyEventBus.getInstance().sendMessageOver(msg);
                if (callback != null) {
                    callback.onUIThreadSuccess("", sendMsg, null);
                }
            }

            @Override
            public void onUpdate(long progress) {
                updateSendProgress(progress, msg);
                MyEventBus.getInstance().updateMessageStatus(msg);
            }

            @Override
            public void onError(IMessage imMessage, int errorCode, String errorMessage) {
                // The adapter's error text is shown to the user as a toast before the message is
                // marked FAILED.
                Logger.e(TAG, "onError  messageid:" + imMessage.getMessageId() + "  errorCode:" + errorCode + "  errorMessage:" + errorMessage);
                ToastUtils.showToast(errorMessage);
                msg.setSentStatus(IMessage.SentStatus.FAILED);
                msg.setMessageId(imMessage.getMessageId());
                msg.setMessageBody(imMessage.getMessageBody());
                // 更新引用消息的发送状态
                QuotedMessageManager.onMessageSend(msg);
                MyEventBus.getInstance().sendMessageOver(msg);
                if (callback != null) {
                    callback.onUIThreadFail("", "" + errorCode, errorMessage, null);
                }
                reportSendFail(msg);
            }
        };
        // The adapter receives the conversation as well as the message, so anotherTargetId on both
        // is available to it.
        IMClient.chatAdapter.sendMessage(msg, conversation, listener);

        // Stats are reported right after the hand-off, so failed sends are counted in
        // im_message_send_total too.
        reportSendStats(msg);
    }

    public void cancelFileMessage(IMessage message, String filePath) {
        IMClient.chatAdapter.cancelFileMessage(message, filePath);
    }

    /**
     * The type property is added only for a non-null message; the network type name is always
     * included.
     */
    private void reportSendFail(IMessage message) {
        Properties properties = new Properties();
        if (message != null) {
            properties.put("type", MessageUtil.getMessageTypeName(message.getMessageBodyType()));
        }
        properties.put("net", NetworkUtils.getNetWorkTypeName(BaseApplication.getAppContext()));
        AnalysisCenter.onEvent(BaseApplication.getAppContext(), "im_message_send_fail", properties);
    }

    /**
     * The url is stored as the voice file path. The duration is sent unchanged in both the body
     * and the im_chat_send_voice event.
     */
    void sendVoiceMessage(String url, int duration) {

        IMessageVoiceBody msgVoiceContent = new IMessageVoiceBody();
        msgVoiceContent.setFilePath(url);
        msgVoiceContent.setLength(duration);
        sendBody(msgVoiceContent);

        Properties properties = new Properties();
        properties.put("duration", duration);
        AnalysisCenter.onEvent(BaseApplication.getAppContext(), "im_chat_send_voice", properties);
    }

    /**
     * Creates the list lazily and ignores null. Duplicates are not filtered, so adding the same
     * user twice keeps two entries.
     */
    public void setAtUser(IMUser imUser) {
        if (atUsers == null) {
            atUsers = new ArrayList<>();
        }
        if (imUser != null) {
            atUsers.add(imUser);
        }
    }

    /**
     * Same lazy creation as setAtUser; a null list only ensures atUsers exists.
     */
    public void setAtUserList(List<IMUser> list) {
        if (atUsers == null) {
            atUsers = new ArrayList<>();
        }
        if (list != null) {
            atUsers.addAll(list);
        }
    }

    /**
     * Empties the list but keeps it non-null, unlike the state before any mention was added.
     */
    public void clearMention() {
        if (atUsers != null) {
            atUsers.clear();
        }
    }

    /**
     * Removes only the first entry whose username equals userName and returns true. It returns
     * false for a null list, an empty name or no match.
     */
    boolean removeAtUser(String userName) {
        if (atUsers == null || TextUtils.isEmpty(userName)) {
            return false;
        }
        for (int i = 0; i < atUsers.size(); i++) {
            if (userName.equals(atUsers.get(i).username)) {
                atUsers.remove(i);
                return true;
            }
        }
        return false;
    }

    public void checkMention(String mContentStr) {
        if (atUsers != null) {
            for (int i = 0; i < atUsers.size(); i++) {
                if (!mContentStr.contains("@" + atUsers.get(i).username)) {
                    if (removeAtUser(atUsers.get(i).username)) {
                        i--;
                    }
                }
            }
        }
    }

    /**
     * Returns the live list, not a copy; it is null until a mention has been added.
     */
    public ArrayList<IMUser> getAtUser() {
        return atUsers;
    }

    /**
     * Forwards to the SendMessageCallback set by constructor or setSendMessageCallback; no-op when
     * none is set.
     */
    void notifyUpdate() {
        if (callback != null) {
            callback.onUpdate();
        }
    }

    public void sendGroupNoticeMessage(String groupNoticeContent) {
        IMessageBody body = IMessageGroupNoticeBody.make(groupNoticeContent);
        // Mention info is built from the raw content, which also clears atUsers.
        body.setIMentionedInfo(buildMentionInfo(groupNoticeContent));

        sendBody(body);


    }

    public void sendTextMessage(String payload) {
        IMessageBody body = IMessageTextBody.make(payload);
        // The payload is sent unchanged, so the body text and the mention offsets are both based
        // on the same string, including any separator characters.
        body.setIMentionedInfo(buildMentionInfo(payload));

        sendBody(body);

    }

    public void sendTextMessage(String payload, MisQuoteContent quoteContent) {
        // The body text has every MENTION_SEPARATOR removed and every MENTION_PLACEHOLDER replaced
        // by a space, while buildMentionInfo reads the raw payload. The offsets still line up
        // because the split drops the separators and the placeholder keeps its length as a space.
        IMessageBody body = IMessageTextBody.make(payload
                .replace(MENTION_SEPARATOR + "", "")
                .replace(MENTION_PLACEHOLDER + "", SPACE_CHAR + ""));
        body.setIMentionedInfo(buildMentionInfo(payload));
        //引用消息设置
        body.setMisQuoteContent(quoteContent);

        sendBody(body);

    }

    /**
     * 和 {@link #sendTextMessage(String)} 的区别在于，这里只是模拟发送，消息会被标记为 mock。
     */

    public void sendMockTextMessage(String payload, IAbstractMainThreadCallback callback) {
        IMessageBody body = IMessageTextBody.make(payload);
        body.setIMentionedInfo(buildMentionInfo(payload));

        // The mock flag is set in sendMockBody; this caller's callback, unlike sendBody's null,
        // gets the outcome.
        sendMockBody(body, callback);
    }

    public void sendShakeMessage() {
        IMessageShakeBody shakeBody = new IMessageShakeBody();
        // Throws if there is no current user; the send time is the device clock in milliseconds.
        shakeBody.setUserName(UserHelper.getInstance().getCurrentUser().username);
        shakeBody.setSendTime(System.currentTimeMillis());
        sendBody(shakeBody);


    }

    void sendCardMessage(IMUser user) {
        IMessageCardBody body = new IMessageCardBody();
        // Copies id, username, portrait uri and mobile from the given user; a null user throws
        // here.
        body.setUserId(user.id);
        body.setName(user.username);
        body.setAvatar(user.portraituri);
        body.setPhone(user.mobile);
        sendBody(body);

    }

    public void sendLocationMessage(IMLocation location) {
        IMessageBody body = new IMessageLocationBody(location);

        sendBody(body);

    }

    public void sendSticker(@androidx.annotation.NonNull StickerModel stickerBean) {

        // Copies id, group id, url, file name and intro from the sticker model onto the body.
        IMessageBody body = new IMessageStickerBody();
        ((IMessageStickerBody) body).setStickerId(stickerBean.getStickerId());
        ((IMessageStickerBody) body).setStickerGroupId(stickerBean.getStickerGroupId());
        ((IMessageStickerBody) body).setUrl(stickerBean.getUrl());
        ((IMessageStickerBody) body).setFileName(stickerBean.getFileName());
        ((IMessageStickerBody) body).setIntro(stickerBean.getIntro());
        sendBody(body);

    }


    /**
     * Validates each picked path on an IO thread, then sends it on the main thread as an image,
     * video or file message. A null or empty selection returns before anything is logged or sent.
     */
    public void arrangeMediaFiles(Context context, List<String> selectedResult, boolean full) {


        if (selectedResult == null || selectedResult.size() == 0) {
            return;
        }

        Logger.d(TAG, "arrangeImages, begin, targetId" + conversation.getTargetId());
        Observable.fromIterable(selectedResult)
                .map(new Function<String, IMFile>() {
                    @Override
                    public IMFile apply(String filePath) throws Exception {
                        IMFile imFile = new IMFile();

                        File srcFile = new File(filePath);
                        long fileLength  = srcFile.length();
                        Logger.d(TAG, "arrangeImages, before copy, filesrc:" + srcFile.getAbsolutePath() + ", fileLength:" + fileLength);

                        // A zero-length file is deleted and the error raised ends the whole Rx
                        // stream. onError then shows the toast, and paths after it in the
                        // selection are not sent.
                        if(fileLength == 0) {
                            srcFile.delete();
                            throw new Exception("文件不存在");
                        }
                        imFile.filePath = srcFile.getAbsolutePath();
                        imFile.fileSize = srcFile.length();

                        Logger.d(TAG, "arrangeImages, before send, filesrc:" + srcFile.getAbsolutePath()+",size:" + srcFile.length());

                        // Video detection uses the path parsed as a Uri, and video metadata
                        // parsing runs here on the IO thread, not in onNext on the main thread.
                        boolean isVideo = PhotoMetadataUtils.isVideoType(BaseApplication.getAppContext(), Uri.parse(imFile.filePath));
                        if (isVideo) {
                            com.dortefen.mobile.imlib.util.FileUtils.parseVideoMetaInfo(imFile);
                        }

                        return imFile;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<IMFile>() {
                    @Override
                    public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull IMFile imFile) {
                        // The feature flag is read per file. When it is off, a video falls to the
                        // plain file branch and is sent as a file.
                        boolean videoFeatureOpen = IMConfigManager.isVideoFunctionEnabled();
                        // A path already uploading is skipped with a toast only; the callback is
                        // not notified, unlike the video rejections below.
                        if (MisUploader.getInstance().isRunning(imFile.filePath)) {
                            Toast.makeText(BaseApplication.getAppContext(), "文件正在上传中", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (imFile.isImage()) {
                            sendImageMessage(imFile.filePath, full);
                        } else if (imFile.isVideo() &&  videoFeatureOpen) {
                            // The compress proxy is cast to VideoTransCodingCompressUtil and its
                            // compressing map is keyed by file path. A video still being
                            // compressed is rejected and the callback gets onFail.
                            if (((VideoTransCodingCompressUtil) WChatClient.getMediaService().getVideoCompressProxy()).getCompressingMap().containsKey(imFile.filePath)) {
                                Toast.makeText(BaseApplication.getAppContext(), "此视频正在压缩中", Toast.LENGTH_SHORT).show();
                                if (callback != null) {
                                    callback.onFail(null);
                                }
                                return;
                            }

                            /**
                             * 600M
                             */
                            if(imFile.fileSize > 600*1024*1024){
                                Toast.makeText(BaseApplication.getAppContext(), "视频文件应小于600M", Toast.LENGTH_SHORT).show();
                                if (callback != null) {
                                    callback.onFail(null);
                                }
                                return;
                            }
                            sendVideoMessage(imFile);
                        } else {
                            sendFileMessage2(imFile);
                        }
                    }

                    @Override
                    public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                        if (e != null) {
                            // Shows the exception's own message, such as the zero-length error
                            // above, or falls back to a generic failure text when it is empty.
                            String errorMsg = TextUtils.isEmpty(e.getMessage()) ? "发送失败" : e.getMessage();
                            Toast.makeText(BaseApplication.getAppContext(), errorMsg, Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * The image size is decoded synchronously, while the thumbnail is made asynchronously. The
     * message is sent only from the thumbnail success callback, but im_chat_send_image fires at
     * once, whether or not the thumbnail succeeds.
     */
    public void sendImageMessage(@androidx.annotation.NonNull String filePath, boolean full) {
        final IMessageImageBody body = new IMessageImageBody();
        body.setPicFilePath(filePath);
        body.setFull(full);

        IMessageImageBody.ImageSize size = SendImageUtil.getInstance().
                decodeImageAndGetSize(filePath);
        body.setImageSize(size);

        SendImageUtil.getInstance().createThumb(filePath, new IRequestCallBack() {
            @Override
            public void onSuccess(String url, Object result, HashMap<String, Object> objects) {
                body.setPicThumbPath((String) result);
                // A rotation degree not divisible by 180 (90 or 270) swaps width and height, so a
                // decoded 4000x3000 becomes 3000x4000; 0 or 180 leave it unchanged.
                boolean notAvailable = objects != null && (int) objects.get("degree") % 180 != 0;
                if (notAvailable) {
                    // 图片旋转情况下修改高宽
                    IMessageImageBody.ImageSize size = body.getImageSize();
                    int temp = size.getWidth();
                    size.setWidth(size.getHeight());
                    size.setHeight(temp);
                }
                sendBody(body);
            }

            @Override
            public void onFail(String url, String errorCode, String errorDes, HashMap<String, Object> headers) {
                // On thumbnail failure no message is built and nothing reaches MyEventBus; only a
                // toast and callback.onFail report it.
                ToastUtils.showToast(TextUtils.isEmpty(errorDes) ? "发送失败" : errorDes);
                if (callback != null) {
                    callback.onFail(null);
                }
            }
        });
        Properties properties = new Properties();
        properties.put("size", FileUtils.getFileSize(filePath));
        AnalysisCenter.onEvent(BaseApplication.getAppContext(), "im_chat_send_image", properties);
    }


    @Deprecated
    public void sendFileMessage(final IMFile imFile) {
        // The file is sent from the download directory, and the returned path supplies the
        // extension for the event.
        String filePath = sendDownloadedFile(imFile);

        Properties properties = new Properties();
        properties.put("size", imFile.fileSize);
        properties.put("type", FileUtils.getFileExtension(filePath));
        AnalysisCenter.onEvent(BaseApplication.getAppContext(), "im_chat_send_file", properties);
    }

    public void sendFileMessage2(final IMFile imFile) {
        // The body size is read from disk in sendFileBody, while the event reports
        // imFile.fileSize.
        sendFileBody(imFile.filePath);

        Properties properties = new Properties();
        properties.put("size", imFile.fileSize);
        properties.put("type", FileUtils.getFileExtension(imFile.filePath));
        AnalysisCenter.onEvent(BaseApplication.getAppContext(), "im_chat_send_file", properties);
    }

    public void sendRedPacketMsg(String wish, String redPacketId, int redType) {
        // Wish text, packet id and type are copied unchanged onto the body.
        IMessageRedPacketBody body = new IMessageRedPacketBody();
        body.setBlessing(wish);
        body.setRedPacketId(redPacketId);
        body.setRedpackType(redType);

        sendBody(body);

    }

    private void sendVideoMessage(IMFile imFile) {
        IMessageVideoBody body = new IMessageVideoBody();
        // The duration string is converted and divided by 1000 with integer division, so "15999"
        // becomes 15.
        body.setDuration(TypeUtils.stringToInt(imFile.duration) / 1000);
        body.setFileSize(imFile.fileSize);
        body.setImageWidth(imFile.thumbNailWidth);
        body.setImageHeight(imFile.thumbNailHeight);
        body.setThumbNailLocalPath(imFile.thumbNailPath);
        body.setFileName(imFile.fileName);
        body.setLocalPath(imFile.filePath);
        // The URL path is set to the local path too, until the upload replaces it.
        body.setUrlPath(imFile.filePath);
        sendBody(body);

        AnalysisCenter.onEvent(BaseApplication.getAppContext(), "im_video_watch_sent_count");
        AnalysisCenter.onEvent(BaseApplication.getAppContext(), "im_chat_send_video");
    }


    private void sendBody(IMessageBody body) {
        // Stamps the current user on the body before wrapping it. The null callback means results
        // surface only through MyEventBus, not through any caller callback.
        body.setImUser(UserHelper.getInstance().getCurrentUser());
        final IMessage msg = IMessage.make(conversation.getConversationType(),
                conversation.getTargetId(),
                conversation.getTargetSource(),
                body,
                IMConfigManager.getMessageWay());
        msg.setAnotherTargetId(conversation.getAnotherTargetId());
        msg.setSentStatus(IMessage.SentStatus.SENDING);
        msg.setSenderUserId(UserHelper.getInstance().getCurrentUser().id);
        sendMessage(msg, null);
    }

    /**
     * 模拟发送：消息标记为 mock 后再交给 {@link #sendMessage(IMessage, IAbstractMainThreadCallback)}。
     */
    private void sendMockBody(IMessageBody body, IAbstractMainThreadCallback callback) {
        // Mirrors sendBody except that the body is not stamped with the user here (onSave sets it
        // after the copy), the message is flagged mock, and the caller's callback is passed on.
        final IMessage msg = IMessage.make(conversation.getConversationType(),
                conversation.getTargetId(),
                conversation.getTargetSource(),
                body,
                IMConfigManager.getMessageWay());
        msg.setAnotherTargetId(conversation.getAnotherTargetId());
        msg.setSentStatus(IMessage.SentStatus.SENDING);
        msg.setMock(true);
        msg.setSenderUserId(UserHelper.getInstance().getCurrentUser().id);
        sendMessage(msg, callback);
    }

    private void reportSendStats(final IMessage message) {
        Properties properties = new Properties();
        // Every reported send counts toward im_message_send_total, with the body type name and
        // conversation type.
        properties.put("type", MessageUtil.getMessageTypeName(message.getMessageBodyType()));
        properties.put("conversationTyp", MessageUtil.getConversationType(message));
        AnalysisCenter.onEvent(BaseApplication.getAppContext(), "im_message_send_total", properties);

        // 群聊消息
        if (message.getConversationType() == IConversationType.GROUP) {
            properties = new Properties();
            properties.put("id", message.getTargetId());

            // The member count comes from ConManager's current conversation, not this helper's
            // conversation, and is omitted when that has no fromUser or group.
            IConversation iConversation = ConManager.getInstance().getCurrentConversation();
            if (iConversation != null && iConversation.getFromUser() != null
                    && iConversation.getFromUser().group != null) {

                properties.put("members", iConversation.getFromUser().group.memberCount);
            }
            AnalysisCenter.onEvent(BaseApplication.getAppContext(), "im_group_message_send", properties);
        }
    }

    /**
     * Same interceptor gate as sendMessage; a blocked target returns silently before any logging.
     */
    public void resendMessage(IMessage msg) {
        if (MessageInterceptor.getInstance().isIntercepted(conversation.getTargetId())) {
            return;
        }
        Logger.d(TAG, "resendMessage:" + msg.getDigest() + ",start");
        doResend(msg, false);
    }

    /**
     * Unlike sendMessage, onSave posts a status update instead of a save event, onError copies the
     * adapter's whole failed message, and no caller callback exists. The video resend event and
     * the stats fire at hand-off, not on success.
     */
    private void doResend(final IMessage msg, boolean isRecall) {
        IMClient.chatAdapter.resendMessage(msg, conversation, new ChatInterface.OnSendMessageListener() {
            @Override
            public void onSave(IMessage saveMsg) {
                Logger.d(TAG, "resendMessage:" + msg.getDigest() + ",onSave");
                msg.copyOf(saveMsg);
                MyEventBus.getInstance().updateMessageStatus(msg);
            }

            @Override
            public void onSend(IMessage sendMsg) {
                Logger.d(TAG, "resendMessage:" + msg.getDigest() + ",onSend");
                msg.copyOf(sendMsg);
                QuotedMessageManager.onMessageSend(msg);
                MyEventBus.getInstance().sendMessageOver(msg);
            }

            @Override
            public void onUpdate(long progress) {
                updateSendProgress(progress, msg);
                MyEventBus.getInstance().updateMessageStatus(msg);
            }

            @Override
            public void onError(IMessage imMessage, int errorCode, String errorMessage) {
                Logger.d(TAG, "resendMessage:" + msg.getDigest() + ",onError, errorCode:" + errorCode + ",errorMessage:" + errorMessage);
                ToastUtils.showToast(errorMessage);
                msg.copyOf(imMessage);
                MyEventBus.getInstance().sendMessageOver(msg);
                reportSendFail(msg);
            }
        });

        // 视频消息
        if (msg.getMessageBodyType() == IMessageBodyType.MESSAGE_VIDEO_TYPE) {
            AnalysisCenter.onEvent(BaseApplication.getAppContext(), "im_video_watch_resend");
        }
        reportSendStats(msg);
    }

    /**
     * Character 4 splits composed text into mention segments in buildMentionInfo and is stripped
     * from text in the quote-aware send.
     */
    public static final char MENTION_SEPARATOR = 4;
    /**
     * Character 3 is replaced by a space in the quote-aware text send.
     */
    public static final char MENTION_PLACEHOLDER = 3;
    public static final char SPACE_CHAR = ' ';

    //保证取出 @名字 的顺序，从左到右依次增加。
    private ArrayList<IMUser> atUsers;

    /**
     * @param content 文字内容
     * @return 如果没有有效的mention 内容，返回 null
     * {@link IMentionedInfo.MentionedType#ALL}
     */
    private IMentionedInfo buildMentionInfo(String content) {
        /**
         * 如果缓存的数组为 null ，或者为 0 ，返回 null 信息
         */
        if (atUsers == null || atUsers.size() == 0) {
            return null;
        }

        // The content is stored on the info only when non-empty; an empty content gives one empty
        // segment, so no users are matched, yet atUsers is still cleared.
        IMentionedInfo info = new IMentionedInfo();
        if (!TextUtils.isEmpty(content)) {
            info.setMentionedContent(content);
        }

        // Segment 0 is plain text before the first separator; each later segment is checked
        // against the queued users. Example: "hi " + SEP + "@bob " + SEP + "@amy" with [bob, amy]
        // splits into ["hi ", "@bob ", "@amy"] and yields bob at 3 to 7 and amy at 8 to 12,
        // matching "hi @bob @amy".
        String[] splitNames = content.split(String.valueOf(MENTION_SEPARATOR));

        List<IMentionedUser> mentionedUsers = new ArrayList<>();

        int previousTotalLength = 0;
        for (int i = 0; i < splitNames.length; i++) {
            String splitName = splitNames[i];
            if (i == 0) {
                previousTotalLength = previousTotalLength + splitName.length();
                continue;
            }
            for (int j = 0; j < atUsers.size(); j++) {
                IMUser imUser = atUsers.get(j);
                if (imUser == null || TextUtils.isEmpty(imUser.username)) {
                    continue;
                }
                // A match needs the name to start at index 1, right after the segment's first
                // character, so a name later in the segment is not counted.
                if (splitName.indexOf(imUser.username) == 1) {
                    IMentionedUser user = new IMentionedUser();
                    user.setName(imUser.username);
                    user.setUserId(imUser.id);
                    user.setUserSource(10031597);
                    user.setStartPosition(previousTotalLength);
                    // The end covers the leading character plus the name: start 3 with "bob" gives
                    // 3+1+3=7.
                    user.setEndPosition(previousTotalLength + 1 + imUser.username.length());
                    // A mention of "allPeople" is re-targeted to ConManager's current
                    // conversation, marks the info as ALL, and goes to the front of the list.
                    if ("allPeople".equals(imUser.id)) {
                        /**
                         * @所有人的时候targetId 应该置为当前会话Id ，targetSource 应该置为当前会话的 targetSource。
                         */
                        user.setUserId(ConManager.getInstance().getCurrentConversation().getTargetId());
                        user.setUserSource(60031597);
                        info.setType(IMentionedInfo.MentionedType.ALL);
                        info.setTargetSource(ConManager.getInstance().getCurrentConversation().getTargetSource());
                        info.setTargetId(ConManager.getInstance().getCurrentConversation().getTargetId());
                        // The duplicate check relies on IMentionedUser equality; a matched user is
                        // removed from atUsers so it cannot match a later segment.
                        if (!mentionedUsers.contains(user)) {
                            mentionedUsers.add(0, user);
                            atUsers.remove(j);
                        }
                    } else if (!mentionedUsers.contains(user)) {
                        mentionedUsers.add(user);
                        /**
                         * 这个角标的偏移要注意。
                         */
                        atUsers.remove(j);
                    }
                }
            }
            // Separators are not counted in the running total, so offsets index the text with
            // separators removed.
            previousTotalLength = previousTotalLength + splitName.length();
        }

        info.setUserIdList(mentionedUsers);
        //清除缓存
        atUsers.clear();
        return info;
    }
}
