/*
 * Renders an image message row. The row sizes the image view from the message's scaled image size
 * and loads it through Glide with rounded corners, using a GIF path or a bitmap/WebP path, and it
 * shows a send percentage while the upload runs. A tap opens the media browser on all local image
 * and video messages, starting from the tapped one; repeat taps within 500 ms are ignored.
 * Download callbacks for forward and save post through uiHandler to show toasts and change the
 * overlay buttons.
 */
package com.dortefen.mobile.imkit.chat.chatholder;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.orhanobut.logger.Logger;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.utils.SizeUtils;
import com.dortefen.mobile.imageviewer.ImageViewer;
import com.dortefen.mobile.imageviewer.model.MediaViewerModel;
import com.dortefen.mobile.imageviewer.util.ImageViewerUtil;
import com.dortefen.mobile.imageviewer.util.SaveImageCallback;
import com.dortefen.mobile.imageviewer.widget.overlay.DefaultOverlayView;
import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.chat.mediabrowser.MediaBrowserTransparentActivity;
import com.dortefen.mobile.imkit.conversation.ConManager;
import com.dortefen.mobile.imkit.utils.ChatImageUtil;
import com.dortefen.mobile.imkit.utils.MessageCardUtils;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.message.IMessageImageBody;
import com.dortefen.mobile.imlib.model.message.base.IMessageBodyType;
import com.dortefen.mobile.middle.mis.base.route.Router;

import java.util.ArrayList;
import java.util.List;

public class ImageHolder extends ItemHolder<IMessageImageBody> implements IProgress {

    private static final String logTag = ImageHolder.class.getSimpleName();
    private TextView percentageView;
    private ImageView imageView;
    /**
     * Computed once when the class loads, from the application context: 6dp turned into pixels for
     * the current screen density.
     */
    private static final int cornerRadiusPx = SizeUtils.dp2px(BaseApplication.getAppContext(), 6f);

    private ImageViewer imageViewer;
    private DefaultOverlayView overlayView;

    /**
     * Time of the last accepted tap, used by onMessageClick to ignore rapid repeat taps.
     */
    private long lastClickTime;

    // 500: show toast, 501: show save button, 502: hide full-size button
    private Handler uiHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            if (what == 500) {
                Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
            } else if (what == 501) {
                if (overlayView != null) {
                    overlayView.showSaveButton();
                }
            } else if (what == 502 && overlayView != null) {
                overlayView.hideFullButton();
            }
        }
    };

    public ImageHolder(View itemView) {
        super(itemView);
        percentageView = itemView.findViewById(R.id.percentage);
        imageView = itemView.findViewById(R.id.image);
        // The holder itself is the click listener, so a tap goes through the base holder's click
        // handling.
        imageView.setOnClickListener(this);
        // The long-press passes the whole item view, not the image, to onLongClick.
        imageView.setOnLongClickListener(v -> onImageLongClick(itemView, v));
    }

    @Override
    public int getTargetId() {
        return R.id.image;
    }

    private String picFilePath;

    @Override
    public boolean onMessageClick(final IMessage imessage) {
        // Example: an accepted tap at t=1000 and a second at t=1300 gives 300 < 500, so the second
        // returns true and does nothing. lastClickTime moves only when a tap is accepted.
        if (System.currentTimeMillis() - lastClickTime < 500) {
            return true;
        }

        if (inputStatusListener != null) {
            inputStatusListener.onShouldHideInput();
        }
        Logger.d(logTag, "onMessageClick, mesasge id:" + imessage.getMessageId());
        lastClickTime = System.currentTimeMillis();

        // The conversation lookup only affects logging; the browser opens either way.
        IConversation conversation = ConManager.getInstance().findConversationById(imessage.getTargetId());
        if (conversation == null) {
            Logger.d(logTag, "onMessageClick, conversation null, return");
        } else {
            Logger.d(logTag, "onMessageClick, start load image messages , targetId:" + conversation.getTargetId() + ", conversation type:" + conversation.getConversationType());
        }

        // Only image messages are used to find the position. If there are none, nothing opens.
        List<IMessage> originalImMessages = chatListBaseAdapter.getLocalSpecificTypeMessages(new int[]{IMessageBodyType.MESSAGE_IMAGE_TYPE});
        if (originalImMessages != null && originalImMessages.size() > 0) {
            showMediaBrowser(originalImMessages);
        }
        return true;
    }

    /**
     * Searches the image-only list for the bound message's ID. The last match wins, and if nothing
     * matches it falls back to index 0. The activity receives the image+video list and the chosen
     * message object, not the index.
     */
    private void showMediaBrowser(List<IMessage> messages) {
        //打开外面媒体浏览器
        int currentIndex = 0;
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getMessageId() == message.getMessageId()) {
                currentIndex = i;
            }
        }
        int imCount = messages.size();
        int[] msgTypes = new int[]{IMessageBodyType.MESSAGE_IMAGE_TYPE, IMessageBodyType.MESSAGE_VIDEO_TYPE};
        List<IMessage> originalIVideoMessages = chatListBaseAdapter.getLocalSpecificTypeMessages(msgTypes);

        if (originalIVideoMessages != null && originalIVideoMessages.size() > 0) {
            Intent intent = new Intent(mContext, MediaBrowserTransparentActivity.class);
            // The cast requires the adapter to return an ArrayList, because
            // putParcelableArrayListExtra takes only that type.
            intent.putParcelableArrayListExtra("extra_media_msg_list", (ArrayList) originalIVideoMessages);
            intent.putExtra("extra_media_onclick_msg", messages.get(currentIndex));
            mContext.startActivity(intent);
        }
    }

    /**
     * A null list counts as size 0, so every index is invalid. With 3 models, only 0 to 2 pass.
     */
    private boolean isValidIndex(int index, List<MediaViewerModel> models) {
        int size = models == null ? 0 : models.size();
        return index >= 0 && index < size;
    }

    /**
     * Empty URLs are ignored. Any menu item other than forward or download does nothing.
     */
    private void onPreviewMenuItemClick(String imageUrl, MenuItem item) {
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        int itemId = item.getItemId();
        if (itemId == R.id.item_photo_preview_forward) {
            forwardImage(imageUrl);
        } else if (itemId == R.id.item_photo_preview_download) {
            saveImage(imageUrl);
        }
    }

    /**
     * Downloads with the flag set to false (saveImage passes true), then routes the local path to
     * the forward page. On failure it posts through uiHandler to show the save button and a toast.
     */
    private void forwardImage(String imageUrl) {
        ImageViewerUtil.downloadImage(mContext, imageUrl, false, new SaveImageCallback() {
            @Override
            public void onFail() {
                showSaveButton();
                showToast(mContext.getString(R.string.save_image_fail));
            }

            @Override
            public void onSuccess(String path) {
                openForward(path);
            }
        });
    }

    private void openForward(String imagePath) {
        Router.build("mis://im/forward").with("imagePath", imagePath).go(mContext);
    }

    /**
     * Posts code 502 so the overlay's full-size button is hidden on the handler's thread.
     */
    private void hideFullButton() {
        if (uiHandler != null) {
            uiHandler.sendEmptyMessage(502);
        }
    }

    /**
     * Uses the application context for the download. Its callbacks show toasts directly instead of
     * going through uiHandler.
     */
    private void saveImage(String imageUrl) {
        ImageViewerUtil.downloadImage(mContext.getApplicationContext(), imageUrl, true, new SaveImageCallback() {
            @Override
            public void onFail() {
                showSaveButton();
                Toast.makeText(mContext, mContext.getString(R.string.save_image_fail), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String path) {
                Toast.makeText(mContext, mContext.getString(R.string.save_image_success), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showSaveButton() {
        if (uiHandler != null) {
            uiHandler.sendEmptyMessage(501);
        }
    }

    private void showToast(String text) {
        if (uiHandler == null) {
            return;
        }
        // Wraps the text as code 500 so the toast is shown on the handler's thread.
        Message msg = new Message();
        msg.what = 500;
        msg.obj = text;
        uiHandler.sendMessage(msg);
    }

    @Override
    public void setProgress() {
        if (percentageView == null) {
            return;
        }

        // The cast truncates, so 99.7 shows as 99. The label appears only for values strictly
        // between 0 and 100 while the message is SENDING; 0, 100 or any other status hides it.
        int progressPercent = (int) message.getMessageBody().getSendProgress();
        if (progressPercent < 100 && progressPercent > 0 && message.getSentStatus() == IMessage.SentStatus.SENDING) {
            // Visibility changes only when the label is not already shown.
            if (!percentageView.isShown()) {
                percentageView.setVisibility(View.VISIBLE);
            }
            percentageView.setText(mContext.getString(R.string.chat_progress, progressPercent));
        } else {
            percentageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setData(@NonNull IMessageImageBody messageBody) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        // Stores the local file path for this bind; loading itself uses the full-size path from
        // MessageCardUtils.
        picFilePath = messageBody.getPicFilePath();
        loadImage(imageView, messageBody.getImageSize());
    }

    /**
     * Sets the layout size and the maximum size to the scaled dimensions, so the view keeps its
     * final size before Glide finishes and the row does not jump.
     */
    private void loadImage(ImageView imageView, IMessageImageBody.ImageSize imageSize) {
        IMessageImageBody.ImageSize scaleSize = ChatImageUtil.scaleImageSize2(imageSize);
        String imagePathToLoad = MessageCardUtils.getFullSizePath(this.message);
        int width = scaleSize.getWidth();
        int height = scaleSize.getHeight();

        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        lp.width = width;
        lp.height = height;
        imageView.setLayoutParams(lp);
        imageView.setMaxWidth(width);
        imageView.setMaxHeight(height);

        if (ChatImageUtil.isGif(imagePathToLoad)) {
            // GIFs are decoded at exactly the view size. DiskCacheStrategy.DATA caches the
            // original source data rather than the transformed output.
            Glide.with(mContext).asGif().load(imagePathToLoad)
                    .override(width, height)
                    .placeholder(R.drawable.bg_placeholder_im_image)
                    .error(R.drawable.icon_chat_sticker_error)
                    .transform(new RoundedCorners(cornerRadiusPx))
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .into(imageView);
        } else {
            // Images marked as large scale are center-cropped and the rest are fit-centered, then
            // rounded. The optional WebP transformation rounds animated WebP frames, which the
            // bitmap transformations do not cover.
            BitmapTransformation bitmapTransformation = scaleSize.isLargeScale() ? new CenterCrop() : new FitCenter();
            RoundedCorners roundedCorners = new RoundedCorners(cornerRadiusPx);
            WebpDrawableTransformation webpDrawableTransformation = new WebpDrawableTransformation(new RoundedCorners(cornerRadiusPx));
            Glide.with(mContext)
                    .load(imagePathToLoad)
                    .placeholder(R.drawable.bg_placeholder_im_image)
                    .error(R.drawable.icon_chat_sticker_error)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .transform(bitmapTransformation, roundedCorners)
                    .optionalTransform(WebpDrawable.class, webpDrawableTransformation)
                    .into(imageView);
        }

    }

    /**
     * Always consumes the long-press, whatever onLongClick returns.
     */
    private boolean onImageLongClick(View contentView, View v) {
        onLongClick(contentView);
        return true;
    }

}
