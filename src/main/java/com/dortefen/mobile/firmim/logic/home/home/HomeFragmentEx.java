/*
 * Hosts the home screen. It inflates a layout, builds five section UIs into three containers, and
 * passes refresh, load-more, scroll, pause and resume signals on to every section in uiList. A
 * HomePresenter, created once the view exists, sends the network and config requests and answers
 * through showSmart and smartGo, which drive the smart-entry icon. Event-bus subscriptions,
 * registered in onCreate and removed in onDetach, trigger dialogs, the congratulation request, the
 * smart-icon check, an app bar reset and skin updates. As the app bar collapses, the refresh
 * layout's background fades and then turns solid white.
 */
package com.dortefen.mobile.firmim.logic.home.home;

import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.app.BaseFragment;
import com.dortefen.mobile.base.common.utils.NetworkUtils;
import com.dortefen.mobile.base.common.utils.StatusBarUtil;
import com.dortefen.mobile.firmim.R;
import com.dortefen.mobile.firmim.appcenter.AppCheckManager;
import com.dortefen.mobile.firmim.common.CongratulationDialogManager;
import com.dortefen.mobile.firmim.logic.home.home.template.AbstractUI;
import com.dortefen.mobile.firmim.logic.home.home.template.AnimatorUI;
import com.dortefen.mobile.firmim.logic.home.home.template.LifeCycleUI;
import com.dortefen.mobile.firmim.logic.home.home.template.OnLoadMoreListener2;
import com.dortefen.mobile.firmim.logic.home.home.template.OnRefreshListener2;
import com.dortefen.mobile.firmim.logic.home.home.template.RefreshLayoutAction;
import com.dortefen.mobile.firmim.logic.home.home.template.RefreshUI;
import com.dortefen.mobile.firmim.logic.home.home.template.appcenter.AppCenterUI;
import com.dortefen.mobile.firmim.logic.home.home.template.banner.BannerUI;
import com.dortefen.mobile.firmim.logic.home.home.template.navigation.NavigationUI;
import com.dortefen.mobile.firmim.logic.home.home.template.platformrecommend.PlatformRecommendUI;
import com.dortefen.mobile.firmim.logic.home.home.template.topic.TopicUI;
import com.dortefen.mobile.firmim.logic.skin.MisSkinManager;
import com.dortefen.mobile.firmim.logic.skin.SkinEvent;
import com.dortefen.mobile.firmim.logic.widget.ClassicHeaderEx;
import com.dortefen.mobile.imlib.event.MyEventBus;
import com.dortefen.mobile.imlib.event.MyEventBusEvent;
import com.dortefen.mobile.lib.analysis.AnalysisCenter;
import com.dortefen.mobile.pluginappcenter.event.AppsEvent;
import com.dortefen.mobile.pluginappcenter.model.AppModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragmentEx extends BaseFragment implements HomeContract.View, OnRefreshListener, OnRefreshLoadmoreListener,
        OnRefreshListener2, OnLoadMoreListener2, RefreshLayoutAction, AppBarLayout.OnOffsetChangedListener, View.OnClickListener {
    /**
     * Inflated in onCreateView; lazyInit finds the section containers in it, and
     * onVisibilityChangedToUser skips the relayout while it is still null.
     */
    private View rootView;
    /**
     * Filled by initUIs during lazyInit, so until then every loop over it runs zero times; each
     * element is used as a LifeCycleUI, an AnimatorUI and a RefreshUI.
     */
    private List<AbstractUI> uiList = new ArrayList<>();

    private SmartRefreshLayout refreshLayout;
    private AppBarLayout appBarLayout;
    private ImageView smartIcon;
    /**
     * Built by initSmartAnimator the first time it is called directly or through
     * toggleSmartAnimation.
     */
    private AnimationDrawable smartAnimation;

    private HomePresenter presenter;
    /**
     * Last app bar offset handled, so a repeated callback with the same offset is ignored; starts
     * at 0, the expanded position.
     */
    private int lastOffset;
    /**
     * Set once the background has been swapped to plain white after a full collapse, so the swap
     * and its reverse each happen once per crossing.
     */
    private boolean isBackgroundWhite = false;
    /**
     * Starts true so onResume can show the congratulation dialog before any visibility callback
     * has arrived.
     */
    private boolean visibleToUser = true;

    /**
     * Builds a 33-frame animation from drawables named smart_icon_0000 through smart_icon_00032 (i
     * = 5 gives smart_icon_0005), each shown for 62 ms, and sets it on the icon without starting
     * it. The early return keeps a second call from rebuilding it, and a name with no matching
     * resource gets identifier 0, which getDrawableForId maps to null through its
     * NotFoundException catch.
     */
    public void initSmartAnimator() {
        if (smartAnimation != null) {
            return;
        }

        smartAnimation = new AnimationDrawable();
        for (int i = 0; i <= 32; i++) {
            ApplicationInfo appInfo = getContext().getApplicationInfo();
            int resId = getResources().getIdentifier(String.format(Locale.CHINA, "smart_icon_000%d", i),
                    "drawable", appInfo.packageName);
            smartAnimation.addFrame(getDrawableForId(resId), 62);
        }

        smartIcon.setImageDrawable(smartAnimation);
    }

    @Override
    public boolean isRefreshing() {
        // Sections query this through the RefreshLayoutAction handed to them in
        // bindRefreshActions.
        return refreshLayout.isRefreshing();
    }

    private void pauseUIs() {
        for (LifeCycleUI ui : uiList) {
            ui.onPause();
        }
    }

    /**
     * Sections must exist before bindRefreshActions walks uiList, and presenter must already have
     * been created in onViewCreated; the background is set here as well as on every skin change.
     */
    @Override
    protected void lazyInit() {
        initUIs(rootView);
        bindRefreshActions();
        presenter.refreshSsoCookie();
        presenter.getAdInfo();
        presenter.getWebViewNoTitleBarConfig();
        updateBackground();
    }

    /**
     * Forwards the visibility flag to every section on each change, including when the fragment
     * becomes hidden.
     */
    private void resumeUIs(boolean visibleToUser) {
        for (LifeCycleUI ui : uiList) {
            ui.onResume(visibleToUser);
        }
    }

    /**
     * Returns null instead of throwing when the fragment has no context or the resource id does
     * not exist.
     */
    private Drawable getDrawableForId(@DrawableRes int resId) {
        if (getContext() == null) {
            return null;
        }
        try {
            return ContextCompat.getDrawable(getContext(), resId);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /**
     * Gives every section this fragment as its RefreshLayoutAction, so sections can enable or
     * finish refresh and load-more on the one shared layout.
     */
    private void bindRefreshActions() {
        for (AbstractUI ui : uiList) {
            ui.setRefreshLayoutAction(this);
        }
    }

    /**
     * Clearing first keeps a repeated call from duplicating sections. Navigation takes the
     * navigation frame, the recommend, app center and banner sections share the collapsing frame,
     * and the topic section takes the floating frame plus the list and child fragment manager. The
     * list order is the order every later lifecycle, scroll and refresh loop calls them in.
     */
    private void initUIs(View rootView) {
        uiList.clear();
        LinearLayout collapsingLayout = rootView.findViewById(R.id.frame_collapsing);
        ViewGroup floatingLayout = rootView.findViewById(R.id.frame_floating);
        ViewGroup navigationLayout = rootView.findViewById(R.id.frame_navigation);

        uiList.add(new NavigationUI(navigationLayout));
        uiList.add(new PlatformRecommendUI(collapsingLayout));
        uiList.add(new AppCenterUI(collapsingLayout));
        uiList.add(new BannerUI(collapsingLayout));
        uiList.add(new TopicUI(floatingLayout, (RecyclerView) rootView.findViewById(R.id.list_magic_cate_home), getChildFragmentManager()));


        for (LifeCycleUI ui : uiList) {
            ui.onCreate(getActivity());
        }
    }

    /**
     * Creates the animation first if it is missing, so stopping works even before anything was
     * started; onPause uses the stop path.
     */
    private void toggleSmartAnimation(boolean start) {
        if (smartAnimation == null) {
            initSmartAnimator();
        }

        if (start) {
            smartAnimation.start();
        } else {
            smartAnimation.stop();
        }
    }

    private void registerEventBus() {
        MyEventBus.getInstance().register(this);
        AnalysisCenter.onEvent(BaseApplication.getAppContext(), "v4_home_pv");
    }

    /**
     * The SIQING skin uses a full background image and every other skin a plain colour;
     * onOffsetChanged repeats this choice when it leaves the white state.
     */
    private void updateBackground() {
        if (MisSkinManager.getSkinAttrs() == MisSkinManager.SkinSYTLE.SIQING) {
            refreshLayout.setBackgroundResource(R.mipmap.icon_home_background_siqing);
        } else {
            refreshLayout.setBackgroundResource(R.color.home_bg_color);
        }
    }

    //================================================LIFECYCLE==================

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        registerEventBus();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home_home, container, false);
        // From Lollipop on, top padding equal to the status bar height keeps the content below the
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            rootView.setPadding(0, StatusBarUtil.getStatusBarHeight(getContext()), 0, 0);
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        appBarLayout = view.findViewById(R.id.home_appbar);
        refreshLayout = view.findViewById(R.id.home_refreshLayout);
        // The fragment serves as both the refresh listener and the combined refresh/load-more
        // listener, and the header may be pulled to 2.5 times its height.
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setHeaderMaxDragRate(2.5f);
        refreshLayout.setRefreshHeader(new ClassicHeaderEx(getContext()));
        refreshLayout.setOnRefreshLoadmoreListener(this);
        appBarLayout.addOnOffsetChangedListener(this);
        smartIcon = view.findViewById(R.id.home_iv_staff);
        smartIcon.setOnClickListener(this);

        // The presenter is created here, before lazyInit first uses it.
        presenter = new HomePresenter(this);
        setLazyInitDelay(1001, 2000);
    }

    @Override
    public void onVisibilityChangedToUser(boolean isVisibleToUser, boolean forceSend) {
        super.onVisibilityChangedToUser(isVisibleToUser, forceSend);

        // Stored for onResume's dialog check; becoming visible also forces a new layout pass.
        this.visibleToUser = isVisibleToUser;
        if (isVisibleToUser && rootView != null) {
            rootView.requestLayout();
        }

        resumeUIs(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the dialogs queued by the presenter only while the home screen is the visible one.
        if (visibleToUser) {
            CongratulationDialogManager.getInstance().showDialog(mContext);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses every section and stops the icon animation, which toggleSmartAnimation builds
        // first if it does not exist yet.
        pauseUIs();
        toggleSmartAnimation(false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Undoes the registration made in onCreate.
        MyEventBus.getInstance().unregister(this);
    }

    //==============================================notification from others==========
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusEvent(MyEventBusEvent event) {
        // Shares the MyEventBusEvent type with onChangeDistance, so both methods receive every
        // such event and each filters by type; the update-info-finished event is what starts the
        // once-a-day congratulation request.
        String type = event.type;
        if (type.equals("home_show_dialog")) {
            CongratulationDialogManager.getInstance().showDialog(mContext);
        } else if (type.equals("home_get_updateinfo_finish")) {
            presenter.getCongratulationInfo();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppsResult(AppsEvent event) {
        if (TextUtils.equals(event.action, "apps_net_result")) {
            presenter.isSmartShow();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeDistance(MyEventBusEvent event) {
        // Resets only when the app bar uses a standard AppBarLayout.Behavior and is not already at
        // offset 0, the fully expanded position.
        if ("changeDistance".equals(event.type)) {
            // 重置AppBarLayout的offset
            CoordinatorLayout.LayoutParams mAppBarLayoutLayoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
            CoordinatorLayout.Behavior behaviour = mAppBarLayoutLayoutParams.getBehavior();
            if (behaviour instanceof AppBarLayout.Behavior) {
                AppBarLayout.Behavior appBarLayoutBehaviour = (AppBarLayout.Behavior) behaviour;
                int topAndBottomOffset = appBarLayoutBehaviour.getTopAndBottomOffset();
                if (topAndBottomOffset != 0) {
                    appBarLayoutBehaviour.setTopAndBottomOffset(0);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSkinChanged(SkinEvent event) {
        updateBackground();
    }

    //===============================================scroll and refresh actions================
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        // Returns early when the fragment is detached or the offset has not changed.
        if (getContext() == null || this.lastOffset == offset) {
            return;
        }

        this.lastOffset = offset;
        // indicator is the collapsed fraction over a fixed 420-pixel range: offset -105 gives 0.25
        // and an alpha of (1 - 0.25) * 255 = 191, while any offset 420 or more from zero gives at
        // least 1 and switches to solid white.
        final float indicator = Math.abs(offset) / (420f + 0f);
        if (indicator < 1f) {
            // Leaving the white state first restores the skin background, so the alpha below
            // applies to it and not to the white.
            if (isBackgroundWhite) {
                isBackgroundWhite = false;
                if (MisSkinManager.getSkinAttrs() == MisSkinManager.SkinSYTLE.SIQING) {
                    refreshLayout.setBackgroundResource(R.mipmap.icon_home_background_siqing);
                } else {
                    refreshLayout.setBackgroundResource(R.color.home_bg_color);
                }
            }

            // Alpha drops from 255 at offset 0 towards 0 as the 420-pixel range is used up.
            refreshLayout.getBackground().setAlpha((int) ((1 - indicator) * 255));
        } else if (!isBackgroundWhite) {
            isBackgroundWhite = true;
            refreshLayout.setBackgroundColor(0xFFFFFFFF);
        }

        // Sections animate only while the user-visible hint is set; the hint is read again for
        // each section.
        for (AnimatorUI ui : uiList) {
            if (getUserVisibleHint()) {
                ui.animator(indicator);
            }
        }
    }

    @Override
    public void setEnableRefresh(boolean b) {
        refreshLayout.setEnableRefresh(b);
    }

    @Override
    public void setEnableLoadmore(boolean b) {
        refreshLayout.setEnableLoadmore(b);
    }

    @Override
    public void finishLoadmore() {
        refreshLayout.finishLoadmore();
    }

    @Override
    public void setPresenter(HomeContract.Presenter presenter) {

    }

    @Override
    public void onLoadmore(final RefreshLayout refreshLayout) {
        // Without a network the load-more is closed as failed and no section is asked to load.
        if (!NetworkUtils.isAvailable(BaseApplication.getAppContext())) {
            Toast.makeText(BaseApplication.getAppContext(), "网络已断开，请检查您的网络", Toast.LENGTH_SHORT).show();
            this.refreshLayout.finishLoadmore(false);
            return;
        }

        // Each section gets this fragment as its OnLoadMoreListener2, whose onLoadMoreComplete
        // closes the footer.
        for (RefreshUI ui : uiList) {
            ui.onLoadMore(this);
        }
    }

    @Override
    public void onLoadMoreComplete() {
        refreshLayout.finishLoadmore();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Each section gets this fragment as its OnRefreshListener2, whose onRefreshComplete
        // closes the header.
        for (RefreshUI ui : uiList) {
            ui.onRefresh(this);
        }
    }

    @Override
    public void onRefreshComplete() {
        refreshLayout.finishRefresh();
    }

    @Override
    public void onClick(View v) {
        // A tap asks the presenter for the smart-staff app, which comes back through smartGo only
        // if the app model exists.
        if (v.getId() == R.id.home_iv_staff) {
            presenter.getSmartStaff();
        }
    }

    @Override
    public void showSmart(boolean show) {
        // GONE removes the icon from the layout instead of only hiding it.
        smartIcon.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void smartGo(AppModel model) {
        // Opens the app through AppCheckManager with the home-page label as the source.
        AppCheckManager.getInstance().clickNewApp(mContext, model, "首页");
    }
}
