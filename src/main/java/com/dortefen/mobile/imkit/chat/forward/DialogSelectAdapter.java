/*
 * Shows one round-cropped avatar per user in the given list. Each image is loaded with Glide from
 * the user's portrait URI plus resize query parameters. The male icon is used as placeholder and
 * on load error, and animation is turned off so the swap is instant.
 */
package com.dortefen.mobile.imkit.chat.forward;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imlib.model.user.IMUser;

import java.util.ArrayList;

public class DialogSelectAdapter extends RecyclerView.Adapter<DialogSelectAdapter.ViewHolder> {
    private Context context;
    /**
     * Held by reference, so changes made to it by the caller show up only after a notify call.
     */
    private ArrayList<IMUser> users;

    public DialogSelectAdapter(Context context, ArrayList<IMUser> users) {
        this.context = context;
        this.users = users;
    }

    @Override
    public DialogSelectAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_forward_dialog_select_user, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DialogSelectAdapter.ViewHolder viewHolder, int pos) {
        IMUser user = users.get(pos);
        Glide.with(context)
                .load(user.portraituri + "?h=100&w=100&ss=1&cpos=middle")
                .thumbnail(0.1f)
                .placeholder(R.drawable.icon_favicon_male)
                .error(R.drawable.icon_favicon_male)
                .dontAnimate()
                .centerCrop()
                .into(viewHolder.avatarView);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return users == null ? 0 : users.size();
    }
    /**
     * Caches the avatar view so binding does not look it up again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarView;

        public ViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.forward_dialog_item_head_img);
        }
    }
}
