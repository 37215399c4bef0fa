/*
 * Shows and edits the attendee list of a schedule entry, which may include a group entry. Callers
 * use the static launchers, which pack attendees, group members, owner, group id and open state
 * into intent extras; onCreate reads these before building the toolbar and the adapter. The list
 * grows through a batch-select screen opened from the add menu, shrinks through the adapter's
 * delete callback, and can be expanded by replacing the group entry with its members. Each time
 * the activity finishes, the current list, open state and group-deleted flag are written into the
 * result.
 */
package com.dortefen.mis.schedule.ui.add;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mis.schedule.R;
import com.dortefen.mis.schedule.model.AttendeeModel;
import com.dortefen.mobile.base.app.BaseActivity;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.lib.analysis.AnalysisCenter;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.router_base.addressbook.IContact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ScheduleAttendeeManagerActivity extends BaseActivity implements ScheduleAttendeeAdapter.OnItemClickListener, ScheduleAttendeeAdapter.OnGroupItemListener {

    /**
     * This is the request code for the batch-select screen, and onActivityResult acts only on this
     * code.
     */
    public static final int REQUEST_CODE_SELECT = 2;
    public static final String KEY_ATTENDEES = "bundle_key_attendees";
    public static final String KEY_GROUP_ATTENDEES = "bundle_key_group_attendees";
    public static final String KEY_OWNER = "bundle_key_owner";
    public static final String KEY_GROUP = "bundle_key_group";
    public static final String KEY_OPEN = "bundle_key_open";
    RecyclerView recyclerView;
    private ScheduleAttendeeAdapter adapter;
    private ArrayList<IContact> attendees = new ArrayList<>();
    private ArrayList<IContact> groupAttendees = new ArrayList<>();
    private IContact owner = null;
    private IContact pendingGroupContact;
    private String groupId;
    private String groupDeleted = "-1";                        //-1 表示未删除群，1表示删除群
    /**
     * Returned as "isOpen". onActivityResult re-inserts the group entry only when this is "-1".
     */
    private String openState = "1";//1表示群展开状态

    /**
     * A null or empty attendee list and a null owner are left out of the extras; readIntent then
     * puts the current user in as owner. When needResult is true, context must be an Activity, or
     * the cast throws ClassCastException.
     */
    public static void startAttendeeManagerActivity(Context context, ArrayList<IContact> attendees, IContact owner, int requestCode, boolean needResult) {
        Intent intent = new Intent(context, ScheduleAttendeeManagerActivity.class);
        if (attendees != null && attendees.size() > 0)
            intent.putParcelableArrayListExtra(KEY_ATTENDEES, attendees);
        if (owner != null)
            intent.putExtra(KEY_OWNER, owner);

        if (needResult) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }

    }

    public static void startAttendeeManagerActivity(Context context, ArrayList<IContact> attendees, ArrayList<IContact> groupAttendees, IContact owner, String groupId, String groupOpen, int requestCode, boolean needResult) {
        Intent intent = new Intent(context, ScheduleAttendeeManagerActivity.class);
        if (attendees != null && attendees.size() > 0)
            intent.putParcelableArrayListExtra(KEY_ATTENDEES, attendees);
        if (groupAttendees != null && groupAttendees.size() > 0)
            intent.putParcelableArrayListExtra(KEY_GROUP_ATTENDEES, groupAttendees);
        if (owner != null)
            intent.putExtra(KEY_OWNER, owner);
        // Open state and group id are put even when null, so readIntent's hasExtra checks pass and
        // the field defaults are overwritten with whatever was passed.
        intent.putExtra(KEY_OPEN, groupOpen);
        intent.putExtra(KEY_GROUP, groupId);

        if (needResult) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }

    }

    private void readIntent() {
        Intent intent = getIntent();
        // Both lists are cleared first. attendees keeps its own instance (filled with addAll),
        // while groupAttendees is reassigned whenever the extra exists.
        attendees.clear();
        groupAttendees.clear();
        if (intent != null) {
            ArrayList<IContact> list = intent.getParcelableArrayListExtra(KEY_ATTENDEES);
            if (list != null && list.size() > 0) {
                attendees.addAll(list);
            }
            if (intent.hasExtra(KEY_GROUP_ATTENDEES))
                groupAttendees = intent.getParcelableArrayListExtra(KEY_GROUP_ATTENDEES);
            if (intent.hasExtra(KEY_OWNER))
                owner = (IContact) intent.getParcelableExtra(KEY_OWNER);
            if (intent.hasExtra(KEY_GROUP))
                groupId = intent.getStringExtra(KEY_GROUP);
            if (intent.hasExtra(KEY_OPEN))
                openState = intent.getStringExtra(KEY_OPEN);
            // Runs only when an intent is present; with no owner extra, the current user is
            // inserted at index 0.
            ensureMasterAttendee();
        }

    }

    private void initAdapter() {
        // The adapter receives the activity's attendees instance. Later refresh calls pass the
        // list again, including after OnGroupListener reassigns it to a new list.
        adapter = new ScheduleAttendeeAdapter(attendees, owner, this, this);
        adapter.setGroupId(groupId);
        adapter.setGroupListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new ScheduleAttendeeItemDecoration(this));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Once this runs, owner is non-null, so the add menu action is no longer skipped.
     */
    private void ensureMasterAttendee() {
        if (owner == null) {
            owner = getMaster();
            attendees.add(0, owner);
        }
    }

    private void goBack() {
        Intent intent = new Intent();
        // These result keys are "select_contact" for the list, "isOpen" and "groupDel", and they
        // mirror the keys used with the batch-select screen.
        intent.putParcelableArrayListExtra("select_contact", attendees);
        intent.putExtra("isOpen", openState);
        intent.putExtra("groupDel", groupDeleted);
        setResult(Activity.RESULT_OK, intent);
    }

    @Override
    public void finish() {
        // The result is set before super.finish so that every way of leaving, including back
        // navigation, returns the edited list.
        goBack();
        super.finish();
    }

    /**
     * 获取创建者
     */
    public IContact getMaster() {
        // Builds a new model from stored preference values on each call; onDelete calls it on
        // every deletion to compare oaName.
        AttendeeModel master = new AttendeeModel();
        master.headUrl = SpHelper.getInstance().getString("headImg");
        master.oaName = SpHelper.getInstance().getString("oaName");
        master.name = SpHelper.getInstance().getString("realName");
        master.userId = SpHelper.getInstance().getString("userTag");
        return master;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.schedule_attendee_add, menu);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_add) {
            // Without an owner, the add action opens nothing.
            if (owner == null) return super.onOptionsItemSelected(item);
            Bundle bundle = new Bundle();

            // The owner's id is wrapped in brackets, so an id "u1" becomes "[u1]".
            bundle.putString("lockedJson", "[" + owner.getId() + "]");
            // tempAttendees is a copy of attendees, so the group entry is removed only from the
            // copy and kept in pendingGroupContact.
            ArrayList<IContact> tempAttendees = new ArrayList<>(attendees);
            // Only the first entry whose id equals groupId is taken out. For example, [owner,
            // group, a] is sent as [owner, a], and the group entry waits in pendingGroupContact.
            if (!TextUtils.isEmpty(groupId)) {
                for (int i = 0; i < tempAttendees.size(); i++) {
                    if (tempAttendees.get(i).getId() != null && TextUtils.equals(tempAttendees.get(i).getId(), groupId)) {
                        pendingGroupContact = tempAttendees.get(i);
                        tempAttendees.remove(i);
                        break;
                    }
                }
            }
            bundle.putParcelableArrayList("select_contact", tempAttendees);
            bundle.putBoolean("isFromSchedule", true);
            bundle.putInt("capacity", 500);
            Router.build("/im/batchSelectActivity").with(bundle).requestCode(REQUEST_CODE_SELECT).go(this);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_SELECT) {
                // The list is cleared before the null check, so a RESULT_OK with no data leaves
                // the list empty.
                attendees.clear();
                if (data != null) {
                    ArrayList<IContact> items = data.getParcelableArrayListExtra("select_contact");
                    attendees.addAll(items);
                    // The group entry goes back at index 1, just after the first returned entry,
                    // and only while the group is collapsed ("-1"). For example, [owner, a, b]
                    // becomes [owner, group, a, b].
                    if (!TextUtils.isEmpty(groupId) && TextUtils.equals(openState, "-1")) {
                        if (pendingGroupContact != null) {
                            attendees.add(1, pendingGroupContact);
                        }
                    }

                }
                adapter.refresh(attendees);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        useMisStyle();
        super.onCreate(savedInstanceState);
        // readIntent must fill the fields before initAdapter uses them, and initView must run
        // before initAdapter because it assigns recyclerView.
        readIntent();
        setContentView(R.layout.schedule_attendee_add_manage_activity);
        initView();
        initAdapter();
    }

    @Override
    public void onDelete(int position) {

        if (attendees != null && attendees.size() > 0) {
            // Out-of-range positions are ignored, and a row whose oaName matches the current
            // user's is never removed.
            if (position < 0 || position >= attendees.size()) return;
            if (TextUtils.equals(attendees.get(position).getOaName(), getMaster().getOaName())) return;
            // Deleting the group entry is reported to the caller through "groupDel".
            if (TextUtils.equals(attendees.get(position).getId(), groupId)) {
                groupDeleted = "1";
            }
            // The list is updated first and the adapter is then told about the same position,
            // which keeps the two in step.
            attendees.remove(position);
            adapter.onDeleteItem(position);
        }
    }

    @Override
    public void OnGroupListener() {
        // Removes the group entry by id before its members are added in its place.
        for (int i = 0; i < attendees.size(); i++) {
            if (TextUtils.equals(groupId, attendees.get(i).getId())) {
                attendees.remove(i);
            }
        }
        openState = "1";
        // Members are appended and then de-duplicated by id, so attendees already listed keep
        // their place. For example, [owner, a] plus [a, b] gives [owner, a, b].
        attendees.addAll(groupAttendees);
        attendees = removeDuplicates(attendees);
        adapter.refresh(attendees);
        AnalysisCenter.onEvent(this, "schedule_group_open");
    }

    /**
     * Keeps the first contact for each id and preserves order. A null or empty list is returned as
     * it is, and contacts with a null id share one map key, so only the first of them is kept.
     */
    private ArrayList<IContact> removeDuplicates(ArrayList<IContact> list) {
        if (list != null && list.size() > 0) {
            ArrayList<IContact> tempList = new ArrayList<>();
            Map<String, IContact> map = new HashMap<>();
            for (IContact contact : list) {
                if (map.get(contact.getId()) == null) {
                    tempList.add(contact);
                    map.put(contact.getId(), contact);
                }
            }
            return tempList;
        }
        return list;
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_attendees);
        Toolbar mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle(R.string.schedule_detail_attendee);
        setSupportActionBar(mToolbar);
    }

}
