/*
 * Base for chat-style RecyclerView adapters whose items of type T each wrap a message. Subclasses
 * supply isTypeAvailable and getCurrentIMessage, which getLocalSpecificTypeMessages combines to
 * collect the messages of chosen body types. matchesViewType lets binding skip a holder whose view
 * tag differs from the message body type.
 */
package com.dortefen.mobile.imkit.chat.forward;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.chat.callback.ChatItemViewClickListener;
import com.dortefen.mobile.imkit.chat.chatholder.ItemHolder;
import com.dortefen.mobile.imkit.chat.view.IChatViewAdapter;
import com.dortefen.mobile.imlib.model.message.IMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:继承ChatViewAdapter并增加一些能力
 */
public abstract class AbstractIMessageAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements IChatViewAdapter<T>, ChatItemViewClickListener {
    /**
     * Left null by the base constructor; subclasses assign it, and readers here treat null like an
     * empty list.
     */
    protected List<T> items = null;

    public AbstractIMessageAdapter() {
    }



    /**
     * The tag under view_type_key is the bare message type stored at holder creation, for example
     * 10 for a text row. A missing tag always gives false, so that holder is not bound.
     */
    protected boolean matchesViewType(IMessage message, ItemHolder itemHolder) {
        int messageType = message.getMessageBodyType();
        Object viewType = itemHolder.itemView.getTag(R.id.view_type_key);
        return viewType != null && messageType == (Integer) viewType;
    }


    @Override
    public List<IMessage> getLocalSpecificTypeMessages(int[] targetTypes) {
        List<IMessage> result = new ArrayList<>();
        // For null or empty items the result is an empty list, never null.
        if (items != null && items.size() > 0) {
            for (T o : items) {
                if (isTypeAvailable(targetTypes, o)) {
                    result.add(getCurrentIMessage(o));
                }
            }
        }
        return result;
    }
}
