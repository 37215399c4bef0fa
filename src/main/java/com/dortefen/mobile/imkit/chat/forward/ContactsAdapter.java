/*
 * Lists conversations to forward a message to, with a title row at adapter position 0, so each
 * conversation index is the adapter position minus 1. In mode 1 (single), checkboxes are hidden
 * and a tap reports the conversation to the listener. In mode 2 (multi), checkbox states are kept
 * in selectedPositions by conversation index and mirrored into ForwardDataHelper, capped at 9
 * conversations. setSelectMode must run before multi-select works, since it creates
 * selectedPositions and redraws the rows.
 */
package com.dortefen.mobile.imkit.chat.forward;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dortefen.mobile.base.common.utils.Log4Utils;
import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imlib.model.conversation.IConversation;

import java.util.ArrayList;

/**
 * 转发消息时,好友列表的适配器
 */
public class ContactsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used only for adapter position 0, the title row.
     */
    private static final int TYPE_HEAD = 1;
    private static final int TYPE_ITEM = 2;

    private Context context;
    /**
     * 1 is single select and 2 is multi select; any other value leaves the checkbox visibility as
     * inflated.
     */
    private int selectMode = 1;   // 选择模式，单选/多选 default is single select mode
    /**
     * Keyed by conversation index, not adapter position. It stays null until setSelectMode, so the
     * remove, check and clear methods do nothing before then.
     */
    private SparseBooleanArray selectedPositions;
    private ArrayList<IConversation> conversations;

    private OnForwardItemClickListener itemClickListener;

    public ContactsAdapter(Context context, ArrayList<IConversation> conversations) {
        this.context = context;
        this.conversations = conversations;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType ==  TYPE_HEAD){
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_forward_list_title, viewGroup, false);
            return new ViewHolderHead(view);
        }
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_forward_message, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemViewType(int i) {
        // Position 0 is the title even when there are no conversations, since getItemCount then
        // returns 1.
        if (i == 0){
            return TYPE_HEAD;
        }
        return TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int pos) {
        if (baseHolder instanceof  ViewHolder){
            ViewHolder viewHolder = (ViewHolder) baseHolder;
            // Subtracting 1 skips the title row: adapter position 1 shows conversations[0].
            IConversation conversation = conversations.get(pos-1);
            String img = "default";
            if (conversation.getFromUser() != null && conversation.getFromUser().portraituri != null) {
                // Resize and crop query parameters are appended to the portrait URI. Without a
                // user or portrait, the string "default" is passed to Glide instead of a URL.
                img = conversation.getFromUser().portraituri + "?h=100&w=100&ss=1&cpos=middle";
            }

            Log4Utils.d("img",conversation.getFromUserName()+"--->"+img);

            Glide.with(context)
                    .load(img)
                    .placeholder(R.drawable.icon_favicon_male)
                    .thumbnail(0.1f)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(viewHolder.avatarView);
            if (conversation.getFromUser() != null && conversation.getFromUser().username != null) {
                viewHolder.nameView.setText(conversation.getFromUser().username);
            } else {
                viewHolder.nameView.setText("默认聊天");
            }

            int selectCode = selectMode;
            switch (selectCode) {
                case 1:    // 单选模式不需要checkbox
                    viewHolder.checkBox.setVisibility(View.GONE);
                    break;
                case 2:     // 多选模式
                    viewHolder.checkBox.setVisibility(View.VISIBLE);
                    // A missing key in the array reads as false, so conversations added after
                    // initSelectList show unchecked.
                    if (selectedPositions != null && selectedPositions.get(pos - 1)) {
                        viewHolder.checkBox.setChecked(true);
                    } else {
                        viewHolder.checkBox.setChecked(false);
                    }
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // Adds one for the title row; a null list gives 0, so not even the title is shown.
        return conversations == null ? 0 : conversations.size()+1;
    }

    // 初始化选择的list
    private void initSelectList() {
        // The array is built only once and is not resized when conversations later changes.
        if (selectedPositions == null) {
            selectedPositions = new SparseBooleanArray(conversations.size());
            for (int i = 0; i < conversations.size(); i++) {
                selectedPositions.put(i, false);
            }
        }
    }

    /**
     * Returns -1 when no conversation has this target id; the first match wins if ids repeat.
     */
    private int indexOfConversation(@NonNull String targetId) {
        for (int i = 0; i < conversations.size(); i++) {
            if (targetId.equals(conversations.get(i).getTargetId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Only unchecks the row; the conversation stays in the list and nothing happens before multi
     * mode has been set up.
     */
    public void removeItem(String targetId) {
        int index = indexOfConversation(targetId);
        if (index != -1) {
            if (selectedPositions != null) {
                selectedPositions.put(index, false);
                // 列表第一项是标题
                notifyItemChanged(index + 1);
            }
        }
    }

    /**
     * Marks the first matching conversation as selected without notifying the adapter, so the
     * caller must refresh the rows.
     */
    public void checkSelectConversation(IConversation conversation) {
        if (selectedPositions == null || conversation == null) {
            return;
        }
        for (int i = 0; i < conversations.size(); i++) {
            if (conversation.getTargetId().equals(conversations.get(i).getTargetId())) {
                selectedPositions.put(i, true);
                break;
            }
        }
    }

    /**
     * Resets every entry to false without notifying, so visible checkboxes keep their old state
     * until a rebind.
     */
    public void clearList() {
        if (selectedPositions == null) {
            return;
        }
        for (int i = 0; i < conversations.size(); i++) {
            selectedPositions.put(i, false);
        }

    }


    // 点击的监听接口
    interface OnForwardItemClickListener {
        void onItemClick(IConversation conversation);

        void onMultiItemClick();
    }

    public void setItemClickListener(OnForwardItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    // 切换选择模式
    public void setSelectMode(int selectMode) {
        this.selectMode = selectMode;
        initSelectList();
        // A full refresh is needed because every row's checkbox visibility depends on the mode.
        this.notifyDataSetChanged();
    }

    private static class ViewHolderHead extends RecyclerView.ViewHolder{

        public ViewHolderHead(@NonNull View itemView) {
            super(itemView);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView avatarView;
        private TextView nameView;
        private CheckBox checkBox;

        public ViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.forward_item_head_img);
            nameView = itemView.findViewById(R.id.forward_item_name_txt);
            checkBox = itemView.findViewById(R.id.forward_item_check_box);

            itemView.setOnClickListener(this);
            // Both the row and the checkbox send clicks to onClick, which tells them apart by view
            // id.
            checkBox.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // NO_POSITION (-1) becomes -2 here and is rejected by the range check below, as is the
            // title row's 0 - 1.
            int pos = getAdapterPosition()-1;
            if (conversations == null || pos < 0 || pos >= conversations.size()) {
                return;
            }
            final IConversation conversation = conversations.get(pos);

            if (id == R.id.forward_item_check_box) {
                // A click on the checkbox has already toggled it, so its state is only copied; a
                // row click toggles it by hand below.
                if (checkBox.isShown()) {
                    selectedPositions.put(pos, checkBox.isChecked());
                }
            } else {
                if (checkBox.isShown()) {
                    checkBox.setChecked(!checkBox.isChecked());
                    selectedPositions.put(pos, checkBox.isChecked());
                }
            }

            // 点击后，更改数据
            if (selectMode == 1) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(conversation);
                }
            } else {
                if (checkBox.isChecked()) {
                    ForwardDataHelper.getInstance().addConversation(conversation);
                } else {
                    ForwardDataHelper.getInstance().removeConversation(conversation);
                }
            }
            // 最多只能发送9条数据
            if (ForwardDataHelper.getInstance().getConversationCount() > 9) {
                checkBox.setChecked(false);
                selectedPositions.put(pos, checkBox.isChecked());
                ForwardDataHelper.getInstance().removeConversation(conversation);
                Toast.makeText(context, context.getString(R.string.forward_supports_up_to_9), Toast.LENGTH_SHORT).show();
            }
            // The multi-select listener runs after any undo, so it sees the final selection.
            if (selectMode != 1 && itemClickListener != null) {
                itemClickListener.onMultiItemClick();
            }
        }
    }
}
