/*
 * Shows one person's contact profile and lets the viewer act on it. onCreate resolves three router
 * services, builds the presenter, wires the views, then reads a user id from the launch intent and
 * asks the presenter to load it. The presenter answers through the Contract.View methods, which
 * fill the header, the info list, the bottom buttons and the common-contact card. A new avatar
 * comes back from the picker and crop screens, is uploaded, and reaches the presenter through
 * mHandler. A new signature comes back from MySignActivity. Header, button and info-row taps all
 * share one 500 ms debounce.
 */
package com.dortefen.mobile.plugin.contact.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.dortefen.image.photopicker.PhotoPickerApi;
import com.dortefen.image.photopicker.crop.Crop;
import com.dortefen.mobile.annotation.Route;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.utils.ActivityUtils;
import com.dortefen.mobile.base.common.utils.PhoneUtils;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.imlib.util.SyncMessageAnalysisUtil;
import com.dortefen.mobile.lib.analysis.AnalysisCenter;
import com.dortefen.mobile.libupload.image.ImageUploader;
import com.dortefen.mobile.libupload.image.UploadImageListener;
import com.dortefen.mobile.loadingview.LoadingView;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.plugin.contact.bean.AppHonourAuthModel;
import com.dortefen.mobile.plugin.contact.bean.DUserDetail;
import com.dortefen.mobile.plugin.contact.detail.ContactDetailPresenter;
import com.dortefen.mobile.plugin.contact.detail.DetailAdapter;
import com.dortefen.mobile.plugin.contact.mvp.Contract;
import com.dortefen.mobile.plugin.contact.select.R;
import com.dortefen.mobile.plugin.contact.utils.OpenUrlManager;
import com.dortefen.mobile.router_base.im.IConversationService;
import com.dortefen.mobile.router_base.im.IDailService;
import com.dortefen.mobile.router_base.im.IIMUserService;
import com.dortefen.mobile.widget.WaterMarkView;
import com.dortefen.mobile.widget.itemdecoration.DividerItemDecoration;

import java.util.List;
import java.util.Locale;
import java.util.Properties;

/**
 * One instance handles view clicks, switch changes, info-row clicks and reload taps from the
 * loading view, so each callback branches on the view id or the action type.
 */
@Route(path = "mis://im/contact/detail")
public class ContactDetailActivity extends ContactBaseActivity implements Contract.View,
        View.OnClickListener,
        DetailAdapter.DetailClickListener, LoadingView.OnFreshListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Message codes sent by the upload listener and handled by mHandler.
     */
    private static final int CODE_UPLOAD_FAIL = 200;
    private static final int CODE_UPLOAD_SUCCESS = 100;
    private IDailService iDailService;
    private IIMUserService iIMUserService;
    private IConversationService iConversationService;
    private Contract.Presenter presenter;
    private String userId;
    private String oaName;
    private String mySignature;
    /**
     * Time in milliseconds of the last accepted tap. onClick and onValueClick both read and write
     * it, so a tap in either one blocks taps in the other for 500 ms.
     */
    private long lastTimeSnap;

    // view
    private ImageView headImg;
    private TextView nameTxt;
    private ImageView ivGender;
    private TextView oaNameTxt;
    private TextView mySignatureTxt;
    private LinearLayout mySignLayout;
    private TextView honourTxt;
    private CardView mInfoListCard;
    private LoadingView mLoadingView;
    private LinearLayout bottomMenu;
    private View mSendMsgTxt;
    private View callTxt;
    private CardView commonCard;
    private Switch commonSwitch;

    /**
     * Holds the rows of the info card. Filled by showInfoList, and its row taps come back to
     * onValueClick and onValueLongClick.
     */
    private DetailAdapter part1Adapter;

    /**
     * Both request codes are matched in onActivityResult to tell the crop result from the
     * signature result.
     */
    private static final int REQUEST_CODE_PHOTO_CROP = 3;

    private static final int REQUEST_CODE_SET_SIGNATURE = 5;

    /**
     * The field initializer runs while the activity is constructed, so the handler is bound to
     * that thread's looper. The presenter and Toast calls therefore run there, whatever thread the
     * upload listener is called on.
     */
    private final Handler mHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == CODE_UPLOAD_SUCCESS) {
                Object obj = msg.obj;
                // A success message with no URL is dropped, and the presenter check drops results
                // that arrive after onDestroy has cleared it.
                if (obj == null) {
                    return;
                }
                String imgPath = obj.toString();
                if (presenter != null) {
                    presenter.changeAvatar(imgPath);
                }
            } else if (msg.what == CODE_UPLOAD_FAIL) {
                Toast.makeText(BaseApplication.getAppContext(), "上传失败,请重试", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * A null intent returns without loading anything.
     */
    private void initData(Intent intentData) {

        if (intentData == null) {
            return;
        }

        // Three extras are read in a fixed order, and each one present overrides the ones before
        // it. For example, an IMUser with id "a" plus a "userId" extra of "b" loads "b".
        IMUser paramUser = intentData.getParcelableExtra("extra_im_user");
        if (paramUser != null && paramUser.id != null) {
            userId = paramUser.id;
        }

        String inputUserId = intentData.getStringExtra("extra_im_user_id");
        if (inputUserId != null) {
            userId = inputUserId;
        }

        String inputShortId = intentData.getStringExtra("userId");
        if (inputShortId != null) {
            userId = inputShortId;
        }

        // presenter is already set here because onCreate builds it before calling this method. If
        // no extra matched, userId is still null when it is passed on.
        presenter.getUserInfo(userId);

    }

    /**
     * Must run after the services are resolved in onCreate, because the watermark text is read
     * from iIMUserService.
     */
    private void initView() {
        RelativeLayout headCard = findViewById(R.id.card_contact_detail_head);
        headImg = findViewById(R.id.image_person_detail_head);
        nameTxt = findViewById(R.id.text_view_person_detail_name);
        ivGender = findViewById(R.id.iv_gender);
        oaNameTxt = findViewById(R.id.text_view_person_detail_oa_name);
        honourTxt = findViewById(R.id.text_view_person_detail_honour);
        mySignLayout = findViewById(R.id.layout_my_sign);
        mySignatureTxt = findViewById(R.id.text_view_my_sign);
        commonCard = findViewById(R.id.card_person_detail_common_contact);
        commonSwitch = findViewById(R.id.switch_button_contact_detail_set_common_contact);
        RecyclerView part1Recycler = findViewById(R.id.recycler_person_detail_part_1);
        mInfoListCard = findViewById(R.id.card_person_detail_part_1);
        mLoadingView = findViewById(R.id.loading_person_detail);
        bottomMenu = findViewById(R.id.bottom_menu);
        mSendMsgTxt = findViewById(R.id.layout_person_detail_send_msg);
        callTxt = findViewById(R.id.layout_person_detail_call);

        WaterMarkView waterMarkView = findViewById(R.id.water_mark_person_detail);
        // Writes the signed-in user's OA name as a watermark, or empty text when the user service
        // could not be resolved.
        waterMarkView.setText(iIMUserService == null ? "" : iIMUserService.getOaName());

        part1Adapter = new DetailAdapter(this);

        part1Recycler.setLayoutManager(new LinearLayoutManager(this));
        part1Recycler.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        part1Recycler.setAdapter(part1Adapter);

        mLoadingView.setFreshListener(this);
        part1Adapter.setValueClickListener(this);

        headCard.setOnClickListener(this);
        honourTxt.setOnClickListener(this);
        mySignLayout.setOnClickListener(this);
        callTxt.setOnClickListener(this);
        mSendMsgTxt.setOnClickListener(this);
        commonSwitch.setOnCheckedChangeListener(this);

    }

    /**
     * Does nothing until the presenter holds a loaded IMUser.
     */
    private void pickerPhotos() {
        if (presenter.getIMUser() == null) {
            return;
        }
        String path = presenter.getIMUser().portraituri;
        // The last argument tells the preview whether this is the viewer's own profile. Its result
        // comes back under REQUEST_CODE_PHOTO_CROP.
        Intent preview = PhotoPickerApi.previewIntent(ContactDetailActivity.this,
                path, iIMUserService != null && iIMUserService.isSelf(userId));
        if (preview != null) startActivityForResult(preview, REQUEST_CODE_PHOTO_CROP);
    }

    /**
     * Uploads the local path of the cropped image. Progress updates are ignored, and success or
     * failure is handed to mHandler.
     */
    private void uploadImg(Uri url) {

        ImageUploader.getInstance().start(url.getPath(), false, new UploadImageListener() {
            @Override
            public void onSuccess(String imgUrl) {
                Message msg = Message.obtain();
                msg.what = CODE_UPLOAD_SUCCESS;
                msg.obj = imgUrl;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFail() {
                mHandler.sendEmptyMessage(CODE_UPLOAD_FAIL);
            }

            @Override
            public void onProgress(String s, float v) {
            }
        });
    }

    @Override
    public void hideBottomMenu() {
        if (bottomMenu != null) {
            bottomMenu.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideLoading() {
        if (mLoadingView != null) {
            mLoadingView.hideAll();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result is ignored for both request codes.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CODE_PHOTO_CROP && data != null) {
            Uri resultUri = Crop.getOutput(data);
            uploadImg(resultUri);
        } else if (requestCode == REQUEST_CODE_SET_SIGNATURE) {
            String signature = data.getStringExtra("contact_my_signature");
            setSignature(signature);
        }
    }

    /**
     * Fires only on user toggles, because setContactView detaches this listener while it sets the
     * switch from loaded data.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.switch_button_contact_detail_set_common_contact) {
            if (isChecked) {
                presenter.addContact();
            } else {
                presenter.cancelContact();
            }
        }
    }

    @Override
    public void onClick(View v) {

        // Debounce example: taps at 1000, 1300 and 1600 ms. The tap at 1300 is dropped and leaves
        // lastTimeSnap at 1000, so the tap at 1600 passes (600 ≥ 500).
        long curr = System.currentTimeMillis();
        if (curr - lastTimeSnap < 500) {
            return;
        }
        lastTimeSnap = curr;

        int i = v.getId();
        if (i == R.id.card_contact_detail_head) {
            pickerPhotos();
        } else if (i == R.id.layout_person_detail_send_msg) {
            if (iConversationService != null) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("IMUser", presenter.getIMUser());
                iConversationService.createSingleConversationAndGo(this, bundle);
            }

            // The screen closes after a chat tap even when the conversation service is
            // unavailable.
            finish();
            SyncMessageAnalysisUtil.conversationCreate(
                    ContactDetailActivity.this, "单聊", "详情");
        } else if (i == R.id.layout_person_detail_call) {
            if (iDailService != null) {
                // The dial service gets the user id, not a phone number.
                iDailService.dail(this, userId);
            }
            Properties propertys = new Properties();
            propertys.put("from", "个人详情");
            AnalysisCenter.onEvent(this, "addressbook_phone", propertys);
        } else if (i == R.id.text_view_person_detail_honour) {
            // The honour view opens only after setOaName has stored a non-empty OA name.
            if (!TextUtils.isEmpty(oaName)) {
                Intent intent = new Intent();
                intent.setAction("mis.intent.action.honour.person");
                Bundle data = new Bundle();
                data.putString("oaName", oaName);
                intent.putExtras(data);
                startActivity(intent);
            }
        } else if (i == R.id.layout_my_sign) {
            // The signature editor opens only on the viewer's own profile. Its result returns
            // under REQUEST_CODE_SET_SIGNATURE and goes to setSignature.
            if (iIMUserService == null || !iIMUserService.isSelf(userId)) {
                return;
            }
            // 个性签名
            Intent intent = new Intent(this, MySignActivity.class);
            intent.putExtra("contact_my_signature", mySignature);
            startActivityForResult(intent, REQUEST_CODE_SET_SIGNATURE);
            AnalysisCenter.onEvent(this, "im_into_introduction");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_contact_detail);
        // Each service is looked up by route path and may be null, so most call sites check it
        // before use.
        iDailService = (IDailService) Router.build("/mis/im/dail").navigation(BaseApplication.getAppContext());
        iConversationService = (IConversationService) Router.build("/mis/im/conversation").navigation(BaseApplication.getAppContext());
        iIMUserService = (IIMUserService) Router.build("/mis/im/userinfo").navigation(BaseApplication.getAppContext());

        ActivityUtils.initToolbar(this);
        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle(R.string.contact_detail);

        // The presenter is created here rather than through setPresenter, which ignores its
        // argument.
        presenter = new ContactDetailPresenter(this, iIMUserService);

        // initView comes before initData so the views exist when the presenter reports back.
        initView();
        initData(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the presenter lets mHandler drop upload results that arrive late.
        presenter = null;
    }

    @Override
    public void onFresh() {
        // The retry in the loading view reloads the same userId.
        presenter.getUserInfo(userId);
    }

    @Override
    public void onValueClick(DUserDetail.UserInfo value) {
        if (value != null) {

            DUserDetail.UserInfoAction action = value.action;
            if (action != null) {
                String actionType = action.actionType;
                String url = action.url;

                Properties propertys = new Properties();
                propertys.put("name", value.name);
                propertys.put("actionType", actionType);
                // The analytics event is logged before the debounce check, so it is recorded even
                // for taps that are then dropped.
                AnalysisCenter.onEvent(this, "user_contact_detail_action", propertys);


                long curr = System.currentTimeMillis();
                if (curr - lastTimeSnap < 500) {
                    return;
                }
                lastTimeSnap = curr;

                // Upper-casing with Locale.ROOT makes "open" match "OPEN" in any device locale. A
                // null type becomes "" and, like any unknown type, matches no case, so nothing
                // happens.
                if (actionType != null)
                    actionType = actionType.toUpperCase(Locale.ROOT);
                else
                    actionType = "";
                switch (actionType) {
                    case "OPEN":
                        OpenUrlManager.open(url, this);
                        break;
                    case "PHONE":
                        try {
                            if (!TextUtils.isEmpty(value.value)) {
                                PhoneUtils.dial(this, value.value);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case "EMAIL":
                        try {
                            if (!TextUtils.isEmpty(value.value)) {
                                PhoneUtils.sendEmail(this, value.value);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        }
    }

    /**
     * Copies a row's non-empty value to the clipboard and confirms it with a toast. Any failure is
     * swallowed without a message.
     */
    @Override
    public void onValueLongClick(DUserDetail.UserInfo value) {
        if (!TextUtils.isEmpty(value.value)) {
            try {
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardManager.setPrimaryClip(ClipData.newPlainText("Label", value.value));
                Toast.makeText(this, "复制成功", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                //ignore
            }

        }
    }

    /**
     * Hides the common-contact card when no attention data exists or its isShow flag is false.
     * Otherwise setContactView shows the card with the switch state.
     */
    public void setAttentionView(DUserDetail.Attention attention) {
        if (attention == null || !attention.isShow) {
            commonCard.setVisibility(View.GONE);
            return;
        }
        boolean hasAttention = attention.hasAttention();
        setContactView(hasAttention);
    }

    @Override
    public void setContactView(boolean isShowContact) {
        if (commonCard.getVisibility() == View.GONE) {
            commonCard.setVisibility(View.VISIBLE);
        }
        // Detaching the listener keeps a programmatic setChecked from calling addContact or
        // cancelContact.
        commonSwitch.setOnCheckedChangeListener(null);
        commonSwitch.setChecked(isShowContact);
        commonSwitch.setOnCheckedChangeListener(this);
    }

    /**
     * "1" selects the male icon, and any other non-empty code selects the female icon. Empty text
     * hides the icon.
     */
    public void setGender(String gender) {
        if (!TextUtils.isEmpty(gender)) {
            ivGender.setVisibility(View.VISIBLE);
            ivGender.setImageResource(gender.equals("1") ? R.drawable.icon_contact_gender_male
                    : R.drawable.icon_contact_gender_female);
        } else {
            ivGender.setVisibility(View.GONE);
        }
    }

    public void setName(String name) {
        nameTxt.setText(name);
    }

    public void setOaName(String oaName) {
        oaNameTxt.setText(oaName);
        this.oaName = oaName;
    }

    /**
     * A non-empty signature is stored in mySignature, which is later handed to the editor.
     */
    public void setSignature(@NonNull String signature) {
        mySignLayout.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(signature)) {
            this.mySignature = signature;
            mySignatureTxt.setText(signature);
        } else {
            // 自己显示默认签名，他人不显示《我的签名》一栏
            String userId = SpHelper.getInstance().getString("userID");
            // The signed-in id from SpHelper is compared with the viewed id. Your own profile
            // shows the default text, and anyone else's row is hidden.
            if (userId.equals(this.userId)) {
                mySignatureTxt.setText(R.string.contact_default_sign);
            } else {
                mySignLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills every part of the screen from one loaded detail. The gender value is turned into text
     * before the "1" check.
     */
    @Override
    public void setUserInfo(@NonNull DUserDetail userInfo) {
        setName(userInfo.getName());
        showAvatar(userInfo.getPortrait());
        setOaName(userInfo.getUsername());
        setGender("" + userInfo.getGendar());
        setSignature(userInfo.getSignature());
        List<DUserDetail.UserInfo> text = userInfo.getText();
        showInfoList(text);
        List<String> buttons = userInfo.getButtons();
        showButtons(buttons);
        DUserDetail.Attention attention = userInfo.getAttention();
        setAttentionView(attention);
    }

    @Override
    public void showAvatar(String avatarUrl) {
        int w = 100;
        int h = 100;
        // Appends fixed size query parameters to the URL. For example, "avatar" becomes
        // "avatar?h=100&w=100&ss=1&cpos=middle". A half-size thumbnail loads first, and the
        // default icon shows while loading and on error.
        RequestBuilder<Drawable> rb = Glide.with(getApplicationContext())
                .load(avatarUrl + "?h=" + h + "&w=" + w + "&ss=1&cpos=middle").thumbnail(0.5f).centerCrop().dontAnimate();
        rb.error(R.drawable.icon_favicon_male).placeholder(R.drawable.icon_favicon_male).into(headImg);
    }

    /**
     * A null or empty list hides the whole bottom menu.
     */
    public void showButtons(@NonNull List<String> buttons) {
        if (buttons == null || buttons.isEmpty()) {
            bottomMenu.setVisibility(View.GONE);
            return;
        }
        bottomMenu.setVisibility(View.VISIBLE);
        // The divider between buttons is hidden when only one button is listed. Only "chat" and
        // "phone" show a button, and other names are ignored.
        if (buttons.size() < 2) {
            findViewById(R.id.btn_line).setVisibility(View.GONE);
        }
        for (String bName : buttons) {
            if (TextUtils.equals("chat", bName)) {
                mSendMsgTxt.setVisibility(View.VISIBLE);
            } else if (TextUtils.equals("phone", bName)) {
                callTxt.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void showCallMenu(boolean isContact) {
        // A missing user service counts as "not self", so the menu shows only for a contact who is
        // not the viewer.
        boolean self = iIMUserService == null ? false : iIMUserService.isSelf(userId);
        if (isContact && !self) {
            bottomMenu.setVisibility(View.VISIBLE);
        } else {
            bottomMenu.setVisibility(View.GONE);
        }
    }

    @Override
    public void showHonourAuth(AppHonourAuthModel model) {
        // Only isAuth equal to 1 shows the badge, for example num 3 gives "3枚". Any other value
        // leaves the view as it was.
        if (model.isAuth == 1) {
            honourTxt.setVisibility(View.VISIBLE);
            honourTxt.setText(model.num + "枚");
        }
    }

    public void showInfoList(@NonNull List<DUserDetail.UserInfo> infos) {
        // An empty list leaves the info card in its previous visibility.
        if (infos.size() <= 0) {
            return;
        }
        mInfoListCard.setVisibility(View.VISIBLE);
        part1Adapter.setData(infos);
        part1Adapter.notifyDataSetChanged();
    }

    @Override
    public void showMessage(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showNoPermission() {
        mLoadingView.showNoPermission();
    }

    @Override
    public void showReload(@Nullable String hint) {
        mLoadingView.showFresh();
        // The reload text is replaced only when a non-empty hint is given. Otherwise the loading
        // view keeps its own text.
        if (!TextUtils.isEmpty(hint)) {
            mLoadingView.setFreshTxt(hint);
        }
    }

    @Override
    public void setPresenter(Contract.Presenter presenter) {
    }
}
