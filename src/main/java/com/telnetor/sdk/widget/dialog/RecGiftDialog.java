/*
 * Builds a dialog that shows two money amounts, their labels, a message, a tip and two buttons
 * sharing one click listener. Unlike the dialogs built on BaseDialog, it extends Dialog directly.
 * The Builder inflates the layout once and writes setter values straight into its views. create
 * wraps the view in a dialog using the base dialog theme, which the back key can cancel but an
 * outside touch cannot.
 */
package com.telnetor.sdk.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telnetor.sdk.R;

public class RecGiftDialog extends Dialog {

    public RecGiftDialog(Context context) {
        super(context);
    }

    public RecGiftDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public RecGiftDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public static class Builder {
        private Context context;
        private TextView vipMsgView;
        private TextView countMsgView;
        private TextView vipTipView;
        private TextView giftCountMsgView;
        private TextView recMoneyView;
        private TextView giftView;
        private Button cancelButton;
        private Button enterButton;

        private View contentView;
        private DialogInterface.OnCancelListener cancelListener;

        public Builder(Context context) {
            this.context = context;
            contentView = LayoutInflater.from(context).inflate(R.layout.pay58sdk_rec_gift_dialog, null);
            vipMsgView = contentView.findViewById(R.id.rec_gift_vip_msg);
            countMsgView = contentView.findViewById(R.id.rec_gift_count_msg);
            giftCountMsgView = contentView.findViewById(R.id.rec_gift_gift_count_msg);
            vipTipView = contentView.findViewById(R.id.rec_gift_vip_tip);
            recMoneyView = contentView.findViewById(R.id.tv_rec_money);
            giftView = contentView.findViewById(R.id.tv_rec_gift);
            cancelButton = contentView.findViewById(R.id.btn_rec_gift_cancel);
            enterButton = contentView.findViewById(R.id.btn_rec_gift_continue);
        }

        /**
         * Both buttons stay visible whatever setters were called, since this builder keeps no show
         * flags.
         */
        public RecGiftDialog create() {
            RecGiftDialog dialog = new RecGiftDialog(context, R.style.BaseDialog);
            dialog.setOnCancelListener(cancelListener);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(contentView);
            dialog.setCancelable(true);
            return dialog;
        }

        public Builder setCancelButton(int resId) {
            cancelButton.setText(resId);
            return this;
        }

        public Builder setCancelButton(String text) {
            cancelButton.setText(text);
            return this;
        }

        public Builder setEnterButton(int resId) {
            enterButton.setText(resId);
            return this;
        }

        public Builder setEnterButton(String text) {
            enterButton.setText(text);
            return this;
        }

        public Builder setGiftMoney(String money) {
            giftView.setText(money);
            return this;
        }

        /**
         * A null or empty tag is skipped, so the label keeps the text the layout already has; the
         * money setters, in contrast, always overwrite.
         */
        public Builder setGiftMoneyTag(String tag) {
            if (!TextUtils.isEmpty(tag)) {
                giftCountMsgView.setText(tag);
            }
            return this;
        }

        /**
         * This resource overload always writes, while the string overload below skips empty text.
         */
        public Builder setMessage(int resId) {
            vipMsgView.setText(resId);
            return this;
        }

        public Builder setMessage(String message) {
            if (!TextUtils.isEmpty(message)) {
                vipMsgView.setText(message);
            }

            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        /**
         * One listener serves both the cancel and continue buttons, so it has to compare view ids.
         */
        public Builder setOnClickListener(View.OnClickListener listener) {
            cancelButton.setOnClickListener(listener);
            enterButton.setOnClickListener(listener);
            return this;
        }

        public Builder setRecMoney(String recMoney) {
            recMoneyView.setText(recMoney);
            return this;
        }

        public Builder setRecMoneyTag(String tag) {
            if (!TextUtils.isEmpty(tag)) {
                countMsgView.setText(tag);
            }
            return this;
        }

        /**
         * An empty tip leaves the tip view's existing text in place.
         */
        public Builder setVipTips(String tips) {
            if (!TextUtils.isEmpty(tips)) {
                vipTipView.setText(tips);
            }
            return this;
        }
    }
}
