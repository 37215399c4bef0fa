/*
 * Shows a confirm step before forwarding: it previews the message to be sent, shows who it goes
 * to, and collects an optional note. The Builder inflates the layout and finds its views once;
 * setter calls then fill in the targets and the preview, and create builds a dialog that can't be
 * cancelled by back or outside taps, sized to 80% of screen width. Targets appear as one
 * avatar-and-name row when there is exactly one, and otherwise as a five-column grid backed by the
 * users list. Either button closes the dialog once it exists, and only confirm passes the typed
 * note to the listener.
 */
package com.dortefen.mobile.imkit.chat.forward;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.dortefen.mobile.base.common.utils.ScreenUtils;
import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.utils.ForwardInputFilter;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.message.IMessageBatchForwardCardBody;
import com.dortefen.mobile.imlib.model.message.IMessageBlendCardBody;
import com.dortefen.mobile.imlib.model.message.IMessageCardBody;
import com.dortefen.mobile.imlib.model.message.IMessageFileBody;
import com.dortefen.mobile.imlib.model.message.IMessageImageBody;
import com.dortefen.mobile.imlib.model.message.IMessageLocationBody;
import com.dortefen.mobile.imlib.model.message.IMessageNoticeBody;
import com.dortefen.mobile.imlib.model.message.IMessageStickerBody;
import com.dortefen.mobile.imlib.model.message.IMessageTextBody;
import com.dortefen.mobile.imlib.model.message.base.IMessageBodyType;
import com.dortefen.mobile.imlib.model.message.dynamic.IMessageDynamicCardBody;
import com.dortefen.mobile.imlib.model.message.internal.IMLocation;
import com.dortefen.mobile.imlib.model.user.IMUser;

import java.util.ArrayList;
import java.util.LinkedList;

public class ForwardDialog extends Dialog {


    public interface OnCheckedClickListener {
        void onConfirm(String message);
    }

    public ForwardDialog(Context context) {
        super(context);
    }

    public ForwardDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected ForwardDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    public static class Builder implements View.OnClickListener {
        private Context context;
        private View contentView;
        private ForwardDialog dialog;
        private RecyclerView recyclerView;
        private TextView contentText;
        private ImageView contentImage;
        private EditText messageEdit;
        private TextView cancelText;
        private TextView confirmText;
        private TextView itemNameText;
        private ImageView itemHeadImage;
        private View singleLayout;

        private OnCheckedClickListener checkListener;
        private ArrayList<IMUser> users;
        private DialogSelectAdapter selectAdapter;
        private GridLayoutManager layoutManager;

        private IMessage forwardMessage;

        /**
         * All views are found here in the inflated layout, so the setters work on them whether
         * they are called before or after create.
         */
        public Builder(Context context) {
            this.context = context;

            contentView = LayoutInflater.from(context).inflate(R.layout.dialog_view_forward1, null);

            recyclerView = contentView.findViewById(R.id.forward_dialog_select_conversation_recycler);
            contentText = contentView.findViewById(R.id.forward_dialog_content_txt);
            contentImage = contentView.findViewById(R.id.forward_dialog_content_img);
            messageEdit = contentView.findViewById(R.id.forward_dialog_message_edit);
            cancelText = contentView.findViewById(R.id.forward_dialog_cancel_txt);
            confirmText = contentView.findViewById(R.id.forward_dialog_confirm_txt);
            itemNameText = contentView.findViewById(R.id.forward_dialog_item_name_txt);
            itemHeadImage = contentView.findViewById(R.id.forward_dialog_item_head_img);
            singleLayout = contentView.findViewById(R.id.singleLayout);


            users = new ArrayList<>();

            // users is handed to the adapter and never reassigned; the setters only clear and
            // refill it before notifyDataSetChanged.
            selectAdapter = new DialogSelectAdapter(context, users);
            layoutManager = new GridLayoutManager(context, 5);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(selectAdapter);

            cancelText.setOnClickListener(this);
            confirmText.setOnClickListener(this);
            messageEdit.setFilters(new InputFilter[]{new ForwardInputFilter()});
        }


        /**
         * onClick can dismiss only after this runs, because dialog stays null until here.
         */
        public ForwardDialog create() {
            dialog = new ForwardDialog(context, R.style.myDialogTheme);
            dialog.setContentView(contentView);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                // Example: on a screen 1080 pixels wide the dialog is 864 pixels wide. The height
                // is left as the theme sets it.
                lp.width = (int) (ScreenUtils.getScreenWidth(context) * 0.8);
                dialogWindow.setAttributes(lp);
            }

            return dialog;
        }


        /**
         * Switches to the one-target layout and hides the grid. It does not touch users, so
         * callers add the user themselves.
         */
        public void initSingleSelect(IMUser user) {
            singleLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            itemNameText.setText(user.username);

            // The fixed thumbnail query is appended to the avatar address, and the default male
            // icon shows while loading and on failure.
            String avatar = user.portraituri + "?h=100&w=100&ss=1&cpos=middle"; //图片缩略参数
            Glide.with(context).load(avatar)
                    .thumbnail(0.1f)
                    .placeholder(R.drawable.icon_favicon_male)
                    .error(R.drawable.icon_favicon_male)
                    .dontAnimate()
                    .centerCrop()
                    .into(itemHeadImage);
        }

        @Override
        public void onClick(View v) {
            // With no listener set, both buttons only dismiss. The text is passed as typed, so an
            // empty field gives an empty string, not null.
            if (checkListener != null) {
                if (v.getId() == R.id.forward_dialog_confirm_txt) {
                    String message = null;
                    if (messageEdit.getText() != null) {
                        message = messageEdit.getText().toString();
                    }
                    checkListener.onConfirm(message);
                }
            }

            if (dialog != null) {
                dialog.dismiss();
            }
        }

        public Builder setCheckListener(OnCheckedClickListener listener) {
            this.checkListener = listener;
            return this;
        }

        /**
         * Shows the single layout, then leaves users holding just this user so the list agrees
         * with what is shown.
         */
        public Builder setConversationInfo(IMUser user) {
            initSingleSelect(user);
            users.clear();
            users.add(user);
            return this;
        }

        public Builder setForwardMessage(IMessage message) {
            forwardMessage = message;
            renderForwardMessage();
            return this;
        }

        /**
         * A null or empty list leaves users empty, and that takes the grid branch with nothing in
         * it. Exactly one user switches to the single layout.
         */
        public Builder setConversationInfo(ArrayList<IMUser> newUsers) {
            users.clear();
            if (newUsers != null && newUsers.size() > 0) {
                users.addAll(newUsers);
            }

            if (users.size() == 1) {
                initSingleSelect(users.get(0));
            } else {
                singleLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                selectAdapter.notifyDataSetChanged();
            }

            return this;
        }

        /**
         * Same branching as the list overload, fed from each conversation's from-user. Unlike that
         * overload, a null list is not accepted here.
         */
        public Builder setConversationInfo(LinkedList<IConversation> newConversations) {
            users.clear();

            for (int i = 0; i < newConversations.size(); i++) {
                users.add(newConversations.get(i).getFromUser());
            }
            if (users.size() == 1) {
                initSingleSelect(users.get(0));
            } else {
                singleLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                selectAdapter.notifyDataSetChanged();
            }

            return this;
        }

        // 按消息体类型展示待转发内容的摘要
        private void renderForwardMessage() {
            if (forwardMessage == null) {
                return;
            }

            switch (forwardMessage.getMessageBodyType()) {
                case IMessageBodyType.MESSAGE_CARD_TYPE: {
                    IMessageCardBody body = (IMessageCardBody) forwardMessage.getMessageBody();
                    // If the name is missing, the text keeps whatever it held before.
                    if (body != null && body.getName() != null) {
                        contentText.setText(context.getString(R.string.forward_contact_card_txt, body.getName()));
                    }
                    break;
                }

                case IMessageBodyType.MESSAGE_TEXT_TYPE: {
                    contentText.setVisibility(View.VISIBLE);
                    contentImage.setVisibility(View.GONE);
                    IMessageTextBody textBody = (IMessageTextBody) forwardMessage.getMessageBody();
                    contentText.setText(textBody.getContent());
                    break;
                }

                case IMessageBodyType.MESSAGE_IMAGE_TYPE: {
                    contentText.setVisibility(View.GONE);
                    contentImage.setVisibility(View.VISIBLE);
                    IMessageImageBody imageBody = (IMessageImageBody) forwardMessage.getMessageBody();

                    String picurl;
                    // Example: with a remote address set, the address plus the thumbnail query is
                    // loaded; with it empty, the local file path is loaded instead.
                    String filepath = imageBody.getPicFilePath();
                    picurl = imageBody.getRemoteUrl();
                    // url不为空则加载远程缩略图，否则加载本地文件
                    if (!TextUtils.isEmpty(picurl)) {
                        picurl += "?h=200&w=200&ss=1&cpos=middle"; //图片缩略参数

                    } else {
                        picurl = filepath;
                    }
                    // optionalTransform below applies this center crop only when the result is an
                    // animated WebpDrawable; centerCrop covers the static images.
                    WebpDrawableTransformation webpDrawableTransformation = new WebpDrawableTransformation(new CenterCrop());

                    Glide.with(context).load(picurl)
                            .thumbnail(0.1f)
                            .override(400, 400)
                            .placeholder(R.drawable.ease_default_image)
                            .error(R.drawable.ease_default_image)
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .centerCrop()
                            .optionalTransform(WebpDrawable.class, webpDrawableTransformation)
                            .into(contentImage);

                    break;
                }

                case IMessageBodyType.MESSAGE_LOCATION_TYPE: {
                    IMessageLocationBody locBody = (IMessageLocationBody) forwardMessage.getMessageBody();
                    IMLocation location = locBody.imLocation;
                    if (location != null) {
                        contentText.setText(context.getString(R.string.forward_location_txt, location.address));
                    }
                    break;
                }

                case IMessageBodyType.MESSAGE_FILE_TYPE: {
                    contentText.setVisibility(View.VISIBLE);
                    contentImage.setVisibility(View.GONE);
                    IMessageFileBody fileBody = (IMessageFileBody) forwardMessage.getMessageBody();
                    if (fileBody != null) {
                        contentText.setText(context.getString(R.string.forward_file_txt, fileBody.getFileName()));
                    }
                    break;
                }

                case IMessageBodyType.MESSAGE_DYNAMIC_CARD_TYPE: {
                    contentText.setVisibility(View.VISIBLE);
                    contentImage.setVisibility(View.GONE);
                    // getCard() must not be null here. An empty push text falls back to a fixed
                    // card label.
                    String pushData = ((IMessageDynamicCardBody) forwardMessage.getMessageBody()).getCard().getPushData();
                    if (TextUtils.isEmpty(pushData)) {
                        pushData = "[卡片消息]";
                    }
                    contentText.setText(pushData);
                    break;
                }

                case IMessageBodyType.MESSAGE_NOTICE_TYPE: {
                    IMessageNoticeBody body = (IMessageNoticeBody) forwardMessage.getMessageBody();
                    if (body != null && body.getDigest() != null) {
                        contentText.setText(context.getString(R.string.forward_contact_notice_txt, body.getDigest()));
                    }
                    break;
                }

                case IMessageBodyType.MESSAGE_BLEND_CARD: {
                    IMessageBlendCardBody body = (IMessageBlendCardBody) forwardMessage.getMessageBody();
                    if (body != null) {
                        contentText.setText(body.getDigest());
                    }
                    break;
                }
                case IMessageBodyType.MESSAGE_BATCH_FORWRAD_CARD_TYPE: {
                    // ForwardMultiSelectActivity stores a title ending in this phrase in extra, so
                    // that title is used first. Otherwise the body's own title is used, and an
                    // empty title leaves the text unchanged. A body of any other class shows a
                    // fixed merged-forward label.
                    if (!TextUtils.isEmpty(forwardMessage.getExtra()) && forwardMessage.getExtra().contains("的聊天记录")) {
                        contentText.setText(context.getString(R.string.forward_mult, forwardMessage.getExtra()));
                    } else {
                        if (forwardMessage.getMessageBody() instanceof IMessageBatchForwardCardBody) {
                            String text = ((IMessageBatchForwardCardBody) forwardMessage.getMessageBody()).getTitle();
                            if (!TextUtils.isEmpty(text)) {
                                contentText.setText(context.getString(R.string.forward_mult, text));
                            }
                        } else {
                            contentText.setText("[合并转发]");
                        }
                    }
                    break;
                }

                case IMessageBodyType.MESSAGE_STICKER_TYPE: {
                    IMessageStickerBody stickerBody = (IMessageStickerBody) forwardMessage.getMessageBody();
                    // Stickers are previewed by their plain text, and videos below by a fixed
                    // label.
                    contentText.setText(stickerBody.getPlainText());
                    break;
                }
                case IMessageBodyType.MESSAGE_VIDEO_TYPE: {
                    contentText.setText("[视频]");
                    break;
                }
            }
        }
    }
}
