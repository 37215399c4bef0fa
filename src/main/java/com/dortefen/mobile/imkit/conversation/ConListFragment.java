/*
 * Shows the user's conversation list in a RecyclerView, with a toolbar holding the avatar, title,
 * search, schedule, quick-menu and online-status controls, plus a floating button for urgent
 * messages. ConPresenter loads the data and calls back through the ConContract.View methods.
 * Callbacks that may arrive off the main thread are passed on with ExecutorUtil.runOnUiThread or
 * the main handler. Whole-list refreshes go through the fragment's Handler, which sorts
 * ConManager's conversations, binds them to ConListAdapter and then syncs the adapter's top-list
 * header. Event-bus events arrive on a background thread and are forwarded to ConEventBus, which
 * holds both this fragment and the presenter. onViewCreated creates the views, adapter and
 * presenter that most other methods use, so they expect it to have run first.
 */
package com.dortefen.mobile.imkit.conversation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.orhanobut.logger.Logger;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.app.BaseFragment;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.base.common.utils.DisplayUtil;
import com.dortefen.mobile.base.common.utils.Log4Utils;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.base.common.utils.StatusBarUtil;
import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.chat.ChatActivity2;
import com.dortefen.mobile.imkit.chat.ChatMsgPreloadMgr;
import com.dortefen.mobile.imkit.chat.push.PushToChatUtil;
import com.dortefen.mobile.imkit.chat.urgent.UrgentStackListActivityOpenHelperUtil;
import com.dortefen.mobile.imkit.conversation.functionaccount.FunctionAccountListActivity;
import com.dortefen.mobile.imkit.conversation.functionaccount.FunctionAccountManager;
import com.dortefen.mobile.imkit.conversation.widget.ConversationDialogClickListener;
import com.dortefen.mobile.imkit.conversation.widget.ConversationItemDialog;
import com.dortefen.mobile.imkit.conversation.widget.ConversationLayoutManager;
import com.dortefen.mobile.imkit.conversation.widget.quickmenu.QuickMenu;
import com.dortefen.mobile.imkit.line.LineManager;
import com.dortefen.mobile.imkit.line.LineUtil;
import com.dortefen.mobile.imkit.line.widget.OnUserOnlineStatusListener;
import com.dortefen.mobile.imkit.line.widget.StatusTextView;
import com.dortefen.mobile.imkit.line.widget.UserOnlineStatusSettingView;
import com.dortefen.mobile.imkit.message.notification.IMNotificationCenter;
import com.dortefen.mobile.imkit.sdkcore.request.user.pc.GetPcState;
import com.dortefen.mobile.imkit.unit.PcStateHelper;
import com.dortefen.mobile.imkit.utils.RecyclerViewUtil;
import com.dortefen.mobile.imlib.IMCallback;
import com.dortefen.mobile.imlib.event.MyEventBus;
import com.dortefen.mobile.imlib.event.MyEventBusEvent;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.conversation.IConversationUtil;
import com.dortefen.mobile.imlib.model.conversation.quickmenu.ConQuickMenu;
import com.dortefen.mobile.imlib.model.message.UrgentStackData;
import com.dortefen.mobile.imlib.util.ConversationUtil;
import com.dortefen.mobile.imlib.util.ExecutorUtil;
import com.dortefen.mobile.imlib.util.IMLogger;
import com.dortefen.mobile.immanager.IMClient;
import com.dortefen.mobile.immanager.IMConfigManager;
import com.dortefen.mobile.lib.analysis.AnalysisCenter;
import com.dortefen.mobile.lib.log.MisLog;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.search.expose.SearchApi;
import com.dortefen.mobile.widget.dialog.BottomDialog;
import com.dortefen.wchat.lib.WChatClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the presenter's view, the adapter's item-click target, the long-press dialog's listener,
 * the toolbar click handler and the online-status picker's listener, so every UI path reaches the
 * presenter through this one object.
 */
public class ConListFragment extends BaseFragment implements ConContract.View,
        OnConClickListener, ConversationDialogClickListener, View.OnClickListener,
        OnUserOnlineStatusListener, View.OnLongClickListener {
    private static final String TAG = ConListFragment.class.getCanonicalName();
    /**
     * Read once when the class loads; it gates only the verbose logging in this class.
     */
    private static final boolean DEBUG = BaseApplication.getInstance().isCanDebug();
    /**
     * Base title text; in debug builds updateTitleText appends a suffix showing whether the video
     * switch is on.
     */
    private static final String TITLE_LABEL = "消息";
    private ImageView userIconView;

    /**
     * Debounce window shared by the whole-list refresh (what 1) and the top-list request
     * (MSG_UPDATE_TOP). Repeated calls within it collapse into one run 200 ms after the last call.
     */
    private static final int SYNC_DELAY_MS = 200;
    /**
     * Message codes used by the handler: 0 is the first, immediate refresh, 1 is a debounced
     * refresh, 2 re-enables the status view, 3 is the delayed sync check and 4 requests the top
     * list.
     */
    private static final int MSG_UPDATE_TOP = 4;

    private RecyclerView recyclerView;
    private ConversationLayoutManager layoutManager;

    private ConPresenter presenter;
    private ConListAdapter adapter;
    private ConEventBus eventBus;

    private Context context;
    private TextView noConversationView;
    private BottomDialog statusDialog;
    private ConversationItemDialog itemDialog;
    private OnUnreadListener unreadListener;
    private ImageView sloganView;
    private ImageButton plusButton;
    QuickMenu quickMenu;
    private final String ECARD_ENTER_EVENT = "ecard_headimg_enter";


    /**
     * 是否需要加载过期加急消息数据
     */
    private boolean needLoadUrgent = true;

    /**
     * Bound to the looper of the thread that builds the fragment. Since handleMessage touches the
     * adapter and views, it relies on the fragment being created on the main thread.
     */
    private final Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);

            switch (message.what) {
                // Both codes do the same work. Code 0 is posted at the front of the queue for the
                // first update, and code 1 is the debounced path.
                case 0:
                case 1:
                    // Sorting comes before setDatas so the adapter gets the list already ordered.
                    // The header's top strip is synced afterwards so it matches the rows just
                    // bound.
                    ConManager.getInstance().sortConversations();
                    adapter.setDatas(ConManager.getInstance().getConversations());

                    // Only hides the empty view here; showing it again is left to
                    // showNoConversation, which also checks for a count of zero.
                    if (ConManager.getInstance().getConversationSize() > 0) {
                        hideNoConversation();
                    }

                    //根据置顶数据，置顶刷新
                    syncTopList("updateList");
                    break;

                case 2:
                    // Runs 500 ms after onClick disabled the status view, so a quick second tap
                    // cannot open the status dialog a second time.
                    onlineStatusView.setClickable(true);
                    break;

                    /**
                     * 延迟请求离线消息
                     */
                case 3:
                    // Posted 3000 ms after onViewCreated, so the sync check runs after the first
                    // load has had time to start.
                    presenter.checkNeedSyncMessage();
                    break;

                case MSG_UPDATE_TOP:
                    /**
                     * 更新置顶列表
                     */
                    requestTopList();
                    break;

                default:
                    break;

            }
        }
    };

    private StatusTextView onlineStatusView;

    private TextView titleView;

    private boolean needAvatarRefresh = true;

    private long lastClickTime = 0L;

    /**
     * 第一次强制更新
     */
    private volatile boolean firstListUpdate = true;

    private boolean visible = false;

    ObjectAnimator showAnimator;
    ObjectAnimator hideAnimator;

    private TextView urgentText;
    private LinearLayout urgentLayout;
    private boolean urgentVisible;
    private Timer timer;

    //子线程 start
    private final TimerTask dispatchTask = new TimerTask() {
        @Override
        public void run() {
            PushToChatUtil.Companion.getInstance().dispatchRunnable();
        }
    };
    //end

    private void setupTitleLongClick() {
        updateTitleText();
        titleView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showTitleMenu(v);
                return true;
            }
        });
    }

    /**
     * Choosing trigger_send_video turns the video function on (1); any other item in the menu
     * turns it off (0). The title is then rewritten to show the new state.
     */
    private void showTitleMenu(View v) {
        PopupMenu popup = new PopupMenu(getActivity(), v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.chat_conversation_list_menu, popup.getMenu());
        popup.show();

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.trigger_send_video) {
                    IMConfigManager.changeVideoFunctionEnabled(1);
                } else {
                    IMConfigManager.changeVideoFunctionEnabled(0);
                }
                updateTitleText();
                return true;
            }
        });

        popup.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu menu) {
            }
        });
        popup.show();
    }

    /**
     * In debug builds the suffix follows IMConfigManager's current flag, so the title reflects the
     * latest popup choice. Other builds show only the base label.
     */
    private void updateTitleText() {
        boolean videoFunctionEnable = IMConfigManager.isVideoFunctionEnabled();

        if (AppConstant.BuildType.equals("debug")) {
            titleView.setText(TITLE_LABEL + (videoFunctionEnable ? "-视频" : "-文件"));
        } else {
            titleView.setText(TITLE_LABEL);
        }
    }

    /**
     * The presenter is asked for avatars and names only when some conversation still lacks a
     * username. Otherwise needAvatarRefresh is cleared, so later visibility changes skip the
     * check. matchSuccess clears the same flag.
     */
    private void refreshUserInfo() {
        if (ConversationHelper.hasConversationWithoutUsername()) {
            presenter.getAvatarAndName();
        } else {
            needAvatarRefresh = false;
        }
    }

    /**
     * On success, topListLoaded is set so onVisibilityChangedToUser stops requesting, and the
     * result is passed to the header holder if the adapter has bound one. On failure the flag
     * stays false, so the next visibility change tries again.
     */
    private void requestTopList() {
        Logger.d(TAG, "updateTopList, start");
        ConTopManager.getInstance().getTopListFromIpi(new IRequestCallBack() {
            @Override
            public void onSuccess(String arg, Object args, HashMap result) {
                Logger.d(TAG, "updateTopList, onSuccess");
                ConTopManager.getInstance().topListLoaded = true;
                if (adapter.headerHolder != null) {
                    adapter.headerHolder.init(args);
                }
            }

            @Override
            public void onFail(String arg, String errorCode, String errorMsg, HashMap result) {
                Logger.d(TAG, "updateTopList, onFail, errorCode:" + errorCode + ", errorMsg:" + errorMsg);
            }
        });
    }

    /**
     * Reads the cached avatar URL from SharedPreferences and skips the load when it is empty or
     * the activity is gone. Glide uses the application context, and the placeholder also serves as
     * the error image.
     */
    private void loadHeadImage() {
        String headImgUrl = SpHelper.getInstance().getString("headImg", "");
        Activity activity = getActivity();
        if (!TextUtils.isEmpty(headImgUrl) && activity != null && !activity.isDestroyed()) {
            Glide.with(BaseApplication.getAppContext())
                    .asBitmap()
                    .load(headImgUrl)
                    .circleCrop()
                    .placeholder(R.drawable.icon_favicon_male)
                    .error(R.drawable.icon_favicon_male)
                    .into(userIconView);
        }

    }

    //--------------------------------------CallBackPresenter Start----------------------------------

    private void clearConversations() {
        // Empties the adapter first so showNoConversation can show the empty view. It does so only
        // if ConManager also reports zero conversations. The presenter's connection check and
        // conversation retry are then stopped so they do not refill the cleared list.
        if (adapter != null) {
            adapter.clear();
        }
        showNoConversation();

        presenter.cancelCheckConnect();
        presenter.cancelRetryLoadConversations();
    }

    private void removeItemAt(int position) {
        // A position of -1 means the conversation was not found, so nothing is removed.
        if (position == -1) {
            return;
        }
        adapter.removeItem(position);
    }

    private void refreshUrgentCount() {
        // The count comes from the shared urgent-stack data. For example, 3 puts the count 3 after
        // the label and slides the button in, while 0 slides it out.
        int num = UrgentStackData.Companion.getInstance().getFloatUrgentMsgNum();
        String countStr = num + "";
        urgentText.setText(String.format("加急·%s", num));
        if (num > 0) {
            showLlUrgent();
        } else {
            hideLlUrgent();
        }
    }

    private void setSloganImage(int resId) {
        Activity activity = getActivity();
        if (activity == null || activity.isDestroyed()) return;
        if (sloganView == null) return;
        // 0 means no slogan. INVISIBLE rather than GONE keeps the toolbar layout from shifting.
        if (resId == 0) {
            sloganView.setVisibility(View.INVISIBLE);
        } else {
            sloganView.setImageResource(resId);
            sloganView.setVisibility(View.VISIBLE);
        }
    }

    private void updateConversationItem(IConversation conversation) {
        // Updates the row, then the header's top strip, so a pinned conversation shows the same
        // change in both places.
        adapter.updateItem(conversation);
        syncTopSingle(conversation);
    }

    //--------------------------------------CallBackPresenter End----------------------------------

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the adapter, dialogs, intents and analytics calls. onMenuTop and setConDisturb
        // cast it to Activity, so they rely on the host activity being this context.
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_conversation_list, container, false);
        //占位view,使toolbar显示padding为状态栏高度
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.setPadding(0, StatusBarUtil.getStatusBarHeight(context), 0, 0);
        }

        return view;
    }

    @SuppressLint("SetTextI18n")
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MyEventBus.getInstance().register(this);
        titleView = view.findViewById(R.id.txt_menu_main_title);

        userIconView = view.findViewById(R.id.toolbar_user_icon);
        sloganView = view.findViewById(R.id.con_list_toolbar_user_slogan);
        // This string may be replaced in debug builds once updateTopMenu's posted task runs
        // setupTitleLongClick.
        titleView.setText(R.string.chat);
        updateTopMenu();
        plusButton = view.findViewById(R.id.btn_menu_main_plus);
        ImageButton scheduleButton = view.findViewById(R.id.btn_menu_main_schedule);
        ImageButton searchButton = view.findViewById(R.id.btn_menu_main_search);
        recyclerView = view.findViewById(R.id.recycler_conversation_list);
        noConversationView = view.findViewById(R.id.view_no_chat);
        noConversationView.setText(R.string.con_no_conversation);
        onlineStatusView = view.findViewById(R.id.txt_menu_main_online);

        /**
         * 隐藏上下线状态
         */
        onlineStatusView.setVisibility(View.GONE);

        // The adapter starts from the cached list and top-list data, so rows appear before the
        // presenter's first load completes.
        adapter = new ConListAdapter(context, this, ConCacheManager.getConListCache(), ConCacheManager.getConTopListCache());
        recyclerView.setAdapter(adapter);
        layoutManager = new ConversationLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        // Turns off the default item animator so frequent setDatas and updateItem calls do not
        // flash the rows.
        RecyclerViewUtil.closeDefaultAnimator(recyclerView);
        urgentText = view.findViewById(R.id.tv_float_bt_urgent_message);
        urgentLayout = view.findViewById(R.id.ll_float_bt_urgent_message);
        urgentLayout.setOnClickListener(this);
        // The presenter is created after the adapter and views because its callbacks use them.
        // ConEventBus needs both the fragment and the presenter, so it is created last.
        presenter = new ConPresenter(this);
        eventBus = new ConEventBus(this, presenter);
        plusButton.setOnClickListener(this);
        scheduleButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        onlineStatusView.setOnClickListener(this);

        printConnectStatus("onViewCreated");

        // initData loads the conversations. The two listener calls attach connection and message
        // listeners, which removeImListener detaches in onDestroy. getConQuickMenu later fills
        // quickMenu through setMenuData.
        presenter.initData();
        presenter.initImConnectListener();
        presenter.initImListener();
        presenter.getConQuickMenu();

        //延迟加载离线消息
        handler.sendEmptyMessageDelayed(3, 3000);
        userIconView.setOnClickListener(this);
        bindHeadImage();
        // A long press opens the e-card route and logs the entry with the profile-photo source.
        // Returning true stops the short-click handler from firing as well.
        userIconView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //eCard
                Router.build("mis://personalCenter/eCard").go(getContext());
                Properties properties = new Properties();
                properties.setProperty("source", "Messenger_profilephoto");
                AnalysisCenter.onEvent(context, ECARD_ENTER_EVENT, properties);
                return true;
            }
        });

        // Runs the push-to-chat dispatch once after 500 ms on the timer thread. If the list fills
        // first, updateList cancels this timer and dispatches at once instead of waiting.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                dispatchTask.run();
            }
        }, 500);
        // Hands the lazyInit timing to BaseFragment; lazyInit itself only asks the presenter for
        // stickers.
        setLazyInitDelay(1002, 2000);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // ConTopManager is a singleton shared across fragments, so the flag is reset here. This
        // makes the first visibility change request the top list again for this view.
        ConTopManager.getInstance().topListLoaded = false;
    }

    @Override
    protected void lazyInit() {
        presenter.getStickers();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume refreshes the unread total, restores the urgent button from urgentVisible
        // without replaying the animation and clears notifications. It also marks the list visible
        // for isVisiable.
        presenter.getAllUnreadNumber();
        if (urgentVisible) {
            urgentLayout.setVisibility(View.VISIBLE);
        } else {
            urgentLayout.setVisibility(View.INVISIBLE);
        }
        IMNotificationCenter.getInstance().clearNotification();
        visible = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        visible = false;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Asks the presenter to reconnect on every start, including a return from another screen.
        presenter.reconnect();
    }

    @Override
    public void onStop() {
        super.onStop();
        // A cancelled java.util.Timer cannot be rescheduled, and the timer is only created in
        // onViewCreated. After a stop, the 500 ms dispatch does not come back unless the view is
        // recreated.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onViewCreated, so events stop reaching a fragment whose
        // views are gone.
        MyEventBus.getInstance().unregister(this);
    }

    @Override
    public void onDestroy() {
        /**
         * 移除监听
         */
        if (presenter != null) {
            // The listeners are removed before super.onDestroy so presenter callbacks stop
            // reaching a fragment being torn down.
            presenter.removeImListener();
            presenter.cancelRetryLoadConversations();
        }

        super.onDestroy();
    }

    /**
     * Delivered on a background thread. The null check covers events that arrive between the
     * registration in onViewCreated and the creation of ConEventBus a few lines later.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventBus(MyEventBusEvent event) {
        if (eventBus != null) {
            eventBus.onEventBusEvent(event);
        }
    }

    @Override
    public void onVisibilityChangedToUser(boolean isVisibleToUser, boolean isHappenInResume) {
        super.onVisibilityChangedToUser(isVisibleToUser, isHappenInResume);
        if (DEBUG) {
            Logger.d(TAG, "onVisibilityChangedToUser");
        }

        if (isVisibleToUser) {
            setUserStatus(IMClient.connectionAdapter.getConnectionStatus());
            presenter.initData();
            LineUtil.checkNeedReconnect();
        }

        if (isVisibleToUser && needAvatarRefresh) {
            refreshUserInfo();
        }

        if (!ConTopManager.getInstance().topListLoaded) {
            updateTopList();
        }

        Logger.d(TAG, "isVisibleToUser=" + isVisibleToUser);
        // 只加载一次
        if (needLoadUrgent) {
            presenter.getUrgentMessages();
            needLoadUrgent = false;
        }
    }


    @Override
    public void updateListOnCreate() {
    }

    @Override
    public void checkNeedSyncMessage() {
        presenter.checkNeedSyncMessage();
    }

    @Override
    public void updateTopMenu() {
        // Debug builds only. post defers the setup until the current view work finishes, and
        // titleView is null before onViewCreated.
        if (AppConstant.BuildType.equals("debug")) {
            if (titleView != null) {
                titleView.post(() -> setupTitleLongClick());
            }
        }
    }

    @Override
    public void updateList(int position) {
        // Resolves the row through ConManager's order, not the adapter's; a null conversation at
        // that position is ignored.
        IConversation conversation = ConManager.getInstance().getConversation(position);
        if (conversation != null) {
            updateList(conversation);
        }
    }

    @Override
    public void updateList() {

        // An empty list returns without touching the adapter, so emptying the view is left to
        // clearList, removeCon and showNoConversation.
        if (ConManager.getInstance().getConversations().isEmpty()) {
            MisLog.d(TAG, "updateList , conversions is null");
            return;
        }

        // firstListUpdate is volatile because the presenter may call this from another thread. The
        // first call jumps to the front of the queue so data shows at once, and it cancels the
        // timer because the push dispatch runs right here.
        if (firstListUpdate) {
            //立即刷新列表
            firstListUpdate = false;
            Message msg = Message.obtain();
            msg.what = 0;
            handler.sendMessageAtFrontOfQueue(msg);
            if (timer != null) {
                timer.cancel();
            }
            PushToChatUtil.Companion.getInstance().dispatchRunnable();
        } else {
            // Drops any pending refresh and schedules a new one. Five calls 50 ms apart, for
            // example, give a single refresh 200 ms after the last call.
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, SYNC_DELAY_MS);
        }

    }

    @Override
    public void updateTopList() {
        // Same debounce as the list refresh, for the top-list request.
        handler.removeMessages(MSG_UPDATE_TOP);
        handler.sendEmptyMessageDelayed(MSG_UPDATE_TOP, SYNC_DELAY_MS);
    }

    @Override
    public void updateList(IConversation seletedConversation) {
        // The presenter may call this from a worker thread, so the adapter update is moved to the
        // UI thread.
        ExecutorUtil.runOnUiThread(() -> updateConversationItem(seletedConversation));
    }

    @Override
    public void removeCon(int position) {
        ExecutorUtil.runOnUiThread(() -> removeItemAt(position));
    }

    @Override
    public void updateUnread(int unread) {
        Logger.d(TAG, "updateUnread, updateUnread:" + unread);
        // Passes the total to the listener set by setOnUnreadListener; with no listener set, the
        // count is dropped.
        if (unreadListener != null) {
            unreadListener.onUnreadNum(1, unread);
        }
    }

    /**
     * 设置扫码可登录的PC
     */
    @Override
    public void setPcStatus(GetPcState.GetPcStateRes getPcStateRes) {
        if (DEBUG) {
            Log4Utils.i(TAG, getPcStateRes.toString());
        }
        // Lets the adapter show or update the PC-online entry using the presenter's result and the
        // list view.
        adapter.showPcOnlineView(getPcStateRes, recyclerView);
    }

    @Override
    public boolean isVisiable() {
        // True only between onResume and onPause.
        return visible;
    }

    public void setSlogan(final int resId) {
        // May be called from any thread, so the image change is posted to the main handler.
        ExecutorUtil.getMainHandler().post(() -> setSloganImage(resId));
    }

    @Override
    public void printConnectStatus(String isWchatLoggin) {
        // The login state is queried on every call; only the log line depends on DEBUG.
        boolean isLoggin = WChatClient.getConnectionService().isLoggedIn();
        if (DEBUG) {
            Log4Utils.i(TAG, isWchatLoggin + " isWchatLoggin:" + isLoggin + ", connect status:" + WChatClient.getConnectionService().getConnectionStatus());
        }
    }

    @Override
    public void setMenuData(ArrayList<ConQuickMenu> menuList) {
        // A null or empty list keeps the previous menu. If no menu was ever set, the plus button
        // shows a toast instead.
        if (menuList != null && menuList.size() > 0) {
            quickMenu = new QuickMenu(getContext(), menuList);
        }
    }

    @Override
    public void setPresenter(ConContract.Presenter presenter) {

    }

    @Override
    public void onItemClick(int position, IConversation iConversation) {
        // Clears preloaded chat messages so the next chat screen does not show another
        // conversation's cache.
        if (iConversation == null) {
            return;
        }
        /**
         * 清空预加载
         */
        ChatMsgPreloadMgr.get().clear();
        Intent intent = new Intent();
        // The function-account entry opens the account list, and every other conversation opens
        // the chat screen. The intent carries no extras, so the selection reaches the next screen
        // only through ConManager.setCurrentConversation, which runs before startActivity.
        if ("MIS_Function".equals(iConversation.getTargetId())) {
            intent.setClass(context, FunctionAccountListActivity.class);
            AnalysisCenter.onEvent(context, "im_fn_all_click");

        } else {
            intent.setClass(context, ChatActivity2.class);
        }
        ConManager.getInstance().setCurrentConversation(iConversation);
        context.startActivity(intent);
        Properties properties = new Properties();
        properties.put("type", ConTypeUtil.getType(iConversation.getTargetId(), iConversation.getConversationType()));
        AnalysisCenter.onEvent(context, "im_into_chat", properties);
    }

    @Override
    public void onItemLongClick(int position, IConversation iConversation) {
        // The dialog is built once and reused, with the conversation swapped in before each show.
        if (itemDialog == null) {
            itemDialog = new ConversationItemDialog(context, this);
        }
        itemDialog.setIConversation(iConversation);
        itemDialog.show();
    }

    @Override
    public void onMenuDel(int position, IConversation iConversation) {
        IMLogger.d(TAG, "onMenuDel", iConversation);
        // showNoConversation shows the empty view only if ConManager's count has already dropped
        // to zero.
        presenter.removeCon(iConversation);
        showNoConversation();
    }

    @Override
    public void onMenuTop(int position, IConversation iConversation) {
        IMLogger.d(TAG, "onMenuTop", iConversation);
        // Toggles the pinned state. The context is cast to Activity, so it relies on the host
        // activity being the attached context.
        ConTopManager.getInstance().changeTopCon(!iConversation.isTop(), (Activity) context, iConversation, null);
    }

    @Override
    public void onMenuNoDisturb(int position, IConversation iConversation) {
        IMLogger.d(TAG, "onMenuNoDisturb", iConversation);
        setConDisturb(iConversation);
    }

    @Override
    public void onStatusClick(int status) {
        // Dismisses first, so any choice closes the picker, including negative values, which then
        // do nothing more.
        if (statusDialog != null) {
            statusDialog.dismiss();
        }
        if (status < 0) {
            // 不处理
            return;
        }
        // While the network is down, no status change is sent or recorded.
        if (LineManager.netDisconnect()) {
            return;
        }

        presenter.setUserStatus(status);
        LineManager.getInstance().setCurrentStatus(status);

        // 统计点击状态
        Properties properties = new Properties();
        // Only statuses 0, 3, 1 and 2 get a type label; any other value logs the event without
        // one.
        switch (status) {
            case 0:
                properties.put("type", "在线");
                break;
            case 3:
                properties.put("type", "忙碌");
                break;
            case 1:
                properties.put("type", "离线");
                break;

            case 2:
                properties.put("type", "登出");
                break;
            default:
                break;
        }
        AnalysisCenter.onEvent(context, "im_line_switch_to", properties);
    }

    @Override
    public void onClick(View view) {
        // One 500 ms window covers every button here. For example, tapping search 300 ms after the
        // plus button is ignored.
        long currTime = System.currentTimeMillis();

        if (currTime - lastClickTime < 500L) {
            return;
        }

        lastClickTime = currTime;
        int id = view.getId();

        if (id == R.id.btn_menu_main_plus) {
            if (quickMenu != null) {
                quickMenu.show(plusButton);
            } else {
                Toast.makeText(BaseApplication.getAppContext(), "未获取到菜单配置", Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.btn_menu_main_search) {
            SearchApi.startMainPage("im", "all");
            AnalysisCenter.onEvent(BaseApplication.getAppContext(), "search_im_main");

        } else if (id == R.id.txt_menu_main_online) {
            // The dialog is reused. The view is disabled and message 2 re-enables it after 500 ms.
            // If the dialog is already showing, the method returns after that throttle without
            // building a new picker.
            if (statusDialog == null) {
                statusDialog = new BottomDialog();
            }

            /**
             * 暂时屏蔽点击
             */
            onlineStatusView.setClickable(false);
            handler.sendEmptyMessageDelayed(2, 500);

            if (statusDialog.isShow()) {
                return;
            }

            UserOnlineStatusSettingView view1 = new UserOnlineStatusSettingView(context);
            view1.setOnStatusClickListener(this);
            statusDialog.setView(view1);
            statusDialog.show(getFragmentManager(), "userStatus");
            AnalysisCenter.onEvent(context, "im_line_switch");
        } else if (id == R.id.btn_menu_main_schedule) {
            Router.build("mis://schedule/main").go(this);

        } else if (id == R.id.toolbar_user_icon) {
            Router.build("mis://home/me").with("from", "main_conversation").go(getActivity());
        } else if (id == R.id.ll_float_bt_urgent_message) {
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            // 点击悬浮按钮跳转之后缓存的加急消息要全部清空
            UrgentStackData.Companion.getInstance().showAllBoxMessageAndClearPackList();
            // Resets the label without a count before the button slides out, then opens the urgent
            // list.
            urgentText.setText("加急");
            hideLlUrgent();
            showUrgentStackActivity();
        }
    }

    /**
     * 设置会话是否静默状态
     *
     * @param iConversation
     */
    public void setConDisturb(final IConversation iConversation) {
        // conShield is the target state, the opposite of the current one. The function-parent
        // branch, on success, also updates the parent conversation, stores the flag, applies it to
        // every function account and refreshes the parent's status.
        final boolean conShield = !iConversation.isShield();
        if (IConversationUtil.isFunctionParentAccount(iConversation.getTargetId())) {
            IMClient.conversationAdapter.setMuteConversation(iConversation, conShield, "notificationStatus", new IMCallback<Boolean>() {
                @Override
                public void onSuccess(String returnEvet, Boolean args) {
                    ConversationUtil.onOperatorMuteSuccess((Activity) context, conShield);
                    // 更新能力平台数据
                    IConversation parentConversation = FunctionAccountManager.getInstance().getParentConversation();
                    if (parentConversation != null) {
                        parentConversation.setIsShield(conShield);
                        SpHelper.getInstance().put("function_parent_disturb", conShield, false);
                        FunctionAccountManager.disturbAll(conShield);
                        FunctionAccountManager.getInstance().initFunctionParentStatus();
                    }
                }


                @Override
                public void onError(String args, Boolean returnEvet, int errorCode, String errorMsg) {

                }
            });
        } else {
            // The local flag changes only after the server confirms, and then the row is redrawn
            // through updateList.
            IMClient.conversationAdapter.setMuteConversation(iConversation, !iConversation.isShield(), "notificationStatus", new IMCallback<Boolean>() {
                @Override
                public void onSuccess(String returnEvet, Boolean args) {
                    iConversation.setIsShield(conShield);
                    ConversationUtil.onOperatorMuteSuccess((Activity) context, conShield);
                    updateList(iConversation);
                }

                @Override
                public void onError(String args, Boolean returnEvet, int errorCode, String errorMsg) {

                }
            });
        }

    }

    /**
     * 对话框点击
     *
     * @param iConversation
     * @param which
     */
    @Override
    public void onDialogItemClick(IConversation iConversation, int which) {
        // 0 deletes, 1 toggles pinning and 2 toggles muting, the same actions as onMenuDel,
        // onMenuTop and onMenuNoDisturb.
        switch (which) {
            case 0:
                presenter.removeCon(iConversation);
                showNoConversation();
                break;
            case 1:
                ConTopManager.getInstance().changeTopCon(!iConversation.isTop(), (Activity) context, iConversation, null);
                break;

            case 2:
                setConDisturb(iConversation);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returns false so the press is not consumed; the avatar and title install their own
        // long-press listeners.
        return false;
    }

    @Override
    public void setUserStatus(int status) {
        // The cast requires titleView to sit in a RelativeLayout. The left margin defaults to 8 dp
        // and is 3 dp while the connecting text is shown.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
        //根据，设置固定位置
        int padding = DisplayUtil.dip2px(BaseApplication.getAppContext(), 8);
        boolean isConnectingText = false;

        switch (status) {
            case 0:
            case 3:
                adapter.setOffline(false);
                // In cases 0 and 3 the offline banner is cleared and the PC state is requested
                // again, which later reaches setPcStatus.
                PcStateHelper.getInstance().getPcState("setUserStatus");

                break;
            case 1:
                // Waits 10 s and shows the offline banner only if the connection status is still
                // 1. A drop that recovers within that time shows nothing.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (IMClient.connectionAdapter.getConnectionStatus() == 1) {
                            adapter.setOffline(true);
                            adapter.setOfflineTipRes(R.string.off_line_tips);
                        }
                    }
                }, 10 * 1000);

                break;
            case 10:
                // Case 10 replaces the title with connecting text and skips updateTitleText below,
                // so that text stays until another status arrives. It also queues a top-list
                // request.
                adapter.setOffline(false);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(R.string.connecting_tips);
                isConnectingText = true;
                //根据，设置固定位置
                padding = DisplayUtil.dip2px(BaseApplication.getAppContext(), 3);
                updateTopList();
                break;
            default:
                break;
        }
        params.setMargins(padding, 0, 0, 0);
        // For every status except 10, the title goes back to the normal label.
        if (!isConnectingText) {
            updateTitleText();
        }
    }

    @Override
    public void setFloatNumAndshowOrHide() {
        // Called by the presenter, possibly off the main thread, so the count and the animation
        // are run on the UI thread.
        ExecutorUtil.runOnUiThread(() -> refreshUrgentCount());
    }

    /**
     * 显示过期加急View
     */
    public void showLlUrgent() {
        // Runs only when the button is not already visible. The animator is built once and slides
        // in from the layout's width at that first call to 0 over 700 ms. urgentVisible is set at
        // the start so onResume restores the button even mid-animation.
        if (urgentLayout == null) {
            return;
        }
        int visibility = urgentLayout.getVisibility();
        // 可见不走处理
        if (visibility != View.VISIBLE) {
            if (showAnimator == null) {
                showAnimator = ObjectAnimator.ofFloat(urgentLayout, "translationX", urgentLayout.getWidth(), 0);
                showAnimator.setDuration(700);
                showAnimator.setInterpolator(new DecelerateInterpolator());
            }
            urgentVisible = true;
            urgentLayout.setVisibility(View.VISIBLE);
            showAnimator.start();
        }
    }

    /**
     * 隐藏过期加急View
     */
    public void hideLlUrgent() {
        // The animator is built once and slides out over 500 ms. When it ends it clears
        // urgentVisible and sets INVISIBLE, so onResume keeps the button hidden.
        if (hideAnimator == null) {
            hideAnimator = ObjectAnimator.ofFloat(urgentLayout, "translationX", 0, urgentLayout.getWidth());
            hideAnimator.setDuration(500);
            hideAnimator.setInterpolator(new AccelerateInterpolator());
            hideAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    urgentVisible = false;
                    urgentLayout.setVisibility(View.INVISIBLE);
                }
            });
        }
        hideAnimator.start();
    }

    /**
     * 进入消息列表
     */
    @Override
    public void showUrgentStackActivity() {
        // Opens the urgent-message list only while the fragment is attached to an activity.
        if (getActivity() == null) {
            return;
        }

        UrgentStackListActivityOpenHelperUtil.INSTANCE.startActivity(null);
    }

    /**
     * The presenter may call this off the main thread, and Glide's into() needs the main thread,
     * so the load is posted there.
     */
    @Override
    public void bindHeadImage() {
        /**
         * 切到主线程加载头像
         */
        ExecutorUtil.getMainHandler().post(() -> loadHeadImage());
    }


    /**
     * After it runs, refreshUserInfo is no longer called on later visibility changes.
     */
    @Override
    public void matchSuccess() {
        /**
         * 成功之后进行页面切换后，不进行刷新
         */
        needAvatarRefresh = false;
    }

    @Override
    public void showNoConversation() {
        if (noConversationView != null) {
            // Shows the empty view only when it is currently GONE and ConManager has no
            // conversations; otherwise it does nothing.
            if (noConversationView.getVisibility() == View.GONE && ConManager.getInstance().getConversationSize() == 0) {
                noConversationView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void hideNoConversation() {
        if (noConversationView != null) {
            // The null check covers calls made before onViewCreated has found the view.
            noConversationView.setVisibility(View.GONE);
        }
    }

    /**
     * Receives unread totals from updateUnread; a later call replaces the earlier listener.
     */
    public void setOnUnreadListener(@NonNull OnUnreadListener onUnreadListener) {
        this.unreadListener = onUnreadListener;
    }

    @Override
    public void clearList() {
        // Presenter callback, so the clear and its cancellations run on the UI thread.
        ExecutorUtil.runOnUiThread(() -> clearConversations());
    }

    @Override
    public void scrollToNextUnread() {
        // The search starts from the first visible row; -1 means nothing is laid out yet, so there
        // is no scroll.
        if (layoutManager == null) {
            return;
        }
        int pos = layoutManager.findFirstVisibleItemPosition();
        if (pos == -1) {
            return;
        }

        if (recyclerView != null) {
            int count = ConManager.getInstance().getConversationSize();
            if (count > 0) {
                // ConversationHelper picks the index after pos, and the list scrolls smoothly to
                // it.
                int index = ConversationHelper.findNextUnreadIndex(pos);
                recyclerView.smoothScrollToPosition(index);
            }
        }
    }

    public void syncTopList(final String from) {
        // The header holder exists only after the adapter has bound its header; until then the
        // call does nothing. from is a tag naming the caller, such as updateList.
        if (adapter != null) {
            final ConListAdapter.HeaderVH headerVH = adapter.headerHolder;
            if (headerVH != null) {
                headerVH.syncTopList(from);
            }
        }
    }

    public void syncTopSingle(final IConversation conversation) {
        // Like syncTopList, but for one conversation, used after a single row changes.
        if (adapter != null) {
            final ConListAdapter.HeaderVH headerVH = adapter.headerHolder;
            if (headerVH != null) {
                headerVH.syncTopSingle(conversation);
            }
        }
    }
}
