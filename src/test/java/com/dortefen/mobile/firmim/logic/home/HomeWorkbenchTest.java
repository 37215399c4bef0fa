package com.dortefen.mobile.firmim.logic.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.AppEnvironmentSetting;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.base.dbcenter.db.DaoManager;
import com.dortefen.mobile.firmim.R;
import com.dortefen.mobile.pluginappcenter.data.AppManager;
import com.dortefen.stubserver.StubServer;
import com.dortefen.stubserver.pluginappcenter.AppCenterHandler;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.Supplier;

/**
 * Job 3 (home): the home tab of a signed-in user's MainActivity shows the user's apps from the
 * stand-in server: the user's chosen app, then the others fill the grid.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeWorkbenchTest {

    @Test
    public void homeShowsTheUsersAppsFromTheServer() {
        Application app = RuntimeEnvironment.getApplication();
        StubServer server = StubServer.start();
        SpHelper sp = SpHelper.getInstance(app);
        sp.put(AppConstant.SPConfig.NET_HOST, server.url(), true);
        sp.put("privacy_auth", true, true);
        sp.put("token", "t-1", true);
        sp.put("userTag", "u1", true);
        AppConstant.BuildType = "debug";
        AppEnvironmentSetting.init(app);
        DaoManager.init(app, "firmimhome");
        AppManager.getInstance().clearApp();
        AppManager.getInstance().initModel();
        JsonArray apps = JsonParser.parseString("["
                + "{id:'7',alias:'hr',name:'HR',type:1,categoryName:'Office',categorySort:'1',sortId:7,isDisplay:1},"
                + "{id:'8',alias:'hr-leave',name:'Leave',type:2,entranceUrl:'https://apps.example/leave',"
                + "parentId:'7',categoryName:'Office',categorySort:'1',sortId:8,isDisplay:1}]").getAsJsonArray();
        server.store().put(AppCenterHandler.KEY_APPS, apps);
        server.store().put(AppCenterHandler.KEY_APP_SET, JsonParser.parseString("[{appId:'hr',appName:'HR'}]"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class)).setup().get();
        RecyclerView list = main.findViewById(R.id.app_list_home);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0 ? true : null);
        assertEquals(2, list.getAdapter().getItemCount());
        System.out.println("home shows " + list.getAdapter().getItemCount() + " apps from the stand-in");
    }

    private static <T> T waitFor(Supplier<T> value) {
        long end = System.nanoTime() + 30_000_000_000L;
        T got;
        while ((got = value.get()) == null) {
            if (System.nanoTime() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return got;
    }
}
