/*
 * Dialog that collects a star rating and a comment of up to 100 chars for the app given by id and
 * name, and posts them through ScoreRequestCenter. Each rating change switches the bar's drawable
 * and label to the new whole-star level. The first change also calls expand() to show the comment
 * box, counter, label and submit button. Submit sends the request and dismisses the dialog
 * straight away; the result arrives later as a toast. Every dismissal clears the comment and the
 * stars.
 */
package com.dortefen.mobile.plugin.weblib.ui.score;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.base.common.utils.SizeUtils;
import com.dortefen.mobile.plugin.view.dialog.BaseLayoutGravityDialog;
import com.dortefen.mobile.plugin.weblib.R;
import com.dortefen.mobile.plugin.weblib.bean.H5AppScoreBean;
import com.dortefen.mobile.plugin.weblib.http.request.ScoreRequestCenter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

public class ScoreDialog extends BaseLayoutGravityDialog implements View.OnClickListener, RatingBar.OnRatingBarChangeListener {

    private static final String REQUEST_POST_RATE = "REQUEST_POST_RATE";

    /**
     * Star levels used by setLevel and setLevelText; level 0 takes the empty default branch and
     * changes nothing.
     */
    public static final int START_LEVEL_0 = 0;
    public static final int START_LEVEL_1 = 1;
    public static final int START_LEVEL_2 = 2;
    public static final int START_LEVEL_3 = 3;
    public static final int START_LEVEL_4 = 4;
    public static final int START_LEVEL_5 = 5;

    protected RatingBar mRatingBar;
    private ImageView mIvClose;
    private TextView mTvTitle;
    private EditText mEtContent;
    private TextView mTvCount;
    private TextView mTvEstimate;
    private Button mBtSubmit;

    private String mAppId;
    private String mAppName;

    /**
     * Starts false, so the first rating change calls expand(); collapse() sets it back to false.
     */
    private boolean isExpand = false;

    private ScoreRequestCenter api = new ScoreRequestCenter();

    /**
     * appId and appName are sent with the score, and appName also fills the title.
     */
    public ScoreDialog(@NonNull Context context, String appId, String appName) {
        super(context);
        this.mAppId = appId;
        this.mAppName = appName;
    }

    private void postRate() {
        H5AppScoreBean scoreBean = new H5AppScoreBean();
        scoreBean.setAppId(mAppId);
        scoreBean.setAppName(mAppName);
        scoreBean.setComment(mEtContent.getText().toString().trim());
        // The rating is truncated and clamped to 1..5: 0 stars is sent as 1, and 3.5 as 3.
        scoreBean.setScore(Math.min(5, Math.max(1, (int) mRatingBar.getRating())));

        // The toasts use the application context, so they do not depend on the dialog, which
        // onClick dismisses right after posting.
        api.startScore(REQUEST_POST_RATE, "startScore", scoreBean, new IRequestUICallBack() {
            @Override
            public void onUIThreadFail(String s, String s1, String s2, HashMap map) {
                Toast.makeText(BaseApplication.getAppContext(), "评价失败", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onUIThreadSuccess(String s, Object o, HashMap map) {
                Toast.makeText(BaseApplication.getAppContext(), "评价成功", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 收起
     */
    public void collapse() {
        mBtSubmit.setVisibility(View.INVISIBLE);
        mTvCount.setVisibility(View.INVISIBLE);
        mEtContent.setVisibility(View.INVISIBLE);
        mTvEstimate.setVisibility(View.INVISIBLE);
        // Collapsed, the content is 194dp tall with 40dp bottom padding; expand() removes the
        // padding and sets the height to 375dp.
        mContentView.setPadding(0, 0, 0, SizeUtils.dp2px(getContext(), 40));
        mContentView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(getContext(), 194)));
        isExpand = false;
    }

    /**
     * 展开
     */
    public void expand() {
        mBtSubmit.setVisibility(View.VISIBLE);
        mTvCount.setVisibility(View.VISIBLE);
        mEtContent.setVisibility(View.VISIBLE);
        mTvEstimate.setVisibility(View.VISIBLE);
        mContentView.setPadding(0, 0, 0, 0);
        mContentView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(getContext(), 375)));
        isExpand = true;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.dialog_score;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_submit) {
            // postRate reads the comment and rating before dismiss(), whose listener clears both.
            postRate();
            dismiss();
        } else if (id == R.id.iv_close) {
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIvClose = (ImageView) mContentView.findViewById(R.id.iv_close);
        mTvTitle = (TextView) mContentView.findViewById(R.id.tv_title);

        // The title resource is a format string filled with the app name.
        String title=getContext().getString(R.string.score_title_symbol);

        mTvTitle.setText(String.format(title,mAppName));


        mRatingBar = (RatingBar) mContentView.findViewById(R.id.rb_score);
        mTvEstimate = (TextView) mContentView.findViewById(R.id.tv_estimate);
        mEtContent = (EditText) mContentView.findViewById(R.id.et_comment);
        // The 100-char filter matches the "/100" shown by the counter below.
        mEtContent.setFilters(new InputFilter[]{new LengthInputFilter(100)});
        mEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                String comment=s.toString().trim();

                // The counter shows the trimmed length, so "  ab " shows 2/100 while the filter
                // counts all 5 chars.
                mTvCount.setText(comment.length()+"/100");

            }
        });
        // mTvCount is looked up after the watcher is attached; this works only because no text
        // change fires before this line.
        mTvCount = (TextView) mContentView.findViewById(R.id.tv_count);
        mRatingBar.setOnRatingBarChangeListener(this);
        // Level 0 changes nothing, so the bar keeps its current drawable until the first rating
        // change.
        setLevel(START_LEVEL_0);
        mBtSubmit = (Button) findViewById(R.id.bt_submit);
        mIvClose.setOnClickListener(this);
        mBtSubmit.setOnClickListener(this);

        // Clearing here means a later show() of the same instance starts with an empty comment and
        // zero stars.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mEtContent.setText("");
                mRatingBar.setRating(0);
            }
        });
    }


    @Override
    public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {

        // setProgressDrawableTiled needs API 21, so below that the drawable stays the same; the
        // cast truncates, so 3.5 stars gives level 3.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setLevel((int) ratingBar.getRating());
        }

        if (!isExpand) {
            expand();
        }

        // The label is updated on every API level; a rating of 0 leaves the previous text in
        // place.
        setLevelText((int) ratingBar.getRating());
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setLevel(@StartLevel int level) {
        switch (level) {
            case START_LEVEL_1:
                mRatingBar.setProgressDrawableTiled(BaseApplication.getAppContext().getResources().getDrawable(R.drawable.meeting_ratingbar_drawable_1));
                break;
            case START_LEVEL_2:
                mRatingBar.setProgressDrawableTiled(BaseApplication.getAppContext().getResources().getDrawable(R.drawable.meeting_ratingbar_drawable_2));
                break;
            case START_LEVEL_3:
                mRatingBar.setProgressDrawableTiled(BaseApplication.getAppContext().getResources().getDrawable(R.drawable.meeting_ratingbar_drawable_3));
                break;
            case START_LEVEL_4:
                mRatingBar.setProgressDrawableTiled(BaseApplication.getAppContext().getResources().getDrawable(R.drawable.meeting_ratingbar_drawable_4));
                break;
            case START_LEVEL_5:
                mRatingBar.setProgressDrawableTiled(BaseApplication.getAppContext().getResources().getDrawable(R.drawable.meeting_ratingbar_drawable_5));
                break;
            case START_LEVEL_0:
                default:

                break;

        }
    }

    /**
     * Level 1 shows "1分/很差" (1 point, very poor), and so on up to 5; any other value keeps the
     * current text.
     */
    public void setLevelText(@StartLevel int level) {
        switch (level) {
            case START_LEVEL_1:
                mTvEstimate.setText("1分/很差");
                break;
            case START_LEVEL_2:
                mTvEstimate.setText("2分/不好");
                break;
            case START_LEVEL_3:
                mTvEstimate.setText("3分/一般");
                break;
            case START_LEVEL_4:
                mTvEstimate.setText("4分/好");
                break;
            case START_LEVEL_5:
                mTvEstimate.setText("5分/很好");
                break;
            case START_LEVEL_0:
            default:
                break;

        }
    }

    /**
     * Source-only IntDef that lets lint flag ints outside 0..5 passed to setLevel and
     * setLevelText; at runtime any such value falls into the default branch.
     */
    @IntDef({START_LEVEL_0, START_LEVEL_1, START_LEVEL_2, START_LEVEL_3
            , START_LEVEL_4, START_LEVEL_5})
    @Retention(RetentionPolicy.SOURCE)
    public @interface StartLevel {
    }
}
