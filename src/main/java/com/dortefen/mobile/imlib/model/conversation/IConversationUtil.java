/*
 * Builds the one-line summary of a conversation's latest message and sorts conversations by target
 * id. colorfulSpannable delegates to getComplexDigest, which either calls functionDigest for
 * function-service targets or prefixes a sender name from getUserName. getUserName looks for the
 * name in the message body, then IMUserHelper's cache, then its database. The target-id tests rely
 * on the literal MIS_Function: that exact id is the parent channel, and ids starting with
 * MIS_Function_ are function accounts. All members are static and keep no state beyond two
 * constants.
 */
package com.dortefen.mobile.imlib.model.conversation;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.NonNull;

import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.message.IMessageTextBody;
import com.dortefen.mobile.imlib.model.message.base.IMessageBodyType;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.imlib.util.helper.IMUserHelper;
import com.dortefen.wblog.WLog;

public class IConversationUtil {

    /**
     * Returned wherever no sender name can be shown, so callers can still prepend it to a digest.
     */
    private static final String DEFAULT_NAME = "";

    /**
     * Colour applied to bracketed tags in addColor, parsed once when the class loads.
     */
    private static final int RED = Color.parseColor("#FF6214");

    /**
     * 变色
     * eg:[草稿](空格)😁😁😁😁
     */
    private static Spanned addColor(String text) {
        Spannable spanBuilder = new SpannableString(text);

        if (text == null) {
            return spanBuilder;
        }
        // Colours from the first '[' up to and including the first ']'. For "[草稿] 😁", index is 0
        // and last is 4, covering the whole tag. A missing ']' gives last 0, which the check below
        // rejects.
        int index = text.indexOf('[');
        int last = text.indexOf("]") + 1;


        if (index < 0) {
            return spanBuilder;
        }


        if (last < 1) {
            return spanBuilder;
        }


        //红色
        spanBuilder.setSpan(new ForegroundColorSpan(RED), index, last, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spanBuilder;
    }

    /**
     * Returns the plain String from getComplexDigest, and no span is applied here.
     */
    static String colorfulSpannable(int mWay, IMUser mUser, String mTargetId, @NonNull IMessage mLastestMessage) {
        return getComplexDigest(mWay, mTargetId, mUser, mLastestMessage);
    }

    private static String functionDigest(IMessage mLastestMessage, IMUser funcMUser, String mTargetId) {
        String conMessage = "";
        String digest = "";
        if (mLastestMessage != null && mLastestMessage.getMessageBody() != null) {
            // Body type 10 takes its text from the IMessageTextBody content, and every other type
            // uses the message's digest.
            if (10 == mLastestMessage.getMessageBodyType()) {
                digest = ((IMessageTextBody) mLastestMessage.getMessageBody()).getContent();
            } else {
                digest = mLastestMessage.getDigest();
            }
        } else {
            return "";
        }
        //子账号会话
        if (isFunctionParentAccount(mTargetId) && funcMUser != null) {
            if (!TextUtils.isEmpty(funcMUser.username)){
                conMessage = funcMUser.username + ": ";
            }
            conMessage = conMessage.concat(mLastestMessage.getDigest());
        } else {
            conMessage = digest;
        }

        return conMessage;
    }


    private static String getComplexDigest(int mWay, String mTargetId, IMUser mUser, IMessage mLastestMessage) {
        if (mLastestMessage == null) {
            return "";
        }

        String summart = "";
        // Way 1 sends function-service targets to functionDigest and shows every other digest
        // without a name, while any other way prefixes the sender name.
        if (mWay == 1) {
            if (isFunctionAccount(mTargetId) || isFunctionParentAccount(mTargetId)) {
                summart = functionDigest(mLastestMessage, mUser, mTargetId);
            } else {
                summart = mLastestMessage.getDigest();
            }
        } else {

            // Recall and system messages get no sender prefix. Otherwise sender Bob with digest ok
            // yields "Bob: ok".
            if (mLastestMessage.getMessageBodyType() != IMessageBodyType.MESSAGE_RECALL_TYPE && mLastestMessage.getMessageBodyType() != IMessageBodyType.MESSAGE_SYSTEM_TYPE) {
                summart = getUserName(mLastestMessage) + mLastestMessage.getDigest();
            } else {
                summart = mLastestMessage.getDigest();
            }
        }

        return summart;
    }


    /**
     * 服务号会话用户名字和digest展示
     */
    public static IMUser getFunctionParentDigestShowUser(IConversation iConversation) {
        //子账号会话
        if (iConversation == null) {
            return null;
        }
        // Only the parent channel returns its latest sender, and every other conversation, or
        // null, gives null.
        if (isFunctionParentAccount(iConversation)) {
            return iConversation.getLastestConversationFromUser();
        }
        return null;
    }

    /**
     * Uses the same lookup as getUserName, but a cache miss falls back to the passed-in user
     * instead of the database. Red-packet-receive messages and messages without a body get
     * DEFAULT_NAME.
     */
    private static String getFunctionUserName(IMessage mLastestMessage, IMUser mFuncMUser) {

        if (mLastestMessage != null && mLastestMessage.getMessageBody() != null) {
            if (mLastestMessage.getMessageBodyType() == IMessageBodyType.MESSAGE_RED_PACKET_RECEIVE) {
                return DEFAULT_NAME;
            }
        } else {
            return DEFAULT_NAME;
        }
        IMUser funcMUser = null;
        if (mLastestMessage.getMessageBody().getImUser() == null || mLastestMessage.getMessageBody().getImUser().username == null) {
            funcMUser = IMUserHelper.getInstance().getIMUser(mLastestMessage.getSenderUserId());
        } else {
            funcMUser = mLastestMessage.getMessageBody().getImUser();
        }

        //未找到时使用传入的用户
        if (funcMUser == null && mFuncMUser != null) {
            funcMUser = mFuncMUser;
        }
        if (!TextUtils.isEmpty(funcMUser.username)) {
            return funcMUser.username + ": ";
        } else {
            return DEFAULT_NAME;
        }
    }

    /**
     * Resolves the sender's display name with a trailing ": ", trying the body's user first, then
     * the cache, then the database. Red-packet-receive messages and messages without a body yield
     * DEFAULT_NAME.
     */
    private static String getUserName(IMessage mLastestMessage) {

        if (mLastestMessage != null && mLastestMessage.getMessageBody() != null) {
            if (mLastestMessage.getMessageBodyType() == IMessageBodyType.MESSAGE_RED_PACKET_RECEIVE) {
                return DEFAULT_NAME;
            }
        } else {
            return DEFAULT_NAME;
        }

        if (mLastestMessage.getMessageBody().getImUser() == null || mLastestMessage.getMessageBody().getImUser().username == null) {
            IMUser localUser = IMUserHelper.getInstance().getIMUser(mLastestMessage.getSenderUserId());
            if (localUser != null) {
                if (localUser.username != null) {
                    return localUser.username + ": ";
                } else {
                    // A cached user with no name is logged here and then falls through to the
                    // database lookup below instead of returning.
                    WLog.e("IConversationUtil", "ConListFragment 缓存搜索 名字展示为null  userid=" + mLastestMessage.getSenderUserId());
                }
            } else {
                // getIMUser already looked in the database for a sender absent from the cache, so
                // the database has no name for this sender either.
                return DEFAULT_NAME;
            }
            //缓存中无名字，到数据库查找
            localUser = IMUserHelper.getInstance().getIMUserFromDb(mLastestMessage.getSenderUserId());
            if (localUser != null && localUser.username != null) {
                return localUser.username + ": ";
            } else {
                WLog.e("IConversationUtil", "ConListFragment DB搜索  名字展示为null  userid=" + mLastestMessage.getSenderUserId());
                return DEFAULT_NAME;
            }

        } else {
            return mLastestMessage.getMessageBody().getImUser().username + ": ";
        }

    }

    /**
     * 单聊
     */
    public static boolean isDeparture(IConversation con) {
        // True only when the from-user's username is exactly the literal 单聊. A null conversation,
        // a null user or a blank name gives false.
        if (con != null && con.getFromUser() != null && !TextUtils.isEmpty(con.getFromUser().username)) {
            return "单聊".equals(con.getFromUser().username);
        }
        return false;
    }


    private static boolean isFunctionAccount(String targetId) {
        if (TextUtils.isEmpty(targetId)) {
            return false;
        }
        // Requires the trailing underscore, so MIS_Function_7 matches but the parent id
        // MIS_Function does not.
        return targetId.startsWith("MIS_Function_");
    }

    /**
     * 是否服务号主频道
     */
    public static boolean isFunctionParentAccount(IConversation con) {
        if (con == null) {
            return false;
        }
        return isFunctionParentAccount(con.getTargetId());
    }


    /**
     * 功能号，广播号
     */
    public static boolean isSpecialCon(IConversation con) {
        // Case-insensitive substring test: any target id containing mis in any case, such as
        // MIS_Function_7, counts as special.
        boolean special = con != null && !TextUtils.isEmpty(con.getTargetId()) && con.getTargetId().toLowerCase().contains("mis");
        return special;
    }

    public static boolean isFunctionParentAccount(String targetId) {

        // Exact, case-sensitive match, and a null id simply compares false.
        return "MIS_Function".equals(targetId);
    }
}
