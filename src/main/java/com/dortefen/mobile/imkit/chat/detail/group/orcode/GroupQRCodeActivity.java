/*
 * Shows a group's QR code screen where the avatar, name and member count come straight from the
 * launching intent, while the QR image is fetched by a QRCodePresenter created here. The activity
 * is the passive side of QRCodeContract. Button taps and share-window picks go to the presenter,
 * which calls back into the show methods to update views, or into clipTargetView and shareClipView
 * to get clipLayout, the region that is saved or shared as an image. The presenter must be
 * attached and given the group arguments before its onStart runs.
 */
package com.dortefen.mobile.imkit.chat.detail.group.orcode;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dortefen.mobile.annotation.Route;
import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.base.ChatBaseActivity;
import com.dortefen.mobile.imkit.chat.view.ShareAdapter;
import com.dortefen.mobile.imkit.chat.view.ShareItem;
import com.dortefen.mobile.imkit.chat.view.SharePlatformWindow;
import com.dortefen.mobile.toolbar.ToolbarUtil;

import java.util.List;

/**
 * @Description: 群二维码 Activity
 */
@Route(path = "/im/group/qrcode")
public class GroupQRCodeActivity extends ChatBaseActivity implements View.OnClickListener, QRCodeContract.View, ShareAdapter.OnShareListener {

    private ViewGroup clipLayout;

    private ImageView avatarView;
    private TextView roseView;
    private TextView numsView;

    private ImageView qrCodeView;
    private TextView saveButton;
    private TextView shareButton;

    private SharePlatformWindow sharePlatformWindow;

    private QRCodeContract.Presenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_orcode);
        ToolbarUtil.initToolbar(this, R.string.im_group_orcode);
        // initView must run first, because initIntent fills the views it looks up and calls the
        // presenter it creates.
        initView();
        initIntent();
    }

    private void initIntent() {
        Intent intent = getIntent();
        // 展示头像
        showAvatarView(intent.getStringExtra("avatar"));
        // 展示群人数
        int nums = intent.getIntExtra("memberCount", 0);
        // A missing memberCount extra reads as 0, and the count fills the resource's format slot,
        // so 12 members gives that string with 12 in place.
        String fmt = String.format(getResources().getString(R.string.im_group_orcode_nums), nums);
        showNumsView(fmt);
        // 展示群名称
        showRoseView(intent.getStringExtra("groupName"));

        // Only groupId and userTag reach the presenter, and setArgs has to come before onStart
        // because the QR request sends userTag.
        Bundle bundle = new Bundle();
        bundle.putString("groupId", intent.getStringExtra("groupId"));
        bundle.putString("userTag", intent.getStringExtra("userTag"));
        presenter.setArgs(bundle);
        presenter.onStart();
    }

    private void initView() {
        avatarView = findViewById(R.id.iv_orcode_avatar);
        roseView = findViewById(R.id.tv_orcode_rose);
        numsView = findViewById(R.id.tv_orcode_nums);

        qrCodeView = findViewById(R.id.iv_orcode);
        saveButton = findViewById(R.id.chat_orcode_save);
        shareButton = findViewById(R.id.chat_orcode_share);

        saveButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        clipLayout = findViewById(R.id.layout_clip);

        presenter = new QRCodePresenter();
        presenter.attach(this);
    }

    @Override
    public void showAvatarView(CharSequence url) {
        Glide.with(this).load(url)
                .placeholder(R.drawable.icon_chat_sticker_holder)
                .error(R.drawable.icon_chat_sticker_error).into(avatarView);
    }

    @Override
    public void showRoseView(CharSequence content) {
        roseView.setText(content);
    }

    @Override
    public void showNumsView(CharSequence content) {
        numsView.setText(content);
    }

    @Override
    public void showQRCodeView(Bitmap qrCode) {
        qrCodeView.setImageBitmap(qrCode);
    }

    @Override
    public void showQRFailed() {
        Toast.makeText(this, R.string.im_group_load_failed, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showSaveResult(boolean ret) {
        String content = ret ?
                getResources().getString(R.string.im_orcode_save_success) :
                getResources().getString(R.string.im_orcode_save_failed);
        Toast.makeText(this, content, Toast.LENGTH_LONG).show();
    }

    @Override
    public void clipTargetView() {
        // Runs synchronously, so the presenter's saved bitmap is replaced before this returns,
        // which onSaveClick relies on.
        presenter.clipBitmap(this, clipLayout);
    }

    @Override
    public void showSharePlatform(List<ShareItem> shareItems) {
        // The window is built once with the first list it receives; later calls reuse it and
        // ignore any new list.
        if (sharePlatformWindow == null) {
            sharePlatformWindow = new SharePlatformWindow(this, shareItems, this);
        }
        sharePlatformWindow.show();
    }

    @Override
    public void dismissSharePlatform() {
        if (sharePlatformWindow != null) {
            sharePlatformWindow.dismiss();
        }
    }

    @Override
    public void onShareEvent(Context context, ShareItem item) {
        presenter.onShareEvent(context, item);
    }

    @Override
    public void onClick(View view) {

        // Only the save and share buttons register this listener, so any other id falls through
        // with no action.
        int i = view.getId();
        if (i == R.id.chat_orcode_save) {
            presenter.onSaveClick(this);

        } else if (i == R.id.chat_orcode_share) {
            presenter.onShareClick(this);
        }
    }

    @Override
    public void shareClipView() {
        // Hands the live layout, not a clipped bitmap, to the presenter's WeChat share.
        presenter.onWeChatShare(this, clipLayout);
    }

    @Override
    public void shareFailed(final String message) {
        // Posts to the UI thread so the toast is shown on the main thread whatever thread the
        // share error is reported on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(GroupQRCodeActivity.this, message, Toast.LENGTH_LONG).show();

            }
        });
    }
}
