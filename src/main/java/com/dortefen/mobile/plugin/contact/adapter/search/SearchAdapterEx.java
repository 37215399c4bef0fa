/*
 * Standalone search-result adapter that picks its row layout from one adapter-wide type rather
 * than from each item. Types 0, 1 and 3 bind through VH onto a SearchResultView, with type 3
 * asking for an avatar border. Type 2 binds through SimpleVH onto a compact row with an image, a
 * highlighted title, read and comment counts, and a time. Both holders report taps to the item
 * click listener with the current type and the SearchBean at their adapter position. The
 * current-user check comes from a routed IIMUserService resolved in the constructor.
 */
package com.dortefen.mobile.plugin.contact.adapter.search;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.plugin.contact.bean.SearchBean;
import com.dortefen.mobile.plugin.contact.select.R;
import com.dortefen.mobile.plugin.contact.widget.listview.OnClickItemListener;
import com.dortefen.mobile.plugin.contact.widget.listview.SearchResultView;
import com.dortefen.mobile.plugin.contact.widget.listview.SetResultColorUtil;
import com.dortefen.mobile.router_base.im.IDoubleIMSdkConfigService;
import com.dortefen.mobile.router_base.im.IIMUserService;
import com.dortefen.mobile.widget.search.OnClickContactListener;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapterEx extends RecyclerView.Adapter {

    /**
     * Used for the layout inflater and for Glide in SimpleVH.
     */
    private Context mContext;
    private ArrayList<SearchBean> listData = new ArrayList<>();

    private OnClickItemListener onItemClickListener;

    private OnClickContactListener searchClickListener;

    private int type = 0;

    private IIMUserService userInterface;
    private IDoubleIMSdkConfigService iDoubleIMSdkConfigService;

    public SearchAdapterEx(Context context) {
        this.mContext = context;
        userInterface = (IIMUserService) Router.build("/mis/im/userinfo").navigation(BaseApplication.getAppContext());
        iDoubleIMSdkConfigService = (IDoubleIMSdkConfigService) Router.build("/im/dualsdk/config").navigation(BaseApplication.getAppContext());
    }

    /**
     * Replaces the rows with the elements of data and redraws the whole list.
     */
    public void setData(@NonNull List<SearchBean> data) {
        listData.clear();
        listData.addAll(data);
        notifyDataSetChanged();
    }

    public void addData(@NonNull ArrayList<SearchBean> data) {
        listData.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Live list; direct changes appear only after a notify call.
     */
    public ArrayList<SearchBean> getData() {
        return listData;
    }

    public void setOnItemClickListener(OnClickItemListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnSearchClickListener(@NonNull OnClickContactListener searchClickListener) {
        this.searchClickListener = searchClickListener;
    }

    @Override
    public int getItemCount() {
        return listData == null ? 0 : listData.size();
    }

    /**
     * Every position reports the same view type, so all rows share one layout and a type change
     * affects the whole list.
     */
    @Override
    public int getItemViewType(int position) {
        return type;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Any type other than 0 to 3 returns null here, so setType must be given one of those
        // values before rows are created.
        if (type == 0 || type == 1 || type == 3) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.view_item_search, parent, false);
            return new VH(v);
        } else if (type == 2) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.view_item_simple_search, parent, false);
            return new SimpleVH(v);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Casts the holder using the same type test as onCreateViewHolder, so holders created
        // under one type are assumed to match the type at bind time.
        if (type == 0
                || type == 1
                || type == 3) {

            ((VH) holder).render(listData.get(position),  type == 3);
        } else if (type == 2) {
            ((SimpleVH) holder).render(listData.get(position));
        }
    }

    /**
     * Only stores the value and triggers no refresh.
     */
    public void setType(int type) {
        this.type = type;
    }


    protected class SimpleVH extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView image;
        private TextView title, count, comment, time;

        public SimpleVH(View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.image_search_simple);
            title = itemView.findViewById(R.id.text_search_simple);
            count = itemView.findViewById(R.id.search_tv_count);
            comment = itemView.findViewById(R.id.search_tv_comment);
            time = itemView.findViewById(R.id.search_tv_time);
            itemView.setOnClickListener(this);
        }

        protected void render(SearchBean searchBean) {

            // Loads the avatar path into the image, center-cropped, showing the placeholder
            // drawable until the image arrives.
            Glide.with(mContext)
                    .load(searchBean.avatarPath)
                    .centerCrop()
                    .placeholder(R.drawable.background_magic_shape)
                    .into(image);

            // Without content the title shows the lost_keyword string resource instead of an empty
            // text.
            if (searchBean.content != null) {
                SetResultColorUtil.setResultColor(title, searchBean.content);
            } else {
                title.setText(R.string.lost_keyword);
            }

            // %d needs count and comment to be integer values; a count of 12, for example, shows
            // as the fixed label followed by " 12".
            count.setText(String.format("阅读 %d", searchBean.count));
            comment.setText(String.format("评论 %d", searchBean.comment));
            time.setText(searchBean.time);
        }

        @Override
        public void onClick(View v) {
            // Rows without a valid adapter position, such as one being removed, are ignored.
            int position = getAdapterPosition();
            if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                onItemClickListener.onClickItem(type, listData.get(position));
            }
        }
    }

    protected class VH extends RecyclerView.ViewHolder implements View.OnClickListener {
        SearchResultView searchResultView;

        VH(View itemView) {
            super(itemView);
            searchResultView = itemView.findViewById(R.id.search_result_item);
            searchResultView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.search_result_item) {
                int position = getAdapterPosition();
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    onItemClickListener.onClickItem(type, listData.get(position));
                }
            }
        }

        protected void render(SearchBean searchBean, boolean needBorder) {
            searchResultView.setSearchId(searchBean.getSearchId());
            // The border flag is set only around setAvatar and cleared right after it, so it
            // affects the avatar drawing for type 3 and is false again for the later calls.
            searchResultView.setNeedBorder(needBorder);
            searchResultView.setAvatar(searchBean.avatarPath, searchBean.userStatus);
            searchResultView.setNeedBorder(false);

            if (searchBean.name != null) {
                SetResultColorUtil.setResultColor(searchResultView.getNameTxt(), searchBean.name);
            } else {
                searchResultView.getNameTxt().setText("");
            }

            if (searchBean.content != null) {
                SetResultColorUtil.setResultColor(searchResultView.getContentTxt(), searchBean.content);
            } else {
                searchResultView.setContent("");
            }

            // Permission decides first, then the phone check below can call hide again when there
            // is no phone number or the row is the current user.
            if (searchBean.permission) {
                searchResultView.showChatAndPhone();
            } else {
                searchResultView.hideChatAndPhone();
            }

            boolean isSelf = false;
            if (userInterface != null) {
                isSelf = userInterface.isSelf(searchBean.getSearchId());
            }

            // A row for the current user never gets a phone number set here.
            if (searchBean.phoneNumber != null && !isSelf) {
                searchResultView.setPhoneNumber(searchBean.phoneNumber);
            } else {
                searchResultView.hideChatAndPhone();
            }

            // Status is set with the adapter type; the file-assistant case below calls it again
            // with 10.
            searchResultView.setUserStatus(searchBean.userStatus, type);

            // 文件小助手，不能呼叫也不能发消息
            if (!TextUtils.isEmpty(searchBean.name) && searchBean.name.contains("文件小助手")) {
                // This block hides the actions, clears the content and repeats the status call
                // after the general handling above, so it must stay after that handling.
                searchResultView.hideChatAndPhone();
                searchResultView.setContent("");
                searchResultView.setUserStatus(searchBean.userStatus, 10);
            }

            searchResultView.setOnSearchClickListener(searchClickListener);
        }
    }
}
