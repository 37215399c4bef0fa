/*
 * Shows the full-size platform recommendation grid on the home page and keeps it in step with app
 * data and badge counts. initView loads the list through PlatformRecommendPresenter, then
 * registers for EventBus events. A network apps result reloads the whole list, while a NumsEvent
 * updates one item's badge number and refreshes only that item. The grid hides itself when the
 * list is null or empty.
 */
package com.dortefen.mobile.firmim.logic.home.home.template.platformrecommend;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.dortefen.mobile.firmim.R;
import com.dortefen.mobile.firmim.logic.home.home.template.AbstractUI;
import com.dortefen.mobile.pluginappcenter.data.local.AppsServiceImp;
import com.dortefen.mobile.pluginappcenter.event.AppsEvent;
import com.dortefen.mobile.pluginappcenter.model.AppModel;
import com.dortefen.mobile.router_base.appcenters.NumsEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlatformRecommendUI extends AbstractUI<PlatformRecommendPresenter> implements PlatformRecommendContract.View{

    private RecyclerView recyclerView;

    private PlatformRecommendAdapter adapter;

    public PlatformRecommendUI(ViewGroup rootView){
        super(rootView);
    }

    @Override
    protected ViewGroup createItemView(Context context, ViewGroup rootView) {
        // The recommendation RecyclerView inside the root serves as this UI's item view.
        return rootView.findViewById(R.id.home_recycleview_recommend);
    }

    @Override
    protected void initView(View contentView) {
        recyclerView = (RecyclerView)contentView.findViewById(R.id.home_recycleview_recommend);
        // Four columns per row. The next line turns off change animations, so badge updates
        // through notifyItemChanged redraw the item without a cross-fade.
        recyclerView.setLayoutManager(new GridLayoutManager(context,4));
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // The first load runs before registration, so events posted during it are not received.
        getPresenter().loadRecommendApps();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume(boolean isFirstTime) {
        super.onResume(isFirstTime);
    }

    @Override
    public void showRecommendApps(List<AppModel> appModels) {
        if (adapter == null) {
            // Uses the two-argument constructor, so items get the full-size TYPE_NORMAL layout.
            adapter = new PlatformRecommendAdapter(context, appModels);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.resetDatas(appModels);
            adapter.notifyDataSetChanged();
        }

        // Visibility is decided after the adapter update, based on the list passed in.
        if (appModels == null || appModels.isEmpty()){
            recyclerView.setVisibility(View.GONE);
        }else {
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected PlatformRecommendPresenter createPresenter() {
        return new PlatformRecommendPresenter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppsResult(AppsEvent event){
        // Only the apps_net_result action triggers a reload.
        if (TextUtils.equals(event.action,"apps_net_result")){
            getPresenter().loadRecommendApps();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNumsChanged(NumsEvent event){
        // Finds the first item whose appId equals the event id and overwrites its badge number;
        // for example, a num of 4 sets the badge to 4 whatever it showed before.
        List<AppModel> datas = adapter.getAppModels();
        AppModel model = null;
        int position = -1;
        for (int i=0;i<datas.size();i++){
            model = datas.get(i);
            if (model.appId.equals(event.id)){
                position = i;
                break;
            }
        }
        if (position != -1){
            model.badgeNumber = event.num;
            adapter.notifyItemChanged(position);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNumsPush(NumsEvent event){
        // Also receives every NumsEvent, but matches on palaceHolderId and adds to the badge: a
        // badge of 3 and a num of 2 become 5. The new value is saved through a new AppsServiceImp
        // before the item is redrawn.
        List<AppModel> datas = adapter.getAppModels();
        AppModel model = null;
        int position = -1;
        for (int i=0;i<datas.size();i++){
            model = datas.get(i);
            if (model.palaceHolderId.equals(event.id)){
                position = i;
                break;
            }
        }
        if (position != -1){
            model.badgeNumber += event.num;
            new AppsServiceImp().saveApp(model);
            adapter.notifyItemChanged(position);
        }
    }

    @Override
    public void animator(float slideOffset) {
        super.animator(slideOffset);
    }

}
