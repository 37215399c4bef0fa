package com.dortefen.mobile.imkit.chat.location;

import com.dortefen.mobile.imlib.model.message.internal.IMLocation;

/**
 * Told which place of a location list was tapped.
 */
public interface LocationItemClickListener {
    void locationItemClick(IMLocation location, boolean isSelected);
}
