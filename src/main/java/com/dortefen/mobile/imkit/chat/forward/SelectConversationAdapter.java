/*
 * RecyclerView adapter that shows the forward targets held in ForwardDataHelper's shared list,
 * each with an avatar and a name. It keeps no copy of the data: the count, binding and clicks all
 * read the shared list at call time. Tapping an item removes that target from the shared list and
 * reports its id to OnRemoveListener. The adapter does not notify itself of changes.
 */
package com.dortefen.mobile.imkit.chat.forward;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.imlib.util.helper.IMUserHelper;
import com.dortefen.mobile.widget.RoundImageView;

import java.util.LinkedList;

public class SelectConversationAdapter extends RecyclerView.Adapter<SelectConversationAdapter.ViewHolder> {
    private Context context;
    private OnRemoveListener removeListener;

    public SelectConversationAdapter(Context context) {
        this.context = context;
    }

    public void setRemoveListener(OnRemoveListener removeListener) {
        this.removeListener = removeListener;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero items, so onBindViewHolder is not reached in that case.
        LinkedList<IConversation> conversations = ForwardDataHelper.getInstance().getConversations();
        return conversations == null ? 0 : conversations.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        IConversation conversation = ForwardDataHelper.getInstance().getConversations().get(position);
        if (conversation != null) {
            IMUser conUser = conversation.getFromUser();
            // The user from IMUserHelper is preferred over the conversation's own fromUser, for
            // both the avatar and the name.
            IMUser user = IMUserHelper.getInstance().getIMUser(conversation.getTargetId());

            String imgUrl = "";
            // Avatar fallback order: helper user's portrait, then fromUser's portrait, then an
            // empty string.
            if (user != null && user.portraituri != null)
                imgUrl = user.portraituri;
            else {
                if (conUser != null) {
                    imgUrl = conUser.portraituri != null ? conUser.portraituri : "";
                }
            }

            // Name fallback order: helper user's name, then fromUser's name, then the default
            // label.
            if (user != null && user.username != null) {
                holder.nameView.setText(user.username);
            } else {
                if (conUser != null && conUser.username != null) {
                    holder.nameView.setText(conUser.username);
                } else {
                    holder.nameView.setText("默认聊天");
                }
            }
            // The size query is appended even to an empty URL. The placeholder and error drawables
            // cover a failed load.
            Glide.with(context)
                    .load(imgUrl + "?h=100&w=100&ss=1&cpos=middle")
                    .placeholder(R.drawable.icon_favicon_male)
                    .error(R.drawable.icon_favicon_male)
                    .thumbnail(0.1f)
                    .fitCenter()
                    .into(holder.avatarView);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_forward_select_conversation, parent, false);
        return new ViewHolder(view);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private RoundImageView avatarView;
        private TextView nameView;

        public ViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.forward_select_item_img);
            nameView = itemView.findViewById(R.id.forward_select_item_name_txt);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can be -1 during layout changes. The resulting exception is
            // caught, and conversation stays null.
            IConversation conversation = null;
            if (ForwardDataHelper.getInstance().getConversations() != null) {
                try {
                    conversation = ForwardDataHelper.getInstance().getConversations().get(getAdapterPosition());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // removeConversation is called even when conversation is null. The listener fires
                // only for a found conversation.
                ForwardDataHelper.getInstance().removeConversation(conversation);
                if (removeListener != null && conversation != null) {
                    removeListener.onRemoveItem(conversation.getTargetId());
                }
            }
        }
    }

    public interface OnRemoveListener {
        void onRemoveItem(String id);
    }
}
