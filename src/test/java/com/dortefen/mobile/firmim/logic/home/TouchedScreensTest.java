package com.dortefen.mobile.firmim.logic.home;

import static com.dortefen.mobile.plugin.login.SignInBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dortefen.mobile.base.app.chat.ChatManager;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.firmim.R;
import com.dortefen.mobile.firmim.logic.setting.SettingMainActivity;
import com.dortefen.mobile.imkit.chat.ChatActivity2;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.plugin.contact.activity.ContactDetailActivity;
import com.dortefen.mobile.plugin.contact.activity.ContactDetailShellActivity;
import com.dortefen.mobile.plugin.login.SignInBackend;
import com.dortefen.stubserver.contact.ContactHandler;
import com.google.gson.JsonParser;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Pages as a user sees them, laid out at window size and tapped by touch at the centre of
 * each row's on-screen bounds: the main screen's five tabs, each drawn; a colleague's page (call,
 * send message, its words in Chinese); the settings page's logout dialog (取消, 确定), last (by
 * name), as no one signs in after it in this JVM.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TouchedScreensTest {

    /** Alice, of 星辰科技's 销售部 (with Bob), signed in through the login screen: the main screen's intent. */
    private static Intent signIn(SignInBackend backend) {
        backend.http.store().put(ContactHandler.KEY_COMPANY, JsonParser.parseString(
                "{name: '星辰科技', departments: [{id: 'd1', deptName: '销售部', parentId: ''}], persons: []}"));
        backend.addPerson("bob", "王博", "13500000002");
        backend.addPerson("alice", "爱丽丝", "13500000001");
        return backend.signIn("13500000001");
    }

    /** The main screen's bottom tabs, each touched, show their page and draw without a throw (the day view's parent). */
    @Test
    public void eachTabOfTheMainScreenIsShownAndDrawn() {
        Intent main = signIn(SignInBackend.start(RuntimeEnvironment.getApplication()));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        View decor = activity.getWindow().getDecorView();
        ViewPager pager = activity.findViewById(R.id.view_pager_home);
        int[] tabs = {R.id.tab_home, R.id.tab_chat, R.id.tab_calender, R.id.tab_todo, R.id.tab_contact};
        for (int i = tabs.length - 1; i >= 0; i--) {
            touch(decor, activity.findViewById(tabs[i]));
            assertEquals(i, pager.getCurrentItem());
            settle();
            decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        }
    }

    /**
     * Bob's page, opened as a chat opens it, reads Chinese only (部门, 手机, no honour badge, no
     * stray word); its call row asks for his number, its send-message row opens the chat with him.
     */
    @Test
    public void aColleaguesPageCallsAndOpensTheChatByTouch() throws InterruptedException {
        signIn(SignInBackend.start(RuntimeEnvironment.getApplication()));
        ContactDetailActivity page = colleaguesPage("bob");
        View decor = page.getWindow().getDecorView();
        List<String> words = new ArrayList<>();
        shownTexts(decor, words);
        assertTrue(words.toString(), words.contains("王博") && words.contains("部门") && words.contains("手机")
                && words.contains("打电话") && words.contains("发消息"));
        for (String word : words) {
            assertFalse("stray text: " + words, word.matches(".*[A-Za-z].*"));
        }
        assertEquals(View.GONE, page.findViewById(com.dortefen.mobile.plugin.contact.select.R.id.text_view_person_detail_honour).getVisibility());

        touch(decor, page.findViewById(com.dortefen.mobile.plugin.contact.select.R.id.layout_person_detail_call));
        waitFor(() -> ShadowToast.showedToast("正在获取电话号码…"));

        Thread.sleep(600); // the page takes one tap in 500 ms (by the wall clock)
        while (shadowOf(page).getNextStartedActivity() != null) ; // the pages started before
        touch(decor, page.findViewById(com.dortefen.mobile.plugin.contact.select.R.id.layout_person_detail_send_msg));
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent chat = shadowOf(page).getNextStartedActivity();
        assertEquals(ChatActivity2.class.getName(), chat.getComponent().getClassName());
        assertEquals("bob", ((IConversation) chat.getParcelableExtra("extra_conversation")).getTargetId());
        assertTrue(page.isFinishing());
    }

    /** The settings page's logout dialog: 取消 keeps the user signed in, 确定 signs her out. */
    @Test
    public void theLogoutDialogIsAnsweredByTouch() {
        signIn(SignInBackend.start(RuntimeEnvironment.getApplication()));
        SettingMainActivity settings = Robolectric.buildActivity(SettingMainActivity.class).setup().get();
        View logout = settings.findViewById(com.dortefen.mismobile.R.id.btn_setting_logout);
        String token = SpHelper.getInstance().getString("token");
        assertFalse(token.isEmpty());

        touch(settings.getWindow().getDecorView(), logout);
        Dialog dialog = ShadowDialog.getLatestDialog();
        touch(dialog.getWindow().getDecorView(), dialog.findViewById(com.dortefen.mobile.imkit.R.id.simple_dialog_cancel_txt));
        assertFalse(dialog.isShowing());
        assertEquals(token, SpHelper.getInstance().getString("token"));

        touch(settings.getWindow().getDecorView(), logout);
        assertTrue(dialog.isShowing());
        touch(dialog.getWindow().getDecorView(), dialog.findViewById(com.dortefen.mobile.imkit.R.id.simple_dialog_confirm_txt));
        assertEquals("", SpHelper.getInstance().getString("token"));
    }

    /** The person's page as the app opens it from a chat (ChatManager, the shell), loaded. */
    private static ContactDetailActivity colleaguesPage(String id) {
        ChatManager.getInstance().goToUserInfo(RuntimeEnvironment.getApplication(), id);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ContactDetailShellActivity shell = Robolectric.buildActivity(ContactDetailShellActivity.class, intent).setup().get();
        ContactDetailActivity page = Robolectric.buildActivity(ContactDetailActivity.class,
                shadowOf(shell).getNextStartedActivity()).setup().get();
        View call = page.findViewById(com.dortefen.mobile.plugin.contact.select.R.id.layout_person_detail_call);
        waitFor(() -> call.isShown());
        settle();
        return page;
    }

    /** The words of the shown text views under the view. */
    private static void shownTexts(View view, List<String> words) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            words.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shownTexts(((ViewGroup) view).getChildAt(i), words);
            }
        }
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** A touch (down, up) dispatched to the window's root at the centre of the view's on-screen bounds. */
    private static void touch(View root, View view) {
        settle();
        int[] at = new int[2];
        int[] base = new int[2];
        view.getLocationOnScreen(at);
        root.getLocationOnScreen(base);
        assertTrue("not shown: " + view, view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        float x = at[0] - base[0] + view.getWidth() / 2f;
        float y = at[1] - base[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            root.dispatchTouchEvent(event);
            event.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
