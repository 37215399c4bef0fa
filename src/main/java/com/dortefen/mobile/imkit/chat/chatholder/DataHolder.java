/*
 * Wraps one ItemHolder and forwards binding calls to it. Most methods do nothing when no holder is
 * set or when the holder is not of the needed type; setFragmentManager has no such check.
 */
package com.dortefen.mobile.imkit.chat.chatholder;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.dortefen.mobile.imkit.chat.callback.CardInteractListener;
import com.dortefen.mobile.imkit.chat.callback.VoicePlayListener;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.message.base.IMessageBody;

public final class DataHolder {

    /**
     * Set through setHolder and null until then.
     */
    private ItemHolder holder;

    public void setHolder(ItemHolder holder1) {
        this.holder = holder1;
    }

    public void setData(IMessage message) {
        if (holder != null) {
            holder.setData(message);
        }
    }

    public void setBody(@NonNull IMessageBody message) {
        if (holder != null) {
            holder.setData(message);
        }
    }

    public void setProgress() {
        // Only holders implementing IProgress, such as FileHolder, react to progress updates.
        if (holder instanceof IProgress) {
            ((IProgress) holder).setProgress();
        }
    }

    /**
     * 设置音频播放监听器
     */
    public void setVoicePlayListener(VoicePlayListener listener) {
        if (holder instanceof VoiceHolder) {
            ((VoiceHolder) holder).setVoicePlayListener(listener);
        }
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        // Unlike the other methods, this calls the holder without a null check, so setHolder must
        // run first.
        holder.setFragmentManager(fragmentManager);
    }

    /**
     * 设置卡片交互监听器
     */
    public void setCardInteractListener(CardInteractListener listener) {
        if (holder instanceof DynamicCardHolder) {
            ((DynamicCardHolder) holder).setCardInteractListener(listener);
        }
    }

}
