package com.dortefen.mobile.firmim.logic.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dortefen.mis.schedule.ui.main.ScheduleMainFragment;
import com.dortefen.mobile.annotation.Route;
import com.dortefen.mobile.base.app.BaseActivity;
import com.dortefen.mobile.base.app.permission.PermissionsHelper;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.base.common.utils.StatusBarUtil;
import com.dortefen.mobile.firmim.AppTimeReport;
import com.dortefen.mobile.firmim.R;
import com.dortefen.mobile.firmim.common.CongratulationDialogManager;
import com.dortefen.mobile.firmim.common.tools.ShakeSensorManager;
import com.dortefen.mobile.firmim.common.tools.TbsInitManager;
import com.dortefen.mobile.firmim.common.widget.BottomBar;
import com.dortefen.mobile.firmim.logic.home.home.HomeFragmentEx;
import com.dortefen.mobile.firmim.logic.home.life.LifeFragment;
import com.dortefen.mobile.firmim.logic.setting.SettingMainActivity;
import com.dortefen.mobile.firmim.logic.skin.MisSkinManager;
import com.dortefen.mobile.firmim.logic.skin.SkinEvent;
import com.dortefen.mobile.firmim.logic.widget.NoTouchViewpager;
import com.dortefen.mobile.imkit.conversation.ConCacheManager;
import com.dortefen.mobile.imkit.conversation.ConListFragment;
import com.dortefen.mobile.imkit.conversation.OnUnreadListener;
import com.dortefen.mobile.imkit.message.messagehandler.wchat.AudioCallCommandManager;
import com.dortefen.mobile.imkit.plugin.PluginManager;
import com.dortefen.mobile.imkit.unit.UserHelper;
import com.dortefen.mobile.imkit.unit.tools.UserInfoUtil;
import com.dortefen.mobile.imlib.event.MyEventBus;
import com.dortefen.mobile.imlib.event.MyEventBusEvent;
import com.dortefen.mobile.lib.analysis.AnalysisCenter;
import com.dortefen.mobile.lib.log.MisLog;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.plugin.contact.fragment.ContactFragment;
import com.dortefen.mobile.plugin.mistodo.internal.todomain.TodoEvent;
import com.dortefen.mobile.plugin.mistodo.internal.todomain.TodoMainFragment;
import com.dortefen.mobile.plugin.qrcode.chain.ScanInterceptor;
import com.dortefen.mobile.plugin.qrcode.handle.CodeHandle;
import com.dortefen.mobile.plugin.qrcode.scan.AddGroupInterceptor;
import com.dortefen.mobile.plugin.qrcode.scan.ConferenceInterceptor;
import com.dortefen.mobile.plugin.qrcode.scan.DefaultInterceptor;
import com.dortefen.mobile.plugin.qrcode.scan.DunAuthInterceptor;
import com.dortefen.mobile.plugin.qrcode.scan.MisPcAuthInterceptor;
import com.dortefen.mobile.plugin.qrcode.scan.WebInterceptor;
import com.dortefen.mobile.router_base.login.ILogoutService;
import com.dortefen.wchat.lib.utils.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Reachable through the router path "/mis/main". The activity is its own listener for the pager,
 * the bottom bar, clicks, unread counts, double taps and shakes, and it is also the contract view
 * handed to the presenter.
 */
@Route(path = "/mis/main")
public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener, BottomBar.OnCheckedChangeListener, View.OnClickListener, OnUnreadListener, MainContract.View, BottomBar.OnDoubleTapListener,
        ShakeSensorManager.OnShakeListener {

    private NoTouchViewpager viewPager;
    private BottomBar bottomBar;
    private TabFragmentAdapter tabAdapter;
    private ArrayList<Fragment> fragments;
    private HomeFragmentEx homeFragment;
    private MainContract.Presenter presenter;
    private MisDistribution distribution;
    private ConListFragment conListFragment;
    private ScheduleMainFragment scheduleFragment;
    private ContactFragment contactFragment;
    private LifeFragment lifeFragment;
    private TodoMainFragment todoFragment;
    private ShakeSensorManager shakeSensorManager;
    /**
     * Set at the start of onCreate and reset to -1 after the first window focus, so the show time
     * is reported only once per instance.
     */
    private long startTime;
    String todoTabIndex = "";

    /**
     * Must run after setContentView, because it looks up the pager and bottom bar by id, and the
     * fragment list must be filled before the adapter is built from it.
     */
    private void initViews(Bundle savedInstanceState) {

        shakeSensorManager = new ShakeSensorManager(this);
        shakeSensorManager.setOnShakeListener(this);
        viewPager = (NoTouchViewpager) findViewById(R.id.view_pager_home);
        bottomBar = (BottomBar) findViewById(R.id.bottom_bar);
        initFragments(savedInstanceState);
        createLifeFragment(savedInstanceState);
        tabAdapter = new TabFragmentAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(tabAdapter);
        // Keeps one page on each side of the current one alive, so neighbouring tabs keep their
        // views while the rest may be torn down.
        viewPager.setOffscreenPageLimit(1);
        viewPager.addOnPageChangeListener(this);
        bottomBar.setCheckedChangeListener(this);
        bottomBar.setDoubleTapListener(this);
        TbsInitManager.getInstance().initTbs(this);
    }

    /**
     * For each tab, reuses the fragment restored under its tag if it has the expected type,
     * otherwise creates a new one. An exception is only logged, which can leave the list partly
     * filled.
     */
    private void initFragments(Bundle savedInstanceState){
        try {
            fragments = new ArrayList<>();
            Fragment fragmentByBundle = findFragmentFromBundle(savedInstanceState, "homeFragment");
            if (fragmentByBundle instanceof HomeFragmentEx) {
                homeFragment = (HomeFragmentEx) fragmentByBundle;
            } else {
                homeFragment = new HomeFragmentEx();
            }
            fragmentByBundle = findFragmentFromBundle(savedInstanceState, "conListFragment");
            if (fragmentByBundle instanceof ConListFragment) {
                conListFragment = (ConListFragment) fragmentByBundle;
            } else {
                conListFragment = new ConListFragment();
            }
            fragmentByBundle = findFragmentFromBundle(savedInstanceState, "scheduleMainFragment");
            if (fragmentByBundle instanceof ScheduleMainFragment) {
                scheduleFragment = (ScheduleMainFragment) fragmentByBundle;
            } else {
                scheduleFragment = new ScheduleMainFragment();
            }
            fragmentByBundle = findFragmentFromBundle(savedInstanceState, "todoMainFragment");
            if (fragmentByBundle instanceof TodoMainFragment) {
                todoFragment = (TodoMainFragment) fragmentByBundle;
            } else {
                todoFragment = new TodoMainFragment();
            }
            fragmentByBundle = findFragmentFromBundle(savedInstanceState, "contactFragment");
            if (fragmentByBundle instanceof ContactFragment) {
                contactFragment = (ContactFragment) fragmentByBundle;
            } else {
                contactFragment = new ContactFragment();
            }
            // Set after the choice so it applies whether the conversation fragment was restored or
            // newly created.
            conListFragment.setOnUnreadListener(this);
            fragments.add(homeFragment);
            fragments.add(conListFragment);
            fragments.add(scheduleFragment);
            fragments.add(todoFragment);
            fragments.add(contactFragment);
        } catch (Exception e) {
            MisLog.e("MainActivity", "initFragment", e);
        }
    }

    private void createLifeFragment(Bundle bundle){
    }

    /**
     * Returns null when there is no saved bundle or the lookup throws (the exception is logged),
     * so the caller falls back to a new fragment.
     */
    private Fragment findFragmentFromBundle(Bundle savedInstanceState, String tag){
        Fragment rst = null;
        try {
            if (savedInstanceState != null) {
                rst = getSupportFragmentManager().getFragment(savedInstanceState, tag);
            }
        } catch (Exception e) {
            MisLog.e("MainActivity", "getFragmentByBundle", e);
        }
        return rst;
    }

    /**
     * Headquarters users get two extra auth interceptors. DefaultInterceptor comes last in both
     * lists, and the list order is the order passed to CodeHandle.
     */
    private void initScanInterceptors() {
        List<ScanInterceptor> interceptors = new ArrayList<>();
        if (UserHelper.getInstance().getCurrentUser().isHeadquarters()){
            interceptors.addAll(Arrays.asList(new ConferenceInterceptor(), new AddGroupInterceptor(), new WebInterceptor(), new DunAuthInterceptor(), new MisPcAuthInterceptor(), new DefaultInterceptor()));
        } else {
            interceptors.addAll(Arrays.asList(new ConferenceInterceptor(), new AddGroupInterceptor(), new WebInterceptor(), new DefaultInterceptor()));
        }
        CodeHandle.getInstance().addInterceptors(interceptors);
    }

    /**
     * Only fragments that are currently visible are updated. They get the slogan drawable when the
     * skin is SIQING, otherwise 0, which is never a valid resource id.
     */
    private void updateSlogans() {
        boolean hasSlogan = (MisSkinManager.SkinSYTLE.SIQING == MisSkinManager.getSkinAttrs());
        if (conListFragment != null && conListFragment.isVisible()) {
            conListFragment.setSlogan(hasSlogan ? R.drawable.icon_avatar_siqing_slogon : 0);
        }
        if (contactFragment != null && contactFragment.isVisible()) {
            contactFragment.setSlogan(hasSlogan ? R.drawable.icon_avatar_siqing_slogon : 0);
        }
        if(scheduleFragment != null && scheduleFragment.isVisible()){
            scheduleFragment.setSlogan(hasSlogan ? R.drawable.icon_avatar_siqing_slogon : 0);
        }
        if( todoFragment != null && todoFragment.isVisible()){
            todoFragment.setSlogan(hasSlogan ? R.drawable.icon_avatar_siqing_slogon : 0);
        }
        if( lifeFragment != null && lifeFragment.isVisible()){
            lifeFragment.setSlogan(hasSlogan ? R.drawable.icon_avatar_siqing_slogon : 0);
        }
    }


    /**
     * A null intent is ignored. The distribution is created once and reused, so onNewIntent goes
     * through the same instance as the launch intent.
     */
    private void initData(Intent intent) {
        if (intent == null) {
           return;
        }

        if (distribution == null) {
            distribution = new MisDistribution(this, this);
        }
        distribution.handleLaunchIntent(intent);
    }


    /**
     * Dispatches on the event's type string. Where data is cast to int, a payload that is not an
     * Integer would throw ClassCastException on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusEvent(MyEventBusEvent event) {
        String action = event.type;
        if ("main_current_item".equals(action)) {
            int index = (int) event.data;
            // The bar and the pager are both set, and the pager jumps without smooth scrolling.
            bottomBar.setCurrentItem(index);
            viewPager.setCurrentItem(index, false);
        } else if ("main_chat_unread".equals(action)){
            int unread = (int) event.data;
            // Index 1 is the conversation tab. The same count is also applied to the launcher
            // icon, and a failure there, such as an unsupported launcher, is only logged.
            bottomBar.setBadgeNumber(1, unread);
            try {
                ShortcutBadger.applyCountOrThrow(this, unread);
            } catch (Exception e) {
                MisLog.e("MainActivity", "applyCount Exception badgeCount="+unread, e );
            }
        } else if ("im_logout_action".equals(action)) {
        } else if ("mis_logout_action".equals(action)) {
            // The logout service is looked up through the router each time this event arrives.
            ILogoutService logoutService = (ILogoutService) Router.build("/mis/logoutService").navigation(this);
            logoutService.logout(this);
        } else if ("todoListUpdate".equals(action)) {
            //更新任务tab
            if (bottomBar.isTodoChecked()) {
                if (todoFragment != null) {
                    todoFragment.refreshData(true);
                }
            }
        }else if("todoBadgeNumUpdate".equals(action)){
            int num  = (int) event.data;
            bottomBar.setBadgeNumber(3, num);
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void refreshWelfare(RefreshWelfareEvent event) {
        // Removes the sticky copy from the default EventBus first, so the event is handled once
        // rather than again on a later registration.
        EventBus.getDefault().removeStickyEvent(event);
        String usePermission = SpHelper.getInstance().getString("magic_life_permission");
        String url = SpHelper.getInstance().getString("magic_life_url");

        // The life tab is kept only when the stored permission is exactly "1" and a URL is
        // present. Otherwise an existing life fragment is removed.
        if (TextUtils.equals("1", usePermission) && !TextUtils.isEmpty(url)) {
            if(lifeFragment == null){
                createLifeFragment(null);
                tabAdapter.updateData(fragments);
            }else{
                lifeFragment.loadURL(url);
            }
        } else {
            if (lifeFragment != null) {
                bottomBar.hideLife();
                // The fragment is dropped from the list and the adapter is given the new list and
                // notified, so the pager stops showing that page.
                fragments.remove(lifeFragment);
                lifeFragment = null;
                tabAdapter.updateData(fragments);
                tabAdapter.notifyDataSetChanged();

            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSkinChanged(SkinEvent event) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (todoFragment != null){
            todoFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Sends the task to the background instead of finishing, so the main screen and its
        // fragments stay alive.
        moveTaskToBack(true);
    }

    @Override
    public void onCheckedChange(int page) {
        if (viewPager != null) {
            viewPager.setCurrentItem(page, false);
        }
        if (bottomBar.isTodoChecked() && todoFragment != null) {
            if (!TextUtils.isEmpty(this.todoTabIndex)) {
                todoFragment.changeTab(StringUtil.parseInt(this.todoTabIndex));
                this.todoTabIndex = "";
            } else {
                todoFragment.refreshData(true);
            }
        }
    }

    /**
     * Only the settings case sets clz. The activity is started after the switch, while the other
     * cases act directly.
     */
    @Override
    public void onClick(View v) {

        Class<?> clz = null;
        switch (v.getId()) {
            case R.id.btn_scan_home:
                PluginManager.startScanCode(this);
                break;
            case R.id.btn_menu_main_plus:
                // Page 4 is the contacts tab, where the plus button opens settings; on any other
                // page it opens contact selection.
                if (viewPager.getCurrentItem() == 4) {
                    clz = SettingMainActivity.class;
                } else {
                    UserInfoUtil.getInstance().toSelectContacts(this, null);
                }
                break;
            case R.id.guide_i_know:
                hideGuide();
                break;
            case R.id.guide_iv_avatar:
                // Opens the personal page and also dismisses the guide, so the guide is recorded
                // as seen.
                Router.build("mis://home/me").go(this);
                hideGuide();
                break;

        }

        if (clz != null) {
            startActivity(new Intent(this, clz));
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Taken before anything else so that onWindowFocusChanged measures the whole startup.
        startTime = System.currentTimeMillis();
        disableActivityAnim();
        super.onCreate(savedInstanceState);
        AudioCallCommandManager.Companion.getInstance().onCreate();
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.setStatusBar(this, true);
        setContentView(R.layout.activity_home);
        // Turns off the inherited swipe-back gesture on the main screen.
        mSwipeBackLayout.setEnableGesture(false);
        // Created before initViews, because page selection can call the presenter.
        presenter = new MainPresenter(this, this);
        initViews(savedInstanceState);
        initData(getIntent());
        // Registered after the views exist, because the handlers write to the bottom bar and the
        // pager.
        MyEventBus.getInstance().register(this);
        presenter.checkUpdate();
        presenter.updateADCache();
        presenter.updateSubordinateList();
        presenter.syncServerTime();
        MisSkinManager.getAppCfg();
        initScanInterceptors();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AudioCallCommandManager.Companion.getInstance().onDestroy();
        MyEventBus.getInstance().unregister(this);
        // The presenter is cleared and nulled. onResume checks for null, but other callbacks use
        // it directly.
        presenter.clear();
        presenter = null;
    }

    @Override
    public void onDoubleTap() {
        if (conListFragment != null) {
            // A double tap on the bottom bar moves the conversation list to the next unread chat.
            conListFragment.scrollToNextUnread();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initData(intent);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int position) {
        // Assumes the position is within the list. The page's view gets a layout pass, and the
        // fragment is handed to the presenter for analytics.
        if (fragments != null && fragments.size() > 0) {
            Fragment fragment = fragments.get(position);
            if (fragment != null && fragment.getView() != null) {
                fragment.getView().requestLayout();
            }
            presenter.analysisData(fragment);

        }
        // Selecting the home page (index 0) asks the dialog manager to show its dialog.
        if (position == 0) {
            CongratulationDialogManager.getInstance().showDialog(this);
        }
    }

    @Override
    protected void checkPermissions(String[] permission, PermissionsHelper.onAllNeedPermissionsGrantedListener listener) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the conditional start in onResume, and the sensor is stopped whether or not
        // it was started.
        shakeSensorManager.stop();
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(homeFragment != null){
            // Forwards permission results to the home fragment only.
            homeFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reads the index written by onSaveInstanceState, defaulting to 0, and applies it to both
        // the bar and the pager.
        int item  = savedInstanceState.getInt("viewPagerItem", 0);
        if (bottomBar != null) {
            bottomBar.setCurrentItem(item);
        }
        if (viewPager != null) {
            viewPager.setCurrentItem(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.getTodoBadgeNum();
        }
        // Asks the call command manager to dispatch its queued commands after a 1000 ms delay.
        AudioCallCommandManager.Companion.getInstance().dispatchCommandDelayed(1000);

        // Shake detection runs only when the "ecard_shake_enter" preference is true, and it is off
        // when the key is absent.
        if (SpHelper.getInstance().getBoolean("ecard_shake_enter", false)){
            shakeSensorManager.start();
        }

        ConCacheManager.startPreChatHistory();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same tags that initFragments looks up, so the fragments can be reused after
        // recreation.
        saveFragments(outState);
        if (viewPager != null) {
            outState.putInt("viewPagerItem", viewPager.getCurrentItem());
        }
    }

    @Override
    public void onShake() {
        // Opens the e-card page and logs the entry with source "Homepage_shake".
        Router.build("mis://personalCenter/eCard").go(this);
        String eventKey = "ecard_headimg_enter";
        Properties properties = new Properties();
        properties.setProperty("source", "Homepage_shake");
        AnalysisCenter.onEvent(this, eventKey, properties);
    }

    @Override
    public void onUnreadNum(int type, int unread) {
        // Type 0 badges the home tab and type 1 the conversation tab; other types are ignored.
        if (type == 0) {
            bottomBar.setBadgeNumber(0, unread);
        } else if (type == 1) {
            bottomBar.setBadgeNumber(1, unread);

        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Runs only on the first focus. For example, with onCreate at 1000 ms and focus at
            // 1800 ms, 800 is reported.
            if (startTime != -1) {
                AppTimeReport.report("mainShow", (System.currentTimeMillis() - startTime));
                AppTimeReport.mainPageShowComplete();
                startTime = -1;
            }
        }
    }

    /**
     * The presenter is assigned directly in onCreate, so the argument here is not stored.
     */
    @Override
    public void setPresenter(MainContract.Presenter presenter) {

    }

    @Override
    public void selectView(int index) {
        bottomBar.setCurrentItem(index);
        // Calls onPageSelected directly, so the analytics and the index-0 dialog run for this
        // index.
        onPageSelected(index);
    }

    @Override
    public void setTodoTabIndex(String index) {
        this.todoTabIndex = index;
    }

    @Override
    public void showTodoBadgeNumber(int num) {
        bottomBar.setBadgeNumber(3, num);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void todoBadgeEvent(TodoEvent event) {
        if ("todoNum".equals(event.getTag())) {
            int num = (int) event.getObj();
            bottomBar.setBadgeNumber(3, num);
        }
    }

    public void selectView(String className) {
        if (fragments != null && fragments.size() > 0) {
            for (int i = 0; i < fragments.size(); i++) {
                if (fragments.get(i).getClass().getName().contains(className)) {
                    selectView(i);
                }
            }
        }
    }

    /**
     * Position 0 changes nothing. Position 5 is guarded because the life fragment can be null,
     * while positions 1 to 4 assume their fragments exist.
     */
    private void updateSloganAt(int position){
        boolean hasSlogan = (MisSkinManager.SkinSYTLE.SIQING == MisSkinManager.getSkinAttrs());
        if( 1== position){
            conListFragment.setSlogan(hasSlogan ? R.drawable.icon_avatar_siqing_slogon : 0);
        }else if (2 == position){
            scheduleFragment.setSlogan(hasSlogan ? R.drawable.icon_avatar_siqing_slogon : 0);
        }else if (3 == position){
            todoFragment.setSlogan(hasSlogan ? R.drawable.icon_avatar_siqing_slogon : 0);
        }else if (4 == position){
            contactFragment.setSlogan(hasSlogan ? R.drawable.icon_avatar_siqing_slogon : 0);
        }else if( 5 == position){
            if (lifeFragment != null){
                lifeFragment.setSlogan(hasSlogan ? R.drawable.icon_avatar_siqing_slogon : 0);
            }
        }
    }


    /**
     * The tags must match those read in initFragments. A null life fragment is skipped by
     * saveFragment.
     */
    private void saveFragments(Bundle outState){
        saveFragment(outState, "homeFragment", homeFragment);
        saveFragment(outState, "conListFragment", conListFragment);
        saveFragment(outState, "scheduleMainFragment", scheduleFragment);
        saveFragment(outState, "todoMainFragment", todoFragment);
        saveFragment(outState, "contactFragment", contactFragment);
        saveFragment(outState, "lifeFragment", lifeFragment);
    }

    /**
     * Saves a fragment only if it is currently added. Each call has its own try, so a failure for
     * one tag is logged and the remaining tags are still saved.
     */
    private void saveFragment(Bundle outState, String tag , Fragment fragment){
        try {
            if (outState != null && !TextUtils.isEmpty(tag) && fragment != null && getSupportFragmentManager() != null)
                if (fragment.isAdded()) {
                    getSupportFragmentManager().putFragment(outState, tag, fragment);
                }
        } catch (Exception e) {
            if (outState != null)
                outState.putParcelable("android:fragments", null);
            MisLog.e("MainActivity", "onSaveInstanceStateWithFragment", e);
        }
    }

    /**
     * Pushes the avatar guide below the status bar by using the status-bar height as its top
     * margin. The cast assumes its parent is a ConstraintLayout.
     */
    private void showGuide(){
        LinearLayout guideIvLayout = (LinearLayout) findViewById(R.id.guide_avatar_layout);
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(this);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) guideIvLayout.getLayoutParams();
        params.setMargins(0, statusBarHeight,0,0);
        guideIvLayout.setLayoutParams(params);

        findViewById(R.id.guide_layout).setVisibility(View.VISIBLE);
    }

    private void hideGuide(){
        findViewById(R.id.guide_layout).setVisibility(View.GONE);
        // Stores guide_tag = 1 in preferences when the guide is closed.
        SpHelper.getInstance().put("guide_tag", 1, false);
    }
}
