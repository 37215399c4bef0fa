/*
 * Keeps its own copy of the places and builds each row as a plain TextView; a tap on a row hands
 * that row's place to the listener.
 */
package com.dortefen.mobile.imkit.chat.location;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.imlib.model.message.internal.IMLocation;

import java.util.ArrayList;
import java.util.List;

/**
 * Places, one row each with the name over the address; a tap tells the listener.
 */
public class LocationItemAdapter extends RecyclerView.Adapter<LocationItemAdapter.LocationVH> {

    private final Context context;
    /**
     * Filled by addAll, so later changes to the caller's list show only after setDatas.
     */
    private final List<IMLocation> datas = new ArrayList<>();
    private final LocationItemClickListener listener;

    public LocationItemAdapter(Context context, List<IMLocation> locations, LocationItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        datas.addAll(locations);
    }

    public void setDatas(List<IMLocation> locations) {
        datas.clear();
        datas.addAll(locations);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public LocationVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        // Padding is in raw pixels, not dp.
        view.setPadding(24, 16, 24, 16);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new LocationVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LocationVH holder, int position) {
        IMLocation location = datas.get(position);
        // A place with no address shows only its name; otherwise the name and the address sit on
        // two lines.
        holder.text.setText(location.address == null ? location.name : location.name + "\n" + location.address);
        // The place is captured at bind time, and the listener is told true on every tap because
        // the adapter keeps no selection of its own.
        holder.itemView.setOnClickListener(v -> listener.locationItemClick(location, true));
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    static class LocationVH extends RecyclerView.ViewHolder {
        final TextView text;

        LocationVH(TextView view) {
            super(view);
            text = view;
        }
    }
}
