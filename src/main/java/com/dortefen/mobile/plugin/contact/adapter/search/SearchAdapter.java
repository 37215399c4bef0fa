/*
 * Binds search results into SearchResultView rows, highlighting name and content through
 * SetResultColorUtil and deciding per row whether the chat and phone actions appear. Two services
 * fetched by route path in the constructor report whether a row is the current user and whether
 * isWchatMain holds. Either service may be null, in which case its flag stays false. Taps on a row
 * go to the item click listener together with the adapter's type.
 */
package com.dortefen.mobile.plugin.contact.adapter.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.plugin.contact.bean.SearchBean;
import com.dortefen.mobile.plugin.contact.select.R;
import com.dortefen.mobile.plugin.contact.widget.listview.SearchResultView;
import com.dortefen.mobile.plugin.contact.widget.listview.SetResultColorUtil;
import com.dortefen.mobile.router_base.im.IDoubleIMSdkConfigService;
import com.dortefen.mobile.router_base.im.IIMUserService;

public class SearchAdapter extends BaseSearchAdapter<SearchAdapter.SearchHolder> {

    private IIMUserService userInterface;
    private IDoubleIMSdkConfigService iDoubleIMSdkConfigService;

    public SearchAdapter() {
        // Either Router lookup may return null; onBindViewHolder checks both before use.
        userInterface = (IIMUserService) Router.build("/mis/im/userinfo").navigation(BaseApplication.getAppContext());
        iDoubleIMSdkConfigService = (IDoubleIMSdkConfigService) Router.build("/im/dualsdk/config").navigation(BaseApplication.getAppContext());
    }

    @Override
    public void onBindViewHolder(@NonNull SearchHolder holder, int position) {
        SearchResultView searchHolder = holder.searchResultView;

        SearchBean searchBean = listData.get(position);
        searchHolder.setSearchId(searchBean.getSearchId());
        searchHolder.setAvatar(searchBean.avatarPath, searchBean.userStatus);

        if (searchBean.name != null) {
            SetResultColorUtil.setResultColor(searchHolder.getNameTxt(), searchBean.name);
        } else {
            searchHolder.getNameTxt().setText("");
        }

        if (searchBean.content != null) {
            SetResultColorUtil.setResultColor(searchHolder.getContentTxt(), searchBean.content);
        } else {
            searchHolder.getContentTxt().setText("");
        }

        // A missing phone number hides the actions here, but the permission check below runs
        // afterwards and calls show or hide again.
        if (searchBean.phoneNumber != null) {
            searchHolder.setPhoneNumber(searchBean.phoneNumber);
        } else {
            searchHolder.hideChatAndPhone();
        }

        boolean isSelf = false;
        if (userInterface != null) {
            isSelf = userInterface.isSelf(searchBean.getSearchId());
        }
        boolean isWchatMain = false;
        if (iDoubleIMSdkConfigService != null) {
            isWchatMain = iDoubleIMSdkConfigService.isWchatMain();
        }
        // Actions are hidden when the row lacks permission, or when it is the current user while
        // isWchatMain is true. A row without permission hides them whatever the other two flags
        // say.
        if (!searchBean.permission || (isSelf && isWchatMain)) {
            searchHolder.hideMsgPhone();
        } else {
            searchHolder.showChatAndPhone();
        }

        // 文件小助手不显示消息和电话
        if (searchBean.name != null && searchBean.name.contains("文件小助手")) {
            searchHolder.hideMsgPhone();
        }

        // Passes the adapter-wide type along with the row's status.
        searchHolder.setUserStatus(searchBean.userStatus, type);
        searchHolder.setOnSearchClickListener(searchClickListener);
    }

    @NonNull
    @Override
    public SearchHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_search, parent, false);
        return new SearchHolder(v);
    }

    //region SearchHolder
    class SearchHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        SearchResultView searchResultView;

        SearchHolder(View itemView) {
            super(itemView);
            searchResultView = itemView.findViewById(R.id.search_result_item);
            searchResultView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.search_result_item) {
                // NO_POSITION is skipped; it occurs when the tapped row is no longer bound to a
                // position, for example during removal.
                int position = getAdapterPosition();
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    onItemClickListener.onClickItem(type, listData.get(position));
                }
            }
        }
    }//endregion
}
