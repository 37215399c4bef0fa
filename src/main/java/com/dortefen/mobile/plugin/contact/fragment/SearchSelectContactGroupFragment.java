/*
 * Searches users and groups by keyword through ContactCenter, shows the results as one sectioned
 * list, and hands picked contacts to an OnConfirmClickListener. searchUserName sends the request,
 * and mCallback filters the returned users and stores userList and groupList. updateMergeData then
 * rebuilds the rows for mergeAdapter. Picks are held both in selectedUsers and in selectdMap keyed
 * by user id, which keeps duplicates out, and every change redraws the horizontal already-selected
 * strip and its counted confirm button. setLockedList and setSelectedUsers use adapters that
 * initData creates, so they must be called only after onCreateView.
 */
package com.dortefen.mobile.plugin.contact.fragment;

import android.app.Activity;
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
import com.dortefen.mobile.base.common.utils.Log4Utils;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.lib.analysis.AnalysisCenter;
import com.dortefen.mobile.lib.net.ParamsArrayList;
import com.dortefen.mobile.loadingview.LoadingView;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.plugin.contact.adapter.search.SearchSelectContactListAdapter;
import com.dortefen.mobile.plugin.contact.adapter.select.AlreadySelectContactListAdapter;
import com.dortefen.mobile.plugin.contact.bean.search.SearchContactGroupBaseBean;
import com.dortefen.mobile.plugin.contact.bean.search.SearchGroupBean;
import com.dortefen.mobile.plugin.contact.bean.search.SearchRes;
import com.dortefen.mobile.plugin.contact.bean.search.SearchUserBean;
import com.dortefen.mobile.plugin.contact.request.ContactCenter;
import com.dortefen.mobile.plugin.contact.select.R;
import com.dortefen.mobile.router_base.im.IIMUserService;
import com.dortefen.mobile.widget.GlideUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public class SearchSelectContactGroupFragment extends BaseFragment implements SearchSelectContactListAdapter.OnRecyclerViewListener, View.OnClickListener, AlreadySelectContactListAdapter.OnRecyclerViewListener {
	private String          TAG             = SearchSelectContactGroupFragment.class.getName();
	List<SearchUserBean>       userList;
	private LoadingView search_contact_loadingview;
	/**
	 * Multi-choice by default. setChooseMode must run before onCreateView for mergeAdapter to get
	 * the value, though the field is also read later when searching and when a strip item is
	 * clicked.
	 */
	private boolean isMChoice = true;
	private boolean mIsFromMeeting = false;
	private ArrayList<IMUser> selectedUsers = new ArrayList<>();
	private boolean isContactExtend = false;
	private final int subCount = 3;
	private RecyclerView mSelectedRecy;
	private Button select_contact_select_list_enter_btn;
	private AlreadySelectContactListAdapter mSelectedAdapter;
	private View layout_already_selected;
	List<SearchGroupBean>      groupList;
	private boolean canSelectMe = false;
	private IIMUserService iIMUserService;
	private Activity mActivity;
	private int max;
	private boolean isFromTodo = false;
	private boolean mIsFromForward;
	private View layout_search_select_contact_empty;
	/**
	 * Rows for mergeAdapter, cleared and refilled by every updateMergeData call.
	 */
	List<SearchContactGroupBaseBean> mDataList = new ArrayList<>();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
		iIMUserService = (IIMUserService) Router.build("/mis/im/userinfo").navigation(activity);
	}


	public SearchSelectContactGroupFragment() {
	}

	public void setLockedList(List<String> lockList) {
		if (lockList != null && !lockList.isEmpty()) {
			this.lockList = lockList;
			// Both adapters are created in initData, so this must follow onCreateView. A null or
			// empty list leaves any earlier locks in place.
			mergeAdapter.setLockedList(lockList);
			mSelectedAdapter.setLockedList(lockList);
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View uiView = inflater.inflate(R.layout.imkit_search_select_contact_group_fragment, container, false);
		initView(uiView);
		initData();
		return uiView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// searchUserName registers its request under TAG as the whole tag, so this clears any such
		// task still tied to this fragment.
		AsyncTaskManager.getInstance().clearTasksByWholeTag(TAG);
	}

	private HashMap<String,IMUser> lockedSelectContact;
	private void initData() {
		// max comes from the max_capacity_room argument, else the stored group.member.max setting,
		// else 500. getArguments() must be non-null here.
		max = getArguments().getInt("max_capacity_room",
				SpHelper.getInstance().getInt("group.member.max", 500));
		mIsFromForward = getArguments().getBoolean("isFromForWard");
		isFromTodo = getArguments().getBoolean("isFromTodo", false);
		canSelectMe = getArguments().getBoolean("canSelectMe");

		mergeAdapter = new SearchSelectContactListAdapter(getActivity(), mIsFromMeeting, max);
		mergeAdapter.setOnRecyclerViewListener(this);
		mergeAdapter.setIsMChoice(isMChoice);
		mergeRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		mergeRecyclerView.setAdapter(mergeAdapter);

		mSelectedAdapter = new AlreadySelectContactListAdapter(getContext(), null);//默认一开始查无已选用户
		mSelectedAdapter.setOnRecyclerViewListener(this);
		LinearLayoutManager manager = new LinearLayoutManager(getActivity());
		manager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mSelectedRecy.setLayoutManager(manager);
		mSelectedRecy.setAdapter(mSelectedAdapter);
		select_contact_select_list_enter_btn.setOnClickListener(this);
		GlideUtil.glideScrollLoad(getActivity(), mergeRecyclerView);

	}

	private void initView(View uiView) {
		this.mergeRecyclerView = (RecyclerView) uiView.findViewById(R.id.recycler_contact_list);
		this.search_contact_loadingview = (LoadingView) uiView.findViewById(R.id.search_contact_select_loadingview);
		this.mSelectedRecy = (RecyclerView) uiView.findViewById(R.id.select_contact_select_list_bak_recy);
		this.select_contact_select_list_enter_btn = (Button) uiView.findViewById(R.id.select_contact_select_list_enter_btn);
		this.layout_already_selected = uiView.findViewById(R.id.layout_already_selected);
		this.layout_search_select_contact_empty = uiView.findViewById(R.id.layout_search_select_contact_empty);
		this.mPageName = TAG;
	}

	private void updateMergeData() {

		mDataList.clear();

		if (userList != null && userList.size() != 0) {
			SearchContactGroupBaseBean.addHeader(mDataList, "联系人");
			// Example: 5 users and 2 groups, collapsed, give a header, the first 3 users and the
			// more-contacts footer. Expanded, they give all 5 users and the collapse footer. With
			// no groups, or 3 or fewer users, every user is listed and no footer is added.
			if (isContactExtend || userList.size() <= 3 || this.groupList.size() == 0) {
				SearchContactGroupBaseBean.addUserList(mDataList, userList);
			} else {
				SearchContactGroupBaseBean.addUserList(mDataList, userList.subList(0, 3));
			}
			if (userList.size() > 3 && this.groupList.size() != 0)
				SearchContactGroupBaseBean.addFooter(mDataList, isContactExtend ? "收起" : "更多联系人");
		}

		if (groupList != null && groupList.size() != 0) {
			SearchContactGroupBaseBean.addHeader(mDataList, "群组");
			SearchContactGroupBaseBean.addGroupList(mDataList, groupList);
		}

		mergeAdapter.setDataList(mDataList);
		mergeAdapter.notifyDataSetChanged();
		// The scroll to the top is posted 300 ms later rather than run directly, so it follows the
		// data refresh above.
		mergeRecyclerView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mergeRecyclerView.scrollToPosition(0);
			}
		}, 300);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.select_contact_select_list_enter_btn) {
			if (onConfirmClickListener != null) {
				onConfirmClickListener.onClickConfirm(selectedUsers);
			}
		}
	}

	private OnConfirmClickListener onConfirmClickListener;

	public interface OnConfirmClickListener {
		void onClickConfirm(ArrayList<IMUser> list);
	}

	public void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
		this.onConfirmClickListener = onConfirmClickListener;
	}


	private List <String> lockList;

	private IRequestUICallBack mCallback = new IRequestUICallBack() {
		@Override
		public void onUIThreadFail(String whole_tag, String responseCode, String res, HashMap params) {
			// Results arriving after the host activity is destroyed or finishing are dropped, and
			// only the searchUserName request is handled.
			if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
				if ("searchUserName".equals(whole_tag)) {
					// Response code -10 shows the empty layout. Any other failure shows res as a
					// toast and leaves the list as it was.
					if ("-10".equals(responseCode)) {
						mergeRecyclerView.setVisibility(View.GONE);
						layout_search_select_contact_empty.setVisibility(View.VISIBLE);
					} else {
						Toast.makeText(getActivity(), res, Toast.LENGTH_SHORT).show();
					}

					search_contact_loadingview.setVisibility(View.GONE);

				}
			}
		}

		@Override
		public void onUIThreadSuccess(String whole_tag, Object res, HashMap params) {
			if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
				if ("searchUserName".equals(whole_tag)) {
					SearchRes mSearchRes = (SearchRes) res;
					userList = mSearchRes.userlist;
					// Filters the users in place. The signed-in user stays but is disabled unless
					// canSelectMe, and other entries whose chat field is "2" are removed. Because
					// of the else, the signed-in user is kept whatever its chat value.
					Iterator<SearchUserBean> iterator = userList.iterator();
					while (iterator.hasNext()) {
						SearchUserBean bean = iterator.next();
						if (iIMUserService.isSelf(bean.id) && !canSelectMe) {
							bean.enable = false;
							Log4Utils.d(TAG, "disable");
						} else if ("2".equals(bean.chat)) {
							iterator.remove();
						}
					}
					groupList = mSearchRes.grouplist;
					// The empty layout shows only when both lists are empty after filtering.
					boolean isEmpty = userList.size() == 0 && groupList.size() == 0;
					mergeRecyclerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
					layout_search_select_contact_empty.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
					updateMergeData();
					search_contact_loadingview.setVisibility(View.GONE);

				}
			}
		}
	};
	private RecyclerView       mergeRecyclerView;
	private SearchSelectContactListAdapter mergeAdapter;
	private String queryWord = "";
	public void searchUserName(String keyWord) {
		// An empty or null keyword sends nothing and leaves the results and queryWord unchanged.
		if (TextUtils.isEmpty(keyWord)){
			return;
		}

		this.queryWord = keyWord;
		ParamsArrayList arrayList = new ParamsArrayList();
		arrayList.addString("keywords", keyWord);
		arrayList.addString("listType", "2");
		if (!isMChoice && isFromTodo) {
			arrayList.addObject("queryType", 1);
		} else {
			arrayList.addObject("queryType", 7);
		}

		// The loading view stays visible until mCallback hides it on success or failure.
		ContactCenter.getInstance().searchUserAndGroupName("searchUserName", TAG, arrayList, null, mCallback);
		search_contact_loadingview.setVisibility(View.VISIBLE);
	}

	public void setChooseMode(boolean b) {
		isMChoice = b;
	}

	@Override
	public void onItemClick(IMUser user) {
		ArrayList<IMUser> list = new ArrayList<>();
		list.add(user);
		if (onConfirmClickListener != null) {
			onConfirmClickListener.onClickConfirm(list);
		}
	}

	public void setSelectedUsers(List<IMUser> selectedUsers) {
		if (selectedUsers != null) {
			for (IMUser user : selectedUsers) {
				// Each user is marked in mergeAdapter and mapped by id. The caller's list itself
				// then replaces selectedUsers, so later picks change that list. It must be an
				// ArrayList or the cast fails.
				mergeAdapter.addContact(user);
				selectdMap.put(user.id, user);

			}
			this.selectedUsers = (ArrayList<IMUser>) selectedUsers;
		}
		updateSelectUsers();


	}

	private void updateSelectedRecyclerView(List<IMUser> users) {
		if (users == null) {
			return;
		}
		// A new adapter is built on every update, so the listener and locked list are applied
		// again each time.
		mSelectedAdapter = new AlreadySelectContactListAdapter(getContext(), users);
		mSelectedAdapter.setOnRecyclerViewListener(this);
		mSelectedAdapter.setLockedList(lockList);
		mSelectedRecy.setAdapter(mSelectedAdapter);
		// Shows the count, e.g. 3 picks give 确定(3).
		select_contact_select_list_enter_btn.setText("确定" + "(" + users.size() + ")");
		mSelectedRecy.scrollToPosition(users.size() - 1);
		if (users.size() > 0) {
			// A non-empty strip appears after a 20 ms post, while an empty one hides at once.
			layout_already_selected.postDelayed(new Runnable() {
				@Override
				public void run() {
					layout_already_selected.setVisibility(View.VISIBLE);
				}
			}, 20);
		} else {
			layout_already_selected.setVisibility(View.GONE);
		}
	}

	@Override
	public void onSelectedItemClick(int position) {

	}

	@Override
	public void onSelectedItemClick(String id) {
		// In multi-choice, removing a strip item clears it from mergeAdapter, selectedUsers and
		// selectdMap. In single-choice it instead confirms the current selection and finishes the
		// activity, but only when a listener is set.
		if (isMChoice) {
			mergeAdapter.removeContact(selectdMap.get(id));
			mergeAdapter.notifyDataSetChanged();
			if (selectdMap.containsKey(id)) {
				selectedUsers.remove(selectdMap.get(id));
				selectdMap.remove(id);
			}
			updateSelectUsers();
		} else {
			if (onConfirmClickListener != null) {
				onConfirmClickListener.onClickConfirm(selectedUsers);
				mActivity.finish();
			}
		}

	}

	public ArrayList<IMUser> getSelectedUsers() {
		return this.selectedUsers;
	}


	private HashMap<String, IMUser> selectdMap = new HashMap<>();

	@Override
	public void onCheckedChange(int position, boolean isChecked, IMUser entity) {

		// Membership is decided by user id. Unchecking removes the stored instance for that id,
		// and checking adds the entity only when its id is new. Checking an id already present, or
		// unchecking an absent one, changes nothing.
		if (selectdMap == null || selectedUsers == null) {
			return;
		}
		Log4Utils.d("onCheckedChange", "isChecked-->" + isChecked + "   IMUser-->" + entity.username);

		if (selectdMap.containsKey(entity.id) && !isChecked) {
			selectedUsers.remove(selectdMap.get(entity.id));
			selectdMap.remove(entity.id);
		}

		if (!selectdMap.containsKey(entity.id) && isChecked) {
			selectedUsers.add(entity);
			selectdMap.put(entity.id, entity);

		}

		updateSelectUsers();

		// Each change is logged with the 1-based row index and the last keyword sent.
		Properties p = new Properties();
		p.put("index", position + 1);
		p.put("keyword", queryWord);
		AnalysisCenter.onEvent(getActivity(), "search_transmit_chat_result_select", p);
	}

	/**
	 * In forward mode a new entry is over max once the current count reaches max, and size is ignored. Otherwise
	 * each selected group adds memberCount - 1. Example: 2 entries, one a group of 10, gives 2 + 9
	 * = 11; adding size 3 gives 14, which is over max only when max is below 14.
	 */
	@Override
	public boolean overMax(int size) {
		int selectEdCount = 0;
		if (mIsFromForward) {
			return selectedUsers.size() >= max;
		} else {
            if (selectedUsers != null && selectedUsers.size() != 0) {
                selectEdCount = selectedUsers.size();
                for (IMUser u : selectedUsers) {
                    if (u.group != null) {
                        selectEdCount += u.group.memberCount - 1;
                    }
                }
            }
		}
		selectEdCount = selectEdCount + size;
		if (selectEdCount > max) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void extendChange() {
		// Flips between the collapsed and expanded contact section and rebuilds the rows through
		// updateMergeData.
		isContactExtend = !isContactExtend;
		updateMergeData();
	}


	public void showEmpty() {
		mergeRecyclerView.setVisibility(View.GONE);
		layout_search_select_contact_empty.setVisibility(View.VISIBLE);
	}

	private void updateSelectUsers() {
		updateSelectedRecyclerView(selectedUsers);
	}

	public ArrayList<IMUser> getSelectUsers() {
		// Returns the strip adapter's list rather than the selectedUsers field. The adapter is
		// either the one initData creates with null or the one updateSelectedRecyclerView last
		// set.
		ArrayList<IMUser> users = null;
		if(mSelectedAdapter != null){
			users = mSelectedAdapter.getmList();
		}

		return users;
	}
}
