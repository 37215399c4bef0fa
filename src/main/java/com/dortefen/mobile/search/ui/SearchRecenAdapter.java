/*
 * RecyclerView adapter that lists HintBean tabs. Each row shows the bean's icon, loaded by Glide,
 * and its text. A tap sends the bean's filters as JSON, together with its app id, to the
 * OnItemListener. setData only swaps the list reference, so the caller has to notify the adapter
 * for rows to refresh.
 */
package com.dortefen.mobile.search.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.dortefen.mobile.search.R;
import com.dortefen.mobile.search.ui.main.hint.bean.HintBean;

import java.util.List;

public class SearchRecenAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    private List<HintBean> hintList;
    private OnItemListener itemClickListener;

    public SearchRecenAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return hintList != null ? hintList.size() : 0;
    }

    @Override
    public void onBindViewHolder(final @NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof HintVH) {
            // For a null entry neither setter runs, so a recycled holder keeps the icon and title
            // from its previous bind.
            if (hintList != null && hintList.size() > 0 && hintList.get(position) != null) {
                HintBean investision = hintList.get(position);
                ((HintVH) holder).setItemHead(investision.getIcon());
                ((HintVH) holder).setItemTitleString(investision.getText());
            }
            ((HintVH) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // pass the item's filters as JSON together with its app id
                    Gson gson = new Gson();
                    // position is the one captured at bind time, and hintList is read again when
                    // the tap happens, so the list must still hold that index.
                    HintBean item = hintList.get(position);
                    if (item == null) {
                        return;
                    }
                    // itemClickListener must be set before any row is tapped, because it is called
                    // without a null check.
                    itemClickListener.OnItemClickListener(gson.toJson(item.getFilters()),item.getAppid());
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so the RecyclerView attaches the row itself. Every row
        // uses this single view type.
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_search_hint_item_view, parent, false);
        return new HintVH(itemView);
    }

    static class HintVH extends RecyclerView.ViewHolder {

        private TextView titleText;
        private ImageView headImage;
        /**
         * Holds the Glide target of the last icon load, so a rebind can cancel it before a
         * recycled row shows another icon.
         */
        private CustomTarget<Bitmap> headTarget;

        public HintVH(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_search_item_hint);
            headImage = itemView.findViewById(R.id.iv_search_item_hint);
        }

        public void setItemHead(String head) {
            // A pending load from an earlier bind is cleared, and an empty URL leaves the
            // ImageView blank.
            if (headTarget != null) {
                Glide.with(itemView.getContext()).clear(headTarget);
                headTarget = null;
            }
            headImage.setImageDrawable(null);
            if (!TextUtils.isEmpty(head)) {
                headTarget = Glide.with(itemView.getContext()).asBitmap().load(head).centerCrop().into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        headImage.setImageBitmap(resource);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        // When Glide clears the load, the placeholder it passes replaces the
                        // bitmap, so a cleared bitmap is not drawn.
                        headImage.setImageDrawable(placeholder);
                    }
                });
            }

        }

        public void setItemTitleString(String title) {
            // Null or empty titles become empty text, so a recycled row does not keep its old
            // title.
            if (!TextUtils.isEmpty(title)) {
                titleText.setText(title);
            } else {
                titleText.setText("");
            }
        }

    }


    public void setData(List<HintBean> investisionList) {
        this.hintList = investisionList;
    }

    public void setOnItemClickListener(OnItemListener listener){
        this.itemClickListener = listener;
    }

    public interface OnItemListener {
        void OnItemClickListener(String filters,String appid);
    }

}
