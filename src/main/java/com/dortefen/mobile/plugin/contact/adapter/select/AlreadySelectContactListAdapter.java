/*
 * Lists contacts that are already selected as a trimmed name and an avatar, holding its own copy
 * of the list it was given. Tapping a row whose id is not locked reports the tap to the listener
 * twice, first by position and then by user id.
 */
package com.dortefen.mobile.plugin.contact.adapter.select;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.imlib.image.ImageLoader;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.plugin.contact.select.R;

import java.util.ArrayList;
import java.util.List;

public class AlreadySelectContactListAdapter extends RecyclerView.Adapter<AlreadySelectContactListAdapter.ViewHolder> {
    private List<IMUser> mList;
    private OnRecyclerViewListener mListener;
    private List<String> lockList;

    /**
     * The context argument is not stored, and a null list simply gives an empty adapter.
     */
    public AlreadySelectContactListAdapter(Context ctx, List<IMUser> holderList) {
        mList = new ArrayList<>();
        mList.clear();
        if(holderList != null){
            mList.addAll(holderList);
        }
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    /**
     * The cast always succeeds because mList is only ever the ArrayList created in the
     * constructor.
     */
    public ArrayList<IMUser> getmList() {
        return (ArrayList<IMUser>) mList;
    }

    /**
     * Unlike the constructor, this has no null guard, so the argument must be non-null;
     * notifyDataSetChanged is not called here.
     */
    public void setContactList(List<IMUser> contactslist) {
        mList.clear();
        mList.addAll(contactslist);
    }

    /**
     * Keeps the caller's list by reference; null means no row is locked.
     */
    public void setLockedList(List<String> ids) {
        lockList = ids;
    }
    /**
     * 监听器
     */
    public void setOnRecyclerViewListener(OnRecyclerViewListener recyclerViewLis) {
        this.mListener = recyclerViewLis;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder,@SuppressLint("RecyclerView") final int position) {
        final IMUser bean = mList.get(position);
        // Only non-empty names are trimmed; a null or empty name is passed to setText unchanged.
        if(!TextUtils.isEmpty(bean.username)){
            String userName_trim = bean.username.trim();
            holder.selectedTxt.setText(userName_trim);
        }else {
            holder.selectedTxt.setText(bean.username);
        }
        ImageLoader.loadImUserImage(bean,holder.selectedImage);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(lockList != null && lockList.contains(bean.id)){
                    return;
                }
                if (mListener != null) {
                    // Both overloads fire on every tap, position first and then id.
                    mListener.onSelectedItemClick(position);
                    mListener.onSelectedItemClick(bean.id);
                }
            }
        });
    }

    /**
     * 监听器
     */
    public interface OnRecyclerViewListener {
        void onSelectedItemClick(int position);
        void onSelectedItemClick(String userId);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater mInflater = LayoutInflater.from(viewGroup.getContext());
        View dataView = mInflater.inflate(R.layout.imkit_select_contact_list_selected_item, viewGroup, false);
        return new ViewHolder(dataView);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView selectedTxt;
        ImageView selectedImage;

        public ViewHolder(View view) {
            super(view);
            selectedTxt = (TextView) view.findViewById(R.id.select_contact_list_selected_txt);
            selectedImage = (ImageView) view.findViewById(R.id.select_contact_list_selected_image);
        }
    }
}
