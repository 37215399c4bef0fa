/*
 * Bottom comment bar for a topic screen. It inflates a layout with a comment count, an input box,
 * a send label and a comment area, and exposes these views through getters. The host calls
 * onShowData when topic data arrives and onTextChanged as the input changes. Both methods switch
 * between showing the count and showing the send label, which is drawn in #999999 when idle and
 * #F74C31 when there is text.
 */
package com.dortefen.mobile.firmim.logic.topic.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.mobile.firmim.R;
import com.dortefen.mobile.firmim.logic.topic.detail.model.TopicBean;

import java.util.Objects;

public class BottomEditView extends RelativeLayout {

    private TextView commentCount;
    private EditText commentEdit;
    private TextView releaseTxt;
    private RelativeLayout layoutComments;

    public BottomEditView(Context context) {
        this(context, null);
    }

    public BottomEditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so the child views are found before any getter can be called.
     */
    public BottomEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.layout_topic_bottom_edit, this);
        commentCount = (TextView) findViewById(R.id.text_topic_detail_comment);
        commentEdit = (EditText) findViewById(R.id.edit_topic_detail_comment);
        releaseTxt = (TextView) findViewById(R.id.text_topic_detail_release);
        layoutComments = (RelativeLayout) findViewById(R.id.layout_topic_comments);
    }

    public TextView getCommentCount() {
        return commentCount;
    }

    public EditText getCommentEdit() {
        return commentEdit;
    }

    public RelativeLayout getCommentLayout() {
        return layoutComments;
    }

    public String getEditText(){
        // Throws NullPointerException with the given message if the layout did not supply the edit
        // box.
        return Objects.requireNonNull(commentEdit, "the editText is null!").getText().toString();
    }

    public TextView getReleaseTxt() {
        return releaseTxt;
    }

    /**
     * Returns true and shows the comment count when the topic has at least one comment. Otherwise
     * it hides the count, shows the idle send label and returns false.
     */
    public boolean onShowData(TopicBean bean) {
        boolean flag =false;
        if (bean.getComments() != null && bean.getComments().size() > 0) {
            commentCount.setVisibility(VISIBLE);
            commentCount.setText(bean.getCommentNumSimple());
            releaseTxt.setVisibility(GONE);
            flag = true;
        } else {
            commentCount.setVisibility(GONE);
            releaseTxt.setVisibility(VISIBLE);
            releaseTxt.setTextColor(Color.parseColor("#999999"));
        }
        return flag;
    }

    /**
     * Non-empty input always shows the highlighted send label. For empty input, isEmpty picks the
     * state: false shows the count with no send label, and true shows the idle send label instead.
     */
    public void onTextChanged(CharSequence charSequence,boolean isEmpty) {
        if (charSequence.length() == 0) {
            releaseTxt.setVisibility(GONE);
            if (!isEmpty)
                commentCount.setVisibility(VISIBLE);
            else {
                commentCount.setVisibility(GONE);
                releaseTxt.setVisibility(VISIBLE);
                releaseTxt.setTextColor(Color.parseColor("#999999"));
            }
        } else {
            releaseTxt.setTextColor(Color.parseColor("#F74C31"));
            releaseTxt.setVisibility(VISIBLE);
            commentCount.setVisibility(GONE);
        }
    }
}
