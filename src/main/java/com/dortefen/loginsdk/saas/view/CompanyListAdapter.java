/*
 * RecyclerView adapter that shows company names from its own copy of the list and forwards row
 * taps, with their layout position, to one outer listener. Each holder gets a relay listener that
 * reads the adapter's listener at tap time, so setOnItemClickListener takes effect even for
 * holders created earlier. Holders hide the logo, role, status and more views, leaving only the
 * name visible. loadAvatar and AvatarCallback fetch an image into a logo view and drop a late
 * result whose URL no longer matches the view's tag.
 */
package com.dortefen.loginsdk.saas.view;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.network.HttpRequester;
import com.dortefen.loginsdk.saas.model.CompanyBean;
import com.dortefen.loginsdk.task.callback.ICallback;
import com.dortefen.loginsdk.views.CircleImageView;
import com.dortefen.loginsdk.views.base.RecycleImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class CompanyListAdapter extends RecyclerView.Adapter<CompanyListAdapter.AccountViewHolder> {
    /**
     * Final list filled by copying in setCompanyBeans, so later changes to the caller's list do
     * not change the rows.
     */
    private final ArrayList<CompanyBean> companyBeans = new ArrayList<>();
    private OnItemClickListener listener;

    private void loadAvatar(CircleImageView logoView, String headUrl) {
        if (!TextUtils.isEmpty(headUrl)) {
            // The tag records the latest requested URL; AvatarCallback compares against it so a
            // reused view is not given an older request's image.
            logoView.setTag(headUrl);
            HttpRequester.loadImage(headUrl, new AvatarCallback(logoView, headUrl));
        } else {
            logoView.setImageResource(R.drawable.login_fill_default_avatar);
        }
    }

    public void setCompanyBeans(ArrayList<CompanyBean> companyBeans) {
        // A null or empty list is ignored and the previous rows stay.
        if (companyBeans != null && companyBeans.size() > 0) {
            this.companyBeans.clear();
            this.companyBeans.addAll(companyBeans);
        }
    }

    @Override
    public int getItemCount() {
        return companyBeans.size();
    }

    @NonNull
    @Override
    public AccountViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.loginsdk_enterprise_item, viewGroup, false);
        // Reads the adapter's listener field only when a tap happens, so a listener set or
        // replaced later is still used.
        OnItemClickListener listener = new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (CompanyListAdapter.this.listener != null) {
                    CompanyListAdapter.this.listener.onItemClick(view, position);
                }
            }
        };
        return new AccountViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull AccountViewHolder holder, int position) {
        // Out-of-range positions bind nothing and leave the holder's previous text.
        if (position < 0 || position >= getItemCount()) {
            return;
        }

        CompanyBean companyBean = companyBeans.get(position);
        holder.nameView.setText(companyBean.getName());
    }

    public CompanyBean getCompany(int position) {
        // -1 is RecyclerView.NO_POSITION, which getLayoutPosition returns when the holder has no
        // layout position; any other index must be between 0 and size minus one.
        if (position == -1) {
            return null;
        }
        return companyBeans.get(position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.listener = onItemClickListener;
    }

    public static class AccountViewHolder extends RecyclerView.ViewHolder {

        public CircleImageView logoView;

        public TextView nameView;

        public TextView roleView;

        public TextView statusView;

        public RecycleImageView moreView;

        private OnItemClickListener clickListener;

        public AccountViewHolder(@NonNull View itemView, OnItemClickListener clickListener) {
            super(itemView);
            this.clickListener = clickListener;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (AccountViewHolder.this.clickListener != null) {
                        // The position is read at click time, so it reflects the current layout
                        // rather than the position when the holder was bound.
                        AccountViewHolder.this.clickListener.onItemClick(itemView, AccountViewHolder.this.getLayoutPosition());
                    }
                }
            });
            logoView = itemView.findViewById(R.id.enterprise_logo);
            nameView = itemView.findViewById(R.id.enterprise_name);
            roleView = itemView.findViewById(R.id.role);
            statusView = itemView.findViewById(R.id.status);
            moreView = itemView.findViewById(R.id.more);

            // Only the name view stays visible; onBindViewHolder sets nothing else.
            logoView.setVisibility(View.GONE);
            moreView.setVisibility(View.GONE);
            statusView.setVisibility(View.GONE);
            roleView.setVisibility(View.GONE);
        }
    }

    public interface OnItemClickListener {

        void onItemClick(View view, int position);

    }

    private static class AvatarCallback extends ICallback<Bitmap> {

        private final String avatarUrl;

        /**
         * Held weakly so a pending image load does not keep the view alive once the list drops it.
         */
        private final WeakReference<CircleImageView> viewRef;

        public AvatarCallback(CircleImageView circleImageView, String url) {
            this.avatarUrl = url;
            this.viewRef = new WeakReference<>(circleImageView);
        }

        @Override
        public void call(Bitmap bitmap) {
            CircleImageView logoView = viewRef.get();
            // Skips the update when the view is gone or its tag now holds another URL, e.g. a view
            // re-tagged with URL B ignores the late bitmap for URL A.
            if (logoView != null && avatarUrl.equals(logoView.getTag())) {
                // A null or recycled bitmap falls back to the default avatar instead of being
                // drawn.
                if (bitmap != null && !bitmap.isRecycled()) {
                    logoView.setImageBitmap(bitmap);
                } else {
                    logoView.setImageResource(R.drawable.login_fill_default_avatar);
                }
            }
        }
    }
}
