/*
 * Static helpers for conversations. They recognise specific target ids and compare a conversation
 * with a message or with another conversation by target id plus source. They also show a toast on
 * the UI thread after mute or pin operations, and filter conversation lists in place.
 */
package com.dortefen.mobile.imlib.util;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.message.IMessage;

import java.util.Iterator;
import java.util.List;

public class ConversationUtil {

    /**
     * True only for the exact, case-sensitive id "MIS_Calendar"; null gives false.
     */
    public static boolean isCalendarHelper(String targetId) {
        if (targetId == null) {
            return false;
        }
        if (!"MIS_Calendar".equals(targetId)) {
            return false;
        }
        return true;
    }

    /**
     * Exact match against one fixed id; null gives false.
     */
    public static boolean isMisFileHelper(String targetId) {
        if (targetId == null) {
            return false;
        }
        if (!"201907231436252a2c8e18".equals(targetId)) {
            return false;
        }
        return true;
    }

    /**
     * Two sides match only when both the target id (compared null-safely, so two nulls are equal)
     * and the target source agree; a null argument gives false.
     */
    public static boolean isSameConversation(@Nullable IConversation con, @Nullable IMessage message) {
        if (con == null || message == null) {
            return false;
        }

        return TextUtils.equals(con.getTargetId(), message.getTargetId())
                && con.getTargetSource() == message.getTargetSource();
    }

    /**
     * Applies the same matching rule to two conversations.
     */
    public static boolean isSameConversation(@Nullable IConversation con, @Nullable IConversation message) {
        if (con == null || message == null) {
            return false;
        }

        return TextUtils.equals(con.getTargetId(), message.getTargetId())
                && con.getTargetSource() == message.getTargetSource();
    }

    /**
     * Goes through runOnUiThread, so it can be called from any thread. The activity check runs on
     * the UI thread, so an activity that has started finishing by then gets no toast.
     */
    public static void onOperatorMuteSuccess(final Activity activity, boolean isMuted) {
        ExecutorUtil.runOnUiThread(() -> {
            if (activity == null || activity.isFinishing()) {
                return;
            }

            String formatString = isMuted ? "已关闭消息通知" : "已打开消息通知";
            Toast.makeText(activity, formatString, Toast.LENGTH_LONG).show();
        });
    }

    public static void onOperatorTopSuccess(final Activity activity, boolean isTop) {
        ExecutorUtil.runOnUiThread(() -> {
            if (activity == null || activity.isFinishing()) {
                return;
            }

            String formatString = isTop ? "已加入置顶" : "已取消置顶";
            Toast.makeText(activity, formatString, Toast.LENGTH_LONG).show();
        });
    }

    /**
     * Removes null entries and group conversations in place through the iterator, leaving
     * one-to-one conversations; the list must support Iterator.remove.
     */
    public static void removeGroupCon(List<IConversation> conversations) {
        if (conversations == null || conversations.size() == 0) {
            return;
        }
        Iterator<IConversation> it = conversations.iterator();
        while (it.hasNext()) {
            IConversation next = it.next();
            if (next == null || next.isGroup()) {
                it.remove();
            }
        }
    }

    /**
     * Removes in place null entries, conversations with an empty target id, ids containing "mis"
     * in any letter case, and the two fixed ids checked below.
     */
    public static void removeSpecialCon(List<IConversation> conversations) {
        if (conversations == null || conversations.size() == 0) {
            return;
        }
        Iterator<IConversation> it = conversations.iterator();
        while (it.hasNext()) {
            IConversation next = it.next();
            if (next == null ||
                    TextUtils.isEmpty(next.getTargetId()) ||
                            (next.getTargetId().toLowerCase().contains("mis") ||
                                    "201907231436252a2c8e18".equals(next.getTargetId()) ||
                                    "2019meishigroupmanager".equals(next.getTargetId()))) {
                it.remove();
            }
        }
    }
}
