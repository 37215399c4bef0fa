package com.dortefen.mobile.plugin.mistodo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.text.Spanned;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.AppEnvironmentSetting;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.imkit.chat.chatholder.span.ReadStatusImageSpan;
import com.dortefen.mobile.plugin.mistodo.expose.model.TodoInfo;
import com.dortefen.mobile.plugin.mistodo.expose.model.TodoLabel;
import com.dortefen.mobile.plugin.mistodo.expose.model.TodoUser;
import com.dortefen.mobile.plugin.mistodo.internal.todoscreen.screenitemview.InitLabelActivity;
import com.dortefen.mobile.plugin.mistodo.internal.widget.TodoCardItemView;
import com.dortefen.mobile.plugin.mistodo.internal.widget.TodoCategoryTab;
import com.dortefen.stubserver.StubServer;
import com.dortefen.stubserver.mistodo.MisTodoHandler;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The to-do screens that are in the build: the screen filter's label picker and the list's tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class MisTodoScreensTest {

    /**
     * A new server is started before each test, and its label store feeds the label picker.
     */
    private StubServer server;

    @Before
    public void pointAtServer() {
        Application app = RuntimeEnvironment.getApplication();
        server = StubServer.start();
        SpHelper.getInstance(app).put(AppConstant.SPConfig.NET_HOST, server.url(), true);
        AppConstant.BuildType = "debug";
        AppEnvironmentSetting.init(app);
        // The label at index i gets labelId i + 1, so "很急" is 1, "客户" is 2 and "周报" is 3, all with
        // the same theme colour.
        JsonArray labels = new JsonArray();
        String[] names = {"很急", "客户", "周报"};
        for (int i = 0; i < names.length; i++) {
            JsonObject label = new JsonObject();
            label.addProperty("labelId", i + 1);
            label.addProperty("name", names[i]);
            label.addProperty("theme", "#C0F0ED");
            labels.add(label);
        }
        server.store().put(MisTodoHandler.KEY_LABELS, labels);
    }

    /** The screen filter's label picker lists my labels, keeps the preselection and hands the pick back. */
    @Test
    public void labelsArePickedForTheScreenFilter() {
        // Only label 2 ("客户") is preselected, and it is passed under the extra key "selectLabel".
        ArrayList<TodoLabel> selected = new ArrayList<>();
        TodoLabel customer = new TodoLabel();
        customer.setLabelId(2);
        selected.add(customer);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InitLabelActivity.class)
                .putParcelableArrayListExtra("selectLabel", selected);
        InitLabelActivity activity = Robolectric.buildActivity(InitLabelActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.todo_screen_label_list);
        long end = System.currentTimeMillis() + 30000;
        // The labels load asynchronously, so the test idles the main looper until all 3 rows are
        // present or 30 seconds pass.
        while (list.getAdapter().getItemCount() < 3 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        assertEquals(3, list.getAdapter().getItemCount());
        // Measures with unspecified sizes and lays out at 1080×4000, so the holders for positions
        // 0 to 2 exist.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        assertEquals("很急", ((TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.todo_screen_label_item_name)).getText().toString());

        // The first click selects "周报" at position 2 and the second clears the preselected "客户" at
        // position 1, which leaves exactly one label.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The back button finishes the picker with result code 10000 and returns the pick under
        // "select_label", a different key from the "selectLabel" it was opened with.
        activity.findViewById(R.id.todo_screen_label_back).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(10000, shadowOf(activity).getResultCode());
        List<TodoLabel> back = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("select_label");
        assertEquals(1, back.size());
        assertEquals("周报", back.get(0).getName());
    }

    /** A tab of the list is picked, told to the listener and shown as the current one. */
    @Test
    public void categoryTabTellsThePickedTab() {
        TodoCategoryTab tab = new TodoCategoryTab(RuntimeEnvironment.getApplication());
        List<Integer> picked = new ArrayList<>();
        // The listener records every tab value it is told.
        tab.setTabSelectListener(picked::add);
        tab.findViewById(R.id.text_i_follow).performClick();
        tab.changeWaitIdo(3);

        // After the click on the follow tab and changeWaitIdo(3), the listener has heard exactly
        // one value, 3; the follow tab's text is bold, the unfinished tab's is normal, and the
        // wait tab's text ends in " 3".
        assertEquals("[3]", picked.toString());
        TextView follow = tab.findViewById(R.id.text_i_follow);
        TextView unfinished = tab.findViewById(R.id.text_unfinished);
        assertEquals(Typeface.BOLD, follow.getTypeface().getStyle());
        assertEquals(Typeface.NORMAL, unfinished.getTypeface().getStyle());
        assertTrue(((TextView) tab.findViewById(R.id.text_wait_ido)).getText().toString().endsWith(" 3"));
    }

    /** A card with five executors marks the last name shown by that executor's own state. */
    @Test
    public void cardMarksTheLastExecutorByItsOwnState() {
        TodoInfo todo = new TodoInfo();
        ArrayList<TodoUser> executors = new ArrayList<>();
        // Executors u1 to u4 have state 1 and u5 has state 2; the last of the icons shown must
        // match the state of its own executor.
        for (int i = 1; i <= 5; i++) executors.add(new TodoUser("u" + i, "", "", "用户" + i, i == 5 ? 2 : 1, 0));
        todo.setExecutorList(executors);
        TodoCardItemView card = new TodoCardItemView(RuntimeEnvironment.getApplication());
        card.setLayout(todo, false);
        Spanned text = (Spanned) ((TextView) card.findViewById(R.id.tv_todo_user)).getText();
        // Keeps the span that starts furthest into the text, which is the marker after the last
        // name shown.
        ReadStatusImageSpan last = null;
        for (ReadStatusImageSpan span : text.getSpans(0, text.length(), ReadStatusImageSpan.class)) {
            if (last == null || text.getSpanStart(span) > text.getSpanStart(last)) last = span;
        }
        assertEquals(R.mipmap.todo_item_read, shadowOf(last.getDrawable()).getCreatedFromResId());
    }
}
