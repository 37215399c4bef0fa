/*
 * Drives the group settings page and the urgent sheets with real touch events sent through each
 * window's root, after checking that the touched view lies on screen at the point touched. Both
 * tests prepare the group with team() and set it as ConManager's current conversation before
 * building the page. touch() waits for layout, scrolls the view in, checks its bounds, sends a
 * down and an up, then waits about 300 ms so the tap's results settle before the next assertion.
 * draw() renders a laid-out window to a bitmap, so any error while drawing fails the test.
 */
package com.dortefen.mobile.imkit;

import static com.dortefen.mobile.imkit.ImKitAppSupport.ALICE;
import static com.dortefen.mobile.imkit.ImKitAppSupport.BOB;
import static com.dortefen.mobile.imkit.ImKitAppSupport.SOURCE;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.await;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.hasText;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.imkit.chat.ChatActivity2;
import com.dortefen.mobile.imkit.chat.detail.group.ChangeGroupNameActivity;
import com.dortefen.mobile.imkit.chat.detail.group.ChatGroupDetailActivity;
import com.dortefen.mobile.imkit.chat.detail.group.GroupDiscardFragment;
import com.dortefen.mobile.imkit.chat.detail.group.GroupManageActivity;
import com.dortefen.mobile.imkit.chat.detail.group.member.GroupMemberListActivity;
import com.dortefen.mobile.imkit.chat.detail.notice.edit.NoticeEditActivity;
import com.dortefen.mobile.imkit.chat.urgent.UrgentIntentHelper;
import com.dortefen.mobile.imkit.chat.urgent.UrgentMessageConfirmActivity;
import com.dortefen.mobile.imkit.conversation.ConManager;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.wchat.api.Define;
import com.dortefen.wchat.api.internal.ImServer;
import com.dortefen.wchat.lib.user.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

/**
 * The group settings page and the urgent sheets as a user sees them, laid out in their
 * windows: each row has on-screen bounds, and a touch at its centre (dispatched to its window, not
 * performClick) does its job; the settings page and a chat draw to a bitmap.
 */
@RunWith(RobolectricTestRunner.class)
public class ImPagesByTouchTest {

    /** Alice signed in, and the group Team of Alice (its owner), Bob and Carol on both servers. */
    private static IConversation team() {
        ImKitGroupsSupport.http = ImKitAppSupport.signInAlice();
        ImServer.get().addUser("carol", SOURCE, "CAROL", "token-carol");
        return ImKitGroupsSupport.team();
    }

    /**
     * Opens the settings page as its owner, waits until it has loaded, draws it, then touches each
     * row in turn. Each row must start its page, and the dismiss and quit rows must open their
     * confirmations.
     */
    @Test
    public void eachRowOfTheGroupSettingsDoesItsJobByTouchAndThePageDraws() {
        ConManager.getInstance().setCurrentConversation(team());
        ActivityController<ChatGroupDetailActivity> page = Robolectric.buildActivity(ChatGroupDetailActivity.class).setup();
        ChatGroupDetailActivity settings = page.get();
        // Two signals are joined: the member count reads 共3人, matching Alice, Bob and Carol, and
        // the manage card is shown, which the wait message ties to Alice being owner.
        await(() -> "共3人".equals(((TextView) settings.findViewById(R.id.group_user_count)).getText().toString()) && settings.findViewById(R.id.card_group_manage).isShown(),
                "the group loaded, Alice its owner");
        draw(settings);

        // assertStarted compares the next started intent's class name, and maps a missing intent
        // to null, so a row that starts nothing fails as expected-versus-null.
        touch(settings.findViewById(R.id.tv_group_name));
        assertStarted(ChangeGroupNameActivity.class, settings);
        touch(settings.findViewById(R.id.iv_group_member_arrow));
        assertStarted(GroupMemberListActivity.class, settings);
        touch(settings.findViewById(R.id.app_item_notice));
        assertStarted(NoticeEditActivity.class, settings); // the group has no notice yet
        touch(settings.findViewById(R.id.card_group_manage));
        assertStarted(GroupManageActivity.class, settings);

        // Dismiss shows a plain Dialog, taken as the latest one shown; it is closed so the
        // following touches reach the settings window again.
        touch(settings.findViewById(R.id.tv_group_dismiss));
        Dialog dismiss = ShadowDialog.getLatestDialog();
        assertTrue("the dismiss confirmation", dismiss.isShowing() && hasText(dismiss.getWindow().getDecorView(), settings.getString(R.string.dialog_dismiss_group_chat_content)));
        dismiss.dismiss();

        // For the owner, quit shows a GroupDiscardFragment tagged "dismiss_dialog"; its first item
        // must start the member list with isChangeGroupMaster set and close the sheet.
        touch(settings.findViewById(R.id.tv_group_quit));
        GroupDiscardFragment sheet = (GroupDiscardFragment) settings.getSupportFragmentManager().findFragmentByTag("dismiss_dialog");
        assertTrue("the owner's quit sheet", sheet != null && sheet.getDialog().isShowing());
        touch(sheet.getDialog().findViewById(R.id.tv_item1)); // hand the group over first
        Intent members = nextStarted(settings);
        assertEquals(GroupMemberListActivity.class.getName(), members.getComponent().getClassName());
        assertTrue(members.getBooleanExtra("isChangeGroupMaster", false));
        assertFalse(sheet.getDialog() != null && sheet.getDialog().isShowing());
        page.pause().stop().destroy();
    }

    /**
     * Bob's group message is made urgent for Alice, Alice's chat confirms it and offers a quick
     * reply, and the reply reaches Bob. A separate confirm page's mode sheet must then set each
     * delivery mode by touch.
     */
    @Test
    public void theUrgentSheetsAnswerTouchesAndTheChatDraws() {
        IConversation team = team();
        ImKitGroupsSupport.say(BOB, new Pair(team.getTargetId(), ImServer.GROUP_SOURCE), ImServer.TALK_GROUP, "evacuate now");
        // Bob's copy is identified by its server id in Bob's history, found through bobsCopy, so
        // the urgent mark points at the message Alice received.
        ImServer.get().markUrgent(BOB + "@" + SOURCE, bobsCopy(team, "evacuate now"), new String[]{ALICE}); // as Bob's client does
        await(() -> ImKitGroupsSupport.conversation(team.getTargetId()).getLastMessage().isUrgentReceiver(), "the message urgent for Alice");
        ConManager.getInstance().setCurrentConversation(team);
        ActivityController<ChatActivity2> page = Robolectric.buildActivity(ChatActivity2.class).setup();
        ChatActivity2 chat = page.get();
        View root = chat.findViewById(android.R.id.content);
        await(() -> quickReply(root, "evacuate now") != null && quickReply(root, "evacuate now").isShown(), "Bob's urgent message with its quick reply");
        // Alice's confirmation shows up at Bob's as "status":1 in the extension of a message in
        // his history with the group; String.valueOf turns a missing extension into "null", which
        // never matches.
        await(() -> ImServer.get().history(BOB + "@" + SOURCE, team.getTargetId() + "@" + ImServer.GROUP_SOURCE).stream()
                .anyMatch(m -> String.valueOf(m.extension).contains("\"status\":1")), "the chat shown, Alice's confirmation at Bob's");
        draw(chat);

        touch(quickReply(root, "evacuate now"));
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), "the quick-reply sheet");
        Dialog replies = ShadowDialog.getLatestDialog();
        touch(replies.findViewById(R.id.tv_quick_reply_received));
        // The received option sends a reply whose text is R.string.receive; bobsCopy returns
        // non-null once that text appears in Bob's group history.
        await(() -> bobsCopy(team, chat.getString(R.string.receive)) != null, "Alice's reply 收到 at Bob's");
        assertFalse(replies.isShowing());

        // the delivery sheet, opened by a touch on the urgent confirm page's mode
        UrgentIntentHelper.Companion.getInstance().currentMessage = ImKitGroupsSupport.conversation(team.getTargetId()).getLastMessage();
        // The confirm page reads its recipients from the "list" extra; here that is just Bob, and
        // the message it concerns is set on UrgentIntentHelper first.
        IMUser user = new IMUser("BOB");
        user.id = BOB;
        user.source = SOURCE;
        user.portraituri = "";
        ArrayList<IMUser> bob = new ArrayList<>();
        bob.add(user);
        ActivityController<UrgentMessageConfirmActivity> confirmPage = Robolectric.buildActivity(UrgentMessageConfirmActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UrgentMessageConfirmActivity.class).putParcelableArrayListExtra("list", bob)).setup();
        UrgentMessageConfirmActivity confirm = confirmPage.get();
        TextView mode = confirm.findViewById(R.id.tv_send_mode);
        // Each pair names a view id in the mode sheet and the text the mode field must show once
        // it is chosen; ids are resolved by name with getIdentifier.
        String[][] options = {{"tv_app_and_message", "应用+短信"}, {"tv_app_and_phone", "应用+电话"}, {"tv_only_app", "仅应用内"}};
        for (String[] option : options) {
            touch(mode);
            // Idling the main looper lets the sheet show before it is read as the latest dialog.
            shadowOf(Looper.getMainLooper()).idle();
            Dialog sheet = ShadowDialog.getLatestDialog();
            assertTrue(sheet.isShowing());
            touch(sheet.findViewById(confirm.getResources().getIdentifier(option[0], "id", confirm.getPackageName())));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(option[1], mode.getText().toString());
            assertFalse(sheet.isShowing());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // the mode is tappable again
        }
        confirmPage.pause().stop().destroy();
        page.pause().stop().destroy();
    }

    /** Bob's copy of the group message with this text: its server id, or null. */
    private static String bobsCopy(IConversation team, String text) {
        // Bob's group history is keyed by the group id and GROUP_SOURCE; the first message whose
        // content contains the text wins, and null means it has not arrived yet.
        for (Define.Msg m : ImServer.get().history(BOB + "@" + SOURCE, team.getTargetId() + "@" + ImServer.GROUP_SOURCE)) {
            if (m.content != null && m.content.contains(text)) return String.valueOf(m.msg_id);
        }
        return null;
    }

    /** The quick-reply row of the chat's message with this text, or null. */
    private static View quickReply(View root, String text) {
        // Walking up from the text to the child of the RecyclerView gives the message's own list
        // item, so the quick-reply view is looked up within that message only and not in another
        // message's row.
        View row = ImKitGroupsSupport.find(root, text); // as the window lays the list out
        while (row != null && !(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        return row == null ? null : row.findViewById(R.id.ll_quick_reply);
    }

    private static void assertStarted(Class<? extends Activity> page, Activity from) {
        Intent next = nextStarted(from);
        assertEquals(page.getName(), next == null ? null : next.getComponent().getClassName());
    }

    /** The activity's window, as laid out at the display's size, drawn to a bitmap. */
    private static void draw(Activity activity) {
        // Both sizes must be positive, because Bitmap.createBitmap rejects a zero width or height,
        // and a zero size would mean the window was never laid out.
        View decor = activity.getWindow().getDecorView();
        assertTrue(decor.getWidth() > 0 && decor.getHeight() > 0);
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /**
     * Once the view's window is laid out, scrolls the view into it as a user would, checks its
     * on-screen bounds there, and touches their centre through the window's root (down, then up).
     */
    private static void touch(View view) {
        View window = view.getRootView();
        // A window that still has a layout request pending may report zero sizes or stale
        // positions, so the bounds check waits for the layout pass.
        await(() -> !window.isLayoutRequested(), "the window laid out");
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        int[] at = new int[2];
        int[] origin = new int[2];
        view.getLocationOnScreen(at);
        window.getLocationOnScreen(origin);
        // Example: a view at screen (100, 300), 200 by 80, in a window whose origin is (0, 63)
        // gives bounds (100, 300)-(300, 380) and centre (200, 340), and the touch goes to (200,
        // 277) in window coordinates.
        Rect bounds = new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
        Rect shown = new Rect();
        // The visible rect is in the root's coordinates; offsetting it by the window origin puts
        // it in screen coordinates, like bounds. A view clipped or scrolled out then fails with
        // its id name and both rects.
        view.getGlobalVisibleRect(shown); // the part its window shows, clipped by the views around it
        shown.offset(origin[0], origin[1]);
        assertTrue(view.getResources().getResourceEntryName(view.getId()) + " at " + bounds + ", shown " + shown,
                view.isShown() && !bounds.isEmpty() && shown.contains(bounds.centerX(), bounds.centerY()));
        float x = bounds.exactCenterX() - origin[0];
        float y = bounds.exactCenterY() - origin[1];
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 80 ms after the down, well under the long-press timeout, so the view sees a
        // tap.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, x, y, 0));
        long end = System.currentTimeMillis() + 300;
        // The only condition is elapsed wall time, so await keeps running for about 300 ms after
        // the up before the caller checks the result.
        await(() -> System.currentTimeMillis() > end, "the tap handled");
    }
}
