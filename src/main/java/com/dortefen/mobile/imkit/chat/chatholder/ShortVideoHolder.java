/*
 * Shows a short-video bubble with a thumbnail sized from the body's dimensions and a duration
 * label. Outgoing messages also get an upload progress ring and a cancel button. setData fills the
 * views, setStatus picks which controls show from the sent status, and setProgress moves the ring
 * while sending. Thumbnail taps open video messages, long presses go to the chat long-click
 * listener, and cancel marks the message failed.
 */
package com.dortefen.mobile.imkit.chat.chatholder;

import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.utils.FileUtils;
import com.dortefen.mobile.base.common.utils.SizeUtils;
import com.dortefen.mobile.imageviewer.ImageViewer;
import com.dortefen.mobile.imageviewer.widget.overlay.DefaultOverlayView;
import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.utils.ChatImageUtil;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.message.IMessageImageBody;
import com.dortefen.mobile.imlib.model.message.IMessageVideoBody;
import com.dortefen.mobile.imlib.model.message.base.IMessageBodyType;
import com.dortefen.mobile.widget.CircleImageView;
import com.dortefen.mobile.widget.video.ProgressView;

import java.io.File;

public class ShortVideoHolder extends BaseVideoHolder implements IProgress {
    /**
     * Six dp converted to pixels once, with the app context, when the class loads; used for the
     * thumbnail's rounded corners.
     */
    private static final int CORNER_RADIUS = SizeUtils.dp2px(BaseApplication.getAppContext(), 6);
    /**
     * Assigned only for received messages in setData, then handed to the cancel listener.
     */
    private String filePath;
    private CircleImageView playView;
    private ImageView thumbnailView;
    private TextView durationView;
    private ImageView gradientView;
    private ImageView cancelView;
    private ProgressView progressView;
    private TextView percentView;
    private ImageViewer imageViewer;
    private DefaultOverlayView overlayView;

    public ShortVideoHolder(View itemView) {
        super(itemView);
        thumbnailView = (ImageView) itemView.findViewById(R.id.iv_content);
        gradientView = (ImageView) itemView.findViewById(R.id.iv_bottom_gray_gradient);
        playView = (CircleImageView) itemView.findViewById(R.id.ci_play);
        durationView = (TextView) itemView.findViewById(R.id.tv_duration);
        cancelView = (ImageView) itemView.findViewById(R.id.file_cancel_img);
        progressView = (ProgressView) itemView.findViewById(R.id.circle_progress_view);
        percentView = (TextView) itemView.findViewById(R.id.percentage);
        // The cancel button may be absent from the layout, so the listener is attached only when
        // it is found.
        if (cancelView != null)
            cancelView.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Cancel notifies the listener first, then forces FAILED locally and resets the progress
        // views, the same way a -2 progress does.
        if (v.getId() == R.id.file_cancel_img) {
            if (fileCancelClickListener != null) {
                fileCancelClickListener.onFileMessageCancelClicked(message, filePath);
            }
            message.setSentStatus(IMessage.SentStatus.FAILED);
            showFailImage();
            hideProgress();
            cancelView.setVisibility(View.GONE);
            percentView.setVisibility(View.GONE);
            progressView.setState(0);
        } else if (v.getId() == R.id.iv_content) {
            // Thumbnail taps open only video-type messages; any other click on the row goes to the
            // base class.
            if (message.getMessageBodyType() == IMessageBodyType.MESSAGE_VIDEO_TYPE) {
                openMessage(message);
            }
        } else {
            super.onClick(v);
        }

    }

    @Override
    public boolean onLongClick(View v) {

        // A thumbnail long press goes to the chat listener when one is set and consumes the event;
        // otherwise the base class decides.
        if (v.getId() == R.id.iv_content) {
            if (chatLongClickListener != null) {
                chatLongClickListener.longClickMessage(message, v);
                return true;
            }
        }

        return super.onLongClick(v);

    }

    @Override
    public boolean onMessageClick(IMessage message) {
        return false;
    }

    @Override
    public void setProgress() {
        // Only non-received messages in SENDING update the ring; received messages and other
        // statuses leave it untouched.
        if (message.getMessageDirection() != IMessage.IMessageDirection.RECEIVE) {
            IMessage.SentStatus status = message.getSentStatus();
            if (status == IMessage.SentStatus.SENDING) {
                float progress = message.getMessageBody().getSendProgress();
                // Values strictly between 0 and 100 show cancel and the ring and are scaled to a
                // fraction, e.g. 40 becomes 0.4; exactly 0 or 100 fall to the last branch, which
                // hides the ring.
                if (progress < 100 && progress > 0) {
                    if (cancelView.getVisibility() == View.GONE) {
                        cancelView.setVisibility(View.VISIBLE);
                    }
                    if (progressView.getVisibility() == View.GONE) {
                        progressView.setVisibility(View.VISIBLE);
                    }
                    progressView.setState(1);
                    progressView.smoothToPercent(progress / 100.0F, null);
                } else if (progress == -1) {
                    progressView.setState(1);
                    progressView.smoothToPercent(progress, null);
                    if (cancelView.getVisibility() == View.GONE) {
                        cancelView.setVisibility(View.VISIBLE);
                    }
                    if (progressView.getVisibility() == View.GONE) {
                        progressView.setVisibility(View.VISIBLE);
                    }
                } else if (progress == -2) {
                    message.setSentStatus(IMessage.SentStatus.FAILED);
                    showFailImage();
                    hideProgress();
                    cancelView.setVisibility(View.GONE);
                    percentView.setVisibility(View.GONE);
                    progressView.setState(0);
                } else {
                    progressView.setState(0);
                    progressView.setVisibility(View.GONE);
                }
            }
        }

    }

    @Override
    public int getTargetId() {
        return super.getTargetId();
    }

    @Override
    public void setStatus() {
        // After the base status, sent messages hide progress and percent. SENDING shows cancel and
        // the ring and hides play; every other status shows play and hides both. Received messages
        // just hide the ring and show play.
        super.setStatus();
        if (message.getMessageDirection() == IMessage.IMessageDirection.SEND) {
            hideProgress();
            percentView.setVisibility(View.GONE);
            IMessage.SentStatus status = message.getSentStatus();
            switch (status) {
                case SENT:
                    cancelView.setVisibility(View.GONE);
                    progressView.setVisibility(View.GONE);
                    playView.setVisibility(View.VISIBLE);
                    break;
                case SENDING:
                    cancelView.setVisibility(View.VISIBLE);
                    progressView.setVisibility(View.VISIBLE);
                    playView.setVisibility(View.GONE);
                    break;
                case FAILED:
                    cancelView.setVisibility(View.GONE);
                    progressView.setVisibility(View.GONE);
                    playView.setVisibility(View.VISIBLE);
                    break;
                default:
                    cancelView.setVisibility(View.GONE);
                    progressView.setVisibility(View.GONE);
                    playView.setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            progressView.setVisibility(View.GONE);
            playView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void setData(@NonNull IMessageVideoBody videoBody) {

        // The download path is downloadFilePath + sentTime + fileName, e.g. sentTime 12345 and
        // a.mp4 give <dir>12345a.mp4; enabled records whether that file exists.
        if (message.getMessageDirection() == IMessage.IMessageDirection.RECEIVE) {
            //接收到的文件，拼成下载路径
            filePath = AppConstant.FileConstant.downloadFilePath + message.getSentTime() + videoBody.getFileName();
            File file = new File(filePath);
            enabled = file.exists();
        }

        String imageUrl;
        // The local thumbnail is used only when its path is set and the file exists; otherwise the
        // remote thumbNailUrl is loaded.
        if (!TextUtils.isEmpty(videoBody.thumbNailLocalPath)) {
            imageUrl = FileUtils.isFileExists(videoBody.thumbNailLocalPath) ? videoBody.thumbNailLocalPath : videoBody.thumbNailUrl;
        } else {
            imageUrl = videoBody.thumbNailUrl;
        }

        // formatElapsedTime takes seconds, so a duration of 75 shows as 01:15.
        durationView.setText(DateUtils.formatElapsedTime(videoBody.getDuration()));

        IMessageImageBody.ImageSize imageSizeRaw = new IMessageImageBody.ImageSize();
        imageSizeRaw.setWidth(videoBody.getImageWidth());
        imageSizeRaw.setHeight(videoBody.getImageHeight());
        // scaleImageSize2 maps the raw size to display size; the thumbnail and the gradient both
        // take their width from it.
        IMessageImageBody.ImageSize imageSize = ChatImageUtil.scaleImageSize2(imageSizeRaw);

        ViewGroup.LayoutParams layoutParams = thumbnailView.getLayoutParams();
        layoutParams.width = imageSize.getWidth();
        layoutParams.height = imageSize.getHeight();
        thumbnailView.setLayoutParams(layoutParams);
        thumbnailView.setMaxWidth(imageSize.getWidth());
        thumbnailView.setMaxHeight(imageSize.getHeight());
        // Click and long-click listeners are attached on every bind, not in the constructor.
        thumbnailView.setOnClickListener(this);
        thumbnailView.setOnLongClickListener(this);

        ViewGroup.LayoutParams layoutParamsGradient = gradientView.getLayoutParams();
        layoutParamsGradient.width = imageSize.getWidth();
        // The gradient spans the thumbnail width with a fixed 50 dp height.
        layoutParamsGradient.height = SizeUtils.dp2px(BaseApplication.getAppContext(), 50);
        gradientView.setLayoutParams(layoutParamsGradient);
        gradientView.setMaxWidth(imageSize.getWidth());
        gradientView.setMaxHeight(imageSize.getHeight());

        // Large-scale images are center-cropped; others fit inside. Both then get corners rounded
        // by CORNER_RADIUS.
        BitmapTransformation scaleType = imageSizeRaw.isLargeScale() ? new CenterCrop() : new FitCenter();
        // override decodes at the display size, and RESOURCE caching stores the transformed result
        // on disk.
        Glide.with(mContext).load(imageUrl)
                .override(imageSize.getWidth(), imageSize.getHeight())
                .placeholder(R.drawable.bg_placeholder_im_image)
                .error(R.drawable.icon_chat_sticker_error)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .transform(scaleType, new RoundedCorners(CORNER_RADIUS))
                .into(thumbnailView);
    }
}
