/*
 * Follows the contacts tab into a department and checks the online badge that each person's avatar
 * draws. People are added to the sign-in backend's store, and their userStatus is set before
 * sign-in so the pages load that state. The main activity's contact tab starts the department page
 * through an intent, which the test then builds itself. avatarOf lays the list out to find a row
 * by name, and badge reads the avatar's private bitmap by reflection.
 */
package com.dortefen.mobile.plugin.contact;

import static com.dortefen.mobile.plugin.login.SignInBackend.waitFor;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.firmim.logic.home.MainActivity;
import com.dortefen.mobile.plugin.contact.activity.ShowContactListActivity;
import com.dortefen.mobile.plugin.contact.select.R;
import com.dortefen.mobile.plugin.contact.widget.headview.ContactOnlineStateView;
import com.dortefen.mobile.plugin.login.SignInBackend;
import com.dortefen.mobile.widget.utils.BitmapCache;
import com.dortefen.stubserver.contact.ContactHandler;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A department's people show their online state on their avatars. */
@RunWith(RobolectricTestRunner.class)
public class ContactOnlineBadgeTest {

    /** The avatar of the row that shows the name (the list laid out). */
    private static ContactOnlineStateView avatarOf(RecyclerView list, String name) {
        // Without an exact measure and layout, the RecyclerView has no child rows in the test, so
        // the loop would find nothing.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Searches only laid-out children, so a row below the 1920 height is not found and null is
        // returned.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView shown = list.getChildAt(i).findViewById(R.id.show_contact_list_contact_name_txt);
            if (shown != null && name.contentEquals(shown.getText())) {
                return list.getChildAt(i).findViewById(R.id.show_contact_list_contact_header_img);
            }
        }
        return null;
    }

    /** The badge the avatar draws at its lower right. */
    private static Bitmap badge(ContactOnlineStateView avatar) {
        try {
            // Reads the private mBitmap field, which must keep this name for the test to work.
            java.lang.reflect.Field field = ContactOnlineStateView.class.getDeclaredField("mBitmap");
            field.setAccessible(true);
            return (Bitmap) field.get(avatar);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aColleagueOnlineAndOneOfflineShowItOnTheirAvatars() {
        Application app = RuntimeEnvironment.getApplication();
        SignInBackend backend = SignInBackend.start(app);
        backend.addPerson("u1", "韩梅梅", "13700000001");
        backend.addPerson("u2", "李雷", "13700000002");
        backend.addPerson("u3", "张伟", "13700000003");
        for (com.google.gson.JsonElement person : backend.http.store().get(ContactHandler.KEY_COMPANY).getAsJsonObject().getAsJsonArray("persons")) {
            JsonObject one = person.getAsJsonObject();
            // u3 gets status 1 and everyone else 0, and the test expects status 1 to show as
            // offline.
            one.addProperty("userStatus", "u3".equals(one.get("id").getAsString()) ? "1" : "0"); // 张伟 offline
        }
        // Signs in as the first person, after the statuses are set.
        backend.signIn("13700000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        main.findViewById(com.dortefen.mobile.firmim.R.id.tab_contact).performClick();
        RecyclerView tab = main.findViewById(R.id.recycler_contact_home);
        // Lays the tab out on each poll until the row at position 1 has a view holder.
        waitFor(() -> {
            tab.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            tab.layout(0, 0, 1080, 1920);
            return tab.findViewHolderForAdapterPosition(1) != null;
        });
        // Row 1 is expected to be the Sales department.
        tab.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.show_contact_list_dept_item_layout).performClick(); // Sales

        // The click only records the started intent, so building the activity from it opens the
        // department page.
        ShowContactListActivity sales = Robolectric.buildActivity(ShowContactListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView people = sales.findViewById(R.id.show_contact_list_recy);
        waitFor(() -> avatarOf(people, "李雷") != null && avatarOf(people, "张伟") != null);
        // assertSame expects the very bitmap instances that BitmapCache hands out for online and
        // for offline.
        assertSame(BitmapCache.getOnline(app), badge(avatarOf(people, "李雷")));
        assertSame(BitmapCache.getOffline(app), badge(avatarOf(people, "张伟")));
    }
}
