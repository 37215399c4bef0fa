/*
 * Renders a notice card row with a title, the publish date as month-day, and an optional cover and
 * summary. A tap opens the notice's original URL in the in-app web page under a fixed "notice"
 * title and logs an analytics event. Long-presses are consumed with no action, and block making is
 * turned off.
 */
package com.dortefen.mobile.imkit.chat.chatholder;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.bumptech.glide.Glide;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.utils.SizeUtils;
import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.message.IMessageNoticeBody;
import com.dortefen.mobile.lib.analysis.AnalysisCenter;
import com.dortefen.mobile.plugin.weblib.ui.WebActivity;
import com.dortefen.mobile.plugin.weblib.webview.commonconfig.DefaultConfig;
import com.dortefen.mobile.plugin.weblib.webview.commonconfig.SimpleConfig;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class NoticeHolder extends ItemHolder<IMessageNoticeBody> {

    private TextView titleView;
    private TextView timeView;
    private ImageView coverView;
    private TextView summaryView;
    private CardView cardView;
    private Guideline guideline;
    /**
     * One shared formatter for all holders. It uses the pattern MM-dd and the default locale
     * captured when the class loads.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd", Locale.getDefault());
    /**
     * These pixel sizes are converted from dp once, when the class loads.
     */
    private static int marginHorizontal = SizeUtils.dp2px(BaseApplication.getAppContext(), 12f);
    private static int marginVertical = SizeUtils.dp2px(BaseApplication.getAppContext(), 4f);
    private static int cardElevation = SizeUtils.dp2px(BaseApplication.getAppContext(), 1f);
    private static int cardRadius = SizeUtils.dp2px(BaseApplication.getAppContext(), 7f);

    public NoticeHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.txt_chat_notice_title);
        timeView = (TextView) itemView.findViewById(R.id.txt_chat_notice_time);
        coverView = (ImageView) itemView.findViewById(R.id.img_chat_notice_cover);
        summaryView = itemView.findViewById(R.id.txt_chat_notice_summary);
        guideline = itemView.findViewById(R.id.guideline2);
        cardView = itemView.findViewById(R.id.card);
    }

    private void resetLayoutMargins() {
        guideline.setGuidelineEnd(0);
        ConstraintLayout.LayoutParams bubbleLayoutLp = (ConstraintLayout.LayoutParams) bubbleLayout.getLayoutParams();
        bubbleLayoutLp.goneLeftMargin = 0;
        bubbleLayoutLp.goneStartMargin = 0;
        bubbleLayoutLp.setMargins(0,0,0,0);
        RelativeLayout.LayoutParams cardLayoutLp = (RelativeLayout.LayoutParams) cardView.getLayoutParams();
        cardLayoutLp.setMargins(marginHorizontal, marginVertical, marginHorizontal, marginVertical);
        cardView.setCardElevation(cardElevation);
        cardView.setRadius(cardRadius);
    }

    @Override
    public boolean onLongClick(View v) {
        // Always returns true, so a long-press is swallowed and no message menu appears.
        return true;
    }

    @Override
    public int getTargetId() {
        // Makes the card, not the default bubble, the view that receives taps.
        return R.id.card;
    }

    @Override
    public boolean onMessageClick(IMessage message) {
        IMessageNoticeBody noticeBody = (IMessageNoticeBody) message.getMessageBody();
        openNoticeUrl(noticeBody.getOriginalUrl(), noticeBody.getTitle());
        // The event is logged after the web page has been started.
        AnalysisCenter.onEvent(mContext, "im_notice_item");
        return true;
    }


    private void openNoticeUrl(String url, String title) {
        // The page title is always the "notice" string resource, not the notice's own title.
        DefaultConfig.Builder builder = new DefaultConfig.Builder()
                .setUrl(url)
                .setTitle(mContext.getString(R.string.notice));
        SimpleConfig config = new SimpleConfig(builder);

        Intent intent = WebActivity.newIntent(mContext, config);
        mContext.startActivity(intent);
    }

    @Override
    public void setData(@NonNull IMessageNoticeBody noticeBody) {
        titleView.setText(noticeBody.getTitle());

        // SimpleDateFormat.format(Object) accepts only a Date or a Number of epoch milliseconds.
        timeView.setText(dateFormat.format(noticeBody.getPublishTime()));

        // Visibility is set in both branches because recycled holders may still show a previous
        // notice's cover.
        if (TextUtils.isEmpty(noticeBody.getCoverUrl())) {
            coverView.setVisibility(View.GONE);
        } else {
            coverView.setVisibility(View.VISIBLE);
            Glide.with(mContext)
                    .load(noticeBody.getCoverUrl())
                    .centerCrop()
                    .into(coverView);
        }

        // A summary that is null or empty hides the view, so the layout closes up.
        if (!TextUtils.isEmpty(noticeBody.getSummary())) {
            summaryView.setVisibility(View.VISIBLE);
            summaryView.setText(noticeBody.getSummary());
        } else {
            summaryView.setVisibility(View.GONE);
        }

    }

    @Override
    protected boolean isCanMakeBlock() {
        return false;
    }
}
