/*
 * Shows colleague search results. searchUserName sends a user name query through ContactCenter,
 * and the UI-thread callback fills the adapter or shows an empty state or an error toast. When the
 * fragment is opened for forwarding, the current user is removed from the results. Taps open
 * contact info, start a chat or dial, and record the tapped user in search history. Glide image
 * requests are paused during fast scrolling to keep the list responsive.
 */
package com.dortefen.mobile.plugin.contact.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.app.BaseFragment;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.imlib.util.helper.SearchHistoryHelper;
import com.dortefen.mobile.lib.net.ParamsArrayList;
import com.dortefen.mobile.loadingview.LoadingView;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.plugin.contact.ContactInfoManger;
import com.dortefen.mobile.plugin.contact.adapter.search.SearchContactListAdapter;
import com.dortefen.mobile.plugin.contact.request.ContactCenter;
import com.dortefen.mobile.plugin.contact.select.R;
import com.dortefen.mobile.router_base.im.IConversationService;
import com.dortefen.mobile.router_base.im.IDailService;
import com.dortefen.mobile.router_base.im.IIMUserService;

import java.util.HashMap;
import java.util.List;

public class SearchContactFragment extends BaseFragment implements SearchContactListAdapter.OnRecyclerViewListener {
    /**
     * Used both as the request tag passed to ContactCenter and as the page name.
     */
    private String TAG = SearchContactFragment.class.getName();
    private RecyclerView search_contact_list_recy;
    private LoadingView search_contact_loadingview;
    private View layout_search_contact_empty;

    private IDailService iDailService;
    private IConversationService iConversationService;
    private IIMUserService iIMUserService;
    private Activity mActivity;

    private SearchContactListAdapter mAdapter;
    /**
     * Replaced by each successful search and indexed by adapter positions in the click handlers,
     * so it is null until the first result arrives.
     */
    private List<IMUser> userList;
    /**
     * Read from the "isFromForWard" argument; when true, the current user is removed from results.
     */
    private boolean mIsFromForward;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        iDailService = (IDailService) Router.build("/mis/im/dail").navigation(BaseApplication.getAppContext());
        iConversationService = (IConversationService) Router.build("/mis/im/conversation").navigation(BaseApplication.getAppContext());
        // Unlike the other two services, the user info service is resolved with the activity
        // rather than the application context.
        iIMUserService = (IIMUserService) Router.build("/mis/im/userinfo").navigation(activity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.imkit_contact_frag_search_contact, container, false);
        initView(view);
        initData();
        return view;
    }

    private void initData() {
        // getArguments() must be non-null here, so the fragment has to be created with an
        // arguments bundle.
        mIsFromForward = getArguments().getBoolean("isFromForWard");

        mAdapter = new SearchContactListAdapter(getActivity());
        mAdapter.setOnRecyclerViewListener(this);
        search_contact_list_recy.setLayoutManager(new LinearLayoutManager(getActivity()));
        search_contact_list_recy.setAdapter(mAdapter);
        // A scroll step of more than 30 px pauses Glide, and any slower step or an idle state
        // resumes it. For example, dy = 45 pauses loading, and the next step with dy = 10 resumes
        // it.
        search_contact_list_recy.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Glide.with(BaseApplication.getAppContext()).resumeRequests();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (Math.abs(dy) > 30) {
                    Glide.with(BaseApplication.getAppContext()).pauseRequests();
                } else {
                    Glide.with(BaseApplication.getAppContext()).resumeRequests();
                }
            }
        });
    }

    private void initView(View view) {
        search_contact_list_recy = (RecyclerView) view.findViewById(R.id.search_contact_list_recy);
        search_contact_loadingview = (LoadingView) view.findViewById(R.id.search_contact_loadingview);
        layout_search_contact_empty = view.findViewById(R.id.layout_search_contact_empty);

        mPageName = TAG;
    }


    @Override
    public void onItemClick(int position) {
        // Opens the contact's info and also saves the user to search history.
        ContactInfoManger.getInstance().checkContactInfo(mContext, userList.get(position));
        SearchHistoryHelper.getInstance().setSearchHistory(userList.get(position));
    }

    @Override
    public void onClick(int position, SearchContactListAdapter.ClickType type) {
        if (type == SearchContactListAdapter.ClickType.SEND_MESSAGE) {
            if (iConversationService != null) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("IMUser", userList.get(position));
                iConversationService.createSingleConversationAndGo(getActivity(), bundle);
            }
            mActivity.finish();
        } else if (type == SearchContactListAdapter.ClickType.CALL_PHONE) {
            if (userList.get(position) != null)
                if (iDailService != null)
                    iDailService.dail(mContext, userList.get(position).id);
        }
        SearchHistoryHelper.getInstance().setSearchHistory(userList.get(position));
    }

    /**
     * 通过用户名获取同事列表
     *
     * @param username 用户名
     */
    public void searchUserName(String username) {
        // An empty query returns without sending a request or changing any views.
        if (TextUtils.isEmpty(username)) {
            return;
        }
        ParamsArrayList paramsArrayList = new ParamsArrayList();
        paramsArrayList.addString("username", username);
        paramsArrayList.addString("listType", "2");
        ContactCenter.getInstance().searchUserName("searchUserName", TAG, null, paramsArrayList, mCallback);
        // The loading view is shown once the request is issued and hidden by either callback.
        search_contact_loadingview.setVisibility(View.VISIBLE);
    }

    private IRequestUICallBack mCallback = new IRequestUICallBack() {
        @Override
        public void onUIThreadSuccess(String requestType, Object result, HashMap args) {
            // Both callbacks act only on the "searchUserName" request type.
            if ("searchUserName".equals(requestType)) {
                userList = (List<IMUser>) result;
                //转发时在客户端过滤掉自己
                if (userList != null) {
                    // Removes the first entry that is the current user, then breaks so the loop
                    // stops before iterating further over the modified list. At most one entry is
                    // removed.
                    for (IMUser user : userList) {
                        if (mIsFromForward && iIMUserService.isSelf(user.id)) {
                            userList.remove(user);
                            break;
                        }
                    }
                }
                // The list is passed to the adapter even when null. The results view is made
                // visible and the empty layout hidden.
                mAdapter.setContactList(userList);
                mAdapter.notifyDataSetChanged();
                search_contact_loadingview.setVisibility(View.GONE);
                search_contact_list_recy.setVisibility(View.VISIBLE);
                layout_search_contact_empty.setVisibility(View.GONE);
            }
        }

        @Override
        public void onUIThreadFail(String requestType, String errCode, String errMsg, HashMap args) {
            if ("searchUserName".equals(requestType)) {
                if ("-10".equals(errCode)) {
                    //该列表为空
                    search_contact_list_recy.setVisibility(View.GONE);
                    layout_search_contact_empty.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(getContext(), errMsg, Toast.LENGTH_SHORT).show();
                }

                // Only the "-10" code hides the results list. Other errors show a toast and leave
                // the previous results on screen.
                search_contact_loadingview.setVisibility(View.GONE);
            }
        }
    };
}
