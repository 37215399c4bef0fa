/*
 * Runs the red packet record screen: two record lists under tabs, plus a panel that shows whether
 * a WeChat account is bound and lets the user bind or unbind it. The activity is the MVP view: it
 * forwards tab switches, clicks and the entered password to the presenter, and the presenter
 * reports back through setWechatData, setUserInfo, showToast and the loading and dialog callbacks.
 * One password dialog serves both binding and unbinding, and pendingAction tells the presenter
 * which one a confirmed password is for. bindListeners uses views that initActivityViews looks up,
 * so it needs those fields set first.
 */
package com.dortefen.mobile.imkit.chat.redpacket.ui.record;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.android.material.tabs.TabLayout;
import com.dortefen.mobile.annotation.Route;
import com.dortefen.mobile.base.app.support.base.BaseMvpActivity;
import com.dortefen.mobile.base.common.utils.ScreenUtils;
import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.chat.redpacket.widget.UnbindWechatView;
import com.dortefen.mobile.imkit.chat.redpacket.widget.VerifyPasswordDialog;
import com.dortefen.mobile.loadingview.LoadingView;
import com.dortefen.mobile.toolbar.ToolbarUtil;
import com.dortefen.mobile.widget.dialog.BottomDialog;

import de.hdodenhof.circleimageview.CircleImageView;

@Route(path = "mis://RedEnvelope/Record#push")
public class RedPacketRecordActivity extends BaseMvpActivity<RedPacketRecordContract.RedPacketRecordView, RedPacketRecordContract.RedPacketRecordPresenter> implements RedPacketRecordContract.RedPacketRecordView, View.OnClickListener, VerifyPasswordDialog.OnConfirmClickListener, UnbindWechatView.OnUnbindWechatListener, RedPacketReceiveRecordFragment.OnUserInfoCallback, RedPacketReceiveRecordFragment.RelationBindEvent {

    /**
     * Tab index 0 goes with receiveFragment and any other index with sendFragment, as chosen in
     * showRecordFragment.
     */
    private TabLayout tabLayout;
    private FragmentManager fragmentManager;
    /**
     * Both lists are instances of the same fragment class; setType("1") and setType("2") in
     * initActivityViews are what tell them apart.
     */
    private RedPacketReceiveRecordFragment receiveFragment;
    private RedPacketReceiveRecordFragment sendFragment;

    private TextView settingView;

    /**
     * After setWechatData, exactly one of unbindLayout and bindedLayout is visible: unbindLayout
     * when no account is bound, bindedLayout when one is.
     */
    private View unbindLayout;
    private View bindedLayout;

    private CircleImageView avatarView;
    private TextView accountNameView;
    private TextView bindWechatView;
    private TextView wechatAccountView;

    private LoadingView loadingView;
    private VerifyPasswordDialog verifyDialog;
    /**
     * Created on the first click on the setting view; onCancel and onUnbindClick dismiss it and
     * rely on that click having happened.
     */
    private BottomDialog unbindDialog;
    //1：绑定微信前校验，2：解绑前校验
    private int pendingAction = 1;

    /**
     * Both fragments stay added to the same container, and only their visibility is swapped, so
     * each list keeps its state while hidden.
     */
    private void showRecordFragment(int index) {
        FragmentTransaction fragmenTransaction = fragmentManager.beginTransaction();
        if (index == 0) {
            fragmenTransaction.show(receiveFragment);
            fragmenTransaction.hide(sendFragment);
        } else {
            fragmenTransaction.show(sendFragment);
            fragmenTransaction.hide(receiveFragment);
        }
        fragmenTransaction.commit();
    }

    private void showVerifyDialog() {
        // The guard keeps a second call from reopening an open dialog; the width is set after
        // show() so it applies to the window now on screen, e.g. a 1080 px wide screen gives 864
        // px.
        if (verifyDialog != null && !verifyDialog.isShowing()) {
            verifyDialog.show();
            WindowManager.LayoutParams layoutParams = verifyDialog.getWindow().getAttributes();
            layoutParams.width = (int) (ScreenUtils.getScreenWidth(RedPacketRecordActivity.this) * 0.8);
            verifyDialog.getWindow().setAttributes(layoutParams);
        }
    }

    @Override
    protected void bindListeners() {
        settingView.setOnClickListener(this);
        bindWechatView.setOnClickListener(this);
        // Selecting a tab swaps the visible list and asks the presenter to load that tab's
        // records; reselecting the current tab does nothing, so it does not reload.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showRecordFragment(tab.getPosition());
                if (tab.getPosition() == 0) {
                    getPresenter().loadReceiveRecords(RedPacketRecordActivity.this);
                } else {
                    getPresenter().loadSendRecords(RedPacketRecordActivity.this);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void bindWeChat() {
        getPresenter().bindWeChat(RedPacketRecordActivity.this);
    }

    @Override
    public void dismissLoading() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void dismissValidateDialog() {
        if (verifyDialog != null && verifyDialog.isShowing()) {
            verifyDialog.dismiss();
        }
    }

    @Override
    protected RedPacketRecordContract.RedPacketRecordPresenter createPresenter() {
        return new RedPacketRecordPresenter();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_redpacket_record;
    }

    @Override
    protected void initActivityViews() {
        ToolbarUtil.initToolbar(RedPacketRecordActivity.this, R.string.redpacket_record);
        settingView = (TextView) findViewById(R.id.tv_redpacket_record_setting);
        avatarView = findViewById(R.id.image_redpacket_record_head);
        accountNameView = findViewById(R.id.tv_redpacket_record_account_name);
        bindWechatView = findViewById(R.id.text_redpacket_record_bind_wechat);
        wechatAccountView = findViewById(R.id.tv_redpacket_record_bind_wechat_account);
        unbindLayout = findViewById(R.id.layout_redpacket_unbind);
        bindedLayout = findViewById(R.id.layout_redpacket_binded);
        tabLayout = findViewById(R.id.redpacket_record_tab);
        loadingView = findViewById(R.id.redpacket_record_loading_view);
        //初始化tab数据
        tabLayout.addTab(tabLayout.newTab().setText("我收到的"));
        tabLayout.addTab(tabLayout.newTab().setText("我发出的"));
        // The activity is the confirm listener, so a password typed in the dialog reaches
        // onConfirmClick; the builder is also handed to the dialog.
        VerifyPasswordDialog.Builder builder = new VerifyPasswordDialog.Builder(RedPacketRecordActivity.this);
        verifyDialog = builder.setConfirmListener(RedPacketRecordActivity.this).create();
        verifyDialog.setBuilder(builder);
        //初始化fragment
        receiveFragment = new RedPacketReceiveRecordFragment();
        sendFragment = new RedPacketReceiveRecordFragment();
        fragmentManager = getSupportFragmentManager();
        // The first transaction adds both lists to one container; showRecordFragment(0) then
        // commits a second one that hides the sent list.
        if (fragmentManager != null) {
            FragmentTransaction fragmenTransaction = fragmentManager.beginTransaction();
            fragmenTransaction.add(R.id.fragment_redpacket_record_list, receiveFragment);
            fragmenTransaction.add(R.id.fragment_redpacket_record_list, sendFragment);
            fragmenTransaction.commit();
            showRecordFragment(0);
        }
        // "1" marks the received list and "2" the sent list, in the same order as the tabs.
        receiveFragment.setType("1");
        sendFragment.setType("2");
    }

    @Override
    public void onCancel() {
        unbindDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Setting click: opens the bottom sheet with the unbind view and asks the presenter to
        // refresh the bind status.
        if (viewId == R.id.tv_redpacket_record_setting) {
            if (unbindDialog == null) {
                unbindDialog = new BottomDialog();
            }
            // Disables the setting view for 500 ms; the handler's message 1 turns clicking back
            // on. This runs before the isShow check, so a click while the sheet is open also
            // starts the delay.
            settingView.setClickable(false);
            handler.sendEmptyMessageDelayed(1, 500);
            if (unbindDialog.isShow()) {
                return;
            }
            // A fresh unbind view is built each time the sheet opens, with the activity as its
            // listener so onUnbindClick gets its clicks.
            UnbindWechatView unbindWechatView = new UnbindWechatView(RedPacketRecordActivity.this);
            unbindWechatView.OnUnbindWechatListener(this);
            unbindDialog.setView(unbindWechatView);
            unbindDialog.show(getSupportFragmentManager(), "unbind");
            getPresenter().loadBindStatus(this);
        } else if (viewId == R.id.text_redpacket_record_bind_wechat) {//绑定微信
            // The verify dialog opens only when WeChat is installed; otherwise a toast asks the
            // user to install it. The page report is sent in both cases.
            final boolean wechatInstalled = getPresenter().isWeChatInstalled(this);
            if (wechatInstalled) {
                pendingAction = 1;
                showVerifyDialog();
            } else {
                Toast.makeText(this, "请安装微信，完成后续操作", Toast.LENGTH_SHORT).show();
            }
            getPresenter().reportPage(this, "红包记录页");
        }
    }

    @Override
    public void onConfirmClick(View v, String password) {
        // The presenter learns from pendingAction whether this password is for binding (1) or
        // unbinding (2).
        getPresenter().verifyPassword(password, pendingAction);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onUnbindClick() {
        unbindDialog.dismiss();
        showVerifyDialog();
        pendingAction = 2;
        getPresenter().unbindWeChat(RedPacketRecordActivity.this);
    }

    @Override
    public void setNickName(String nick) {
        setWechatData(nick);
    }

    @Override
    public void setUserInfo(String name, String headUrl) {
        accountNameView.setText(name);
        Glide.with(this).asBitmap().load(headUrl + "?h=500&w=400&ss=1&cpos=middle").centerCrop().into(new BitmapImageViewTarget(avatarView) {
            @Override
            protected void setResource(Bitmap resource) {
                avatarView.setImageBitmap(resource);
            }
        });
    }

    @Override
    public void setWechatData(String data) {
        // Null or empty data means no account is bound: the setting view and the bound panel are
        // hidden and the unbound panel is shown. Both branches hide the loading view.
        if (TextUtils.isEmpty(data)) {
            settingView.setVisibility(View.GONE);
            bindedLayout.setVisibility(View.GONE);
            unbindLayout.setVisibility(View.VISIBLE);
            dismissLoading();
        } else {
            wechatAccountView.setText(data);
            settingView.setVisibility(View.VISIBLE);
            bindedLayout.setVisibility(View.VISIBLE);
            unbindLayout.setVisibility(View.GONE);
            dismissLoading();
        }
    }

    @Override
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(RedPacketRecordActivity.this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void unbindWechat() {
        settingView.setVisibility(View.GONE);
        bindedLayout.setVisibility(View.GONE);
        unbindLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showToast(int resId) {
        Toast.makeText(RedPacketRecordActivity.this, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs on the looper of the thread that creates the activity, and only handles message 1,
     * which onClick posts to turn clicking back on for the setting view.
     */
    Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    settingView.setClickable(true);
                    break;
            }
        }
    };

}
