/*
 * Hosts the group notice editor: it builds a toolbar with a publish text button and, when the
 * presenter asks for it, a history icon, and caps the input at maxNoticeLength characters.
 * onCreate must run initView before initIntent, since initIntent uses the presenter and input
 * created there; the presenter then fills the field with the current notice. Publishing goes
 * click, offline check, confirm dialog, onConfirm, presenter.publishNotice, and the presenter
 * reports back through onPublishComplete and popBackPage. A "message_sended" event on MyEventBus
 * also calls popBackPage while the activity is registered, between onCreate and onDestroy.
 */
package com.dortefen.mobile.imkit.chat.detail.notice.edit;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.dortefen.mobile.annotation.Route;
import com.dortefen.mobile.base.common.utils.KeyboardUtils;
import com.dortefen.mobile.base.common.utils.SizeUtils;
import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.base.ChatBaseActivity;
import com.dortefen.mobile.imkit.chat.ChatActivity2;
import com.dortefen.mobile.imkit.chat.detail.notice.MaxTextLengthFilter;
import com.dortefen.mobile.imkit.line.LineManager;
import com.dortefen.mobile.imkit.widget.dialog.SimpleDialog;
import com.dortefen.mobile.imkit.widget.dialog.inter.OnConfirmListener;
import com.dortefen.mobile.imlib.event.MyEventBus;
import com.dortefen.mobile.imlib.event.MyEventBusEvent;
import com.dortefen.mobile.lib.analysis.AnalysisCenter;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.toolbar.ToolbarUtil;
import com.dortefen.mobile.widget.CanClickScrollView;

import org.greenrobot.eventbus.Subscribe;

@Route(path = "/im/group/groupNotice/edit")
public class NoticeEditActivity  extends ChatBaseActivity implements NoticeEditContract.NoticeEditView, TextWatcher, OnConfirmListener, View.OnClickListener {

    private Toolbar toolbar;
    private TextView publishButton;
    private ImageView historyButton;
    private EditText  noticeInput;

    private NoticeEditContract.NoticeEditPresenter presenter;

    /**
     * Fixed ids given to the views built in code, so onClick can tell the two toolbar buttons
     * apart by id.
     */
    private static final int publishButtonId = 286331153;
    private static final int historyButtonId = 286331154;

    /**
     * Length passed to MaxTextLengthFilter and used to clamp the cursor in showNoticeView.
     */
    private static final int maxNoticeLength = 993;

    /**
     * 显示键盘
     */
    private void showKeyboard(View view) {
        // The tapped view is not used; the keyboard is always opened for noticeInput.
        KeyboardUtils.showSoftInput(this, noticeInput);
    }

    /**
     * 添加历史公告按钮
     */
    private void addHistoryButton() {
        historyButton = new ImageView(this);
        historyButton.setImageResource(R.mipmap.icon_group_notice_history);
        historyButton.setId(historyButtonId);
        // Gravity.RIGHT places the icon at the toolbar's right edge, with a 16dp gap from it.
        Toolbar.MarginLayoutParams params = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT);
        params.rightMargin = SizeUtils.dp2px(this, 16);
        toolbar.addView(historyButton, params);
        historyButton.setOnClickListener(this);
    }

    private void initIntent() {
        Intent intent = getIntent();
        Bundle args = intent.getExtras();
        // setArgs must come before onStart, because onStart shows the notice of the group that
        // setArgs reads from the extras.
        presenter.setArgs(args);
        presenter.onStart();
        // The watcher is attached after onStart fills in the existing notice, so that pre-filled
        // text does not recolour the publish button or make it clickable.
        noticeInput.addTextChangedListener(this);
        // The presenter sets this flag in setArgs when the passed group has no notice.
        if (presenter.getIsShowHistoryButton()) {
            addHistoryButton();
        }
    }

    /**
     * 初始化页面
     */
    private void initView() {
        toolbar = ToolbarUtil.initToolbar(this, R.string.group_chat_notice);
        // 添加完成按钮
        publishButton = new TextView(this);
        publishButton.setText(getResources().getString(R.string.group_notice_ok));
        publishButton.setTextColor(getResources().getColor(R.color.color_cacbcc));
        publishButton.setId(publishButtonId);
        publishButton.setTextSize(17);
        publishButton.setOnClickListener(this);
        // Must follow setOnClickListener, which makes a view clickable again; the button stays
        // inert until the first text change.
        publishButton.setClickable(false);

        Toolbar.MarginLayoutParams params = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT);
        params.rightMargin = SizeUtils.dp2px(this, 15);
        toolbar.addView(publishButton, params);

        noticeInput = findViewById(R.id.et_group_notice);
        // Replaces any filters declared in the layout with just the length cap.
        noticeInput.setFilters(new InputFilter[]{new MaxTextLengthFilter(maxNoticeLength)});
        CanClickScrollView view = findViewById(R.id.sv_group_notice);
        // Tapping the scroll area around the input brings up the keyboard.
        view.setOnClickListener((v) -> {
            showKeyboard(v);
        });

        // Created last in initView; initIntent relies on both this presenter and noticeInput being
        // ready.
        presenter = new NoticeEditPresenter();
        presenter.attach(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_edit);
        initView();
        initIntent();
        // Paired with the unregister in onDestroy so eventBusEvent only runs while the activity
        // exists.
        MyEventBus.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyEventBus.getInstance().unregister(this);
    }

    @Override
    public void showNoticeView(String notice) {
        noticeInput.setText(notice);
        // Keeps the cursor within the capped text: a 40-character notice puts it at 40, a
        // 1200-character one at 993.
        int cursorPosition = notice.length() < maxNoticeLength ? notice.length() : maxNoticeLength;
        noticeInput.setSelection(cursorPosition);
    }

    @Override
    public void showPublishDialog(boolean isEmpty) {
        // When offline, only a toast is shown and no dialog opens, so nothing is published.
        if (LineManager.getInstance().isOffline()) {
            Toast.makeText(this, R.string.off_line_tips_can_not_do, Toast.LENGTH_SHORT).show();
            return;
        }
        SimpleDialog.Builder builder = new SimpleDialog.Builder(this);
        // isEmpty picks the wording and confirm label for clearing the notice instead of
        // publishing one; either way onConfirm sends the current text.
        builder.setMessage(getResources().getString(
                isEmpty ? R.string.group_notice_clear : R.string.group_notice_publish_desc));
        builder.setConfirmTxt(getResources().getString(isEmpty ? R.string.group_notice_clear_confirm : R.string.group_notice_publish_ok));
        builder.setConfirmListener(this);
        builder.create().show();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Grey for empty text, orange otherwise; after any edit the button stays clickable even
        // when empty, so an empty submit leads to the clear dialog.
        if (TextUtils.isEmpty(s)) {
            publishButton.setTextColor(getResources().getColor(R.color.color_cacbcc));
        } else {
            publishButton.setTextColor(getResources().getColor(R.color.mis_orange));
        }
        publishButton.setClickable(true);
    }

    @Subscribe
    public void eventBusEvent(MyEventBusEvent myEventBusEvent) {
        // Null events and any other type are ignored.
        if (myEventBusEvent != null && "message_sended".equals(myEventBusEvent.type)) {
            popBackPage();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The publish button asks for a dialog whose wording depends on whether the input is
        // empty, so empty input selects the clear-notice dialog.
        if (id == publishButtonId) {
            // 点击完成按钮
            showPublishDialog(TextUtils.isEmpty(noticeInput.getText().toString()));
        } else if (id == historyButtonId) {
            // 点击历史公告按钮
            AnalysisCenter.onEvent(this, "im_groupNotice_historyList");
            // Passes the group owner id to the history list, or "" when the presenter has no group
            // or owner.
            Router.build("/im/group/groupNoticeHistoryList").with("groupMaster", presenter.getGroupMaster()).go(this);
        }
    }

    @Override
    public void onConfirm() {
        String noticeText = noticeInput.getText().toString();
        // Sends the text as shown, without trimming; an empty string is passed through when
        // clearing.
        presenter.publishNotice(noticeText);
    }

    @Override
    public void onPublishComplete(boolean success) {
        // Called by the presenter once per publish request, with success or failure.
        Toast.makeText(this, success ? getResources().getString(R.string.group_notice_success) : getResources().getString(R.string.group_notice_failed), Toast.LENGTH_LONG).show();
    }

    @Override
    public void popBackPage() {
        // Opens ChatActivity2 with a plain intent; this activity itself is not finished here.
        startActivity(new Intent(this,ChatActivity2.class));
    }


}
