/*
 * One row of a search result: a circular avatar with a status badge, a name, a content line, and
 * chat and phone buttons. The caller fills it through setters for the id, phone number, name,
 * avatar and border choice. Taps on the chat or phone button are forwarded to the
 * OnClickContactListener with the stored id plus either the displayed name or the stored phone
 * number. setNeedBorder must be called before setAvatar, because the border is applied while the
 * avatar loads.
 */
package com.dortefen.mobile.plugin.contact.widget.listview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.bumptech.glide.Glide;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.utils.SizeUtils;
import com.dortefen.mobile.plugin.contact.select.R;
import com.dortefen.mobile.plugin.contact.widget.headview.ContactCircleImageView;
import com.dortefen.mobile.widget.BackgroundUtil;
import com.dortefen.mobile.widget.search.OnClickContactListener;

public class SearchResultView extends LinearLayout implements View.OnClickListener {

    /**
     * These constants are computed once when the class loads, converting dp to pixels with the
     * application context. BaseApplication must therefore have its context ready by then.
     */
    private static final int BORDER_COLOR = Color.parseColor("#CDD0D4");
    private static final int BORDER_WIDTH = SizeUtils.dp2px(BaseApplication.getAppContext(), 0.5f);
    private static final int PADDING = SizeUtils.dp2px(BaseApplication.getAppContext(), 7f);
    private boolean mBorder;

    private ContactCircleImageView avatarImg;
    private TextView nameTxt;
    private TextView contentTxt;
    private ImageButton chatImg;
    private ImageButton phoneImg;

    private String searchId;
    private String phoneNumber;

    private OnClickContactListener searchClickListener;

    public SearchResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void SearchAvatar(Context context, String imageUrl, ContactCircleImageView imageView) {
        // A null or empty URL falls back to a fixed default image; otherwise the same query suffix
        // is appended to the given URL.
        imageUrl = TextUtils.isEmpty(imageUrl)
                ? "https://cdn.example/default_group_icon.png?h=100&w=100&ss=1&cpos=middle"
                : imageUrl + "?h=100&w=100&ss=1&cpos=middle";

        // The border and padding inset the image. The else branch resets both, so a border from an
        // earlier call does not remain.
        if (mBorder) {
            imageView.setBorderWidth(BORDER_WIDTH);
            imageView.setBorderColor(BORDER_COLOR);
            imageView.setPadding(PADDING, PADDING, PADDING, PADDING);
        } else {
            imageView.setBorderWidth(0);
            imageView.setPadding(0, 0, 0, 0);
        }

        // Shows icon_favicon_male if loading fails; dontAnimate skips Glide's transition.
        Glide.with(context).load(imageUrl).error(R.drawable.icon_favicon_male).dontAnimate().into(imageView);
    }

    private void init(Context context) {
        inflate(context, R.layout.view_search_item_result, this);
        avatarImg = findViewById(R.id.image_search_avatar);
        nameTxt = findViewById(R.id.text_search_name);
        contentTxt = findViewById(R.id.text_search_content);
        chatImg = findViewById(R.id.image_search_chat);
        phoneImg = findViewById(R.id.image_search_phone);
        chatImg.setOnClickListener(this);
        phoneImg.setOnClickListener(this);
        // Resolves the theme's selectableItemBackground to a drawable resource for touch feedback.
        setBackgroundResource(BackgroundUtil.getDrawableRes(context, R.attr.selectableItemBackground));
    }

    public TextView getContentTxt() {
        return contentTxt;
    }

    public TextView getNameTxt() {
        return nameTxt;
    }

    public void hideChatAndPhone() {
        // GONE frees the buttons' space for the rest of the row, whereas hideMsgPhone uses
        // INVISIBLE, which keeps that space.
        chatImg.setVisibility(GONE);
        phoneImg.setVisibility(GONE);
    }

    public void hideMsgPhone() {
        chatImg.setVisibility(INVISIBLE);
        phoneImg.setVisibility(INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Without a listener, taps on both buttons are ignored.
        if (searchClickListener == null) {
            return;
        }

        int id = v.getId();
        if (id == R.id.image_search_chat) {
            // Sends the displayed name, or an empty string if the text is null. searchId is null
            // if setSearchId was never called.
            searchClickListener.onClickChat(searchId, nameTxt.getText() == null ? "" : nameTxt.getText().toString());
        } else if (id == R.id.image_search_phone) {
            searchClickListener.onClickPhone(searchId, phoneNumber);
        }
    }

    public void setAvatar(String imageUrl, String status) {
        SearchAvatar(getContext(), imageUrl, avatarImg);
        // Loading the avatar also sets the status badge.
        avatarImg.setUserStatus(status);
    }

    public void setContent(String content) {
        // A null value keeps the previous text rather than clearing it.
        if (content == null) {
            return;
        }
        contentTxt.setText(content);
    }

    public void setName(String name) {
        if (name == null) {
            return;
        }
        nameTxt.setText(name);
    }

    public void setNeedBorder(boolean needBorder) {
        this.mBorder = needBorder;
    }

    public void setOnSearchClickListener(OnClickContactListener searchClickListener) {
        this.searchClickListener = searchClickListener;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setSearchId(String searchId) {
        this.searchId = searchId;
    }

    public void setUserStatus(String status, int type) {
        // Only type 0 shows the status badge; any other type removes it.
        if (type == 0) {
            avatarImg.setUserStatus(status);
        } else {
            avatarImg.hideStatus();
        }
    }

    public void showChatAndHidePhone() {
        chatImg.setVisibility(VISIBLE);
        phoneImg.setVisibility(INVISIBLE);
    }

    public void showChatAndPhone() {
        chatImg.setVisibility(VISIBLE);
        phoneImg.setVisibility(VISIBLE);
    }

    /**
     * These overloads take string resource ids instead of text.
     */
    public void setContent(@StringRes int contentId) {
        contentTxt.setText(contentId);
    }

    public void setName(@StringRes int nameId) {
        nameTxt.setText(nameId);
    }
}
