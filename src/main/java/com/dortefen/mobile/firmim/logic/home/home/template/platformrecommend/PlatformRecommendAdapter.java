/*
 * Backs a RecyclerView of recommended apps in one of two looks chosen at construction: TYPE_NORMAL
 * items show a badge icon with a title and badge count, and TYPE_SMALL items show only the icon.
 * Every position reports the same view type, so one adapter never mixes the two looks. Tapping an
 * item sets the app's new state to false, redraws the whole list and hands the app to
 * AppCheckManager.
 */
package com.dortefen.mobile.firmim.logic.home.home.template.platformrecommend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.firmim.R;
import com.dortefen.mobile.firmim.appcenter.AppCheckManager;
import com.dortefen.mobile.pluginappcenter.data.AppStateHelper;
import com.dortefen.mobile.pluginappcenter.model.AppModel;

import java.util.List;

public class PlatformRecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The same list object the caller passed in. resetDatas changes it in place, so the caller's
     * list changes too.
     */
    private List<AppModel> appModels;

    private Context context;

    private int viewType;

    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_SMALL = 0;


    public List<AppModel> getAppModels() {
        return appModels;
    }



    public PlatformRecommendAdapter(Context context, List<AppModel> appModels) {
        // Defaults to the full-size item layout.
        this(context, appModels,TYPE_NORMAL);
    }

    public PlatformRecommendAdapter(Context context, List<AppModel> appModels, int viewType) {
        this.context = context;
        this.appModels = appModels;
        this.viewType = viewType;
    }




    @Override
    public int getItemCount() {
        // A null list shows zero items.
        return appModels != null ? appModels.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the construction-time type for every position; onCreateViewHolder uses it to
        // choose between VH and SVH.
        return viewType;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VH){
            ((VH) holder).bind(appModels.get(position));
        }else if (holder instanceof SVH){
            ((SVH) holder).bind(appModels.get(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (TYPE_NORMAL == viewType){
            // Inflated with a null parent, so the layout_ attributes on the XML root are not
            // applied against the RecyclerView.
            return new VH(LayoutInflater.from(context).inflate(R.layout.item_recommend,null));
        }else if (viewType == TYPE_SMALL){
            return new SVH(LayoutInflater.from(context).inflate(R.layout.item_recommend_small,null));
        }
        return null;
    }


    protected class VH extends RecyclerView.ViewHolder implements View.OnClickListener{

        private RoundBadgeImageView iconView;
        private AppModel appModel;

        protected VH(View itemView) {
            super(itemView);
            iconView = (RoundBadgeImageView)itemView.findViewById(R.id.iv_app_icon);

            itemView.setOnClickListener(this);
        }

        /**
         * Keeps the model so onClick knows which app was tapped.
         */
        protected void bind(AppModel model){
            this.appModel = model;
            iconView.setIconPath(model.platformRecommendIconUrl);
            iconView.setTitle(model.title);
            // 只有数字消息入口才显示 badge 数字
            iconView.setBadgeNumber(model.isDisplayMsgNum == 1 ? model.badgeNumber : 0);
            iconView.setBadgeType(model.badgeType);
        }

        @Override
        public void onClick(View v) {
            // Sets the app's new state to false before refreshing the list, then passes the app to
            // AppCheckManager with the full-size source label.
            AppStateHelper.getInstance().changeNewState(appModel,false);
            PlatformRecommendAdapter.this.notifyDataSetChanged();
            AppCheckManager.getInstance().clickNewApp(BaseApplication.getAppContext(),appModel,"首页_平台推荐");
        }
    }

    protected class SVH extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView iconView;
        private AppModel appModel;

        protected SVH(View itemView) {
            super(itemView);
            iconView = (ImageView)itemView.findViewById(R.id.iv_app_icon);

            itemView.setOnClickListener(this);
        }

        protected void bind(AppModel model){
            this.appModel = model;
            // Loads the icon with the application context, so the request follows the
            // application's lifecycle rather than this screen's.
            Glide.with(BaseApplication.getAppContext()).load(model.platformRecommendIconUrl).into(iconView);

        }

        @Override
        public void onClick(View v) {
            AppStateHelper.getInstance().changeNewState(appModel,false);
            PlatformRecommendAdapter.this.notifyDataSetChanged();
            // Same flow as VH, but with the small-layout source label so the two looks can be told
            // apart.
            AppCheckManager.getInstance().clickNewApp(BaseApplication.getAppContext(),appModel,"首页_平台推荐_缩小");
        }
    }

    /**
     * Replaces the contents in place, so both the stored list and the argument must be non-null.
     * The caller still has to notify the adapter.
     */
    public void resetDatas(List<AppModel> appModels) {
       this.appModels.clear();
       this.appModels.addAll(appModels);
    }




}
