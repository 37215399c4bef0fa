/*
 * Backs the member grid. Positions below the user count show avatars, the next position is an add
 * tile, and when showDelete is set the one after that is a remove tile. Binding loads portraits
 * with Glide and hides the name label. Each holder's click handler maps its adapter position back
 * to a member, add or remove callback on the shared listener. setUsers replaces the list and
 * refreshes the grid.
 */
package com.dortefen.mobile.imkit.chat.widget.groupview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imlib.model.user.IMUser;

import java.util.ArrayList;

class GroupViewAdapter extends RecyclerView.Adapter<GroupViewAdapter.ViewHolder> {
    private final ArrayList<IMUser> users = new ArrayList<>();
    private GroupViewItemListener listener;
    private boolean deleteEnabled = false;
    private Context context;
    private boolean showDelete;

    GroupViewAdapter(GroupViewItemListener listener) {
        this.listener = listener;
    }

    void setShowDelete(boolean showDelete) {
        this.showDelete = showDelete;
    }



    @Override
    public int getItemCount() {
        // An empty list shows nothing, not even the add tile; for example, 3 users give 4 cells,
        // or 5 with showDelete.
        return users.size() == 0 ? 0 : showDelete ? users.size() + 2 : users.size() + 1;
    }

    public void setUsers(ArrayList<IMUser> users) {
        this.users.clear();
        // The entries are copied into the adapter's own final list, so later changes to the
        // caller's list don't reach the grid until setUsers is called again.
        this.users.addAll(users);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (position < users.size()) {
            IMUser user = users.get(position);
            if (user == null) {
                return;
            }

            // context is captured in onCreateViewHolder, which runs for a holder before it is
            // bound. The size and crop query is appended to the portrait URI, and the placeholder
            // shows until the image loads.
            Glide.with(context)
                    .load(user.portraituri+"?h=100&w=100&ss=1&cpos=middle")
                    .placeholder(R.drawable.icon_favicon_male)
                    .dontAnimate()
                    .centerCrop()
                    .into(holder.headImage);

            holder.nameText.setVisibility(View.GONE);
            holder.nameText.setText(user.username);
            // The first member never shows a delete badge, even when deleteEnabled is true.
            if (deleteEnabled) {
                if (position != 0) {
                    holder.deleteButton.setVisibility(View.VISIBLE);
                } else {
                    holder.deleteButton.setVisibility(View.GONE);
                }
            } else {
                holder.deleteButton.setVisibility(View.GONE);
            }

        } else {
            // Clearing cancels any pending portrait load on a recycled holder, so it can't
            // overwrite the tile icon set just below.
            Glide.with(context).clear(holder.headImage);
            holder.nameText.setVisibility(View.GONE);
            holder.deleteButton.setVisibility(View.GONE);
        }

        if (position == users.size()) {
            holder.headImage.setImageResource(R.drawable.icon_group_member_add);
        }
        if (position == users.size() + 1) {
            holder.headImage.setImageResource(R.drawable.icon_group_member_delete);
        }

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.imkit_group_detail_list_item, parent, false);
        return new ViewHolder(view);
    }


    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView headImage;
        private TextView nameText;
        private ImageButton deleteButton;

        ViewHolder(View itemView) {
            super(itemView);
            headImage = (ImageView) itemView.findViewById(R.id.iv_single_head);
            nameText = (TextView) itemView.findViewById(R.id.single_item_name);
            deleteButton = (ImageButton) itemView.findViewById(R.id.iv_single_delete);
            deleteButton.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // This may be NO_POSITION (-1) while the adapter is changing; the member branch checks
            // for it.
            int position = ViewHolder.this.getAdapterPosition();
            if (v.getId() == R.id.iv_single_delete) {
                if (listener != null) {
                    listener.onDeleteItemClick(position);
                }
            } else {
                // With 3 users, position 3 is the add tile and 4 is the remove tile; positions 0
                // to 2 report the member index.
                if (position == users.size()) {
                    if (listener != null) {
                        listener.onAddClick();
                    }
                } else {
                    if (position == users.size() + 1) {
                        if (listener != null) {
                            listener.onRemoveButtonClick();
                        }
                    } else {
                        if (listener != null && position != RecyclerView.NO_POSITION) {
                            listener.onViewItemClick(position);
                        }
                    }
                }
            }
        }
    }
}
