/*
 * Binds a text chat message to a list row. setData(IMessage) rejects non-text bodies, passes the
 * message to the base holder, and then starts or stops the background flash.
 * setData(IMessageTextBody) lays out the quoted original, the body text with mention markup, link
 * handling and the urgency views. Mentions and urgent recipients are rewritten into <mis> tag
 * strings. For sent messages, one character after each named tag is swapped for a read or unread
 * icon span at the same offset. Taps on that markup come back through onTextClick, while urgent
 * receivers get a quick-reply bar that opens a bottom dialog whose choices are tracked and
 * forwarded.
 */
package com.dortefen.mobile.imkit.chat.chatholder;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.umeng.umcrash.UMCrash;
import com.dortefen.mobile.base.app.AppManager;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.app.chat.ChatManager;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.base.common.utils.Log4Utils;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.imageviewer.ImageViewer;
import com.dortefen.mobile.imageviewer.model.MediaViewerModel;
import com.dortefen.mobile.imageviewer.widget.overlay.DefaultOverlayView;
import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.chat.chatholder.span.ReadStatusImageSpan;
import com.dortefen.mobile.imkit.chat.recipt.GroupMemberReciptDetailActivity;
import com.dortefen.mobile.imkit.chat.recipt.MessageReciptHolder;
import com.dortefen.mobile.imkit.chat.urgent.UrgentQuickReplyView;
import com.dortefen.mobile.imkit.sdkmanager.SDKManager;
import com.dortefen.mobile.imkit.unit.UserHelper;
import com.dortefen.mobile.imkit.utils.BetterLinkMovementMethod;
import com.dortefen.mobile.imkit.utils.DispatchWebUrlUtil;
import com.dortefen.mobile.imkit.utils.MessageCardUtils;
import com.dortefen.mobile.imkit.utils.WebLibUtil;
import com.dortefen.mobile.imlib.event.MyEventBus;
import com.dortefen.mobile.imlib.model.message.IMentionedInfo;
import com.dortefen.mobile.imlib.model.message.IMentionedUser;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.message.IMessageImageBody;
import com.dortefen.mobile.imlib.model.message.IMessageTextBody;
import com.dortefen.mobile.imlib.model.message.MisQuoteContent;
import com.dortefen.mobile.imlib.model.message.MsgExtension;
import com.dortefen.mobile.imlib.model.message.base.IMessageBodyType;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.imlib.util.IMLogger;
import com.dortefen.mobile.imlib.util.helper.IMUserHelper;
import com.dortefen.mobile.lib.analysis.AnalysisCenter;
import com.dortefen.mobile.lib.net.ParamsArrayList;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.plugin.login.mvp.view.RxView;
import com.dortefen.mobile.widget.utils.ListUtils;

import io.github.rockerhieu.textview.MisTextClickListener;
import io.github.rockerhieu.textview.MisTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
 * The holder is itself the listener for the touch, <mis>-tag click and quick-reply callbacks, so
 * each instance serves its own content text, its urgent recipient text and the dialog view it
 * creates.
 */
public class TextHolder extends ItemHolder<IMessageTextBody> implements View.OnTouchListener, MisTextClickListener,
        UrgentQuickReplyView.UrgentQuickReplyListener {

    private static final String logTag = TextHolder.class.getSimpleName();
    private MisTextView contentText;
    private View backgroundLayout;
    private RelativeLayout quoteContainer;
    private TextView quoteContent;
    private ImageView quoteImage;
    private String unusedString;
    private DefaultOverlayView overlayView;
    private ImageViewer imageViewer;
    private final Pattern phonePattern = Pattern.compile("^(1[0-9][0-9])\\d{8}$");
    private boolean hideQuote = false;
    /**
     * Each request's callback is kept in a field; a new tap replaces the one stored by the
     * previous request.
     */
    private IRequestUICallBack permissionCallback, personInfoCallback;
    private String pendingUserId;
    private boolean unusedFlag;
    /**
     * Created on the first quick-reply tap and reused by later taps, although its content view is
     * replaced each time.
     */
    private Dialog quickReplyDialog;
    private LinearLayout quickReplyLayout;

    /**
     * Inflated on the first updateUrgentLayout call; urgentContainer and urgentPeoplesText stay
     * null until then.
     */
    private ViewStub urgentStub;
    private LinearLayout urgentContainer;
    private MisTextView urgentPeoplesText;

    /**
     * The content text reports both plain clicks and <mis>-tag taps to this holder, and the
     * quick-reply bar's clicks reach onClick, which opens the dialog.
     */
    public TextHolder(View itemView) {
        super(itemView);
        contentText = itemView.findViewById(R.id.tv_chatcontent);
        contentText.setOnClickListener(this);
        contentText.setTextClickListener(this);
        backgroundLayout = itemView.findViewById(R.id.ly_bg);
        quoteContainer = itemView.findViewById(R.id.input_quote_container);
        quoteContent = itemView.findViewById(R.id.input_quote_content);
        quoteImage = itemView.findViewById(R.id.input_quote_img);

        quickReplyLayout = itemView.findViewById(R.id.ll_quick_reply);
        quickReplyLayout.setOnClickListener(this);

        urgentStub = itemView.findViewById(R.id.stub_urgent_at_peoples);
    }

    /**
     * Returning false leaves plain message clicks unhandled by this holder.
     */
    @Override
    public boolean onMessageClick(IMessage message) {
        return false;
    }

    /**
     * 判断用户是否有相互呼叫权限
     */
    private void checkVisitPermission(String userId) {
        // Runs the call-permission check for the given user; the profile opens only when the reply
        // for the checkVisitPermission tag is true, and a false reply or a failure shows a toast.
        pendingUserId = userId;
        permissionCallback = new IRequestUICallBack() {
            @Override
            public void onUIThreadFail(String tag, String errCode, String errMsg, HashMap exData) {
                Toast.makeText(mContext, "获取用户信息失败，请重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onUIThreadSuccess(String tag, Object obj, HashMap exData) {
                // Success results under another tag, or with a null object, are ignored without
                // any message.
                if ("checkVisitPermission".equals(tag) && obj != null) {
                    // Unboxing cast, so the request is expected to deliver a Boolean for this tag.
                    boolean permission = (boolean) obj;
                    if (permission) {
                        openUserInfo(userId);
                    } else {
                        Toast.makeText(mContext, "您没有权限与该用户通信", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };

        ParamsArrayList paramsArrayList = new ParamsArrayList();
        paramsArrayList.addString("callUserId", userId);
        // The listType value "2" is passed to the request unchanged.
        paramsArrayList.addString("listType", "2");
        SDKManager.getInstance().getContactRequest().checkCallUserPermission("checkVisitPermission", "checkVisitPermission", null, paramsArrayList, permissionCallback);
    }


    /**
     * 打开用户信息
     */
    private void openUserInfo(String userId) {
        // On success the returned user is written to the local user cache before navigation, so
        // the profile screen opens with the data just fetched.
        personInfoCallback = new IRequestUICallBack() {
            @Override
            public void onUIThreadFail(String tag, String errCode, String errMsg, HashMap exData) {
                if ("personInfo".equals(tag)) {
                    // Only error code -06007 on the personInfo tag gets its own toast; every other
                    // failure falls through to the generic retry message.
                    if ("-06007".equals(errCode)) {
                        Toast.makeText(mContext, "该用户已离职", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                Toast.makeText(mContext, "获取用户信息失败，请重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onUIThreadSuccess(String tag, Object obj, HashMap exData) {
                if ("personInfo".equals(tag)) {
                    if (obj != null) {
                        IMUser user = (IMUser) obj;
                        //刷新缓存的用户信息
                        IMUserHelper.getInstance().put(user);
                        ChatManager.getInstance().goToUserInfo(mContext, user.id);
                    }
                }
            }
        };

        SDKManager.getInstance().getContactRequest().personInfo("personInfo", "personInfo", userId, true, personInfoCallback);
    }

    @Override
    public void onTextClick(String content, String appendParams, int type) {
        // Type values come from the markup text view: 1 and 9 open a mentioned user after the
        // permission check unless appendParams contains 所有人, 2 sends the content as an official
        // message event, 3 routes the content as a path, and 4 opens it in the web activity. Empty
        // content and other types do nothing.
        if (TextUtils.isEmpty(content)) return;
        switch (type) {
            case 1:
            case 9:
                if (!appendParams.contains("所有人")) { //不是@所有人
                    checkVisitPermission(content);
                }
                break;
            case 2:
                MyEventBus.getInstance().sendOfficialMessage(content);
                break;
            case 3:
                Router.build(content).go(mContext);
                //红包打开大链统计
                if ("MIS_Function_Rpt".equals(message.getTargetId())) {
                    AnalysisCenter.onEvent(BaseApplication.getAppContext(), "im_fn_redpack_link_return");
                }
                break;
            case 4:
                WebLibUtil.startWebActivity(mContext, content);

                break;
        }

    }

    /**
     * Keeps the first occurrence of each user by equals and preserves order, at quadratic cost
     * because of contains. Example: [A, B, A] gives [A, B].
     */
    public static List<IMentionedUser> delRepeat(List<IMentionedUser> list) {
        List<IMentionedUser> result = new ArrayList<IMentionedUser>();
        for (IMentionedUser userid : list) {
            if (!result.contains(userid)) {
                result.add(userid);
            }
        }
        return result;
    }

    /**
     * Takes effect on the next setData(body) call; when true, the quote block is hidden even if
     * the body carries a quote.
     */
    public void setHideQuote(boolean hideQuote) {
        this.hideQuote = hideQuote;
    }

    @Override
    public void setData(@NonNull IMessageTextBody body) {
        // 引用消息UI
        MisQuoteContent quoteInfo = body.getMisQuoteContent();
        // The quote block appears only when the body has a quote and hiding was not requested; an
        // empty origin text is shown as three dots.
        if (quoteInfo != null && !hideQuote) {
            String content = MessageCardUtils.getQuoteOriginText(mContext, quoteInfo);
            quoteContainer.setVisibility(View.VISIBLE);
            quoteContent.setText(TextUtils.isEmpty(content) ? "..." : content);
            quoteContent.setOnLongClickListener(this::onQuoteLongClick);
            MessageCardUtils.setQuoteImage(mContext, quoteImage, quoteInfo);
            // Both the container and the quote text route taps to onQuoteClick, which acts only
            // when the quote reports that it can be clicked.
            RxView.setOnClickListeners(v -> {
                onQuoteClick(quoteInfo, v);
            }, quoteContainer, quoteContent);
        } else {
            quoteContainer.setVisibility(View.GONE);
            // Only the quote text's click listener is cleared here; the container is hidden
            // instead.
            quoteContent.setOnClickListener(null);
        }

        SpannableString mentionSpan = null;
        IMentionedInfo mentionInfo = body.getIMentionedInfo();
        // Mention markup is built only when the body lists at least one mentioned user; an
        // exception while rewriting is logged and the plain content is shown.
        if (mentionInfo != null) {
            List<IMentionedUser> mentionedUserList = mentionInfo.getUserIdList();
            if (mentionedUserList != null && mentionedUserList.size() > 0) {
                try {
                    mentionSpan = changMsgMentioned(body.getContent(), mentionedUserList);
                } catch (Exception e) {
                    IMLogger.d(logTag, "changMsgMentioned , Exception", message);
                }
            }
        }
        // changMsgMentioned also returns null when a mention range is inverted or runs past the
        // content, so plain text is the fallback in both cases.
        if (mentionSpan != null) {
            contentText.setText(mentionSpan);
        } else {
            contentText.setText(body.getContent());
        }
        Log4Utils.d("shine", "text-->" + body.getContent() + "    contentTxtHash-->" + contentText.hashCode() + "    equals-->" + body.getContent().equals(contentText.getTag(R.id.view_tag_header_time_key))
                + "    position-->" + this.getLayoutPosition());
        // Sent styling applies only when the adapter does not ignore direction and the message is
        // not received; otherwise the receive background is used and the tag-click listener is set
        // again.
        if (!chatListBaseAdapter.isIgnoreMessageDirection() && message.getMessageDirection() != IMessage.IMessageDirection.RECEIVE) {
            backgroundLayout.setBackgroundResource(R.drawable.bg_chat_row_send_text);
        } else {
            contentText.setTextClickListener(this);
            backgroundLayout.setBackgroundResource(R.drawable.bg_chat_row_receive_text);
        }

        // Runs after setText so link detection works on the text just set; each tapped URL goes to
        // DispatchWebUrlUtil, whose return value tells the movement method whether the click was
        // handled.
        BetterLinkMovementMethod.linkify(Linkify.ALL, contentText)
                .setOnLinkClickListener(new BetterLinkMovementMethod.OnLinkClickListener() {
                    @Override
                    public boolean onClick(TextView textView, String url) {
                        return DispatchWebUrlUtil.dispatch(mContext, url);
                    }
                });
        contentText.setOnLongClickListener(this);

        // Runs on every bind, so a row recycled from an urgent message gets its urgent views
        // reset.
        updateUrgentLayout(body);

    }

    /**
     * 引用内容长按事件处理
     */
    private boolean onQuoteLongClick(View v) {
        // Long-pressing the quote opens the same message menu as the content text, and returning
        // true consumes the event.
        chatLongClickListener.longClickMessage(message, v);
        return true;
    }

    /**
     * 引用消息点击
     */
    private void onQuoteClick(MisQuoteContent quoteInfo, View v) {
        // Nothing happens when no click listener is attached or the quote cannot be clicked.
        if (chatClickListener != null && quoteInfo.canClick()) {
            chatClickListener.clickOriginContent(message);
        }
    }

    /**
     * 收集图片的预览
     */
    private void collectImageModels(List<IMessage> result) {
        int size = result.size();
        ArrayList<MediaViewerModel> viewerModels = new ArrayList<>(size);
        int position;
        for (int i = size - 1; i >= 0; --i) {
            IMessage messagePage = result.get(i);
            if (messagePage.getMessageLocalId() < message.getMessageLocalId()) {
                position = -1;
            } else if (messagePage.getMessageLocalId() == message.getMessageLocalId()) {
                position = 0;
            } else {
                position = 1;
            }
            IMessageImageBody imageBody = (IMessageImageBody) messagePage.getMessageBody();
            MediaViewerModel model = new MediaViewerModel();

            if (!TextUtils.isEmpty(imageBody.getPicFilePath()) && imageBody.getPicFilePath().startsWith("/storage")) {
                model.setImagePath(imageBody.getPicFilePath());
            } else {
                if (imageBody.getImageSize() != null) {
                    model.setSize(imageBody.getImageSize().getSize());
                }
                model.setImagePath(imageBody.getRemoteUrl());
                model.setFull(imageBody.isFull());
            }
            viewerModels.add(model);
        }
    }

    /**
     * Rebuilds the content so that each named mention is wrapped in a <mis> tag followed by a
     * space. The tag type is mention-me when the id equals the stored userID, and account
     * otherwise. Returns null when any mention range is inverted or ends past the content, so the
     * caller shows raw text.
     */
    public SpannableString changMsgMentioned(String content, List<IMentionedUser> m) {
        // Duplicates are dropped and the mentions are sorted, so the substring walk moves forward
        // through the content. Overlapping ranges would give a substring whose start is past its
        // end and throw, which the caller catches.
        List<IMentionedUser> list = delRepeat(m);
        Collections.sort(list, new IMentionedInfo.MentionUserComparator());
        List<Integer> sendPointList = new ArrayList<Integer>();
        List<IMentionedUser> pointUserList = new ArrayList<IMentionedUser>();
        StringBuilder sb = new StringBuilder();// 最终的字符串
        // 为被@的用户加上mis标签
        for (int i = 0; i < list.size(); i++) {
            IMentionedUser mentionedUser = list.get(i);
            if (mentionedUser.getEndPosition() < mentionedUser.getStartPosition())
                return null;
            if (mentionedUser.getStartPosition() > content.length())
                return null;
            if (mentionedUser.getEndPosition() > content.length())
                return null;
            // Takes the text from the previous mention's end, or 0 for the first mention, up to
            // this mention's start.
            String temp = content.substring(i > 0 ? list.get(i - 1).getEndPosition()
                    : 0, mentionedUser.getStartPosition());
            // A separating space is appended unless the gap is empty or a single space. Example:
            // for "hi @Bob ok" with Bob at 3..7, the gap "hi " becomes "hi  ", then the tagged
            // "@Bob" with its trailing space follows, then the rest " ok".
            if (!TextUtils.isEmpty(temp) && !(temp.length() == 1 && " ".equals(temp))) {
                temp += " ";
            }
            sb.append(temp);
            temp = content.substring(mentionedUser.getStartPosition(), mentionedUser.getEndPosition());
            // Mentions without a name are copied as plain text and get neither a tag nor a
            // read-status slot.
            if (!TextUtils.isEmpty(mentionedUser.getName())) {
                String userId = SpHelper.getInstance().getString("userID");
                if (mentionedUser.getUserId().equals(userId)) {
                    temp = "<mis type=\"mention-me\" id=\"" + mentionedUser.getUserId() + "\">" + temp + "</mis> ";
                } else {
                    temp = "<mis type=\"account\" id=\"" + mentionedUser.getUserId() + "\">" + temp + "</mis> ";
                }
            }
            sb.append(temp);
            if (!TextUtils.isEmpty(mentionedUser.getName())) {
                // Records the index of the space just appended after the closing tag. Later steps
                // only append, or trim the end for non-sent messages, which never use these
                // indexes, so the index stays valid.
                sendPointList.add(sb.length() - 1);
                pointUserList.add(mentionedUser);
            }
            // After the last mention, the rest of the content is appended unless it is a single
            // space.
            if (i == list.size() - 1) {
                temp = content.substring(mentionedUser.getEndPosition());
                if (temp.length() == 1 && " ".equals(temp)) {
                    // 不添加在末尾的空格
                } else {
                    sb.append(temp);
                }
            }
        }
        // For any message not marked SEND, a final space is trimmed off.
        if (message.getMessageDirection() != IMessage.IMessageDirection.SEND) {
            String currentString = String.valueOf(sb.substring(sb.length() - 1, sb.length()));
            if (" ".equals(currentString)) {
                sb.replace(sb.length() - 1, sb.length(), "");
            }
        }
        // Each recorded space is replaced in place by one control character, so the string length
        // and all recorded indexes stay the same.
        if (message.getMessageDirection() == IMessage.IMessageDirection.SEND && (sb.length() > 0) && sendPointList.size() > 0) {
            for (int i = 0; i <= sendPointList.size() - 1; i++) {
                if (i < list.size()) {
                    sb.replace(sendPointList.get(i), sendPointList.get(i) + 1,
                            String.valueOf((char) 3));
                }
            }
        }
        SpannableString spannableString = null;
        spannableString = new SpannableString(sb);
        // Each slot gets a read or unread icon span covering exactly that one character, except
        // mentions named 所有人, which keep the bare control character.
        if (message.getMessageDirection() == IMessage.IMessageDirection.SEND && (sb.length() > 0) && sendPointList.size() > 0) {
            for (int i = 0; i <= sendPointList.size() - 1; i++) {
                if (i < list.size()) {
                    IMentionedUser user = pointUserList.get(i);
                    if (!user.getName().equals("所有人")) {
                        Drawable mentioned;
                        if (user.isRead()) {
                            mentioned = mContext.getDrawable(R.drawable.im_mention_read);
                        } else {
                            mentioned = mContext.getDrawable(R.drawable.im_mention_unread);
                        }
                        // ImageSpan draws using the drawable's bounds, so they are set to its
                        // intrinsic size first.
                        mentioned.setBounds(0, 0, mentioned.getIntrinsicWidth(), mentioned.getIntrinsicHeight());
                        ReadStatusImageSpan readStatusImageSpan = new ReadStatusImageSpan(mentioned, ReadStatusImageSpan.ALIGN_BASELINE);
                        spannableString.setSpan(readStatusImageSpan, sendPointList.get(i), sendPointList.get(i) + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    }
                }
            }
        }
        return spannableString;
    }



    /**
     * Builds the "加急给 " recipient line: up to five recipients joined by 、, each named one wrapped
     * in an account <mis> tag. Longer lists end with 等N人, where N is the full list size. Example:
     * seven recipients show five names followed by 等7人.
     */
    public SpannableStringBuilder changUrgentMentioned(List<MsgExtension.Urgency> list) {
        List<Integer> sendPointList = new ArrayList<Integer>();
        StringBuilder sb = new StringBuilder();// 最终的字符串
        List<MsgExtension.Urgency> pointUserList = new ArrayList<MsgExtension.Urgency>();
        sb.append("加急给 ");
        ClickableSpan clickableSpan = null;
        ForegroundColorSpan blackForegroundColorSpan = null;
        for (int i = 0; i < list.size(); i++) {
            // The overflow suffix gets a clickable span without underline and a black color span.
            // The click stores the message in MessageReciptHolder with isUrgent set to true and
            // opens the receipt detail screen.
            if (i >= 5) {
                String temp = String.format("等%d人", list.size());

                clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        if (null != message) {
                            MessageReciptHolder.Companion.getInstance().currentMessage = message;
                            MessageReciptHolder.Companion.getInstance().isUrgent = true; // true 加急消息
                            Intent intent = new Intent(mContext, GroupMemberReciptDetailActivity.class);
                            mContext.startActivity(intent);
                        }
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        ds.setUnderlineText(false);
                    }
                };
                blackForegroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.black));
                sb.append(temp);
                break;
            }
            MsgExtension.Urgency msgUrgency = list.get(i);
            String temp = msgUrgency.getUserName();
            if (!TextUtils.isEmpty(msgUrgency.getUserName())) {
                temp = "<mis type=\"account\" id=\"" + msgUrgency.getUserId() + "\">" + temp + " </mis> ";
            }

            if (i > 0) {
                sb.append("、" + temp);
            } else {
                sb.append(temp);
            }
            if (!TextUtils.isEmpty(msgUrgency.getUserName())) {
                // Index of the space after the closing tag; for sent messages it is swapped for a
                // read-status icon, as in changMsgMentioned.
                sendPointList.add(sb.length() - 1);
                pointUserList.add(msgUrgency);
            }
        }

        if (message.getMessageDirection() == IMessage.IMessageDirection.SEND && (sb.length() > 0) && sendPointList.size() > 0) {
            for (int i = 0; i <= sendPointList.size() - 1; i++) {
                if (i < list.size()) {
                    sb.replace(sendPointList.get(i), sendPointList.get(i) + 1,
                            String.valueOf((char) 3));
                }
            }
        }
        SpannableStringBuilder spannableString = null;
        spannableString = new SpannableStringBuilder(sb);
        if (message.getMessageDirection() == IMessage.IMessageDirection.SEND && (sb.length() > 0) && sendPointList.size() > 0) {

            for (int i = 0; i <= sendPointList.size() - 1; i++) {
                if (i < list.size()) {
                    Drawable mentioned;
                    MsgExtension.Urgency user = pointUserList.get(i);
                    if (user.isRead()) {
                        mentioned = mContext.getDrawable(R.drawable.im_mention_read);
                    } else {
                        mentioned = mContext.getDrawable(R.drawable.im_mention_unread);
                    }
                    mentioned.setBounds(0, 0, mentioned.getIntrinsicWidth(), mentioned.getIntrinsicHeight());
                    ReadStatusImageSpan readStatusImageSpan = new ReadStatusImageSpan(mentioned, ReadStatusImageSpan.ALIGN_BASELINE);

                    spannableString.setSpan(readStatusImageSpan, sendPointList.get(i), sendPointList.get(i) + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                }
            }

            // The overflow spans run from just after the last icon slot to the end of the text, so
            // they cover only the 等N人 suffix. They are applied only for sent messages with at
            // least one named recipient.
            if (clickableSpan != null)
                spannableString.setSpan(clickableSpan, sendPointList.get(sendPointList.size() - 1) + 1, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (blackForegroundColorSpan != null)
                spannableString.setSpan(blackForegroundColorSpan, sendPointList.get(sendPointList.size() - 1) + 1, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Always returns false, so touches pass on to other handlers.
        return false;
    }

    /**
     * The last flash animator started by this holder; it is also stored as the content view's tag.
     */
    private ValueAnimator shineAnimator;

    /* 使消息块背景闪烁*/
    @SuppressLint("ResourceAsColor")
    public void shine(IMessage message) {
        // Reads back the animator an earlier shine left on this view's tag, so a flash still
        // running on a recycled view is ended before a new one starts.
        if (contentText.getTag() instanceof ObjectAnimator) {
            shineAnimator = (ValueAnimator) contentText.getTag();
        }

        if (shineAnimator != null && shineAnimator.isRunning()) {
            shineAnimator.end();
        }

        // Animates the view's backgroundColor from the start color to 0 over 3000 ms.
        // ArgbEvaluator interpolates each color channel separately rather than the raw int.
        shineAnimator = ObjectAnimator.ofInt(contentText, "backgroundColor", 0x82FFFF00, 0);
        shineAnimator.setDuration(3000);
        shineAnimator.setEvaluator(new ArgbEvaluator());
        shineAnimator.start();
        contentText.setTag(shineAnimator);
        Log4Utils.d("shine", "shine------->" + getLayoutPosition() + "    contentTxt--->" + contentText.hashCode() + "   " + message.getMessageBody().getDigest());
    }


    @Override
    public void setData(IMessage message) {

        // A non-text message is logged to the crash reporter with the user id, message id,
        // position and adapter size, and the row is left unbound.
        if (message.getMessageBodyType() != IMessageBodyType.MESSAGE_TEXT_TYPE) {
            UMCrash.generateCustomLog("userid:" + UserHelper.getInstance().getCurrentUserId() + "messsageId:" + message.getMessageId() + ",position" + position + ",dataList size:" + chatListBaseAdapter.getSize() + ", happen at:" + System.currentTimeMillis(), "card type cast exception");
            return;
        }

        super.setData(message);
        // needShine starts the flash; otherwise any earlier animator is ended, which jumps it to
        // its final value so a recycled row stops flashing.
        if (message.needShine) {
            shine(message);
        } else {
            if (shineAnimator != null) {
                shineAnimator.end();
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // A long press on the content text opens the message menu when a listener exists; other
        // views, or a missing listener, fall back to the base handling.
        if (v.getId() == R.id.tv_chatcontent) {
            if (chatLongClickListener != null) {
                chatLongClickListener.longClickMessage(message, v);
                return true;
            }
        }

        return super.onLongClick(v);
    }

    @Override
    public void onClick(View v) {
        // Base click handling runs first for every view, and the quick-reply bar also opens the
        // dialog.
        super.onClick(v);
        if (v.getId() == R.id.ll_quick_reply) {
            showQuickReplyDialog();
        }
    }

    /**
     * 快捷回复弹框上报触发事件
     */
    private void trackQuickReply(String type) {
        // Sends a QuickReply analytics event whose type is QuickReply when the dialog opens, then
        // No problem, Snooze, Received or Cancel for the choice made.
        Properties properties = new Properties();
        properties.put("type", type);
        AnalysisCenter.onEvent(mContext, "QuickReply", properties);
    }


    /**
     * 点击前端发送快捷消息
     */
    private void dispatchQuickReply(@NonNull String content) {
        // Forwards the chosen text together with this message to the click listener, then closes
        // the dialog whether or not a listener was set.
        if (null != chatClickListener) {
            chatClickListener.clickQuickReply(content, message);
        }

        if (null != quickReplyDialog) {
            quickReplyDialog.dismiss();
        }
    }

    private void updateUrgentLayout(IMessageTextBody body) {
        // Without the bubble background view there is nothing to size, so the urgent views are
        // left as they are.
        if (null == backgroundLayout) return;
        ViewGroup.LayoutParams layoutParams = backgroundLayout.getLayoutParams();
        try {
            // ViewStub.inflate works only once; later calls throw because the stub has left its
            // parent. The catch then just shows it, keeping the container and text fields from the
            // first inflate.
            urgentContainer = (LinearLayout) urgentStub.inflate();
            urgentPeoplesText = urgentContainer.findViewById(R.id.tv_urgent_peoples);
        } catch (Exception e) {
            // 之前已经inflate过的
            urgentStub.setVisibility(View.VISIBLE);
        }

        if (null != urgentPeoplesText) {
            urgentPeoplesText.setTextClickListener(this);
        }


        // For received messages, the urgent logo and quick-reply bar show only for urgent
        // receivers, the recipient strip is always hidden, and the bubble fills the width while
        // the bar is shown.
        if (message.getMessageDirection() == IMessage.IMessageDirection.RECEIVE) {
            // 如果用户是此消息的加急接受者
            if (message.isUrgentReceiver()) {
                imgUrgentLogo.setVisibility(View.VISIBLE);
            } else {
                imgUrgentLogo.setVisibility(View.GONE);
            }

            urgentContainer.setVisibility(View.GONE);
            // 如果用户是此消息的加急接受者，就显示快捷回复布局
            if (message.isUrgentReceiver()) {
                quickReplyLayout.setVisibility(View.VISIBLE);
                // 宽度直接撑满
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                quickReplyLayout.setVisibility(View.GONE);
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            if (null != bubbleLayout) {
                // Only bubbles inside a ConstraintLayout get the urgent top margin, and only for
                // urgent receivers.
                if (bubbleLayout.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
                    ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) bubbleLayout.getLayoutParams();
                    if (message.isUrgentReceiver()) {
                        lp.setMargins(lp.leftMargin, bubbleUrgentSendMarginLeftAndTop, lp.rightMargin, lp.bottomMargin);
                    }
                }
            }

        } else {
            // 发出的消息使用加急样式
            if (message.isUrgent()) {
                // For sent messages, the logo and recipient strip follow isUrgent, and the
                // quick-reply bar is always hidden.
                imgUrgentLogo.setVisibility(View.VISIBLE);
            } else {
                imgUrgentLogo.setVisibility(View.GONE);
            }

            quickReplyLayout.setVisibility(View.GONE);

            // 如果是加急消息 就显示加急人
            if (message.isUrgent()) {
                urgentContainer.setVisibility(View.VISIBLE);

                SpannableStringBuilder spannableStringBuilder = null;
                // Recipient markup is built only when the extension has a non-empty urgency list;
                // otherwise the strip shows the message text.
                if (null != message.getExtension() && ListUtils.notEmpty(message.getExtension().getUrgencyList())) {
                    spannableStringBuilder = changUrgentMentioned(message.getExtension().getUrgencyList());
                }
                if (null != spannableStringBuilder) {
                    urgentPeoplesText.setText(spannableStringBuilder);
                } else {
                    urgentPeoplesText.setText(body.getContent());
                }
                // 宽度直接撑满
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                urgentContainer.setVisibility(View.GONE);
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            if (null != bubbleLayout) {
                // For bubbles inside a RelativeLayout, urgent sent messages get start, left and
                // top margins of bubbleUrgentSendMarginLeftAndTop, and non-urgent ones have them
                // reset to 0.
                if (bubbleLayout.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bubbleLayout.getLayoutParams();
                    lp.setMarginEnd(lp.getMarginEnd());
                    if (message.isUrgent()) {
                        lp.setMarginStart(bubbleUrgentSendMarginLeftAndTop);
                        lp.setMargins(bubbleUrgentSendMarginLeftAndTop, bubbleUrgentSendMarginLeftAndTop, lp.rightMargin, lp.bottomMargin);
                    } else {
                        lp.setMarginStart(0);
                        lp.setMargins(0, 0, lp.rightMargin, lp.bottomMargin);
                    }
                }
            }
        }

        // Setting the params back requests a new layout, so the width chosen above takes effect.
        backgroundLayout.setLayoutParams(layoutParams);
    }

    private void showQuickReplyDialog() {
        trackQuickReply("QuickReply");
        // The dialog opens on the current foreground activity, and nothing happens when there is
        // none. It is created once per holder but gets a new UrgentQuickReplyView each time, which
        // reports the choice back to this holder.
        Activity currentActivity = AppManager.getInstance().getCurrentActivity();
        if (null != currentActivity) {
            if (null == quickReplyDialog) {
                quickReplyDialog = new Dialog(currentActivity, R.style.BottomDialog);
            }
            UrgentQuickReplyView urgentQuickReplyView = new UrgentQuickReplyView(mContext);
            urgentQuickReplyView.onUrgentQuickReplyListener(TextHolder.this);
            quickReplyDialog.setContentView(urgentQuickReplyView);
            ViewGroup.LayoutParams layoutParams = urgentQuickReplyView.getLayoutParams();
            // Forces the view to the full screen width in pixels, and bottom gravity places the
            // sheet at the screen's bottom edge.
            layoutParams.width = mContext.getResources().getDisplayMetrics().widthPixels;
            urgentQuickReplyView.setLayoutParams(layoutParams);
            quickReplyDialog.getWindow().setGravity(Gravity.BOTTOM);

            if (quickReplyDialog != null && !quickReplyDialog.isShowing()) {
                quickReplyDialog.show();
            }
        }
    }

    /**
     * Each reply choice logs its own analytics type, then sends its text and closes the dialog.
     */
    @Override
    public void onNoProblem(@NonNull String quickReplyText) {
        trackQuickReply("No problem");
        dispatchQuickReply(quickReplyText);
    }

    @Override
    public void onLaterProcessing(@NonNull String quickReplyText) {
        trackQuickReply("Snooze");
        dispatchQuickReply(quickReplyText);
    }

    @Override
    public void onCancel() {
        // Cancel only logs the event and closes the dialog; nothing is sent.
        trackQuickReply("Cancel");
        if (quickReplyDialog != null) {
            quickReplyDialog.dismiss();
        }
    }

    @Override
    public void onReceived(@NotNull String quickReplyText) {
        trackQuickReply("Received");
        dispatchQuickReply(quickReplyText);
    }
}
