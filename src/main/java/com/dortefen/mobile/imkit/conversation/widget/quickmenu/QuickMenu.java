package com.dortefen.mobile.imkit.conversation.widget.quickmenu;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.utils.SizeUtils;
import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.line.LineManager;
import com.dortefen.mobile.imkit.unit.tools.UserInfoUtil;
import com.dortefen.mobile.imlib.model.conversation.quickmenu.ConQuickMenu;
import com.dortefen.mobile.lib.analysis.AnalysisCenter;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.router_base.appcenters.IAppRouterService;

import java.util.ArrayList;

public class QuickMenu extends PopupWindow {

    private Context                           context;
    private View                              contentView;
    private ArrayList<ConQuickMenu>           menus;
    private RecyclerView                      recyclerView;

    public QuickMenu(Context context, ArrayList<ConQuickMenu> menu) {
        super(context);
        this.context = context;
        this.menus = menu;
        init();
    }

    private void init() {

        contentView = LayoutInflater.from(context).inflate(R.layout.quick_menu_pop, null);
        setContentView(contentView);
        // Focusable plus outside-touchable, together with the background drawable set next, lets a
        // touch outside the popup dismiss it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(context.getDrawable(R.drawable.bg_con_dialog_background));
        setElevation(10);
        setAnimationStyle(R.style.pop_scale_anim);
        recyclerView = contentView.findViewById(R.id.menu_rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter reports each tapped entry back through this callback, so all click handling
        // lives in onMenuClicked.
        MenuAdapter mAdapter = new MenuAdapter(menus, menu -> onMenuClicked(menu));
        recyclerView.setAdapter(mAdapter);

    }

    /**
     * Each early return below leaves the popup open, because dismiss is only reached at the end.
     * This happens for a null entry, a null URL type or an empty Android string.
     */
    private void onMenuClicked(ConQuickMenu menu) {
        if (menu == null)
            return;
        if (menu.getUrlType() == null)
            return;
        if (TextUtils.isEmpty(menu.getUrlType().getAndroid()))
            return;

        // This is an exact, case-sensitive match. Any other value falls through to the routing
        // branches.
        if (menu.getUrlType().getAndroid().equals("createGroup")) {
            // Offline means LineManager reports status 1. The toast path returns before dismiss,
            // so the menu stays visible.
            if (LineManager.getInstance().isOffline()) {
                Toast.makeText(context, R.string.off_line_tips_can_not_do, Toast.LENGTH_SHORT).show();
                return;
            } else {
                UserInfoUtil.getInstance().toCreateChat(context, null);
                AnalysisCenter.onEvent(context, "im_home_create_group");
            }
        } else if (menu.getUrlType().getAndroid().contains("mis://")) {
            Router.build(menu.getUrlType().getAndroid()).go(BaseApplication.getAppContext());
        } else {
            // Any string that is neither "createGroup" nor a route is treated as an app ID. The
            // app router service is looked up through its router path.
            IAppRouterService appRouterService = (IAppRouterService) Router.build(
                    "mis://appcenters/router").navigation(context);
            if (!TextUtils.isEmpty(menu.getUrlType().getAndroid())) {
                appRouterService.launchAppByAppID(context,
                        menu.getUrlType()
                                .getAndroid(), "");
            }
        }
        dismiss();
    }

    /**
     * The popup drops down below the anchor, shifted 120dp to the left of the anchor's left edge.
     * The dp value is converted to pixels for the current screen density.
     */
    public void show(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        showAsDropDown(view,
                -SizeUtils.dp2px(context, 120),
                0);
    }
}
