/*
 * Lists OfficialBean rows, each with an avatar, real name and summary, by overriding the count,
 * view-creation and binding hooks of ContactListRecyclerViewAdapter. Avatars are loaded through
 * ImageLoader.loadOfficialAvatarImage. A tap converts the adapter position to an index into list
 * and hands that bean to OnItemClickListener. The list starts empty, so the count is zero until
 * setData supplies entries.
 */
package com.dortefen.mobile.plugin.contact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.imlib.image.ImageLoader;
import com.dortefen.mobile.imlib.model.offical.OfficialBean;
import com.dortefen.mobile.plugin.contact.select.R;
import com.dortefen.mobile.plugin.contact.widget.ContactListRecyclerViewAdapter;

import java.util.ArrayList;

public class OfficialListAdapter extends ContactListRecyclerViewAdapter<OfficialListAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<OfficialBean> list;
    private OnItemClickListener itemListener;

    public OfficialListAdapter(Context context) {
        super();
        this.mContext = context;
        list = new ArrayList<>();
    }

    @Override
    protected int getItemLength() {
        // A null list, possible after setData(null), counts as zero rows.
        return list == null ? 0 : list.size();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateView(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new ViewHolder(inflater.inflate(R.layout.view_item_official_list, parent, false));
    }

    @Override
    protected void onBindView(ViewHolder holder, int position) {
        OfficialBean bean = list.get(position);
        // A null entry leaves the row unbound.
        if (bean == null) {
            return;
        }
        ImageLoader.loadOfficialAvatarImage(mContext, bean.portrait, holder.avatarImg);
        // Null names and summaries are set to empty text so that a recycled row does not keep text
        // from a previous bean.
        if (bean.realName != null) {
            holder.nameTxt.setText(bean.realName);
        } else {
            holder.nameTxt.setText("");
        }
        if (bean.abstracts != null) {
            holder.summaryTxt.setText(bean.abstracts);
        } else {
            holder.summaryTxt.setText("");
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView avatarImg;
        private TextView nameTxt;
        private TextView summaryTxt;

        ViewHolder(View itemView) {
            super(itemView);
            avatarImg = itemView.findViewById(R.id.image_item_official_list_avatar);
            nameTxt = itemView.findViewById(R.id.text_item_official_list_name);
            summaryTxt = itemView.findViewById(R.id.text_item_official_list_summary);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Adapter position 0 is the header, so subtracting 1 gives the index into list. A
            // negative result means the header or an unavailable position and is skipped.
            int position = getAdapterPosition() - 1; //recycleview添加了一个头布局
            if (itemListener != null && position >= 0) {
                itemListener.onItemClick(list.get(position));
            }
        }
    }

    public void setData(ArrayList<OfficialBean> data) {
        // Replaces the reference without copying or triggering a rebind.
        this.list = data;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(OfficialBean bean);
    }
}
