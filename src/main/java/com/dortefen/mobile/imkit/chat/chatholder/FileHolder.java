/*
 * Shows a file message as a card with name, size and type icon, and for outgoing files an upload
 * progress display with a cancel button. setData works out filePath, the expected local location
 * of the file, and fills the text. setProgress and setStatus then switch the cancel button,
 * percentage and progress bar as the send state changes. Tapping the card opens
 * ChatFilePreviewActivity with the file details. Tapping cancel notifies fileCancelClickListener
 * with the message and filePath and marks the message failed.
 */
package com.dortefen.mobile.imkit.chat.chatholder;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.ContentLoadingProgressBar;

import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.utils.ConvertUtils;
import com.dortefen.mobile.base.common.utils.SizeUtils;
import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.chat.file.ChatFilePreviewActivity;
import com.dortefen.mobile.imkit.chat.view.IChatItemLayout;
import com.dortefen.mobile.imkit.utils.FileTypeImgUtil;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.message.IMessageFileBody;
import com.dortefen.mobile.imlib.model.message.base.IMessageBodyType;
import com.dortefen.mobile.imlib.model.message.internal.IMFile;
import com.dortefen.mobile.lib.analysis.AnalysisCenter;

import java.io.File;

public class FileHolder extends ItemHolder<IMessageFileBody> implements IProgress {

    private TextView fileNameView;
    private TextView fileSizeView;
    private TextView fileStateView;
    private TextView percentageView;
    private ImageView fileTypeView;
    private ContentLoadingProgressBar progressBar;
    private ImageView cancelView;

    /**
     * True when the received file already exists at filePath; set only for incoming messages in
     * setData.
     */
    private boolean downloaded;

    /**
     * For incoming files, the download location built from the send time and the base file name;
     * for outgoing files, the body's local path.
     */
    private String filePath;

    public FileHolder(View itemView) {
        super(itemView);
        fileNameView = itemView.findViewById(R.id.tv_file_name);
        fileSizeView = itemView.findViewById(R.id.tv_file_size);
        fileStateView = itemView.findViewById(R.id.tv_file_state);
        percentageView = itemView.findViewById(R.id.percentage);
        fileTypeView = itemView.findViewById(R.id.file_item_type_img);
        progressBar = itemView.findViewById(R.id.pb_download);

        cancelView = itemView.findViewById(R.id.file_cancel_img);
        // The cancel view may be absent from the layout; in that case no listener is attached.
        if (cancelView != null) {
            cancelView.setOnClickListener(this);
        }
        ((IChatItemLayout) itemView).setBackGround(R.drawable.bg_chat_item_card);

    }

    @Override
    public boolean onMessageClick(IMessage message) {

        // 打开文件预览
        IMFile imFile = new IMFile();
        // The message id is used as the file id for every message, even when the body is not a
        // file body.
        imFile.fileId = message.getMessageId();
        // Name, paths, size and type are filled only for file messages that have a body; otherwise
        // the preview gets an IMFile with just the id.
        if (message.getMessageBodyType() == IMessageBodyType.MESSAGE_FILE_TYPE) {
            IMessageFileBody fileBody = (IMessageFileBody) message.getMessageBody();
            if (fileBody != null) {
                imFile.fileName = fileBody.getFileName();
                imFile.filePath = fileBody.getLocalPath();
                imFile.fileUrl = fileBody.getUrlPath();
                imFile.fileSize = fileBody.getFileSize();
                imFile.fileType = fileBody.getType();
            }
        }
        Intent intent = new Intent(mContext, ChatFilePreviewActivity.class);
        intent.putExtra("extra_im_file", imFile);
        intent.putExtra("extra_im_message", message);
        // The direction is passed as its string form and the send time as a long.
        intent.putExtra("extra_im_direction", message.getMessageDirection().toString());
        intent.putExtra("extra_message_time", message.getSentTime());
        mContext.startActivity(intent);

        return true;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.file_cancel_img) {
            if (fileCancelClickListener != null) {
                // The listener is told before the status changes and gets the same filePath that
                // setData computed.
                fileCancelClickListener.onFileMessageCancelClicked(message, filePath);
            }
            // The message is marked FAILED locally, and the cancel button, progress and percentage
            // are hidden at once rather than on the next status refresh.
            message.setSentStatus(IMessage.SentStatus.FAILED);
            showFailImage();
            hideProgress();
            cancelView.setVisibility(View.GONE);
            percentageView.setVisibility(View.GONE);

            AnalysisCenter.onEvent(mContext, "im_chat_send_cancel_click");
        }
    }

    /**
     * 设置文件名称，大小，图片类型
     */
    @Override
    public void setData(@NonNull IMessageFileBody messageBody) {

        if (message.getMessageDirection() == IMessage.IMessageDirection.RECEIVE) {
            // Example: sentTime 123 and file name docs\report.pdf give downloadFilePath +
            // 123report.pdf. The time prefix gives messages with the same file name but different
            // send times different paths.
            filePath = AppConstant.FileConstant.downloadFilePath + message.getSentTime() + baseFileName(messageBody.getFileName());
        } else {
            filePath = messageBody.getLocalPath();
        }
        ((IChatItemLayout) itemView).setBubblePadding(SizeUtils.dp2px(BaseApplication.getAppContext(), 10.0f));

        fileNameView.setText(messageBody.getFileName());

        String size;
        String sizeStr = ConvertUtils.byte2FitSize(messageBody.getFileSize());
        // byte2FitSize returns this message for a negative size; the card then shows 0KB instead.
        if ("shouldn't be less than zero!".equals(sizeStr)) {
            size = "0KB";
        } else {
            size = sizeStr;
        }
        fileSizeView.setText(size);

        // Only incoming files check the disk. The state text reflects whether the file exists,
        // while the state view is hidden in both branches.
        if (message.getMessageDirection() == IMessage.IMessageDirection.RECEIVE) {
            File file = new File(filePath);
            fileStateView.setVisibility(View.GONE);
            if (file.exists()) {
                downloaded = true;
                fileStateView.setText(R.string.Have_downloaded);
            } else {
                downloaded = false;
                fileStateView.setText(R.string.Did_not_download);
            }
        } else {
            fileStateView.setVisibility(View.GONE);
        }
        // The icon is chosen from the file name and the body's type.
        FileTypeImgUtil.getInstance().setFileTypeImg(BaseApplication.getAppContext(), fileTypeView, messageBody.getFileName(), messageBody.getType());
    }

    /**
     * 取文件名的最后一段，不含目录部分
     */
    private static String baseFileName(String fileName) {
        if (fileName == null) {
            return null;
        }
        // Backslashes are turned into slashes first, so both kinds of separator are stripped:
        // C:\docs\a.txt and docs/a.txt both give a.txt.
        return new File(fileName.replace('\\', '/')).getName();
    }

    @Override
    public void setProgress() {
        // Progress is shown only for outgoing messages still in SENDING; in other states the views
        // stay as setStatus left them.
        if (message.getMessageDirection() != IMessage.IMessageDirection.RECEIVE) {
            if (message.getSentStatus() == IMessage.SentStatus.SENDING) {
                // The send progress is cast to an int, so 42.9 becomes 42.
                int progress = (int) message.getMessageBody().getSendProgress();
                // Only values strictly between 0 and 100 show the cancel button, bar and
                // percentage; 0 or 100 hide the bar and percentage.
                if (progress < 100 && progress > 0) {

                    if(cancelView.getVisibility() == View.GONE){
                        cancelView.setVisibility(View.VISIBLE);
                    }

                    hideProgress();
                    if(progressBar.getVisibility() == View.GONE){
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    if(!percentageView.isShown()){
                        percentageView.setVisibility(View.VISIBLE);
                    }
                    // The number formatted by chat_progress gets a percent sign appended, and the
                    // bar takes the same integer.
                    percentageView.setText(mContext.getString(R.string.chat_progress,progress)+"%");
                    progressBar.setProgress(progress);
                } else {
                    percentageView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 设置发送状态
     */
    @Override
    public void setStatus() {
        // The parent status handling runs first; only outgoing messages then adjust the file
        // controls.
        super.setStatus();
        if (message.getMessageDirection() == IMessage.IMessageDirection.SEND) {
            IMessage.SentStatus sendStatus = message.getSentStatus();
            switch (sendStatus) {
                // SENDING is the only status that shows the cancel button, percentage and bar;
                // every other status hides all three.
                case SENDING:

                    cancelView.setVisibility(View.VISIBLE);
                    percentageView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                case SENT:

                    cancelView.setVisibility(View.GONE);
                    percentageView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    break;
                case FAILED:

                    cancelView.setVisibility(View.GONE);
                    percentageView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    break;
                default:

                    cancelView.setVisibility(View.GONE);
                    percentageView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    break;
            }
        }
    }
}
