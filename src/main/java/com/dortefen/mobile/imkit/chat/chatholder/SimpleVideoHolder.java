/*
 * Shows a video message as a compact card: a fixed title, the duration, and the thumbnail in a
 * round image. A tap opens the video. Received messages get a file path under the download
 * directory, and enabled tracks whether that file exists; sent messages use the body's local path.
 */
package com.dortefen.mobile.imkit.chat.chatholder;

import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.chat.view.IChatItemLayout;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.message.IMessageVideoBody;
import com.dortefen.mobile.imlib.model.message.base.IMessageBodyType;
import com.dortefen.mobile.widget.RoundImageView;

import java.io.File;

public class SimpleVideoHolder extends BaseVideoHolder {
    private ImageView coverView;
    private String filePath;
    private TextView titleView;
    private TextView contentView;
    private RoundImageView avatarView;

    public SimpleVideoHolder(View itemView) {
        super(itemView);
        avatarView = (RoundImageView) itemView.findViewById(R.id.chat_card_avatar_img);
        titleView = (TextView) itemView.findViewById(R.id.tv_card_content_title);
        contentView = (TextView) itemView.findViewById(R.id.tv_card_content);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    /**
     * Only video-type messages are opened, and openMessage's result is returned as the handled
     * flag.
     */
    @Override
    public boolean onMessageClick(IMessage message) {
        if (message.getMessageBodyType() == IMessageBodyType.MESSAGE_VIDEO_TYPE) {
            return this.openMessage(message);
        }
        return false;
    }

    @Override
    public void setData(@NonNull IMessageVideoBody videoBody) {
        ((IChatItemLayout) this.itemView).setBackGround(R.drawable.bg_chat_item_batch_forward_simple_video);
        // Received files use downloadFilePath + sentTime + fileName, and sent files take the
        // body's local path.
        if (message.getMessageDirection() == IMessage.IMessageDirection.RECEIVE) {
            //接收到的文件，拼成下载路径
            filePath = AppConstant.FileConstant.downloadFilePath + message.getSentTime() + videoBody.getFileName();
        } else {
            filePath = videoBody.getLocalPath();
        }

        // enabled is updated only for received messages, so sent messages keep whatever value it
        // already holds.
        if (message.getMessageDirection() == IMessage.IMessageDirection.RECEIVE) {
            File file = new File(filePath);
            enabled = file.exists();
        }

        titleView.setText("视频");
        contentView.setText(DateUtils.formatElapsedTime(videoBody.getDuration()));
        // The thumbnail URL is loaded center-cropped with no animation, using the same drawable as
        // placeholder and error image.
        Glide.with(mContext).load(videoBody.getThumbNailUrl())
                .placeholder(R.drawable.icon_favicon_male)
                .error(R.drawable.icon_favicon_male)
                .centerCrop().dontAnimate()
                .into(avatarView);
    }
}
