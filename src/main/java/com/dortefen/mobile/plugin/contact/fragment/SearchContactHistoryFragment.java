/*
 * Displays the list from SearchHistoryHelper.getMySearchHistory in a RecyclerView and lets the
 * user open, message or call an entry. The host must call setQueryHistory(true) before onResume,
 * because the list is loaded only from onResume and only while that flag is set. Clicks come back
 * from SearchContactListAdapter through the OnRecyclerViewListener callbacks. Those callbacks
 * index into the same userList last handed to the adapter, and each handled click writes the
 * chosen user back to the history helper.
 */
package com.dortefen.mobile.plugin.contact.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.app.BaseFragment;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.imlib.util.helper.SearchHistoryHelper;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.plugin.contact.ContactInfoManger;
import com.dortefen.mobile.plugin.contact.adapter.search.SearchContactListAdapter;
import com.dortefen.mobile.plugin.contact.select.R;
import com.dortefen.mobile.router_base.im.IConversationService;
import com.dortefen.mobile.router_base.im.IDailService;

import java.util.ArrayList;

public class SearchContactHistoryFragment extends BaseFragment implements SearchContactListAdapter.OnRecyclerViewListener{
	private String TAG = SearchContactHistoryFragment.class.getName();
	private ArrayList<IMUser> selectedUsers;
	private IDailService iDailService;
	private IConversationService iConversationService;
	private RecyclerView         search_contact_history_list_recy;
	private View layout_search_contact_history_empty;
	private SearchContactListAdapter mAdapter;
	private ArrayList<IMUser> userList;
	/**
	 * Defaults to false, so until setQueryHistory(true) is called onResume leaves the list and
	 * both views untouched.
	 */
	private boolean isQuery;


	private Activity mActivity;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mActivity = activity;
		// Both services are looked up by route path when the fragment attaches, and onClick checks
		// each for null before use.
		iDailService = (IDailService) Router.build("/mis/im/dail").navigation(BaseApplication.getAppContext());
		iConversationService = (IConversationService) Router.build("/mis/im/conversation").navigation(BaseApplication.getAppContext());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.imkit_contact_frag_search_contact_history, container, false);
		initView(mView);
		initData();
		return mView;
	}

	private void getUserList(){
		if(!isQuery){
			return;
		}
		userList = SearchHistoryHelper.getInstance().getMySearchHistory();
		// A null or empty history shows the empty layout and hides the list, but that same value,
		// null included, is still passed to the adapter below.
		if(userList == null || userList.size()==0){
			layout_search_contact_history_empty.setVisibility(View.VISIBLE);
			search_contact_history_list_recy.setVisibility(View.GONE);
		}else {
			layout_search_contact_history_empty.setVisibility(View.GONE);
			search_contact_history_list_recy.setVisibility(View.VISIBLE);
		}
		mAdapter.setContactList(userList);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onResume() {
		super.onResume();
		getUserList();

	}

	private void initView(View v){
		search_contact_history_list_recy = (RecyclerView) v.findViewById(R.id.search_contact_history_list_recy);
		layout_search_contact_history_empty = v.findViewById(R.id.layout_search_contact_history_empty);
		mPageName = TAG;
	}

	private void initData(){
		mAdapter = new SearchContactListAdapter(getActivity());
		mAdapter.setOnRecyclerViewListener(this);
		search_contact_history_list_recy.setLayoutManager(new LinearLayoutManager(getActivity()));
		search_contact_history_list_recy.setAdapter(mAdapter);
	}

	public void setSelectedUsers(ArrayList<IMUser> selectedUsers){
		this.selectedUsers = selectedUsers;
	}

	public void setQueryHistory(boolean b){
		isQuery = b;
	}

	public ArrayList<IMUser> getSelectUsers() {
		return selectedUsers;
	}

	@Override
	public void onItemClick(int position) {
		// The position refers to userList as loaded by the last getUserList call, and the clicked
		// user is also written back to the search history.
		ContactInfoManger.getInstance().checkContactInfo(mContext, userList.get(position));
		SearchHistoryHelper.getInstance().setSearchHistory(userList.get(position));
	}

	@Override
	public void onClick(int position, SearchContactListAdapter.ClickType clickType) {
		if (clickType == SearchContactListAdapter.ClickType.SEND_MESSAGE) {
			//create chat conversation
			if (iConversationService != null){
				Bundle bundle = new Bundle();
				bundle.putParcelable("IMUser", userList.get(position));
				iConversationService.createSingleConversationAndGo(mContext, bundle);
			}
			// The host activity finishes after a send-message click even when no conversation
			// service was found.
			mActivity.finish();
		} else if(clickType == SearchContactListAdapter.ClickType.CALL_PHONE) {
			if(userList.get(position) != null && iDailService != null) {
				iDailService.dail(mContext,userList.get(position).id);
			}
		}
		// Reached for every click type, including ones matched by neither branch.
		SearchHistoryHelper.getInstance().setSearchHistory(userList.get(position));

	}
}
