/*
 * Shows a list of search hints, each row with a remote icon and a text, and reports a tapped hint
 * to one listener as its filters in JSON plus its appid. The owner calls setData and
 * setOnItemClickListener, but setData does not notify the RecyclerView, so the owner must refresh
 * it. Rows are inflated in onCreateViewHolder and filled through HintVH's setters in
 * onBindViewHolder.
 */
package com.dortefen.mobile.search.ui.main.hint;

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

public class SearchHintAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Held by reference, not copied; null counts as zero items.
     */
    private List<HintBean> hints;
    private OnItemListener itemClickListener;

    public SearchHintAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return hints != null ? hints.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof HintVH) {
            if (hints != null && hints.size() > 0) {
                // A null bean leaves the recycled row showing whatever it last held.
                HintBean bean = hints.get(position);
                if (null != bean) {
                    ((HintVH) holder).setItemHead(bean.getIcon());
                    ((HintVH) holder).setItemTitleString(bean.getText());
                }
            }

            ((HintVH)holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener must be set before any tap. The handler reads hints at the
                    // bind-time position. Gson turns filters to JSON, so an empty list becomes
                    // "[]" and null becomes "null".
                    Gson gson = new Gson();
                    itemClickListener.OnItemClickListener(gson.toJson(hints.get(position).getFilters()), hints.get(position).getAppid());
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HintVH(LayoutInflater.from(context).inflate(R.layout.layout_search_hint_item_view, parent, false));
    }

    /**
     * Caches the title and icon views of one row, found once by id when the row is inflated.
     */
    static class HintVH extends RecyclerView.ViewHolder {

        private TextView titleView;
        private ImageView iconView;

        public HintVH(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_search_item_hint);
            iconView = itemView.findViewById(R.id.iv_search_item_hint);
        }


        public void setItemHead(String itemHead) {
            if (!TextUtils.isEmpty(itemHead)) {
                // Loads the icon URL as a center-cropped bitmap and sets it when ready.
                // onLoadCleared is empty, so the view keeps that bitmap. An empty URL skips
                // loading and leaves the previous image.
                Glide.with(itemView.getContext())
                        .asBitmap()
                        .load(itemHead)
                        .centerCrop()
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                iconView.setImageBitmap(resource);
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {

                            }
                        });
            }
        }

        public void setItemTitleString(String itemTitle) {
            // An empty title keeps the previous text of a recycled row.
            if (!TextUtils.isEmpty(itemTitle)) {
                titleView.setText(itemTitle);
            }
        }
    }

    public void setData(List<HintBean> jHints) {
        this.hints = jHints;
    }

    public void setOnItemClickListener(OnItemListener itemListener) {
        this.itemClickListener = itemListener;
    }

    public interface OnItemListener {
        void OnItemClickListener(String filter, String appid);
    }
}
