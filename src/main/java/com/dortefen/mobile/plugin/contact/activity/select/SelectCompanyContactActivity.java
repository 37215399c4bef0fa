/*
 * Browses the company tree one level at a time: each load asks the contacts center for the
 * children of one department, and the success callback hands the answer to the list adapter. The
 * path list is shared with the breadcrumb adapter; tapping a department pushes it and loads its
 * children, while tapping a breadcrumb trims the path back to that entry and reloads it. The
 * confirm button shows the selection count, refreshed on every tick change. The first successful
 * load creates the path's root entry, so the breadcrumbs stay empty until a load succeeds.
 */
package com.dortefen.mobile.plugin.contact.activity.select;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.lib.net.ParamsArrayList;
import com.dortefen.mobile.loadingview.LoadingView;
import com.dortefen.mobile.plat.compo.busi.chooser.ChooserManager;
import com.dortefen.mobile.plugin.compo.ContactChooser;
import com.dortefen.mobile.plugin.contact.activity.ContactBaseActivity;
import com.dortefen.mobile.plugin.contact.adapter.ShowContactListDirectoryAdapter;
import com.dortefen.mobile.plugin.contact.adapter.select.SelectContactListAdapter;
import com.dortefen.mobile.plugin.contact.bean.ContactBean;
import com.dortefen.mobile.plugin.contact.bean.Department;
import com.dortefen.mobile.plugin.contact.request.ContactCenter;
import com.dortefen.mobile.plugin.contact.select.R;
import com.dortefen.mobile.plugin.contact.utils.LargeBundleUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Picks people from the company tree (route /im/selectActivity): walks the departments down through
 * the list and back through the path above it, and ticks people up to "max" (default 500).
 * The people handed in under "bundle_key_users" (LargeBundleUtil) are the current selection when
 * "isTranspond" is set, else people already in the chat, shown ticked and locked. Confirming hands
 * the chosen people to the shared "addContact" chooser's strategy when one is registered, else back
 * as the result ("extra_select_contacts_list", "isBack" false); going back from a forwarding pick
 * returns the selection with "isBack" true.
 */
public class SelectCompanyContactActivity extends ContactBaseActivity implements View.OnClickListener,
        SelectContactListAdapter.OnRecyclerViewListener, ShowContactListDirectoryAdapter.OnRecyclerViewListener {

    private static final String TAG = SelectCompanyContactActivity.class.getSimpleName();

    /**
     * Breadcrumb trail, root first. The root entry is made in the first successful load and gets
     * no id here, so tapping it reloads with that entry's id as the parent.
     */
    private final List<Department> path = new ArrayList<>();
    private ShowContactListDirectoryAdapter pathAdapter;
    private SelectContactListAdapter adapter;
    private ContactBean contactBean;
    private LoadingView loadingView;
    private Button enterButton;
    /**
     * Decides both how the handed-in people are used and whether the back key returns a result.
     */
    private boolean isTranspond;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plugin_contact_select_company);
        Intent intent = getIntent();
        // Multi-choice is the default when the caller does not say otherwise.
        boolean isMChoice = intent.getBooleanExtra("isMChoice", true);
        isTranspond = intent.getBooleanExtra("isTranspond", false);
        int max = intent.getIntExtra("max", 500);

        RecyclerView pathRecycler = findViewById(R.id.show_contact_list_title_directory_recy);
        pathRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        pathAdapter = new ShowContactListDirectoryAdapter(this, path);
        pathAdapter.setOnRecyclerViewListener(this);
        pathRecycler.setAdapter(pathAdapter);

        // Starts with no data; the list is filled by the first load's callback.
        adapter = new SelectContactListAdapter(this, null);
        adapter.setISMChoice(isMChoice, isTranspond);
        adapter.initMeetingCfg(false, max);
        adapter.setOnRecyclerViewListener(this);
        // Anything other than an ArrayList, or nothing at all, gives an empty list; the elements
        // are assumed to be IMUser.
        Object handedIn = LargeBundleUtil.getInstance().getDate("bundle_key_users");
        ArrayList<IMUser> users = handedIn instanceof ArrayList ? (ArrayList<IMUser>) handedIn : new ArrayList<IMUser>();
        if (isTranspond) {
            for (IMUser user : users) {
                // Null entries are skipped; the rest become the starting selection.
                if (user != null) adapter.addContact(user);
            }
        } else {
            // People already in the chat are keyed by id, and entries with a null id are dropped.
            // If two entries share an id, the later one wins.
            HashMap<String, IMUser> locked = new HashMap<>();
            for (IMUser user : users) {
                if (user != null && user.id != null) locked.put(user.id, user);
            }
            // No one is ticked at the start; the map holds the people shown as locked.
            adapter.setSelect(new ArrayList<IMUser>(), locked);
        }
        RecyclerView list = findViewById(R.id.show_contact_list_recy);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);

        loadingView = findViewById(R.id.show_contact_loading);
        enterButton = findViewById(R.id.select_contact_list_enter_btn);
        enterButton.setOnClickListener(this);
        // Set before loading, so the button at once shows the handed-in count (0 when the people
        // are only locked).
        updateEnter();
        // A null parent id asks for the top level.
        load(null);
    }

    private void load(String parentId) {
        loadingView.setVisibility(View.VISIBLE);
        ParamsArrayList params = new ParamsArrayList();
        params.addString("listType", "2");
        params.addString("parentid", parentId);
        ContactCenter.getInstance().contactList("contactList", TAG, null, params, callback);
    }

    private final IRequestUICallBack callback = new IRequestUICallBack() {
        @Override
        public void onUIThreadSuccess(String funcName, Object obj, HashMap other) {
            loadingView.setVisibility(View.GONE);
            contactBean = (ContactBean) obj;
            // The path is empty only until the first success; later loads leave the breadcrumbs as
            // the taps set them.
            if (path.isEmpty()) {
                Department root = new Department();
                // The root is named after the first visible department's full name, or "" when
                // there is none.
                root.deptName = contactBean.permissionDeptList.isEmpty() ? "" : contactBean.permissionDeptList.get(0).departfullname;
                path.add(root);
                pathAdapter.setDeptList(path);
                pathAdapter.notifyDataSetChanged();
            }
            adapter.setContactBean(contactBean);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onUIThreadFail(String funcName, String errCode, String errMsg, HashMap mapErr) {
            loadingView.setVisibility(View.GONE);
            Toast.makeText(SelectCompanyContactActivity.this, errMsg, Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public void onItemClick(int position, SelectContactListAdapter.ItemType itemType) {
        // Ignored until a level has loaded. The position is used directly as an index into
        // departmentList, so it must be the department's index in that list.
        if (itemType == SelectContactListAdapter.ItemType.DEPT && contactBean != null) {
            Department department = contactBean.departmentList.get(position);
            // The department is pushed before its children arrive, so the breadcrumbs move at once
            // while the list still shows the old level until the callback runs.
            path.add(department);
            pathAdapter.setDeptList(path);
            pathAdapter.notifyDataSetChanged();
            load(department.id);
        }
    }

    @Override
    public void onCheckedChange(int position, boolean isChecked) {
        updateEnter();
    }

    @Override
    public void onTitleItemClick(int position) {
        // Tapping the last crumb, the level already shown, does nothing.
        if (position >= path.size() - 1) {
            return;
        }
        // Drops every entry after the tapped one. With path [root, A, B, C] and position 1,
        // entries are removed until the path is [root, A], and then A's children are loaded.
        while (path.size() > position + 1) {
            path.remove(path.size() - 1);
        }
        pathAdapter.setDeptList(path);
        pathAdapter.notifyDataSetChanged();
        load(path.get(position).id);
    }

    private void updateEnter() {
        // The count is the size of the adapter's selected list, formatted into the confirm string.
        enterButton.setText(getString(R.string.select_user_confirm, adapter.getSelectedList().size()));
    }

    @Override
    public void onClick(View v) {
        // A copy, so the list handed on is not the adapter's own.
        ArrayList<IMUser> selected = new ArrayList<>(adapter.getSelectedList());
        Object chooser = ChooserManager.Companion.getInstance().getChooser("addContact");
        // The shared "addContact" chooser is used only when it is a ContactChooser with a
        // strategy. The strategy gets the selection, and onSubmit receives this activity; this
        // branch does not finish the page here.
        if (chooser instanceof ContactChooser && ((ContactChooser) chooser).getStrategy() != null) {
            ContactChooser contactChooser = (ContactChooser) chooser;
            contactChooser.getStrategy().changeUser(selected, contactChooser);
            contactChooser.onSubmit(this);
            return;
        }
        setResultAndFinish(selected, false);
    }

    @Override
    public void onBackPressed() {
        // When forwarding, the back key still returns the selection with RESULT_OK but marks it
        // with isBack true, so the caller can tell it apart from a confirm.
        if (isTranspond) {
            setResultAndFinish(new ArrayList<>(adapter.getSelectedList()), true);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Confirm and forwarding-back both end here, with RESULT_OK; only the isBack flag differs.
     */
    private void setResultAndFinish(ArrayList<IMUser> selected, boolean isBack) {
        Intent data = new Intent();
        data.putParcelableArrayListExtra("extra_select_contacts_list", selected);
        data.putExtra("isBack", isBack);
        setResult(RESULT_OK, data);
        finish();
    }
}
