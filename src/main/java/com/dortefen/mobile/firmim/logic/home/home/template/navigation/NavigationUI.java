/*
 * Drives the home page's top navigation header: it binds the avatar, name, number and search
 * views, and lets NavigationPresenter fill them. The header reshapes as the page slides, with the
 * host passing the slide offset to animator. Up to 0.5, the avatar, info and search views shift
 * left and the search box narrows. From 0.5 up, a top bar holding a four-column grid of
 * recommended apps is loaded and faded in. EventBus events reload the avatar or hide the slogan
 * image, and clicks open search, open the profile page, or reset the header and post a
 * changeDistance event.
 */
package com.dortefen.mobile.firmim.logic.home.home.template.navigation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.utils.SizeUtils;
import com.dortefen.mobile.firmim.R;
import com.dortefen.mobile.firmim.logic.home.home.template.AbstractUI;
import com.dortefen.mobile.firmim.logic.home.home.template.platformrecommend.PlatformRecommendAdapter;
import com.dortefen.mobile.firmim.logic.skin.SkinEvent;
import com.dortefen.mobile.imlib.event.MyEventBusEvent;
import com.dortefen.mobile.lib.analysis.AnalysisCenter;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.pluginappcenter.model.AppModel;
import com.dortefen.mobile.search.expose.SearchApi;

import java.util.List;
import java.util.Properties;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NavigationUI extends AbstractUI<NavigationContract.Presenter> implements NavigationContract.View, View.OnClickListener {
    private ImageView avatarView;
    private ImageView avatarSlogonView;
    private RelativeLayout avatarLayout;

    private LinearLayout infoLayout;
    private TextView searchView;

    private TextView nameView;
    private TextView numView;
    private TextView noView;
    private RelativeLayout topLayout;

    private RecyclerView recommendRecycler;
    private PlatformRecommendAdapter adapter;

    /**
     * Time of the last accepted click. It is shared by all clickable views for the 500 ms debounce
     * in onClick.
     */
    private long lastClickTime;

    public NavigationUI(ViewGroup rootView) {
        super(rootView);
    }


    @Override
    protected ViewGroup createItemView(Context context, ViewGroup rootView) {
        // Returns the given root unchanged, so the header binds its views directly inside it
        // instead of creating a separate item view.
        return rootView;
    }

    @Override
    protected void initView(View contentView) {
        avatarView = (ImageView)contentView.findViewById(R.id.home_iv_avatar);
        avatarView.setOnClickListener(this);
        avatarSlogonView = (ImageView)contentView.findViewById(R.id.home_iv_avatar_slogon);
        avatarLayout = (RelativeLayout)contentView.findViewById(R.id.home_layout_avatar);
        infoLayout = (LinearLayout)contentView.findViewById(R.id.home_layout_info);
        searchView = (TextView)contentView.findViewById(R.id.home_tv_search);
        searchView.setOnClickListener(this);
        recommendRecycler = (RecyclerView)contentView.findViewById(R.id.home_recycleview_recommend_nav);
        // Four columns per row for the recommended app icons.
        recommendRecycler.setLayoutManager(new GridLayoutManager(context,4));
        topLayout = (RelativeLayout)contentView.findViewById(R.id.home_layout_top);
        contentView.findViewById(R.id.home_iv_top).setOnClickListener(this);

        nameView = (TextView)contentView.findViewById(R.id.home_tv_name);
        numView = (TextView)contentView.findViewById(R.id.home_tv_num);
        noView = (TextView)contentView.findViewById(R.id.home_tv_NO2);

        // Registered here and unregistered in onDestroy, so the subscriber methods below only
        // receive events between those two calls.
        EventBus.getDefault().register(this);

        // Name, number and avatar are pushed right away; recommendations wait until animator
        // reaches offset 0.5.
        getPresenter().loadOaName();
        getPresenter().loadNo();
        getPresenter().loadAvatar();
        // A long press opens the e-card page and logs an analytics event with a source property.
        // Returning true consumes the press, so onClick does not also fire for the avatar.
        avatarView.setOnLongClickListener(v -> {
            Router.build("mis://personalCenter/eCard").go(contentView.getContext());
            Properties properties = new Properties();
            properties.setProperty("source", "Homepage_profilephoto");
            AnalysisCenter.onEvent(contentView.getContext(), "ecard_headimg_enter", properties);
            return true;
        });
    }

    @Override
    public void animator(float slideOffset) {
        // With no loaded recommendations, only the text colors change: the name goes from white to
        // dark gray, and the two number views go from translucent white to translucent dark gray.
        if (adapter == null || adapter.getAppModels() == null || adapter.getAppModels().size() <= 0){
            // Clamped so translateDark never moves past the target color.
            if (slideOffset>1){
                slideOffset = 1;
            }
            nameView.setTextColor(translateDark(0xFFFFFFFF, 0xFF333333, slideOffset));
            int color2 = translateDark(0x99FFFFFF, 0x99333333, slideOffset);
            noView.setTextColor(color2);
            numView.setTextColor(color2);
            return;
        }
        // Capped at 0.5, so all movement finishes at half the slide. At 0.5 the factor -2*0.5
        // shifts the avatar, info and search views left by searchView.getLeft() minus 12 dp, which
        // puts the search box's left edge 12 dp from its parent's left. An offset of 0.25 moves
        // them half that distance.
        float limitWidth = Math.min(slideOffset, 0.5f);
        if (limitWidth <= 0.5f) {
            avatarLayout.setTranslationX(-2*limitWidth*(searchView.getLeft() - SizeUtils.dp2px(BaseApplication.getAppContext(), 12)));
            infoLayout.setTranslationX(-2*limitWidth*(searchView.getLeft() - SizeUtils.dp2px(BaseApplication.getAppContext(), 12)));
            searchView.setTranslationX(-2*limitWidth*(searchView.getLeft() - SizeUtils.dp2px(BaseApplication.getAppContext(), 12)));

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) searchView.getLayoutParams();
            // The width shrinks linearly from 226 dp at offset 0 to 226 - 0.5*164 = 144 dp at 0.5.
            // For example, 0.25 gives 185 dp.
            params.width = SizeUtils.dp2px(BaseApplication.getAppContext(), 226 - limitWidth *164);
            searchView.requestLayout();

        }

        // Crossing into the upper half loads recommendations; the isShown guard keeps further
        // offsets above 0.5 from reloading them.
        if (slideOffset>=0.5f && (!topLayout.isShown())){
            getPresenter().loadRecommends();
            topLayout.setVisibility(View.VISIBLE);
        }

        // Back in the lower half, the cached list is dropped so the next reveal fetches a fresh
        // one.
        if (slideOffset<=0.5 && (topLayout.isShown())){
            getPresenter().clearRecommends();
            topLayout.setVisibility(View.GONE);
        }

        // Maps offsets 0.5 to 1 onto alpha 0 to 1; for example, 0.75 gives 0.5.
        topLayout.setAlpha((float)(slideOffset-0.5)*2);
    }

    @Override
    protected NavigationContract.Presenter createPresenter() {
        return new NavigationPresenter();
    }

    @Override
    public void onClick(View v) {
        long time = System.currentTimeMillis();
        // Clicks within 500 ms of the previous accepted click are ignored, whichever view was
        // tapped.
        if (time - lastClickTime < 500L) {
            return;
        }
        lastClickTime = time;
        int id = v.getId();
        if (id == R.id.home_tv_search) {
            SearchApi.startMainPage("main", "all");
            AnalysisCenter.onEvent(BaseApplication.getAppContext(), "search_home_mian");
        } else if (id == R.id.home_iv_top) {
            // Resets the header to its offset-0 layout first, then posts changeDistance for other
            // subscribers.
            animator(0);
            EventBus.getDefault().post(new MyEventBusEvent("changeDistance", ""));
            AnalysisCenter.onEvent(BaseApplication.getAppContext(), "v4_home_action_back_top");
        } else if (id == R.id.home_iv_avatar) {
            Router.build("mis://home/me").with("from", "main_home").go(context);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MyEventBusEvent event) {
        if (event == null) {
            return;
        }
        // Only update_avatar is handled here, and loadAvatar still skips the view if the stored
        // URL has not changed.
        if (TextUtils.equals(event.type, "update_avatar")) {
            getPresenter().loadAvatar();
        }
    }

    @Override
    public void onResume(boolean isFirstTime) {
        super.onResume(isFirstTime);
    }

    @Override
    public void showAvatar(String avatarUrl) {
        // An empty URL leaves the current image in place. Otherwise Glide loads a circle-cropped
        // bitmap, with the default face as both placeholder and error image.
        if (!TextUtils.isEmpty(avatarUrl)) {
            Glide.with(context).asBitmap()
                    .load(avatarUrl)
                    .circleCrop()
                    .placeholder(R.drawable.icon_favicon_male)
                    .error(R.drawable.icon_favicon_male)
                    .into(avatarView);
        }
    }

    @Override
    public void showNo(String no) {
        // noView never receives text here; it is only shown or hidden together with numView.
        if (TextUtils.isEmpty(no)) {
            numView.setVisibility(View.GONE);
            noView.setVisibility(View.GONE);
        } else {
            numView.setVisibility(View.VISIBLE);
            noView.setVisibility(View.VISIBLE);

            // The typeface is read from the app assets on every call with a non-empty number.
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "don58-Regular.ttf");
            numView.setTypeface(typeface);
            numView.setText(no);
        }
    }

    @Override
    public void showOaName(String name) {
        nameView.setText(name);
    }

    @Override
    public void showRecommends(List<AppModel> appModels) {
        // A null or empty list hides the top bar. The first call wraps the given list in a
        // small-item adapter; later calls copy the new items into the adapter's existing list and
        // refresh it.
        if (appModels == null || appModels.size() == 0){
            topLayout.setVisibility(View.GONE);
        }else {
            topLayout.setVisibility(View.VISIBLE);
        }
        if (adapter == null) {
            adapter = new PlatformRecommendAdapter(context, appModels,PlatformRecommendAdapter.TYPE_SMALL);
            recommendRecycler.setAdapter(adapter);
        } else {
            adapter.resetDatas(appModels);
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSkinChanged(SkinEvent event) {
        // Any skin change hides the slogan image, and INVISIBLE keeps its space in the layout.
        avatarSlogonView.setVisibility(View.INVISIBLE);
    }

    /**
     * Moves each RGB channel linearly from source toward target by progress, keeping the source
     * alpha and ignoring the target's alpha. For example, 0x99FFFFFF toward 0x99333333 at 0.5
     * gives red 255 - (255 - 51) * 0.5 = 153, so the result is 0x99999999. Negative channel
     * results are raised to 0.
     */
    public int translateDark(int source, int target, float progress){
        int A = (source >> 24) & 0xff;
        int R = (source >> 16) & 0xff;
        int G = (source >> 8) & 0xff;
        int B = source & 0xff;

        int r = (target >> 16) & 0xff;
        int g = (target >> 8) & 0xff;
        int b = target & 0xff;
        int resultR = (int) (R - (R - r) * progress);
        if (resultR < 0){
            resultR = 0;
        }
        int resultG = (int) (G - (G - g) * progress);
        if (resultG < 0){
            resultG = 0;
        }
        int resultB= (int) (B - (B - b) * progress);
        if (resultB < 0){
            resultB = 0;
        }
        return Color.argb(A, resultR, resultG, resultB);
    }
}
