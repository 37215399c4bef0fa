/*
 * Builds a non-cancelable consent dialog whose body is HTML policy text with tappable links, and
 * reports the user's refuse or accept choice to a DialogInterface.OnClickListener. The Builder
 * inflates the layout and wires both buttons and the text in its constructor; create() then wraps
 * that same view in a dialog sized to 80% of the screen width. Button taps reach the listener as
 * BUTTON_NEGATIVE or BUTTON_POSITIVE only after both create() and setOnClickListener() have been
 * called, in either order. Each link tap opens its URL through an ACTION_VIEW intent.
 */
package com.dortefen.mobile.plugin.login.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dortefen.mobile.base.common.utils.ScreenUtils;
import com.dortefen.mobile.plugin.login.R;

public class PrivacyAuthDialog extends Dialog {

    public PrivacyAuthDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Holds the inflated view between construction and create(), and serves as the click listener
     * for both buttons.
     */
    public static class Builder implements View.OnClickListener {

        private final Context mContext;
        private final View mRoot;

        /**
         * Null until create() runs; onClick checks it, so taps made before then are dropped.
         */
        private PrivacyAuthDialog mDialog;
        private DialogInterface.OnClickListener mListener;

        public Builder(Context context) {
            mContext = context;
            // Inflating with a null parent means the root's layout_* attributes are not applied;
            // create() sets the width on the window instead.
            mRoot = LayoutInflater.from(context).inflate(R.layout.dialog_privacy_auth, null);
            mRoot.findViewById(R.id.privacy_auth_refuse).setOnClickListener(this);
            mRoot.findViewById(R.id.privacy_auth_accept).setOnClickListener(this);
            TextView view = mRoot.findViewById(R.id.privacy_auth_data);
            // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpans
            // added in setLinkClickable.
            view.setMovementMethod(LinkMovementMethod.getInstance());
            view.setAutoLinkMask(Linkify.WEB_URLS);
            view.setText(getClickableHtml());
        }

        /**
         * Parses the fixed HTML, then adds a custom span over every URLSpan it produced, so taps
         * go through showPrivacyAuth and links are drawn blue and underlined.
         */
        private CharSequence getClickableHtml() {
            String htmlText = "<font color=\"#444444\">根据《常见类型移动互联网应用程序必要个人信息范围规定》，本APP属于企业办公类型，主要功能为办公类相关功能，如即时聊天，日程管理，待办，合同签署等服务，我们依据相关法律制定了<font color=\"#308FFE\"><a href= \"https://docs.example/saas/privacy.html\">《隐私政策》</a></font>（详细版） ，请您在点击同意之前仔细阅读并充分理解相关条款，其中<font color=\"#333333\"><b>重点条款已经加粗或划线的方式向您重点提示，方便您了解自己的权利。</b>请您知悉，您同意隐私政策仅代表您已了解应用提供的功能，以及功能运行所需的必要个人信息，并不代表您已同意我们可以收集非必要个人信息，非必要个人信息会根据您使用过程中的授权情况单独征求您的同意。</font>" +
                    "<p>为了以简洁、清晰、易懂的方式让您了解【示例信息技术有限公司】（以下简称“我们”）运营的美事APP如何收集和使用您的个人信息情况，我们拟定如下摘要，供您快速了解。" +
                    "<p>一、为确保相关业务功能的正常实现，我们需要根据具体的使用场景调用对应的必要权限，并在调用前向您弹窗询问，具体的权限调用说明请见下表：<font color=\"#308FFE\"><a href= \"https://docs.example/saas/permission_list.html\"><u>《美事APP权限明细表》</u></a></font>。" +
                    "<p><font color=\"#333333\"><b>二、您在使用我们的产品功能时收集的信息</b></font>" +
                    "<p><font color=\"#333333\"><b>1、收集目的：用户登录与验证</b></font>" +
                    "<br>收集方式/类型：您的手机号。" +
                    "<p><font color=\"#333333\"><b>2、收集目的：即时通讯功能</b></font>" +
                    "<br>收集方式/类型：您自主与美事内其他第三方用工的消息及语音通话状态信息（非通话内容）。" +
                    "<p><font color=\"#333333\"><b>3、收集目的：日历功能</b></font>" +
                    "<br>收集方式/类型：您自主设置的日程信息。" +
                    "<p><font color=\"#333333\"><b>4、收集目的：消息通知</b></font>" +
                    "<br>收集方式/类型：您自主填写的联系方式。" +
                    "<p><font color=\"#333333\"><b>5、收集目的：信息登记</b></font>" +
                    "<br>收集方式/类型：您自主填写的姓名、联系方式、个人信息资料、地理位置、用户相册、邮箱、地址、实名认证信息；根据您使用的不同功能，收集的信息不同。" +
                    "<p><font color=\"#333333\"><b>6、收集目的：身份认证/签约认证服务</b></font>" +
                    "<br>收集方式/类型：使用您的手机号进行认证或核验；姓名、身份证号、银行卡号、手机号、人脸验证。" +
                    "<p><font color=\"#333333\"><b>7、收集目的：我的报酬</b></font>" +
                    "<br>收集方式/类型：您自主填写的联系方式。" +
                    "<p>关于我们如何收集您的个人信息，详见<font color=\"#308FFE\"><a href= \"https://docs.example/saas/user_info_list.html\"><u>《已收集个人信息清单》</u></a></font>。" +
                    "<p><font color=\"#333333\"><b>三、我们如何共享您的个人信息</b></font>" +
                    "<p>我们的某些服务将由授权合作伙伴提供。我们可能会与合作伙伴共享您的某些个人信息，以提供更好的客户服务和用户体验。我们与第三方共享的个人信息类型和目的，详见<font color=\"#308FFE\"><a href= \"https://docs.example/saas/share_infos.html\"><u>《与第三方共享个人信息清单》</u></a></font>。" +
                    "<p><font color=\"#333333\"><b>四、用户个人信息权益保障</b></font>" +
                    "<p>1、您有权管理您的个人信息，您可以通过我们的App中提供的功能设置进行上述操作。如果您无法通过上述方式进行管理，您可以通过我们提供的联系方式联系我们，我们将在15天内回复您的要求。" +
                    "<p>2、投诉举报：如您对本隐私政策有任何疑问或您在使用我们提供的服务时个人信息受到了侵扰，您可以通过4000000000电话与我们联系、或发送邮件至美事个人信息保护负责人的专用邮箱： privacy-feedback@mail.example咨询。" +
                    "<p>3、注销账号：<font color=\"#333333\"><b>您可以发送邮件到我们的邮箱privacy-feedback@mail.example申请注销账户，并在邮箱中留下您的联系方式，我们会有专人与您联系处理。</b></font></font>";
            // Font, bold, underline, paragraph and anchor tags become spans; each anchor becomes a
            // URLSpan that carries its href.
            Spanned spanned = Html.fromHtml(htmlText);
            // The text is copied into a mutable builder because new spans have to be added on top
            // of the parsed ones.
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(spanned);
            URLSpan[] urls = spannableStringBuilder.getSpans(0, spanned.length(), URLSpan.class);
            for (URLSpan span : urls) {
                setLinkClickable(spannableStringBuilder, span);
            }
            return spannableStringBuilder;
        }

        private void setLinkClickable(SpannableStringBuilder clickableHtmlBuilder, final URLSpan urlSpan) {
            int start = clickableHtmlBuilder.getSpanStart(urlSpan);
            int end = clickableHtmlBuilder.getSpanEnd(urlSpan);
            int flags = clickableHtmlBuilder.getSpanFlags(urlSpan);
            // 链接文字去掉首尾的书名号作为标题
            final CharSequence text = clickableHtmlBuilder.subSequence(start + 1, end - 1);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    String url = urlSpan.getURL();
                    showPrivacyAuth(text.toString(), url);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    // Runs every time the span is drawn, overriding the color set by the
                    // surrounding font tags.
                    ds.setColor(Color.parseColor("#308FFE"));
                    ds.setUnderlineText(true);
                }
            };
            // Covers the same range with the same flags as the URLSpan, which stays in place
            // alongside it.
            clickableHtmlBuilder.setSpan(clickableSpan, start, end, flags);
        }

        private void showPrivacyAuth(String title, String privacyUrl) {
            startWebActivity(mContext, privacyUrl, title);
        }

        /**
         * Returns silently for a null or empty URL; otherwise hands the URL to whichever app
         * handles ACTION_VIEW for it.
         */
        private void startWebActivity(@NonNull Context context, String mPrivacyUrl, String title) {
            if (TextUtils.isEmpty(mPrivacyUrl)) {
                return;
            }
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(mPrivacyUrl);
            intent.setData(uri);
            // Starting an activity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK
            // throws, so the Builder should be given an Activity context.
            context.startActivity(intent);
        }

        /**
         * Each call makes a new dialog from the same inflated view and replaces mDialog, so later
         * taps report the newest dialog.
         */
        public PrivacyAuthDialog create() {
            mDialog = new PrivacyAuthDialog(mContext, R.style.BaseDialog);
            mDialog.setContentView(mRoot);
            // Back presses and outside touches cannot dismiss it, so closing it is left to code
            // such as the listener.
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);

            Window window = mDialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            // 80% of the screen width in pixels, truncated: a screen 1080 pixels wide gives 864.
            wlp.width = (int) (ScreenUtils.getScreenWidth(mContext) * 0.8);

            window.setAttributes(wlp);
            return mDialog;
        }

        @Override
        public void onClick(View view) {
            // Taps are ignored until a listener is set and create() has run; any view id other
            // than the two buttons is ignored too.
            if (mListener != null && mDialog != null) {
                if (view.getId() == R.id.privacy_auth_refuse) {
                    mListener.onClick(mDialog, DialogInterface.BUTTON_NEGATIVE);
                } else if (view.getId() == R.id.privacy_auth_accept) {
                    mListener.onClick(mDialog, DialogInterface.BUTTON_POSITIVE);
                }
            }
        }

        /**
         * Returns this for chaining, and can be called before or after create().
         */
        public Builder setOnClickListener(DialogInterface.OnClickListener listener) {
            mListener = listener;
            return this;
        }
    }
}
