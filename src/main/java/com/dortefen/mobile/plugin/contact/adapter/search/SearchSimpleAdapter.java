/*
 * Binds SearchBean entries from the inherited listData to rows with an avatar and a highlighted
 * text line. Row clicks pass the inherited type and the clicked bean to the inherited
 * onItemClickListener.
 */
package com.dortefen.mobile.plugin.contact.adapter.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.plugin.contact.bean.SearchBean;
import com.dortefen.mobile.plugin.contact.select.R;
import com.dortefen.mobile.plugin.contact.widget.WidgetImageLoader;
import com.dortefen.mobile.plugin.contact.widget.listview.OnClickItemListener;
import com.dortefen.mobile.plugin.contact.widget.listview.SetResultColorUtil;

/**
 * mContext, listData, type and onItemClickListener all come from BaseSearchAdapter.
 */
public class SearchSimpleAdapter extends BaseSearchAdapter<SearchSimpleAdapter.SearchHolder> {

    public SearchSimpleAdapter(Context context) {
        mContext = context;
    }

    @Override
    public void onBindViewHolder(SearchHolder searchHolder, int position) {
        SearchBean searchBean = listData.get(position);
        WidgetImageLoader.SearchRecAvatar(mContext, searchBean.avatarPath, searchHolder.image);
        String content = searchBean.content;
        // A bean with null content shows the lost_keyword string instead, so a title is always
        // set.
        if (content != null) {
            SetResultColorUtil.setResultColor(searchHolder.title, content);
        } else {
            searchHolder.title.setText(R.string.lost_keyword);
        }
    }

    @Override
    public SearchHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View itemView = inflater.inflate(R.layout.view_item_simple_search, viewGroup, false);
        return new SearchHolder(itemView);
    }

    class SearchHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView image;
        TextView title;

        SearchHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image_search_simple);
            title = (TextView) itemView.findViewById(R.id.text_search_simple);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Copied to a local so that the null check and the call use the same reference.
            OnClickItemListener listener = onItemClickListener;
            int position = getAdapterPosition();
            // Clicks are dropped when no listener is set or the holder no longer maps to an
            // adapter position.
            if (listener != null && position != RecyclerView.NO_POSITION) {
                listener.onClickItem(type, listData.get(position));
            }
        }
    }
}
