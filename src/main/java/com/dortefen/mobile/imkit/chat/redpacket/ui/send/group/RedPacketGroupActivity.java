/*
 * Screen for sending a group red packet, routed at /im/redpacket/group, acting as the view half of
 * RedPacketGroupContract. Text watchers pass each edit of the amount and count fields to the
 * presenter, which answers through view methods that enable the send button, recolor fields and
 * set the button label, limit text and maximum count. Tapping send passes the button's text as the
 * amount along with greeting and count, the password dialog's confirm goes to validatePassword,
 * and each onResume asks the presenter to poll the pay result.
 */
package com.dortefen.mobile.imkit.chat.redpacket.ui.send.group;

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

@Route(path = "/im/redpacket/group")
public class RedPacketGroupActivity extends BaseMvpActivity<RedPacketGroupContract.RedPacketView,
        RedPacketGroupContract.Presenter> implements RedPacketGroupContract.RedPacketView,
        View.OnClickListener, VerifyPasswordDialog.OnConfirmClickListener {

    private EditText moneyEditText;
    private Button sendButton;
    private TextView recordView;
    private TextView limitView;
    private TextView maxNumsView;
    private EditText numsEditText;
    private EditText greetingsEditText;
    /**
     * Built once in initActivityViews and reused for every show and dismiss.
     */
    private VerifyPasswordDialog verifyPasswordDialog;

    @Override
    public void backward() {
        finish();
    }

    @Override
    protected void bindListeners() {
        // Runs after each edit that the filters let through, with the field's full current text.
        moneyEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                getPresenter().inputMoney(RedPacketGroupActivity.this, editable.toString());
            }
        });
        // Filters run in order: MoneyInputFilter first, then a cap of 8 characters on the amount
        // text.
        InputFilter[] filters = {new MoneyInputFilter(), new InputFilter.LengthFilter(8)};
        moneyEditText.setFilters(filters);
        numsEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                getPresenter().inputNums(RedPacketGroupActivity.this, editable.toString());
            }
        });

        sendButton.setOnClickListener(this);
        recordView.setOnClickListener(this);

    }

    /**
     * Called by the presenter after a correct password; this activity is the context passed on.
     */
    @Override
    public void bindWeChat() {
        getPresenter().bindWeChat(this);
    }

    @Override
    public void dismissDialog() {
        if (verifyPasswordDialog != null)
            verifyPasswordDialog.dismiss();
    }

    @Override
    protected RedPacketGroupContract.Presenter createPresenter() {
        return new RedPacketGroupPresenter();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.red_packet_slide_out_from_bottom);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_redpacket_group;
    }

    @Override
    protected void initActivityViews() {
        ToolbarUtil.initToolbar(this, R.string.redpacket_send);
        recordView = (TextView) findViewByIds(R.id.tv_right);
        moneyEditText = (EditText) findViewById(R.id.redpacket_et_money);
        sendButton = (Button) findViewById(R.id.redpacket_btn_send);
        maxNumsView = (TextView) findViewById(R.id.redpacket_tv_nums_max);
        limitView = (TextView) findViewById(R.id.tv_redpacket_limit);
        numsEditText = (EditText) findViewById(R.id.redpacket_group_nums);
        greetingsEditText = (EditText) findViewById(R.id.redpacket_et_greetings);

        verifyPasswordDialog = new VerifyPasswordDialog.Builder(this).setConfirmListener(this).create();

        recordView.setText(getString(R.string.redpacket_record));
    }

    @Override
    public void moneyBtnEnable(boolean enable) {
        sendButton.setEnabled(enable);
    }

    /**
     * true applies the chat text color and false the primary red-packet color; the presenter
     * decides which state counts as an exception.
     */
    @Override
    public void moneyException(boolean redPacketException) {
        int colorId = redPacketException ? R.color.chat_txt_color : R.color.redpacket_color_primary;

        moneyEditText.setTextColor(getResources().getColor(colorId));
    }

    @Override
    public void numsException(boolean redPacketException) {
        int colorId = redPacketException ? R.color.chat_txt_color : R.color.redpacket_color_primary;

        numsEditText.setTextColor(getResources().getColor(colorId));
    }

    @Override
    public void onBindResult(boolean success) {
        Toast.makeText(this, getString(success ? R.string.redpacket_wechat_bind_success
                : R.string.redpacket_wechat_bind_failed), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        if (id == R.id.redpacket_btn_send) {
            // Drops taps that ClickUtil judges too fast, so a quick double tap does not send
            // twice.
            if (ClickUtil.clickTooFast()) {
                return;
            }
            // The amount comes from the send button's label, which showBtnMoney sets from the
            // presenter, not from the amount field.
            getPresenter().sendPacket(sendButton.getText().toString(),
                    greetingsEditText.getText().toString(),
                    numsEditText.getText().toString());
        } else if (id == R.id.tv_right) {
            // Opens the record screen tagged with the group-send source, which the record
            // presenter reports when it is created.
            Router.build("mis://RedEnvelope/Record#push")
                    .with("redpacket_record_source", "群聊发红包").go(this);
        }
    }

    @Override
    public void onConfirmClick(View view, String password) {
        getPresenter().validatePassword(password);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The default transition is turned off before super.onCreate so the slide-in below takes
        // its place.
        disableActivityAnim();
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.red_packet_slide_in_from_bottom, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the pay result is checked each time the screen returns to the
        // front.
        getPresenter().loopPayResult();
    }

    @Override
    public void onSendRpFailed(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void sendClikable(boolean clickable) {
        sendButton.setClickable(clickable);
    }

    /**
     * Caps the count field at 4 characters, replacing any filters set on it earlier.
     */
    @Override
    public void setNumLength(int count) {
        InputFilter[] filters = {new InputFilter.LengthFilter(4)};
        numsEditText.setFilters(filters);
    }

    @Override
    public void showBtnMoney(String money) {
        sendButton.setText(money);
    }

    @Override
    public void showLimitDes(String des) {
        // INVISIBLE rather than GONE keeps the row's space when there is no limit text, so the
        // layout below does not shift.
        limitView.setText(des);
        // 占位
        limitView.setVisibility(TextUtils.isEmpty(des) ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void showMaxNumsView(int count) {
        maxNumsView.setText(String.format(getString(R.string.redpacket_group_max), count));
    }

    /**
     * Only failures are shown; a success shows nothing here.
     */
    @Override
    public void showPayResult(boolean success, String message) {
        if (!success) {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void showVerifyDialog() {
        if (verifyPasswordDialog != null && !verifyPasswordDialog.isShowing()) {
            verifyPasswordDialog.show();
            // The width is set after show(), once the dialog window exists; a 1080-pixel-wide
            // screen gives an 864-pixel dialog.
            WindowManager.LayoutParams lp = verifyPasswordDialog.getWindow().getAttributes();
            lp.width = (int) (ScreenUtils.getScreenWidth(this) * 0.8);
            verifyPasswordDialog.getWindow().setAttributes(lp);
        }
    }
}
