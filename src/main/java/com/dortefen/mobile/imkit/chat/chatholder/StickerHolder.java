/*
 * Binds a sticker message to a chat row by resolving the image source and loading it with Glide
 * into a fixed square view. setData passes the message URL and sticker id to loadSticker, which
 * asks StickerDataManager's cache first; on a miss it prefers an existing local file from the
 * stored sticker record, otherwise the message URL, and writes that choice back into the cache.
 */
package com.dortefen.mobile.imkit.chat.chatholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.utils.SizeUtils;
import com.dortefen.mobile.base.dbcenter.db.bean.Sticker;
import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.chat.sticker.StickerDataManager;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.message.IMessageStickerBody;

import java.io.File;

public class StickerHolder extends ItemHolder<IMessageStickerBody> {
    /**
     * Computed once when the class loads: 120dp in pixels via the application context, used as
     * both width and height.
     */
    private static final int imageSize = SizeUtils.dp2px(BaseApplication.getAppContext(), 120f);
    private ImageView imageView;

    public StickerHolder(View itemView) {
        super(itemView);
        imageView = itemView.findViewById(R.id.imkit_sticker_image);
    }

    private void loadSticker(ImageView imageView, String url, String stickerId) {
        // A cache hit skips the record lookup and file check, so every later bind of the same
        // sticker id reuses the source chosen the first time.
        String stickerUrl = StickerDataManager.getInstance().getCache(stickerId);
        if (stickerUrl == null) {
            Sticker sticker = StickerDataManager.getInstance().getSticker(stickerId);
            if (sticker != null) {
                if (!TextUtils.isEmpty(sticker.getLocalPath())) {
                    // 是否本地存在
                    String localPath = sticker.getLocalPath();
                    File stickerFile = new File(localPath);
                    if (stickerFile.exists()) {
                        url = localPath;
                    }
                }
            }
            // Stores the local path only when the record has one and the file exists; in every
            // other case the message URL is cached.
            StickerDataManager.getInstance().putCache(stickerId, url);
            stickerUrl = url;
        }

        // DATA keeps the fetched source bytes in Glide's disk cache, and override decodes at
        // imageSize on each side.
        Glide.with(mContext)
                .load(stickerUrl).override(imageSize, imageSize)
                .placeholder(R.drawable.icon_chat_sticker_holder)
                .error(R.drawable.icon_chat_sticker_error)
                .diskCacheStrategy(DiskCacheStrategy.DATA).into(imageView);
    }

    @Override
    public void setData(@NonNull IMessageStickerBody body) {
        String url = body.getUrl();
        loadSticker(imageView, url, body.getStickerId());
    }

    @Override
    public boolean onMessageClick(IMessage message) {
        return false;
    }
}
