/*
 * A single search result row with an avatar, a name, two content lines, a time, a tag image, and
 * chat and phone buttons. init inflates the layout, binds the views, colors the name and registers
 * this view as the click handler for both buttons. Callers fill the row through the setters and
 * choose which lines and buttons show. The searchId and phoneNumber set beforehand are the values
 * a button tap passes to the OnClickContactListener. Avatar and tag images load through Glide,
 * with a fixed default avatar URL when none is given.
 */
package com.dortefen.mobile.search.ui.view.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.utils.SizeUtils;
import com.dortefen.mobile.search.R;
import com.dortefen.mobile.search.expose.SearchParams;
import com.dortefen.mobile.search.ui.main.OnClickContactListener;
import com.dortefen.mobile.search.ui.view.CircleImageView;
import com.dortefen.mobile.search.utils.BackgroundUtil;

import io.github.rockerhieu.textview.MisTextView;

import org.jetbrains.annotations.NotNull;

public class SearchResultView extends LinearLayout implements View.OnClickListener {
    /**
     * 8dp converted to pixels once, when the class is loaded, from the application context.
     */
    private static final int PADDING = SizeUtils.dp2px(BaseApplication.getAppContext(), 8.0F);
    private MisTextView contentText;
    private ImageButton chatButton;
    private CircleImageView avatarView;
    private MisTextView nameText;
    private TextView timeText;
    private ImageButton phoneButton;
    private MisTextView content1Text;
    private ImageView tagImage;
    private OnClickContactListener listener;
    private String searchId;
    private String phoneNumber;

    public SearchResultView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }
    /**
     * With a null or empty imageUrl the fixed default URL is used; otherwise "x.png" loads as
     * "x.png?h=100&w=100&ss=1&cpos=middle". The male user icon shows while loading and on failure,
     * and the image is center-cropped.
     */
    private void loadAvatar(Context context, String imageUrl, CircleImageView circleImageView, boolean isPic) {
        String url;
        if (TextUtils.isEmpty(imageUrl)) {
            url = "https://wos.58cdn.com.cn/GhEdCbAZyGn/meishi01/mis_session_group@3x.png?h=100&w=100&ss=1&cpos=middle";
        } else {
            url = imageUrl + "?h=100&w=100&ss=1&cpos=middle";
        }
        circleImageView.setBorderWidth(0);

        // Padding is reset to zero for non-picture avatars so the view does not keep padding from
        // an earlier call.
        if (isPic) {
            circleImageView.setPadding(PADDING, PADDING, PADDING, PADDING);
        } else {
            circleImageView.setPadding(0, 0, 0, 0);
        }

        Glide.with(context).load(url)
                .placeholder(R.drawable.search_icon_user_male)
                .error(R.drawable.search_icon_user_male)
                .centerCrop()
                .dontAnimate()
                .into(circleImageView);
    }
    /**
     * The tag view's visibility follows the load result: GONE on failure, VISIBLE once a bitmap
     * arrives.
     */
    private void loadTag(Context context, String tagUrl, ImageView imageView){
        Glide.with(context)
                .asBitmap()
                .load(tagUrl)
                .into(new ImageViewTarget<Bitmap>(imageView) {
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        imageView.setVisibility(View.GONE);
                    }

                    // super is not called, so the bitmap is set and the view shown here directly;
                    // setResource is empty, so the base class never sets a resource itself.
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        imageView.setImageBitmap(resource);
                        imageView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    protected void setResource(@Nullable Bitmap resource) {

                    }
                });
    }

    /**
     * The keyword and name colors are set before any text, and the background is resolved from the
     * theme's selectableItemBackground attribute so the row gives touch feedback.
     */
    private void init(Context context) {
        LinearLayout.inflate(context, R.layout.layout_search_result_view, this);
        avatarView = (CircleImageView) findViewById(R.id.image_search_avatar);
        nameText = (MisTextView) findViewById(R.id.text_search_name);
        nameText.setKeywordColor(R.color.color_1564FF);
        nameText.setNameColor(R.color.color_1564FF);
        contentText = (MisTextView) findViewById(R.id.text_search_content);
        content1Text = (MisTextView) findViewById(R.id.text_search_content1);
        chatButton = (ImageButton) findViewById(R.id.image_search_chat);
        phoneButton = (ImageButton) findViewById(R.id.image_search_phone);
        tagImage = (ImageView) findViewById(R.id.img_search_tag);
        timeText = findViewById(R.id.time_tv);
        chatButton.setOnClickListener(this);
        phoneButton.setOnClickListener(this);
        setBackgroundResource(
                BackgroundUtil.getDrawableRes(context, R.attr.selectableItemBackground));
    }

    public TextView getContentTxt(){

        return contentText;
    }

    public TextView getNameTxt(){
        return nameText;
    }

    /**
     * GONE takes both buttons out of the layout, while hideMsgPhone uses INVISIBLE so their space
     * is kept.
     */
    public void hideChatAndPhone() {
        chatButton.setVisibility(GONE);
        phoneButton.setVisibility(GONE);
    }

    public void hideContent() {
        contentText.setVisibility(GONE);
    }

    public void hideContent1() {
        content1Text.setVisibility(GONE);
    }

    public void hideMsgPhone() {
        chatButton.setVisibility(INVISIBLE);
        phoneButton.setVisibility(INVISIBLE);
    }

    public void hideTime() {
        this.timeText.setVisibility(GONE);
    }

    /**
     * Without a listener, taps are ignored. Chat passes searchId and the current name text, or ""
     * when the text is null. Phone passes phoneNumber, which stays null until setPhoneNumber is
     * called.
     */
    @Override
    public void onClick(View view) {
        if (listener == null) {
            return;
        }
        int id = view.getId();
        if (id == R.id.image_search_chat) {
            listener.onClickChat(searchId, nameText.getText() == null ? "" : nameText.getText().toString());
        } else if (id == R.id.image_search_phone) {
            listener.onClickPhone(searchId, phoneNumber);
        }
    }

    /**
     * The avatar load starts first, then trackUrl is passed as is to the avatar's setUserStatus.
     */
    public void setAvatar(String imageUrl, String trackUrl, boolean isPic) {
        loadAvatar(getContext(), imageUrl, avatarView, isPic);
        avatarView.setUserStatus(trackUrl);
    }

    /**
     * Null or empty text hides the line with GONE; other text shows the line before setting it.
     */
    public void setContent(String item){
        if (!TextUtils.isEmpty(item)){
            showContent();
            contentText.setText(item);
        } else {
            hideContent();
        }
    }

    public void setContent1(String item) {
        if (!TextUtils.isEmpty(item)){
            showContent1();
            content1Text.setText(item);
        } else {
            hideContent1();
        }
    }

    /**
     * A null name keeps the previous text; an empty string is still written.
     */
    public void setName(String item){
        if (item != null) {
            nameText.setText(item);
        }
    }

    public void setOnSearchClickListener(OnClickContactListener onClickContactListener) {
        this.listener = onClickContactListener;
    }

    public void setPhoneNumber(String str) {
        this.phoneNumber = str;
    }

    public void setSearchId(String str) {
        this.searchId = str;
    }

    /**
     * This overloads View.setTag(Object), and a call with a String argument resolves here, which
     * loads an image instead of storing a view tag.
     */
    public void setTag(String tagUrl){
        loadTag(getContext(), tagUrl, tagImage);
    }

    /**
     * A non-null time shows the view, and a null time clears the text without changing visibility.
     */
    public void setTime(String time){
        if (time != null){
            this.timeText.setVisibility(View.VISIBLE);
        }
        timeText.setText(time);
    }

    /**
     * Only the exact type "contact" shows the status for haoma, and any other type hides it;
     * searchType must not be null.
     */
    public void setUserStatus(String haoma, @NotNull @SearchParams.SearchType String searchType) {
        if (searchType.equals("contact")) {
            avatarView.setUserStatus(haoma);
        } else {
            avatarView.hideStatus();
        }
    }

    /**
     * INVISIBLE keeps the phone button's space, so the chat button does not shift position.
     */
    public void showChatAndHidePhone() {
        chatButton.setVisibility(VISIBLE);
        phoneButton.setVisibility(INVISIBLE);
    }

    public void showChatAndPhone() {
        chatButton.setVisibility(VISIBLE);
        phoneButton.setVisibility(VISIBLE);
    }

    public void showContent() {
        contentText.setVisibility(VISIBLE);
    }

    public void showContent1() {
        content1Text.setVisibility(VISIBLE);
    }


    /**
     * strRes is read as a string resource id. Unlike setName(String), there is no null check.
     */
    public void setName(@StringRes int strRes) {
        nameText.setText(strRes);
    }

    /**
     * Sets only the text, so a content line hidden earlier stays hidden; setContent(String) is the
     * one that changes visibility.
     */
    public void setContent(@StringRes int strRes){
        contentText.setText(strRes);
    }
}
