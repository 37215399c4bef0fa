/*
 * Turns a group notification into an IMessageSystemBody, rewriting the plain notification text so
 * that each listed member's name becomes a markup span carrying that user's id. The users list
 * gives character ranges into the original text. The loop edits a copy in list order and keeps a
 * running offset for how far earlier edits have shifted later ranges. The current user's name is
 * replaced by a local "you" form, and the body is marked passive when that user appears after the
 * first span. The outgoing direction yields an empty content.
 */
package com.dortefen.mobile.imlib.model.message.translator;

import com.dortefen.mobile.base.common.utils.Log4Utils;
import com.dortefen.mobile.imlib.model.message.IMessageSystemBody;
import com.dortefen.mobile.imlib.util.helper.IMUserHelper;
import com.dortefen.wchat.lib.msg.content.GroupNotificationMsgContent;

import java.util.List;

public class GroupNtfTranslator implements Translate<IMessageSystemBody, GroupNotificationMsgContent> {

    public static final String TEXT_SPACE = " ";
    public static final char TEXT_DUNHAO = '、';
    public static final String TEXT_MIS_LABEL_END = "</mis>";

    /**
     * TEXT_ACCOUNT_LABEL1, the user id and TEXT_BRACKETS_END form the opening tag, and
     * TEXT_MIS_LABEL_END closes it after the name.
     */
    public static final String TEXT_BRACKETS_END = "\">";
    public static final String TEXT_ACCOUNT_LABEL1 = "<mis type=\"account\" id=\"";
    public static final String TEXT_SELF = "你";

    private IMUserHelper mIMUserHelper;

    public GroupNtfTranslator() {
        mIMUserHelper = IMUserHelper.getInstance();
    }

    @Override
    public GroupNotificationMsgContent bodyToContent(IMessageSystemBody body) {
        // No body field is carried into outgoing notifications; a blank content is returned.
        return new GroupNotificationMsgContent();
    }

    @Override
    public IMessageSystemBody contentToBody(GroupNotificationMsgContent content) {
        IMessageSystemBody body = new IMessageSystemBody();
        body.setOperation(content.op_type);
        if (content.text != null) {
            List<GroupNotificationMsgContent.UserSpan> users = content.users;
            // Text with no user spans, or text that already holds "<mis" markup, is stored as it
            // is, so names are not tagged twice.
            if (users == null || users.size() <= 0 || content.text.contains("<mis")) {
                body.setContent(content.text);
            } else {
                //重新利用位置信息拼装消息
                String text = content.text;
                StringBuilder res = new StringBuilder(text);
                int srcStrLen = content.text.length();
                int userSize = content.users.size();
                //最多处理 101 个成员
                userSize = userSize <= 101 ? userSize : 101;
                // This is the running length difference between res and the original text.
                // Example: a 3-char name at 0..3 becomes a 38-char tag, so the offset rises to 35,
                // and a later span at 12..15 is edited at 47..50.
                int posChanged = 0;
                for (int i = 0; i < userSize; i++) {
                    GroupNotificationMsgContent.UserSpan user = content.users.get(i);
                    boolean isCurUser = mIMUserHelper.isCurrentUser(user.id);

                    // The first span never marks the body passive, even for the current user. This
                    // check runs before the empty-name skip, so an empty span can still set the
                    // flag.
                    if (i > 0 && isCurUser) {
                        body.setCurrentUserPassive(true);
                    }

                    //空名称
                    if (user.posStart == user.posEnd) {
                        // An empty span leaves both the text and posChanged untouched.
                        continue;
                    }
                    // begin and end index the partly rewritten builder, while posStart and posEnd
                    // index the original text.
                    int begin = user.posStart + posChanged;
                    int end = user.posEnd + posChanged;
                    try {
                        //防数组越界
                        boolean hasDunHaoBack = false;
                        boolean hasDunHaoforward = false;
                        // The '、' neighbour checks read the original content.text with unshifted
                        // positions, since posStart and posEnd refer to that text and not to res.
                        if (user.posStart > 0) {
                            if (content.text.charAt(user.posStart - 1) == TEXT_DUNHAO) {
                                hasDunHaoBack = true;
                            }
                        }
                        // The following-'、' check runs only when the text has more than one
                        // character and posEnd falls inside it.
                        if (content.text.length() > 1) {
                            if (user.posEnd < content.text.length()) {
                                if (content.text.charAt(user.posEnd) == TEXT_DUNHAO) {
                                    hasDunHaoforward = true;
                                }
                            }
                        }

                        StringBuilder replaceStr;
                        String userName;
                        //是否是当前用户
                        if (isCurUser) {
                            // The current user gets no tag, no padding and no closing label: the
                            // span is replaced by TEXT_SELF alone.
                            replaceStr = new StringBuilder("");
                            userName = TEXT_SELF;//本地化展示“你”
                        } else {
                            replaceStr = new StringBuilder(TEXT_ACCOUNT_LABEL1 + user.id + TEXT_BRACKETS_END);
                            userName = res.substring(begin, end);
                        }
                        // A leading space is added unless the name starts the text or directly
                        // follows a '、'.
                        if (begin != 0) {
                            if (!isCurUser && !hasDunHaoBack) {
                                replaceStr.append(TEXT_SPACE);
                            }
                        }
                        replaceStr.append(userName);
                        // A trailing space is skipped when posEnd equals srcStrLen or a '、'
                        // follows the name.
                        if (user.posEnd != srcStrLen) {
                            if (!isCurUser && !hasDunHaoforward) {
                                replaceStr.append(TEXT_SPACE);
                            }
                        }

                        if (!isCurUser) {
                            replaceStr.append(TEXT_MIS_LABEL_END);
                        }
                        String replaceStrString = replaceStr.toString();
                        res.replace(begin, end, replaceStrString);
                        posChanged += replaceStr.length() - (end - begin);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                body.setContent(res.toString());
                Log4Utils.d("GroupNtfTranslator", "res--->" + res.toString());
            }
        }
        return body;
    }


}
