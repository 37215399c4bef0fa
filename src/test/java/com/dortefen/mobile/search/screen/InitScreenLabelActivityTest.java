/*
 * Tests the label picker against a StubServer. Setup stores four to-do labels with ids 1 to 4 in
 * the order of their names. Each picker test opens InitScreenLabelActivity with one label
 * preselected and polls the main looper with real sleeps, up to 30 seconds, until the server's
 * answer shows. The file also tests two screen classes directly: InitScreenDateView confirming a
 * range with no end, and SearchScreenAdapter rebinding one view holder from a person chip to a
 * time chip.
 */
package com.dortefen.mobile.search.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.AppEnvironmentSetting;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.search.R;
import com.dortefen.mobile.search.screen.bean.SearchScreenLabel;
import com.dortefen.mobile.search.screen.bean.SearchScreenStyleBean;
import com.dortefen.mobile.search.screen.bean.SearchUser;
import com.dortefen.mobile.search.screen.type.InitScreenDateView;
import com.dortefen.mobile.search.screen.type.InitScreenLabelActivity;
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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The label filter's picker lists the to-do labels from the server and hands the choice back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class InitScreenLabelActivityTest {

    private StubServer server;

    @Before
    public void pointAtServer() {
        Application app = RuntimeEnvironment.getApplication();
        // Starts a fresh stub server for each test, then stores its URL as the net host
        // preference.
        server = StubServer.start();
        SpHelper.getInstance(app).put(AppConstant.SPConfig.NET_HOST, server.url(), true);
        AppConstant.BuildType = "debug";
        // The host and the "debug" build type are set before AppEnvironmentSetting.init(app) runs,
        // so init sees both values.
        AppEnvironmentSetting.init(app);
        JsonArray labels = new JsonArray();
        String[] names = {"很急", "客户", "周报", "私事"};
        for (int i = 0; i < names.length; i++) {
            JsonObject label = new JsonObject();
            // Ids run from 1 to 4 in name order, so 客户 gets id 2, matching the label preselected
            // in the tests.
            label.addProperty("labelId", i + 1);
            label.addProperty("name", names[i]);
            labels.add(label);
        }
        server.store().put(MisTodoHandler.KEY_LABELS, labels);
    }

    /**
     * The preselected labels go in under "selectLabel"; the result comes back under the different
     * key "select_label".
     */
    private InitScreenLabelActivity open(ArrayList<SearchScreenLabel> selected) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InitScreenLabelActivity.class)
                .putParcelableArrayListExtra("selectLabel", selected);
        return Robolectric.buildActivity(InitScreenLabelActivity.class, intent).setup().get();
    }

    private static RecyclerView waitForRows(InitScreenLabelActivity activity, int rows) {
        RecyclerView list = activity.findViewById(R.id.todo_screen_label_list);
        long end = System.currentTimeMillis() + 30000;
        // Stops early once the count is reached; on timeout the assertion below fails with the
        // real count.
        while (list.getAdapter().getItemCount() < rows && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        assertEquals(rows, list.getAdapter().getItemCount());
        // Measuring and laying out at a fixed 1080 by 4000 gives every row a view holder; unlaid
        // rows would return null from findViewHolderForAdapterPosition.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    @Test
    public void pickedLabelsGoBackAndAFourthIsRefused() {
        ArrayList<SearchScreenLabel> selected = new ArrayList<>();
        selected.add(new SearchScreenLabel("2", "客户"));
        InitScreenLabelActivity activity = open(selected);
        RecyclerView list = waitForRows(activity, 4);

        // Positions 0 and 2 are ids 1 and 3; with preselected id 2, three are chosen, which the
        // done button's count shows.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("确定(3)", ((TextView) activity.findViewById(R.id.search_screen_label_done)).getText().toString());
        // A fourth pick is refused with the maximum-three toast, and the button's count stays at
        // 3.
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals("最多可选三个标签", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.search_screen_label_done).performClick();
        assertTrue(activity.isFinishing());
        // The picker finishes with result code 10000.
        assertEquals(10000, shadowOf(activity).getResultCode());
        List<SearchScreenLabel> back = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("select_label");
        List<String> texts = new ArrayList<>();
        for (SearchScreenLabel label : back) texts.add(label.getId() + ":" + label.getText());
        // The preselected label comes first, then the picks in click order: 2, 1, 3.
        assertEquals("[2:客户, 1:很急, 3:周报]", texts.toString());
    }

    @Test
    public void noLabelsShowsTheEmptyViewAndBackSendsNothing() {
        // Replaces the labels stored in setup with an empty array before the picker opens.
        server.store().put(MisTodoHandler.KEY_LABELS, new JsonArray());
        ArrayList<SearchScreenLabel> selected = new ArrayList<>();
        selected.add(new SearchScreenLabel("2", "客户"));
        InitScreenLabelActivity activity = open(selected);
        // Same polling as waitForRows, but waiting for the no-data view to become visible.
        long end = System.currentTimeMillis() + 30000;
        while (activity.findViewById(R.id.todo_screen_label_noData).getVisibility() != android.view.View.VISIBLE
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.todo_screen_label_noData).getVisibility());
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.todo_screen_label_list).getVisibility());
        activity.findViewById(R.id.todo_screen_label_back).performClick();
        assertTrue(activity.isFinishing());
        // Going back sets no result intent, even though a label was preselected.
        assertEquals(null, shadowOf(activity).getResultIntent());
    }

    @Test
    public void aDateRangeWithNoEndIsConfirmed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Key "deadline", start now and end -1L, meaning no end date.
        InitScreenDateView picker = new InitScreenDateView(activity, "deadline", System.currentTimeMillis(), -1L, R.style.SearchBottomDialog);
        List<Map<String, Long>> picked = new ArrayList<>();
        // The listener records each confirmed map so the test can count calls and read the end
        // time.
        picker.setOnConfirmClickListener((map, key) -> picked.add(map));
        picker.show();
        picker.findViewById(R.id.tv_screen_confirm).performClick();
        assertEquals(1, picked.size());
        assertEquals(Long.valueOf(-1L), picked.get(0).get("endTime"));
        // Confirming also dismisses the dialog.
        assertFalse(picker.isShowing());
    }

    @Test
    public void aChipReusedFromThePersonChipHidesTheHeads() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HashMap<String, Object> users = new HashMap<>();
        users.put("userList", new ArrayList<>(List.of(new SearchUser("u1", "oa1", null, "One", 1))));
        HashMap<String, Object> time = new HashMap<>();
        time.put("startTime", System.currentTimeMillis());
        time.put("endTime", -1L);
        ArrayList<SearchScreenStyleBean> chips = new ArrayList<>();
        chips.add(new SearchScreenStyleBean("executor", "user", "执行人", users));
        chips.add(new SearchScreenStyleBean("deadline", "timeRange", "截止时间", time));
        SearchScreenAdapter adapter = new SearchScreenAdapter(activity);
        adapter.setData(chips);
        // One holder made with view type 0 is bound to both chips in turn: heads are shown for the
        // person chip, then must be hidden once the same holder shows the time chip.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        View heads = holder.itemView.findViewById(R.id.todo_screen_ly_heads);

        adapter.onBindViewHolder(holder, 0);
        assertEquals(View.VISIBLE, heads.getVisibility());
        adapter.onBindViewHolder(holder, 1);
        assertEquals(View.GONE, heads.getVisibility());
    }
}
