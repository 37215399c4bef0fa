/*
 * Screen for sending a one-to-one red packet. It is the view half of an MVP pair: the presenter
 * keeps the amount, the request state and the payment polling. Each edit of the amount goes to the
 * presenter, which sets the send button's text and enabled state, the limit hint and the field
 * colour. The password dialog, WeChat binding and result toasts appear only when the presenter
 * asks for them. Coming back to the foreground restarts payment polling.
 */
package com.dortefen.mobile.imkit.chat.redpacket.ui.send.single;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.dortefen.mobile.annotation.Route;
import com.dortefen.mobile.base.app.support.base.BaseMvpActivity;
import com.dortefen.mobile.base.common.utils.ScreenUtils;
import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.chat.redpacket.ui.send.SimpleTextWatcher;
import com.dortefen.mobile.imkit.chat.redpacket.util.MoneyInputFilter;
import com.dortefen.mobile.imkit.chat.redpacket.widget.VerifyPasswordDialog;
import com.dortefen.mobile.imkit.utils.ClickUtil;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.toolbar.ToolbarUtil;

@Route(path = "/im/redpacket/private")
public class RedPacketPrivateActivity extends BaseMvpActivity<RedPacketPrivateContract.RedPacketView, RedPacketPrivateContract.Presenter>
        implements RedPacketPrivateContract.RedPacketView, View.OnClickListener, VerifyPasswordDialog.OnConfirmClickListener {

    private EditText moneyInput, greetingsInput;
    private Button sendButton;
    private TextView limitText, recordLink;
    private VerifyPasswordDialog verifyDialog;

    @Override
    public void backward() {
        // The presenter calls this after a payment check succeeds, so the screen closes with the
        // slide-out animation set in finish().
        finish();
    }

    @Override
    protected void bindListeners() {
        recordLink.setOnClickListener(this);
        sendButton.setOnClickListener(this);

        moneyInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Runs on every change, including deleting down to an empty field, which the
                // presenter parses as 0 and rejects as below the minimum.
                getPresenter().inputMoney(RedPacketPrivateActivity.this, s.toString());
            }
        });

        // 限制输入用户的输入格式为0.00
        moneyInput.setFilters(new InputFilter[]{new MoneyInputFilter(), new InputFilter.LengthFilter(6)});
    }

    @Override
    public void bindWeChat() {
        getPresenter().bindWeChat(this);
    }

    @Override
    public void moneyBtnEnable(boolean b, String text) {
        sendButton.setText(text);
        sendButton.setEnabled(b);
    }

    @Override
    public void dismissDialog() {
        if (verifyDialog != null) {
            verifyDialog.dismiss();
        }
    }

    @Override
    protected RedPacketPrivateContract.Presenter createPresenter() {
        return new RedPacketPrivatePresenter();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_redpacket_private;
    }

    @Override
    protected void initActivityViews() {
        ToolbarUtil.initToolbar(this, R.string.redpacket_send);

        recordLink = (TextView) findViewByIds(R.id.tv_right);
        moneyInput = (EditText) findViewById(R.id.redpacket_et_money);
        sendButton = (Button) findViewById(R.id.redpacket_btn_send);
        limitText = (TextView) findViewById(R.id.tv_redpacket_limit);
        greetingsInput = (EditText) findViewById(R.id.redpacket_et_greetings);

        verifyDialog = new VerifyPasswordDialog.Builder(this)
                .setConfirmListener(this)
                .create();

        recordLink.setText(getString(R.string.redpacket_record));
    }

    @Override
    public void moneyException(boolean b) {
        // 通过b位 来判定输入框显示的颜色
        int color = b ? R.color.chat_txt_color : R.color.redpacket_color_primary;
        // b is true when the amount is inside the allowed range, which gives the normal chat text
        // colour; otherwise the redpacket_color_primary colour marks the value.
        moneyInput.setTextColor(getResources().getColor(color));
    }

    @Override
    public void onBindResult(boolean isSuccess) {
        Toast.makeText(this, getString(isSuccess ? R.string.redpacket_wechat_bind_success
                        : R.string.redpacket_wechat_bind_failed),
                Toast.LENGTH_LONG).show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.redpacket_btn_send) {
            // 防抖
            if (ClickUtil.clickTooFast()) {
                return;
            }
            // The amount is not read here: the presenter uses the value it parsed on the last edit
            // of the money field.
            getPresenter().sendPacket(sendButton.getText().toString(),
                    greetingsInput.getText().toString());
        } else if (id == R.id.tv_right) {
            Router.build("mis://RedEnvelope/Record#push")
                    .with("redpacket_record_source", "单聊发红包").go(this);
        }
    }

    @Override
    public void onConfirmClick(View view, String password) {
        getPresenter().validatePassword(password);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The base class animation is switched off before super.onCreate, so the bottom slide-in
        // set right after is the one that plays; finish() plays the matching slide-out.
        disableActivityAnim();
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.red_packet_slide_in_from_bottom, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs again when the user returns from the WeChat payment screen; the presenter
        // polls only if a packet was sent and has an id.
        getPresenter().loopPayResult();
    }

    @Override
    public void onSendRpFailed(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void sendClikable(boolean b) {
        // Clickability is toggled apart from the enabled state, so a pending send blocks taps
        // without touching the amount-based enabled flag.
        sendButton.setClickable(b);
    }

    @Override
    public void showLimitDes(String limit) {
        limitText.setText(limit);
        // The presenter sends an empty message for an in-range amount, and that hides the hint row
        // entirely.
        limitText.setVisibility(TextUtils.isEmpty(limit) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showPayResult(boolean result, String message) {
        if (!result) {
            // A successful payment needs no toast here, because the presenter closes the screen
            // through backward().
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void showVerifyDialog() {
        Dialog dialog = verifyDialog;
        if (dialog != null && !dialog.isShowing()) {
            // The width is set after show(), once the dialog window is displayed: 80% of the
            // screen, e.g. 864 px on a 1080 px wide screen.
            verifyDialog.show();
            WindowManager.LayoutParams lp = verifyDialog.getWindow().getAttributes();
            lp.width = (int) (ScreenUtils.getScreenWidth(this) * 0.8);
            verifyDialog.getWindow().setAttributes(lp);
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.red_packet_slide_out_from_bottom);
    }
}
