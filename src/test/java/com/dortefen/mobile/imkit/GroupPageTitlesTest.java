/*
 * Opens the team group chat as Alice and follows the detail button to the settings page. From
 * there it goes to the notice, notice history and QR pages, each built from the intent its parent
 * started. titled builds each page and checks its action bar title. leaves finds the up arrow in
 * the window's decor view, taps it and expects the page to finish. Pages are left innermost first:
 * history, notice, QR, then settings.
 */
package com.dortefen.mobile.imkit;

import static com.dortefen.mobile.imkit.ImKitAppSupport.SOURCE;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.CAROL;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.await;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.hasText;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dortefen.mobile.imkit.chat.ChatActivity2;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.wchat.api.internal.ImServer;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The group pages whose layouts hold no tool bar keep the window's action bar: reached from a group
 * chat as Alice reaches them, each titles that bar with its own name (not the app's label, MIS) and
 * its up arrow leaves the page.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupPageTitlesTest {

    @Test
    public void eachGroupPageTitlesTheWindowBarAndItsUpArrowLeaves() {
        // Points the support class's shared server at this sign-in's server before its group
        // helpers run.
        ImKitGroupsSupport.http = ImKitAppSupport.signInAlice();
        ImServer.get().addUser(CAROL, SOURCE, "CAROL", "token-carol");
        IConversation team = ImKitGroupsSupport.team();
        // Gives the team's app server record a notice, so the notice page has one to show.
        ImKitGroupsSupport.serverGroup(team.getTargetId()).add("groupNotice",
                JsonParser.parseString("{notice:'明早九点开会',noticeAuthor:'ALICE',noticeTime:'1'}"));
        ChatActivity2 chat = ImKitTestSupport.openChat(team).get();
        chat.findViewById(R.id.btn_chat_title_detail).performClick();
        AppCompatActivity settings = titled(nextStarted(chat), "聊天详情");
        // Waits for the group name before tapping entries on the page.
        await(() -> hasText(settings.findViewById(android.R.id.content), "Team"), "the group loaded");

        settings.findViewById(R.id.app_item_notice).performClick();
        AppCompatActivity notice = titled(nextStarted(settings), "群公告");
        notice.findViewById(R.id.tv_group_notice_history).performClick();
        leaves(titled(nextStarted(notice), "历史公告"));
        leaves(notice);
        settings.findViewById(R.id.iv_qrcode).performClick();
        leaves(titled(nextStarted(settings), "群二维码"));
        leaves(settings);
    }

    /** The page made and shown, its action bar titled. */
    private static AppCompatActivity titled(Intent intent, String title) {
        AppCompatActivity page;
        try {
            // Loads the class named by the intent's component. asSubclass throws
            // ClassCastException if the class is not an AppCompatActivity.
            page = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(AppCompatActivity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            // A class that is not found fails the test as an assertion.
            throw new AssertionError(e);
        }
        // The assertion message names the page class, so a failure shows which page was wrong.
        // String.valueOf turns a missing title into "null" rather than throwing.
        assertEquals(intent.getComponent().getClassName(), title, String.valueOf(page.getSupportActionBar().getTitle()));
        return page;
    }

    /** The bar's up arrow (the navigation button of the window's bar) tapped: the page closes. */
    private static void leaves(AppCompatActivity page) {
        // The search covers the whole decor view, because the bar belongs to the window and not to
        // the page's layout.
        ImageButton up = upArrow(page.getWindow().getDecorView());
        // up is checked for null first, so a missing arrow fails with the message rather than a
        // NullPointerException.
        assertTrue(page.getClass().getName() + " has an up arrow", up != null && up.isShown());
        up.performClick();
        assertTrue(page.getClass().getName() + " left", page.isFinishing());
    }

    private static ImageButton upArrow(View view) {
        // A view that is not a ViewGroup has no children to search, so the result is null.
        if (!(view instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View child = ((ViewGroup) view).getChildAt(i);
            // An ImageButton counts only when its parent is a Toolbar; any other child is searched
            // recursively. The search is depth-first, so the first such button in child order
            // wins.
            ImageButton found = view instanceof Toolbar && child instanceof ImageButton ? (ImageButton) child : upArrow(child);
            if (found != null) return found;
        }
        return null;
    }
}
