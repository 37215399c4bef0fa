/*
 * Debug helpers, reached through the route path, that fake chat traffic in the conversation open
 * right now. Both mock methods act only when the foreground activity is ChatActivity2 and
 * ConManager reports a current conversation, and otherwise show a toast or fail the callback. The
 * timer mock sends numbered text through a shared SendMessageHelper. The quote builder turns an
 * IMessage into WChat parameters and content and hands them straight to the WChat message service.
 */
package com.dortefen.mobile.imkit.router;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.dortefen.mobile.annotation.Route;
import com.dortefen.mobile.base.app.AppManager;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.callback.IAbstractMainThreadCallback;
import com.dortefen.mobile.imkit.chat.ChatActivity2;
import com.dortefen.mobile.imkit.chat.helper.SendMessageHelper;
import com.dortefen.mobile.imkit.conversation.ConManager;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.message.IMessageTextBody;
import com.dortefen.mobile.imlib.model.message.base.IMessageBody;
import com.dortefen.mobile.imlib.model.translator.ModelTranslator;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.immanager.IMConfigManager;
import com.dortefen.mobile.router_base.im.IMMockService;
import com.dortefen.wchat.lib.IMessageService;
import com.dortefen.wchat.lib.WChatClient;
import com.dortefen.wchat.lib.msg.Message;
import com.dortefen.wchat.lib.msg.MessageContent;
import com.dortefen.wchat.lib.msg.MessageParam;
import com.dortefen.wchat.lib.msg.content.ImQuoteContent;
import com.dortefen.wchat.lib.msg.content.TextMsgContent;
import com.dortefen.wchat.lib.user.Pair;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

@Route(path = "/im/dualsdk/mock")
public class ImMockMessageService implements IMMockService {

  /**
   * Read through getClassName, this is the tag for every log line here.
   */
  private static final String className = ImMockMessageService.class.getCanonicalName();

  static String getClassName() {
    return className;
  }

  private int index = 0;
  /**
   * Replaced on each mockSendMessageToTarget call, and the timer's send step reads the field on
   * every tick, so a later call also redirects the sends of an earlier stream.
   */
  private SendMessageHelper sendMessageHelper;



  @Override
  public void init() {

  }

  /**
   * The conversation key is the pair of target id and target source, the type is translated to its
   * WChat value, and refer gets a fixed sync tag.
   */
  private MessageParam buildMessageParam(IMessage message) {
    Pair conversationID = new Pair(message.getTargetId(), message.getTargetSource());

    MessageParam messageParam = new MessageParam(ModelTranslator.ConversationType.translateToWChat(message.getConversationType()).getValue(), conversationID);
    messageParam.refer = "MS_IMLib_Sync";
    return messageParam;
  }

  /**
   * Sends a fixed text as if written by quotedUser, with quotedMsgBody attached as a text-style
   * quote. Mentions are cleared first, and the at-targets are then translated from that cleared
   * value.
   */
  private void sendQuoteMessage(IConversation conversation, IMessageBody quotedMsgBody, IMUser quotedUser) {
    IMessageBody messageBody = IMessageTextBody.make("this is a quote message");
    messageBody.setIMentionedInfo(null);
    IMessage imMessage = IMessage.make(conversation.getConversationType(), conversation.getTargetId(), conversation.getTargetSource()
        , messageBody, IMConfigManager.getMessageWay());
    imMessage.setAnotherTargetId(conversation.getAnotherTargetId());
    imMessage.setSentStatus(IMessage.SentStatus.SENDING);
    imMessage.setMock(true);
    imMessage.setSenderUserId(quotedUser.id);

    MessageParam messageParam = buildMessageParam(imMessage);
    messageParam.atTargets = ModelTranslator.AtMessage.translateToWChat(imMessage.getMessageBody().getIMentionedInfo());

    MessageContent messageContent = ModelTranslator.MessageContent.translateToWChat(imMessage.getMessageBody());
    // A quote is attached only when the translated body is text content; any other content goes
    // out without quote data.
    if (messageContent instanceof TextMsgContent) {

      TextMsgContent realMessageContent = (TextMsgContent) messageContent;
      ImQuoteContent imQuoteContent = new ImQuoteContent();
      MessageContent quotedMsgContent = ModelTranslator.MessageContent.translateToWChat(quotedMsgBody);
      imQuoteContent.quotedMsgContent = quotedMsgContent;
      imQuoteContent.quoteShowType = "text";
      realMessageContent.imQuoteContent = imQuoteContent;
      imQuoteContent.quotedUserShowName = quotedUser.username;
      imQuoteContent.quotedUserId = quotedUser.id;
      imQuoteContent.quotedUserSource = conversation.getTargetSource();
    }
    // A forward that already holds content sends a copy of that content, marked one-by-one,
    // instead of the translated one.
    if (imMessage.isForward && imMessage.messageContent != null && messageContent instanceof MessageContent) {
      messageContent = ((MessageContent) imMessage.messageContent).copy();
      messageContent.setOneByOne(true);
    }
    // Send results are only logged, never reported back to a caller.
    WChatClient.getMessageService().sendMessage(messageParam
        , messageContent
        , new IMessageService.SendMsgListener() {
          @Override
          public void onAfterSaveMessage(Message message, int status, String statusMsg) {
            Logger.d(getClassName(), "sendMessage, onsave, messageid:" + message.mMsgId + "," + statusMsg + " " + status);

          }

          @Override
          public void onSendMessageResult(Message message, int status, String statusMsg) {
            Logger.d(getClassName(), "sendMessage, onsend, messageid:" + message.mMsgId + "," + statusMsg + " " + status);

          }
        });
  }

  /**
   * Only checks for an open chat page; if there is none, the callback fails on the UI thread with
   * code -1.
   */
  @Override
  public void mockDualSdkDiscard(IAbstractMainThreadCallback callBack) {

    Activity currentActivity = AppManager.getInstance().getCurrentActivity();
    IConversation conversation = ConManager.getInstance().getCurrentConversation();
    if (conversation != null && (currentActivity instanceof ChatActivity2)) {
      ChatActivity2 chatActivity2 = (ChatActivity2) currentActivity;
    } else {
      callBack.onUIThreadFail("", "-1", "请打开聊天页进行模拟", null);
    }

  }

  public void mockSendMessageToTarget() {

    Activity currentActivity = AppManager.getInstance().getCurrentActivity();
    IConversation conversation = ConManager.getInstance().getCurrentConversation();
    if (conversation != null && (currentActivity instanceof ChatActivity2)) {
      sendMessageHelper = new SendMessageHelper(conversation, null);
      // Emits 0 after ten seconds, then 1, 2, 3 and so on each second, on RxJava's computation
      // scheduler by default.
      Flowable.interval(10, 1, TimeUnit.SECONDS)
          .map(new Function<Long, String>() {
            @Override
            public String apply(@NonNull Long aLong) throws Exception {
              Logger.d(getClassName(), "apply");

              // Tick 50 maps to an empty string, which the send step skips, so index 50 is never
              // sent; every other tick first checks again that the chat page is open.
              if (aLong == 50) {
                return "";
              } else {
                Activity currentActivity = AppManager.getInstance().getCurrentActivity();
                IConversation conversation = ConManager.getInstance().getCurrentConversation();
                if (conversation != null && currentActivity instanceof ChatActivity2) {
                  return "this an message, index: " + aLong;
                } else {
                  Toast.makeText(BaseApplication.getAppContext(), "请打开聊天页", Toast.LENGTH_SHORT).show();
                  // Leaving the chat page ends the stream with this error, so no more ticks are
                  // sent.
                  throw new Error("now it is not in chatactivity");
                }
              }
            }
          })
          .doOnNext(new Consumer<String>() {
            @Override
            public void accept(String o) throws Exception {
              Logger.d(getClassName(), "doOnNext, o:" + o);

              // Runs before observeOn, so sending happens on the timer's thread, not the main
              // thread.
              if (!TextUtils.isEmpty(o)) {
                sendMessageHelper.sendTextMessage(o);
              }
            }
          })
          .doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
          })
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe();
    } else {
      // Nothing is started here; only a toast is shown.
      Toast.makeText(BaseApplication.getAppContext(), "请打开聊天页", Toast.LENGTH_SHORT).show();
    }

  }
}
