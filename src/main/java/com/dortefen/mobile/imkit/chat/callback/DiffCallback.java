package com.dortefen.mobile.imkit.chat.callback;

import androidx.recyclerview.widget.DiffUtil;

import com.dortefen.mobile.imlib.model.message.IMessage;

import java.util.LinkedList;

/**
 * DiffUtil callback over two message lists. A null list counts as size 0.
 */
public class DiffCallback extends DiffUtil.Callback {

    private LinkedList<IMessage> oldList;

    private LinkedList<IMessage> newList;

    public DiffCallback(LinkedList<IMessage> oldList, LinkedList<IMessage> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }


    @Override
    public int getOldListSize() {
        return null == oldList ? 0 : oldList.size();
    }

    @Override
    public int getNewListSize() {
        return null == newList ? 0 : newList.size();
    }

    /**
     * Called by the DiffUtil to decide whether two object represent the same Item.
     * <p>
     * For example, if your items have unique ids, this method should check their id equality.
     *
     * @param oldItemPosition The position of the item in the old list
     * @param newItemPosition The position of the item in the new list
     * @return True if the two items represent the same object or false if they are different.
     */
    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // DiffUtil only passes positions below the reported sizes, so a null list is never indexed
        // here. LinkedList.get walks the list, so each lookup costs O(position).
        IMessage oldMessage = oldList.get(oldItemPosition);
        IMessage newMessage = newList.get(newItemPosition);
        // Two rows are the same item when their message ids match; position and content play no
        // part.
        return oldMessage.getMessageId() == newMessage.getMessageId();
    }

    /**
     * Called by the DiffUtil when it wants to check whether two items have the same data.
     * DiffUtil uses this information to detect if the contents of an item has changed.
     * <p>
     * DiffUtil uses this method to check equality instead of {@link Object#equals(Object)}
     * so that you can change its behavior depending on your UI.
     * For example, if you are using DiffUtil with a
     * {@link RecyclerView.Adapter RecyclerView.Adapter}, you should
     * return whether the items' visual representations are the same.
     * <p>
     * This method is called only if {@link #areItemsTheSame(int, int)} returns
     * {@code true} for these items.
     *
     * @param oldItemPosition The position of the item in the old list
     * @param newItemPosition The position of the item in the new list which replaces the
     *                        oldItem
     * @return True if the contents of the items are the same or false if they are different.
     */
    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Contents count as changed only when the direction or the body type differs. Any other
        // field change is reported as unchanged, so this diff does not rebind those rows.
        IMessage oldMessage = oldList.get(oldItemPosition);
        IMessage newMessage = newList.get(newItemPosition);
        if(oldMessage.getMessageDirection() !=  newMessage.getMessageDirection()){
            // 消息视图变化，需要重绘
            return false;
        }
        if(oldMessage.getMessageBodyType() !=  newMessage.getMessageBodyType()){
            return false;
        }
        return true;
    }

}
