/*
 * BaseAdapter holding one page of an app list for a GridView, built through the nested Build
 * class. The constructor copies entries from page*gridNum up to, but not including,
 * (page+1)*gridNum, clipped at the end of the list. getView binds each entry to the home app item
 * layout with the same badge-number rules as the RecyclerView adapters.
 */
package com.dortefen.mobile.firmim.logic.home.home.applist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dortefen.mobile.firmim.R;
import com.dortefen.mobile.pluginappcenter.badgeicon.BadgeImageView;
import com.dortefen.mobile.pluginappcenter.model.AppModel;

import java.util.ArrayList;
import java.util.List;

public class GridViewAdapter extends BaseAdapter{

    private List<AppModel> models = new ArrayList<>();
    private int page;

    @Override
    public int getCount() {
        return models != null ? models.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions within this page, so they are unique only within one page.
        return position;
    }

    public int getPage() {
        return page;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A recycled convertView already carries its ViewHolder as its tag, so the inflate and
        // lookup run only for new views.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_home_app,parent,false);
            viewHolder.badgeImage = convertView.findViewById(R.id.badge_image_item_home);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        AppModel appModel = models.get(position);
        viewHolder.badgeImage.setIconPath(appModel.iconPath);
        viewHolder.badgeImage.setTitle(appModel.title);
        if("csc".equals(appModel.appId)
                || "workbench".equals(appModel.appId)
                || "crm".equals(appModel.appId)) {
            viewHolder.badgeImage.setBadgeNumber(appModel.badgeNumber);
        } else {
            viewHolder.badgeImage.setBadgeNumber(appModel.isDisplayMsgNum == 1 ? appModel.badgeNumber : 0);
        }

        viewHolder.badgeImage.setBadgeType(appModel.badgeType);
        viewHolder.badgeImage.setLockImage(appModel.lockImage);

        return convertView;
    }

    /**
     * Example: 23 apps, gridNum 10, page 2 copies indices 20 to 22, giving 3 items; page 3 copies
     * none. The source list is read without a null check, so Build.setData must be called before
     * init.
     */
    private GridViewAdapter(List<AppModel> models, int page, int gridNum) {
        this.page = page;
        for (int i = page * gridNum; (i < models.size()) && (i < gridNum +(page * gridNum)); i++){
            this.models.add(models.get(i));
        }
    }

    private class ViewHolder{
        private BadgeImageView badgeImage;
    }

    /**
     * Defaults are 10 apps per page and page 0. Setters return the builder so calls can be chained
     * before init.
     */
    public static class Build{
        private List<AppModel> data;
        private int gridNum = 10;
        private int page = 0;

        public GridViewAdapter init(){
            return new GridViewAdapter(data, page, gridNum);
        }

        public Build setData(List<AppModel> data) {
            this.data = data;
            return this;
        }

        public Build setGridNum(int gridNum) {
            this.gridNum = gridNum;
            return this;
        }

        public Build setPage(int page) {
            this.page = page;
            return this;
        }
    }

}
