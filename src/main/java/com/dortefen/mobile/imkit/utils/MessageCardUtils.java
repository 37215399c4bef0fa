/*
 * Helpers that decide which chat message cards get a long-click menu or can be quoted, and that
 * draw and open the quoted part of a reply card. The two static body-type sets drive the checks,
 * and `shouldCheck` and `shouldShowLongClick` add message-state filters on top of them. For a
 * quote, `getQuoteOriginText` builds the label and `setQuoteImage` shows a thumbnail only when
 * `canShowImgQuote` agrees. A click then either opens the quoted text directly or fetches the
 * original message and opens a media browser for images. Image paths prefer a local file that
 * still exists and fall back to the remote URL.
 */
package com.dortefen.mobile.imkit.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.imkit.chat.mediabrowser.MediaBrowserTransparentActivity;
import com.dortefen.mobile.imkit.chat.mediabrowser.TextContentActivity;
import com.dortefen.mobile.imlib.IMCallback;
import com.dortefen.mobile.imlib.base.R;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.message.IMessageImageBody;
import com.dortefen.mobile.imlib.model.message.IMessageTextBody;
import com.dortefen.mobile.imlib.model.message.MisQuoteContent;
import com.dortefen.mobile.imlib.model.message.base.IMessageBody;
import com.dortefen.mobile.imlib.model.message.base.IMessageBodyType;
import com.dortefen.mobile.imlib.model.translator.QuoteMessageContentTranslator;
import com.dortefen.mobile.imlib.util.ExecutorUtil;
import com.dortefen.mobile.immanager.IMClient;
import com.dortefen.mobile.lib.log.MisLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class MessageCardUtils {
    private static final String originMessageKey = "get_origin_message";
    /**
     * Resolved once, when the class loads, from the application context. The application context
     * must already exist before this class is first used, and a later language change is not
     * picked up.
     */
    private static final String quoteOriginTemplate = BaseApplication.getAppContext().getString(R.string.input_quote_origin_message_template);
    /**
     * Recall notice put into the quote label when the quoted message is in state 1.
     */
    private static final String recalledText = "此消息已撤回";
    /**
     * Read by `isItemCanQuote`. These sets are public and mutable, so additions made elsewhere
     * change every check that reads them.
     */
    public static final HashSet<Integer> quotableItemTypes = new HashSet();
    /**
     * Body types accepted by both `shouldCheck` and `isItemShowLongClick`.
     */
    public static final HashSet<Integer> availableItemTypes = new HashSet();

    public final static int quoteLimit = 5;

    static {
        availableItemTypes.add(IMessageBodyType.MESSAGE_TEXT_TYPE);
        availableItemTypes.add(IMessageBodyType.MESSAGE_IMAGE_TYPE);
        availableItemTypes.add(IMessageBodyType.MESSAGE_FILE_TYPE);
        availableItemTypes.add(IMessageBodyType.MESSAGE_RED_PACKET_RECEIVE);
        availableItemTypes.add(IMessageBodyType.MESSAGE_RED_PACKET);
        availableItemTypes.add(IMessageBodyType.MESSAGE_CARD_TYPE);
        availableItemTypes.add(IMessageBodyType.MESSAGE_GROUP_NOTICE);
        availableItemTypes.add(IMessageBodyType.MESSAGE_STICKER_TYPE);
        availableItemTypes.add(IMessageBodyType.MESSAGE_VOICE_TYPE);
        availableItemTypes.add(IMessageBodyType.MESSAGE_BATCH_FORWRAD_CARD_TYPE);
        availableItemTypes.add(IMessageBodyType.MESSAGE_LOCATION_TYPE);
        availableItemTypes.add(IMessageBodyType.MESSAGE_VIDEO_TYPE);
        availableItemTypes.add(IMessageBodyType.MESSAGE_DYNAMIC_CARD_TYPE);
        availableItemTypes.add(IMessageBodyType.MESSAGE_AUDIO_CALL_TYPE);
        // Only text and image bodies are quotable, a subset of the available types.
        quotableItemTypes.add(IMessageBodyType.MESSAGE_TEXT_TYPE);
        quotableItemTypes.add(IMessageBodyType.MESSAGE_IMAGE_TYPE);
    }

    /**
     * Stricter than `shouldShowLongClick`: it also rejects audio-call messages and failed sends,
     * then requires a type from `availableItemTypes`. Null returns false.
     */
    public static boolean shouldCheck(IMessage message) {
        if (message != null &&
                !message.isAudioCallMsg() && !message.isMeetingCard()
                && !message.isSendFail() && !message.isSending()) {
            return isItemTypeAvailable(message.getMessageBodyType());
        }
        return false;
    }

    public static boolean shouldShowLongClick(IMessage message) {
        // Failed sends and audio-call messages still get the menu here; only null, meeting cards
        // and messages still sending are excluded.
        if (message != null && !message.isMeetingCard() && !message.isSending()) {
            // 显示长按条目
            return isItemShowLongClick(message.getMessageBodyType());
        }
        return false;
    }

    public static boolean isItemShouldSubstituteByText(int bodyType) {
        return isItemTypeRedPackage(bodyType);
    }

    public static boolean isItemCanQuote(int bodyType) {
        return quotableItemTypes.contains(bodyType);
    }

    public static boolean isItemShowLongClick(int bodyType) {
        // Body type 160 gets the menu even when it is not in `availableItemTypes`.
        if (bodyType == 160) {
            return true;
        }
        return availableItemTypes.contains(bodyType);
    }

    public static boolean isItemTypeAvailable(int bodyType) {
        return availableItemTypes.contains(bodyType);
    }

    public static boolean isItemTypeRedPackage(int bodyType) {
        // Only body types 130 and 140 return true; `isItemShouldSubstituteByText` relies on
        // exactly this pair.
        return bodyType == 140 || bodyType == 130;
    }

    /**
     * A null quote does nothing. Quoted text opens immediately from the data already in the quote,
     * while every other type needs an asynchronous fetch of the original message.
     */
    public static void onQuoteOriginContentClicked(String chatId, int chatType, MisQuoteContent quoteMessage) {
        if (quoteMessage != null) {
            String quotedContentType = quoteMessage.getQuotedContentType();
            // The quoted content is cast to a text body only when the content type string is
            // exactly "text".
            if (!TextUtils.isEmpty(quotedContentType) && quotedContentType.equals("text")) {
                IMessageTextBody textBody = (IMessageTextBody) quoteMessage.getQuotedContent();
                String lookUpContent = textBody == null ? "" : textBody.getContent();
                Intent intent = new Intent(BaseApplication.getAppContext(), TextContentActivity.class);
                intent.putExtra("look_up_content_text", lookUpContent);
                intent.putExtra("quote_message_id", quoteMessage.getQuoteMessageId());
                // Needed because the launch uses the application context rather than an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                BaseApplication.getAppContext().startActivity(intent);
            } else {
                loadOriginMessage(chatId, chatType, quoteMessage.getQuoteMessageId());
            }
        }
    }

    /**
     * Non-positive ids skip the lookup entirely. Only the first returned message is used, and only
     * an image message opens anything; other types are fetched and then dropped.
     */
    private static void loadOriginMessage(String chatId, int chatType, long quoteMessageId) {
        if (quoteMessageId > 0) {
            IMClient.chatAdapter.getMessageByMessageId(chatId, chatType, quoteMessageId, originMessageKey, new IMCallback<List<IMessage>>() {
                @Override
                public void onSuccess(String key, List<IMessage> value) {
                    // The result is posted to the UI thread before any activity is started from
                    // it.
                    ExecutorUtil.runOnUiThread(() -> {
                        if (value != null && value.size() > 0) {
                            IMessage originMessage = value.get(0);
                            if (originMessage != null) {
                                Context context = BaseApplication.getAppContext();
                                if (originMessage.getMessageBodyType() == IMessageBodyType.MESSAGE_IMAGE_TYPE) {
                                    Intent intent = new Intent(context, MediaBrowserTransparentActivity.class);
                                    ArrayList<IMessage> messagesList = new ArrayList<>();
                                    messagesList.add(originMessage);
                                    // The browser receives a one-item list plus the same message
                                    // as the clicked item, so it opens on that image alone.
                                    intent.putParcelableArrayListExtra("extra_media_msg_list", messagesList);
                                    intent.putExtra("extra_media_onclick_msg", originMessage);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);
                                }
                            }
                        }
                    });
                }

                @Override
                public void onError(String key, List<IMessage> value, int code, String msg) {

                }
            });
        }
    }

    private static String appendImageSize(String url, IMessageImageBody.ImageSize size) {
        if (url != null && url.startsWith("http")) {
            url = url + "?h=" + size.getHeight() + "&w=" + size.getWidth() + "&crop=1";
        }
        return url;
    }

    /**
     * All four checks must pass: an image body, a non-empty resolved path, and a quote state other
     * than 1, the state `getQuoteOriginText` shows as recalled.
     */
    public static boolean canShowImgQuote(MisQuoteContent quoteMessage) {
        return quoteMessage != null
                && quoteMessage.getQuotedContent() instanceof IMessageImageBody
                && !TextUtils.isEmpty(getImagePath((IMessageImageBody) quoteMessage.getQuotedContent()))
                && quoteMessage.getQuoteMessageState() != 1;
    }

    /**
     * Any exception thrown while setting up the view is logged and swallowed. The view is set to
     * GONE when no thumbnail applies, so a reused view does not keep an earlier image.
     */
    public static void setQuoteImage(Context context, ImageView imageView, MisQuoteContent quoteMessage) {
        try {
            if (canShowImgQuote(quoteMessage)) {
                IMessageImageBody imageBody = (IMessageImageBody) quoteMessage.getQuotedContent();
                imageView.setVisibility(View.VISIBLE);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // On each click the tap rebuilds a message from the quote itself instead
                        // of fetching the original message.
                        IMessage message = QuoteMessageContentTranslator.translatorToIMessage(quoteMessage);
                        if(message != null) {
                            ArrayList<IMessage> messagesList = new ArrayList<IMessage>();
                            messagesList.add(message);

                            Intent intent = new Intent(context, MediaBrowserTransparentActivity.class);

                            intent.putParcelableArrayListExtra("extra_media_msg_list", messagesList);
                            intent.putExtra("extra_media_onclick_msg", message);
                            // No `FLAG_ACTIVITY_NEW_TASK` is added here, unlike the other
                            // launches, so the passed context must be able to start an activity on
                            // its own.
                            context.startActivity(intent);
                        }
                    }
                });
                loadMsgImage(context, imageView, imageBody);
            } else {
                imageView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            MisLog.e("MessageCardUtils", "setQuoteImage", e);
        }

    }

    @Nullable
    public static String getImagePath(IMessageImageBody imageBody) {
        // Returns "" for a null body, but the remote URL it falls back to may itself be null.
        if (imageBody == null) {
            return ("");
        }
        String imgUrl = imageBody.getPicFilePath();
        // The local file path wins only when it is non-empty and `FileUtils` reports it usable;
        // otherwise the remote URL is used.
        if (TextUtils.isEmpty(imgUrl) || !com.dortefen.mobile.imlib.util.FileUtils.isFileUriAvailable(imgUrl)) {
            imgUrl = imageBody.getRemoteUrl();
        }
        return imgUrl;
    }

    /**
     * `imageBody` must be non-null, since its size is read before any check. Both branches decode
     * at the scaled thumbnail size, and `DiskCacheStrategy.DATA` caches the fetched source data
     * rather than the resized result.
     */
    public static void loadMsgImage(Context context, ImageView imageView, IMessageImageBody imageBody) {
        IMessageImageBody.ImageSize imgSize = imageBody.getImageSize();
        IMessageImageBody.ImageSize size = ChatImageUtil.scaleImageSize2(imgSize);
        int thumbnailWidth = size.getWidth();
        int thumbnailHeight = size.getHeight();
        String imgPath = getImagePath(imageBody);
        // GIFs take the `asGif` path, which applies no transformations.
        if (ChatImageUtil.isGif(imgPath)) {
            Glide.with(context).asGif()
                    .load(imgPath)
                    .override(thumbnailWidth, thumbnailHeight)
                    .placeholder(com.dortefen.mobile.imkit.R.drawable.bg_placeholder_im_image)
                    .error(com.dortefen.mobile.imkit.R.drawable.icon_chat_sticker_error)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .into(imageView);
        } else {
            BitmapTransformation transform_wide = new CenterInside();
            BitmapTransformation transform_high = new FitCenter();
            BitmapTransformation transform_circle = new RoundedCorners(1);
            WebpDrawableTransformation circleTransform_wide = new WebpDrawableTransformation(transform_circle);
            RequestBuilder<Drawable> drawableRequestBuilder = Glide.with(context)
                    .load(imgPath)
                    .override(thumbnailWidth, thumbnailHeight)
                    .placeholder(com.dortefen.mobile.imkit.R.drawable.bg_placeholder_im_image)
                    .error(com.dortefen.mobile.imkit.R.drawable.icon_chat_sticker_error)
                    .transform(size.isLargeScale() ? transform_wide : transform_high, new RoundedCorners(1))
                    .diskCacheStrategy(DiskCacheStrategy.DATA);
            // Animated WebP drawables are not bitmaps, so they get the same corner rounding
            // through this optional drawable transformation.
            drawableRequestBuilder
                    .optionalTransform(WebpDrawable.class, circleTransform_wide)
                    .into(imageView);
        }
    }

    /**
     * The local file is returned only for messages this device sent and only while that file is
     * still usable; received messages always use the remote URL. A null body gives "".
     */
    public static String getFullSizePath(IMessage<IMessageImageBody> imgMsg) {
        IMessageImageBody imageBody = imgMsg.getMessageBody();
        if (imageBody == null) {
            return "";
        }
        String remoteUrl = imageBody.getRemoteUrl();
        String imgUrl = imageBody.getPicFilePath();
        if (imgMsg.getMessageDirection() == IMessage.IMessageDirection.SEND && !TextUtils.isEmpty(imgUrl) && com.dortefen.mobile.imlib.util.FileUtils.isFileUriAvailable(imgUrl)) {
            return imgUrl;
        }
        return remoteUrl;
    }

    /**
     * `quoteMessage` must be non-null. Content appears only when the load state is 2; every other
     * state, a text quote with no body, and an image quote that shows as a thumbnail all end in
     * the template with empty content.
     */
    public static String getQuoteOriginText(Context context, MisQuoteContent quoteMessage) {
        int loadState = quoteMessage.getQuoteMessageLoadState();
        if (loadState == 2) {
            // 原消息已撤回时显示撤回提示
            int originMessageState = quoteMessage.getQuoteMessageState();
            if (originMessageState == 1) {
                return String.format(quoteOriginTemplate, quoteMessage.getQuotedUserShowName(), recalledText);
            }

            if (TextUtils.equals("text", quoteMessage.getQuotedContentType())) {
                IMessageTextBody textContent = (IMessageTextBody) quoteMessage.getQuotedContent();
                if (textContent != null) {
                    return String.format(quoteOriginTemplate, quoteMessage.getQuotedUserShowName(), textContent.getContent());
                }
            } else {
                // When the thumbnail can be shown, the image itself stands in for the text, so the
                // label stays empty. Otherwise the body's plain text is used.
                if (!canShowImgQuote(quoteMessage)) {
                    IMessageBody quotedContent = quoteMessage.getQuotedContent();
                    if (quotedContent != null) {
                        return String.format(quoteOriginTemplate, quoteMessage.getQuotedUserShowName(), quotedContent.getPlainText());
                    }
                }
            }
        }

        return String.format(quoteOriginTemplate, quoteMessage.getQuotedUserShowName(), "");
    }
}
