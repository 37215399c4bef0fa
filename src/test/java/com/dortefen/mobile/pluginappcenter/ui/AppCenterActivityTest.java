package com.dortefen.mobile.pluginappcenter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.pluginappcenter.AppCenterTestSupport;
import com.dortefen.mobile.pluginappcenter.R;
import com.dortefen.mobile.pluginappcenter.data.local.AppsServiceImp;
import com.dortefen.mobile.pluginappcenter.model.AppModel;
import com.dortefen.mobile.pluginappcenter.ui.helper.AppListAdapter;
import com.dortefen.stubserver.pluginappcenter.AppCenterHandler;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class AppCenterActivityTest extends AppCenterTestSupport {

    private AppCenterActivity activity;

    private AppCenterActivity open() {
        activity = Robolectric.buildActivity(AppCenterActivity.class).setup().get();
        waitFor(() -> ((TabLayout) activity.findViewById(R.id.app_list_tab)).getTabCount() > 0);
        return activity;
    }

    private List<AppModel> rows() {
        RecyclerView list = activity.findViewById(R.id.app_list_apps);
        return ((AppListAdapter) list.getAdapter()).getData();
    }

    private View cell(String appId) {
        RecyclerView list = activity.findViewById(R.id.app_list_apps);
        for (int i = 0; i < rows().size(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && holder.itemView.getId() == R.id.layout_app_list
                    && appId.equals(rows().get(i).appId)) {
                return holder.itemView;
            }
        }
        throw new AssertionError("no cell for " + appId);
    }

    @Test
    public void listsTheServerAppsByCategoryWithBadgesAndTheRecentOnes() {
        JsonObject attendance = app("1", "kaoqin", "考勤", "办公", 1, 2);
        attendance.addProperty("actualVersion", 60000);   // newer than the app: marked NEW
        JsonObject hidden = app("4", "old", "旧应用", "办公", 1, 2);
        hidden.addProperty("isDisplay", 0);
        serverHolds(attendance, app("2", "workbench", "工作台", "办公", 1, 1),
                app("3", "crm", "客户", "销售", 2, 2), hidden);
        server.store().put(AppCenterHandler.KEY_WORKBENCH_TODO, new JsonPrimitive(5));
        homeFetchesApps(3);
        AppsServiceImp service = new AppsServiceImp();
        service.saveCommonApps(service.getAppModel("crm"));   // crm was opened before

        open();
        waitFor(() -> cell("workbench").findViewById(R.id.text_badge_number).getVisibility() == View.VISIBLE);

        TabLayout tabs = activity.findViewById(R.id.app_list_tab);
        assertEquals(2, tabs.getTabCount());
        assertEquals("办公", tabs.getTabAt(0).getText());
        assertEquals("销售", tabs.getTabAt(1).getText());
        List<String> titles = new ArrayList<>();
        for (AppModel row : rows()) {
            titles.add(row.title);
        }
        // the second category's first app is its title row too; a blank footer ends the list
        assertEquals("[考勤, 工作台, 客户, 客户, null]", titles.toString());
        assertEquals("5", ((TextView) cell("workbench").findViewById(R.id.text_badge_number)).getText().toString());
        assertEquals("NEW", ((TextView) cell("kaoqin").findViewById(R.id.text_badge_number)).getText().toString());

        assertEquals(View.VISIBLE, activity.findViewById(R.id.app_List_recent_user_layout).getVisibility());
        RecyclerView recent = activity.findViewById(R.id.recycler_app_list_use);
        assertEquals(1, recent.getAdapter().getItemCount());
        assertTrue(server.store().received().stream().anyMatch(r -> r.path.equals("/api/app/all")));
    }
}
