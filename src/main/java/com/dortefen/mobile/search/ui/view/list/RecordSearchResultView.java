/*
 * A list row view that inflates its record layout into itself and exposes the name and content
 * views for binding. Its setters also decide visibility. Empty content hides the content line, a
 * non-null time shows the time line, and setUserStatus shows a status only for the contact type.
 */
package com.dortefen.mobile.search.ui.view.list;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.bumptech.glide.Glide;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.utils.SizeUtils;
import com.dortefen.mobile.search.R;
import com.dortefen.mobile.search.expose.SearchParams;
import com.dortefen.mobile.search.ui.view.CircleImageView;
import com.dortefen.mobile.search.utils.BackgroundUtil;

import io.github.rockerhieu.textview.MisTextView;

import org.jetbrains.annotations.NotNull;

public class RecordSearchResultView extends LinearLayout {
    /**
     * Eight dp converted to pixels once, at class load, from the application context; used as
     * inner padding for group avatars.
     */
    private static final int PADDING = SizeUtils.dp2px(BaseApplication.getAppContext(),8);

    protected CircleImageView avatarView;
    protected MisTextView nameView;
    protected MisTextView contentView;
    private TextView timeView;

    public RecordSearchResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TextView getContentTxt() {
        return contentView;
    }

    public TextView getNameTxt() {
        return nameView;
    }


    public void hideContent() {
        contentView.setVisibility(GONE);
    }
    public void hideTime(){
        timeView.setVisibility(GONE);
    }
    /**
     * Must run before any setter, because it assigns the child views they use; the constructor
     * calls it. The background comes from the theme's selectable item attribute, which gives touch
     * feedback.
     */
    public void init(Context context) {
        inflate(context, R.layout.layout_record_search_result_view, this);
        avatarView = this.findViewById(R.id.image_search_avatar);

        nameView = (MisTextView) this.findViewById(R.id.text_search_name);
        nameView.setKeywordColor(R.color.color_1564FF);
        nameView.setNameColor(R.color.color_1564FF);

        contentView = (MisTextView) this.findViewById(R.id.text_search_content);
        timeView = this.findViewById(R.id.time_tv);

        setBackgroundResource(BackgroundUtil.getDrawableRes(context, R.attr.selectableItemBackground));
    }

    /**
     * An empty or null address is replaced by a fixed default image address, and any other address
     * gets a fixed query string appended. Padding is set in both branches, so a group's padding is
     * cleared when the same view later shows a person.
     */
    private void loadAvatar(Context context, String avatarUrl, CircleImageView imageView,boolean isGroup) {
        if (TextUtils.isEmpty(avatarUrl)) {
            avatarUrl = "https://wos.58cdn.com.cn/GhEdCbAZyGn/meishi01/mis_session_group@3x.png?h=100&w=100&ss=1&cpos=middle";
        } else {
            avatarUrl = avatarUrl + "?h=100&w=100&ss=1&cpos=middle";
        }
        imageView.setBorderWidth(0);
        if(isGroup) {
            imageView.setPadding(PADDING, PADDING, PADDING, PADDING);
        }else {
            imageView.setPadding(0,0,0,0);
        }
        Glide.with(context)
                .load(avatarUrl)
                .error(R.drawable.search_icon_user_male)
                .dontAnimate()
                .into(imageView);
    }


    /**
     * Null and empty content both hide the view; otherwise it is made visible before the text is
     * set.
     */
    public void setContent(String content) {
        if (!TextUtils.isEmpty(content)) {
            showContent();
            contentView.setText(content);
        } else {
            hideContent();
        }
    }

    /**
     * A null name leaves the previous text in place.
     */
    public void setName(String name) {
        if (name != null) {
            nameView.setText(name);
        }
    }

    public void setName(@StringRes int name) {
        nameView.setText(name);
    }


    public void setTime(String time){
        if(time!=null){
            timeView.setVisibility(VISIBLE);
        }
        timeView.setText(time);
    }

    /**
     * Only the exact type "contact" shows the status; every other type hides it. The type must not
     * be null, since equals is called on it.
     */
    public void setUserStatus(String status, @SearchParams.SearchType @NotNull String type) {
        if (type.equals("contact")) {
            avatarView.setUserStatus(status);
        } else {
            avatarView.hideStatus();
        }
    }

    public void showContent() {
        contentView.setVisibility(VISIBLE);
    }

    public void setContent(@StringRes int text) {
        contentView.setText(text);
    }
}
