package com.dortefen.mobile.imkit.chat.input.listener;

import androidx.annotation.NonNull;

import com.dortefen.mobile.imkit.chat.input.widget.features.FeatureItem;

/** Told which item of the input's feature drawer was tapped. */
public interface FeatureItemClickListener {
    void onItemClick(@NonNull FeatureItem item);
}
