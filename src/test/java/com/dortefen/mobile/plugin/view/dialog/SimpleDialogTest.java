/*
 * Checks SimpleDialog and LoadingDialog built on a plain activity. The builder's texts land in the
 * layout's views, parts left unset are hidden, and a button press reports its tag and data to the
 * listener and dismisses the dialog. The shared listener records each press as a kind:tag:data
 * string in one list, so an assertion sees exactly which presses happened, in order.
 */
package com.dortefen.mobile.plugin.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dortefen.mobile.plugin.widget.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SimpleDialogTest {
    private Activity activity;
    private final List<String> pressed = new ArrayList<>();

    /**
     * String concatenation prints a null obj as "null", which the negative-button test relies on
     * when no data is set.
     */
    private final SimpleDialog.OnSimpleDialogListener listener = new SimpleDialog.OnSimpleDialogListener() {
        @Override
        public void onPositiveButton(String tag, Object obj) {
            pressed.add("positive:" + tag + ":" + obj);
        }

        @Override
        public void onNegativeButton(String tag, Object obj) {
            pressed.add("negative:" + tag + ":" + obj);
        }
    };

    @Before
    public void setUp() {
        // A fresh activity per test gives each dialog a window to show in, and the pressed list
        // starts empty because JUnit creates a new instance for each test.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static String text(SimpleDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void showsItsTextsAndReportsThePositiveButton() {
        SimpleDialog dialog = new SimpleDialog.Builder(activity).setTitle("退出登录").setMessage("确定要退出吗？")
                .setPositiveButton("退出").setNegativeButton("取消").setTag("logout").setData(42)
                .setOnClickListener(listener).create();
        dialog.show();
        assertEquals("退出登录", text(dialog, R.id.plugin_dialog_simple_title));
        assertEquals("确定要退出吗？", text(dialog, R.id.plugin_dialog_simple_message));
        assertEquals("退出", text(dialog, R.id.plugin_dialog_simple_p));
        // With both buttons set, the divider line is visible; the next test shows it gone once the
        // positive button is missing.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.plugin_dialog_simple_line).getVisibility());

        dialog.findViewById(R.id.plugin_dialog_simple_p).performClick();
        assertEquals(List.of("positive:logout:42"), pressed);
        // A press dismisses the dialog after reporting, so isShowing turns false.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void missingTitleAndButtonAreHiddenAndNegativeIsReported() {
        SimpleDialog dialog = new SimpleDialog.Builder(activity).setMessage("网络异常")
                .setNegativeButton("知道了").setOnClickListener(listener).create();
        dialog.show();
        assertEquals(View.GONE, dialog.findViewById(R.id.plugin_dialog_simple_title).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.plugin_dialog_simple_p).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.plugin_dialog_simple_line).getVisibility());

        dialog.findViewById(R.id.plugin_dialog_simple_n).performClick();
        // With no tag set, the listener gets the SimpleDialog.TAG constant; with no data set, it
        // gets null.
        assertEquals(List.of("negative:" + SimpleDialog.TAG + ":null"), pressed);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void positiveButtonIdZeroHidesTheButton() {
        SimpleDialog dialog = new SimpleDialog.Builder(activity).setMessage("网络异常")
                .setPositiveButton(0).setNegativeButton("知道了").create();
        dialog.show();
        assertEquals(View.GONE, dialog.findViewById(R.id.plugin_dialog_simple_p).getVisibility());
        assertEquals("知道了", text(dialog, R.id.plugin_dialog_simple_n));
    }

    @Test
    public void loadingDialogShowsCloseButtonOnlyWhenCancelable() {
        // A one-element array lets the lambda count closes, since a captured local must be
        // effectively final.
        int[] closes = {0};
        LoadingDialog closable = new LoadingDialog.Builder(activity).setMessage("提交中")
                .setCancelable(true).setOnCloseListener(v -> closes[0]++).create();
        closable.show();
        assertEquals("提交中", ((TextView) closable.findViewById(R.id.plugin_dialog_loading_message)).getText().toString());
        closable.findViewById(R.id.plugin_dialog_loading_cancel).performClick();
        assertEquals(1, closes[0]);

        // Without setCancelable(true) the close button is gone. The view is read without show, so
        // create already builds the content.
        LoadingDialog fixed = new LoadingDialog.Builder(activity).create();
        assertEquals(View.GONE, fixed.findViewById(R.id.plugin_dialog_loading_cancel).getVisibility());
    }
}
