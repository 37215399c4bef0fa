/*
 * Runs a user-name search and lets the user pick people from the results, showing the picked users
 * in a horizontal strip above a confirm button. onAttach looks up the IM user service, and
 * onCreateView binds the views and then builds both adapters, so the setters that touch mAdapter
 * only work after onCreateView. The host calls searchUserName, and the shared mCallback filters
 * the reply before showing it, or shows the empty or error state. A change to a check box rebuilds
 * the strip and logs an analytics event. Confirm hands mAdapter's selection to
 * OnConfirmClickListener, while a plain item click returns a single user to the calling activity
 * and finishes it.
 */
package com.dortefen.mobile.plugin.contact.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.base.app.BaseFragment;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.base.common.task.AsyncTaskManager;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.lib.analysis.AnalysisCenter;
import com.dortefen.mobile.lib.net.ParamsArrayList;
import com.dortefen.mobile.loadingview.LoadingView;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.plugin.contact.adapter.search.SearchSelectListAdapter;
import com.dortefen.mobile.plugin.contact.adapter.select.AlreadySelectContactListAdapter;
import com.dortefen.mobile.plugin.contact.request.ContactCenter;
import com.dortefen.mobile.plugin.contact.select.R;
import com.dortefen.mobile.router_base.im.IIMUserService;
import com.dortefen.mobile.widget.GlideUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public class SearchSelectFragment extends BaseFragment
        implements SearchSelectListAdapter.OnRecyclerViewListener, View.OnClickListener, AlreadySelectContactListAdapter.OnRecyclerViewListener {

    /**
     * Serves as the page name, as the tag for search requests and as the tag onDestroy uses to
     * clear tasks.
     */
    private String TAG = SearchSelectFragment.class.getName();

    private LoadingView search_contact_loadingview;
    private RecyclerView search_contact_list_recy;
    private View layout_already_selected;
    private SearchSelectListAdapter mAdapter;
    private HashMap<String, IMUser> alreadySelectContact;
    private OnConfirmClickListener mOnConfirmClickListener;
    private List<String> lockList;
    private Button select_contact_select_list_enter_btn;
    private RecyclerView mSelectedRecy;
    private AlreadySelectContactListAdapter mSelectedAdapter;
    private IIMUserService iIMUserService;
    private boolean mIsFromMeeting;  //是否是会议
    private boolean mIsFromForward;  //是否是从转发进来的
    private View layout_search_select_contact_empty;
    /**
     * Passed to mAdapter only in initData, so setChooseMode changes the adapter only if called
     * before onCreateView; onSelectedItemClick reads the field at any time.
     */
    private boolean isMChoice = true;
    private List<IMUser> selectedUser;
    private int max;
    private Activity mActivity;
    /**
     * Holds the last non-empty search word, which is sent with each analytics event.
     */
    private String queryWord = "";
    private boolean isSearchUser;//是否搜索用户

    private void initData() {
        mIsFromMeeting = getArguments().getBoolean("isFromMeeting");
        mIsFromForward = getArguments().getBoolean("isFromForWard");
        isSearchUser = getArguments().getBoolean("isSearchUser");
        // The "max_capacity_room" argument wins; without it the stored "group.member.max" setting
        // is used, and 500 if that is also unset.
        max = getArguments().getInt("max_capacity_room", SpHelper.getInstance().getInt("group.member.max", 500));
        mAdapter = new SearchSelectListAdapter(getActivity(),mIsFromMeeting, max);
        mAdapter.setOnRecyclerViewListener(this);
        mAdapter.setIsMChoice(isMChoice);

        // Starts with a null list; updateSelectedRecyclerView replaces this adapter with a new one
        // on each refresh.
        mSelectedAdapter = new AlreadySelectContactListAdapter(getContext(), null);
        mSelectedAdapter.setOnRecyclerViewListener(this);

        search_contact_list_recy.setLayoutManager(new LinearLayoutManager(getActivity()));
        search_contact_list_recy.setAdapter(mAdapter);

        LinearLayoutManager selectedManager = new LinearLayoutManager(getActivity());
        selectedManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        mSelectedRecy.setLayoutManager(selectedManager);
        mSelectedRecy.setAdapter(mSelectedAdapter);

        select_contact_select_list_enter_btn.setOnClickListener(this);

        GlideUtil.glideScrollLoad(getActivity(), search_contact_list_recy);
    }


    private void initView(View v) {
        search_contact_list_recy = v.findViewById(R.id.search_contact_select_list_recy);
        search_contact_loadingview = v.findViewById(R.id.search_contact_select_loadingview);
        mSelectedRecy = v.findViewById(R.id.select_contact_select_list_bak_recy);
        select_contact_select_list_enter_btn = v.findViewById(R.id.select_contact_select_list_enter_btn);
        layout_already_selected = v.findViewById(R.id.layout_already_selected);
        layout_search_select_contact_empty = v.findViewById(R.id.layout_search_select_contact_empty);
        mPageName = TAG;
    }


    /**
     * Shared by every search request; each branch returns early once the host activity is gone or
     * finishing, so views are not touched after that.
     */
    private IRequestUICallBack mCallback = new IRequestUICallBack() {
        @Override
        public void onUIThreadFail(String requestName, String errorCode, String errorMsg, HashMap params) {
            if(getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()){
                return;
            }
            if ("searchUserName".equals(requestName)) {

                // Error code "-10" swaps the list for the empty layout instead of a toast; in both
                // cases the loading view is hidden.
                if("-10".equals(errorCode)){
                    search_contact_list_recy.setVisibility(View.GONE);
                    layout_search_select_contact_empty.setVisibility(View.VISIBLE);
                }else {
                    Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
                }
                search_contact_loadingview.setVisibility(View.GONE);
            }
        }

        @Override
        public void onUIThreadSuccess(String requestName, Object result, HashMap params) {
            if(getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()){
                return;
            }
            if ("searchUserName".equals(requestName)) {
                // Assumes the request delivers an ArrayList of IMUser.
                ArrayList<IMUser> resultData = (ArrayList<IMUser>) result;

                // Every matching user is removed through the iterator, so the loop stays valid
                // after each change.
                Iterator<IMUser> iterator = resultData.iterator();
                while (iterator.hasNext()) {
                    IMUser user = iterator.next();
                    // Drops users whose chat is "2", and in forward mode also the current user;
                    // for example, a forward search returning [A with chat "2", self, B] keeps
                    // only [B].
                    if ("2".equals(user.chat)) {
                        iterator.remove();
                    }else {
                        //转发场景去除自己
                        if(mIsFromForward && iIMUserService.isSelf(user.id)){
                            iterator.remove();
                        }

                    }
                }
                // Replaces any earlier results; if filtering leaves nothing, the empty list is
                // still shown rather than the empty layout.
                mAdapter.setContactList(resultData);
                mAdapter.notifyDataSetChanged();
                search_contact_loadingview.setVisibility(View.GONE);
                search_contact_list_recy.setVisibility(View.VISIBLE);
                layout_search_select_contact_empty.setVisibility(View.GONE);
            }
        }
    };

    public void setChooseMode(boolean mChoice){
        this.isMChoice = mChoice;
    }

    public void searchUserName(String word) {

        // A null or empty word sends no request and leaves queryWord and the loading view
        // unchanged.
        if (TextUtils.isEmpty(word))
            return;
        queryWord = word;

        ParamsArrayList pg = new ParamsArrayList();
        pg.addString("username", word);
        pg.addString("listType", "2");
        // The reply arrives in mCallback under the request name "searchUserName", which the
        // callback matches on.
        ContactCenter.getInstance().searchUserName("searchUserName", TAG, null, pg, mCallback);
        search_contact_loadingview.setVisibility(View.VISIBLE);
    }

    /**
     * 设置已选择的联系人
     */
    public void setAlreadySelectContact(List<IMUser> contactList) {
        // Rebuilt on every call, keyed by user id, so a later duplicate id replaces an earlier
        // one; a null list gives an empty map but leaves selectedUser as it was.
        alreadySelectContact = new HashMap<>();
        if (contactList != null) {
            selectedUser = contactList;
            for (IMUser mContact : contactList) {
                alreadySelectContact.put(mContact.id, mContact);
            }
        }
        mAdapter.setSelect(alreadySelectContact);
    }

    public void setLockedList(List<String> lockedList) {
        // A null or empty list is ignored, so an earlier lock list stays in force.
        if (lockedList != null && !lockedList.isEmpty()) {
            lockList = lockedList;
            mAdapter.setLockedList(lockedList);
            mSelectedAdapter.setLockedList(lockedList);
        }
    }

    /**
     * Puts the screen back to its blank state, with no results and none of the list, loading or
     * empty views visible.
     */
    public void defaultSearchUI() {
        mAdapter.setContactList(null);
        mAdapter.notifyDataSetChanged();
        search_contact_loadingview.setVisibility(View.GONE);
        search_contact_list_recy.setVisibility(View.GONE);
        layout_search_select_contact_empty.setVisibility(View.GONE);
    }

    /**
     * Returns null only before onCreateView has built the adapter.
     */
    public ArrayList<IMUser> getSelectUsers() {
        if (mAdapter != null) {
            return mAdapter.getSelectedList();
        }
        return null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        // The service is used only to drop the current user from search results in forward mode.
        iIMUserService = (IIMUserService) Router.build("/mis/im/userinfo").navigation(activity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.imkit_contact_frag_search_select_contact, container, false);
        // initView must run first, because initData attaches adapters and listeners to the views
        // it finds.
        initView(v);
        initData();
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskManager.getInstance().clearTasksByWholeTag(TAG);
    }

    @Override
    public void onItemClick(IMUser contact) {
        ArrayList<IMUser> selectedList = new ArrayList<>();
        selectedList.add(contact);
        Intent dataBack = new Intent();
        dataBack.putExtra("extra_select_contacts_list", selectedList);
        getActivity().setResult(Activity.RESULT_OK,dataBack);
        getActivity().finish();
    }

    @Override
    public void onCheckedChange(int position, boolean isChecked) {
        // The event key depends on isSearchUser, and the index is 1-based, so position 0 is logged
        // as 1.
        updateSelectedRecyclerView(mAdapter.getSelectedList());
        String key = isSearchUser ? "search_select_user_result" : "search_transmit_addressBook_result_select";
        Properties properties = new Properties();
        properties.put("index", position+1);
        properties.put("keyword", queryWord);
        AnalysisCenter.onEvent(getActivity(), key, properties);
    }

    public interface OnConfirmClickListener {
        void onClickConfirm(ArrayList<IMUser> selectedContact);
    }

    public void setOnConfirmClickListener(OnConfirmClickListener listener) {
        mOnConfirmClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        int idd = v.getId();
        if (idd == R.id.select_contact_select_list_enter_btn) {
            // With no listener set, pressing confirm does nothing.
            if (mOnConfirmClickListener != null) {
                ArrayList<IMUser> selectedList = mAdapter.getSelectedList();
                mOnConfirmClickListener.onClickConfirm(selectedList);
            }
        }
    }

    /**
     * Adds each user to the adapter's selection, then refreshes the strip and the count on the
     * button.
     */
    public void setSelectedUsers(List<IMUser> contactList) {
        if (contactList != null) {
            for (IMUser mContact : contactList) {
                mAdapter.addContact(mContact);
            }
        }
        updateSelectedRecyclerView(mAdapter.getSelectedList());
    }

    private void updateSelectedRecyclerView(List<IMUser> list) {
        // A null list leaves the strip and the button text unchanged.
        if (list == null) return;
        // A new adapter is built on every refresh, so the listener and the lock list must be set
        // again on it each time.
        mSelectedAdapter = new AlreadySelectContactListAdapter(getContext(), list);
        mSelectedAdapter.setOnRecyclerViewListener(this);
        mSelectedAdapter.setLockedList(lockList);
        mSelectedRecy.setAdapter(mSelectedAdapter);
        // The button label shows the count, e.g. three selected users give "确定(3)".
        select_contact_select_list_enter_btn.setText("确定(" + list.size() + ")");
        // Scrolls so the most recently added user is visible.
        mSelectedRecy.scrollToPosition(list.size() - 1);
        if (list.size() > 0) {
            layout_already_selected.setVisibility(View.VISIBLE);
        } else {
            layout_already_selected.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSelectedItemClick(int contact) {

        if (isMChoice) {
            mAdapter.removeContact(mAdapter.getSelectedList().get(contact));
            mAdapter.notifyDataSetChanged();
            updateSelectedRecyclerView(mAdapter.getSelectedList());
        } else {
            if (mOnConfirmClickListener != null) {
                mOnConfirmClickListener.onClickConfirm(mAdapter.getSelectedList());
                mActivity.finish();
            }
        }
    }

    /**
     * Clicks reported by user id are ignored.
     */
    @Override
    public void onSelectedItemClick(String userId) {

    }
}
