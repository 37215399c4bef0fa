/*
 * Shows a contact card message with the shared person's name and avatar. A tap opens either a
 * service account page or the contact's info. The bubble background and padding are set once in
 * the constructor; setData fills the name, avatar and card label each time the row is bound.
 */
package com.dortefen.mobile.imkit.chat.chatholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.utils.SizeUtils;
import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.chat.view.IChatItemLayout;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.message.IMessageCardBody;
import com.dortefen.mobile.imlib.util.helper.OfficialAccountHelper;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.plugin.contact.ContactInfoManger;

public class ContactCardHolder extends ItemHolder<IMessageCardBody> {

    private TextView nameView;
    private TextView titleView;
    private TextView extraView;
    private ImageView avatarView;

    public ContactCardHolder(View itemView) {
        super(itemView);
        ((IChatItemLayout) itemView).setBackGround(R.drawable.bg_chat_item_card);
        nameView = itemView.findViewById(R.id.chat_card_name_txt);
        avatarView = itemView.findViewById(R.id.chat_card_avatar_img);

        titleView = itemView.findViewById(R.id.char_card_title_txt);
        ((IChatItemLayout) itemView).setBubblePadding(SizeUtils.dp2px(BaseApplication.getAppContext(), 10.0f));
    }

    @Override
    public boolean onMessageClick(IMessage message) {
        // The message body is cast to IMessageCardBody, so this holder must only receive contact
        // card messages.
        IMessageCardBody cardBody = (IMessageCardBody) message.getMessageBody();

        // 服务号进入服务号详情页，其他进入联系人信息
        if (OfficialAccountHelper.isServiceAccount(cardBody.getUserId())) {
            // The user id is put into the route as its targetId query value.
            Router.build("mis://im/serviceaccount/detail?targetId=" + cardBody.getUserId()).go(mContext);
        } else {
            ContactInfoManger.getInstance().checkContactInfo(mContext, cardBody.getUserId());
        }
        return true;
    }

    @Override
    public void setData(@NonNull IMessageCardBody messageBody) {
        nameView.setText(messageBody.getName());
        // Glide shows the default male avatar while loading and when loading fails; dontAnimate
        // turns off the transition when the image arrives.
        Glide.with(mContext)
                .load(messageBody.getAvatar())
                .placeholder(R.drawable.icon_favicon_male)
                .error(R.drawable.icon_favicon_male)
                .centerCrop()
                .dontAnimate()
                .into(avatarView);
        titleView.setText(mContext.getString(R.string.contact_card)); // 名片
    }
}
