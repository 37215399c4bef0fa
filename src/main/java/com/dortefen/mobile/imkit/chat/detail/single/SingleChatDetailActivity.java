package com.dortefen.mobile.imkit.chat.detail.single;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.orhanobut.logger.Logger;
import com.dortefen.mobile.annotation.Route;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.app.util.StatusBarUtil;
import com.dortefen.mobile.base.common.utils.ActivityUtils;
import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.base.ChatBaseActivity;
import com.dortefen.mobile.imkit.chat.detail.ChatDetailHelper;
import com.dortefen.mobile.imkit.chat.file.ChatFileActivity;
import com.dortefen.mobile.imkit.chat.search.activity.SearchChatRecordsActivity;
import com.dortefen.mobile.imkit.conversation.ConManager;
import com.dortefen.mobile.imkit.line.LineManager;
import com.dortefen.mobile.imkit.unit.UserHelper;
import com.dortefen.mobile.imlib.event.MyEventBus;
import com.dortefen.mobile.imlib.event.MyEventBusEvent;
import com.dortefen.mobile.imlib.image.ImageLoader;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.lib.analysis.AnalysisCenter;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.plugin.contact.ContactInfoManger;
import com.dortefen.mobile.plugin.contact.activity.select.SelectCompanyContactActivity;
import com.dortefen.mobile.plugin.contact.utils.LargeBundleUtil;
import com.dortefen.mobile.router_base.mistodo.IMisTodoService;
import com.dortefen.mobile.widget.RoundImageView;

import java.util.ArrayList;
import java.util.Properties;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "mis://im/singleChatDetail")
public class SingleChatDetailActivity extends ChatBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private IConversation conversation;
    private ChatDetailHelper detailHelper;
    private RoundImageView headImage;
    private ImageView addButton;
    private TextView nameText;
    private View recordsContainer, fileEntry, messageEntry, todoEntry;
    private Switch topSwitch, shieldSwitch;
    /**
     * Cached target id passed to the record search; it stays null when no conversation was found.
     */
    private String conversationTargetId;
    private String tag = SingleChatDetailActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusColor(this, false, true, R.color.color_f0f2f5);
        setContentView(R.layout.activity_single_chat_detail);
        ActivityUtils.initToolbar(this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.chat_detail);
        }
        // Views must be looked up first, since initData writes into them and initListener attaches
        // listeners to them.
        initView();
        initData();
        initListener();
    }

    private void initData() {
        conversation = ConManager.getInstance().getCurrentConversation();
        if (conversation == null) {
            return;
        }
        conversationTargetId = conversation.getTargetId();
        // The name is only overwritten when present, so a null username leaves the layout's
        // default text.
        if (conversation.getFromUser().username != null) {
            nameText.setText(conversation.getFromUser().username);
        }

        ImageLoader.loadImUserImage(conversation.getFromUser(), headImage);
        // setSwitchState is used so that showing the stored pin and mute state does not run
        // onCheckedChanged; that would return early anyway here because detailHelper is not yet
        // created.
        setSwitchState(topSwitch, conversation.isTop());
        setSwitchState(shieldSwitch, conversation.isShield());
        detailHelper = new ChatDetailHelper(conversation);
        detailHelper.setSwitch(topSwitch, shieldSwitch, this);
    }

    private void initListener() {
        headImage.setOnClickListener(this);
        addButton.setOnClickListener(this);
        topSwitch.setOnCheckedChangeListener(this);
        shieldSwitch.setOnCheckedChangeListener(this);
        recordsContainer.setOnClickListener(this);
        fileEntry.setOnClickListener(this);
        messageEntry.setOnClickListener(this);
        todoEntry.setOnClickListener(this);
    }

    private void initView() {
        MyEventBus.getInstance().register(this);

        nameText = findViewById(R.id.single_item_name);
        addButton = findViewById(R.id.btn_single_add);
        headImage = findViewById(R.id.iv_single_head);
        topSwitch = findViewById(R.id.single_chat_detail_top_switch_button);
        shieldSwitch = findViewById(R.id.single_chat_detail_shield_switch_button);
        recordsContainer = findViewById(R.id.card_records_top_container);
        fileEntry = findViewById(R.id.entry_item_file);
        messageEntry = findViewById(R.id.entry_item_message);
        todoEntry = findViewById(R.id.app_item_todo);
    }

    // Updates the switch without triggering the checked-change listener
    private void setSwitchState(@NonNull Switch switchView, boolean currentState) {
        switchView.setOnCheckedChangeListener(null);
        switchView.setChecked(currentState);
        // Re-attaching makes this activity the listener already during initData, before
        // initListener sets it again.
        switchView.setOnCheckedChangeListener(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusEvent(MyEventBusEvent event) {
        // Comparing from the constant side means an event with a null type is ignored rather than
        // throwing.
        if ("operation_close_detail".equals(event.type)) {
            SingleChatDetailActivity.this.finish();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Guards the case where initData returned early with no conversation, so toggling a switch
        // changes only the view.
        if (detailHelper == null) {
            return;
        }
        // One listener serves both switches, so the view id picks whether to pin or to mute.
        int id = buttonView.getId();
        if (id == R.id.single_chat_detail_top_switch_button) {
            detailHelper.setTopConversation(isChecked, this);
            AnalysisCenter.onEvent(this, "im_chat_detail_top");
        } else if (id == R.id.single_chat_detail_shield_switch_button) {
            detailHelper.setMuteConversation(isChecked);
            AnalysisCenter.onEvent(this, "im_chat_detail_mute");
        }
    }

    @Override
    public void onClick(View v) {
        // All clickable entries share this listener; the records card and the message entry both
        // open the same search screen.
        int id = v.getId();
        if (id == R.id.entry_item_file) {
            Intent intent = new Intent(this, ChatFileActivity.class);
            intent.putExtra("extra_is_forward_mode", true);
            startActivity(intent);
            AnalysisCenter.onEvent(this, "im_chat_detail_file");
        } else if (id == R.id.entry_item_message || id == R.id.card_records_top_container) {
            Intent intent = new Intent(this, SearchChatRecordsActivity.class);
            intent.putExtra("messageTargetId", conversationTargetId);
            intent.putExtra("isSearchMessagesTrun", true);
            startActivity(intent);
            AnalysisCenter.onEvent(this, "im_chat_detail_record");
        } else if (id == R.id.btn_single_add) {
            // The offline check comes before the conversation check, so the toast is shown even
            // when no conversation is loaded.
            if (LineManager.getInstance().isOffline()) {
                Toast.makeText(this, R.string.off_line_tips_can_not_do, Toast.LENGTH_SHORT).show();
                return;
            }
            if (conversation == null) {
                return;
            }
            Intent intent = new Intent(this, SelectCompanyContactActivity.class);
            // The list holds the peer first and the current user second, and is handed over
            // through LargeBundleUtil under "bundle_key_users" instead of as an intent extra.
            ArrayList bundleList = new ArrayList<>(2);
            bundleList.add(conversation.getFromUser());
            bundleList.add(UserHelper.getInstance().getCurrentUser());
            LargeBundleUtil.getInstance().saveDate("bundle_key_users", bundleList);

            // When the peer's id equals the current user's id, the chat is with oneself and
            // "isAdd" is false; for any other peer it is true.
            if (conversation.getFromUser().id.equals(UserHelper.getInstance().getCurrentUser().id)) {
                intent.putExtra("isAdd", false);
            } else {
                intent.putExtra("isAdd", true);
            }
            intent.putExtra("extra_select_execute_in_search", false);
            intent.putExtra("extra_select_execute_in_search", false);
            intent.putExtra("isSearchUser", true);
            startActivity(intent);
            if (conversation.getFromUser() != null) {
                Logger.d("singleChatGreatGroup-->SingleChatDetailActivity:onClick", System.currentTimeMillis() + "  conId：" + conversation.getTargetId() + "  userId：" + conversation.getFromUser().id + "  userName:" + conversation.getFromUser().username);
            }
        } else if (id == R.id.iv_single_head && conversation != null) {
            ContactInfoManger.getInstance().checkContactInfo(this, conversation.getFromUser());
        } else if (id == R.id.app_item_todo) {
            IMisTodoService misTodoService = (IMisTodoService) Router.build("/todo/todoService").navigation(this);
            if (misTodoService == null || conversation == null) return;
            misTodoService.init();
            // init is called before openIMTodo each time, and the target source is passed as its
            // string form.
            misTodoService.openIMTodo(this, conversation.getTargetId(), conversation.getTargetSource() + "");

            Properties prop = new Properties();
            prop.setProperty("type", "single");
            AnalysisCenter.onEvent(BaseApplication.getAppContext(), "todo_page_show", prop);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering here matches the register call in initView, so close events are no longer
        // delivered once the activity is being destroyed.
        MyEventBus.getInstance().unregister(this);
        super.onDestroy();
    }
}
