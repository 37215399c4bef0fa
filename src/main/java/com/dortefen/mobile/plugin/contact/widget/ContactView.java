/*
 * One search-result row showing an avatar, a name and a content line, with chat and phone buttons.
 * Callers fill it through the setters and store the searchId and phone number; taps on the two
 * buttons are routed through onClick to the registered OnClickContactListener along with those
 * stored values. The avatar goes through WidgetImageLoader.SearchAvatar, which supplies a default
 * image for an empty address.
 */
package com.dortefen.mobile.plugin.contact.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.dortefen.mobile.plugin.contact.select.R;
import com.dortefen.mobile.widget.BackgroundUtil;
import com.dortefen.mobile.widget.search.OnClickContactListener;

public class ContactView extends RelativeLayout implements View.OnClickListener {
    private String phoneNumber;
    private String searchId;

    private ImageView avatarImg;
    private TextView nameTxt;
    private TextView contentTxt;
    private ImageButton chatImg;
    private ImageButton phoneImg;


    private OnClickContactListener contactClickListener;

    public ContactView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The layout params give full width with content height, and the background comes from the
     * theme's selectableItemBackground attribute through BackgroundUtil, giving touch feedback on
     * the whole row.
     */
    private void init(Context context) {
        inflate(context, R.layout.view_search_item_result, this);
        avatarImg = findViewById(R.id.image_search_avatar);
        nameTxt = findViewById(R.id.text_search_name);
        contentTxt = findViewById(R.id.text_search_content);
        chatImg = findViewById(R.id.image_search_chat);
        phoneImg = findViewById(R.id.image_search_phone);

        chatImg.setOnClickListener(this);
        phoneImg.setOnClickListener(this);

        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(lp);

        setBackgroundResource(BackgroundUtil.getDrawableRes(context, R.attr.selectableItemBackground));
    }

    public TextView getContentTxt() {
        return contentTxt;
    }

    public TextView getNameTxt() {
        return nameTxt;
    }

    public void hideChatAndPhone() {
        chatImg.setVisibility(View.GONE);
        phoneImg.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // With no listener registered, taps on either button are ignored.
        if (contactClickListener == null) return;
        int id = v.getId();
        if (id == R.id.image_search_chat) {
            // Chat passes the displayed name, or an empty string if the view holds none; phone
            // passes whatever setPhoneNumber last stored, which is null if it was never set.
            contactClickListener.onClickChat(searchId, nameTxt.getText() == null ? "" : nameTxt.getText().toString());
        } else if (id == R.id.image_search_phone) {
            contactClickListener.onClickPhone(searchId, phoneNumber);
        }
    }

    public void setAvatar(String content) {
        WidgetImageLoader.SearchAvatar(getContext(), content, avatarImg);
    }

    /**
     * A null name leaves the previous text in place, so a reused row keeps its old name unless the
     * caller sets a new one; setContent behaves the same way.
     */
    public void setName(String name) {
        if (name != null)
            nameTxt.setText(name);
    }

    public void setName(@StringRes int resId) {
        nameTxt.setText(resId);
    }

    public void setContent(String content) {
        if (content != null)
            contentTxt.setText(content);
    }

    public void setContent(@StringRes int resId) {
        contentTxt.setText(resId);
    }

    public void setOnContactClickListener(OnClickContactListener listener) {
        contactClickListener = listener;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setSearchId(String searchId) {
        this.searchId = searchId;
    }
}
