/*
 * Before each test, the support class starts a StubServer, saves its URL as the app's network
 * host, sets the build type to debug and runs the environment setup. It then stores a company in
 * the server's store under ContactHandler's keys for the screens to load. Subclasses reach the
 * running application and the server through the protected fields. waitFor drives the main looper
 * until a condition holds, and row lays a list out so that its rows can be read.
 */
package com.dortefen.mobile.plugin.contact;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.AppEnvironmentSetting;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.stubserver.StubServer;
import com.dortefen.stubserver.contact.ContactHandler;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Points the app at the stand-in server holding a small company: Acme with Sales (Beijing team
 * under it) and R&D, and four people.
 */
public abstract class ContactTestSupport {
    protected Application app;
    protected StubServer server;

    @Before
    public void pointAtCompany() {
        app = RuntimeEnvironment.getApplication();
        server = StubServer.start();
        SpHelper.getInstance(app).put(AppConstant.SPConfig.NET_HOST, server.url(), true);
        AppConstant.BuildType = "debug";
        AppEnvironmentSetting.init(app);
        JsonArray departments = new JsonArray();
        // An empty parentId puts Sales and R&D at the top of the tree, and Beijing's "d1" nests it
        // under Sales, one level down.
        departments.add(department("d1", "Sales", ""));
        departments.add(department("d2", "R&D", ""));
        departments.add(department("d3", "Beijing", "d1"));
        JsonArray persons = new JsonArray();
        persons.add(person("u1", "张三", "zhangsan", "d1"));
        persons.add(person("u2", "李四", "lisi", "d3"));
        // Wang Wu (u3) and 张伟 (u4) both sit in d2, so R&D lists them in that order as rows 0 and
        // 1, which the pick tests tick.
        persons.add(person("u3", "Wang Wu", "wangwu", "d2"));
        persons.add(person("u4", "张伟", "zhangwei", "d2"));
        JsonObject company = new JsonObject();
        company.addProperty("name", "Acme");
        company.add("departments", departments);
        company.add("persons", persons);
        server.store().put(ContactHandler.KEY_COMPANY, company);
        server.store().put(ContactHandler.KEY_OFFICIALS, null);
        server.store().put(ContactHandler.KEY_SIGNATURES, null);
    }

    private static JsonObject department(String id, String name, String parentId) {
        JsonObject department = new JsonObject();
        department.addProperty("id", id);
        department.addProperty("deptName", name);
        department.addProperty("parentId", parentId);
        return department;
    }

    private static JsonObject person(String id, String realName, String oaName, String departId) {
        JsonObject person = new JsonObject();
        person.addProperty("id", id);
        person.addProperty("realName", realName);
        person.addProperty("oaName", oaName);
        person.addProperty("departid", departId);
        // The number is built from the id, so u1 gets "1380000u1", the value the card test expects
        // in its tel: URI.
        person.addProperty("mobilePhone", "1380000" + id);
        return person;
    }

    /** The row shown at the position of a list laid out tall enough for all its rows, or null. */
    protected static android.view.View row(androidx.recyclerview.widget.RecyclerView list, int position) {
        // The height is exact and large so that every row of these small lists gets laid out.
        // RecyclerView binds only rows that fit, so a row outside the measured height has no
        // holder and comes back null.
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(4000, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        androidx.recyclerview.widget.RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    protected static void waitFor(BooleanSupplier condition) {
        // The deadline is 30 seconds, written in nanoseconds.
        long end = System.nanoTime() + 30_000_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                fail("timed out");
            }
            // Robolectric's main looper is paused, so posted UI work runs only when its clock is
            // advanced, 20 ms per turn here. The short sleep gives other threads, such as server
            // responses, time to post their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // The interrupt flag is restored and the loop keeps polling until the condition or
                // the deadline.
                Thread.currentThread().interrupt();
            }
        }
        // One more idle runs any work posted by the step that made the condition true, before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
}
