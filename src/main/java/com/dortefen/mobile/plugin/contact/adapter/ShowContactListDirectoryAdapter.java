/*
 * Lists a sequence of departments as tappable titles, one per row, and reports a tap through
 * OnRecyclerViewListener with the row's adapter position. The last entry is drawn in the accent
 * color without an arrow, every earlier entry in black with a right arrow, and the first entry is
 * always black. The arrow drawable and both colors are resolved once in the constructor and shared
 * by all rows.
 */
package com.dortefen.mobile.plugin.contact.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.plugin.contact.bean.Department;
import com.dortefen.mobile.plugin.contact.select.R;

import java.util.List;

/**
 * @notes 目录结构adapter
 */
public class ShowContactListDirectoryAdapter extends RecyclerView.Adapter<ShowContactListDirectoryAdapter.ViewHolder> {
    private List<Department> mList;
    private OnRecyclerViewListener mListener;
    private final Drawable mArrow;
    private final int colorAccent;
    private final int colorBlack;

    public ShowContactListDirectoryAdapter(Context context, List<Department> list) {
        this.mList = list;
        mArrow = ContextCompat.getDrawable(context, R.drawable.ic_list_right_arrow_gray);
        colorAccent = ContextCompat.getColor(context, R.color.MisColorAccent);
        colorBlack = ContextCompat.getColor(context, R.color.text_4_toolbar_title);

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mList != null ? mList.size() : 0;
    }

    /**
     * Only swaps the reference; it does not notify the adapter of the change.
     */
    public void setDeptList(List<Department> list) {
        this.mList = list;
    }

    public void setOnRecyclerViewListener(OnRecyclerViewListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Department person = mList.get(position);

        holder.deptNameTxt.setText(person.deptName);
        // The last row gets the accent color and no arrow; arrows and colors are set in both
        // branches because holders are recycled.
        if (position == getItemCount() - 1) {
            holder.deptNameTxt.setTextColor(colorAccent);
            holder.deptNameTxt.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            holder.deptNameTxt.setTextColor(colorBlack);
            holder.deptNameTxt.setCompoundDrawablesWithIntrinsicBounds(null, null, mArrow, null);
        }
        // Runs after the branch above, so position 0 is black even when it is also the last row; a
        // one-entry list shows black text with no arrow.
        if (position == 0) {
            holder.deptNameTxt.setTextColor(colorBlack);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new ViewHolder(inflater.inflate(R.layout.imkit_show_contact_list_directory_item, parent, false));
    }

    /**
     * @notes 回调接口
     */
    public interface OnRecyclerViewListener {
        void onTitleItemClick(int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView deptNameTxt;

        public ViewHolder(View view) {
            super(view);
            // The listener sits on the name text view, so only taps on the name are reported.
            deptNameTxt = (TextView) view.findViewById(R.id.show_contact_list_dept_name_txt);
            deptNameTxt.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition returns NO_POSITION while the holder has no current position,
            // such as during a removal; such taps are dropped instead of passing -1 on.
            if (mListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                mListener.onTitleItemClick(getAdapterPosition());
            }
        }
    }
}
