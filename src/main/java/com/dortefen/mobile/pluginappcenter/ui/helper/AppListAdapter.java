/*
 * Shows AppManager's apps as one flat grid list. rebuildData drops platform-recommended apps, adds
 * a second copy of each category's first app to serve as its header, removes the very first header
 * and appends a blank AppModel as the footer. View types come purely from position and
 * neighbouring category names, and the span lookup gives app cells one of five columns and other
 * rows the full width. In edit mode, taps on app cells add or remove apps through AppManager,
 * capped by size checks; otherwise taps go to the click listener.
 */
package com.dortefen.mobile.pluginappcenter.ui.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.pluginappcenter.R;
import com.dortefen.mobile.pluginappcenter.badgeicon.BadgeImageView;
import com.dortefen.mobile.pluginappcenter.data.AppManager;
import com.dortefen.mobile.pluginappcenter.data.AppStateHelper;
import com.dortefen.mobile.pluginappcenter.model.AppModel;

import java.util.ArrayList;

/**
 * 应用列表
 */
public class AppListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These view types are returned by getItemViewType and also stored as each item view's tag.
     */
    private static final int TYPE_CATE = 1;
    private static final int TYPE_BODY = 2;
    private static final int TYPE_FOOT = 3;

    /**
     * The tag value AppDragHelper's decoration compares the first child against; getItemViewType
     * returns only the other three types.
     */
    static final int TYPE_TITLE = 0;

    private onFootViewClickListener footViewClickListener;

    public interface onFootViewClickListener {
        void onFootViewClick();
    }

    public interface OnAppEditListener {
        void onAppEdit(int position);
    }

    public interface OnAppItemClickListener {
        void onAppItemClick(AppModel appModel);
    }

    /**
     * The list last returned by AppManager.getList(); rebuildData removes platform-recommended
     * entries from this same list object.
     */
    private ArrayList<AppModel> appList;
    private Context context;
    private LayoutInflater inflater;
    private DragAppAdapter.OnAppDeleteListener appDeleteListener;
    private OnAppEditListener appEditListener;
    private OnAppItemClickListener appClickListener;
    private ViewCache viewCache;
    /**
     * The flattened display list. getData hands out this reference and rebuildData clears and
     * refills it in place, so anyone holding it sees every rebuild.
     */
    private ArrayList<AppModel> appModels;
    private View footerView;

    AppListAdapter(Context context, ViewCache viewCache) {
        this.context = context;
        appList = (ArrayList<AppModel>) AppManager.getInstance().getList();
        inflater = LayoutInflater.from(context);
        this.viewCache = viewCache;
        rebuildData();
    }


    private GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            // Five matches the span count AppDragHelper gives the GridLayoutManager, so headers
            // and the footer fill a whole row and app cells take one column.
            if (getItemViewType(position) == TYPE_BODY) {
                return 1;
            }
            return 5;
        }
    };

    GridLayoutManager.SpanSizeLookup getSpanSizeLookup() {
        return spanSizeLookup;
    }


    public ArrayList<AppModel> getData() {
        return appModels;
    }

    @Override
    public int getItemCount() {
        return appModels.size();
    }

    /**
     * Called after the checkbox already shows the new state. An add that AppManager places at
     * position 8 or more shows the limit toast, and refresh() rebinds every checkbox from the
     * models' isAdd; otherwise the edit listener gets the position. Removal is left entirely to
     * the delete listener, which receives AppManager's position for the app; with no listener or
     * position -1 nothing is removed.
     */
    private void addOrRemoveApp(AppModel appModel, boolean isAdd) {
        if (isAdd) {
            int position = AppManager.getInstance().addApp(appModel);
            if (position >= 8) {
                Toast.makeText(context, R.string.app_list_add_most_9, Toast.LENGTH_SHORT).show();
                refresh();
                return;
            }
            if (appEditListener != null) {
                appEditListener.onAppEdit(position);
            }
        } else {
            int position = AppManager.getInstance().getModelPosition(appModel);
            if (appDeleteListener != null && position != -1) {
                appDeleteListener.onAppDelete(appModel, position);
            }
        }
    }

    void setOnAppClickListener(OnAppItemClickListener appItemClickListener) {
        this.appClickListener = appItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        AppModel appModel = appModels.get(position);
        // Position 0 is a body cell because rebuildData drops the first category title; a list
        // holding only the footer reports it as the footer.
        if (position == 0 && appModels.size() > 1) {
            return TYPE_BODY;
        }

        // The footer is recognised only by being last; its blank model's fields play no part.
        if (position == appModels.size() - 1) {
            return TYPE_FOOT;
        }

        // From position 1 on, a model whose category differs from the one before it is a header.
        // In A1,A2,B1,B1,B2,footer, position 2 is B's header and position 3 its first app, because
        // the header is the same model as the app after it.
        AppModel previousAppModel = appModels.get(position - 1);
        if (previousAppModel != null && TextUtils.equals(previousAppModel.categoryName, appModel.categoryName)) {
            return TYPE_BODY;
        }

        return TYPE_CATE;
    }

    public void setOnAppDeleteListener(DragAppAdapter.OnAppDeleteListener appDeleteListener) {
        this.appDeleteListener = appDeleteListener;
    }

    /**
     * A full rebuild plus notifyDataSetChanged: there are no item animations and every visible
     * holder rebinds.
     */
    void refresh() {
        rebuildData();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AppModel appModel = appModels.get(position);
        // A null entry leaves the holder showing what it had before.
        if (appModel == null) {
            return;
        }

        if (holder instanceof ViewHolderTitle) {
            ((ViewHolderTitle) holder).updateMode();
        } else if (holder instanceof ViewHolderCate) {
            // A blank category name shows a fixed fallback label instead.
            String categoryName = TextUtils.isEmpty(appModel.categoryName) ? "其他应用" : appModel.categoryName;
            ((ViewHolderCate) holder).titleView.setText(categoryName);


        } else if (holder instanceof ViewHolderBody) {
            ((ViewHolderBody) holder).iconView.setIconPath(appModel.iconPath);

            ((ViewHolderBody) holder).iconView.setTitle(appModel.title);
            // These three app ids always show their badge count; any other app shows it only when
            // isDisplayMsgNum is 1, and 0 otherwise.
            if ("csc".equals(appModel.appId) || "workbench".equals(appModel.appId) || "crm".equals(appModel.appId)) {
                ((ViewHolderBody) holder).iconView.setBadgeNumber(appModel.badgeNumber);

            } else {
                ((ViewHolderBody) holder).iconView.setBadgeNumber(appModel.isDisplayMsgNum == 1 ? appModel.badgeNumber : 0);

            }
            ((ViewHolderBody) holder).iconView.setBadgeType(appModel.badgeType);
            ((ViewHolderBody) holder).checkBox.setChecked(appModel.isAdd);
            ((ViewHolderBody) holder).checkBox.setEnabled(appModel.isEnable);
            // In edit mode, apps for which AppStateHelper.getRecommond is false lose the badge and
            // get a checkbox; recommended ones keep the badge and have no checkbox. Outside edit
            // mode the checkbox is always hidden.
            if (AppManager.getInstance().isEditModel()) {
                if (!AppStateHelper.getInstance().getRecommond(appModel)) {
                    ((ViewHolderBody) holder).iconView.hideBadge();
                    ((ViewHolderBody) holder).checkBox.setVisibility(View.VISIBLE);
                } else {
                    ((ViewHolderBody) holder).iconView.showBadge();
                    ((ViewHolderBody) holder).checkBox.setVisibility(View.GONE);
                }
                ((ViewHolderBody) holder).layout.setBackgroundResource(R.drawable.shape_gray_round_rect);
            } else {
                ((ViewHolderBody) holder).checkBox.setVisibility(View.GONE);
                ((ViewHolderBody) holder).layout.setBackgroundResource(R.drawable.bg_app_center);
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each view is tagged with its Integer view type, which AppDragHelper's decoration unboxes
        // from the first child.
        if (viewType == TYPE_CATE) {
            View cateView = inflater.inflate(R.layout.view_item_app_list_cate, parent, false);
            cateView.setTag(TYPE_CATE);
            return new ViewHolderCate(cateView);
        }  else if (viewType == TYPE_FOOT) {
            View footView = inflater.inflate(R.layout.view_item_app_list_foot, parent, false);
            footView.setTag(TYPE_FOOT);
            return new ViewHolderFoot(footView);
        }
        // Body views come from the ViewCache first, which AppDragHelper creates for this same
        // app-cell layout, and are inflated only when it returns null.
        View bodyView = viewCache.getView();
        if (bodyView == null) {
            bodyView = inflater.inflate(R.layout.view_item_app_list, parent, false);
        }
        bodyView.setTag(TYPE_BODY);
        return new ViewHolderBody(bodyView);
    }

    public void release() {
        if (viewCache != null) {
            viewCache.release();
        }
    }

    class ViewHolderCate extends RecyclerView.ViewHolder {
        private TextView titleView;

        ViewHolderCate(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.text_app_list_category_title);
        }
    }


    /**
     * A header holder pairing a horizontal SimpleAppAdapter list with a five-column DragAppAdapter
     * grid that supports drag reordering; updateMode shows one or the other according to
     * AppManager's edit mode.
     */
    class ViewHolderTitle extends RecyclerView.ViewHolder implements View.OnClickListener, DragAppAdapter.OnAppDeleteListener {

        Context context;
        TextView editButton;
        TextView noticeView;
        RecyclerView simpleRecyclerView;
        RecyclerView editRecyclerView;


        private SimpleAppAdapter simpleAdapter;

        private DragAppAdapter editAdapter;

        ViewHolderTitle(View itemView) {
            super(itemView);
            context = itemView.getContext();
            editButton = itemView.findViewById(R.id.text_app_list_edit);
            noticeView = itemView.findViewById(R.id.text_app_list_notice);
            editRecyclerView = itemView.findViewById(R.id.recycler_app_list_edit);
            simpleRecyclerView = itemView.findViewById(R.id.recycler_app_list_simple);

            editButton.setOnClickListener(this);
            initSimpleList();
            initEditList();

        }


        private void initEditList() {
            if (editAdapter == null) {
                editAdapter = new DragAppAdapter(context);
                editRecyclerView.setAdapter(editAdapter);
                editRecyclerView.setLayoutManager(new GridLayoutManager(context, 5));
                editAdapter.setOnAppDeleteListener(this);

                DragHelper<AppModel> dragDropHelper = new DragHelper<>(editAdapter, editAdapter.getData());
                ItemTouchHelper touchHelper = new ItemTouchHelper(dragDropHelper);
                touchHelper.attachToRecyclerView(editRecyclerView);
                editRecyclerView.addOnItemTouchListener(new LongClickListener(editRecyclerView) {
                    @Override
                    public void onItemLongClick(RecyclerView.ViewHolder viewHolder) {
                        // A long press starts a drag on every position except the last one in the
                        // edit data, followed by a 70 ms vibration.
                        if (viewHolder.getLayoutPosition() != editAdapter.getData().size() - 1) {
                            touchHelper.startDrag(viewHolder);

                            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                            vibrator.vibrate(70);
                        }
                    }
                });
            }
        }

        private void updateMode() {
            if (AppManager.getInstance().isEditModel()) {
                showEditMode();
            } else {
                showSimpleMode();
            }
        }

        private void initSimpleList() {
            if (simpleAdapter == null) {
                simpleAdapter = new SimpleAppAdapter(context);
                simpleRecyclerView.setAdapter(simpleAdapter);
                simpleRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            }
        }

        private void showEditMode() {
            editButton.setText(R.string.app_list_done);
            noticeView.setVisibility(View.VISIBLE);
            editRecyclerView.setVisibility(View.VISIBLE);
            simpleRecyclerView.setVisibility(View.GONE);
        }

        private void showSimpleMode() {
            editButton.setText(R.string.text_app_edit);
            simpleRecyclerView.setVisibility(View.VISIBLE);
            noticeView.setVisibility(View.GONE);
            editRecyclerView.setVisibility(View.GONE);
        }

        @Override
        public void onAppDelete(AppModel appModel, int position) {
            AppManager.getInstance().deleteApp(appModel);
            editAdapter.notifyLastItem();
            editAdapter.notifyItemRemoved(position);
            AppManager.getInstance().notifyWithoutAppCenter();
            refresh();
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.text_app_list_edit) {
                if (appEditListener != null) {

                }
            }
        }
    }

    class ViewHolderBody extends RecyclerView.ViewHolder implements View.OnClickListener {
        private FrameLayout layout;
        private BadgeImageView iconView;
        private CheckBox checkBox;

        ViewHolderBody(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.layout_app_list);
            iconView = itemView.findViewById(R.id.image_app_list_icon);
            checkBox = itemView.findViewById(R.id.checkbox_app_list);
            checkBox.setOnClickListener(this);
            layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Clicks arriving while the holder has no adapter position, such as during removal or
            // a pending data-set change, are ignored, so appModels is never indexed with -1.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            if (id == R.id.layout_app_list) {
                // 如果是编辑模式
                if (AppManager.getInstance().isEditModel()) {
                    // 是推荐应用则不添加
                    if (appModels.get(getAdapterPosition()).isRecommend == 1) {
                        return;
                    }
                    if (!checkBox.isChecked()) {
                        // A cell tap that would add an app is refused up front once AppManager's
                        // common list holds 8 apps: size 8 shows the toast and the checkbox stays
                        // unchecked. Under 8, the checkbox flips and addOrRemoveApp applies the
                        // change.
                        int currentSize = AppManager.getInstance().getCommonList().size();
                        if (currentSize >= 8) {
                            Toast.makeText(context, R.string.app_list_add_most_9, Toast.LENGTH_SHORT).show();
                        } else {
                            checkBox.setChecked(!checkBox.isChecked());
                            addOrRemoveApp(appModels.get(getAdapterPosition()), checkBox.isChecked());
                        }
                    } else {
                        // An already checked cell is unchecked and removed with no size check.
                        checkBox.setChecked(!checkBox.isChecked());
                        addOrRemoveApp(appModels.get(getAdapterPosition()), checkBox.isChecked());

                    }

                } else {
                    // Outside edit mode, a tap opens the app through the click listener that
                    // AppDragHelper registers.
                    if (appClickListener != null) {
                        appClickListener.onAppItemClick(appModels.get(getAdapterPosition()));

                    }
                }

            } else if (id == R.id.checkbox_app_list) {
                // 如果是编辑模式
                if (AppManager.getInstance().isEditModel()) {
                    // A CheckBox has already toggled itself when its click listener runs, so
                    // isChecked is the new state and both branches pass it through. Additions made
                    // here are limited only by addOrRemoveApp's position check.
                    if (checkBox.isChecked()) {
                        addOrRemoveApp(appModels.get(getAdapterPosition()), checkBox.isChecked());
                    } else {
                        addOrRemoveApp(appModels.get(getAdapterPosition()), checkBox.isChecked());
                    }
                }
            }
        }
    }

    class ViewHolderFoot extends RecyclerView.ViewHolder implements View.OnClickListener {
        View footView;

        ViewHolderFoot(View itemView) {
            super(itemView);
            footView = itemView.findViewById(R.id.app_list_foot_view);
            footView.setOnClickListener(this);
            // Footer visibility is decided once, when the holder is created, from the ICserviceUrl
            // preference: an empty or missing value hides it, and onBindViewHolder never revisits
            // it.
            SharedPreferences preferences = BaseApplication.getAppContext().getSharedPreferences("ICserviceConfig", Context.MODE_PRIVATE);
            String icserviceUrl = preferences.getString("ICserviceUrl", "");
            if (TextUtils.isEmpty(icserviceUrl)) {
                footView.setVisibility(View.GONE);
            } else {
                footView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.app_list_foot_view) {
                if (footViewClickListener != null) {
                    footViewClickListener.onFootViewClick();
                }
            }
        }
    }

    public void setOnAppEditClickListener(OnAppEditListener listener) {
        this.appEditListener = listener;
    }

    public void setOnFootViewClickListener(onFootViewClickListener onFootViewClickListener) {
        this.footViewClickListener = onFootViewClickListener;
    }


    private void rebuildData() {
        // AppManager's list is re-read on every rebuild, and appModels is cleared in place rather
        // than replaced, so the reference handed out by getData stays current.
        appList = (ArrayList<AppModel>) AppManager.getInstance().getList();
        //清空的话，AppModels[0]也会被清空
        if (appModels != null)
            appModels.clear();
        else
            appModels = new ArrayList<>();

        if (appList != null && appList.size() > 0) {

            //删掉平台推荐的应用
            for (int i = appList.size() - 1; i >= 0; i--) {
                // Walks backwards so that removing an entry never shifts an index not yet visited.
                if (appList.get(i).isPlatformRecommend == 1) {
                    appList.remove(i);
                }
            }

            AppModel previous = null;
            for (AppModel model : appList) {
                //分类变化时，先多添加一次作为分类标题
                if (previous == null || !TextUtils.equals(previous.categoryName, model.categoryName)) {
                    appModels.add(model);
                    previous = model;
                }
                appModels.add(model);
            }

        }

        //去掉第一个分类标题
        if (appModels.size() > 1) {
            // A size above 1 means at least one app survived the filter; with none left, the list
            // ends up as just the footer.
            appModels.remove(0);
        }
        //标记最后一个为脚布局;


        AppModel model = new AppModel();
        // A blank AppModel is appended every time, so the list is never empty and the footer
        // always sits in the last position.
        appModels.add(model);


    }
}
