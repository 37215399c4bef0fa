/*
 * Shows two dialogs on a fresh Activity and checks them through their views. DeleteDialog is built
 * with content text and a click listener that receives the tapped view. CopyPhoneNameDialog puts
 * either the phone alone or the name and phone onto the system clipboard, then dismisses itself.
 */
package com.dortefen.mobile.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dortefen.mobile.widget.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetDialogTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void deleteDialogShowsItsContentAndReportsTheTap() {
        List<View> taps = new ArrayList<>();
        // The Builder chains setContent and the listener. The listener gets the tapped View,
        // collected in taps.
        DeleteDialog dialog = new DeleteDialog.Builder(activity).setContent("删除该会话")
                .setOnDialogClickListener(taps::add).create();
        dialog.show();
        TextView content = dialog.findViewById(R.id.tv_dialog_delete);
        assertEquals("删除该会话", content.getText().toString());
        content.performClick();
        assertEquals(1, taps.size());
        // The listener receives the content TextView itself, not a copy or its parent.
        assertSame(content, taps.get(0));
    }

    @Test
    public void copyDialogCopiesPhoneOrNameWithPhoneAndCloses() {
        // The test reads the clipboard back through the Activity's clipboard service.
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // setName and setPhone are called after create, and each returns the dialog so the calls
        // chain.
        CopyPhoneNameDialog dialog = new CopyPhoneNameDialog.Builder(activity).create().setName("张三").setPhone("13800000000");
        dialog.show();
        assertEquals("复制电话", ((TextView) dialog.findViewById(R.id.top_conversation)).getText().toString());

        dialog.findViewById(R.id.delete_conversation).performClick();
        // The delete_conversation row copies name and phone joined by a colon, then dismisses the
        // dialog.
        assertEquals("张三:13800000000", clipboard.getText().toString());
        assertFalse(dialog.isShowing());

        // name and phone are shared by every dialog, so a new one copies the same phone
        CopyPhoneNameDialog again = new CopyPhoneNameDialog.Builder(activity).create();
        again.show();
        again.findViewById(R.id.top_conversation).performClick();
        // The top_conversation row copies the phone alone.
        assertEquals("13800000000", clipboard.getText().toString());
        assertFalse(again.isShowing());
    }
}
